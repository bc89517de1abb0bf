// Stand-in for flutter_boost's FlutterFragment: plain, no engine; shows its route (url) and params as text.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment {

    /** Arguments for a fragment (or a subclass) that shows url with params. */
    public static Bundle args(String url, Map<String, Object> params) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("params", params == null ? null : new HashMap<>(params));
        return args;
    }

    public static FlutterFragment newInstance(String url, Map<String, Object> params) {
        FlutterFragment fragment = new FlutterFragment();
        fragment.setArguments(args(url, params));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike flutter_boost's FlutterFragment, this runs no Flutter engine or Dart page; the
        // view is only a TextView naming the url and params.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Serializable params = args.getSerializable("params");
        TextView text = new TextView(getContext());
        text.setPadding(32, 32, 32, 32);
        text.setText(BoostFlutterActivity.describe(args.getString("url", ""), (Map<String, Object>) params));
        return text;
    }
}
