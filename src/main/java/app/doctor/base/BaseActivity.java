/*
 * Base activity that sets its content view from getLayoutId in onCreate and owns one lazily
 * created LoadingDialog. showProgress delegates to showLoading. hideLoading, hideProgress and
 * releaseCallbacks all delegate to dismissLoading.
 */
package app.doctor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.doctor.client.common.dialog.LoadingDialog;

/**
 * 页面基类：onCreate 里设置 getLayoutId() 的布局；showLoading/showProgress 和
 * dismissLoading/hideLoading/hideProgress 操作同一个加载框 loadingDialog。
 */
public abstract class BaseActivity extends AppCompatActivity {
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called during onCreate, so it must not depend on subclass state that is
        // set up later.
        setContentView(getLayoutId());
    }

    /**
     * Creates the loading dialog on first use only; later calls reuse it.
     */
    public void setupView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    public void releaseCallbacks() {
        dismissLoading();
    }

    public void showLoading() {
        setupView();
        // Skipping while finishing avoids showing a window for an activity that is going away, and
        // skipping while already showing makes repeated calls harmless.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissLoading() {
        // The null check lets this run safely before showLoading has ever created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    public static void hideSoftInput(Activity activity) {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
