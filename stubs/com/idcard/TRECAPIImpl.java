// Stand-in for the TR card engine: there is no time key, so start-up and every recognition end in TR_TIME_OUT.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

    // 没有授权时间key
    public String TR_GetEngineTimeKey() {
        return null;
    }

    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_TIME_OUT;
    }

    public TStatus TR_SetSupportEngine(TengineID engineId) {
        return engineId == null || engineId == TengineID.TUNCERTAIN ? TStatus.TR_NO_SUPPOR : TStatus.TR_OK;
    }

    public String TR_GetVersion() {
        return "";
    }

    public String TR_GetUseTimeString() {
        return "引擎已过期";
    }

    public void TR_SetParam(TParam param, int value) {
    }

    public int TR_GetParam(TParam param) {
        return 0;
    }

    public void TR_SetLOGPath(String path) {
    }

    public void TR_SetSendMsgCB(CBInterface callback) {
    }

    public void TR_LoadMemBitMap(Bitmap bitmap) {
    }

    public void TR_SaveImage(String path) {
    }

    public TStatus TR_RECOCR() {
        return TStatus.TR_TIME_OUT;
    }

    public String TR_GetOCRStringBuf() {
        return "";
    }

    public String TR_GetOCRFieldStringBuf(TFieldID id) {
        return "";
    }

    public byte[] TR_GetHeadImgBuf() {
        return null;
    }

    public int TR_GetHeadImgBufSize() {
        return 0;
    }

    public void TR_FreeImage() {
    }

    public String PrintfStatus(String tag, String text, TStatus status) {
        return status.name();
    }

    public void TR_ClearUP() {
    }
}
