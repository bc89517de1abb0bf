/*
 * Copies four drawable ids from the app's R class so this package can refer to them directly.
 */
package app.identity.core;

/**
 * Constants only; nothing creates instances of this class.
 */
public final class DrawableRes {
    public static final int camera_idcard_front = com.rallefen.ihdoctor.R.drawable.camera_idcard_front;
    public static final int camera_idcard_back = com.rallefen.ihdoctor.R.drawable.camera_idcard_back;
    public static final int camera_flash_on = com.rallefen.ihdoctor.R.drawable.camera_flash_on;
    public static final int camera_flash_off = com.rallefen.ihdoctor.R.drawable.camera_flash_off;
}
