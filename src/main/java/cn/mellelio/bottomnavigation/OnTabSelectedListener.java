package cn.mellelio.bottomnavigation;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

/**
 * Told when a tab of the main screen's bottom bar is chosen.
 */
public interface OnTabSelectedListener extends BottomNavigationBar.OnTabSelectedListener {
}
