/*
 * Runs the doctor app's main screen: a radio-group tab bar that swaps five fragments in one
 * container, plus listeners that keep unread counts and pop-up dialogs in step with incoming IM
 * traffic. onCreate binds the views and starts DownloadDicService. It then registers a broadcast
 * receiver and a chat-message observer, puts a Holder in MediaSessionCompat's static listener
 * slot, and sends the user-info, tab-count and version requests. The receiver re-fetches tab
 * counts two seconds after each IM broadcast, and showNewMessage routes system messages to dialog
 * activities by type and age. onDestroy clears notifications and the launcher badge and undoes
 * each registration made in onCreate.
 */
package com.rallefen.ihdoctor.main.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.activity.dialog.ChangePlanApplyActivity;
import com.rallefen.ihdoctor.chat.activity.dialog.EnterVideoActivity;
import com.rallefen.ihdoctor.chat.activity.dialog.NewConsultActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.activity.CheckInFeeActivity;
import com.rallefen.ihdoctor.common.activity.DownloadApkActivity;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.NewestVersion;
import com.rallefen.ihdoctor.main.bean.TabMsgNum;
import com.rallefen.ihdoctor.main.service.DownloadDicService;
import com.xylink.sdk.sample.XyCallActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.doctor.base.BaseActivity;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.AppState;
import f.p.a.k.util.Logger;
import app.chatmessage.ChatMessageDispatcher;
import app.chatmessage.SystemMessageObserver;
import app.doctor.client.feature.chatmessage.listener.MessageListener;
import app.im.session.ImSession;
import app.im.session.IntentActions;
import app.im.session.ShowMessageConsumer;
import app.login.callback.MsgCountCallback;
import app.login.callback.UserInfoCallback;
import app.clinic.fragment.HomeFragment;
import app.clinic.fragment.MineFragment;
import app.clinic.fragment.MsgHostFragment;
import app.clinic.fragment.PatientFragment;
import app.clinic.fragment.RecipeMainFragment;
import app.flutter.handler.contract.MainRefreshListener;

