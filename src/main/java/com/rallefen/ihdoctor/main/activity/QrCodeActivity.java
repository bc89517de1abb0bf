/*
 * Shows the doctor's QR code card and shares it as an image. onCreate binds two sets of views, the
 * on-screen card and a second card inside shareImageLayout that is rendered for sharing. It then
 * sets up the title bar and requests the QR data through a QrCodeCallback that targets this
 * activity. Tapping share draws shareImageLayout into a bitmap and hands it to ShareDialog with
 * docName, docJob, docDept and the signed-in user's doc id.
 */
package com.rallefen.ihdoctor.main.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.main.bean.DocQrCodeBean;

import app.doctor.base.BaseActivity;
import app.doctor.core.common.dialog.ShareDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.ImageLoader;
import app.login.callback.QrCodeCallback;

/**
 * 二维码
 */
public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
  public ImageView backButton;
  public TextView titleText;
  public TextView shareButton;
  public RImageView headImage;
  public TextView nameText;
  public TextView jobText;
  public TextView deptText;
  public TextView orgText;
  public ImageView qrCodeImage;
  public RImageView shareHeadImage;
  public TextView shareNameText;
  public TextView shareJobText;
  public TextView shareDeptText;
  public TextView shareOrgText;
  public ImageView qrCodeImageShare;
  public LinearLayout shareImageLayout;

  public ImageLoader qrHelper;
  public int screenWidth;

  /**
   * Read only when sharing; they stay null unless assigned before the share tap.
   */
  public String docName;
  public String docJob;
  public String docDept;

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_qrcode;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleText = findViewById(R.id.tv_titlebar_title);
    shareButton = findViewById(R.id.tv_titlebar_right);
    headImage = findViewById(R.id.iv_head);
    nameText = findViewById(R.id.tv_name);
    jobText = findViewById(R.id.tv_job);
    deptText = findViewById(R.id.tv_dept);
    orgText = findViewById(R.id.tv_org);
    qrCodeImage = findViewById(R.id.iv_qrcode);

    shareHeadImage = findViewById(R.id.iv_headimg);
    shareNameText = findViewById(R.id.tv_nameimg);
    shareJobText = findViewById(R.id.tv_jobimg);
    shareDeptText = findViewById(R.id.tv_deptimg);
    shareOrgText = findViewById(R.id.tv_orgimg);
    qrCodeImageShare = findViewById(R.id.iv_qrcodeimg);
    shareImageLayout = findViewById(R.id.layout_shareimg);

    backButton = findViewById(R.id.iv_titlebar_back);
    // The title-bar back arrow and the system back key both just finish this activity.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleText.setText("我的二维码");
    shareButton.setVisibility(View.VISIBLE);
    shareButton.setText("分享");
    // onClick tells this button apart by its id, tv_titlebar_right.
    shareButton.setOnClickListener(this);

    qrHelper = new ImageLoader(this, 1);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;

    ParamsBuild params = new ParamsBuild(this, ApiUrls.qrDoctorUrl);
    RequestUtils.getInstance(this).get(params, new QrCodeCallback(this, DocQrCodeBean.class, this));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_titlebar_right:
        // shareImageLayout must already be laid out, since Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap mBitmap = Bitmap.createBitmap(shareImageLayout.getWidth(),
            shareImageLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // Draws the share views as they are at tap time, so the image holds whatever data they
        // have been given by then.
        shareImageLayout.draw(canvas);

        ShareDialog share = new ShareDialog(this, mBitmap, docName, docJob, docDept,
            MApplication.userInfo.getData().getDocId());
        share.show();
        break;
    }
  }
}
