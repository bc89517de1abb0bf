/*
 * Mutable static session values, shared process-wide and reset when the process restarts.
 */
package f.p.a.k.util;

/***
 * 用于存放全局变量
 */
public class AppState {

    public static String emptyText = "";
    public static int retryCount;
    public static String authToken;

    public static String userId;
    public static int userRole;

    public static int loginType;
}
