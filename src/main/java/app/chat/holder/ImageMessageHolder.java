/*
 * Chat holder for image messages. After the base bind, it reads fileId from customMsg and adds a
 * 120dp square ImageView to the container on the sender's side. It loads either a local file or a
 * remote image by ID. Tapping the image opens the viewer with that one image. The resend button
 * either re-uploads the file or re-sends the message, depending on uploadStatus. Any exception
 * during binding is logged, and the image is left out.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;

import java.io.File;
import java.util.ArrayList;

import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;

/**
 * 图片消息（401002）。fileId 上传前是本地路径，上传后是文件ID；点按在查看器中打开。
 */
public class ImageMessageHolder extends BaseChatHolder {
    public ImageLoader pictureLoader;

    public ImageMessageHolder(Context context, View view) {
        super(context, view);
        pictureLoader = new ImageLoader(context, 2);
    }

    /**
     * This overrides bind rather than bindMessage, so it runs after the base has cleared the
     * containers and set their visibility.
     */
    @Override
    public void bind(final ChatMesRec rec, boolean b) {
        super.bind(rec, b);
        try {
            // Throws if customMsg or its "fileId" entry is null; the catch below turns that into a
            // log line and no image.
            final String fileId = customMsg.getD().get("fileId").toString();
            ImageView imageView = new ImageView(context);
            int size = DisplayUtils.dipToPx(120.0F);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            // Existence on disk, not the form of the string, picks the loader, so a path whose
            // file has been deleted falls back to pictureLoader.
            if (new File(fileId).exists()) {
                ImageLoader.loadLocalImage(context, imageView, fileId);
            } else {
                pictureLoader.loadPatientAvatar(imageView, fileId);
            }
            (rec.getMsgFrom() == 0 ? rightContainer : leftContainer).addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives a one-item list whose fileId is also the current
                    // selection, with both the network flag and the local flag set to false.
                    PicOrVideoBean bean = new PicOrVideoBean();
                    bean.setNetWork(false);
                    bean.setNetLocal(false);
                    ArrayList<PicOrVideoItemBean> list = new ArrayList<>();
                    PicOrVideoItemBean item = new PicOrVideoItemBean();
                    item.setType(3);
                    item.setFileId(fileId);
                    list.add(item);
                    bean.setCurrentFileId(fileId);
                    bean.setPicOrVideoList(list);
                    Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                    intent.putExtra("pic.video.bean", bean);
                    context.startActivity(intent);
                }
            });
            // Set again on each bind so the listener captures the current rec and customMsg of
            // this recycled holder.
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof ChatActivity) {
                        // 上传失败（uploadStatus 1）时重新上传，否则只重发消息
                        rec.setIsSuccess(2);
                        // Only the re-upload path refreshes the adapter here; the other path calls
                        // onMessageSent directly.
                        if (rec.getUploadStatus() == 1) {
                            ((ChatActivity) context).chatAdapter.notifyDataSetChanged();
                            ((ChatActivity) context).uploadMessageFile("1", customMsg, rec);
                        } else {
                            ((ChatActivity) context).onMessageSent(rec, customMsg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only the exception message is logged; if the failure happens before addView, nothing
            // is added to the container.
            Logger.logError("error:" + e.getMessage());
        }
    }
}
