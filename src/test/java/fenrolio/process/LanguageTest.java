package fenrolio.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

class LanguageTest {

    @Test
    void helloWorld() {
        assertEquals("Hello\n", ScriptRunner.run("println(\"Hello\");"));
    }
}
