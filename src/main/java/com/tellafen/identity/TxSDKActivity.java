/*
 * Runs identity-card capture and recognition for this screen. onCreate reads the launch extras,
 * starts the card engine in engineApi, and wires a spinner that sets engineId and scanMode, plus a
 * button that opens one of three capture screens. When bd is true, a camera capture with request
 * code 1999 sends the front image to OCR.recognizeIDCard with an IdCardResultListener. Otherwise
 * the engine's CaptureActivity or TRCardScan returns a CardInfo; a TRCardScan photo result is
 * saved as a JPEG, parsed into fields and forwarded to OCRMessageActivity. engineApi must stay
 * alive from onCreate until onDestroy, which releases it.
 */
package com.tellafen.identity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.tellafen.identity.model.CorpInfoModel;
import com.idcard.CardInfo;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.AgreementClickListener;
import app.CheckBoxToggleListener;
import app.EngineSetupRetry;
import app.IdCardResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public class TxSDKActivity extends BaseActivity {
	// 引擎对应类型字符串
	public static final String[] engineTypeNames = new String[] { "身份证拍照", "身份证扫描", "社保卡", };
	/**
	 * Keeps TUNCERTAIN until onItemSelected runs; the hideConfirm path in onCreate passes the
	 * current value to TR_SetSupportEngine.
	 */
	public TengineID engineId = TengineID.TUNCERTAIN; // 引擎id
	/**
	 * Set to true only for the "身份证扫描" label; together with TIDCARD2 it makes the button open
	 * CaptureActivity instead of TRCardScan.
	 */
	public Boolean scanMode = Boolean.FALSE;
	public CheckBox agree;
	public LinearLayout agreeNode;
	public TextView msg;
	public TextView link;
	public ArrayAdapter engineAdapter;

	/**
	 * These two are static, so a value set by an earlier instance survives: onCreate fills each
	 * from the intent only while it is empty, then falls back to string resources.
	 */
	public static String appId = "";
	public static String appMacKey = "";

	public Spinner engineSpinner;
	public TRECAPIImpl engineApi;
	public ProgressDialog progressDialog;
	public String headImagePath;// 拍摄图片存储路径

	/**
	 * Static and overwritten from the "type" and "telno" extras on every onCreate; this class does
	 * not read them again.
	 */
	public static String certType = "";
	public static String telNo = "";

	/**
	 * Taken from the "idcardPic" extra and forwarded unchanged to OCRMessageActivity.
	 */
	public String idCardPicPath;// 身份证照片

	/**
	 * Both are overwritten in onCreate from extras, so they can become null, and are passed on as
	 * "realName" and "realIdcard".
	 */
	public String realName = "";// 真实姓名
	public String realIdcard = "";// 身份证号

	public String hideConfirm;

	public boolean bd = false;

	public LinearLayout buju = null;

	/**
	 * Filled and forwarded only when type is 2.
	 */
	public CorpInfoModel modelLocal;

	/**
	 * Read from "ITT_TYPE" with a default of 0; the value 2 attaches modelLocal to both the
	 * incoming and the outgoing intent.
	 */
	public int type;

	/**
	 * 取识别结果文字，结果为空时返回空串
	 */
	public static String getWordText(TxSDKActivity activity, Word word) {
		// activity is only null-checked: a null activity throws NullPointerException even when
		// word is null.
		Objects.requireNonNull(activity);
		return word == null ? "" : word.getWords();
	}

	/**
	 * Reuses one dialog per activity. Theme and flags apply only when the dialog is first built,
	 * so later themeResId values are ignored; a value of 0 or less uses the default theme. An
	 * empty title leaves any earlier title in place.
	 */
	public final void showProgress(String title, String msg, int themeResId) {
		if (progressDialog == null) {
			if (themeResId > 0) {
				progressDialog = new ProgressDialog(TxSDKActivity.this, themeResId);
			} else {
				progressDialog = new ProgressDialog(TxSDKActivity.this);
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Hides the title bar and is set before the first show(), which a window feature
			// request needs.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
		}
		if (!TextUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Dismisses the startup progress dialog, then picks the camera capture or TRCardScan with
	 * request code 0; the button is re-enabled only on the TRCardScan branch.
	 */
	public final void startCardScan() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (bd) {

			startCameraCapture();
		} else {
			// 集成超视
			Button buttonIDCard = (Button) this.findViewById(IdRes.BtIDCARD);
			buttonIDCard.setEnabled(true);
			TRCardScan.SetEngineType(engineId);
			TRCardScan.isOpenProgress = true;
			TRCardScan.ShowCopyRightTxt = "";
			Intent i = new Intent(TxSDKActivity.this, TRCardScan.class);
			// The engine started in onCreate goes along as an extra for the scan screen.
			i.putExtra("engine", engineApi);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * 拍摄身份证正面
	 */
	public final void startCameraCapture() {
		// 照片的存储路径
		String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hebtx/identity";
		// mkdirs runs only when the folder is missing; its result is not checked.
		File file = new File(imgPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Kept in a field because the camera result carries only contentType, and onActivityResult
		// reads this path to build IDCardParams; the file name looks like
		// "<dir>/1700000000000idcardHead.jpg".
		headImagePath = imgPath + "/" + System.currentTimeMillis() + "idcardHead.jpg";
		Intent intent = new Intent(TxSDKActivity.this, CameraActivity.class);
		intent.putExtra("outputFilePath", headImagePath);
		// 身份证正面识别的contentType是IDCardFront
		intent.putExtra("contentType", "IDCardFront");
		// 本地质量控制开关
		intent.putExtra("nativeEnable", true);
		// 本地质量控制是否手动
		intent.putExtra("nativeEnableManual", "1".equals(getString(StringResources.identity_ocr_auto)));
		// 1999 is the request code onActivityResult checks for the camera path; nativeEnableManual
		// is true only when identity_ocr_auto equals "1".
		startActivityForResult(intent, 1999);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// The camera branch is tested first and returns after starting OCR, so the engine result
		// handling below never sees a 1999 result that carries "IDCardFront".
		super.onActivityResult(reqCode, resCode, data);
		// 成功采集图像
		if (reqCode == 1999 && resCode == Activity.RESULT_OK && data != null) {
			// 身份证正反面判断
			String contentType = data.getStringExtra("contentType");
			if (!TextUtils.isEmpty(contentType)) {
				if ("IDCardFront".equals(contentType)) {
					String filePath = headImagePath;

					ImageView imageViewHead = (ImageView) this.findViewById(IdRes.imageViewHead);
					TextView textViewRetult = (TextView) this.findViewById(IdRes.textViewResult);
					TextView tishi = (TextView) this.findViewById(IdRes.tishi);

					IDCardParams param = new IDCardParams();
					param.setImageFile(new File(filePath));
					// 设置身份证正反面
					param.setIdCardSide("front");
					// 设置方向检测
					param.setDetectDirection(true);
					// 设置图像压缩质量0-100
					param.setImageQuality(20);
					// The dialog stays up while recognizeIDCard works; the listener it is handed
					// is what reacts to the result.
					showProgress("", "OCR识别中...", -1);
					OCR.getInstance(TxSDKActivity.this).recognizeIDCard(param,
							new IdCardResultListener(TxSDKActivity.this, tishi));
					return;
				} else if ("IDCardBack".equals(contentType)) {
					// 身份证反面不做识别
				}
			}
		}

		// 集成超视
		ImageView header = (ImageView) this.findViewById(IdRes.imageViewHead);
		TextView textView = (TextView) this.findViewById(IdRes.textViewResult);
		TextView tishi = (TextView) this.findViewById(IdRes.tishi);

		// A missing intent, such as from a cancelled capture, ends handling here before any result
		// code is checked.
		if (data == null)
			return;

		String info = "";
		CardInfo cardinfo = (CardInfo) (data.getSerializableExtra("cardinfo"));
		// From here the result code alone picks the branch; reqCode is not compared.
		if (resCode == CaptureActivity.RESULT_SCAN_BANK_OK) {
			// The thumbnail is shown only for the bank engine; its text result is shown either
			// way.
			if (CaptureActivity.tengineID == TengineID.TIDBANK) {
				Bitmap bm = CaptureActivity.SmallBitmap;
				Bitmap bmBigPic = CaptureActivity.TakeBitmap;
				header.setImageBitmap(bm);
			}
			info = cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				info += "error=" + cardinfo.GetError();
			}
			textView.setText("银行卡扫描结果\n" + info);
		} else if (resCode == CaptureActivity.RESULT_SCAN_IDCAD_OK) {
			Bitmap bm = CaptureActivity.SmallBitmap;
			Bitmap bmBigPic = CaptureActivity.TakeBitmap;
			header.setImageBitmap(bm);
			info = cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				info += "error=" + cardinfo.GetError();
			}
			textView.setText("身份证扫描结果\n" + info);
		} else if (resCode == CaptureActivity.RESULT_SCAN_CANCLE) {
			textView.setText("扫描点击返回或者引擎过期\n");
			header.setImageBitmap(null);
		} else if (resCode == TRCardScan.RESULT_GET_CARD_OK) {
			Bitmap bm = TRCardScan.HeadImgBitmap;
			Bitmap bmBigPic = TRCardScan.TakeBitmap;
			header.setImageBitmap(bm);
			// 检测SD卡可读性
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getBaseContext(), "请开启读写SD卡权限", Toast.LENGTH_SHORT).show();
				return;
			}
			// 照片的存储路径
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hebtx/identity";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 图片名称 时间戳
			String takeImgPathBigPic = "";

			// A write failure is logged and takeimg goes on empty instead of the unwritten path.
			FileOutputStream bos = null;
			try {
				takeImgPathBigPic = path + "/" + System.currentTimeMillis() + "idcardHead.jpg";
				File f = new File(takeImgPathBigPic);

				bos = new FileOutputStream(f);
				// Writes the full photo as a JPEG at quality 100.
				bmBigPic.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				takeImgPathBigPic = "";
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception ignored) {
					}
				}
			}

			info = "拍照识别结果\n" + cardinfo.getAllinfo();
			if (cardinfo.GetError() != null) {
				info += "error=" + cardinfo.GetError();
			}
			try {

				Intent intent = new Intent(TxSDKActivity.this, OCRMessageActivity.class);

				// Each field is the text between its label and the next label, so the order 姓名,
				// 性别, 民族, 出生, 地址, 号码, 签发 is assumed. For example, "姓名: AB\r\n性别" gives ": AB\r\n",
				// loses its spaces, then keeps what follows ':' and drops the regex "\r\n" to
				// yield "AB". A missing label makes indexOf return -1, and the exception goes to
				// the catch below.
				String name = info.substring(info.indexOf("姓名") + 2, info.indexOf("性别")).replace(" ", "");
				name = name.substring(name.indexOf(":") + 1).replaceAll("\\r\\n", "");

				String num = info.substring(info.indexOf("号码") + 2, info.indexOf("签发")).replace(" ", "");
				num = num.substring(num.indexOf(":") + 1).replaceAll("\\r\\n", "");

				String address = info.substring(info.indexOf("地址") + 2, info.indexOf("号码")).replace(" ", "");
				address = address.substring(address.indexOf(":") + 1).replaceAll("\\r\\n", "");

				String xingbie = info.substring(info.indexOf("性别") + 2, info.indexOf("民族")).replace(" ", "");
				xingbie = xingbie.substring(xingbie.indexOf(":") + 1).replaceAll("\\r\\n", "");

				String minzu = info.substring(info.indexOf("民族") + 2, info.indexOf("出生")).replace(" ", "");
				minzu = minzu.substring(minzu.indexOf(":") + 1).replaceAll("\\r\\n", "");

				String birth = info.substring(info.indexOf("出生") + 2, info.indexOf("地址")).replace(" ", "");
				birth = birth.substring(birth.indexOf(":") + 1).replaceAll("\\r\\n", "");

				// An empty name or number asks for a retake and starts nothing.
				if (name.replace(" ", "").equals("") || num.replace(" ", "").equals("")) {
					tishi.setText("请重新拍摄身份证正面");
				} else {
					intent.putExtra("name", name);
					intent.putExtra("num", num);
					intent.putExtra("cardhead", MediaSessionCompat.bitmapToBase64(bm));
					intent.putExtra("address", address);
					intent.putExtra("sex", xingbie);
					intent.putExtra("nation", minzu);
					intent.putExtra("birth", birth);
					intent.putExtra("takeimg", takeImgPathBigPic);
					intent.putExtra("idcardPic", idCardPicPath);
					intent.putExtra("bd", bd);
					intent.putExtra("realName", realName);
					intent.putExtra("realIdcard", realIdcard);
					intent.putExtra("ITT_TYPE", type);
					// 对公类型附带对公信息
					if (type == 2)
						intent.putExtra("ITT_MODEL", modelLocal);
					startActivity(intent);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			textView.setText(info);
		} else if (resCode == TRCardScan.RESULT_GET_CARD_CANCLE) {
			textView.setText("拍照点击返回或者引擎过期\n");
			header.setImageBitmap(null);
		} else {
			// Any other result code, including a plain cancel with data present, only shows the
			// retake prompt.
			tishi.setText("请拍摄身份证正面");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.identity_start_activity);
		// 初始化
		engineApi = new TRECAPIImpl();

		buju = (LinearLayout) findViewById(IdRes.buju);

		Intent t = this.getIntent();
		type = t.getIntExtra("ITT_TYPE", 0);
		if (type == 2)
			modelLocal = (CorpInfoModel) t.getSerializableExtra("ITT_MODEL");// 对公信息
		// 是否使用纯OCR
		bd = t.getBooleanExtra("bd", false);
		// 全局OCR类型开关
		String baiduOcrType = getString(StringResources.identity_ocr_type);
		// 启用百度OCR
		if ("1".equals(baiduOcrType)) {
			bd = true;
		}
		// 证书类型
		certType = t.getStringExtra("type");
		telNo = t.getStringExtra("telno");

		if (TextUtils.isEmpty(appMacKey))
			appMacKey = t.getStringExtra("interface_appMacKey");
		if (TextUtils.isEmpty(appId))
			appId = t.getStringExtra("interface_appID");

		// 如果未经过配置，采用程序内默认配置
		if (TextUtils.isEmpty(appMacKey)) {
			appMacKey = getString(StringResources.interface_appMacKey);
		}
		if (TextUtils.isEmpty(appId)) {
			appId = getString(StringResources.interface_appID);
		}

		realName = t.getStringExtra("realName");
		realIdcard = t.getStringExtra("realIdcard");

		buju.setVisibility(View.VISIBLE);

		String[] mPermissionList = new String[] { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		requestPermissions(mPermissionList, 1);

		engineApi.TR_GetEngineTimeKey();

		TStatus ret = TStatus.TR_FAIL;
		// TR_TIME_OUT and TR_FAIL each show a toast; setup then continues with any status.
		ret = engineApi.TR_StartUP(this, engineApi.TR_GetEngineTimeKey());

		if (ret == TStatus.TR_TIME_OUT) {
			Toast.makeText(getBaseContext(), "引擎过期", Toast.LENGTH_SHORT).show();
		} else if (ret == TStatus.TR_FAIL) {
			Toast.makeText(getBaseContext(), "引擎初始化失败", Toast.LENGTH_SHORT).show();
		}
		TextView textView = (TextView) this.findViewById(IdRes.textViewResult);
		textView.setText(engineApi.TR_GetVersion() + "\n" + engineApi.TR_GetUseTimeString());

		Button buttonIDCard = (Button) this.findViewById(IdRes.BtIDCARD);
		// Kept disabled until the hideConfirm check below decides whether the user must press it.
		buttonIDCard.setEnabled(false);
		buttonIDCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 签署授权协议书
				if (agreeNode.getVisibility() == View.VISIBLE) {
					if (!agree.isChecked()) {
						MediaSessionCompat.showIdentityToast(getApplicationContext(), "请先阅读并同意协议");
						return;
					}
				}

				if (bd) {
					startCameraCapture();
				} else {
					// 版权设置
					if (engineId == TengineID.TIDBANK
							|| (engineId == TengineID.TIDCARD2 && scanMode == true)) {
						CaptureActivity.tengineID = engineId;
						CaptureActivity.ShowCopyRightTxt = "";
						Intent i = new Intent(TxSDKActivity.this, CaptureActivity.class);
						i.putExtra("engine", engineApi);
						startActivityForResult(i, 0);
					} else {
						TRCardScan.SetEngineType(engineId);
						TRCardScan.isOpenProgress = true;
						TRCardScan.ShowCopyRightTxt = "";
						Intent i = new Intent(TxSDKActivity.this, TRCardScan.class);
						i.putExtra("engine", engineApi);
						startActivityForResult(i, 0);
					}
				}
			}
		});

		engineSpinner = (Spinner) findViewById(IdRes.SpinnerEngineType);

		engineAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, engineTypeNames);
		engineSpinner.setAdapter(engineAdapter); // 设置数据适配器

		// Spinner添加事件Listener
		engineSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String name = engineTypeNames[position];
				// scanMode is reset first so that only the "身份证扫描" branch leaves it true.
				parent.setVisibility(View.VISIBLE);
				scanMode = false;
				if (name.equals("身份证拍照")) {
					engineId = TengineID.TIDCARD2;
				} else if (name.equals("身份证扫描")) {
					engineId = TengineID.TIDCARD2;
					scanMode = true;
				} else if (name.equals("银行卡")) {
					engineId = TengineID.TIDBANK;
				} else if (name.equals("车牌")) {
					engineId = TengineID.TIDLPR;
				} else if (name.equals("驾驶证")) {
					engineId = TengineID.TIDJSZCARD;
				} else if (name.equals("行驶证")) {
					engineId = TengineID.TIDXSZCARD;
				} else if (name.equals("营业执照")) {
					engineId = TengineID.TIDBIZLIC;
				} else if (name.equals("火车票")) {
					engineId = TengineID.TIDTICKET;
				} else if (name.equals("社保卡")) {
					engineId = TengineID.TIDSSCCARD;
				} else if (name.equals("护照")) {
					engineId = TengineID.TIDPASSPORT;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		idCardPicPath = t.getStringExtra("idcardPic");

		hideConfirm = t.getStringExtra("hideConfirm");

		// 隐藏确认时直接启动识别
		if (!TextUtils.isEmpty(hideConfirm)) {
			if ("1".equals(hideConfirm)) {
				showProgress("", "OCR引擎启动中...", -1);

				ret = engineApi.TR_SetSupportEngine(engineId);
				if (ret != TStatus.TR_OK) {
					Log.e("12122", "!!!!!!!!!");
					new Handler().postDelayed(new EngineSetupRetry(TxSDKActivity.this), 100);
				} else {
					this.startCardScan();
				}
			} else {
				buttonIDCard.setEnabled(true);
			}
		} else {
			buttonIDCard.setEnabled(true);
		}

		/* 授权书 */
		String agreementUrl = getIntent().getStringExtra("agreementUrl");
		agreeNode = (LinearLayout) findViewById(IdRes.identity_agreement_ll);
		agree = (CheckBox) findViewById(IdRes.identity_agreement_cb);
		msg = (TextView) findViewById(IdRes.identity_agreement_tv);
		link = (TextView) findViewById(IdRes.identity_agreement_tv0);

		// The checkbox gate on the button applies only when an agreementUrl extra is present.
		if (!TextUtils.isEmpty(agreementUrl)) {
			agreeNode.setVisibility(View.VISIBLE);
			msg.setOnClickListener(new AgreementClickListener(TxSDKActivity.this, agreementUrl));
			link.setOnClickListener(new CheckBoxToggleListener(TxSDKActivity.this));
		} else {
			agreeNode.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {

		// 引擎回收
		engineApi.TR_ClearUP();

		super.onDestroy();
	}
}
