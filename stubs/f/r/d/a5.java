// Plain stand-in for Xiaomi push (obfuscated name kept): the push scheduler (one daemon thread).
package f.r.d;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class a5 {
    private static a5 instance;

    public ScheduledExecutorService a_5 = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mipush");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized a5 a(Context context) {
        if (instance == null) {
            instance = new a5();
        }
        return instance;
    }
}
