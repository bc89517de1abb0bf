/*
 * Records a crash in two ways: it logs the throwable, then writes the stack trace to a new file in
 * a crash folder under the internal files directory. Any failure while writing the file is
 * swallowed.
 */
package app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 把崩溃的堆栈写进 files/crash/ 下的日志文件。
 */
public class ErrorReporter {
    public final Context context;

    public ErrorReporter(Context context) {
        this.context = context;
    }

    public void report(Throwable e) {
        Log.e("ErrorReporter", "crash", e);
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // Each file is named by its millisecond time, so two reports in the same millisecond
            // share a name and the second overwrites the first.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
        }
    }
}
