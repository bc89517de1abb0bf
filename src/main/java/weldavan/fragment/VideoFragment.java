/*
 * Video page of the viewer: a JzvdStd player whose source setUpVideo sets from the entry at
 * position. It uses filePath, or, when that is empty, an ImageLoader URL built from fileId. Setup
 * runs from onActivityCreated and again each time the page becomes visible to the user, but only
 * while created is true, since the pager may report visibility before the view exists.
 */
package weldavan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallefen.ihdoctor.BaseFragment;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;

import cn.jzvd.JzvdStd;
import f.p.a.k.util.ImageLoader;

public class VideoFragment extends BaseFragment {

    public int position;
    public PicOrVideoBean picOrVideo;
    //视图是否已创建
    public boolean created = false;
    public boolean userVisible = true;
    public JzvdStd videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //标记视图已创建
        created = true;
        videoView = super.onCreateView(inflater, container, savedInstanceState).findViewById(R.id.jz_video);
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        if (created) {
            setUpVideo();
        }
    }

    public void setUpVideo() {
        PicOrVideoItemBean item = picOrVideo.getPicOrVideoList().get(position);
        videoView.setUp(TextUtils.isEmpty(item.filePath) ? new ImageLoader(getContext(), 0).buildImageUrl(item.fileId, 0) : item.filePath, item.title1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (created) {
            setUpVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
        userVisible = true;
    }
}
