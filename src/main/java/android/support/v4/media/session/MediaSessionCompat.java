/*
 * Gathers static helpers that the app's screens call directly. They cover toasts, Gson conversion,
 * network and process checks, date text, status-bar and button styling, files, bitmaps and QR
 * codes, chat emoji and the chat quick bar, server calls through RequestUtils, launching the
 * video-call and identity screens, the identity server's request protocol, and EasyPermissions.
 * Most helpers stand alone, but a few share state. The public static holder slots are shared by
 * whoever writes and reads them, and one Gson instance serves fromJson, toJson and the video-call
 * extras. For the identity protocol, buildIdentityRequest produces the body that postForm sends,
 * and parseIdentityReply checks and unwraps the reply.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.callback.ConnectEvent;
import com.rallefen.ihdoctor.chat.view.ChatInput;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.hbca.bean.VerifyStatus;
import com.tellafen.identity.IdentityActivity;
import com.tellafen.identity.util.HttpUtil;
import com.tellafen.identity.util.SHA256;
import com.xylink.sdk.sample.XyCallActivity;
import com.xylink.sdk.sample.bean.VideoCallItem;
import com.xylink.sdk.sample.bean.VideoHangUpItem;

import app.flutter.handler.contract.ActivityContract;
import app.flutter.handler.contract.AdministrationActivityContract;
import app.flutter.handler.contract.AdministrationContract;
import app.flutter.handler.contract.ApplyListContract;
import app.flutter.handler.contract.ApplyListListener;
import app.flutter.handler.contract.CalendarSetupListener;
import app.flutter.handler.contract.CallTimeContract;
import app.flutter.handler.contract.CallTimeResultContract;
import app.flutter.handler.contract.CancelContract;
import app.flutter.handler.contract.ChatListener;
import app.flutter.handler.contract.ChatOpenListener;
import app.flutter.handler.contract.ChatQrContract;
import app.flutter.handler.contract.CloseCallTimeContract;
import app.flutter.handler.contract.ConsultProfileContract;
import app.flutter.handler.contract.DataReadyContract;
import app.flutter.handler.contract.DiagnoseListener;
import app.flutter.handler.contract.DialListener;
import app.flutter.handler.contract.DismissContract;
import app.flutter.handler.contract.ErrorListener;
import app.flutter.handler.contract.FlutterJumpContract;
import app.flutter.handler.contract.FrequencyContract;
import app.flutter.handler.contract.GradeListContract;
import app.flutter.handler.contract.GuidChatContract;
import app.flutter.handler.contract.InspectListContract;
import app.flutter.handler.contract.LoginSuccessContract;
import app.flutter.handler.contract.MainPageContract;
import app.flutter.handler.contract.MainRefreshListener;
import app.flutter.handler.contract.MainTabFourContract;
import app.flutter.handler.contract.MainTabThreeContract;
import app.flutter.handler.contract.NoAcceptContract;
import app.flutter.handler.contract.ResultContract;
import app.flutter.handler.contract.SchoolSearchListener;
import app.flutter.handler.contract.SetVideoTimeListener;
import app.flutter.handler.contract.SubmitContract;
import app.flutter.handler.contract.UploadBlzlHolderContract;
import app.flutter.handler.contract.UploadBlzlPermissionContract;
import app.identity.core.support.common.IdCardData;
import app.im.session.EmojiNames;
import app.im.session.IntentActions;
import app.verify.callback.VerifyListener;
import app.verify.callback.VerifyStatusCallback;
import f.p.a.k.util.ApiUrls;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own static helpers (merged into this name by the release build).
 */
public class MediaSessionCompat {

