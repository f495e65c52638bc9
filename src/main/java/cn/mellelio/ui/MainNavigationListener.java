/*
 * Switches the fragment in the main screen's container when a bottom navigation tab is selected.
 * Fragments are registered in tab order through addFragment, and a tab index picks from that list,
 * so a fragment must be added for every index the bar can report. selectedIndex keeps the last tab
 * so the next switch knows which way to slide.
 */
package cn.mellelio.ui;

import android.os.Build;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.List;

import cn.mellelio.BaseFragment;
import cn.mellelio.bottomnavigation.OnTabSelectedListener;

class MainNavigationListener implements OnTabSelectedListener {

    private List<BaseFragment> fragments;

    private FragmentManager fragmentManager;

    int selectedIndex;

    MainNavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
        selectedIndex = 0;
        fragments = new ArrayList<>();
        fragmentManager = activity.getSupportFragmentManager();
    }

    final MainActivity activity;

    @Override
    public void onTabSelected(int i) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every tab switch goes on the back stack, so Back returns to the previously shown
        // fragment.
        fragmentTransaction.addToBackStack((String) null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Moving to a higher index slides right to left, for example from tab 0 to tab 2; a
            // lower index slides the other way. Selecting the same index sets no custom animation.
            if (i > selectedIndex)
                fragmentTransaction.setCustomAnimations(R.anim.in_right_left, R.anim.out_right_left);
            else if (i < selectedIndex) {
                fragmentTransaction.setCustomAnimations(R.anim.in_left_right, R.anim.out_left_right);
            }
        }
        // Updated before the replace so the next selection compares against this tab.
        selectedIndex = i;
        fragmentTransaction.replace(R.id.fragment_container, getFragment(i));
        fragmentTransaction.commit();
    }

    @Override
    public void onTabUnselected(int i) {

    }

    @Override
    public void onTabReselected(int i) {

    }

    public String getTitle(int index) {
        // The index must lie within the fragments added so far, or List.get throws
        // IndexOutOfBoundsException.
        return activity.getString(fragments.get(index).getTitleRes());
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    public BaseFragment getFragment(int index) {
        return fragments.get(index);
    }
}
