/*
 * Callback that receives a download percentage from 0 to 100, called on whichever thread reads the
 * response body.
 */
package com.rallefen.ihdoctor.common.httpsutil.glide;

public interface ProgressListener {
    void onProgress(int progress);
}
