/*
 * A bottom bar that holds at most one child and can hide or show itself with a short animation, or
 * hide at once. To hide, it slides down by the action bar height while fading out; to show, it
 * slides back up while fading in. Each of the three methods first cancels the animator set of the
 * opposite direction, so the two sets never drive translationY and alpha together. Visibility is
 * the state the methods share: dismissing ends in GONE, and showing requires the view not to be
 * VISIBLE yet.
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.xplayer.lite.R;

public class BaseBottomBarLinear extends LinearLayout {

    public BaseBottomBarLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second child is rejected with IllegalStateException, so the view this bar animates is
        // always a single inflated child; the subclasses in this package rely on this when they
        // bind that child's views in addView.
        if (getChildCount() > 0)
            throw new IllegalStateException("BaseBottomBarLinear can host only one child");
        super.addView(child, index, params);
    }

    /**
     * 带动画隐藏
     */
    public void dismissWithAnim() {
        // Stops a running show animation so that it cannot go on raising alpha while this set
        // lowers it.
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        // A bar that is already GONE or INVISIBLE is left as is, so calling dismiss twice starts
        // no second animation.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The offset is R.dimen.actionbar_height in pixels; if that were 48 px, the bar would move
        // from 0 to 48 px down while alpha goes from 1 to 0, both over the same 200 ms with an
        // accelerating curve.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", new float[]{0f, getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_height)});
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f});
        dismissAnimatorSet = new AnimatorSet();
        dismissAnimatorSet.playTogether(translationY, alpha);
        dismissAnimatorSet.setDuration(200L);
        dismissAnimatorSet.setInterpolator(new AccelerateInterpolator());
        dismissAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending as GONE lets the bar leave the layout, and it is what lets the next
                // showWithAnim get past its visibility check.
                setVisibility(View.GONE);
                clearAnimation();
            }
        });
        dismissAnimatorSet.start();
    }


    /**
     * Each field keeps the most recent set of its direction so that the opposite method can cancel
     * it; each is null until its method first runs.
     */
    private AnimatorSet dismissAnimatorSet;
    private AnimatorSet showAnimatorSet;


    /**
     * 不带动画隐藏
     */
    public void dismissWithoutAnim() {
        // Unlike dismissWithAnim there is no visibility check here, so the bar is hidden at once
        // even in the middle of a show animation.
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        this.setVisibility(View.GONE);
        clearAnimation();
    }


    /**
     * 带动画显示
     */
    public void showWithAnim(final Runnable runnable) {
        if (dismissAnimatorSet != null) {
            dismissAnimatorSet.cancel();
        }

        // When the bar is already visible this returns before the runnable is run, so callers
        // cannot count on the callback in that case.
        if (this.getVisibility() == View.VISIBLE) {
            return;
        }

        // The view is made visible before the animation starts; the first frame then sets alpha 0
        // and the full offset, so the bar comes in from below the edge.
        this.setVisibility(View.VISIBLE);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", new float[]{getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_height), 0f});
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 1f});
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(translationY, alpha);
        showAnimatorSet.setDuration(200L);
        showAnimatorSet.setInterpolator(new AccelerateInterpolator());
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null runnable is allowed; otherwise it runs once the show set has ended.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        showAnimatorSet.start();
    }
}
