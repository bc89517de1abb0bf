/*
 * Fills QrCodeActivity's visible card and its share copy from a DocQrCodeBean. Avatar, doctor
 * name, title, department and organization go to both sets of views, and the same QR URL is drawn
 * into two bitmaps. A loading indicator covers the request.
 */
package app.login.callback;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.zxing.WriterException;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.QrCodeActivity;
import com.rallefen.ihdoctor.main.bean.DocQrCodeBean;

import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.Logger;

public class QrCodeCallback extends RequestUtils.CallBack {

    public final QrCodeActivity activity;

    public QrCodeCallback(QrCodeActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
    }

    @Override
    public void onSuccess(Object object) {
        DocQrCodeBean bean = (DocQrCodeBean) object;
        activity.qrHelper.loadPatientAvatar(activity.headImage, bean.getData().getFileId());
        activity.nameText.setText(bean.getData().getDoctorName());
        activity.jobText.setText(bean.getData().getTitleName());
        activity.deptText.setText(bean.getData().getDeptName());
        activity.orgText.setText(bean.getData().getOrgName());
        // Copies originalId, shareDesc and pictureId into the activity's docName, docJob and
        // docDept fields.
        activity.docName = bean.getData().getOriginalId();
        activity.docJob = bean.getData().getShareDesc();
        activity.docDept = bean.getData().getPictureId();
        activity.qrHelper.loadPatientAvatar(activity.shareHeadImage, bean.getData().getFileId());
        activity.shareNameText.setText(bean.getData().getDoctorName());
        activity.shareJobText.setText(bean.getData().getTitleName());
        activity.shareDeptText.setText(bean.getData().getDeptName());
        activity.shareOrgText.setText(bean.getData().getOrgName());
        // The QR side length is the screen width minus DisplayUtils.dipToPx(100). For example, a
        // 1080 px screen where that call returns 300 gives 780 px.
        int codeWidth = activity.screenWidth - DisplayUtils.dipToPx(100.0F);
        // Both bitmaps are built in one try block. If the first encode throws WriterException,
        // neither image is set and only the message is logged.
        try {
            activity.qrCodeImage.setImageBitmap(MediaSessionCompat.createQrCode(bean.getData().getQrUrl(), codeWidth));
            activity.qrCodeImageShare.setImageBitmap(MediaSessionCompat.createQrCode(bean.getData().getQrUrl(), codeWidth));
        } catch (WriterException e) {
            Logger.logError(e.getMessage());
        }
    }
}