    // Static slots: each host screen puts its holder here in onResume; the Flutter event handlers
    // read them.
    public static Camera camera;
    public static MainPageContract mainPageContract;
    public static UploadBlzlHolderContract uploadBlzlHolderContract;
    public static AdministrationContract administrationContract;
    /**
     * Slots declared as Object accept any value, so whoever reads one must cast it to the type
     * that was stored.
     */
    public static Object addWesternMedicineHolder;
    public static Object popUpVoiceHolder;
    public static UploadBlzlPermissionContract uploadBlzlPermissionContract;
    public static ErrorListener errorListener;
    public static AdministrationActivityContract administrationActivityContract;
    public static CancelContract cancelContract;
    public static ApplyListListener applyListListener;
    public static NoAcceptContract noAcceptContract;
    public static MainTabThreeContract mainTabThreeContract;
    public static GuidChatContract guidChatContract;
    public static ChatListener chatListener;
    public static Object acceptTimeHolder;
    public static Object chatActivityListener;
    public static CloseCallTimeContract closeCallTimeContract;
    public static ResultContract resultContract;
    public static SetVideoTimeListener setVideoTimeListener;
    public static FlutterJumpContract flutterJumpContract;
    public static CallTimeResultContract callTimeResultContract;
    public static ConsultProfileContract consultProfileContract;
    public static ChatQrContract chatQrContract;
    public static Object getFrequencyHolder;
    public static ActivityContract activityContract;
    public static GradeListContract gradeListContract;
    public static Object sendChinesePrescriptionHolder;
    public static InspectListContract inspectListContract;
    public static ChatOpenListener chatOpenListener;
    public static DiagnoseListener diagnoseListener;
    public static Object sendWesternPrescriptionHolder;
    public static Object getJianFaHolder;
    public static Object prescriptionContract;
    public static FrequencyContract frequencyContract;
    public static DataReadyContract dataReadyContract;
    public static SchoolSearchListener schoolSearchListener;
    public static CallTimeContract callTimeContract;
    public static Object getWayHolder;
    public static CalendarSetupListener calendarSetupListener;
    public static Object getYongFaHolder;
    public static DialListener dialListener;
    public static MainTabFourContract mainTabFourContract;
    public static Object consultationPayHolder;
    public static SubmitContract submitContract;
    public static MainRefreshListener mainRefreshListener;
    public static Object chooseReplyHolder;
    public static Object videoConsultContract;
    public static LoginSuccessContract loginSuccessContract;
    public static DismissContract dismissContract;
    public static Object phoneConsultContract;
    public static ApplyListContract applyListContract;

    /**
     * One shared instance serves every fromJson and toJson call, including the JSON extras built
     * by startVideoCall; a Gson instance can be reused across calls and threads.
     */
    private static final Gson gson = new Gson();

