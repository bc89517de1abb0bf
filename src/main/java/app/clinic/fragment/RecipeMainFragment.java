/*
 * Hosts the prescription screen. onViewCreated finds the title bar, tabs and pager in rootView and
 * styles the status bar. It then builds two RecipeListFragment pages with status "1" and "2" and
 * hands them to a RecipePagerAdapter, which reads titles and fragments back from this object. The
 * tab row follows the pager through setupWithViewPager.
 */
package app.clinic.fragment;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.ihdoctor.R;

import java.util.Arrays;
import java.util.List;

import com.rallefen.ihdoctor.BaseFragment;

public class RecipeMainFragment extends BaseFragment {


    public ViewPager viewPager;
    /**
     * Its size sets the page count in RecipePagerAdapter and the pager's offscreen limit. Each
     * entry is the tab text for the page at that index.
     */
    public List<String> titles = Arrays.asList("待处理", "已处理");
    public List<? extends BaseFragment> fragments;
    public TextView titleView;
    public TabLayout tabLayout;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) rootView.findViewById(R.id.tv_titlebar_title);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        //设置导航条
        titleView.setText(R.string.t_recipel);

        int color = getContext().getColor(R.color.b10);

        MediaSessionCompat.setStatusBarColor(getActivity(), color);
        MediaSessionCompat.fitTitleUnderStatusBar(getActivity(), titleView);

        // Chooses between setDarkStatusBarIcons and setLightStatusBarIcons by the status bar style.
        if (isLightStatusBar()) {
            MediaSessionCompat.setDarkStatusBarIcons(getActivity());
        } else {
            MediaSessionCompat.setLightStatusBarIcons(getActivity());
        }


        RecipeListFragment fragment1 = new RecipeListFragment();
        fragment1.status = "1";

        RecipeListFragment fragment2 = new RecipeListFragment();
        fragment2.status = "2";

        // fragments must be set before setAdapter, because the adapter's getItem reads them from
        // this object.
        fragments = Arrays.asList(fragment1, fragment2);

        RecipePagerAdapter adapter = new RecipePagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With a limit of 2 and two pages, both list pages stay created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(titles.size());

        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED); // FIXED 显示所有tab, SCROLLABLE支持左右滚动

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_recipemain;
    }
}
