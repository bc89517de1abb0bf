/*
 * Drives the guided person and company flows through the wk screens, using CorpFlowTest's helpers
 * and the same stub server on port 18080. The OCR camera, the OCR service and the liveness engine
 * all refuse in the host. idCardFront, companyForm and liveness therefore call each screen's
 * callback directly with the result the engine would have delivered. The last test recreates the
 * photo screen to check that a photo delivered after recreation still reaches the OCR step.
 */
package com.tellafen.identity.wk.activity;

import static com.tellafen.identity.corp.context.CorpFlowTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.rallefen.ihdoctor.AppDriver;
import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.wk.activity.TakeIDCardPhotoActivity.PhotoViews;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.StringResources;
import app.dialog.CustomDialog;
import app.idcard.photo.OcrResultListener;
import app.idcard.photo.PhotoReplaceCallback;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuidedFlowTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void guidedPersonFlowToResult() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        // The tips screen's confirm leads to the ID-card photo screen.
        open(app, new Intent().setClassName(ctx, AuthTipsActivity.class.getName()));
        app.tap("btn_auth_tips_confirm");
        idCardFront(app, "王明", "110101199003074514");
        app.tap("btn_take_idcard_photo_next");
        // After the front photo, the next button goes to the second tips screen and then on to
        // liveness.
        assertEquals(AuthTips2Activity.class, app.current().getClass());
        app.tap("btn_auth_tips2_confirm");
        dump(app, "liveness");
        liveness(app);
        app.waitUntil(() -> app.current() instanceof AuthMsgActivity);
        dump(app, "result");
        Intent end = tapAndCatch(app, "btn_auth_msg_confirm");
        // A person-only result ends with the sdk_end action, and its returnCode sits inside a JSON
        // string in jbResult.
        assertEquals(ctx.getString(StringResources.sdk_end), end.getAction());
        assertEquals("0000", new JSONObject(end.getStringExtra("jbResult")).getString("returnCode"));
    }

    @Test
    public void companyDataToAmountCheck() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        open(app, new Intent().setClassName(ctx, CompanyDataAuthActivity.class.getName()));
        companyForm(app);
        idCardFront(app, "王明", "110101199003074514");
        app.tap("btn_take_idcard_photo_next");
        app.tap("btn_auth_tips2_confirm");
        liveness(app);
        app.waitUntil(() -> app.current() instanceof AuthMsgActivity);
        dump(app, "legal person");
        // Confirming the legal-person result goes back through clearTop, and the amount screen is
        // reached.
        clearTop(app, "btn_auth_msg_confirm");
        dump(app, "amount");
        app.type("money_money_et", "0.37");
        CorpInfoModel result = (CorpInfoModel) tapAndCatch(app, "money_next_tv").getSerializableExtra("ITT_MODEL");
        assertEquals("0000", result.returnCode);
        // The uscc reaching the result is the one fed in by companyForm's OCR reply.
        assertEquals("91110101MA01ABCD2X", result.uscc);
    }

    @Test
    public void manualReviewVideo() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = start();
        // the device's cameras and its recording profile
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera at index 0 and a front camera at index 1 in the shadow camera
        // list.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        // The profile is for camera 0 at 480p: 30 s, output format 2, video codec 2 at 2,000,000
        // bit/s and 30 fps, 720×480, audio codec 3 at 96,000 bit/s, 44,100 Hz, one channel.
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
        open(app, new Intent().setClassName(ctx, CompanyDataAuthActivity.class.getName()));
        companyForm(app);
        // not the registered legal person: the server asks for a review
        idCardFront(app, "李静", "130102198506123029");
        app.tap("btn_take_idcard_photo_next");
        app.tap("btn_auth_tips2_confirm");
        liveness(app);
        app.waitUntil(() -> app.current() instanceof AuthMsgActivity);
        app.tap("btn_auth_msg_confirm");
        // For this person a second liveness round and result confirmation come before the
        // phone-number screen.
        liveness(app);
        app.waitUntil(() -> app.current() instanceof AuthMsgActivity);
        app.tap("btn_auth_msg_confirm");
        app.type("et_collect_phone_phone", "13800000002");
        app.tap("btn_collect_phone_confirm");
        app.waitUntil(() -> app.current() instanceof ManualAuditActivity);
        dump(app, "random number");
        ManualAuditActivity audit = (ManualAuditActivity) app.current();
        // The prompt shows four digits, each separated by a single space.
        assertEquals(true, audit.randomTextView.getText().toString().matches("\\d \\d \\d \\d"));
        // The record button is pressed for 3200 ms before the video is submitted.
        app.hold("cpb_manual_audit", 3200);
        app.tap("btn_check_video_submit");
        app.waitUntil(() -> app.current() instanceof ManualAuditMsgActivity);
        dump(app, "uploaded");
        assertEquals(ManualAuditMsgActivity.class, app.current().getClass());
        // Confirming the upload message returns via clearTop to the screen the button targets; the
        // model is read from that intent.
        CorpInfoModel review = (CorpInfoModel) clearTop(app, "btn_manual_audit_msg_confirm").getSerializableExtra("ITT_MODEL");
        dump(app, "back to company");
        assertEquals("1002", review.authStatus);
        // the amount screen presets a pending review as passed and reports it at once
        assertEquals("1001", review.returnCode);
        // The review path still leaves a non-empty second-verify code in the model.
        assertEquals(false, review.secondVerifyCode.isEmpty());
    }

    @Test
    public void idCardPhotoAfterRecreation() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        start();
        org.robolectric.android.controller.ActivityController<TakeIDCardPhotoActivity> screen = org.robolectric.Robolectric
                .buildActivity(TakeIDCardPhotoActivity.class, new Intent().setClassName(ctx, TakeIDCardPhotoActivity.class.getName())).setup();
        TakeIDCardPhotoActivity act = screen.get();
        act.findViewById(act.getResources().getIdentifier("ll_take_idcard_photo_front", "id", act.getPackageName())).performClick();
        // The photo is written to the path the screen expects its capture at; Files.copy fails if
        // that file already exists.
        java.nio.file.Files.copy(photo().toPath(), new File(act.frontPath).toPath());
        // Android recreates the screen while the camera is in front; the photo comes back to the new one
        screen.recreate();
        // Request code 1999 and contentType IDCardFront match what idCardFront delivers, but here
        // they go to the recreated instance.
        screen.get().onActivityResult(1999, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the photo reaches the OCR service, which refuses it here
        assertEquals(true, org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("未获取到token"));
    }

    /**
     * Goes through the company form: pick the licence from the gallery, feed the OCR reply,
     * confirm it, enter the account, pick the bank and submit.
     */
    static void companyForm(AppDriver app) throws Exception {
        app.tap("corp_license_im");
        popupClick(app, "pop_corp_pic_ll");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        dump(app, "licence ocr refused");
        OcrResponseResult read = new OcrResponseResult();
        // The reply holds a company name, a credit code and a certificate-number entry.
        read.jsonRes = "{\"words_result\":{\"单位名称\":{\"words\":\"示例健康科技有限公司\"},\"社会信用代码\":{\"words\":\"91110101MA01ABCD2X\"},\"证件编号\":{\"words\":\"无\"}}}";
        // The listener is built for the current company screen, and onResult is called as the OCR
        // service would call it.
        new OcrResultListener((CompanyDataAuthActivity) app.current()).onResult(read);
        app.settle();
        // The confirm dialog's button is tapped by its label, 确认.
        app.tap("确认");
        app.type("corp_bankaccount_et", "6222020200112233445");
        app.tap("corp_banktype_tv");
        app.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pick(app, "中国工商银行");
        app.tap("corp_auth_tv");
    }

    /** The OCR camera and the OCR service refuse; the screen goes on from the confirm of what they would have read. */
    static void idCardFront(AppDriver app, String name, String number) throws Exception {
        app.tap("ll_take_idcard_photo_front");
        // The camera screen is left with its 返回 button, and the result is then delivered directly.
        app.tap("返回");
        TakeIDCardPhotoActivity act = (TakeIDCardPhotoActivity) app.current();
        java.nio.file.Files.copy(photo().toPath(), new File(act.frontPath).toPath());
        act.onActivityResult(1999, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        app.settle();
        dump(app, "ocr refused");
        // Confirms the replace dialog with the given name and number, as the user would after OCR.
        new PhotoReplaceCallback(new PhotoViews(act), name, number).onConfirm(new CustomDialog(act));
        app.settle();
    }

    /** The liveness engine refuses its licence; the screen goes on from the image it would hand back. */
    static void liveness(AppDriver app) throws Exception {
        // The completion map holds one image under bestImage0, in base64 form.
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", base64(photo()));
        ((FaceLivenessExpActivity) app.current()).onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", images);
        app.settle();
    }
}
