/*
 * Hosts a Flutter page for uploading material files and does the native side of that work.
 * launchUploadBlzl opens the page with a url and parameter map, and onResume places three holders
 * of this activity into static MediaSessionCompat slots. When the picture selector returns under
 * request code 2022, the first picked item's MIME type chooses a file type code. uploadMedia then
 * posts every picked file with materialParams, updating progress on the UI thread. collectDcmFiles
 * separately gathers .dcm paths under a directory tree.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.ihdoctor.chat.bean.FileUpload;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import app.event.bus.Analytics;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import app.flutter.handler.FlutterBaseActivity;
import app.flutter.handler.page.UploadBlzlActivityHolder;
import app.flutter.handler.page.UploadBlzlHolder;
import app.flutter.handler.page.UploadBlzlPermissionHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadBlzlActivity extends FlutterBaseActivity {

    public static final int requestCode = 0;
    public Map materialParams;
    public Map fileParams;





    public static void launchUploadBlzl(Context context, String url, Map<String,Object> params) {
        Intent intent = new Intent(context, UploadBlzlActivity.class);
        intent.putExtra("url",url);
        BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
        serializableMap.a = params;
        intent.putExtra("params",serializableMap);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            ((Activity)context).startActivityForResult(intent,requestCode);
        }
    }


    /**
     * Returns the text after the last dot, or null for a null or empty name, a name without a dot,
     * or a name ending in a dot. Examples: "scan.dcm" gives "dcm", "a.tar.gz" gives "gz", ".dcm"
     * gives "dcm", and "README" and "file." give null. Case is kept, so "X.DCM" gives "DCM".
     */
    public static String getFileExtension(String fileName) {
        // 判空
        if (null == fileName || "".equals(fileName) || fileName.length() == 0) {
            return null;
        }

        // 最后一个分隔符的下标
        int pos = fileName.lastIndexOf('.');

        // 如果下标为负
        if (pos < 0) {
            // 无后缀名
            return null;
        } else if (pos == fileName.length() - 1) { // 如果下标是文件名的最后
            // 无后缀名
            return null;
        } else {
            // 返回后缀名
            return fileName.substring(pos + 1);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        ((BoostFlutterActivity) this).a.i(requestCode, resultCode, data);

        // Only request code 2022 with RESULT_OK goes on to an upload; every other result stops
        // after the line above.
        if (requestCode == 2022 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first item's MIME type is inspected, and its code is then applied to
                // every picked file.
                LocalMedia localMedia = selectList.get(0);
                Logger.traceEvent("压缩::" + localMedia.getCompressPath());
                Logger.traceEvent("原图::" + localMedia.getPath());
                Logger.traceEvent("裁剪::" + localMedia.getCutPath());
                Logger.traceEvent("类型::" + localMedia.getPictureType());
                Logger.traceEvent("类型::" + localMedia.getDuration());
                // "video/mp4" splits into ["video", "mp4"] and selects file type "4", while
                // "image/jpeg" selects "1". A type without exactly one slash, any other primary
                // type, or a null materialParams uploads nothing.
                String[] types = localMedia.getPictureType().split("/");
                if (types.length == 2) {
                    if (types[0].equals("video")) {
                        // 视频
                        if (materialParams != null) {
                            uploadMedia(selectList, "4", materialParams);
                        }
                    } else if (types[0].equals("image")) {
                        // 图片
                        if (materialParams != null) {
                            uploadMedia(selectList, "1", materialParams);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts new holders of this activity into the three static slots, replacing
        // whatever they held.
        MediaSessionCompat.uploadBlzlHolderContract = new UploadBlzlHolder(this);
        MediaSessionCompat.uploadBlzlPermissionContract = new UploadBlzlPermissionHolder(this);
        MediaSessionCompat.flutterJumpContract = new UploadBlzlActivityHolder(this);
    }

    //深度遍历当前传入的目录，获取 .dcm文件
    public List<String> collectDcmFiles(String FielPath, List<String> list){
        // The caller's list is filled in place and also returned. Paths are absolute and come in
        // listFiles order, which is not sorted.
        File file=new File(FielPath);
        File[] fileLi=file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path adds nothing.
        if (fileLi == null) {
            return list;
        }
        for(int i=0;i<fileLi.length;i++)
        {
            if(!fileLi[i].isDirectory()){
                String fileName = fileLi[i].getName();
                String fileType = getFileExtension(fileName);
                // The comparison is case-sensitive and null-safe: "X.DCM" is skipped, and a name
                // without an extension yields null, which never equals "dcm".
                if("dcm".equals(fileType)){
                    // 文件是 dcm
                    list.add(fileLi[i].getAbsolutePath());
                }
            }
            else
            {
                // The recursion appends to and returns the same list object, so this assignment
                // keeps the reference unchanged.
                list = collectDcmFiles(fileLi[i].getAbsolutePath(), list);
            }
        }
        return list;
    }

    /**
     * The fileParams argument shadows the field of the same name. Each of the six keys read below
     * must map to a non-null value, because toString is called on it.
     */
    public void uploadMedia(List<LocalMedia> selectList, String type, Map fileParams) {
        //上传文件
        ParamsBuild params = new ParamsBuild(this, ApiUrls.uploadPicVideoUrl);
        params.addStr("bigMaterialTypeId", fileParams.get("bigMaterialTypeId").toString());
        params.addStr("materialDate", fileParams.get("materialDate").toString());
        params.addStr("materialTypeId", fileParams.get("materialTypeId").toString());
        params.addStr("recId", fileParams.get("recId").toString());
        params.addStr("busTypeId", fileParams.get("busTypeId").toString());
        params.addStr("serviceTypeId", fileParams.get("serviceTypeId").toString());
        String fileTypes = "";
        // fileTypes repeats the type once per file, separated by commas, so three images give
        // "1,1,1", one entry for each "files" part.
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                fileTypes = type ;
            } else {
                fileTypes = fileTypes + "," + type;
            }
            // Every file goes under the same "files" name and uses the original path, not the
            // compressed or cropped one.
            params.addFile("files", selectList.get(i).getPath().toString());
            Logger.logError(selectList.get(i).getPath().toString());
        }
        params.addStr("fileTypes", fileTypes);

        // UI work in these callbacks is posted through runOnUiThread, so it runs on the main
        // thread whichever thread invokes them.
        RequestUtils.getInstance(this).post(params, new RequestUtils.CallBack<FileUpload>(FileUpload.class, this) {
            @Override
            public void onSuccess(FileUpload result) {
                // On success the only action is sending "uploadpicvideoSuccess" with an empty map.
                Analytics.getInstance().sendEvent("uploadpicvideoSuccess", new HashMap<>());
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onLoading(float rate, long total, int current) {
                // rate is multiplied by 100 and truncated, so 0.457 is shown as 45%.
                Logger.traceEvent("progress:" + (int)(rate * 100.0) + "%");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress((int)(rate * 100.0));
                    }
                });
            }

            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("上传中...");
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only if it exists and is showing, so a finish
                        // with no visible dialog does nothing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }
                });
            }
        });
    }


}
