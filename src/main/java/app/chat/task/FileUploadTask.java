/*
 * Completes a file message once its upload has produced a fileId. It stores the serialized JSON,
 * the fileId and upload status 0 on the callback's record, saves it through chatDao, then passes
 * the record and JSON to messageObserver.sendCustomMessage on the UI thread.
 */
package app.chat.task;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.chat.activity.ChatActivity.FileUploadCallback;

public class FileUploadTask implements Runnable {

    private final FileUploadCallback uploadTask;
    private final String fileId;

    public FileUploadTask(FileUploadCallback uploadTask, String fileId) {
        this.uploadTask = uploadTask;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        // If serializing or the database update throws, the stack trace is printed and
        // sendCustomMessage is never reached.
        try {
            uploadTask.rec.setMsgContent(MediaSessionCompat.toJson(uploadTask.json));
            uploadTask.rec.setFileId(fileId);
            uploadTask.rec.setUploadStatus(0);
            uploadTask.chatActivity.chatDao.updateRec(uploadTask.rec);
            uploadTask.chatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadTask.chatActivity.messageObserver.sendCustomMessage(uploadTask.rec,uploadTask.json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
