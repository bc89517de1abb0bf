// Plain stand-in for the video SDK's string helper (android.utils.StringUtil).
package android.utils;

public class StringUtil {
    public static boolean isValid(String value) {
        return value != null && value.length() > 0;
    }
}
