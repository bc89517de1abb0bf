/*
 * Loads images into ImageViews with Glide: local files by path, and avatars from a download URL
 * built from the relative path, an image type and the stored authorization values. Each instance
 * uses one placeholder drawable, chosen by index, for empty paths, while loading and on errors.
 */
package f.p.a.k.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.rallefen.ihdoctor.R;

import data.dao.AppSettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 用于Glide加载图片
 */
public class ImageLoader {

    /**
     * Indexed by placeholderIndex, so valid indexes are 0 to 4, and any other index throws
     * ArrayIndexOutOfBoundsException when a placeholder is needed.
     */
    public int[] placeholders = new int[]{R.mipmap.icon_default_patient_head,
            R.mipmap.icon_default_doc_head,
            R.mipmap.icon_default_pic,
            R.mipmap.icon_default_doc_gray_head,
            R.mipmap.icon_patient_head_gray};

    public Context context;
    public int placeholderIndex;

    /***
     *
     * @param context 上下文
     * @param placeholderIndex 本地默认图标下标，参考placeholders，个人：0，医生：1
     */
    public ImageLoader(Context context,int placeholderIndex){
        this.placeholderIndex = placeholderIndex;
        this.context = context;
    }

    public static void loadLocalImage(Context context, ImageView imageView,String path){
        // SIZE_ORIGINAL in both dimensions loads the image at its own size rather than the view's
        // size.
        Glide.with(context).load(new File(path)).fitCenter().override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).into(imageView);
    }

    public final String buildImageUrl(String relativePath,int imageType){
        String imageUrl  = null;
        try {
            // The relative path fills the format slot of downloadUrl, and the credentials are
            // URL-encoded so reserved characters survive in the query.
            imageUrl = String.format(ApiUrls.downloadUrl,relativePath) + "?fileType=1&type="+imageType+"&authorization=" + URLEncoder.encode(AppSettings.getAuthorization(context), "utf-8") + "&authLoginId=" + URLEncoder.encode(AppSettings.getAuthLoginId(context), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /***
     * 装载患者头像
     * @param imageView {@link ImageView} 装载头像的ImageView
     * @param rawUrl {@link String} 原始头像地址
     */
    public void loadPatientAvatar(ImageView imageView , String rawUrl){
        if(TextUtils.isEmpty(rawUrl)){
            // A null or empty path shows the placeholder directly without a request.
            imageView.setImageResource(placeholders[placeholderIndex]);
        }else{
            // Image type 1 is sent for patient avatars, and loadDoctorAvatar sends 2 but is
            // otherwise the same.
            String imageUrl = buildImageUrl(rawUrl,1);
            Glide.with(context).load(imageUrl).fitCenter().override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).placeholder(placeholders[placeholderIndex]).error(placeholders[placeholderIndex]).into(imageView);
        }
    }

    /***
     * 装载医生头像
     * @param imageView {@link ImageView} 装载头像的ImageView
     * @param rawUrl {@link String} 原始头像地址
     */
    public void loadDoctorAvatar(ImageView imageView , String rawUrl){
        if(TextUtils.isEmpty(rawUrl)){
            imageView.setImageResource(placeholders[placeholderIndex]);
        }else{
            String imageUrl = buildImageUrl(rawUrl,2);
            Glide.with(context).load(imageUrl).fitCenter().override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).placeholder(placeholders[placeholderIndex]).error(placeholders[placeholderIndex]).into(imageView);
        }
    }
}
