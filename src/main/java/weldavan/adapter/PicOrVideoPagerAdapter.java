/*
 * Supplies the viewer pager with one page per entry of the shared PicOrVideoBean list: entries
 * whose fileType is 4 become VideoFragment pages, and every other entry becomes a PictureFragment
 * page. Each page gets its index and the same bean through public fields, not arguments, and reads
 * its own entry from the list.
 */
package weldavan.adapter;

import androidx.fragment.app.Fragment;

import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;

import weldavan.fragment.PictureFragment;
import weldavan.fragment.VideoFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PicOrVideoPagerAdapter extends FragmentStatePagerAdapter {

    public PicOrVideoBean picOrVideo;

    public PicOrVideoPagerAdapter(FragmentManager fm, PicOrVideoBean picOrVideo) {
        super(fm);
        this.picOrVideo = picOrVideo;
    }

    @Override
    public Fragment getItem(int position) {
        if (picOrVideo.getPicOrVideoList().get(position).fileType == 4) {
            new VideoFragment();
            VideoFragment fragment = new VideoFragment();
            fragment.position = position;
            fragment.picOrVideo = picOrVideo;
            return fragment;
        } else {
            new PictureFragment();
            PictureFragment fragment = new PictureFragment();
            fragment.position = position;
            fragment.picOrVideo = picOrVideo;
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // getItem indexes this same list, so every position the pager asks for is in range; an
        // empty list gives a pager with no pages.
        return picOrVideo.getPicOrVideoList().size();
    }

    @Override
    public int getItemPosition(Object object) {
        //返回 POSITION_NONE，数据变化时重建所有页面
        return -2;
    }
}
