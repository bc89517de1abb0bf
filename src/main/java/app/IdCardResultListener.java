/*
 * Handles the OCR SDK's ID-card recognition callback by first closing the activity's progress
 * dialog. It then either shows a prompt in resultView or forwards the recognised fields, file
 * paths and activity settings to OCRMessageActivity. The text of each field is taken from its word
 * result through TxSDKActivity.getWordText.
 */
package app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.TextView;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.tellafen.identity.OCRMessageActivity;
import com.tellafen.identity.TxSDKActivity;

import lib.common.util.text.StringUtils;

/**
 * 身份证识别监听器
 */
public class IdCardResultListener implements OnResultListener<IDCardResult> {

    /**
     * The dialog, paths and settings are read from the activity when the callback fires, so their
     * values at that moment are used rather than those at construction.
     */
    public final TxSDKActivity activity;
    public final TextView resultView;

    public IdCardResultListener(TxSDKActivity activity, TextView resultView) {
        this.activity = activity;
        this.resultView = resultView;
    }

    @Override
    public void onError(OCRError error) {
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Shows a prompt to retake the photo while online, followed by the SDK error code and
        // message, each on its own line.
        resultView.setText(StringUtils.newBuilder("请保持网络畅通时拍摄身份证正面\n")
                .append(error.getErrorCode())
                .append("\n")
                .append(error.getMessage()).toString());
    }

    @Override
    public void onResult(IDCardResult result) {
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result != null) {
            Intent intent = new Intent(activity, OCRMessageActivity.class);
            String name = TxSDKActivity.getWordText(activity, result.getName());
            String num = TxSDKActivity.getWordText(activity, result.getIdNumber());
            String address = TxSDKActivity.getWordText(activity, result.getAddress());
            String sex = TxSDKActivity.getWordText(activity, result.getGender());
            String nation = TxSDKActivity.getWordText(activity, result.getEthnic());
            String birth = TxSDKActivity.getWordText(activity, result.getBirthday());
            // Only spaces are stripped before the empty test, so a name of "  " counts as missing
            // and asks for a retake, while a tab would pass.
            if (name.replace(" ", "").equals("")
                    || num.replace(" ", "").equals("")) {  // 非法idCard过滤
                resultView.setText("请重新拍摄身份证正面");
            } else {
                // The head image is read from headImagePath and sent as Base64 in "cardhead"; the
                // same path is also passed unchanged as "takeimg".
                Bitmap bitmap = MediaSessionCompat.decodeBitmapFile(activity.headImagePath);
                intent.putExtra("name", name);
                intent.putExtra("num", num);
                intent.putExtra("cardhead", MediaSessionCompat.bitmapToBase64(bitmap));
                intent.putExtra("address", address);
                intent.putExtra("sex", sex);
                intent.putExtra("nation", nation);
                intent.putExtra("birth", birth);
                intent.putExtra("takeimg", activity.headImagePath);
                intent.putExtra("idcardPic", activity.idCardPicPath);
                intent.putExtra("bd", activity.bd);
                intent.putExtra("realName", activity.realName);
                intent.putExtra("realIdcard", activity.realIdcard);
                intent.putExtra("ITT_TYPE", activity.type);
                // The model extra is added only for type 2; every other type sends ITT_TYPE alone.
                if (activity.type == 2) {
                    intent.putExtra("ITT_MODEL", activity.modelLocal);
                }
                activity.startActivity(intent);
            }
        } else {
            // A null result only shows a prompt to photograph the card's front, and no activity is
            // started.
            resultView.setText("请拍摄身份证正面");
        }
    }
}
