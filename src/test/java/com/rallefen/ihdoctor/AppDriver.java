/*
 * Drives a Robolectric-hosted app the way Android and a user would: it keeps its own stack of
 * activity controllers, starts activities by intent while honouring launch modes and clear flags,
 * and steps the main looper. Each user action (tap, type, scroll, back, script call) finds a view
 * by resource id or visible text on the top screen, acts on it and then calls settle. Settle's
 * rounds carry pending starts, finishes, results, services, orientation turns and SurfaceView
 * surfaces forward. The pending for-result request lives in shared fields that settle, answer and
 * turn all read and clear. launch must run first, because most calls read current().
 */
package com.rallefen.ihdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.VTIMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stub.alipay.AlipayActivity;
import stub.calendar.CalendarProvider;
import stub.server.StubServer;

/**
 * Plays the host's part for the start example and the job tests: starts the launcher activity as
 * Android does, follows the activities the app starts and finishes, and acts as the user.
 */
public class AppDriver {
    /**
     * Activity controllers from bottom to top; the last one is the foreground activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The most recent request made with a request code of zero or more, kept as the app sent it
     * (not as resolved), so capture can read its action and extras.
     */
    private Intent lastForResult;
    /**
     * The activity waiting for that result; it is set to null once a result is delivered, so each
     * request is answered at most once.
     */
    private Activity lastForResultFrom;
    private int lastRequestCode;
    /**
     * The toast texts() has already reported, so each toast is listed only once.
     */
    private android.widget.Toast lastToast;
    /**
     * Running services keyed by class name; a second start of the same class reuses its
     * controller.
     */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /**
     * Starts the activity that the manifest names as the launcher, on a device that has a calendar
     * and the Alipay app (the stand-ins).
     */
    public AppDriver launch() {
        // Registers the calendar provider authority and an Alipay activity that resolves
        // ACTION_VIEW intents with the alipays scheme, so the app's checks for those find
        // something.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ComponentName alipay = new ComponentName(app, AlipayActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Launcher lookup is limited to the app's own package; the first match is started, and an
        // empty result fails here with an index error.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle();
        return this;
    }

