/*
 * A PrescribingDialog that closes itself when an option is chosen and opens a prescription screen
 * for the chat's ocRecId. Option 1 goes through WestemMedicineTabActivity to /westemMedicineTab,
 * and option 2 goes through FlutterMainActivity to /chineseMedicineTab.
 */
package app.chat.task;

import android.content.Context;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.flutter.activity.WestemMedicineTabActivity;

import app.prescription.PrescribingDialog;

import java.util.HashMap;

public class GuideChoiceDialog extends PrescribingDialog {

    private final ChatActivity activity;

    public GuideChoiceDialog(ChatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        // The dialog is dismissed before the option is checked, so any other option value just
        // closes it.
        dismiss();
        if (option == 1) {//西药处方单
            HashMap<String, Object> info = new HashMap<>();
            // Both routes get the same two arguments, the key ocrecId and roleJump set to 1.
            info.put("ocrecId", activity.ocRecId);
            info.put("roleJump", 1);
            WestemMedicineTabActivity.launchWestemMedicineTab(activity, "/westemMedicineTab", info);
        } else if (option == 2) {//中药处方单
            HashMap<String, Object> info = new HashMap<>();
            info.put("ocrecId", activity.ocRecId);
            info.put("roleJump", 1);
            FlutterMainActivity.startFlutter(activity, "/chineseMedicineTab", info);
        }
    }
}
