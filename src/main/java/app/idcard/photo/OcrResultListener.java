/*
 * Receives the OCR SDK's result for a licence image and asks the user to confirm it. The
 * words_result section supplies the company name and social credit code, and the certificate
 * number is used instead when the credit code reads "无" (none). A non-cancelable dialog shows both
 * values; confirming hands them to DialogConfirmListener to fill the form, cancelling applies
 * nothing. Both callbacks close the progress dialog first, and any error is shown as a toast.
 */
package app.idcard.photo;

import android.util.Log;
import android.widget.Toast;

import app.dialog.CustomDialog;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrResultListener implements OnResultListener<OcrResponseResult> {

    public final CompanyDataAuthActivity activity;

    public OcrResultListener(CompanyDataAuthActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(OcrResponseResult result) {

        activity.progressDialog.cancel();

        try {

            // getJSONObject throws if words_result or any field read below is absent, which lands
            // in the JSONException handler.
            JSONObject obj = new JSONObject(result.getJsonRes()).getJSONObject("words_result");

            String corpName = obj.getJSONObject("单位名称").getString("words");
            String creditcode = obj.getJSONObject("社会信用代码").getString("words");

            // fall back to the certificate number when there is no credit code
            if (creditcode.equals("无")) {
                creditcode = obj.getJSONObject("证件编号").getString("words");
            }
            // Final copies are passed to the dialog and its confirm listener.
            final String finalCorpName = corpName;
            final String finalCreditcode = creditcode;

            CustomDialog dialog = new CustomDialog(activity);

            // Not cancelable, so the dialog closes only through its cancel or confirm button.
            dialog.setCancelable(false);
            dialog.titleText = "请确认以下识别信息是否正确";
            dialog.messageText = "企业名称:\n" + finalCorpName + "\n\n统一社会信用代码:\n" + finalCreditcode;

            CustomDialog.CancelListener cancelListener = new DialogCancelListener(this);

            dialog.cancelText = "取消";
            dialog.cancelListener = cancelListener;

            CustomDialog.ConfirmListener confirmListener = new DialogConfirmListener(this, finalCorpName, finalCreditcode);

            dialog.confirmText = "确认";
            dialog.confirmListener = confirmListener;
            dialog.show();
        } catch (JSONException e) {

            Log.e("wk", "JSONException==" + e.toString());

            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(OCRError error) {

        activity.progressDialog.cancel();

        // SDK errors are logged and their message shown; the form is left unchanged.
        Log.e("wk", "OCRError==" + error.getMessage());

        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
