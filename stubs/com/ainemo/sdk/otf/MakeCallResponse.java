// Plain stand-in for the video SDK: result of placing a call (app.chat.task.CallCallback implements it).
package com.ainemo.sdk.otf;

public interface MakeCallResponse {
    void onCallSuccess();

    void onCallFail(int error, String msg);
}
