/*
 * Shows a prescription page from a web server in a WebView and turns the status the page reports
 * into action buttons on a bottom bar. onCreate reads the prescription ids from the intent, builds
 * the page URL with the encoded login values, sets role flags from the logged-in user's doctor
 * roles, and registers a JavaScript bridge under the name "prescription". The page calls getstatus
 * on that bridge, which sets the bar's visibility, the button labels and a string tag on the right
 * button; onClick later dispatches on that tag to a confirm dialog, a PUT request or a Flutter
 * route. The Chrome client moves video full-screen views onto the window's decor view and back,
 * sharing customView, fullscreenContainer and customViewCallback between the show and hide calls.
 */
package com.rallefen.ihdoctor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.bean.PresNoBean;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;

import app.doctor.base.BaseActivity;
import app.prescription2.SendPresCallBack;
import app.prescription2.VerifyStatusCallback;
import app.prescription2.PresNoCallback;
import data.dao.AppSettings;
import app.doctor.client.common.dialog.ConfirmDialog;
import f.p.a.k.util.Logger;
import f.p.a.k.util.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 处方签相关页面
 */
public class WebBrowserPrescActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Prescription id from the "extra.presid" extra; it goes into the page URL as preId, into both
	 * verify calls and the send request, and is appended to the cancel URL.
	 */
	public String presId;
	public String ocrecId;
	public String createOriginal;
	/**
	 * Read with a default of 0 and passed unchanged to both Flutter re-prescribe routes.
	 */
	public int roleJump;

	public Button leftButton;
	public Button rightButton;
	public TextView titleView;
	public ImageView closeButton;
	public View bottomBar;
	public WebView webView;
	public ProgressBar progressBar;

	/**
	 * Set in onShowCustomView and consumed in onHideCustomView; a non-null customView marks that a
	 * full-screen view is attached to the decor view.
	 */
	public WebChromeClient.CustomViewCallback customViewCallback;
	public View customView;
	public FrameLayout fullscreenContainer;
	public static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Filled once in onCreate from the user's doctor role ids and read by the bridge to choose
	 * which buttons appear.
	 */
	public boolean hasWesternDoctorRole = false;
	public boolean hasChineseDoctorRole = false;
	public boolean hasReviewerRole = false;

	public WebViewClient pageClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The page title is used only while the title bar is empty; onCreate sets "处方笺" before
			// loading, so the fixed title normally stays.
			String s = titleView.getText().toString();
			if (TextUtils.isEmpty(s))
				titleView.setText(view.getTitle());
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error the cache is cleared, overview and wide-viewport layout are turned
			// off, and a blank page replaces the error content.
			view.clearCache(true);
			view.getSettings().setLoadWithOverviewMode(false);
			view.getSettings().setUseWideViewPort(false);
			view.loadUrl("about:blank");
		}

		@Override
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
			super.onReceivedClientCertRequest(view, request);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler errorhandler, SslError error) {
			// Every SSL error cancels the load, so no page is shown past a certificate error.
			errorhandler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link navigation is taken over here and returns true, so the WebView never
			// loads it on its own; with a network the URL is reloaded after clearing cache and
			// history, which leaves no in-page back history, and without one the activity exits.
			if (MediaSessionCompat.isNetworkConnected(WebBrowserPrescActivity.this)) {
				view.clearCache(true);
				view.clearHistory();
				view.getSettings().setLoadWithOverviewMode(true);
				view.getSettings().setUseWideViewPort(true);
				view.loadUrl(url);
			} else {
				Toast.makeText(WebBrowserPrescActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
				exitPage();
			}
			return true;
		}
	};

	public WebChromeClient chromeClient = new WebChromeClient() {

		// newProgress runs from 0 to 100; onPageStarted shows the bar and onPageFinished hides it
		// again.
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public View getVideoLoadingProgressView() {
			FrameLayout frameLayout = new FrameLayout(WebBrowserPrescActivity.this);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			toggleOrientation(WebBrowserPrescActivity.this);
			// Only one full-screen view is attached at a time; a second request is refused at once
			// through its own callback.
			if (customView != null)
				callback.onCustomViewHidden();
			else {
				getWindow().getDecorView();
				FrameLayout decor = (FrameLayout) getWindow().getDecorView();
				// The black TouchBlockingFrameLayout sits over the whole decor view and consumes
				// touches, so taps do not fall through to the WebView beneath.
				fullscreenContainer = new TouchBlockingFrameLayout(WebBrowserPrescActivity.this);
				fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
				decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
				customView = view;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				customViewCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			toggleOrientation(WebBrowserPrescActivity.this);
			if (customView == null)
				return;
			// The mask limits the change to the fullscreen bit and the value has that bit cleared,
			// so full-screen mode ends while other window flags stay as they are.
			getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			decor.removeView(fullscreenContainer);
			fullscreenContainer = null;
			customView = null;
			// Uses the callback stored by onShowCustomView to tell the WebView its custom view is
			// gone.
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * getstatus is called from page script on a WebView background thread, so all view changes are
	 * posted with runOnUiThread. The bar is hidden first and each case may show it again; an
	 * unknown status leaves it hidden. Example: status "3", role "1", hasWesternDoctorRole set and
	 * hasReviewerRole clear gives one "重开处方" button tagged "3"; the same with role "2" and
	 * hasChineseDoctorRole gives tag "4".
	 */
	public class PrescriptionJsBridge {
		@JavascriptInterface
		public void getstatus(String role, final String status) {
			Logger.traceEvent(role + "," + status);
			runOnUiThread(new Runnable() {
				public void run() {
					bottomBar.setVisibility(View.GONE);
					switch (status) {
						case "0":
							if (!hasReviewerRole) {
								bottomBar.setVisibility(View.VISIBLE);
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.VISIBLE);
								MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "发送处方");
								rightButton.setTag("5");
							}
							break;
						case "1":
							// Status "1" is the only case with two buttons: reviewers get "驳回" on
							// the left and "通过" tagged "1" on the right, everyone else gets "作废"
							// tagged "2".
							if (hasReviewerRole) {
								bottomBar.setVisibility(View.VISIBLE);
								leftButton.setVisibility(View.VISIBLE);
								rightButton.setVisibility(View.VISIBLE);

								leftButton.setBackgroundResource(R.drawable.bg_btntheme_ho_selector);
								leftButton.setTextColor(WebBrowserPrescActivity.this.getColorStateList(R.drawable.bg_btntext_ho_selector));
								leftButton.setText("驳回");

								MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "通过");
								rightButton.setTag("1");
							} else {
								bottomBar.setVisibility(View.VISIBLE);
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.VISIBLE);
								MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "作废");
								rightButton.setTag("2");
							}
							break;
						case "2":
							if (!hasReviewerRole) {
								bottomBar.setVisibility(View.VISIBLE);
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.VISIBLE);
								MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "作废");
								rightButton.setTag("2");
							}
							break;
						case "3":
							if (!hasReviewerRole) {
								if (hasWesternDoctorRole && role.equals("1")) {
									bottomBar.setVisibility(View.VISIBLE);
									leftButton.setVisibility(View.GONE);
									rightButton.setVisibility(View.VISIBLE);
									MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "重开处方");
									rightButton.setTag("3");
								} else if (hasChineseDoctorRole && role.equals("2")) {
									bottomBar.setVisibility(View.VISIBLE);
									leftButton.setVisibility(View.GONE);
									rightButton.setVisibility(View.VISIBLE);
									MediaSessionCompat.stylePrimaryButton(WebBrowserPrescActivity.this, rightButton, "重开处方");
									rightButton.setTag("4");
								}
							}
							break;
						case "4":
						case "6":
						case "5":
							bottomBar.setVisibility(View.GONE);
							break;
					}
				}
			});
		}
	}

	/**
	 * Flips the requested orientation from the current configuration: portrait requests landscape
	 * and anything else requests portrait. Both full-screen show and hide call it, so entering and
	 * leaving turn the screen one way and back.
	 */
	public static void toggleOrientation(WebBrowserPrescActivity activity) {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeButton = (ImageView) findViewById(R.id.svu_imgbtn_close);
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.svu_titlebar_title);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		titleView.setText("处方笺");
		presId = getIntent().getStringExtra("extra.presid");
		ocrecId = getIntent().getStringExtra("extra.ocrecid");
		roleJump = getIntent().getIntExtra("extra.roleJump", 0);
		createOriginal = getIntent().getStringExtra("createOriginal");

		String url = null;
		try {
			// The authorization and login id are URL-encoded as UTF-8, while presId is appended as
			// it is.
			url = getResources().getString(R.string.htmlUrl) + "/docprescription.html?authorization=" + URLEncoder.encode(AppSettings.getAuthorization(this), "utf-8") + "&authLoginId=" + URLEncoder.encode(AppSettings.getAuthLoginId(this), "utf-8") + "&preId=" + presId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		webView = (WebView) findViewById(R.id.browserWebview);
		progressBar = (ProgressBar) findViewById(R.id.browser_title_progress);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		bottomBar = findViewById(R.id.ll_bottom);

		// A user with several roles can get several flags; ids other than 24, 25 and 26 are
		// ignored. MApplication.userInfo must already hold the login data here.
		for (LoginUserInfo.DataBean.DocRolesBean docRole : MApplication.userInfo.getData().getDocRoles()) {
			int role = docRole.getDoctorroleId();
			if (role == 24)
				hasWesternDoctorRole = true;
			else if (role == 25)
				hasChineseDoctorRole = true;
			else if (role == 26)
				hasReviewerRole = true;
		}

		// the page url carries the authorization token, so only the prescription id is logged
		Logger.traceEvent("initView:" + presId);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webView.setInitialScale(100);
		webView.getSettings().setLoadWithOverviewMode(true);//？？缩放至屏幕的大小
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Pages loaded over HTTPS may not pull in plain HTTP resources.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//不加载http混合内容
		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(chromeClient);
		webView.clearHistory();
		// "prescription" is the object name page script uses to reach getstatus; it is registered
		// before loadUrl so it exists when the page first runs.
		webView.addJavascriptInterface(new PrescriptionJsBridge(), "prescription");//JS和java进行交互
		// With no network at launch a toast is shown and the page closes through exitPage without
		// loading anything.
		if (MediaSessionCompat.isNetworkConnected(WebBrowserPrescActivity.this)) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadUrl(url);
		} else {
			Toast.makeText(WebBrowserPrescActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
			exitPage();
		}

	}

	/**
	 * Blanks the WebView before finishing with RESULT_OK; any exception is only printed, and the
	 * activity then stays open.
	 */
	public final void exitPage() {
		try {
			webView.clearHistory();
			webView.loadUrl("about:blank");
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For request code 100 with RESULT_OK, proStatus 0, which is also the default when the extra
	 * is absent, reloads the page so the bridge reports a fresh status; any other value closes
	 * this page with RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int proStatus = data.getIntExtra("proStatus", 0);

			if (proStatus == 0) {
				webView.reload();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Within this class every finish call is preceded by setResult(RESULT_OK): back, the close
		// button, exitPage and onActivityResult.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_webrowserhttppresc;
	}

	public void onClick(View view) {
		// The bridge shows the left button only for status "1" with the reviewer flag, where it
		// reads "驳回"; it sends the verify request with 1, while confirming "通过" sends 2.
		if (view.getId() == R.id.btn_left) {
			MediaSessionCompat.requestVerifyStatus(this, new VerifyStatusCallback(this, 1, presId));
		} else {
			// The right button's action comes from the tag set by the most recent getstatus call.
			String v = (String) rightButton.getTag();
			switch (v) {
				case "1"://审核通过
					ConfirmDialog dialog = new ConfirmDialog(this) {
						@Override
						public void onCancel() {
							dismiss();
						}

						@Override
						public void onConfirm() {
							dismiss();
							MediaSessionCompat.requestVerifyStatus(WebBrowserPrescActivity.this, new VerifyStatusCallback(WebBrowserPrescActivity.this, 2, presId));
						}
					};
					dialog.setCancelable(false);
					dialog.messageView.setText("确定通过该处方吗？将进行电子签名生效");
					dialog.show();
					break;
				case "2"://作废处方
					ConfirmDialog dialogWaste = new ConfirmDialog(this) {
						@Override
						public void onCancel() {
							dismiss();
						}

						@Override
						public void onConfirm() {
							dismiss();
							String ordNo = presId;

							// The prescription id is added to the cancel URL through addUri and
							// sent as a PUT; PresNoCallback receives the same id.
							ParamsBuild params = new ParamsBuild(WebBrowserPrescActivity.this, ApiUrls.cancelPrescriptionUrl);
							params.addUri(ordNo);
							RequestUtils.getInstance(WebBrowserPrescActivity.this).put(params, new PresNoCallback(WebBrowserPrescActivity.this, PresNoBean.class, WebBrowserPrescActivity.this, ordNo));
						}
					};
					dialogWaste.setCancelable(false);
					dialogWaste.messageView.setText("作废后不可恢复，您确定作废当前处方吗？");
					dialogWaste.show();
					break;
				case "3":
					// Tags "3" and "4" pass the same ocrecId and roleJump values and differ only
					// in the Flutter route opened.
					Map<String, Object> parmasW = new HashMap<>();
					parmasW.put("ocrecId", ocrecId);
					parmasW.put("roleJump", roleJump);
					FlutterMainActivity.startFlutter(this, "/westemMedicineTab", parmasW);
					break;
				case "4":
					Map<String, Object> parmasC = new HashMap<>();
					parmasC.put("ocrecId", ocrecId);
					parmasC.put("roleJump", roleJump);
					FlutterMainActivity.startFlutter(this, "/chineseMedicineTab", parmasC);
					break;
				case "5"://发送处方
					ConfirmDialog dialogSend = new ConfirmDialog(this) {
						@Override
						public void onCancel() {
							dismiss();
						}

						@Override
						public void onConfirm() {
							dismiss();
							// Sent as a PUT with prescrRecId and createOriginal as string
							// parameters; createOriginal comes straight from the intent extra of
							// that name.
							ParamsBuild params = new ParamsBuild(WebBrowserPrescActivity.this, ApiUrls.sendCprescrRecUrl);
							params.addStr("prescrRecId", presId);
							params.addStr("createOriginal", createOriginal);
							RequestUtils.getInstance(WebBrowserPrescActivity.this).put(params, new SendPresCallBack(WebBrowserPrescActivity.this, ReturnBase.class, WebBrowserPrescActivity.this));
						}
					};
					dialogSend.setCancelable(false);
					dialogSend.messageView.setText("请确认处方笺内容，确定后将进行电子签名，发送至药师处进行审核");
					dialogSend.show();
					break;
			}
		}
	}

	/**
	 * Host for full-screen video: it paints a black background, and onTouchEvent returns true so
	 * any touch its children leave unhandled is consumed here instead of reaching views underneath
	 * in the decor view.
	 */
	public static class TouchBlockingFrameLayout extends FrameLayout {

		public TouchBlockingFrameLayout(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}

	}
}