    /**
     * Every new activity is built with its intent and set up (created, started, resumed) on top of
     * the stack, after the old top has been paused.
     */
    private void start(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            int flags = intent.getFlags();
            // CLEAR_TASK destroys the whole stack from the top down before the new activity is
            // built.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
            }
            // With an empty stack there is no context to ask for the launch mode, so the first
            // activity is treated as standard.
            int mode = current() == null ? 0 : current().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            boolean singleTask = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
            if (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // The running instance comes to the front: the activities above it finish; it takes
                // the new intent, or is created anew when the start clears to it without single top.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass().getName().equals(name)) {
                        while (stack.size() > i + 1) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                        // Single top may come from the started activity's launch mode, from the
                        // intent flag, or from single task itself.
                        if (singleTask || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            top().newIntent(intent).restart().resume();
                            return;
                        }
                        // Only the newest matching instance is replaced; when no instance matches,
                        // the loop ends and a new one is built as for a plain start.
                        stack.remove(i).pause().stop().destroy();
                        break;
                    }
                }
            }
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                top().pause();
            }
            stack.add(c);
            c.setup();
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts an activity of the app by intent, as a calling app would. */
    public void open(Intent intent) {
        start(intent);
        settle();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    public void settle() {
        // Each round moves the main looper 100 ms ahead; the rounds go on to 40 unless the stack
        // empties, and a round with no change also sleeps 20 ms of real time, letting other
        // threads post their work.
        for (int round = 0; round < 40 && !stack.isEmpty(); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            ShadowActivity.IntentForResult r;
            // Drains every activity start the top activity recorded; a start may change current(),
            // so later entries are read from the new top.
            while ((r = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                Intent intent = r.intent;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    continue; // the user answers it: answerPermissions
                }
                // An explicit intent for the app's package is started as it is; otherwise the
                // intent is narrowed to this package and resolved, and the first matching activity
                // is taken.
                boolean ours = intent.getComponent() != null
                        && intent.getComponent().getPackageName().equals(current().getPackageName());
                if (!ours) {
                    intent = new Intent(intent).setPackage(current().getPackageName());
                    List<ResolveInfo> found = current().getPackageManager().queryIntentActivities(intent, 0);
                    ours = !found.isEmpty();
                    if (ours) {
                        intent.setClassName(current(), found.get(0).activityInfo.name);
                    }
                }
                // A negative request code means a plain start, which leaves the pending result
                // request alone.
                if (r.requestCode >= 0) {
                    lastForResult = r.intent;
                    lastForResultFrom = current();
                    lastRequestCode = r.requestCode;
                }
                // Starts that leave the app are only printed; a test answers one that waits for a
                // result through answer.
                if (!ours) {
                    System.out.println("[host] " + (r.requestCode >= 0 ? "waits for an answer to " : "outside the app: ") + r.intent);
                    continue;
                }
                start(intent);
                changed = true;
            }
            // Walks the stack top down so removals do not shift entries still to be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    c.pause().stop().destroy();
                    // After removal, i equals the new size only if the finished activity was the
                    // top one. Example: with A, B on the stack and B finishing, i is 1 and the
                    // size becomes 1, so A gets the result and resumes. A finishing under B
                    // resumes nothing.
                    if (!stack.isEmpty() && i == stack.size()) {
                        deliverResult(c.get());
                        top().restart().resume();
                    }
                    changed = true;
                }
            }
            // Services, orientation and surfaces are handled after the activity changes, so they
            // see this round's top activity.
            changed |= runServices();
            changed |= turn();
            changed |= display();
            CameraDevice.frames();
            if (!changed) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Creates and starts the services the app starts, and destroys those it stops. */
    private boolean runServices() {
        // Started services are drained first and stopped ones after, so a start and stop in the
        // same round ends with the service destroyed.
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, c);
                }
                // A repeated start reuses the existing controller with the new intent; the start
                // id passed is the number of services running.
                c.withIntent(intent).startCommand(0, services.size());
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stop for a service the driver never started is ignored and does not count as a
            // change.
            ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private void deliverResult(Activity finished) {
        // The result goes only to the activity that asked for it, and only when that activity is
        // the new top; the result code and data are read from the finished activity's shadow.
        if (lastForResultFrom != null && lastForResultFrom == current()) {
            shadowOf(current()).receiveResult(lastForResult, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
            lastForResultFrom = null;
        }
    }

    /**
     * An IM custom message from another user; one from the system account is a message the server
     * sent, so the server keeps it too.
     */
    public V2TIMMessage im(StubServer server, String sender, String json) {
        // The message goes to the app's IM listeners as if it had arrived from the sender.
        V2TIMMessage m = V2TIMManager.deliverMessage(sender, json.getBytes(StandardCharsets.UTF_8));
        if ("tmihsysadmin".equals(sender)) {
            // For the system account the server records the message under the logged-in user,
            // keyed as seq_rand_timestamp taken from the delivered message.
            VTIMMessage.Message key = new VTIMMessage(m).getMessage();
            server.pushed(V2TIMManager.getInstance().getLoginUser(),
                    key.getSeq() + "_" + key.getRand() + "_" + key.timestamp(), json);
        }
        settle();
        return m;
    }

    /** Answers the latest activity started for a result outside the app (a picker, the camera). */
    public void answer(int resultCode, Intent data) {
        // A successful answer carrying a file uri counts as a camera reply when capture accepts
        // it; the data is then dropped, as a camera does when it was given an output.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && capture(data.getData())) {
            data = null;
        }
        // Requires a pending request: lastForResultFrom is cleared after each answer and after
        // each result settle delivers.
        shadowOf(lastForResultFrom).receiveResult(lastForResult, resultCode, data);
        lastForResultFrom = null;
        settle();
    }

    /**
     * The camera app's part for a capture request that names its output (MediaStore.EXTRA_OUTPUT):
     * the picture's bytes go into that uri through the content resolver, and the answer has no data.
     */
    private boolean capture(android.net.Uri picture) {
        // Applies only when the pending request is ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri;
        // otherwise the caller passes the data through unchanged, as a picker's reply.
        android.net.Uri output = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(lastForResult.getAction())
                ? lastForResult.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) : null;
        if (output == null) {
            return false;
        }
        try (java.io.OutputStream out = lastForResultFrom.getContentResolver().openOutputStream(output)) {
            // The given uri's path names a file on this machine, and the whole file is written to
            // the output through the requester's content resolver.
            out.write(java.nio.file.Files.readAllBytes(new File(picture.getPath()).toPath()));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * The user allows or refuses permissions; the screen's pending request gets the answer through
     * the activity, as Android delivers it, which also lets the screen ask again.
     */
    public void answerPermissions(boolean allow, String... perms) {
        if (allow) {
            // The grant or denial applies to the whole application, so later checkSelfPermission
            // calls see it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        try {
            java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            // Activity's private pending flag is checked, so a request already answered is not
            // answered twice.
            if (asked != null && pending.getBoolean(current())) {
                // Each result comes from checkSelfPermission, so permissions that were asked for
                // but not named in this call report their current state.
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = current().checkSelfPermission(asked.requestedPermissions[i]);
                }
                Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // Delivers the results the way the platform does, through Activity's private
                // dispatchActivityResult with the requestPermissions marker, which calls
                // onRequestPermissionsResult and clears the pending flag.
                java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                        String.class, int.class, int.class, Intent.class, String.class);
                dispatch.setAccessible(true);
                dispatch.invoke(current(), "@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data, "permissions");
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    public int lastRequestCode() {
        return lastRequestCode;
    }

    /** The root view the user sees: the newest showing dialog, else the top activity. */
    public View screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts only while it shows and belongs to the top activity; a dialog left over
        // from an activity below is ignored.
        if (d != null && d.isShowing() && owner(d.getContext()) == current()) {
            return d.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private static Activity owner(android.content.Context c) {
        // Unwraps context wrappers (such as a themed dialog context) until an Activity is reached;
        // if there is none, the result is null.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public View find(String idOrText) {
        View root = screen();
        // The string is first tried as an id resource name in the app's package; getIdentifier
        // gives 0 for an unknown name, and then the visible text is searched.
        int id = current().getResources().getIdentifier(idOrText, "id", current().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null ? v : findText(root, idOrText);
    }

    private static View findText(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A text view matches on its full text, on the text under one of its links, or, for an
        // edit field, on its hint; the search is depth first in child order, and the first match
        // wins.
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString()) || link(v, text) != null
                || (v instanceof EditText && text.equals(String.valueOf(((EditText) v).getHint()))))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public void tap(String idOrText) {
        View v = find(idOrText);
        // Found by id but hidden (findViewById may return a view on a hidden tab), or not found at
        // all: the open popup menu or a shown spinner is tried next.
        if (v == null || !v.isShown()) {
            if (!choose(screen(), idOrText)) {
                throw new IllegalStateException("nothing to tap: " + idOrText);
            }
        } else if (link(v, idOrText) != null) {
            link(v, idOrText).onClick(v);
        } else if (!v.isClickable() && touchable(v)) {
            touch(v, MotionEvent.ACTION_DOWN);
            touch(v, MotionEvent.ACTION_UP);
        } else {
            // A finger on a plain text hits the nearest clickable view around it, such as a list
            // row; a row of a list or grid that isn't clickable itself is an item of that list.
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        }
        settle();
    }

    /** Whether the view acts on touch (a touch listener) rather than on click. */
    private static boolean touchable(View v) {
        // Reads View's private listener holder; a view without listeners has no holder.
        Object info = org.robolectric.util.ReflectionHelpers.getField(v, "mListenerInfo");
        return info != null && org.robolectric.util.ReflectionHelpers.getField(info, "mOnTouchListener") != null;
    }

    /** The link in a text view whose text is the given text. */
    private static ClickableSpan link(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            // Only a span covering exactly the given text counts, not a span that merely contains
            // it.
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (text.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                    return span;
                }
            }
        }
        return null;
    }

    /** An item of the open popup menu or of a shown spinner's list is chosen by its text. */
    private static boolean choose(View v, String text) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is tried first and must still be showing; its item listener is called
        // directly, and then the popup is dismissed as a click would do.
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                if (text.equals(String.valueOf(item.getTitle()))) {
                    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                    popup.dismiss();
                    return true;
                }
            }
        }
        // Spinner items match on String.valueOf of the adapter's item; choosing one only sets the
        // selection.
        if (v instanceof Spinner && v.isShown()) {
            for (int i = 0; i < ((Spinner) v).getCount(); i++) {
                if (text.equals(String.valueOf(((Spinner) v).getItemAtPosition(i)))) {
                    ((Spinner) v).setSelection(i);
                    return true;
                }
            }
        }
        // The walk does not enter other adapter views, because their rows are tapped through find
        // instead.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (choose(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A long press on the nearest long-clickable view around the view or text. */
    public void longpress(String idOrText) {
        View v = find(idOrText);
        if (v == null || !v.isShown()) {
            throw new IllegalStateException("nothing to press: " + idOrText);
        }
        // The climb stops at the root if no ancestor is long-clickable, and that root then gets
        // the long click.
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        settle();
    }

    /** A finger held down on a view for the given time, then lifted. */
    public void hold(String id, long millis) {
        View v = find(id);
        if (v == null || !v.isShown()) {
            throw new IllegalStateException("nothing to hold: " + id);
        }
        touch(v, MotionEvent.ACTION_DOWN);
        // The deadline is taken after the press event returns. waitFor moves the looper by the
        // hold time, and the sleep then tops up real time. Example: with 1000 ms and 700 ms of
        // real time spent in waitFor, 300 ms more are slept.
        long until = System.currentTimeMillis() + millis; // counted once the press has been handled
        waitFor(millis);
        try {
            Thread.sleep(Math.max(0, until - System.currentTimeMillis())); // the app may time it by the wall clock
        } catch (InterruptedException e) {
            return;
        }
        touch(v, MotionEvent.ACTION_UP);
        settle();
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are local to the view, and the event goes straight to it, bypassing its
        // parents.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /**
     * A finger swipes the list or scroll view that holds the view (the view itself if it is one) by
     * about its shown height: down shows later rows, up earlier ones; it stops before it lifts.
     */
    public void scroll(String idOrText, boolean up) {
        View v = find(idOrText);
        // A hidden match (such as one on a hidden tab) is replaced by a shown view with the same
        // id.
        v = v == null || v.isShown() ? v : shownWithId(screen(), v.getId());
        while (v != null && !(v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof android.widget.AbsListView
                || v instanceof android.widget.ScrollView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(shown)) {
            throw new IllegalStateException("no list to scroll: " + idOrText);
        }
        // A downward scroll puts the finger at 90% of the shown height and moves it to 10%, so the
        // content moves up and shows later rows; an upward scroll does the reverse.
        float x = shown.exactCenterX(), from = shown.top + shown.height() * (up ? 0.1f : 0.9f);
        float to = shown.top + shown.height() * (up ? 0.9f : 0.1f);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The last step is set to the end point exactly, so float rounding never leaves the
            // finger short of it.
            float y = i == 20 ? to : from + (to - from) * i / 20;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The 200 ms pause and the repeated move at the end point make the finger stop before it
        // lifts, so the lift ends the swipe rather than flinging the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // The display draws its frames, at their times, while what the lift set going runs on (the
        // pull-to-refresh spinner's animation calls the app when it ends).
        Object attached = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        // The root must already have a size, since a bitmap cannot be created with zero width or
        // height.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            // View animations read the attach info's drawing time, so it is set to the current
            // uptime before each of the 20 draws, 16 ms apart.
            org.robolectric.util.ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        settle();
    }

    /** The shown view with this id, where hidden tabs hold views of the same id. */
    private static View shownWithId(View v, int id) {
        // The search is depth first, and the first shown view with the id wins.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shownWithId(((ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * SurfaceViews that currently hold a surface; display compares this set with the shown views
     * on each round.
     */
    private final java.util.Set<SurfaceView> surfaces = new java.util.HashSet<>();

    /**
     * The display gives each shown SurfaceView of the top activity its surface (created, then
     * changed to its size) and takes it back (destroyed) when the view is no longer shown.
     */
    private boolean display() {
        List<SurfaceView> shown = new ArrayList<>();
        if (current() != null) {
            surfaceViews(current().getWindow().getDecorView(), shown);
        }
        boolean changed = false;
        // Views that are no longer shown are handled first, so a surface is destroyed before a new
        // one is created in the same round. Callback lists are copied because a callback may
        // remove itself.
        for (SurfaceView v : new ArrayList<>(surfaces)) {
            if (!shown.contains(v)) {
                surfaces.remove(v);
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceDestroyed(v.getHolder());
                }
                changed = true;
            }
        }
        for (SurfaceView v : shown) {
            if (surfaces.add(v)) {
                List<SurfaceHolder.Callback> callbacks = new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks());
                // Each callback hears surfaceCreated before any callback hears surfaceChanged,
                // which reports the requested format and the laid-out size.
                for (SurfaceHolder.Callback cb : callbacks) {
                    cb.surfaceCreated(v.getHolder());
                }
                for (SurfaceHolder.Callback cb : callbacks) {
                    cb.surfaceChanged(v.getHolder(), shadowOf(v).getFakeSurfaceHolder().getRequestedFormat(), v.getWidth(), v.getHeight());
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Zero means the display has not been turned; otherwise it holds the orientation from before
     * the first turn, so it can be restored.
     */
    private int turnedFrom;

    /**
     * The display turns as the top activity asks (a fixed landscape or portrait orientation), which
     * creates that activity anew with its saved state, and turns back when the top activity asks for
     * none.
     */
    private boolean turn() {
        int asked = current() == null ? -1 : current().getRequestedOrientation();
        int now = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        // Example: on a portrait display, a top activity asking for landscape gives want LANDSCAPE
        // and turnedFrom becomes PORTRAIT. If a later top asks for nothing, want is turnedFrom
        // (PORTRAIT), which differs from the current LANDSCAPE, so the display turns back and
        // turnedFrom returns to 0.
        int want = android.content.pm.ActivityInfo.isFixedOrientationLandscape(asked) ? Configuration.ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.isFixedOrientationPortrait(asked) ? Configuration.ORIENTATION_PORTRAIT
                : turnedFrom != 0 ? turnedFrom : now;
        if (current() == null || want == now) {
            return false;
        }
        turnedFrom = turnedFrom == 0 ? now : want == turnedFrom ? 0 : turnedFrom;
        // Changing the qualifiers changes the configuration that activities built after this see.
        RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        if (current().getResources().getConfiguration().orientation == want) {
            return true; // an activity below comes back to the display it was made for
        }
        ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
        android.os.Bundle state = new android.os.Bundle();
        // The state is saved before the old instance is torn down, and the new instance is set up
        // from it with the same intent.
        old.saveInstanceState(state).pause().stop().destroy();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(old.get().getClass(), old.getIntent());
        stack.add(c);
        c.setup(state);
        // A pending result request moves to the new instance, so deliverResult and answer still
        // reach the screen the user sees.
        if (lastForResultFrom == old.get()) {
            lastForResultFrom = c.get();
        }
        return true;
    }

    private static void surfaceViews(View v, List<SurfaceView> out) {
        // Only laid-out views are taken, so the size reported by surfaceChanged is real.
        if (v instanceof SurfaceView && v.isShown() && v.isLaidOut()) {
            out.add((SurfaceView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            surfaceViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public void type(String idOrText, String text) {
        // The view must be an EditText; a missing or other view fails here. Focus comes before the
        // text, so watchers run as they do for typing in a focused field.
        EditText e = (EditText) find(idOrText);
        e.requestFocus();
        e.setText(text);
        settle();
    }

    public void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog of the top activity gets the back press first, as it would on a device.
        if (d != null && d.isShowing() && owner(d.getContext()) == current()) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Lets time pass, in the app's clock and in real time for the network. */
    public void waitFor(long millis) {
        // Time advances in whole 100 ms steps, so 250 ms runs as 300 ms; each step also sleeps 10
        // ms of real time, and the closing settle adds its own rounds.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        settle();
    }

    /** Runs the app until done holds, waiting for background threads up to 20 s of real time. */
    public void waitUntil(java.util.function.BooleanSupplier done) {
        long limit = System.currentTimeMillis() + 20000;
        // The condition is checked after each settle, and the 20 s limit only after that check, so
        // a condition met on the last pass still passes.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limit) {
                throw new AssertionError("not done within 20 s of real time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }

    /** Waits until every request the app sent is answered and what the answers start has run. */
    public void waitForRequests() {
        // Done when the OkHttp client has no call in flight and the main looper has nothing left
        // due.
        waitUntil(() -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Copies a file or folder of this machine into the device's storage, or into DIR under it. */
    public void push(File local, String dir) {
        File storage = android.os.Environment.getExternalStorageDirectory();
        // The local name is kept: a local folder x pushed with dir d lands at storage/d/x.
        copy(local, new File(dir == null ? storage : new File(storage, dir), local.getName()));
    }

    private static void copy(File from, File to) {
        try {
            if (from.isDirectory()) {
                to.mkdirs();
                // Folders are copied recursively, creating each one, and files replace any
                // existing copy.
                for (File f : from.listFiles()) {
                    copy(f, new File(to, f.getName()));
                }
            } else {
                to.getParentFile().mkdirs();
                java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The shown web page's script calls window.NAME.METHOD(ARGS) on the interface the activity added
     * to its WebView: a @JavascriptInterface method, on the bridge's own thread as Android runs it.
     */
    public void js(String name, String method, String... args) {
        // The first WebView found depth first that has an interface under this name is used.
        Object bridge = bridge(current().getWindow().getDecorView(), name);
        if (bridge == null) {
            throw new IllegalStateException("no script interface: " + name);
        }
        for (final java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // The first public method in reflection order with this name, the annotation and the
            // right argument count is taken; overloads of other counts are skipped.
            if (m.getName().equals(method) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                    && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    // Arguments arrive as strings; they are converted for int and boolean
                    // parameters (an unparsable number fails here, before any thread starts) and
                    // passed unchanged otherwise.
                    values[i] = type == int.class || type == Integer.class ? Integer.valueOf(args[i])
                            : type == boolean.class || type == Boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                final Throwable[] failed = new Throwable[1];
                Thread thread = new Thread(() -> {
                    try {
                        m.invoke(bridge, values);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown inside the method is unwrapped from the reflective
                        // wrapper and rethrown on the test's thread after the join.
                        failed[0] = e.getCause() != null ? e.getCause() : e;
                    }
                }, "JavaBridge");
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    return;
                }
                if (failed[0] != null) {
                    throw new RuntimeException(failed[0]);
                }
                settle();
                return;
            }
        }
        throw new IllegalStateException("no script method: " + name + "." + method + " with " + args.length + " arguments");
    }

    private static Object bridge(View v, String name) {
        if (v instanceof android.webkit.WebView) {
            return shadowOf((android.webkit.WebView) v).getJavascriptInterface(name);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Object found = bridge(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the user sees, top to bottom, and a toast shown since the last look. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(screen(), out);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The toast is reported only when it differs from the one last reported, even if it is
        // still showing.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Popup items come last, after the screen's texts and any toast.
        for (int i = 0; popup != null && shadowOf(popup).isShowing() && i < popup.getMenu().size(); i++) {
            out.add("[menu] " + popup.getMenu().getItem(i).getTitle());
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            // An empty edit field is listed by its hint in brackets; blank texts are skipped.
            if (t.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                t = "[" + ((EditText) v).getHint() + "]";
            }
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws what the user sees into a PNG. */
    public void snapshot(File file) throws Exception {
        View root = screen();
        int width = root.getResources().getDisplayMetrics().widthPixels, height = root.getResources().getDisplayMetrics().heightPixels;
        // The root is measured and laid out again at the full display size, so the picture covers
        // the whole display even when the view was smaller.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent areas white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
