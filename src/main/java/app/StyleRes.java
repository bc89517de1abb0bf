/*
 * Exposes the identity_anim_pop_bottom style resource ID as a constant in this package.
 */
package app;

public final class StyleRes {
    public static final int identity_anim_pop_bottom = com.rallefen.ihdoctor.R.style.identity_anim_pop_bottom;
}