import java.io.File;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MessageListener {
  public RadioGroup radioGroup;
  /**
   * onNewIntent treats this default (0) like any value other than 1, 3 or 4 and shows the home
   * tab.
   */
  public static final int DEFAULT_TAB = 0;//默认tab
  public TextView consultRoomNumText;
  public TextView msgNumText;
  public RadioButton recipelRadio, homeRadio, patientRadio;
  public LinearLayout consultRoomNumLayout, msgNumLayout;
  public View patientDivider;
  public View recipelDivider;

  /**
   * Set to false in onCreate just before the user-info request goes out.
   */
  public boolean initialized;

  public ImBroadcastReceiver imReceiver;

  public SystemMessageObserver msgObserver;
  /**
   * Tab index taken from the "tab" extra of the latest intent delivered to onNewIntent.
   */
  public int tab;

  @Override
  public int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.traceEvent("onCreate");

    consultRoomNumText = findViewById(R.id.tv_consultroom_num);
    msgNumText = findViewById(R.id.tv_msg_num);
    recipelRadio = findViewById(R.id.rbtn_recipel);
    homeRadio = findViewById(R.id.rbtn_home);
    patientRadio = findViewById(R.id.rbtn_patient);
    consultRoomNumLayout = findViewById(R.id.layout_consultroom_num);
    msgNumLayout = findViewById(R.id.layout_msg_num);
    patientDivider = findViewById(R.id.view_pt);
    recipelDivider = findViewById(R.id.view_re);
    // Started on each creation of this activity; onDestroy does not stop it.
    Intent intent = new Intent(this, DownloadDicService.class);
    startService(intent);

    radioGroup = findViewById(R.id.radiogroup);
    // With the listener set here, the setChecked calls in onNewIntent run onCheckedChanged and so
    // swap the visible fragment.
    radioGroup.setOnCheckedChangeListener(this);

    //注册接收器
    imReceiver = new ImBroadcastReceiver();
    // Paired with unregisterReceiver in onDestroy; dropping either call leaves the registration
    // unbalanced.
    registerReceiver(imReceiver, new IntentFilter(IntentActions.imAction));

    msgObserver = new SystemMessageObserver(this);
    // The observer is built with this activity, and the singleton dispatcher keeps it until
    // deleteObserver runs in onDestroy.
    ChatMessageDispatcher.getInstance().addObserver(msgObserver);

    // The static slot holds a Holder wrapping this activity; onDestroy clears the slot only while
    // it still wraps this same instance.
    MediaSessionCompat.mainRefreshListener = new Holder(this);

    initialized = false;
    // Both callbacks get this activity as context and as the target for their results.
    ParamsBuild params = new ParamsBuild(this, ApiUrls.USER_INFO);
    RequestUtils.getInstance(this).get(params,
        new UserInfoCallback(this, LoginUserInfo.class, this));

    ParamsBuild par = new ParamsBuild(this, ApiUrls.TAB_MSG_NUM);
    RequestUtils.getInstance(this).get(par,
        new MsgCountCallback(this, TabMsgNum.class, this));

    // Passing false means an up-to-date result shows nothing; only a manual check shows the
    // "already latest" toast.
    checkNewVersion(false);
  }

  /**
   * Sends the same user-info request as onCreate, using the given activity both as context and as
   * result target.
   */
  public static void requestLoginUserInfo(MainActivity activity) {
    ParamsBuild params = new ParamsBuild(activity, ApiUrls.USER_INFO);
    RequestUtils.getInstance(activity).get(params,
        new UserInfoCallback(activity, LoginUserInfo.class, activity));
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //清除所有通知
    NotificationManager notificationManager = (NotificationManager) getSystemService(
        NOTIFICATION_SERVICE);
    // Cancels every notification this app has posted, not just chat ones.
    notificationManager.cancelAll();
    //清除桌面角标
    try {
      // A count of 0 removes the launcher badge; launchers without badge support throw
      // ShortcutBadgeException, which is caught so destruction goes on.
      ShortcutBadger.applyCountOrThrow(this, 0);
    } catch (ShortcutBadgeException e) {
      Log.isLoggable("ShortcutBadger", Log.DEBUG);
    }
    if (imReceiver != null) {
      unregisterReceiver(imReceiver);
    }
    if (msgObserver != null) {
      ChatMessageDispatcher.getInstance().deleteObserver(msgObserver);
    }
    // Identity check: if another MainActivity has since put its own Holder in the slot, that
    // Holder is left in place.
    if (MediaSessionCompat.mainRefreshListener instanceof Holder
        && ((Holder) MediaSessionCompat.mainRefreshListener).activity == this) {
      MediaSessionCompat.mainRefreshListener = null;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Mapping: 1 gives patient, 3 messages, 4 me, anything else (for example 0 or 2) home, so no
    // value selects the recipe tab. A RadioGroup does not call the listener again when the button
    // is already checked.
    tab = intent.getIntExtra("tab", DEFAULT_TAB);
    if (tab == 1) {
      ((RadioButton) findViewById(R.id.rbtn_patient)).setChecked(true);
    } else if (tab == 3) {
      ((RadioButton) findViewById(R.id.rbtn_msg)).setChecked(true);
    } else if (tab == 4) {
      ((RadioButton) findViewById(R.id.rbtn_me)).setChecked(true);
    } else {
      ((RadioButton) findViewById(R.id.rbtn_home)).setChecked(true);
    }
  }

  /**
   * 检查新版本，manual为true时已是最新版本也提示
   */
  public final void checkNewVersion(final boolean manual) {
    // While an APK update is in progress no request is sent and an "updating, please wait" toast
    // shows, even for the automatic check from onCreate.
    if (MApplication.updatingApk) {
      MediaSessionCompat.showToast(this, "正在更新，请稍后");
      return;
    }
    ParamsBuild params = new ParamsBuild(this, ApiUrls.newestVersionUrl);
    // The request carries the auth token and the installed version code.
    params.addUri(AppState.authToken,
        String.valueOf(MediaSessionCompat.getVersionCode(this)));

    RequestUtils.getInstance(this).get(params, new RequestUtils.CallBack(NewestVersion.class, this) {
      @Override
      public void onStart() {

      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onSuccess(Object obj) {
        NewestVersion newestVersion = (NewestVersion) obj;
        Logger.traceEvent(newestVersion.toString());
        // isNewest 0 means an update is available; any other value is treated as current.
        if (newestVersion.getData().getIsNewest() == 0) {
          NewestVersion.DataBean updateInfo = newestVersion.getData();
          // A downloaded APK is looked for at <files dir>/files/<svnappId>.apk, e.g. id 57 gives
          // ".../files/57.apk"; if that file does not exist, an empty path is passed instead.
          String updateDir = MediaSessionCompat.getFilesDirPath(MainActivity.this) + "/files";
          String updateApkFile = updateDir + "/" + updateInfo.getSvnappId() + ".apk";
          String path = updateApkFile;
          if (!new File(updateApkFile).exists()) {
            path = "";
          }
          Intent intent = new Intent(MainActivity.this, DownloadApkActivity.class);
          intent.putExtra("extra.svnappid", updateInfo.getSvnappId());
          intent.putExtra("extra.versname", updateInfo.getSvnName());
          intent.putExtra("extra.versname", updateInfo.getSvnName());
          intent.putExtra("extra.desc", updateInfo.getSvnComment());
          // The force flag goes to DownloadApkActivity unchanged.
          intent.putExtra("extra.forcedownload", updateInfo.getForceFlag());
          intent.putExtra("extra.path", path);
          intent.putExtra("extra.fileSize", updateInfo.getFileSize());
          startActivity(intent);
        } else {
          if (manual) {
            MediaSessionCompat.showToast(MainActivity.this, "已是最新版本");
          }
        }
      }
    });

  }

  @Override
  public void onBackPressed() {
    // Back moves the whole task to the background instead of finishing, so the tabs and their
    // fragments survive. With false this only takes effect when this activity is the task root.
    moveTaskToBack(false);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    Logger.traceEvent("itemId:" + checkedId);
    // Fragments are found by tag rather than kept in fields, so instances the FragmentManager
    // restores are reused instead of being added twice.
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentByTag(getString(R.string.tag_home));
    Fragment fragment1 = fm.findFragmentByTag(getString(R.string.tag_msg));
    Fragment fragment2 = fm.findFragmentByTag(getString(R.string.tag_recipel));
    Fragment fragment3 = fm.findFragmentByTag(getString(R.string.tag_me));
    Fragment fragment4 = fm.findFragmentByTag(getString(R.string.tag_patient));
    FragmentTransaction ft = fm.beginTransaction();
    // Every existing tab fragment is hidden first, then only the selected one is shown or added.
    // An id outside the switch leaves the transaction uncommitted, so the screen does not change.
    if (fragment != null) {
      ft.hide(fragment);
    }
    if (fragment4 != null) {
      ft.hide(fragment4);
    }
    if (fragment2 != null) {
      ft.hide(fragment2);
    }
    if (fragment1 != null) {
      ft.hide(fragment1);
    }
    if (fragment3 != null) {
      ft.hide(fragment3);
    }
    switch (checkedId) {
      case R.id.rbtn_home:
        // Each tab fragment is created on its first selection and afterwards only shown or hidden,
        // so it keeps its state across tab switches.
        if (fragment == null) {
          fragment = new HomeFragment();
          ft.add(R.id.fl_container_main, fragment, getString(R.string.tag_home));
        } else {
          ft.show(fragment);
        }
        ft.commit();
        break;
      case R.id.rbtn_msg:
        if (fragment1 == null) {
          fragment1 = new MsgHostFragment();
          ft.add(R.id.fl_container_main, fragment1, getString(R.string.tag_msg));
        } else {
          ft.show(fragment1);
        }
        ft.commit();
        break;
      case R.id.rbtn_recipel:
        if (fragment2 == null) {
          fragment2 = new RecipeMainFragment();
          ft.add(R.id.fl_container_main, fragment2, getString(R.string.tag_recipel));
        } else {
          ft.show(fragment2);
        }
        ft.commit();
        break;
      case R.id.rbtn_me:
        if (fragment3 == null) {
          fragment3 = new MineFragment();
          ft.add(R.id.fl_container_main, fragment3, getString(R.string.tag_me));
        } else {
          ft.show(fragment3);
        }
        ft.commit();
        break;
      case R.id.rbtn_patient:
        if (fragment4 == null) {
          fragment4 = new PatientFragment();
          ft.add(R.id.fl_container_main, fragment4, getString(R.string.tag_patient));
        } else {
          ft.show(fragment4);
        }
        ft.commit();
        break;
    }
  }

  /**
   * Lets this activity sit in the MainRefreshListener slot; the public activity field is what
   * onDestroy compares against.
   */
  public static class Holder implements MainRefreshListener {
    public final MainActivity activity;

    public Holder(MainActivity activity) {
      this.activity = activity;
    }
  }

  public class ImBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.traceEvent("IMBroadcast");
      // The Handler binds to the looper of the thread running onReceive, the main thread for a
      // receiver registered this way. Each broadcast schedules its own request, so five broadcasts
      // in a row give five count requests.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          ParamsBuild par = new ParamsBuild(MainActivity.this, ApiUrls.TAB_MSG_NUM);
          RequestUtils.getInstance(MainActivity.this).get(par,
              new MsgCountCallback(MainActivity.this, TabMsgNum.class, MainActivity.this));
        }
      }, 2000);

    }
  }

  @Override
  public void showNewMessage(ChatMesRec chatMesRec) {
    // Only messages whose sender id equals "tmihsysadmin" are handled. Their content is parsed
    // into CustomMsgJson, and the message's unique id is copied into its data map under
    // "mscUniqueid" so the launched dialogs receive it. The type field then picks a branch. Any
    // exception, such as bad content or a missing key, is logged and the message dropped.
    Logger.traceEvent("showNewMessage:" + chatMesRec.getMscUniqueId());
    try {
      if ("tmihsysadmin".equals(chatMesRec.getTlsId())) {//系统消息
        CustomMsgJson customMsgJson = MediaSessionCompat.fromJson(chatMesRec.getMsgContent(), CustomMsgJson.class);
        if (customMsgJson.getD() != null) {
          customMsgJson.getD().put("mscUniqueid",chatMesRec.getMscUniqueId());
        }
        // The send time is scaled from seconds to ms and compared with overtime minutes. For
        // example, overtime 5 gives max 300000 ms: a message 4 minutes old (240000 ms) opens
        // NewConsultActivity, while one 6 minutes old goes to the else branch. The else branch
        // also runs when ChatActivity is on top.
        if (customMsgJson.getT() == 101001 || customMsgJson.getT() == 101009) {
          long now = System.currentTimeMillis();
          // The cast applies to the send time before the multiply by 1000, so the product is
          // computed in long.
          long sendTime = (long) chatMesRec.getSendTime() * 1000;
          double max = Double.parseDouble(customMsgJson.getD().get("overtime").toString()) * 60 * 1000d;
          Logger.traceEvent(now + "," + sendTime + "," + max);
          //弹窗时间在有效销毁时间之内，且不在聊天界面，进行弹窗
          if (!ImSession.isTopActivity(this, ChatActivity.class.getName()) && (now - sendTime < max)) {
            Intent intent = new Intent(this, NewConsultActivity.class);
            intent.putExtra("CustomMsgJson", customMsgJson);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
          } else {

            String str = null;
            // The id is compared as text against "1.0", "2.0" and "3.0"; any other form, such as
            // "1" or "4.0", leaves str null, and that null is still passed on.
            if (customMsgJson.getD().get("inhosServicetypeId").toString().equals("1.0")) {
              str = "图文";
            } else if (customMsgJson.getD().get("inhosServicetypeId").toString().equals("2.0")) {
              str = "视频";
            } else if (customMsgJson.getD().get("inhosServicetypeId").toString().equals("3.0")) {
              str = "电话";
            }
            // subscribeOn the main thread makes ShowMessageConsumer run there whatever thread
            // delivered the message.
            Observable.just(0).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowMessageConsumer(this, str));
            return;
          }
        }
        // If XyCallActivity is on top or the call is older than overtime, control falls through;
        // none of the later type checks match these types, so nothing is shown.
        if (customMsgJson.getT() == 101003 || customMsgJson.getT() == 101015) {//视频呼叫消息
          long now = System.currentTimeMillis();
          long sendTime = (long) chatMesRec.getSendTime() * 1000;
          // overtime is in minutes; Gson gives numbers as "5.0", which gives 300000 ms.
          long max = (long) (Double.parseDouble(customMsgJson.getD().get("overtime").toString()) * 60 * 1000);
          Logger.traceEvent(now + "," + sendTime + "," + max);
          if (!ImSession.isTopActivity(this, XyCallActivity.class.getName())) {
            //弹窗时间在有效销毁时间之内，且不在视频聊天界面，进行弹窗
            if (now - sendTime < max) {
              Intent intent = new Intent(this, EnterVideoActivity.class);
              intent.putExtra("CustomMsgJson", customMsgJson);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
              return;
            }
          }
        }
        // Types 101006 here and 101010 below end handling without any UI.
        if (customMsgJson.getT() == 101006) {
          return;
        }
        // Unlike the consult branch, no top-activity check applies; only the message age gates
        // ChangePlanApplyActivity.
        if (customMsgJson.getT() == 121001 || customMsgJson.getT() == 121002 || customMsgJson.getT() == 121003) {//修改方案申请
          long now = System.currentTimeMillis();
          long sendTime = (long) chatMesRec.getSendTime() * 1000;
          // Same minutes rule as the video-call branch.
          long max = (long) (Double.parseDouble(customMsgJson.getD().get("overtime").toString()) * 60 * 1000);
          Logger.traceEvent(now + "," + sendTime + "," + max);
          //弹窗时间在有效销毁时间之内，进行弹窗
          if (now - sendTime < max) {
            Intent intent = new Intent(this, ChangePlanApplyActivity.class);
            intent.putExtra("CustomMsgJson", customMsgJson);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
          }
        }
        if (customMsgJson.getT() == 101010) {
          //该条消息无需弹窗
          return;
        }
        // This branch has no age check; sumAmount and recargeAmount are passed as strings under
        // "amount" and "totalAmount".
        if (customMsgJson.getT() == 301001) {//入院通知
          String amount = customMsgJson.getD().get("sumAmount").toString();
          String totalAmount = customMsgJson.getD().get("recargeAmount").toString();
          Intent intent = new Intent(this, CheckInFeeActivity.class);
          intent.putExtra("amount", amount);
          intent.putExtra("totalAmount", totalAmount);
          startActivity(intent);
        }
      }
    } catch (Exception e) {
      // Reached, for example, when "overtime" is missing (NullPointerException) or not numeric
      // (NumberFormatException).
      e.printStackTrace();
      Logger.logError("Exception:" + e.getMessage());
    }
  }
}
