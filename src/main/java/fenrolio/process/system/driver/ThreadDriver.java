package fenrolio.process.system.driver;

import fenrolio.process.ProcessEngine;

/**
 * The THREAD natives of the Thread library: Java threads held by ID. A created thread runs an
 * empty body (no script names what it would run), so a started one ends at once.
 */
public class ThreadDriver extends ProcessDriver {

    private final Table<Thread> threads = new Table<Thread>();

    public ThreadDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_THREAD_");
        add("createThread", "", "int", c -> {
            Thread thread = new Thread();
            thread.setDaemon(true);
            c.result(threads.add(thread));
        });
        add("startThread", "int", "", c -> {
            try {
                thread(c).start();
            } catch (IllegalThreadStateException e) {
                c.stop("スレッドは既に開始されています。 / The thread has already been started : " + c.getInt(0));
            }
        });
        add("joinThread", "int", "", c -> join(c, 0, 0));
        add("joinThread", "int,int", "", c -> join(c, c.getInt(1), 0));
        add("joinThread", "int,int,int", "", c -> join(c, c.getInt(1), c.getInt(2)));
        // Java makes no thread sleep but the calling one: the program's own thread sleeps.
        add("sleepThread", "int,int", "", c -> sleep(c, c.getInt(1), 0));
        add("sleepThread", "int,int,int", "", c -> sleep(c, c.getInt(1), c.getInt(2)));
        add("disposeThread", "int", "", c -> {
            thread(c).interrupt();
            threads.remove(c.getInt(0));
        });
        // The number of threads the machine runs at once.
        add("getThreadCapacity", "", "int", c -> c.result(Runtime.getRuntime().availableProcessors()));
    }

    /** The thread of the ID in argument 0; an unknown ID stops the program. */
    private Thread thread(Call c) {
        Thread thread = threads.get(c.getInt(0));
        if (thread == null) {
            c.stop("指定されたIDのスレッドはありません。 / No thread of the ID : " + c.getInt(0));
        }
        return thread;
    }

    /** Waits for the thread to end, as Thread.join: at most millis ms and nanos ns, 0 for no limit. */
    private void join(Call c, long millis, long nanos) {
        Thread thread = thread(c);
        try {
            thread.join(millis, (int) nanos);
        } catch (IllegalArgumentException e) {
            c.stop("待ち時間が不正です。 / Invalid time : " + millis + " ms, " + nanos + " ns");
        } catch (InterruptedException e) {
        }
    }

    /** The calling thread sleeps, once the ID is known to name a thread. */
    private void sleep(Call c, long millis, long nanos) {
        thread(c);
        try {
            Thread.sleep(millis, (int) nanos);
        } catch (IllegalArgumentException e) {
            c.stop("待ち時間が不正です。 / Invalid time : " + millis + " ms, " + nanos + " ns");
        } catch (InterruptedException e) {
        }
    }

    public void dispose() {
        for (Thread thread : threads.values()) {
            thread.interrupt();
        }
        threads.clear();
    }
}
