package cn.mellelio.statistics;

import androidx.fragment.app.Fragment;

import cn.bralaro.core.utils.AnalyticsUtils;

/**
 * A fragment whose time on screen is reported as a page named after its class.
 */
public class StatisticsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.startPage(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        AnalyticsUtils.endPage(getActivity(), getClass().getSimpleName());
        super.onPause();
    }
}
