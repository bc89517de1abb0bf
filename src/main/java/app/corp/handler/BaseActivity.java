/*
 * Base activity that fixes the create and destroy sequence for its subclasses and routes handler
 * messages back to them. onCreate sets the layout and registers with ActivityCollector, then asks
 * checkIntent. Only on success does it clear destroyed and call initView and then loadData;
 * otherwise it finishes. onDestroy unregisters, sets destroyed, drops queued messages and nulls
 * the handler. Every click first passes a fast-double-click filter and then reaches
 * onContentClick.
 */
package app.corp.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tellafen.identity.util.ActivityCollector;

import app.common.AppUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in the constructor and set to null in onDestroy, so code posting to it later must
     * null-check it.
     */
    public WeakHandler handler;
    public boolean destroyed;

    public BaseActivity() {
        this.handler = new WeakHandler(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Final so every click passes through AppUtils.isFastDoubleClick; subclasses handle clicks in
     * onContentClick instead.
     */
    @Override
    public final void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        onContentClick(v);
    }

    public abstract void onContentClick(View v);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityCollector.addActivity(this);
        // When checkIntent rejects the launch data, no views are initialised and no data is loaded
        // before finish.
        if (checkIntent(getIntent(), savedInstanceState)) {
            destroyed = false;
            initView(savedInstanceState);
            loadData();
        } else {
            finish();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void loadData();

    public abstract boolean checkIntent(Intent intent, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        destroyed = true;
        // Clearing every pending callback and message before dropping the reference keeps queued
        // results from reaching a finished activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public abstract void onMessage(BaseActivity activity, Message message);

    /**
     * Holds the activity weakly so that pending messages do not keep a destroyed activity
     * reachable.
     */
    public static class WeakHandler extends Handler {

        public WeakReference<BaseActivity> activityRef;

        public WeakHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity means the message is silently discarded.
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onMessage(activityRef.get(), msg);
        }
    }
}
