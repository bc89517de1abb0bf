/*
 * Handles the result of a camera and storage permission request. On a grant it opens a
 * multi-select gallery for the Flutter page held by the holder, and on a refusal it shows a toast
 * instead.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.rallefen.ihdoctor.R;

import io.reactivex.functions.Consumer;
import lib.common.util.text.StringUtils;

/**
 * 相机和存储权限结果：允许时打开相册（结果的请求码 2021 由 FlutterMainActivity 发回 selectPictures）
 */
public class CameraPermissionCallback implements Consumer {

    public final FlutterActivityHolder holder;

    public CameraPermissionCallback(FlutterActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object o) {
        // Unboxing cast: the result must be a non-null Boolean, or this throws before either
        // branch runs.
        if ((Boolean) o) {
            // 最大选择数量取页面传来的 maxNum，没有时为 9
            int maxNum = StringUtils.getInt(holder.activity.cameraParams, "maxNum");
            // At least one item must be chosen, a camera entry is offered, and items are returned
            // without cropping or compression.
            PictureSelector.create(holder.activity)
                    .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(maxNum > 0 ? maxNum : 9)
                    .minSelectNum(1)
                    .selectionMode(2)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(false)
                    .forResult(2021);
        } else {
            // The refusal path only shows a toast and does not ask for the permission again.
            MediaSessionCompat.showToast(holder.activity, R.string.permi_camera_storage);
        }
    }
}
