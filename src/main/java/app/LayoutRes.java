/*
 * Holds constant copies of layout resource ids from the app's R.layout under the app package, so
 * code in that package can use these ids without naming the other package's R class.
 */
package app;

public final class LayoutRes {
    /**
     * Each value is read from R.layout when this class is initialized. If a layout is renamed or
     * deleted, its line here stops compiling, so these names must stay in step with the layout
     * files.
     */
    public static final int activity_auth_tips = com.rallefen.ihdoctor.R.layout.activity_auth_tips;
    public static final int activity_check_video = com.rallefen.ihdoctor.R.layout.activity_check_video;
    public static final int activity_collect_phone = com.rallefen.ihdoctor.R.layout.activity_collect_phone;
    public static final int activity_company_data_auth = com.rallefen.ihdoctor.R.layout.activity_company_data_auth;
    public static final int activity_confirm_living_photo = com.rallefen.ihdoctor.R.layout.activity_confirm_living_photo;
    public static final int activity_take_idcard_photo = com.rallefen.ihdoctor.R.layout.activity_take_idcard_photo;
    public static final int facelive_activity = com.rallefen.ihdoctor.R.layout.facelive_activity;
    public static final int idcard_background = com.rallefen.ihdoctor.R.layout.idcard_background;
    public static final int identity_activity_bank = com.rallefen.ihdoctor.R.layout.identity_activity_bank;
    public static final int identity_activity_camera = com.rallefen.ihdoctor.R.layout.identity_activity_camera;
    public static final int identity_activity_corp = com.rallefen.ihdoctor.R.layout.identity_activity_corp;
    public static final int identity_activity_identity = com.rallefen.ihdoctor.R.layout.identity_activity_identity;
    public static final int identity_all_message = com.rallefen.ihdoctor.R.layout.identity_all_message;
    public static final int identity_pop_corp = com.rallefen.ihdoctor.R.layout.identity_pop_corp;
    public static final int identity_start_activity = com.rallefen.ihdoctor.R.layout.identity_start_activity;
    /**
     * The trailing underscore is part of the layout name and must match the resource exactly.
     */
    public static final int item_check_card_ = com.rallefen.ihdoctor.R.layout.item_check_card_;
    public static final int item_custom_dialog = com.rallefen.ihdoctor.R.layout.item_custom_dialog;
    public static final int ocr_message = com.rallefen.ihdoctor.R.layout.ocr_message;
    public static final int ocr_message_test = com.rallefen.ihdoctor.R.layout.ocr_message_test;
    public static final int sdkend = com.rallefen.ihdoctor.R.layout.sdkend;
    public static final int sdkstart = com.rallefen.ihdoctor.R.layout.sdkstart;
}
