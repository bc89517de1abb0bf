/*
 * Serves the pages of RecipeMainFragment from its fields. getItem returns owner.fragments by
 * index, while the count and page titles come from owner.titles. Both lists must therefore have
 * equal length, as the two entries each are built.
 */
package app.clinic.fragment;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class RecipePagerAdapter extends FragmentPagerAdapter {
    public final RecipeMainFragment owner;

    public RecipePagerAdapter(RecipeMainFragment fragment, FragmentManager fm) {
        super(fm);
        owner = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return owner.fragments.get(position);
    }

    @Override
    public int getCount() {
        return owner.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return owner.titles.get(position);
    }
}
