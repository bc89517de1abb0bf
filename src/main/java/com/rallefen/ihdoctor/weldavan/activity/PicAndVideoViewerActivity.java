/*
 * Full-screen pager for a list of chat pictures and videos taken from the launching intent, with a
 * way to save one item to app storage. onCreate builds a PicOrVideoPagerAdapter over the shared
 * picVideoBean and picks the start page. For network lists it fetches a first batch through
 * loadMedia, and the page listener calls loadMedia again at either end. loadMedia edits the bean's
 * list in place and moves the pager to currentIndex, so the listener and the request callback
 * share that list and index. downloadItem confirms, then rescans or downloads; back returns
 * resultBean.
 */
package com.rallefen.ihdoctor.weldavan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.ViewPagerFixed;
import com.rallefen.ihdoctor.weldavan.bean.ChatMediaBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;

import app.doctor.base.BaseActivity;
import app.doctor.client.common.dialog.ConfirmDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import weldavan.adapter.PicOrVideoPagerAdapter;
import app.viewer.download.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAndVideoViewerActivity extends BaseActivity {

    public ViewPagerFixed viewPager;
    /**
     * Index of the page treated as current; written by onCreate, the page listener and loadMedia,
     * and used to pick the page after each reload.
     */
    public int currentIndex = 0;
    public PicOrVideoBean picVideoBean;//显示图片或视频列表的数据
    public String currentFileId;

    /**
     * Static, so it is shared by all instances; downloadItem only reads it, and while it is true
     * shows a toast instead of the dialog.
     */
    public static boolean downloading;


    public PicOrVideoPagerAdapter adapter;

    @Override
    public int getLayoutId () {
        return R.layout.activity_pic_and_video;
    }

    // 设置一个已删除的实体类集合
    public PicOrVideoBean resultBean = new PicOrVideoBean();
    /**
     * resultBean wraps this same list object from onCreate on, so anything added to it is what
     * onBackPressed hands back to the caller.
     */
    public List<PicOrVideoItemBean> picOrVideoList = new ArrayList<>();

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        viewPager = ( ViewPagerFixed ) findViewById ( R.id.pic_video_vp );
        resultBean.setPicOrVideoList ( picOrVideoList );

        // The launching intent must carry the bean under this key; getCurrentFileId is called on
        // it at once, so a missing extra throws here.
        picVideoBean = ( PicOrVideoBean ) getIntent ().getSerializableExtra ( "pic.video.bean" );
        currentFileId = picVideoBean.getCurrentFileId ();
        //默认设置空集合，只有跳转进来才有list
        if ( picVideoBean.getPicOrVideoList () == null ) {
            // Later code indexes and appends to this list, so a missing list is replaced by an
            // empty one.
            ArrayList<PicOrVideoItemBean> picOrVideoItemBeans = new ArrayList<> ();
            picVideoBean.setPicOrVideoList ( picOrVideoItemBeans );
        }
        getIntent ().getBooleanExtra ( "selectAll", false );
        // The adapter receives the same bean, so in-place changes to its list appear after
        // notifyDataSetChanged.
        adapter = new PicOrVideoPagerAdapter ( getSupportFragmentManager (), picVideoBean );

        viewPager.setAdapter ( adapter );
        viewPager.setOnPageChangeListener ( new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected ( int position ) {
                //默认传-1是查询0之前的数据量，传1是查询0之后的数据量
                if ( !TextUtils.isEmpty ( picVideoBean.getMscUniqueId () ) ) {
                    // Paging runs only when the bean has a mscUniqueId. Reaching the last page
                    // while moving right asks for items after it (queryType 1); reaching page 0
                    // otherwise asks for items before it (-1). With 20 items, selecting position
                    // 19 calls loadMedia(1, id of item 19). A position equal to currentIndex takes
                    // the left branch.
                    if ( position > currentIndex ) {
                        //向右滑动
                        currentIndex = position;
                        if ( position == picVideoBean.getPicOrVideoList ().size () - 1 ) {
                            //重新加载
                            loadMedia ( 1, picVideoBean.getPicOrVideoList ().get ( currentIndex ).getMscUniqueId () );
                        }
                    } else {
                        //向左滑动
                        currentIndex = position;
                        if ( position == 0 ) {
                            loadMedia ( -1, picVideoBean.getPicOrVideoList ().get ( currentIndex ).getMscUniqueId () );
                        }
                    }
                }
                Logger.traceEvent ( "onPageSelected:" + currentIndex );
            }

            @Override
            public void onPageScrollStateChanged ( int state ) {

            }
        } );
        // Start page: network beans fetch a first batch around the bean's own mscUniqueId with
        // queryType 0. Beans that are neither network nor isNetLocal search the list by fileId,
        // and the rest use selectIndex directly.
        if ( picVideoBean != null && picVideoBean.isNetWork () ) {
            //是网络图片可以上拉下拉查看图片
            if ( !TextUtils.isEmpty ( picVideoBean.getMscUniqueId () ) ) {
                loadMedia ( 0, picVideoBean.getMscUniqueId () );
            }
        } else if ( picVideoBean != null && !picVideoBean.isNetLocal () ) {
            //本地加载图片
            for ( int i = 0; i < picVideoBean.getPicOrVideoList ().size (); i++ ) {
                // The loop does not stop at a match, so if several items share currentFileId the
                // last one becomes the start page.
                if ( picVideoBean.getPicOrVideoList ().get ( i ).fileId.equals ( currentFileId ) ) {
                    currentIndex = i;
                    viewPager.setCurrentItem ( i, false );
                }
            }
        } else if ( picVideoBean != null ) {
            currentIndex = picVideoBean.getSelectIndex ();
            viewPager.setCurrentItem ( currentIndex, false );
        }
    }

    public void downloadItem ( final PicOrVideoItemBean item ) {
        if ( downloading ) {
            MediaSessionCompat.showToast ( this, "下载中..." );
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog ( this ) {
            @Override
            public void onCancel () {
                dismiss ();
            }

            @Override
            public void onConfirm () {
                dismiss ();
                PicAndVideoViewerActivity activity = PicAndVideoViewerActivity.this;
                int fileType = item.getFileType ();
                String fileId = String.valueOf ( item.getFileId () );
                String dir;
                String fileName;
                // fileType 1 saves to <filesDir>/im/photos/<fileId>.jpg and any other type to
                // <filesDir>/im/video/<fileId>.mp4; fileId 42 with type 1 gives
                // .../im/photos/42.jpg.
                if ( fileType == 1 ) {
                    //图片文件路径
                    dir = MediaSessionCompat.getFilesDirPath ( activity ) + "/im/photos";
                    fileName = fileId + ".jpg";
                } else {
                    //视频文件路径
                    dir = MediaSessionCompat.getFilesDirPath ( activity ) + "/im/video";
                    fileName = fileId + ".mp4";
                }
                String path = dir + "/" + fileName;

                // A file already on disk is not fetched again; a media-scanner broadcast for its
                // Uri is sent so the system indexes it, and success is shown at once.
                if ( MediaSessionCompat.fileExists ( path ) ) {
                    Intent intent = new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
                    Uri uri = Uri.fromFile ( new File ( path ) );
                    intent.setData ( uri );
                    activity.sendBroadcast ( intent );
                    MediaSessionCompat.showToast ( activity, "下载成功" );
                } else {
                    // Otherwise the file id is added to the download URL, and DownloadCallback is
                    // given dir and fileName for the result.
                    ParamsBuild paramsBuild = new ParamsBuild ( activity, ApiUrls.downloadUrl );
                    paramsBuild.addUri ( fileId );
                    //没有下载则开始下载
                    RequestUtils
                            .getInstance ( activity )
                            .getFile ( paramsBuild, new DownloadCallback ( activity, activity, dir, fileName ) );
                }
            }
        };
        // The message is set before show(), choosing the picture or video wording by the same
        // fileType test used for the path.
        if ( item.getFileType () == 1 ) {
            dialog.messageView.setText ( "您确定下载此图片吗？" );
        } else {
            dialog.messageView.setText ( "您确定下载此视频吗？" );
        }
        dialog.show ();
    }


    public void loadMedia ( final int queryType, final String uniqueId ) {
        // Sends limit 20, the anchor uniqueId, the bean's pid and queryType; callers pass 0 for
        // the first batch, -1 at page 0 and 1 at the last page.
        ParamsBuild paramsBuild = new ParamsBuild ( this, ApiUrls.chatFilesUrl );
        paramsBuild.addStr ( "limit", "20" );
        paramsBuild.addStr ( "mscUniqueId", uniqueId );
        paramsBuild.addStr ( "pid", picVideoBean.getPid () );
        paramsBuild.addStr ( "queryType", String.valueOf ( queryType ) );

        RequestUtils
                .getInstance ( this )
                .get ( paramsBuild, new RequestUtils.CallBack ( ChatMediaBean.class, this ) {
                    @Override
                    public void onStart () {
                        PicAndVideoViewerActivity.this.showLoading ();
                    }

                    @Override
                    public void onSuccess ( Object o ) {
                        ChatMediaBean result = ( ChatMediaBean ) o;
                        if ( result.getData () != null && !result.getData ().isEmpty () ) {
                            ArrayList<ChatMediaBean.ChatMedia> tempList = result.getData ();
                            if ( queryType != 0 ) {
                                for ( int i = 0; i < tempList.size (); i++ ) {
                                    PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean ();
                                    picOrVideoItemBean.fileId = tempList.get ( i ).getFileId ();
                                    picOrVideoItemBean.isBr = 2;
                                    // Server fileType 2 is stored as item fileType 1; any other
                                    // value leaves the item's default.
                                    if ( tempList.get ( i ).getFileType () == 2 ) {
                                        picOrVideoItemBean.fileType = 1;
                                    }
                                    picOrVideoItemBean.setMscUniqueId ( tempList.get ( i ).getMscUniqueId () );
                                    //当为-1的方向时，加到list的第一位，1的时候加到后面
                                    if ( queryType == -1 ) {
                                        // Each prepended item shifts every existing page right by
                                        // one, so currentIndex is bumped to stay on the same item.
                                        // Because each entry goes to index 0 in turn, a batch a,
                                        // b, c ends up as c, b, a before the old items; 20
                                        // prepended items move currentIndex from 0 to 20.
                                        picVideoBean.getPicOrVideoList ().add ( 0, picOrVideoItemBean );
                                        currentIndex++;
                                    } else {
                                        picVideoBean.getPicOrVideoList ().add ( picOrVideoItemBean );
                                    }

                                    // On a match, currentIndex becomes the last index of the whole
                                    // list, which for an appended item is that item's own
                                    // position.
                                    if ( uniqueId.equals ( tempList.get ( i ).getMscUniqueId () ) ) {
                                        //获取当前图片的下标
                                        currentIndex = picVideoBean.getPicOrVideoList ().size () - 1;
                                    }
                                }
                            } else {
                                for ( int i = 0; i < tempList.size (); i++ ) {
                                    PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean ();
                                    picOrVideoItemBean.fileId = tempList.get ( i ).getFileId ();
                                    picOrVideoItemBean.isBr = 2;
                                    if ( tempList.get ( i ).getFileType () == 2 ) {
                                        picOrVideoItemBean.fileType = 1;
                                    }
                                    picOrVideoItemBean.setMscUniqueId ( tempList.get ( i ).getMscUniqueId () );
                                    picVideoBean.getPicOrVideoList ().add ( picOrVideoItemBean );

                                    // For the first batch, an empty list receiving 20 items with
                                    // the anchor at response index 7 ends with currentIndex 7.
                                    if ( uniqueId.equals ( tempList.get ( i ).getMscUniqueId () ) ) {
                                        //获取当前图片的下标
                                        currentIndex = picVideoBean.getPicOrVideoList ().size () - 1;
                                    }
                                }
                            }
                            if ( picVideoBean != null ) {
                                // The adapter is refreshed and the pager jumps without animation
                                // to currentIndex, so the viewed item stays on screen after a
                                // prepend.
                                adapter.picOrVideo = picVideoBean;
                                adapter.notifyDataSetChanged ();
                                viewPager.setCurrentItem ( currentIndex, false );
                            } else {
                                MediaSessionCompat.showToast ( PicAndVideoViewerActivity.this, "图片相关参数不能为空" );
                                setResult ( RESULT_OK );
                                finish ();
                                MediaSessionCompat.overrideCloseTransition ( PicAndVideoViewerActivity.this );
                            }
                        } else {
                            // An empty answer to the first query clears the list so the pager
                            // shows nothing; an empty answer to a paging query leaves the list
                            // unchanged.
                            if ( queryType == 0 ) {
                                picVideoBean.getPicOrVideoList ().clear ();
                                if ( adapter != null ) {
                                    adapter.notifyDataSetChanged ();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish () {
                        // Hides the loading indicator that onStart showed.
                        PicAndVideoViewerActivity.this.hideLoading ();
                    }
                } );
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();
    }


    @Override
    public void onBackPressed () {
        // Hands resultBean back under the key "result,deletepics" with RESULT_OK, then closes with
        // a slide-out animation.
        Intent intent = new Intent ();
        intent.putExtra ( "result,deletepics", resultBean );
        setResult ( RESULT_OK, intent );
        finish ();
        overridePendingTransition ( R.anim.in_form_left, R.anim.out_of_right );
    }

    @Override
    public void onPause () {
        super.onPause ();
        // Releases every Jzvd player when the screen leaves the foreground, so video playback does
        // not continue in the background.
        Jzvd.releaseAllVideos ();
    }
}
