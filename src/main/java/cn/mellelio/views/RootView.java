package cn.mellelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The Discover tab's root: its target (the floating download badge) is kept above the pages.
 */
public class RootView extends FrameLayout {

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View target) {
        target.bringToFront();
    }
}
