package cn.mellelio.statistics;

import androidx.appcompat.app.AppCompatActivity;

import cn.bralaro.core.utils.AnalyticsUtils;

/**
 * An activity whose time on screen is reported as a page named after its class.
 */
public class StatisticsActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.startPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        AnalyticsUtils.endPage(this, getClass().getSimpleName());
        super.onPause();
    }
}
