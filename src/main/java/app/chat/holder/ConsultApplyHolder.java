/*
 * Renders a consultation-request chat card. bind parses the message JSON into msgJson, fills the
 * patient, service, description and history views from it, and hands the attached file ids to the
 * nested ImageGridAdapter. The adapter shows those ids as square thumbnails in the grid. A tap on
 * one opens PicAndVideoViewerActivity with every id in the adapter's list and the tapped one
 * marked current. The holder and its adapter share state only through the adapter's fileIds list,
 * which bind replaces before calling notifyDataSetChanged.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.MGridView;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.weldavan.activity.PicAndVideoViewerActivity;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoBean;
import com.rallefen.ihdoctor.weldavan.bean.PicOrVideoItemBean;
import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;

import java.util.ArrayList;

public class ConsultApplyHolder extends BaseChatHolder {

  public CustomMsgJson msgJson;

  public RImageView avatar;
  public TextView startTime;
  public TextView patientInfo;
  public TextView serviceType;
  public TextView descText;
  public TextView illSpanText;
  public TextView hosFlagDescText;
  public LinearLayout historyLayout;
  public TextView historyDescText;
  public TextView hosFlagText;
  public MGridView imageGrid;

  public ImageGridAdapter imageAdapter;

  /**
   * Every view is looked up once and a single adapter is attached to the grid, so later binds only
   * swap the adapter's data instead of creating new adapters.
   */
  public ConsultApplyHolder(Context context, View view) {
    super(context, view);
    avatar = view.findViewById(R.id.riv_lefthead_chatconsultapply);
    startTime = view.findViewById(R.id.tv_starttime_chatconsultapply);
    patientInfo = view.findViewById(R.id.tv_patientinfo_chatconsultapply);
    serviceType = view.findViewById(R.id.tv_servicetype_chatconsultapply);
    descText = view.findViewById(R.id.tv_desc_chatconsultapply);
    illSpanText = view.findViewById(R.id.tv_illspan_chatconsultapply);
    hosFlagDescText = view.findViewById(R.id.tv_hosflagdesc_chatconsultapply);
    historyLayout = view.findViewById(R.id.ll_historydesc_chatconsultapply);
    historyDescText = view.findViewById(R.id.tv_historydesc_chatconsultapply);
    hosFlagText = view.findViewById(R.id.tv_hosflag_chatconsultapply);
    imageGrid = view.findViewById(R.id.mgv_consultapply_chat);
    imageAdapter = new ImageGridAdapter(context);
    imageGrid.setAdapter(imageAdapter);
  }

  @Override public void bind(ChatMesRec mesRec, boolean isNeedShowTime) {
    try {
      // Parsing comes first because every later step reads msgJson. If parsing or any lookup below
      // throws, the catch only logs it, and the remaining views keep whatever this holder showed
      // before.
      this.msgJson = MediaSessionCompat.fromJson(mesRec.getMsgContent(), CustomMsgJson.class);
      avatarLoader.loadPatientAvatar(avatar, msgJson.getS().getImageId());
      // Each value is fetched with get on the object returned by getD and turned into text with
      // toString, so a null value throws NullPointerException and ends the bind here.
      startTime.setText("开始时间 " + MediaSessionCompat.formatToMinutes(msgJson.getD().get("startTime").toString()));
      patientInfo.setText(msgJson.getD().get("name").toString() + " | " + msgJson.getD().get("sex").toString() + " | " + msgJson.getD().get("age").toString());
      serviceType.setText(msgJson.getD().get("inhosServicetypeName").toString());
      descText.setText(msgJson.getD().get("desc").toString());
      illSpanText.setText(msgJson.getD().get("illSpanName").toString());
      hosFlagDescText.setText(msgJson.getD().get("hosFlagDesc").toString());
      if (TextUtils.isEmpty(msgJson.getD().get("historyDesc").toString())) {
        historyLayout.setVisibility(View.GONE);
      } else {
        historyLayout.setVisibility(View.VISIBLE);
        historyDescText.setText(msgJson.getD().get("historyDesc").toString());
      }
      // This cast is unchecked: a value that is not an ArrayList throws ClassCastException before
      // the grid refreshes. A null value is accepted, and getCount then returns 0.
      imageAdapter.fileIds = (ArrayList<String>) msgJson.getD().get("fileIds");
      // hosFlag is optional, and the label is hidden when it is absent. When present it must be a
      // Double: exactly 1.0 shows "复诊", while any other number, such as 0.0 or 2.0, shows "首次咨询".
      if (msgJson.getD().get("hosFlag") != null) {
        hosFlagText.setVisibility(View.VISIBLE);
        if (((Double) msgJson.getD().get("hosFlag")).doubleValue() == 1.0) {
          hosFlagText.setText("复诊");
        } else {
          hosFlagText.setText("首次咨询");
        }
      }else {
        hosFlagText.setVisibility(View.GONE);
      }
      // The refresh runs last so the grid redraws once with the new fileIds; an exception earlier
      // skips it and the grid keeps the previous images.
      imageAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      Logger.logError("error:" +e.getMessage());
    }
  }

  public class ImageGridAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> fileIds;
    public LinearLayout.LayoutParams itemParams;
    public ImageLoader imageLoader;

    public ImageGridAdapter(Context context) {
      this.context = context;
      fileIds = new ArrayList<>();
      // This gives three square cells per row: screen width minus dipToPx(119) and 10 pixels,
      // divided by 3 with integer division. On a 1080-pixel screen where dipToPx(119) returns 357,
      // each cell is (1080 - 357 - 10) / 3 = 237 pixels.
      int itemWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(119) - 10) / 3;
      itemParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
      imageLoader = new ImageLoader(context, 2);
    }

    /**
     * This guards against the null list bind can assign; getItem has no such guard and relies on
     * the grid asking only for positions below this count.
     */
    @Override public int getCount() {
      return fileIds != null ? fileIds.size() : 0;
    }

    @Override public Object getItem(int position) {
      return fileIds.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ImageItemHolder itemHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.chat_consultapply_image_item, null);
        itemHolder = new ImageItemHolder();
        itemHolder.image = convertView.findViewById(R.id.iv_consultapply_chat);
        convertView.setTag(itemHolder);
      } else {
        itemHolder = (ImageItemHolder) convertView.getTag();
      }
      try {
        String url = fileIds.get(position);
        itemHolder.image.setLayoutParams(itemParams);
        imageLoader.loadPatientAvatar(itemHolder.image, url);
        itemHolder.image.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
            picOrVideoBean.setNetWork(false);
            picOrVideoBean.setNetLocal(false);
            ArrayList<PicOrVideoItemBean> picOrVideoItemBean = new ArrayList<>();
            // The loop variable reuses the name fileIds and shadows the field inside the loop. The
            // field is read when the click happens, so the viewer gets the list as it stands then,
            // in grid order.
            for (String fileIds : fileIds) {
              PicOrVideoItemBean picOrVideoItem = new PicOrVideoItemBean();
              picOrVideoItem.setType(3);
              picOrVideoItem.setFileId(fileIds);

              picOrVideoItemBean.add(picOrVideoItem);
            }
            picOrVideoBean.setCurrentFileId(url);
            picOrVideoBean.setPicOrVideoList(picOrVideoItemBean);
            Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
            intent.putExtra("pic.video.bean", picOrVideoBean);
            context.startActivity(intent);
          }
        });
      } catch (Exception e) {
        Logger.traceEvent("error:" +e.getMessage());
      }

      return convertView;
    }

    public class ImageItemHolder {
      public ImageView image;
    }
  }


}
