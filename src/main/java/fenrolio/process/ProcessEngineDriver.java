package fenrolio.process;

import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;

/**
 * A driver serves the natives of one area (SYSTEM_PROCESS_DRIVER_&lt;AREA&gt;_*, and the FPU, SFU and
 * CLOCK natives) to the engine. The engine asks each driver in turn for a called name.
 */
public interface ProcessEngineDriver {

    /**
     * Told each event of decoding, e.g. "IMPORT &gt; Math" when a program is constructed.
     */
    public void processFunctionDecoded(String message);

    /**
     * Returns a kernel that runs the named native with the given argument units, or null when this
     * driver does not serve that name and argument types.
     */
    public ExternalFunctionCallKernel getFunction(String name, ProcessUnit[] arguments);

    /**
     * Releases what the driver holds for the program (windows, threads, processes, files) when the
     * program ends.
     */
    public void dispose();
}
