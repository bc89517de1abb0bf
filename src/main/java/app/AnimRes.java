/*
 * Holds integer ids for animation resources as constants, mostly fixed literals and one taken from
 * the build's generated resource class.
 */
package app;

public final class AnimRes {
    /**
     * Each literal keeps the package byte 0x7f and type byte 0x01 of an Android resource id, with
     * the low bytes as the entry index.
     */
    public static final int abc_fade_in =0x7f010002;
    public static final int abc_fade_out =0x7f010003;
    public static final int abc_grow_fade_in_from_bottom =0x7f010004;
    public static final int abc_popup_enter =0x7f010005;
    public static final int abc_popup_exit =0x7f010006;
    public static final int abc_shrink_fade_out_from_bottom =0x7f010007;
    public static final int abc_slide_in_bottom =0x7f010008;
    public static final int abc_slide_in_top =0x7f010009;
    public static final int abc_slide_out_bottom =0x7f01000a;
    public static final int abc_slide_out_top =0x7f01000b;
    public static final int abc_tooltip_enter =0x7f01000c;
    public static final int abc_tooltip_exit =0x7f01000d;
    // Debian's aapt gives type 0x7f01 to attr, so anim cannot keep the id 0x7f010028
    public static final int identity_pop_bottom_on = com.rallefen.ihdoctor.R.anim.identity_pop_bottom_on;
    public static final int identity_pop_bottom_out =0x7f010029;
}
