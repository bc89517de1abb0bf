/*
 * Handles the response to the record-info request for ChatActivity and writes the results back
 * into the activity's public fields and views. On success it rebuilds the input quick bar for
 * busTypeId 1 or 6. For type 1 it also updates hosFlag, the prescribing button and the read
 * marker, and queues the refreshHandler call. Only while scrollToLatest is set does it store the
 * timing fields and start a countdown for the time left before the record's end. The flag is
 * cleared after every success, so later requests skip the loading indicator and the timer setup
 * until it is set again.
 */
package app.chat.task;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.OcRecInfo;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ChatRecInfoCallback extends RequestUtils.CallBack {

    private final ChatActivity activity;

    public ChatRecInfoCallback(ChatActivity activity, Class responseClass, Context context) {
        super(responseClass, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The loading indicator appears only while scrollToLatest is set, but onFinish hides it
        // every time.
        if (activity.scrollToLatest) activity.showLoading();
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
    }

    @Override
    public void onSuccess(Object response) {
        OcRecInfo data = (OcRecInfo) response;
        // busTypeId 1 gets the full update; 6 only rebuilds the quick bar, with the prescribing
        // flag forced to false; any other value changes nothing here.
        if (activity.busTypeId == 1) {
            activity.hosFlag = data.getData().getHosFlag();
            // The fourth argument is the same prescribing condition tested just below: hosFlag
            // equals 1 and at least one medicine flag is set.
            activity.chatInput.updateQuickBar(MediaSessionCompat.buildQuickBarItems(activity.inhosServiceType,
                    activity.videoEnabled, data.getData().getReadStatus(),
                    activity.hosFlag == 1 && (activity.hasWesternMedicine || activity.hasChineseMedicine),
                    activity.busTypeId
            ), activity.inhosServiceType);
            // The button is only ever made visible here, never hidden, so once shown it stays
            // shown whatever later responses say.
            if (activity.hosFlag == 1 && (activity.hasWesternMedicine || activity.hasChineseMedicine)) {
                activity.prescribingButton.setVisibility(View.VISIBLE);
            }
            if (activity.videoEnabled) {
                // onNoNetwork and onError make the same call, so for busTypeId 1 it is queued
                // again after no network and after an error; after a success it is queued only
                // when video is enabled.
                MediaSessionCompat.sendEmptyMessageDelayed(activity.refreshHandler, 1000, 5 * 1000);
                if (data.getData().getReadStatus() == 0) {
                    // A readStatus of 0 shows resultNumText; any other value hides it.
                    activity.resultNumText.setVisibility(View.VISIBLE);
                } else {
                    activity.resultNumText.setVisibility(View.GONE);
                }
            }
        } else if (activity.busTypeId == 6) {
            activity.chatInput.updateQuickBar(MediaSessionCompat.buildQuickBarItems(activity.inhosServiceType,
                    activity.videoEnabled, data.getData().getReadStatus(),
                    false,
                    activity.busTypeId
            ), activity.inhosServiceType);
        }
        if (activity.scrollToLatest) {
            try {
                Logger.traceEvent("getChatRecInfo:" + data.toString());
                // The format holds one %s placeholder.
                activity.tipFormat = "当前问诊将于 %s后自动结束，您也可以填写专家指导结束问诊";
                activity.videoTime = data.getData().getVideoTime();
                // ocOvertime is later added as minutes, so a type-2 value is first scaled by 60: 2
                // becomes 120, while any other type keeps the value unchanged.
                activity.ocOvertime = (data.getData().getOcOvertimeType() == 2) ? data.getData().getOcOvertime() * 60 : data.getData().getOcOvertime();
                activity.checkTime = data.getData().getCreateTime();
                String createTime = data.getData().getCreateTime();
                // 结束时间 = 创建时间 + 超时分钟数
                String endTime;
                // A null or empty createTime leaves endTime empty. That fails to parse below, so
                // endDate stays null, the remaining time is zero and the tip is hidden.
                if (createTime != null && !TextUtils.isEmpty(createTime)) {
                    Calendar calendar = Calendar.getInstance();
                    Date createDate;
                    try {
                        createDate = DateFormatUtil.dateFormat.parse(createTime);
                    } catch (ParseException e) {
                        Logger.logError(e.getMessage());
                        createDate = null;
                    }
                    calendar.setTime(createDate);
                    // The default lenient Calendar carries minutes past 59 into the hours, so
                    // 10:50 plus 30 gives 11:20.
                    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + activity.ocOvertime);
                    endTime = DateFormatUtil.dateFormat.format(calendar.getTime());
                } else {
                    endTime = "";
                }
                // Both times are truncated to whole minutes since the epoch before they are
                // subtracted.
                long nowTime = new Date().getTime() / 1000 / 60;// 当前时间 单位分钟
                Date endDate = null;
                try {
                    endDate = DateFormatUtil.dateFormat.parse(endTime);
                } catch (ParseException e) {
                    Logger.logError(e.getMessage());
                }
                long endThisTime = endDate != null ? endDate.getTime() / 1000 / 60 : nowTime;
                // For example, an end of 11:20 and a current time of 11:05 leave 15 minutes. The
                // timer is then built with 15 * 60 * 1000 = 900000 and 1 * 60 * 1000 = 60000.
                if (endThisTime - nowTime > 0) {
                    activity.topTipLayout.setVisibility(View.VISIBLE);
                    //有剩余时间
                    Logger.traceEvent("getChatRecInfo:" + (endThisTime - nowTime));
                    // TipCountdownTimer is an inner class of ChatActivity, so it is created
                    // through the activity instance, and the timer is kept in tipTimer.
                    activity.tipTimer = activity.new TipCountdownTimer((endThisTime - nowTime) * 60 * 1000, 1 * 60 * 1000);
                    activity.tipTimer.start();
                } else {
                    activity.topTipLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception in the timing block is logged and swallowed, so scrollToLatest is
                // still cleared below.
                Logger.logError("error:" + e.getMessage());
            }
        }
        activity.scrollToLatest = false;
    }

    @Override
    public void onNoNetwork() {
        // Only busTypeId 1 queues the handler call again when the request fails for lack of
        // network.
        if (activity.busTypeId == 1) {
            MediaSessionCompat.sendEmptyMessageDelayed(activity.refreshHandler, 1000,5 * 1000);
        }
    }

    @Override
    public void onError(String msg) {
        if (activity.busTypeId == 1) {
            MediaSessionCompat.sendEmptyMessageDelayed(activity.refreshHandler, 1000,5 * 1000);
        }
    }
}
