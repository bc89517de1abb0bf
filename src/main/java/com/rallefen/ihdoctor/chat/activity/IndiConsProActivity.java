/*
 * Shows the paged chat history of one consultation, chosen by the evaluation id and business type
 * passed in the intent extras. loadChatRecords asks the server for one page of 15 records at
 * pageIndex. It converts each record into a ChatMesRec and appends it to chatMesList, which
 * ChatAdapter holds and renders. The adapter's load-more listener bumps pageIndex and calls
 * loadChatRecords again, until a short page sets allLoaded. The first page's evaluation is copied
 * into the adapter.
 */
package com.rallefen.ihdoctor.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.chat.bean.IndiConsProBean;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;

import app.doctor.base.BaseActivity;
import lib.doctor.base.chat.adapter.ChatAdapter;
import lib.doctor.base.chat.adapter.ChatScrollListener;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;

import java.util.ArrayList;

/**
 * @describe 个人咨询进度详情
 */
public class IndiConsProActivity extends BaseActivity {
	
	public ImageView ivBack;
	public TextView tvTitle;
	/**
	 * Sent as "start", so it counts pages from 1, not rows.
	 */
	public int pageIndex = 1;
	public MRecyclerView recyclerView;
	public ChatAdapter adapter;
	/**
	 * The same list instance is handed to the adapter. Pages are only appended to it, never
	 * cleared.
	 */
	public ArrayList<ChatMesRec> chatMesList = new ArrayList<>();
	public String evaluateId;
	public String busTypeId;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_indiconspro;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		recyclerView = (MRecyclerView) findViewById(R.id.mrv_indiconspro);
		ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String title = getIntent().getStringExtra("extra.patname");
		evaluateId = getIntent().getStringExtra("extra.evaluteid");
		busTypeId = getIntent().getStringExtra("extra.busTypeId");
		tvTitle.setText(title);
		// Because the adapter shares chatMesList, appending in onSuccess and calling
		// notifyDataSetChanged is how new rows appear.
		adapter = new ChatAdapter(this, recyclerView, chatMesList);
		recyclerView.setAdapter(adapter);
		ChatAdapter.ChatLoadMoreListener loadMoreListener = new ChatAdapter.ChatLoadMoreListener() {
			@Override
			public void onLoadMore(View view) {
				// The page number is advanced before the request, so the next request asks for the
				// following page.
				pageIndex = pageIndex + 1;
				loadChatRecords();
			}
		};
		// The scroll listener that triggers load-more is attached only if the adapter kept a
		// RecyclerView reference.
		RecyclerView adapterRecyclerView = adapter.recyclerView;
		if (adapterRecyclerView != null) {
			adapterRecyclerView.addOnScrollListener(new ChatScrollListener(adapter));
		}
		adapter.loadMoreListener = loadMoreListener;
		
		// Loads page 1. Later pages come only from the load-more listener.
		loadChatRecords();
	}
	
	@SuppressWarnings("unchecked")
	public final void loadChatRecords () {
		ParamsBuild pb = new ParamsBuild(this, ApiUrls.evaluateChatsUrl);
		// The evaluation id goes into the URL path, while the business type and paging travel as
		// parameters.
		pb.addUri(evaluateId);
		pb.addStr("busTypeId", busTypeId);
        pb.addStr("start", String.valueOf(pageIndex));
        // The page size of 15 must match the 15 in the end-of-data check in onSuccess.
        pb.addStr("limit", String.valueOf(15));
        RequestUtils.getInstance(this).get(pb, new RequestUtils.CallBack(IndiConsProBean.class, this) {

			@Override
			public void onStart() {
				// A full-screen spinner is shown only for the first page; later pages rely on the
				// adapter's footer.
				if (pageIndex == 1) {
					showLoading();
				}
			}

			@Override
			public void onFinish() {
				hideLoading();
			}

			@Override
			public void onSuccess(Object o) {
				IndiConsProBean obj = (IndiConsProBean) o;
				if (pageIndex == 1){
					// The evaluation is taken from the first page only; later pages do not
					// overwrite it.
					adapter.evaluate = obj.getData().getEvaluate();
				}
				if(obj.getData().getChats()!=null) {
					for (int i = 0; i < obj.getData().getChats().size(); i++) {
						ChatRecordsData chatRecordsData = (ChatRecordsData) obj.getData().getChats().get(i);
						Logger.traceEvent("getIsMineFlag:" + chatRecordsData.getIsMineFlag());
						ChatMesRec mMessage = new ChatMesRec();
						mMessage.setTlsId(chatRecordsData.getFromAccount());
						mMessage.setMsgFrom(chatRecordsData.getIsMineFlag());
						mMessage.setMsgType(chatRecordsData.getMsgJson().getT());
						// The send time arrives as a string. A non-numeric value throws
						// NumberFormatException here.
						mMessage.setSendTime(Long.parseLong(chatRecordsData.getSendTime()));
						mMessage.setMsgContent(chatRecordsData.getMsgContent());
						// History rows get fixed values: read status 1 and success flag 0.
						mMessage.setReadStatus(1);
						mMessage.setPlayStatus(chatRecordsData.getOpenStatus());
						mMessage.setIsSuccess(0);
						mMessage.setMscUniqueId(chatRecordsData.getMscUniqueid());
						chatMesList.add(mMessage);
					}
				}
				// For example, 15 rows mean more may exist; 7 rows mean the end was reached. A
				// final page of exactly 15 costs one more request, which returns fewer rows and
				// sets allLoaded.
				if (obj.getData().getChats() == null
							|| obj.getData().getChats().isEmpty()
							|| obj.getData().getChats().size() < 15) {
						// 已加载全部数据
						adapter.allLoaded = true;
						// Both branches re-enable load-more and clear loading, so the next scroll
						// can trigger again unless allLoaded stops it.
						adapter.loadMoreEnabled = true;
						adapter.loading = false;
						ChatAdapter.FooterViewHolder footerHolder = adapter.footerHolder;
						// The footer holder exists only once the footer has been bound, so it may
						// be null here.
						if (footerHolder != null) {
							footerHolder.loadingView.setVisibility(View.GONE);
							adapter.footerHolder.hintText.setText(R.string.com_load_all);
						}
					} else {
						adapter.loadMoreEnabled = true;
						adapter.loading = false;
						adapter.allLoaded = false;
					}
				// A full refresh is used, so every row is rebound after each page.
				adapter.notifyDataSetChanged();
			}
	});
	}
}
