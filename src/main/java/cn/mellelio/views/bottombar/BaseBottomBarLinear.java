package cn.mellelio.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.a.a.a_2;
import com.a.a.c;
import com.a.a.d;
import com.a.a.s;

import in.xplayer.lite.R;

/**
 * Single-child bottom bar that slides in and out by the actionbar_height dimension while fading
 * between alpha 0 and 1; subclasses bind their child's views when it is added.
 */
public class BaseBottomBarLinear extends LinearLayout {

    public BaseBottomBarLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only one child is accepted. A second child, whether added in code or by inflation,
        // throws here before anything is attached.
        if (getChildCount() > 0)
            throw new IllegalStateException("BaseBottomBarLinear can host only one child");
        super.addView(child, index, params);
    }

    /**
     * 带动画隐藏
     */
    public void dismissWithAnim() {
        if (showAnimatorSet != null) {
            showAnimatorSet.b();
        }
        // This check comes after the showAnimatorSet call, so that call is made even when the bar
        // is already hidden.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Slides down from 0 to the actionbar_height offset; if that resolves to 168px, the bar
        // ends 168px below its resting place.
        s translationY = s.a(this, "translationY", new float[]{0f, getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_height)});
        s alpha = s.a(this, "alpha", new float[]{1f, 0f});
        dismissAnimatorSet = new d();
        dismissAnimatorSet.a(translationY, alpha);
        dismissAnimatorSet.b(200L);
        dismissAnimatorSet.a(new AccelerateInterpolator());
        dismissAnimatorSet.a(new c() {
            @Override
            public void onAnimationEnd(a_2 animation) {
                // GONE is set only at the end, so getVisibility() stays VISIBLE while the bar is
                // leaving, and another call in that window starts a new sequence.
                setVisibility(View.GONE);
                clearAnimation();
            }
        });
        dismissAnimatorSet.a();
    }


    private d dismissAnimatorSet;
    private d showAnimatorSet;


    /**
     * 不带动画隐藏
     */
    public void dismissWithoutAnim() {
        if (showAnimatorSet != null) {
            showAnimatorSet.b();
        }
        this.setVisibility(View.GONE);
        clearAnimation();
    }


    /**
     * 带动画显示
     */
    public void showWithAnim(final Runnable runnable) {
        if (dismissAnimatorSet != null) {
            dismissAnimatorSet.b();
        }

        // When the bar is already visible, this returns without running the runnable.
        if (this.getVisibility() == View.VISIBLE) {
            return;
        }

        // VISIBLE is set before the sequence starts, so a repeat call during the slide-in returns
        // at the check above.
        this.setVisibility(View.VISIBLE);

        s translationY = s.a(this, "translationY", new float[]{getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_height), 0f});
        s alpha = s.a(this, "alpha", new float[]{0f, 1f});
        showAnimatorSet = new d();
        showAnimatorSet.a(translationY, alpha);
        showAnimatorSet.b(200L);
        showAnimatorSet.a(new AccelerateInterpolator());
        showAnimatorSet.a(new c() {
            @Override
            public void onAnimationEnd(a_2 animation) {
                // The runnable may be null; it runs only from the end callback.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        showAnimatorSet.a();
    }
}
