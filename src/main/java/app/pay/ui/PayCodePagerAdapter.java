package app.pay.ui;

import androidx.fragment.app.Fragment;

import com.rallefen.ihdoctor.pay.activity.PayCodeActivity;

import d.n.d.o;
import d.n.d.s;

/**
 * Pages come from payItems while getCount uses tabTitles, so the two lists must have the same
 * size.
 */
public class PayCodePagerAdapter extends s {
    public final PayCodeActivity activity;

    public PayCodePagerAdapter(PayCodeActivity activity, o fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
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
