/*
 * Fragment base class that inflates its layout without attaching it and lazily creates one loading
 * dialog shared by the show and dismiss methods.
 */
package com.rallefen.ihdoctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.doctor.client.common.dialog.LoadingDialog;

/**
 * Fragment 基类：onCreateView 填充 getLayoutId()（默认即 getLayoutRes()）到 rootView；
 * showLoading 和 hideLoading/dismissLoading 操作同一个加载框。
 */
public class BaseFragment extends Fragment {
    public View rootView;
    public boolean initialized, viewInitialized;
    public LoadingDialog loadingDialog;

    /**
     * Subclasses override either this method or getLayoutRes.
     */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        // The default 0 is not a valid layout, so inflating fails unless a subclass overrides one
        // of the two methods.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    // 状态栏用浅色背景、深色图标
    public boolean isLightStatusBar() {
        // Subclasses return false for a dark status bar.
        return true;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // getContext is null while the fragment is detached, so showLoading should be called
            // only while it is attached.
            loadingDialog = new LoadingDialog(getContext());
        }
        // Repeated calls do not stack dialogs.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Safe to call before showLoading or twice, because it does nothing if there is no dialog
        // or it is hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }
}
