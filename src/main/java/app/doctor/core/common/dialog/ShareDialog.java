/*
 * Bottom-anchored dialog with three buttons: two share the bitmap to a WeChat chat or to Moments,
 * and the third only closes. Every button dismisses first. The sharing buttons then call share,
 * which builds an image message titled with the name and job and described by the department, with
 * a scaled thumbnail. It sends the message through an API created from the appId string resource.
 */
package app.doctor.core.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallefen.ihdoctor.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 把医生名片图片分享给微信好友或朋友圈。
 */
public class ShareDialog extends Dialog {
    public final Activity activity;
    public final Bitmap bitmap;
    public final String docName, docJob, docDept, docId;

    public ShareDialog(Activity activity, Bitmap bitmap, String docName, String docJob, String docDept, String docId) {
        super(activity);
        this.activity = activity;
        this.bitmap = bitmap;
        this.docName = docName;
        this.docJob = docJob;
        this.docDept = docDept;
        this.docId = docId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button("微信好友", SendMessageToWX.Req.WXSceneSession));
        root.addView(button("朋友圈", SendMessageToWX.Req.WXSceneTimeline));
        // -1 marks cancel, because the click handler calls share only when scene is 0 or more.
        root.addView(button("取消", -1));
        setContentView(root);
        // The window exists once setContentView has run, and BOTTOM gravity pins the dialog to the
        // bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private Button button(String text, final int scene) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (scene >= 0) {
                    share(scene);
                }
            }
        });
        return button;
    }

    public void share(int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.title = docName + " " + docJob;
        message.description = docDept;
        // The thumbnail is 120px wide and keeps the bitmap's aspect ratio, and Math.max guards
        // against division by zero. Example: a 600x900 bitmap gives a 120x180 thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1), true);
        message.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current milliseconds to docId gives each request its own transaction ID.
        req.transaction = "doctor" + docId + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The true argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.appId), true);
        // A false return from sendReq is reported with a toast that asks the user to check WeChat
        // is installed.
        if (!api.sendReq(req)) {
            MediaSessionCompat.showToast(activity, "分享失败，请确认已安装微信");
        }
    }
}
