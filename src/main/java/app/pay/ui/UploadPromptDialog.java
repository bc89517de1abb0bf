/*
 * Prompt shown after a successful payment on the pay screen, asking whether to upload records.
 * Confirming launches UploadBlzlActivity on the /medicalRecords route. It passes the record id,
 * the service type from payInfo, and queryType and showAddBtn both set to 1. Both buttons dismiss
 * the dialog and finish the pay activity.
 */
package app.pay.ui;

import android.content.Context;

import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import app.doctor.client.common.dialog.ConfirmDialog;

import java.util.HashMap;

/**
 * 是否录入病历
 */
public class UploadPromptDialog extends ConfirmDialog {
    public final PayStatusCallback owner;

    public UploadPromptDialog(PayStatusCallback owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        HashMap<String, Object> params = new HashMap<>();
        params.put("recId", owner.activity.recId);
        params.put("queryType", 1);
        // payInfo must already be set on the activity, as ConPayInfoCallback does on success,
        // before confirm is clicked.
        params.put("serviceTypeId", owner.activity.payInfo.getServiceTypeId());
        params.put("showAddBtn", 1);

        UploadBlzlActivity.launchUploadBlzl(owner.activity, "/medicalRecords",params);

        owner.activity.finish();
    }

    @Override
    public void onCancelClick() {
        dismiss();
        owner.activity.finish();
    }
}
