/*
 * Static on/off switches, all false until some code sets them.
 */
package f.p.a.k.util;

public class Flags {

    public static boolean sdkEnabled;

    public static boolean analyticsEnabled;

    public static boolean pushEnabled;

    public static boolean updateEnabled;

}
