/*
 * Pager adapter that serves the pay-code tabs straight from the owning activity's lists: fragments
 * from payItems and titles from tabTitles. The page count comes from tabTitles, so payItems must
 * hold a fragment for every title position.
 */
package app.pay.ui;

import androidx.fragment.app.Fragment;

import com.rallefen.ihdoctor.pay.activity.PayCodeActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PayCodePagerAdapter extends FragmentPagerAdapter {
    public final PayCodeActivity activity;

    public PayCodePagerAdapter(PayCodeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.payItems.get(position);
    }

    @Override
    public int getCount() {
        return activity.tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles.get(position);
    }
}
