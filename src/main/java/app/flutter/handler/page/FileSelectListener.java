/*
 * Receives the files and folders picked in SelectFileOrFolderDialog, collects every .dcm path
 * among them and uploads them along with ids from the UploadBlzlActivity's fileParams. It reaches
 * that activity through FolderPermissionListener and then UploadBlzlPermissionHolder, and hands
 * upload progress and the result to UploadCallback. When fileParams is null or no .dcm file is
 * found, it only shows a toast.
 */
package app.flutter.handler.page;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.bean.FileUpload;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;

import f.p.a.k.util.ApiUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vip.upya.lib.sfof.SelectFileOrFolderDialog;

public class FileSelectListener implements SelectFileOrFolderDialog.OnSelectFileOrFolderListener {

    public final FolderPermissionListener holder;

    public FileSelectListener(FolderPermissionListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSelectFileOrFolder(List<File> selectedFileOrInForlder) {

        List<String> files = new ArrayList<>();
        for (File file : selectedFileOrInForlder) {
            if (file.isDirectory()) {
                // Folders are searched by the activity's collectDcmFiles; the list it returns
                // replaces files, so later selections keep adding to that list.
                files = holder.holder.activity.collectDcmFiles(file.getAbsolutePath(), files);
            } else if ("dcm".equals(UploadBlzlActivity.getFileExtension(file.getName()))) {
                files.add(file.getAbsolutePath());
            }
        }
        if (holder.holder.activity.fileParams != null && files.size() > 0) {
            UploadBlzlActivity activity = holder.holder.activity;
            Map fileParams = activity.fileParams;
            ParamsBuild fileParamsBuild = new ParamsBuild(activity, ApiUrls.uploadYxUrl);
            // recId, serviceTypeId and busTypeId must all be present in fileParams, because
            // toString is called on each value without a null check.
            fileParamsBuild.addStr("recId", fileParams.get("recId").toString());
            fileParamsBuild.addStr("serviceTypeId", fileParams.get("serviceTypeId").toString());
            fileParamsBuild.addStr("busTypeId", fileParams.get("busTypeId").toString());
            for (int i = 0; i < files.size(); ++i) {
                // Every path is added under the same form field name, files.
                fileParamsBuild.addFile("files", files.get(i));
            }
            RequestUtils.getInstance(activity).post(fileParamsBuild, new UploadCallback(activity, FileUpload.class, activity));
        } else {
            MediaSessionCompat.showToast(holder.holder.activity, "所选文件不存在影像资料");
        }
    }
}
