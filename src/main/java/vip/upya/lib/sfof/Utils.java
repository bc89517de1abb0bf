/*
 * Shared static helpers for a file list screen: sorting files with FileComparator, turning a byte
 * count into a short size label, reading a LinearLayoutManager's scroll position and formatting
 * epoch timestamps. The methods are independent of each other and keep no state.
 */
package vip.upya.lib.sfof;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lib.file.sort.compare.FileComparator;

public class Utils {
    public static void sortFileList(List<File> lstFile) {
        Collections.sort(lstFile, FileComparator.INSTANCE);
    }

    /**
     * Built with the no-argument constructor when the class is first loaded, so it posts to the
     * Looper of whichever thread loads Utils first.
     */
    public static final Handler mHandler = new Handler();

    /**
     * Picks the largest binary unit the count reaches and truncates (does not round) to two
     * decimals by padding the float text with zeros and cutting two characters past the dot. For
     * example, 1536 gives 1.5, "1.5000" is cut to "1.50", so the result is "1.50KB". Counts under
     * 1024 print as plain bytes, such as "512B".
     */
    public static String formatFileSize(long byteCount) {
        String sizeBytes;
        if (byteCount >= 1073741824L) {
            float f = ((float) byteCount) / 1.0737418E9f;
            int i = String.valueOf(f).indexOf(".");
            sizeBytes = (f + "000").substring(0, i + 3) + "GB";
        } else if (byteCount >= 1048576L) {
            float f2 = ((float) byteCount) / 1048576.0f;
            int i2 = String.valueOf(f2).indexOf(".");
            sizeBytes = (f2 + "000").substring(0, i2 + 3) + "MB";
        } else if (byteCount >= 1024L) {
            float f3 = ((float) byteCount) / 1024.0f;
            int i3 = String.valueOf(f3).indexOf(".");
            sizeBytes = (f3 + "000").substring(0, i3 + 3) + "KB";
        } else {
            sizeBytes = byteCount + "B";
        }
        return sizeBytes;
    }

    /**
     * Returns the adapter position and top pixel offset of the first attached child. Both stay 0
     * when the manager has no children.
     */
    public static int[] getPositionAndOffset(LinearLayoutManager linearLayoutManager) {
        int[] ret = new int[2];
        View topView = linearLayoutManager.getChildAt(0);
        if (topView != null) {
            ret[0] = linearLayoutManager.getPosition(topView);
            ret[1] = topView.getTop();
        }
        return ret;
    }


    /**
     * A new formatter is built on each call in the default locale, and the long is read as
     * milliseconds since the epoch.
     */
    public static String getTimestampToDate(String pattern, long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(timestamp);
    }
}
