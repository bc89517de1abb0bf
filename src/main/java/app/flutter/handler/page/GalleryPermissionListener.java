/*
 * When the permission result is true, it opens the PictureSelector gallery from the upload
 * activity for one to nine items of any media type, with no cropping or image compression. The
 * gallery is started with request code 2022, so the activity's result handling has to match that
 * code. A denied permission shows the permi_camera_storage toast instead.
 */
package app.flutter.handler.page;

import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.rallefen.ihdoctor.R;

import io.reactivex.functions.Consumer;

public class GalleryPermissionListener implements Consumer {

    public final UploadBlzlHolder holder;

    public GalleryPermissionListener(UploadBlzlHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Object o) {
        // The emitted value must be a Boolean, or this cast throws.
        if ((Boolean) o) {
            // Video recording is capped at 60 seconds. isVideoSingleSelect(true) limits a
            // selection to one video, while images still allow up to 9.
            PictureSelector.create(holder.activity)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(9)// 最大图片选择数量
                    .isShowYt(false)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(2)// 多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .recordVideoSecond(60)//视频秒数录制
                    .isVideoSingleSelect(true)//视频单选模式
                    //是否开启视频压缩
                    .isVideoCompress(true)
                    //触发压缩选取视频的最小时长-单位秒
                    .minVideoLengthCompress(20)
                    //触发压缩选取视频的最大时长-单位秒
                    .maxVideoLengthCompress(200)
                    .forResult(2022);
        } else {
            // When permission is denied, the permi_camera_storage message is shown through
            // MediaSessionCompat.showToast.
            MediaSessionCompat.showToast(holder.activity, R.string.permi_camera_storage);
        }
    }
}
