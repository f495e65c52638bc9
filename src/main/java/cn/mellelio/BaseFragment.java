package cn.mellelio;

import cn.mellelio.statistics.StatisticsFragment;

/**
 * A tab of the main screen: it names its title and its layout.
 */
public abstract class BaseFragment extends StatisticsFragment {

    public abstract int getTitleRes();

    protected abstract int getLayoutRes();
}
