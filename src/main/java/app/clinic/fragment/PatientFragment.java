/*
 * Hosts the patient tab: it embeds a PatientListFragment, refreshes that list on every resume, and
 * opens a Flutter patient search. The search flags come from the signed-in user's roles and
 * services. The child is attached in onCreate, before any view exists, and is handed this fragment
 * as statViews. The week, month and total count views are public fields looked up in
 * onViewCreated.
 */
package app.clinic.fragment;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;

import java.util.HashMap;

import com.rallefen.ihdoctor.BaseFragment;

public class PatientFragment extends BaseFragment {

    public TextView weekNumView, monthNumView, allNumView;
    public LinearLayout searchLayout;

    public PatientListFragment contentFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_patient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onViewCreated, so onResume can always reach the same
        // child instance.
        contentFragment = new PatientListFragment();
        contentFragment.statViews = this;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, contentFragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the patient list each time the fragment resumes.
        contentFragment.refreshData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weekNumView = rootView.findViewById(R.id.tv_week_num);
        monthNumView = rootView.findViewById(R.id.tv_month_num);
        allNumView = rootView.findViewById(R.id.tv_all_num);
        searchLayout = rootView.findViewById(R.id.ll_serch);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // Both flags start at 0 and only rise to 1. isZhuanJia is set only if role 2 or 3
                // is present, and the later matching role wins; for example, roles [3, 2] give
                // isZhuanJia 0.
                int isJianCha = 0;
                int isChuFang = 0;
                for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : MApplication.userInfo.getData().getDocRoles()) {
                    if (docRolesBean.getDoctorroleId() == 2) {
                        params.put("isZhuanJia", 0);
                    }
                    if (docRolesBean.getDoctorroleId() == 3) {
                        params.put("isZhuanJia", 1);
                    }
                    // Roles 24 and 25 both enable isChuFang.
                    if (docRolesBean.getDoctorroleId() == 24) {
                        isChuFang = 1;
                    }
                    if (docRolesBean.getDoctorroleId() == 25) {
                        isChuFang = 1;
                    }
                }
                for (LoginUserInfo.DataBean.ServicesBean servicesBean : MApplication.userInfo.getData().getServices()) {
                    // isJianCha needs service 13 with status 1; service 13 with status 0 leaves it
                    // at 0.
                    if (servicesBean.getServiceId() == 13 && servicesBean.getStatus() == 1) {
                        isJianCha = 1;
                    }
                }
                params.put("isJianCha", isJianCha);
                params.put("isChuFang", isChuFang);
                FlutterMainActivity.startFlutterForResult(PatientFragment.this, "/patrientSearch", params, 100);
            }
        });
        // Unlike the message tab, dark status-bar icons are applied here unconditionally.
        MediaSessionCompat.setStatusBarColor(getActivity(),
                ContextCompat.getColor(getContext(), R.color.b20));
        MediaSessionCompat.fitTitleUnderStatusBar(getActivity(), null);
        MediaSessionCompat.setDarkStatusBarIcons(getActivity());
    }

}
