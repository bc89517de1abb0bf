/*
 * Renders a message that carries recommendations. bindMessage builds msgJson, sets the time row,
 * loads the avatar for records whose getMsgFrom() is 0, toggles the suggestion block, and hands
 * the "zllist" entry to RecoAdapter. RecoAdapter shows each map as a cover image, a title and a
 * comment in the nested list view. The holder replaces the adapter's items on every bind, then
 * calls notifyDataSetChanged so the list redraws with the new rows.
 */
package app.chat.holder;

import android.content.Context;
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
import com.rallefen.ihdoctor.common.view.MListView;
import com.rallefen.ihdoctor.common.view.RImageView;

import java.util.ArrayList;
import java.util.Map;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;

public class  RecoSendDataHolder extends BaseChatHolder {
	public RImageView avatar;
	public TextView timeText;
	public LinearLayout suggestLayout;
	public TextView suggestText;
	public MListView recoList;
	public RecoAdapter recoAdapter;
	public CustomMsgJson msgJson;

	public RecoSendDataHolder(Context context,  View v) {
		super(context, v);
		timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatconsultendguid);
		avatar = (RImageView) v.findViewById(R.id.riv_righthead_chatconsultendguid);
		suggestLayout = (LinearLayout) v.findViewById(R.id.ll_suggest_chatrecosenddata);
		suggestText = (TextView) v.findViewById(R.id.tv_suggest_chatrecosenddata);
		recoList = (MListView) v.findViewById(R.id.mlv_chatrecosenddata);
		recoAdapter = new RecoAdapter(context);
		recoList.setAdapter(recoAdapter);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			Logger.traceEvent(msgJson.toString());
			timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
			timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
			if(rec.getMsgFrom()==0){
				// This avatar is keyed by msgJson.getS().getImageId(), not by
				// MApplication.userInfo. For other senders the avatar view is not touched.
				imageLoader.loadPatientAvatar(avatar,msgJson.getS().getImageId());
			}
			// The block hides when "suggest" is missing or an empty string, so toString is reached
			// only for a present value.
			if(msgJson.getD().get("suggest") == null || TextUtils.isEmpty(msgJson.getD().get("suggest").toString())){
				suggestLayout.setVisibility(View.GONE);
			}else{
				suggestLayout.setVisibility(View.VISIBLE);
				suggestText.setText(msgJson.getD().get("suggest").toString());
			}

			// The unchecked cast trusts fromJson to have built an ArrayList of string maps. A
			// missing "zllist" falls back to an empty list, so getCount returns 0 instead of
			// failing on null.
			ArrayList<Map<String,String>> list = (ArrayList<Map<String, String>>) msgJson.getD().get("zllist");
			recoAdapter.items = list != null ? list : new ArrayList<Map<String,String>>();
			recoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}

	public class RecoAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount works before the first bind.
		 */
		public ArrayList<Map<String,String>> items = new ArrayList<Map<String,String>>();
		public ImageLoader imageLoader;
		public Context context;

		public RecoAdapter(Context context) {
			this.context = context;
			imageLoader = new ImageLoader(context, 2);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			RecoItemViewHolder holder;
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in. The holder object
				// kept in the tag avoids repeated findViewById calls.
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_reco_send_data_item, null);
				holder = new RecoItemViewHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_recosenddata_item);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover_senddataitem);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title_senddataitem);
				holder.descText = (TextView) convertView.findViewById(R.id.tv_desc_senddataitem);
				convertView.setTag(holder);
			} else {
				holder = (RecoItemViewHolder) convertView.getTag();
			}
			final Map<String,String> item = items.get(i);
			// A key missing from the map gives null from get, which goes straight to the loader
			// and the text views.
			imageLoader.loadPatientAvatar(holder.coverImage, item.get("coverFileId"));
			holder.titleText.setText(item.get("recoTitle"));
			holder.descText.setText(item.get("recoComment"));
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 点击暂无处理
				}
			});
			return convertView;
		}

		public class RecoItemViewHolder {
			public LinearLayout itemLayout;
			public ImageView coverImage;
			public TextView titleText;
			public TextView descText;
		}
	}
}
