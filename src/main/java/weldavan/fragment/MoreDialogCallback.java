/*
 * Links a MoreDialog to the PictureFragment that opened it, so the row listeners can reach its
 * photo, activity and item.
 */
package weldavan.fragment;

import weldavan.dialog.MoreDialog;

public class MoreDialogCallback implements MoreDialog.DialogCallback {
    public final PictureFragment fragment;
    public MoreDialogCallback(PictureFragment fragment) {
        this.fragment = fragment;
    }
}
