/*
 * Saves a response body into a file under destFileDir and reports the stages through onStart,
 * onLoading, onSuccess, onError and onFinish. When auto-resume is on, RequestUtils.getFile sends a
 * Range header based on the length of the ".tmp" file. saveFile then appends to that file, counts
 * its existing bytes toward progress, and renames it without the suffix at the end. onResponse
 * leads to onSuccess and onAfter to onFinish.
 */
package com.rallefen.ihdoctor.common.httpsutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.zhy.http.okhttp.callback.FileCallBack;

import f.p.a.k.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class MFileCallBack extends FileCallBack {
    private String destFileDir;
    private String destFileName;
    /**
     * Set it with setAutoResume before the request starts, because getFile reads it to add the
     * Range header and saveFile reads it to choose append mode.
     */
    private boolean isAutoResume;
    private Context context;

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public boolean isAutoResume() {
        return isAutoResume;
    }

    /**
     * The directory and name are kept here as well because the overridden saveFile and
     * RequestUtils.getFile read them from these fields.
     */
    public MFileCallBack(Context context, String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.context = context;
    }

    public abstract void onFinish();

    public abstract void onStart();

    public abstract void onSuccess(File file);

    @Override
    public void inProgress(float progress, long total, int id) {
        Logger.traceEvent(progress + "," + total);
        onLoading(progress, total, id);
    }

    /**
     * Does nothing by default. Override it to show progress, which arrives on the main thread as a
     * fraction of total.
     */
    public void onLoading(final float progress, final long total, final int id) {
    }

    @Override
    public void onAfter(int id) {
        onFinish();
    }

    public void onNoNetwork() {
        MediaSessionCompat.showToast(context, R.string.com_onnonetwork);
    }

    public void onError(String msg) {
        Logger.logError(msg);
        MediaSessionCompat.showToast(context, R.string.com_onfailure);
    }

    public void setAutoResume(boolean autoResume) {
        isAutoResume = autoResume;
    }

    @Override
    public void onResponse(File response, int id) {
        onSuccess(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(e.getMessage());
    }

    @Override
    public File saveFile(Response response, int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        long sum = 0, total = 0;

        try {
            is = response.body().byteStream();
            // contentLength counts only the bytes in this response, so on a resumed request it
            // leaves out what is already on disk.
            total = response.body().contentLength();

            if (isAutoResume) {
                // Writes go to the name plus ".tmp", the same file getFile measured for the Range
                // header.
                destFileName = destFileName + ".tmp";
            }

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file1 = new File(dir, destFileName);
            if (isAutoResume) {
                // resume: append to the partial file and count what is already there
                sum += file1.length();
                // Example: 400 bytes already on disk and 600 in this response give a starting sum
                // of 400 and a total of 1000, so progress starts above 0.4 and ends at 1.0.
                total += sum;
                fos = new FileOutputStream(file1, true);
            } else {
                // Without resume, the file is truncated and written again from the start.
                fos = new FileOutputStream(file1);
            }
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // The Runnable can capture only effectively final locals, hence these copies. One
                // Runnable is posted for each read of up to 2048 bytes.
                final long finalSum = sum;
                final long finalTotal = total;
                // Progress reaches the callback on the main thread, where subclasses update views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / finalTotal, finalTotal, id);
                    }
                });
            }
            fos.flush();
            if (isAutoResume) {
                // Strips the suffix added above, so the returned File points at the requested
                // name.
                File newFile = new File(dir, destFileName.replace(".tmp", ""));
                file1.renameTo(newFile);
                file1 = newFile;
            }
            return file1;
        } finally {
            // This cleanup runs whether the copy finished or threw. Close failures are caught and
            // dropped, so they cannot replace the result or the first exception.
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
