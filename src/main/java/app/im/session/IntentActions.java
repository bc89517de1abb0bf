/*
 * Holds broadcast action strings.
 */
package app.im.session;

/**
 * 广播 action，MApplication 启动时按包名赋值。
 */
public class IntentActions {
    /**
     * All four are null until assigned.
     */
    public static String videoAction;
    public static String imAction;
    public static String chatAction;
    public static String wxpayAction;
}
