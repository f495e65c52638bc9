/*
 * Backs a ViewPager with the fragments list. getItem, getCount and the page titles all read that
 * list, and each title is the string resource given by the fragment's getTitleRes. Positions index
 * straight into the list, so fragments must be added before the pager asks for them.
 */
package cn.mellelio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bralaro.core.AppContext;
import cn.mellelio.LazyLoadFragment;

import java.util.ArrayList;

/**
 * Each page is a LazyLoadFragment added in order through addFragment.
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private ArrayList<LazyLoadFragment> fragments = new ArrayList<LazyLoadFragment>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getItem(int index) {
        return getFragment(index);
    }

    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        LazyLoadFragment fragment = fragments.get(position);
        // The id is the fragment's identity hash, so the tag FragmentPagerAdapter uses for a page
        // follows the fragment object rather than its position.
        return System.identityHashCode(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager asks
        // for positions and items again after the list changes.
        return POSITION_NONE;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void addFragment(LazyLoadFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppContext.getContext().getString(getFragment(position).getTitleRes());
    }

    public LazyLoadFragment getFragment(int position) {
        return fragments.get(position);
    }
}
