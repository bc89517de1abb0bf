/*
 * Checks the picture and video viewer in two ways: reached from a consult chat, and opened by a
 * caller with a PicOrVideoBean. The tests cover paging, the more-menu's rotate, save and delete
 * rows, the result the viewer returns, and the video player's source. One local server on port
 * 18080 serves every test of the class; it starts once before them and stops after them. Each test
 * logs in through loggedIn and then opens the viewer, either through chat messages delivered to
 * V2TIMManager or through open. page and rows then read the viewer's fragments and visible texts.
 */
package com.rallefen.ihdoctor.weldavan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.fragment.app.Fragment;

import com.rallefen.ihdoctor.AppDriver;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;
import stub.server.StubServer;
import weldavan.fragment.PictureFragment;
import weldavan.fragment.VideoFragment;

@RunWith(RobolectricTestRunner.class)
public class PicAndVideoViewerActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AppDriver loggedIn() {
        // Granted before launch so the storage write permission is already held when the viewer
        // saves a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = new AppDriver().launch();
        app.tap("同意");
        app.tap("cb_useragreement");
        app.type("et_phone_login", "13800000001");
        app.type("et_pwd_login", "Doc@1234");
        app.tap("btn_login");
        // When login leaves a screen other than MainActivity in front, its 取消 button gets past it.
        if (!(app.current() instanceof MainActivity)) {
            app.tap("取消");
        }
        return app;
    }

    /**
     * Searches the viewer's current fragments for the page at the given pager position. It throws
     * IllegalStateException when that page is not created yet, and ClassCastException when the
     * page found is the other kind.
     */
    private static <T extends Fragment> T page(AppDriver app, Class<T> type, int position) {
        for (Fragment f : ((PicAndVideoViewerActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // && binds tighter than ||, so each instanceof check pairs with its own position test.
            if (f instanceof PictureFragment && ((PictureFragment) f).position == position
                    || f instanceof VideoFragment && ((VideoFragment) f).position == position) {
                return type.cast(f);
            }
        }
        throw new IllegalStateException("no page " + position);
    }

    /**
     * Toast texts carry a [toast] prefix in app.texts(); removing them leaves only on-screen rows,
     * so exact-list comparisons ignore earlier toasts.
     */
    private static List<String> rows(AppDriver app) {
        List<String> texts = app.texts();
        texts.removeIf(t -> t.startsWith("[toast]"));
        return texts;
    }

    /** Opens the viewer as a caller does, on a bean it built. */
    private static PicAndVideoViewerActivity open(AppDriver app, PicOrVideoBean bean) {
        // Starts the viewer over the current screen with the bean under the pic.video.bean extra,
        // then returns it once settled.
        app.current().startActivity(new Intent(app.current(), PicAndVideoViewerActivity.class).putExtra("pic.video.bean", bean));
        app.settle();
        return (PicAndVideoViewerActivity) app.current();
    }

    /**
     * In these tests fileType 1 yields a picture page and 4 a video page.
     */
    private static PicOrVideoItemBean item(int fileType, String fileId) {
        PicOrVideoItemBean item = new PicOrVideoItemBean();
        item.fileType = fileType;
        item.fileId = fileId;
        return item;
    }

    @Test
    public void chatPicturesPageRotateAndGoBack() {
        AppDriver app = loggedIn();
        // A message from tmihsysadmin for consult oc2 is delivered; its 立即查看 button then opens
        // that consult.
        V2TIMManager.deliverMessage("tmihsysadmin", ("{\"t\":101001,\"busTypeId\":1,\"ocRecId\":\"oc2\",\"recId\":\"oc2\",\"d\":{\"id\":\"oc2\","
                + "\"inhosServicetypeId\":2,\"name\":\"李四\",\"sex\":\"女\",\"age\":\"32岁\",\"overtime\":5}}").getBytes(StandardCharsets.UTF_8));
        app.settle();
        app.tap("立即查看");
        // Patient p2 sends the consult application with two file ids, img_xray and img_p2, which
        // become the viewer's two pages.
        V2TIMManager.deliverMessage("pat_p2", ("{\"t\":501001,\"o\":\"1423\",\"p\":\"p2\",\"busTypeId\":1,\"ocRecId\":\"oc2\",\"s\":{\"loginRoleId\":\"1\","
                + "\"realId\":\"p2\",\"contactName\":\"李四\",\"imageId\":\"img_p2\"},\"d\":{\"startTime\":\"2026-12-16 10:00:00\",\"name\":\"李四\","
                + "\"sex\":\"女\",\"age\":\"32岁\",\"inhosServicetypeName\":\"视频问诊\",\"desc\":\"术后复查\",\"illSpanName\":\"一周内\","
                + "\"hosFlagDesc\":\"已就诊\",\"historyDesc\":\"\",\"fileIds\":[\"img_xray\",\"img_p2\"]}}").getBytes(StandardCharsets.UTF_8));
        app.settle();
        // Tapping the application card opens the viewer on the first file, page 0.
        app.tap("iv_consultapply_chat");
        PicAndVideoViewerActivity viewer = (PicAndVideoViewerActivity) app.current();
        assertEquals(0, viewer.viewPager.getCurrentItem());

        // The label is position + 1 over the count: page 1 of two reads 2/2, once its picture has
        // loaded asynchronously.
        viewer.viewPager.setCurrentItem(1);
        app.waitUntil(() -> page(app, PictureFragment.class, 1).photoView.getDrawable() != null);
        PictureFragment second = page(app, PictureFragment.class, 1);
        assertEquals("2/2", second.numberText.getText().toString());
        assertNotNull(second.photoView.getDrawable());
        second.moreButton.performClick();
        app.settle();
        assertEquals(Arrays.asList("向左旋转", "向右旋转", "取消"), rows(app));
        // Copied so the comparison after layout_right is against the matrix as it was before the
        // rotation.
        Matrix before = new Matrix(second.photoView.getImageMatrix());
        app.tap("layout_right");
        assertFalse(before.equals(second.photoView.getImageMatrix()));

        // Back closes the viewer, returning to ChatActivity with RESULT_OK.
        app.back();
        assertTrue(app.current() instanceof ChatActivity);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void downloadSavesThePictureAndDeleteOnlyCloses() throws Exception {
        AppDriver app = loggedIn();
        PicOrVideoBean bean = new PicOrVideoBean();
        bean.setPicOrVideoList(new ArrayList<>(Arrays.asList(item(1, "img_xray"))));
        bean.getPicOrVideoList().get(0).isBr = 1;
        bean.setCurrentFileId("img_xray");
        // no caller in the tree allows downloads, and the bean has no setter for it
        java.lang.reflect.Field allow = PicOrVideoBean.class.getDeclaredField("canDownLoad");
        allow.setAccessible(true);
        allow.setBoolean(bean, true);
        PicAndVideoViewerActivity viewer = open(app, bean);
        // The save path is the files dir plus /im/photos/<fileId>.jpg; deleting it first ensures
        // the file checked later was written by this run.
        File saved = new File(MediaSessionCompat.getFilesDirPath(viewer) + "/im/photos/img_xray.jpg");
        saved.delete();

        app.tap("iv_more");
        // With downloads allowed, the menu adds 保存图片 and 删除 between the rotate rows and 取消.
        assertEquals(Arrays.asList("向左旋转", "向右旋转", "保存图片", "删除", "取消"), rows(app));
        app.tap("layout_download");
        assertTrue(app.texts().contains("您确定下载此图片吗？"));
        app.tap("确定");
        // Waits for both the toast and the static downloading flag to clear, so the file is
        // complete before it is read.
        app.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()) && !PicAndVideoViewerActivity.downloading);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The saved bytes start with the PNG signature, so the file holds the image the server
        // returned despite the .jpg name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
        assertFalse(PicAndVideoViewerActivity.downloading);

        app.tap("iv_pic"); // the menu hid the bars: a tap on the picture shows them
        app.tap("iv_more");
        app.tap("layout_delete");
        // Deleting the only item closes just the menu and leaves the viewer open.
        assertTrue(app.current() == viewer && !app.texts().contains("删除"));
        app.back();
        // The result,deletepics extra carries the bean, whose list is empty after its single item
        // was deleted.
        assertTrue(((PicOrVideoBean) shadowOf(viewer).getResultIntent().getSerializableExtra("result,deletepics")).getPicOrVideoList().isEmpty());
    }

    @Test
    public void videoPageSetsUpThePlayerOnTheFile() {
        AppDriver app = loggedIn();
        PicOrVideoBean bean = new PicOrVideoBean();
        // Item 0 is a picture and item 1 a video titled 康复训练; starting on img_xray puts the video
        // on the second page.
        bean.setPicOrVideoList(new ArrayList<>(Arrays.asList(item(1, "img_xray"), item(4, "video1"))));
        bean.getPicOrVideoList().get(1).title1 = "康复训练";
        bean.setCurrentFileId("img_xray");
        PicAndVideoViewerActivity viewer = open(app, bean);
        viewer.viewPager.setCurrentItem(1);
        app.settle();
        VideoFragment video = page(app, VideoFragment.class, 1);
        String url = video.videoView.jzDataSource.getCurrentUrl().toString();
        // The player's source must be the file download endpoint for video1 with an authorization
        // query parameter.
        assertTrue(url, url.contains("/api/comp/file/v1/video1/download?") && url.contains("authorization="));
        assertEquals("康复训练", video.videoView.titleTextView.getText().toString());
        // STATE_NORMAL means the player is set up on the file but not playing.
        assertEquals(Jzvd.STATE_NORMAL, video.videoView.state);
    }
}
