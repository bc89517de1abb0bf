/*
 * Runs each task on a new thread, but every task holds the shared LOCK, so these tasks run one at
 * a time.
 */
package f.p.a.k.util;

public class ThreadUtils {


    public static Object LOCK = new Object();


    public static void runInBackground(final Runnable runnable){
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK){
                    runnable.run();
                }
            }
        });
        t.start();
    }
}
