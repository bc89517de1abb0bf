/*
 * Extends the base liveness capture screen. It reads the request type and, for type 2, a company
 * model from the launching intent, then reacts to the capture result. On success it takes the
 * image stored under bestImage0, re-encodes it as JPEG and shrinks it when the JPEG is over 100
 * KB. It then stores the new base64 in IdCardData.picData and passes it, with the type and company
 * model, to ConfirmLivingPhotoActivity. The three timeout statuses show a toast and close the
 * screen.
 */
package com.tellafen.identity.wk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.tellafen.identity.model.CorpInfoModel;

import app.identity.core.support.common.IdCardData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别活体采集界面
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    /**
     * 意图的类型
     */
    public int intentType;

    /**
     * 意图传递的企业信息（仅当IntentType=2时有效）
     */
    public CorpInfoModel corpInfo;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, so only an explicit 2 turns on the company branch here and in
        // onLivenessCompletion.
        intentType = getIntent().getIntExtra("ITT_TYPE", 0);

        if (intentType == 2) {
            corpInfo = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // The base class handles the result first; the success branch also needs its mIsCompletion
        // flag, so a status of OK alone does not forward the photo.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            String base64 = "";
            // Scans every entry for the bestImage0 key; if that key is absent, base64 keeps its
            // empty default.
            for (Map.Entry<String, String> entry : base64ImageMap.entrySet()) {
                if (entry.getKey().equals("bestImage0")) {
                    base64 = entry.getValue();
                }
            }
            Bitmap b = MediaSessionCompat.base64ToBitmap(base64);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The JPEG at quality 100 is built only to measure its size in bytes for the check
            // below.
            b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            double kb = bytes.length / 1024.0;
            // 超过100KB时按面积比例缩小图片
            if (kb > 100.0) {
                // Dividing both sides by sqrt(scale) divides the area by scale. For example, at
                // 400 KB scale is 4, so each side is halved and the pixel count drops to a
                // quarter, aiming near 100 KB.
                double scale = kb / 100.0;
                b = MediaSessionCompat.scaleBitmap(b, b.getWidth() / Math.sqrt(scale),
                        b.getHeight() / Math.sqrt(scale));
            }

            base64 = MediaSessionCompat.bitmapToBase64(b);
            IdCardData.picData = base64;

            Intent intent = new Intent(this, ConfirmLivingPhotoActivity.class);
            intent.putExtra("livingPhoto", base64);
            intent.putExtra("ITT_TYPE", intentType);
            if (intentType == 2) {
                intent.putExtra("ITT_MODEL", corpInfo);
            }
            startActivity(intent);
            // Finishing after starting the confirmation screen keeps this capture screen out of
            // the back stack.
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
