/*
 * Base for activities built around a fixed lifecycle. The final onCreate sets the layout,
 * registers the activity with ActivityCollector and then calls onInit. Clicks go through a fast
 * double-click filter before onViewClick, and messages sent to handler reach onMessage through a
 * weak reference. onDestroy unregisters the activity and clears the handler.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tellafen.identity.util.ActivityCollector;

import app.common.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This becomes null in onDestroy, so code that touches it after destruction gets null.
     */
    public WeakHandler handler = new WeakHandler(this);

    /**
     * {@link #onClick} 触发时
     * @param view 被点击的View
     */
    public abstract void onViewClick(View view);

    // View初始化，以及监听等逻辑
    public abstract void onInit(Intent intent, Bundle savedInstanceState);

    // handler收到消息时调用
    public abstract void onMessage(BaseActivity activity, Message msg);

    // Activity主体布局内容
    public abstract int getLayoutId();

    public BaseActivity() {
        super();
    }

    /**
     * 在进行View点击统一操作之前，先过滤快速重复点击
     */
    @Override
    public final void onClick(View view) {
        // Preventing double clicks
        if (AppUtils.isFastDoubleClick()) {
            // A click rejected by AppUtils.isFastDoubleClick never reaches onViewClick.
            return;
        }

        onViewClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 子类不得覆盖此方法
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onInit, so subclasses can look up their views there.
        setContentView(getLayoutId());

        ActivityCollector.addActivity(this);

        onInit(getIntent(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);

        // Prevents leaks (handler leaks)
        handler.removeCallbacksAndMessages(null);
        // Pending messages are removed first, so none is delivered after destruction.
        handler = null;
    }

    /**
     * Being static, the handler holds no implicit reference to the activity; the weak reference
     * lets a destroyed activity be collected.
     */
    public static class WeakHandler extends Handler {
        public WeakReference<BaseActivity> activityRef;

        public WeakHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            activityRef.get().onMessage(activityRef.get(), msg);
        }
    }
}
