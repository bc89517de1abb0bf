/*
 * Uncaught-exception handler kept as one static instance. It hands the throwable to errorReporter
 * and then to defaultHandler, skipping either one that is null, so both fields need to be set
 * before it is installed.
 */
package app;

import android.content.Context;

/**
 * 未捕获的异常先交给 ErrorReporter 记下，再交回系统原来的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance = new CrashHandler();
    public Context context;
    public ErrorReporter errorReporter;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (errorReporter != null) {
            errorReporter.report(e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
