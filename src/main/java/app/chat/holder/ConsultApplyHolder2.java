/*
 * Shows a consultation application in the chat. bindMessage builds msgJson from the record, copies
 * named entries of getD() into the text fields, then passes the "fileList" entry to the nested
 * ImageGridAdapter and refreshes the grid. The adapter lays out each file id as a square
 * thumbnail. On a tap it opens PicAndVideoViewerActivity with the whole list and the tapped id.
 * The holder and the adapter share imageList: the holder replaces it on each bind, and the adapter
 * reads it in getCount, getView and the click handler.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.MGridView;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;

import java.util.ArrayList;

import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;

public class ConsultApplyHolder2 extends BaseChatHolder {
    public RImageView avatar;
    public TextView startTimeText;
    public TextView patientInfoText;
    public TextView serviceTypeText;
    public TextView appointmentText;
    public TextView hospitalText;
    public TextView deptNameText;
    public TextView mrNoText;
    public TextView curDiagText;
    public MGridView imageGrid;
    /**
     * Created once per holder and reused for every message bound to it.
     */
    public ImageGridAdapter imageAdapter;

    public CustomMsgJson msgJson;

    public ConsultApplyHolder2(Context context, View v) {
        super(context, v);
        avatar = (RImageView) v.findViewById(R.id.riv_lefthead_chatconsultapply);
        startTimeText = (TextView) v.findViewById(R.id.tv_starttime_chatconsultapply);
        patientInfoText = (TextView) v.findViewById(R.id.tv_patientinfo_chatconsultapply);
        serviceTypeText = (TextView) v.findViewById(R.id.tv_servicetype_chatconsultapply);
        appointmentText = (TextView) v.findViewById(R.id.tv_appointment_chatconsultapply);
        hospitalText = (TextView) v.findViewById(R.id.tv_hospital_chatconsultapply);
        deptNameText = (TextView) v.findViewById(R.id.tv_deptname_chatconsultapply);
        mrNoText = (TextView) v.findViewById(R.id.tv_bah_chatconsultapply);
        curDiagText = (TextView) v.findViewById(R.id.tv_curdiag_chatconsultapply);
        imageGrid = (MGridView) v.findViewById(R.id.mgv_consultapply_chat);
        imageAdapter = new ImageGridAdapter(context);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void bindMessage(ChatMesRec rec, boolean detailedTime) {
        try {
            msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
            // The avatar comes from MApplication.userInfo rather than from the message, so every
            // bound application shows the same image.
            avatarLoader.loadPatientAvatar(avatar, MApplication.userInfo.getData().getFileId());
            // These lines call toString on getD() entries without a null check. A missing key
            // throws NullPointerException, jumps to the catch below and skips every later field,
            // including the image grid.
            startTimeText.setText("开始时间 " + msgJson.getD().get("startTime").toString());
            patientInfoText.setText(msgJson.getD().get("name").toString() + " | "
                    + msgJson.getD().get("sex").toString() + " | "
                    + msgJson.getD().get("ageStr").toString());
            // serviceTypeName is the one text entry allowed to be absent; it falls back to an
            // empty string instead of throwing.
            String serviceTypeName = msgJson.getD().get("serviceTypeName")!=null?msgJson.getD().get("serviceTypeName").toString():"";
            serviceTypeText.setText(serviceTypeName);
            appointmentText.setText(msgJson.getD().get("registeTime").toString());
            hospitalText.setText(msgJson.getD().get("hosName").toString());
            deptNameText.setText(msgJson.getD().get("deptName").toString());
            mrNoText.setText(msgJson.getD().get("mrNo").toString());
            curDiagText.setText(msgJson.getD().get("curDiag").toString());
            if (msgJson.getD().get("fileList") != null) {
                // The unchecked cast expects fromJson to have built an ArrayList; another list
                // type throws ClassCastException here. A non-String element fails later, when
                // getView assigns it to fileId, inside that method's try.
                imageAdapter.imageList=(ArrayList<String>) msgJson.getD().get("fileList");
            } else {
                imageAdapter.imageList=new ArrayList<>();
            }
            // Called even when "fileList" is absent, so the grid redraws empty.
            imageAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("error:" + e.getMessage());
        }
    }

    public class ImageGridAdapter extends BaseAdapter {
        public ImageLoader imageLoader;
        public LinearLayout.LayoutParams itemParams;
        public Context context;
        public ArrayList<String> imageList;

        public ImageGridAdapter(Context context) {
            this.context = context;
            imageList=new ArrayList<>();
            // Cell side in pixels is the screen width minus 119dp in pixels minus 10, split three
            // ways. For example, a 1080px screen at density 3 gives (1080 - 357 - 10) / 3 = 237
            // after integer division.
            int w = (DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(119.0F) - 10) / 3;
            // One LayoutParams instance is shared by every cell, so all thumbnails stay w by w
            // square.
            itemParams = new LinearLayout.LayoutParams(w, w);
            imageLoader = new ImageLoader(context, 2);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int i) {
            return imageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            // A cell is inflated only when the grid offers no recycled view. A recycled cell keeps
            // its ImageViewHolder in the tag, so the lookup by id runs once per cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_consultapply_image_item, null);
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_consultapply_chat);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            try {
                //文件ID
                final String fileId = imageList.get(i);
                holder.imageView.setLayoutParams(itemParams);
                imageLoader.loadPatientAvatar(holder.imageView, fileId);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PicOrVideoBean bean = new PicOrVideoBean();
                        bean.setNetWork(false);
                        bean.setNetLocal(false);
                        ArrayList<PicOrVideoItemBean> picVideoList = new ArrayList<>();
                        // The viewer list is rebuilt from imageList at click time, so it follows
                        // the latest bind, while fileId was captured when the cell was drawn.
                        for (String item : imageList) {
                            PicOrVideoItemBean item1 = new PicOrVideoItemBean();
                            item1.setType(3);
                            item1.setFileId(item);
                            picVideoList.add(item1);
                        }
                        bean.setCurrentFileId(fileId);
                        bean.setPicOrVideoList(picVideoList);
                        Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                        intent.putExtra("pic.video.bean", bean);
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Failures here go to traceEvent, not to logError as in bindMessage, and the cell
                // is still returned.
                Logger.traceEvent("error:" + e.getMessage());
            }
            return convertView;
        }

        public class ImageViewHolder {
            public ImageView imageView;
        }
    }

}