    // ---- toasts ----

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves exactly like showToast(Context, String): a short toast with the given text.
     */
    public static void showIdentityToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // ---- json ----

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> clazz) {
        // The cast to T is unchecked, so if T does not match clazz the ClassCastException appears
        // at the caller's assignment, not here; a null json gives null.
        return (T) gson.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    // ---- device, network, process ----

    public static boolean isNetworkConnected(Context context) {
        // getSystemService may return null, and getActiveNetworkInfo is null when no network is
        // active; both cases give false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Guard in front of a tap: true (no network, with the notice shown) stops it.
     */
    public static boolean warnIfOffline(Context context) {
        if (isNetworkConnected(context)) {
            return false;
        }
        showToast(context, R.string.com_onnonetwork);
        return true;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 20dp at density 2.75 gives
        // 55.5, which becomes 55, and at density 1.5 it gives 30.5, which becomes 30.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a version that could not be read.
            return 0;
        }
    }

    /**
     * True in the app's main process (its name carries no ":suffix").
     */
    public static boolean isMainProcess() {
        // /proc/self/cmdline holds the process name followed by NUL bytes; only the first 256
        // bytes are read.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            // The scan stops at the first NUL so that padding and any further arguments are cut
            // off; on an empty file read returns -1, end stays 0, and Math.max keeps the string
            // length at 0.
            int end = 0;
            while (end < len && buf[end] != 0) end++;
            // A name such as app:push contains ':' and counts as a secondary process, while an
            // empty or plain name counts as main.
            return !new String(buf, 0, Math.max(end, 0), StandardCharsets.UTF_8).contains(":");
        } catch (IOException e) {
            // If the file can't be read, the process is treated as the main one.
            return true;
        }
    }

    public static void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public static void removeMessages(Handler handler, int what) {
        // Drops every pending message with this what code from the handler's queue, not just the
        // latest one.
        handler.removeMessages(what);
    }

    // ---- dates ----

    public static String formatToMinutes(String time) {
        // Null gives an empty string instead of throwing.
        if (time == null) return "";
        try {
            // Input in yyyy-MM-dd HH:mm:ss loses its seconds field. The formatters are created per
            // call, so no SimpleDateFormat state is shared between threads. Text that doesn't
            // begin with the full pattern makes parse throw, and the original text is returned
            // unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * True when date falls in the same period as now, as given by pattern (e.g. "yyyy-MM-dd" for today).
     */
    public static boolean isCurrentPeriod(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Both dates are formatted with the same pattern, so the pattern sets the granularity:
        // "yyyy-MM" matches any day of the current month and "yyyy" any day of the year. Both use
        // the device's default time zone.
        return format.format(date).equals(format.format(new Date()));
    }

    // ---- status bar, transitions, buttons ----

    public static void setStatusBarColor(Activity activity, int color) {
        // The translucent flag must be cleared and the system-bar background flag set, or the
        // color passed to setStatusBarColor is not drawn.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Lays the screen out under the status bar and moves the title view down by its height.
     */
    public static void fitTitleUnderStatusBar(Activity activity, View titleView) {
        if (titleView == null) return;
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when bars show or hide. The existing flags are ORed in rather than
        // replaced.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The platform dimension is looked up by name; if it isn't found, id is 0 and no padding
        // is added.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the existing top padding, so calling this twice on the same view
        // pushes it down twice.
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + height,
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    // Dark icons on a light status bar.
    public static void setDarkStatusBarIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // Light icons on a dark status bar.
    public static void setLightStatusBarIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is cleared; all other system UI flags stay as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // After startActivity.
    public static void overrideOpenTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // After finish.
    public static void overrideCloseTransition(Activity activity) {
        // slide_in_left brings the underlying screen in from the left while the closing one leaves
        // to the right.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    // Primary (filled) button style with the given text.
    public static void stylePrimaryButton(Context context, Button button, String text) {
        button.setBackgroundResource(R.drawable.bg_btnred_selector);
        // Context.getColorStateList(int) needs API 23; text colors come from the selector
        // resource, and the background comes from a separate selector.
        button.setTextColor(context.getColorStateList(R.drawable.bg_btntext_selector));
        button.setText(text);
    }

    // ---- storage ----

    public static String getFilesDirPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    // Cache folder of the chat voice files.
    public static String getVoiceCacheDir(Context context) {
        File dir = new File(getFilesDirPath(context) + "/im/voice");
        // The path is returned whether or not mkdirs succeeds.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        // A null path gives false rather than a NullPointerException.
        return path != null && new File(path).exists();
    }

    public static void writeBytes(byte[] data, String path) {
        // out stays null if the constructor throws, which closeQuietly accepts. An IOException is
        // printed and not rethrown, so the caller gets no signal that the write failed, and a
        // partly written file may remain.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped, which lets finally blocks call this even when the stream was never
        // opened.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- bitmaps ----

    public static Bitmap base64ToBitmap(String base64) {
        // Null or empty input gives null. Base64.decode throws IllegalArgumentException on
        // malformed text, and decodeByteArray returns null for bytes that are not an image.
        if (base64 == null || base64.isEmpty()) return null;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel and is still lossy. DEFAULT wraps lines at
        // 76 characters and ends with a newline, unlike the NO_WRAP output of encryptDes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        // The doubles are truncated toward zero, so 120.9 becomes 120, and filtering is on; a
        // width or height that ends up below 1 makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    public static Bitmap createQrCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content be encoded, and a margin of 1 module replaces ZXing's
        // default quiet zone of 4.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row-major: (x, y) goes to index y*size + x, which setPixels
                // then reads with a stride of size. Set modules become black and all others white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    // ---- chat ----

    /**
     * Text with every emoji name (as in EmojiNames) drawn as its picture, drawable "emoji_<index>".
     */
    public static CharSequence toEmojiText(String text, Context context) {
        SpannableString span = new SpannableString(text);
        // Matches bracketed tokens with no brackets inside, such as [abc]; each match is looked up
        // whole, brackets included.
        Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
        // Each emoji picture is drawn as a square 20dp on a side, converted through dpToPx.
        int size = dpToPx(context, 20);
        while (matcher.find()) {
            Integer index = EmojiNames.indexes.get(matcher.group());
            // Tokens that are not keys in EmojiNames.indexes stay as plain text.
            if (index == null) continue;
            int resId = context.getResources().getIdentifier("emoji_" + index, "drawable", context.getPackageName());
            // If no drawable has that name, the id is 0 and the token likewise stays as text.
            if (resId == 0) continue;
            Drawable drawable = context.getResources().getDrawable(resId, null);
            drawable.setBounds(0, 0, size, size);
            // ALIGN_BASELINE sits the picture on the text baseline, and EXCLUSIVE_EXCLUSIVE keeps
            // text typed at either edge out of the span.
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The chat's quick-bar items (item types as handled by ChatActivity.handleMenuItem).
     */
    public static List<ChatInput.Item> buildQuickBarItems(int inhosType, boolean videoEnabled, int readStatus,
                                          boolean canPrescribe, int busType) {
        // The list is built in the order items are added. It always starts with types 1, 3, 2 and
        // 6 and always ends with type 11.
        List<ChatInput.Item> items = new ArrayList<>();
        items.add(new ChatInput.Item(1, "图片"));
        items.add(new ChatInput.Item(3, "快捷回复"));
        items.add(new ChatInput.Item(2, "病历资料"));
        items.add(new ChatInput.Item(6, "语音输入"));
        // busType 6 takes the place of the whole request-form branch, so inhosType, videoEnabled
        // and readStatus are ignored. For example, busType 6 with canPrescribe true gives 1, 3, 2,
        // 6, 13, 12, 8, 10, 11.
        if (busType == 6) {
            items.add(new ChatInput.Item(13, "视频图文"));
            items.add(new ChatInput.Item(12, "不接诊"));
            items.add(new ChatInput.Item(8, "电话询诊"));
        } else {
            items.add(new ChatInput.Item(4, "申请单"));
            // In this branch type 4 is always present. Types 5 and 7 appear only when
            // videoEnabled, and type 5's label marks unread when readStatus is 0. Then inhosType 2
            // adds 9 and inhosType 3 adds 8. For example, busType 1, video on, readStatus 0,
            // inhosType 3 and no prescribing gives 1, 3, 2, 6, 4, 5, 7, 8, 11.
            if (videoEnabled) {
                items.add(new ChatInput.Item(5, readStatus == 0 ? "检查结果(未读)" : "检查结果"));
                items.add(new ChatInput.Item(7, "视频查房"));
            }
            if (inhosType == 2) {
                items.add(new ChatInput.Item(9, "接诊时间"));
            } else if (inhosType == 3) {
                items.add(new ChatInput.Item(8, "电话询诊"));
            }
        }
        if (canPrescribe) {
            items.add(new ChatInput.Item(10, "开处方"));
        }
        items.add(new ChatInput.Item(11, "客服电话"));
        return items;
    }

    // Marks one system message read.
    public static void markSystemMessageRead(final Context context, String mscUniqueid) {
        ParamsBuild build = new ParamsBuild(context, ApiUrls.msgStatusUpdateOneUrl);
        // The message id is attached through addUri and sent as a PUT.
        build.addUri(mscUniqueid);
        RequestUtils.getInstance(context).put(build, new RequestUtils.CallBack<ReturnBase>(ReturnBase.class, context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ReturnBase result) {
                // Only onSuccess sends IntentActions.imAction; the other overrides here do
                // nothing.
                context.sendBroadcast(new Intent(IntentActions.imAction));
            }
        });
    }

    // Sends an error reported by a Flutter page to the error log.
    public static void saveErrorLog(Activity activity, String title, String detail) {
        ParamsBuild build = new ParamsBuild(activity, ApiUrls.errorLogSaveUrl);
        build.addStr("errTitle", title);
        build.addStr("errDetail", detail);
        // Every override here is empty, so the request's outcome has no effect in this code.
        RequestUtils.getInstance(activity).postString(build, new RequestUtils.CallBack<ReturnBase>(ReturnBase.class, activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ReturnBase result) {
            }
        });
    }

    // ---- video call ----

    public static void startVideoCall(Context context, String meetingNo, String meetingPwd, String imId, VideoCallItem item) {
        // Fills in defaults: callType 1, isExpert true, an empty display name and no hang-up item,
        // with the other boolean flags false.
        startVideoCall(context, meetingNo, meetingPwd, imId, 1, false, false, true, false, "", item, false, null);
    }

    /**
     * Opens the call screen of the video SDK for the meeting; ConnectEvent gets its call events.
     */
    public static void startVideoCall(Context context, String meetingNo, String meetingPwd, String imId, int callType,
                          boolean b1, boolean b2, boolean isExpert, boolean b3, String displayName,
                          VideoCallItem item, boolean b4, VideoHangUpItem hangUpItem) {
        // item must be non-null; the listener takes item.b(), the call type as text and the
        // busTypeId entry of item.c(), together with imId and displayName.
        ConnectEvent listener = new ConnectEvent(context, "", "", imId, displayName, "", 0, "",
                item.b(), String.valueOf(callType), item.c().get("busTypeId"));
        Intent intent = new Intent(context, XyCallActivity.class);
        intent.putExtra("extra.room.number", meetingNo);
        intent.putExtra("extra.room.pwd", meetingPwd);
        intent.putExtra("extra.imid", imId);
        intent.putExtra("extra.isexpert", isExpert);
        // item, and hangUpItem when present, travel as JSON text made by the shared Gson.
        intent.putExtra("extra.dataitem", toJson(item));
        if (hangUpItem != null) {
            intent.putExtra("extra.hangup", toJson(hangUpItem));
        }
        // The listener object itself travels in the intent, so ConnectEvent must be a type that
        // putExtra accepts.
        intent.putExtra("extra.listener", listener);
        // A context that is not an Activity has no task to start into; without NEW_TASK,
        // startActivity from such a context throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- certificate and real-name ----

    // Asks the server for the certificate status and hands it to the listener.
    public static void requestVerifyStatus(Context context, VerifyListener listener) {
        ParamsBuild build = new ParamsBuild(context, ApiUrls.verifyStatusUrl);
        RequestUtils.getInstance(context).get(build, new VerifyStatusCallback(VerifyStatus.class, context, listener));
    }

    // Starts the real-name (person) verification flow; its end reports to IdentityReceiveActivity.
    public static void startPersonVerify(Context context) {
        Intent intent = new Intent(context, IdentityActivity.class);
        // The verification type passed to the identity screen comes from a string resource.
        intent.putExtra("ITT_VERIFY_TYPE", context.getString(R.string.identity_person_verify_brc));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- identity protocol ----

    /**
     * Encrypts data for the identity server: DES/ECB/PKCS5Padding, key = the key string's UTF-8
     * bytes, result in Base64 (NO_WRAP). decryptDes is the reverse.
     */
    public static String encryptDes(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws InvalidKeyException
        // if there are fewer than 8.
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptDes(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        // DEFAULT decoding ignores line breaks in the input. A wrong key or altered data usually
        // ends in BadPaddingException.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static SecretKey desKey(String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
    }

    public static String jsonUrlEncode(JSONObject json) throws UnsupportedEncodingException, JSONException {
        // Delegates to HttpUtil.json_urlencode, which defines the exact output format.
        return HttpUtil.json_urlencode(json);
    }

    /**
     * Request body for the identity server: {data, appId, codeType, macValue}, the data
     * URL-encoded and, when encrypt is set, passed through encryptDes; the MAC covers the data as sent.
     */
    public static String buildIdentityRequest(boolean encrypt, String appId, String macKey, JSONObject msg) throws Exception {
        // When encrypt is false, the raw JSON text is used as is, without URL-encoding. The key
        // literal is passed unchanged to encryptDes.
        String data = encrypt ? encryptDes(jsonUrlEncode(msg), "aGViY2E=") : msg.toString();
        JSONObject request = new JSONObject();
        request.put("data", data);
        request.put("appId", appId);
        request.put("codeType", "SHA256");
        // The MAC is computed over data after encryption and lowercased, so the receiver can check
        // the text before decrypting it.
        request.put("macValue", SHA256.getHmacMd5Str(macKey, data).toLowerCase());
        // The whole request object is URL-encoded again, on top of any encoding already applied to
        // data.
        return jsonUrlEncode(request);
    }

    /**
     * Checks the reply's MAC and returns its decrypted, URL-decoded data.
     */
    public static JSONObject parseIdentityReply(String macKey, String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        // data and macValue must both be present, or getString throws JSONException.
        String data = json.getString("data");
        // The lowercase MAC must equal macValue exactly; on a mismatch an Exception with a fixed
        // message is thrown before anything is decrypted.
        if (!SHA256.getHmacMd5Str(macKey, data).toLowerCase().equals(json.getString("macValue"))) {
            throw new Exception("安全性检验失败");
        }
        // Reverses buildIdentityRequest's encrypting branch: decrypt, URL-decode as UTF-8, then
        // parse. A reply whose data was not encrypted fails at this step.
        return new JSONObject(URLDecoder.decode(decryptDes(data, "aGViY2E="), "utf-8"));
    }

    public static String postForm(String url, String body, String charset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // The connect and read timeouts are 30 seconds each, and body is encoded in charset.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            // Any status other than 200 returns an empty string instead of throwing; connection
            // and I/O errors still throw IOException.
            if (conn.getResponseCode() != 200) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset))) {
                String line;
                // readLine strips line breaks, so a multi-line reply comes back with its lines
                // joined.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } finally {
            // disconnect runs even when an exception leaves the try block.
            conn.disconnect();
        }
    }

    // Message text of an identity-server reply, as shown to the user.
    public static String identityMessage(Context context, String message) {
        // Null becomes an empty string, and any other text is returned unchanged.
        return message == null ? "" : message;
    }

    // Clears the card data of an earlier run before a new verification starts.
    public static void clearIdCardData() {
        // Resets the card pictures, name, number and attempt counter, so a new run sees none of
        // the earlier run's values.
        IdCardData.zjPicData = null;
        IdCardData.idPicTail = null;
        IdCardData.picData = null;
        IdCardData.fullName = null;
        IdCardData.cardNumber = null;
        IdCardData.attempts = 0;
    }

    // ---- permissions (EasyPermissions) ----

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }

    public static void requestPermissions(PermissionRequest request) {
        EasyPermissions.requestPermissions(request);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // receivers are the objects EasyPermissions notifies of the result; only those
        // implementing its callback interfaces are called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        // True when at least one permission was denied with "don't ask again", so a new request
        // shows no system dialog.
        return EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
    }
}
