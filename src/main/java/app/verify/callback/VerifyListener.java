/*
 * Receives the start, finish and result of a verify status request, as forwarded by
 * VerifyStatusCallback.
 */
package app.verify.callback;

import com.rallefen.ihdoctor.hbca.bean.VerifyStatus;

public interface VerifyListener {

    void onStart();

    void onFinish();

    void onVerified(VerifyStatus verifyStatus);
}
