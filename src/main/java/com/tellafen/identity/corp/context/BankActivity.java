/*
 * Relays a CorpInfoModel through a bank step. checkIntent keeps the model from the ITT_MODEL
 * extra. Both the next button and the back key start the activity named by the sdk_end_corp
 * action, limited to this app's package, and carry the same model. Only the button path calls
 * finish itself.
 */
package com.tellafen.identity.corp.context;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tellafen.identity.model.CorpInfoModel;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.corp.handler.BaseActivity;

public class BankActivity extends BaseActivity {

	public CorpInfoModel corpInfo;

	@Override
	public boolean checkIntent(Intent intent, Bundle args) {
		corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
		return true;
	}

	@Override
	public void onContentClick(View v) {
		if (v.getId() == IdRes.identity_bank_next_tv) {
			Intent intent = new Intent(getString(StringResources.sdk_end_corp));
			intent.setPackage(getPackageName());
			intent.putExtra("ITT_MODEL", corpInfo);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.identity_activity_bank;
	}

	@Override
	public void initView(Bundle args) {
		findViewById(IdRes.identity_bank_next_tv).setOnClickListener(this);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first. The same forward intent is then started, so
		// backing out still reaches the end step with the model.
		super.onBackPressed();
		Intent intent = new Intent(getString(StringResources.sdk_end_corp));
		intent.setPackage(getPackageName());
		intent.putExtra("ITT_MODEL", corpInfo);
		startActivity(intent);
	}

	@Override
	public void onMessage(BaseActivity activity, Message msg) {
	}

}
