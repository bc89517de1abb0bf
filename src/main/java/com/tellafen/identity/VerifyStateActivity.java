/*
 * Shows a fixed failure screen: a fail icon, the text "认证失败" and the reason from the "message"
 * extra, with the reason panel made visible. The exit button closes this screen and then asks
 * ActivityCollector to finish every activity it tracks.
 */
package com.tellafen.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.util.ActivityCollector;

import app.DrawableIds;
import app.IdRes;
import app.LayoutRes;

public class VerifyStateActivity extends BaseActivity {
	public ImageView top;
	public TextView message;
	public TextView shibai;
	public LinearLayout yunfu;
	public Button exitapp;
	public String msg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects a window feature request once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.sdkend);
		Intent intent = this.getIntent();
		top = (ImageView) this.findViewById(IdRes.imageview);
		msg = intent.getStringExtra("message");
		TextView name = (TextView) this.findViewById(IdRes.jbname);
		TextView num = (TextView) this.findViewById(IdRes.jbnum);
		message = (TextView) this.findViewById(IdRes.jbresult);
		top.setImageResource(DrawableIds.identity_fail);
		message.setText("认证失败");
		this.yunfu = (LinearLayout) this.findViewById(IdRes.shibai);
		this.yunfu.setVisibility(View.VISIBLE);
		this.shibai = (TextView) this.findViewById(IdRes.failReason);
		// A missing "message" extra leaves msg null, and the reason text is set from that value.
		this.shibai.setText(msg);

		this.exitapp = (Button) this.findViewById(IdRes.exitapp);
		this.exitapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes itself first, then finishAll closes the rest of the flow.
				VerifyStateActivity.this.finish();
				ActivityCollector.finishAll();
			}
		});
	}
}
