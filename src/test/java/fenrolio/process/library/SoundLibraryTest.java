/*
 * Writes a silent WAV file and runs Sound scripts on it in the same directory, checking frame and
 * millisecond positions and playback. At 8000 frames a second one millisecond is 8 frames, and the
 * expected numbers follow that rate.
 */
package fenrolio.process.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

import fenrolio.ScriptRunner;

/**
 * The Sound library through the program, on a WAV file of 4000 frames at 8000 Hz (500 ms) that
 * the test writes.
 */
class SoundLibraryTest {

    private static Path directoryWithSound() throws Exception {
        Path directory = ScriptRunner.tempDirectory();
        // 8000 Hz, 16-bit, mono, signed, little-endian: each frame is 2 bytes, so data holds 8000
        // zero bytes.
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        byte[] data = new byte[4000 * format.getFrameSize()];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, 4000), AudioFileFormat.Type.WAVE,
                directory.resolve("tone.wav").toFile());
        return directory;
    }

    @Test
    void lengthsAndPositions() throws Exception {
        // Frame 2000 is 250 ms, and 100 ms is frame 800. Playing from 800 for 100 ms must pass
        // frame 800, and the frame must not move in the 100 ms after stopSound.
        String out = ScriptRunner.run(directoryWithSound(), """
                import Sound;
                int s = newSound("tone.wav"); println(getSoundFrameLength(s), " ", getSoundTimeLength(s));
                setSoundFrame(s, 2000); println(getSoundFrame(s), " ", getSoundTime(s));
                setSoundTime(s, 100); println(getSoundFrame(s), " ", getSoundTime(s));
                setSoundGain(s, -10.0); startSound(s); sleep(100); stopSound(s); int f = getSoundFrame(s); sleep(100);
                println(800 < f, " ", f == getSoundFrame(s));
                deleteSound(s); getSoundFrame(s); println("not reached");
                """, null);
        assertTrue(out.startsWith("4000 500\n2000 250\n800 100\ntrue true\n"), out);
        // After deleteSound, the next use of that ID ends the program.
        assertTrue(out.contains("No sound of the ID : 1") && !out.contains("not reached"), out);
    }

    @Test
    void playsToTheEnd() throws Exception {
        // From frame 3600 only 400 frames remain, which is 50 ms, so after 300 ms playback has
        // stopped at the end: frame 4000, 500 ms.
        String out = ScriptRunner.run(directoryWithSound(), """
                import Sound;
                int s = newSound("tone.wav"); setSoundFrame(s, 3600); startSound(s); sleep(300); println(getSoundFrame(s), " ", getSoundTime(s));
                """, null);
        assertEquals("4000 500\n", out);
    }

    @Test
    void missingFileStopsTheProgram() {
        String out = ScriptRunner.run("import Sound; int s = newSound(\"missing.wav\"); println(\"not reached\");");
        assertTrue(out.contains("The file is not found") && out.contains("missing.wav") && !out.contains("not reached"), out);
    }
}
