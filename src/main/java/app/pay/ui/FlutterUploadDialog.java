/*
 * Prompt shown after a successful pay-code payment, asking whether to upload records. Confirming
 * opens the Flutter /medicalRecords route with the record id, the service type, and queryType and
 * showAddBtn both set to 1. Either choice dismisses the dialog and then finishes the pay-code
 * activity.
 */
package app.pay.ui;

import android.content.Context;

import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.doctor.client.common.dialog.ConfirmDialog;

import java.util.HashMap;

/**
 * 是否录入病历
 */
public class FlutterUploadDialog extends ConfirmDialog {
    public final PayCodeStatusCallback owner;

    public FlutterUploadDialog(PayCodeStatusCallback owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        HashMap<String, Object> params = new HashMap<>();
        params.put("recId", owner.activity.recId);
        params.put("queryType", 1);
        params.put("serviceTypeId", owner.activity.serviceTypeId);
        params.put("showAddBtn", 1);

        FlutterMainActivity.startFlutter(owner.activity,"/medicalRecords",params);

        owner.activity.finish();
    }

    @Override
    public void onCancelClick() {
        dismiss();
        owner.activity.finish();
    }
}
