/*
 * Base activity that, on KitKat and later, makes the status bar translucent and tints it through
 * StatusBarTint during onCreate, so every subclass gets this styling.
 */
package cn.mellelio;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.bralaro.core.StatusBarTint;
import cn.mellelio.statistics.StatisticsActivity;
import in.xplayer.lite.R;

public class BaseActivity extends StatisticsActivity {

    private StatusBarTint statusBarHelper = null;
    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags. It acts on
     * whichever activity is passed in, not necessarily this one.
     */
    public void setTranslucentFlag(boolean on, Activity context) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are written back to the window.
        win.setAttributes(winParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true,this);
            // The tint helper is built once per activity instance and reused.
            if(statusBarHelper == null){
                statusBarHelper = new StatusBarTint(this);
                statusBarHelper.setTintEnabled(true);
            }
            statusBarHelper.setTintColor(R.color.colorPrimaryDark);
        }
    }
}
