/*
 * Collects a company's registration and bank details plus a license photo, validates them, and
 * submits them through a CallbackTask. On a 1001 reply it moves to MoneyActivity with the updated
 * CorpInfoModel. Edit mode comes from an ITT_TYPE extra of 1, delivered through checkIntent or
 * onNewIntent, and supplies that model. onResume then switches between the authentication button
 * and the submit button. The photo is chosen from a bottom popup whose rows start camera or
 * gallery listeners, and onActivityResult loads it into licenseBitmap. onDismiss undoes the window
 * dimming applied when the popup opens.
 */
package com.tellafen.identity.corp.context;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.model.CorpInfoModel;
import pub.devrel.easypermissions.AppSettingsDialog;

import app.AnimRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import app.task.CallbackTask;
import app.common.AppUtils;
import app.corp.handler.ActiveStateCheck;
import app.corp.handler.AuthDialogShower;
import app.corp.handler.BaseActivity;
import app.corp.handler.CameraClickListener;
import app.corp.handler.DismissClickListener;
import app.corp.handler.GalleryClickListener;
import app.corp.handler.JsonResultListener;
import app.corp.handler.SecondVerifyTask;
import lib.common.util.text.StringUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CorpActivity extends BaseActivity implements PermissionCallbacks, PopupWindow.OnDismissListener {

	/**
	 * Checked at startup with request code 1, and again when the license image is tapped, with
	 * request code 2.
	 */
	public static final String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
	public EditText corpNameEt;
	public EditText usccEt;
	public EditText occEt;
	public EditText bankAccountEt;
	public EditText accountNameEt;
	public EditText bankNameEt;
	public EditText bankBranchEt;
	public EditText bankCodeEt;
	public EditText bankTypeEt;

	public ImageView licenseImage;
	public ProgressDialog progressDialog;
	public String corpName;
	public String uscc;
	public String occ;
	public String bankAccount;
	public String accountName;
	public String bankName;
	public String bankBranch;
	public String bankCode;
	public String bankType;

	public PopupWindow popupWindow;
	public LinearLayout popLayout;
	/**
	 * Built in checkIntent as the app cache directory plus a license subfolder.
	 */
	public String licenseDir;
	public String licenseFileName = "license.jpg";
	/**
	 * Set only in onActivityResult after the picked file exists. Submission is refused while it is
	 * null.
	 */
	public Bitmap licenseBitmap;
	/**
	 * Stays null until an edit-mode intent supplies it. The next button refuses to submit without
	 * it.
	 */
	public CorpInfoModel corpInfo; // 实名认证返回信息
	/**
	 * True only when the latest intent carried ITT_TYPE 1. onResume reads it to choose which
	 * buttons show.
	 */
	public boolean isEditMode = false;

	// 校验名称
	public static boolean isValidName(String name) {
		// Allows letters, digits, underscore, hyphen, ASCII and full-width parentheses, and CJK
		// ideographs, 5 to 64 characters in total. For example, a four-character bank name fails,
		// while one of five characters passes.
		return matchesRegex("^[A-Za-z0-9_()（）\\-\\u4e00-\\u9fa5]{5,64}$", name);
	}

	// 正则校验
	public static boolean matchesRegex(String regex, String text) {
		// The pattern is compiled on every call. matches() must cover the whole text, so even the
		// unanchored bank-code pattern needs exactly 12 digits. text must be non-null.
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(text).matches();
	}

	@Override
	public void onMessage(BaseActivity activity, Message msg) {
		// what 1 carries the submission result. The progress dialog is cancelled before any
		// branch, so it closes on success, failure and exceptions alike.
		if (msg.what == 1) {
			progressDialog.cancel();
			Object obj = msg.obj;
			// A null result means no JSON reached this handler, so the generic failure toast is
			// shown.
			if (obj == null) {
				AppUtils.showToast(
						getApplicationContext(),
						getString(StringResources.identity_submit_fail));
				return;
			}
			JSONObject json;
			try {
				json = (JSONObject) obj;
				// Missing keys throw JSONException, which is logged below and shown as a failure toast.
				String returnCode = json.getString("returnCode");
				String returnMessage = json.getString("returnMessage");
				// Only code 1001 proceeds, and only with a model present. It then also needs
				// secondVerifyCode; if that key is missing, the catch below shows the failure
				// toast. The field values copied here are those captured when next was clicked.
				if ("1001".equals(returnCode) && corpInfo != null) {
					String secondVerifyCode = json.getString("secondVerifyCode");
					corpInfo.returnCode = returnCode;
					corpInfo.returnMessage = returnMessage;
					corpInfo.secondVerifyCode = secondVerifyCode;
					corpInfo.corpName = this.corpName;
					corpInfo.uscc = this.uscc; // 统一社会信用代码
					corpInfo.occ = this.occ; // 组织机构代码
					corpInfo.bankAccount = this.bankAccount; // 银行帐号
					corpInfo.accountName = this.accountName; // 户名
					corpInfo.bankName = this.bankName; // 开户行
					corpInfo.bankBranch = this.bankBranch; // 支行
					corpInfo.bankCode = this.bankCode; // 银行行号
					corpInfo.bankType = this.bankType; // 银行行号

					// The form is finished after the hand-off, so back from MoneyActivity does not
					// return to it.
					Intent intent = new Intent(this, MoneyActivity.class);
					intent.putExtra("ITT_MODEL", corpInfo);
					startActivity(intent);
					finish();
				} else {
					// Any other code shows the server's returnMessage, or the generic failure text
					// when that message is blank.
					String showMsg = AppUtils.isBlank(returnMessage) ? getString(StringResources.identity_submit_fail) : returnMessage;
					AppUtils.showToast(getApplicationContext(), showMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_submit_fail));
			}
		}
	}

	@Override
	public boolean checkIntent(Intent intent, Bundle args) {
		// The request is made at startup, but startup continues whether or not it is granted. The
		// image tap checks again before opening the picker.
		if (!MediaSessionCompat.hasPermissions(this, permissions))
			MediaSessionCompat.requestPermissions(this, getString(StringResources.identity_perm_request), 1, permissions);
		licenseDir = AppUtils.getCacheDirPath(getApplicationContext()) + File.separator + "license";
		int type = intent.getIntExtra("ITT_TYPE", 0);
		// A missing extra defaults to 0, giving create mode. In that mode corpInfo is left as is,
		// which is null on first creation.
		isEditMode = type == 1 ? true : false;
		if (isEditMode)
			corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
		return true;
	}

	@Override
	public void onContentClick(View v) {
		if (v.getId() == IdRes.corp_license_im) {
			if (!MediaSessionCompat.hasPermissions(this, permissions)) {
				MediaSessionCompat.requestPermissions(this, getString(StringResources.identity_perm_request), 2, permissions);
				return;
			}

			// Dims the window to half opacity while the popup is open. onDismiss restores it to 1.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);

			popLayout.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.identity_pop_bottom_on));

			// A freshly inflated copy of the form layout serves only as the parent passed to
			// showAtLocation. The popup is pinned to the bottom at offset 0, 0.
			View parent = getLayoutInflater().inflate(LayoutRes.identity_activity_corp, null);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else if (v.getId() == IdRes.corp_corpname_tv) {
			AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_test));
		} else if (v.getId() == IdRes.corp_auth_tv) {
			// Starts TxSDKActivity with type "1" and ITT_TYPE 1. This activity is not finished, so
			// it stays on the back stack.
			Intent intent = new Intent(this, TxSDKActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("interface_appMacKey", "");
			intent.putExtra("interface_appID", "");
			intent.putExtra("ITT_TYPE", 1);
			startActivity(intent);

		} else if (v.getId() == IdRes.corp_next_tv) {
			if (corpInfo == null) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_legalauth));
				return;
			}
			// All nine fields are stored in member strings, so onMessage can later copy them into
			// the model.
			corpName = StringUtils.getText(corpNameEt);
			uscc = StringUtils.getText(usccEt);
			occ = StringUtils.getText(occEt);
			bankAccount = StringUtils.getText(bankAccountEt);
			accountName = StringUtils.getText(accountNameEt);
			bankName = StringUtils.getText(bankNameEt);
			bankBranch = StringUtils.getText(bankBranchEt);
			bankCode = StringUtils.getText(bankCodeEt);
			bankType = StringUtils.getText(bankTypeEt);
			// Blank checks run in form order and stop at the first failure, showing that field's
			// hint. The license photo is checked between occ and the bank fields.
			if (AppUtils.isBlank(corpName)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_corpname_hint));
				return;
			}
			if (AppUtils.isBlank(uscc)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_uscc_hint));
				return;
			}
			if (AppUtils.isBlank(occ)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_occ_hint));
				return;
			}
			if (licenseBitmap == null) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_license_hint));
				return;
			}

			if (AppUtils.isBlank(bankAccount)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_bankaccount_hint));
				return;
			}
			// 户名
			if (AppUtils.isBlank(accountName)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_accountname_hint));
				return;
			}
			// 开户行
			if (AppUtils.isBlank(bankName)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_bankname_hint));
				return;
			}
			// 支行名称
			if (AppUtils.isBlank(bankBranch)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_bankbranch_hint));
				return;
			}
			// 银行代码
			if (AppUtils.isBlank(bankCode)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_bankcode_hint));
				return;
			}
			// 银行简码
			if (AppUtils.isBlank(bankType)) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_banktype_hint));
				return;
			}

			// Format checks come only after every field is non-blank. The thrown message is shown
			// directly as the toast text.
			try {
				validateBankInfo();
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
			// The task gets start, worker, gate and result collaborators, each built around this
			// activity. It then runs on AsyncTask's shared thread pool with an empty argument
			// array.
			int taskCount = CallbackTask.DEFAULT_STATUS;
			CallbackTask task = new CallbackTask<>(null);
			task.startCallback = new AuthDialogShower(this);
			task.worker = new SecondVerifyTask(this);
			task.gate = new ActiveStateCheck(this);
			task.resultCallback = new JsonResultListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	// 校验银行卡信息
	public final void validateBankInfo() throws Exception {
		// Requires 15 to 24 digits. A 16-digit number passes; a 14-digit one, or any number
		// containing a space, fails.
		if (TextUtils.isEmpty(bankAccount) || bankAccount.length() > 24 || !matchesRegex("^\\d{15,24}$", bankAccount)) {
			throw new Exception("银行卡号校验错误");
		}

		// Combined with isValidName, the effective length range is 5 to 50 characters. The same
		// rule applies to the branch and bank names.
		if (TextUtils.isEmpty(accountName) || accountName.length() > 50 || !isValidName(accountName)) {
			throw new Exception("账户名称校验错误");
		}

		if (TextUtils.isEmpty(bankBranch) || bankBranch.length() > 50 || !isValidName(bankBranch)) {
			throw new Exception("支行名称校验错误");
		}

		// Requires exactly 12 digits, so "123456789012" passes and "12345678901" fails.
		if (TextUtils.isEmpty(bankCode) || bankCode.length() > 50 || !matchesRegex("(\\d){12}", bankCode)) {
			throw new Exception("银行行号校验错误");
		}
		// 1-10 位大写英文字母
		if (TextUtils.isEmpty(bankType) || bankType.length() > 10 || !matchesRegex("^[A-Z]+$", bankType)) {
			throw new Exception("银行简码校验错误");
		}

		// The bank name is checked last, after the branch and codes, so an error here appears only
		// once the earlier fields are valid.
		if (TextUtils.isEmpty(bankName) || bankName.length() > 50 || !isValidName(bankName)) {
			throw new Exception("银行名称校验错误");
		}
	}

	/**
	 * Request code 0 expects this path to be set before the result arrives. Request code 1 fills
	 * it from the returned intent.
	 */
	public String picPath;

	@Override
	public int getLayoutId() {
		return LayoutRes.identity_activity_corp;
	}

	@Override
	public void initView(Bundle args) {
		corpNameEt = (EditText) findViewById(IdRes.corp_corpname_et);
		usccEt = (EditText) findViewById(IdRes.corp_uscc_et);
		occEt = (EditText) findViewById(IdRes.corp_occ_et);
		bankAccountEt = (EditText) findViewById(IdRes.corp_bankaccount_et);
		accountNameEt = (EditText) findViewById(IdRes.corp_accountname_et);
		bankNameEt = (EditText) findViewById(IdRes.corp_bankname_et);
		bankBranchEt = (EditText) findViewById(IdRes.corp_bankbranch_et);
		bankCodeEt = (EditText) findViewById(IdRes.corp_bankcode_et);
		bankTypeEt = (EditText) findViewById(IdRes.corp_banktype_et);

		licenseImage = (ImageView) findViewById(IdRes.corp_license_im);
		licenseImage.setOnClickListener(this);

		findViewById(IdRes.corp_corpname_tv).setOnClickListener(this);
		// A click listener is attached to the name-helper view, but the view starts hidden.
		findViewById(IdRes.corp_corpname_tv).setVisibility(View.GONE);

		findViewById(IdRes.corp_next_tv).setOnClickListener(this);
		findViewById(IdRes.corp_auth_tv).setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(StringResources.identity_submiting));
		// The dialog cannot be dismissed by the user. onMessage cancels it when a result arrives.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(LayoutRes.identity_pop_corp, null);
		popLayout = (LinearLayout) view.findViewById(IdRes.pop_corp_ll);

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background, together with focusable and outside-touchable, lets a touch
		// outside the popup dismiss it, which triggers onDismiss.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(StyleRes.identity_anim_pop_bottom);
		popupWindow.setOnDismissListener(this);
		// 设置按钮监听
		view.findViewById(IdRes.pop_corp_root_ll).setOnClickListener(new DismissClickListener(this));
		view.findViewById(IdRes.pop_corp_cam_ll).setOnClickListener(new CameraClickListener(this));
		view.findViewById(IdRes.pop_corp_pic_ll).setOnClickListener(new GalleryClickListener(this));
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves any earlier bitmap and preview in place.
		if (resultCode != Activity.RESULT_OK)
			return;

		// Code 0 reads the file at the preset picPath. Code 1 resolves a path from the returned
		// data first. In both cases a missing file only shows the no-picture toast.
		if (requestCode == 0) {
			File file = new File(picPath);
			if (!file.exists()) {
				AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_no_pic));
			} else {
				licenseBitmap = AppUtils.decodeSampledBitmap(picPath, getApplicationContext());
				licenseImage.setImageBitmap(licenseBitmap);
			}
		} else if (requestCode == 1) {
			try {
				picPath = AppUtils.getPathFromIntent(getApplicationContext(), data);
				File file = new File(picPath);
				if (!file.exists()) {
					AppUtils.showToast(getApplicationContext(), getString(StringResources.identity_no_pic));
				} else {
					licenseBitmap = AppUtils.decodeSampledBitmap(picPath, getApplicationContext());
					licenseImage.setImageBitmap(licenseBitmap);
				}
			} catch (Exception e) {
				// Covers failures while resolving the path or decoding the picture. The exception
				// message becomes the toast text.
				e.printStackTrace();
				AppUtils.showToast(getApplicationContext(), e.getMessage());
			}
		}
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Mirrors checkIntent for an instance that is already running. onResume runs after this,
		// so the button visibility follows the new mode.
		int type = intent.getIntExtra("ITT_TYPE", 0);
		isEditMode = type == 1 ? true : false;
		if (isEditMode)
			corpInfo = (CorpInfoModel) intent.getSerializableExtra("ITT_MODEL");
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanently denied permission opens the settings dialog. Other denials do nothing
		// here.
		if (MediaSessionCompat.somePermissionPermanentlyDenied(this, perms)) {
			// 异常：权限没给（设置->权限管理，允许之后，授权通过）
			String rationale = getString(StringResources.identity_perm_denied);
			// title and both button labels start as null, so their defaults are always used. Only
			// the rationale can come from identity_perm_denied.
			if (TextUtils.isEmpty(rationale))
				rationale = getString(StringResources.identity_rationale_ask_again);

			String title = null;
			if (TextUtils.isEmpty(title))
				title = getString(StringResources.identity_title_settings_dialog);

			String buttonLabelPositive = null;
			if (TextUtils.isEmpty(buttonLabelPositive))
				buttonLabelPositive = getString(android.R.string.ok);

			String buttonLabelNegative = null;
			if (TextUtils.isEmpty(buttonLabelNegative))
				buttonLabelNegative = getString(android.R.string.cancel);
			new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(buttonLabelPositive).setNegativeButton(buttonLabelNegative).setRequestCode(16061).build().show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the results to the permission helper, which calls back onPermissionsGranted or
		// onPermissionsDenied on this activity.
		MediaSessionCompat.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Edit mode shows the submit button and hides the authentication button and section.
		// Otherwise the reverse applies, so submitting is offered only once a model has arrived.
		if (isEditMode) {
			findViewById(IdRes.corp_next_tv).setVisibility(View.VISIBLE);
			findViewById(IdRes.corp_auth_tv).setVisibility(View.GONE);
			findViewById(IdRes.corp_legalauth_ll).setVisibility(View.GONE);
		} else {
			findViewById(IdRes.corp_next_tv).setVisibility(View.GONE);
			findViewById(IdRes.corp_auth_tv).setVisibility(View.VISIBLE);
			findViewById(IdRes.corp_legalauth_ll).setVisibility(View.VISIBLE);
		}
	}
}
