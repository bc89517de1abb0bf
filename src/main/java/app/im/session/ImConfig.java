/*
 * Shared IM settings object that has no fields yet.
 */
package app.im.session;

/**
 * IM 的设置。
 */
public class ImConfig {
    /**
     * A single eager instance.
     */
    public static ImConfig instance = new ImConfig();
}
