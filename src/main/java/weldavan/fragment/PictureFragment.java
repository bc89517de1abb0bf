/*
 * Shows one image page of the viewer: a top bar with the index and title, a bottom bar with name
 * and date, and the image, which Glide loads into a PhotoView. The adapter sets position and
 * picOrVideo before the view is built, and onViewCreated reads the entry at that position. While
 * the image loads, a progress listener stays registered with ProgressInterceptor under the image
 * URL; it is removed when loading ends or when the view is destroyed. A tap toggles both bars, a
 * long press or the more button opens MoreDialog, and close finishes the activity with a result.
 */
package weldavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.rallefen.ihdoctor.BaseFragment;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.glide.ProgressInterceptor;
import com.rallefen.ihdoctor.common.httpsutil.glide.ProgressListener;
import data.dao.AppSettings;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import weldavan.dialog.MoreDialog;
import com.rallefen.ihdoctor.weldavan.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PictureFragment extends BaseFragment {
    public RelativeLayout topLayout, bottomLayout;
    public ImageView closeButton, moreButton;
    /**顶部索引号，标题*/
    public TextView numberText, titleText,
            /**底部名称，日期*/
            nameText, dateText;
    /**
     * The shared list bean and this page's index in it; both must be set before onViewCreated,
     * which indexes the list without a bounds check.
     */
    public PicOrVideoBean picOrVideo;
    public int position;
    public PhotoView photoView;
    public ProgressBar loadingBar;
    /**
     * The URL whose progress listener is registered, kept so that onDestroyView can remove the
     * listener if the view goes away before Glide finishes.
     */
    private String progressUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberText = (TextView) view.findViewById(R.id.tv_num);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        photoView = (PhotoView) view.findViewById(R.id.iv_pic);
        loadingBar = (ProgressBar) view.findViewById(R.id.loadingp);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        moreButton = (ImageView) view.findViewById(R.id.iv_more);

        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);

        photoView.enabled = true;
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two bars always share one visibility, so checking the top bar decides for
                // both.
                if (topLayout.getVisibility() == View.GONE) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });

        // Shows a one-based index; for example, position 2 in a list of 5 gives "3/5".
        numberText.setText((this.position + 1) + "/" + picOrVideo.getPicOrVideoList().size());
        // 顶部
        titleText.setText(picOrVideo.getPicOrVideoList().get(position).title1);
        // 底部
        nameText.setText(picOrVideo.getPicOrVideoList().get(position).title2);
        dateText.setText(picOrVideo.getPicOrVideoList().get(position).time);

        String url;
        // An entry with an empty filePath is fetched from the server download endpoint by fileId.
        // The authorization and login id are URL-encoded into the query so that characters such as
        // & or = cannot split it. A non-empty filePath is loaded as it is.
        if (TextUtils.isEmpty(picOrVideo.getPicOrVideoList().get(position).filePath)) {
            String id = picOrVideo.getPicOrVideoList().get(position).fileId + "";
            try {
                String path = String.format(ApiUrls.downloadUrl, id) + "?fileType=1&type=0&authorization=" +
                        URLEncoder.encode(AppSettings.getAuthorization(getContext()), "utf-8") +
                        "&authLoginId=" + URLEncoder.encode(AppSettings.getAuthLoginId(getContext()), "utf-8");
                url = path;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = null;
            }
        } else {
            url = picOrVideo.getPicOrVideoList().get(position).filePath;
        }
        // This listener only logs each progress value, and it is keyed by the same URL string that
        // Glide loads.
        ProgressInterceptor.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                Logger.traceEvent("onProgress:" + progress);
            }
        });
        // With both memory and disk caching off, the image is fetched again each time this page's
        // view is created.
        RequestOptions options = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // url is assigned in more than one branch, so it is not effectively final; this copy lets
        // the anonymous listener capture it.
        final String finalUrl = url;
        progressUrl = url;

        Glide.with(this)
                .load(url)
                .apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Either outcome ends loading, so both callbacks drop the progress
                        // listener and hide the spinner. Returning false leaves Glide's own
                        // handling of photoView in place, including putting the loaded image into
                        // it.
                        ProgressInterceptor.removeListener(finalUrl);
                        loadingBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        ProgressInterceptor.removeListener(finalUrl);
                        loadingBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);

        // Close hands the activity's resultBean back to the caller under the key
        // "result,deletepics" with RESULT_OK. The host must be a PicAndVideoViewerActivity, or the
        // cast throws.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result,deletepics",
                        ((PicAndVideoViewerActivity) getActivity()).resultBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                MediaSessionCompat.overrideCloseTransition(getActivity());
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener's bar toggle does
                // not also run.
                showMoreDialog(PictureFragment.this);
                return true;
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(PictureFragment.this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Covers pages whose view is destroyed before Glide reports back; after a finished load,
        // the callbacks have already removed this listener.
        ProgressInterceptor.removeListener(progressUrl);
        super.onDestroyView();
    }

    /**
     * Hides both bars, then opens the sheet. Whether download is offered comes from the bean, and
     * whether delete is shown comes from the current item's isBr.
     */
    public static void showMoreDialog(PictureFragment fragment) {
        fragment.topLayout.setVisibility(View.GONE);
        fragment.bottomLayout.setVisibility(View.GONE);
        new MoreDialog(fragment.getActivity(), new MoreDialogCallback(fragment),
                fragment.picOrVideo.isCanDownLoad(), fragment.picOrVideo.getPicOrVideoList().
                get(fragment.position).isBr).show();
    }
}
