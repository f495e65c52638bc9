/*
 * Adds an oval view, filled with a resource colour, behind the layout's children, and animates its
 * scale and alpha together without end between start and stop. The animator field also serves as
 * the running flag: start does nothing while it is set, and stop cancels and clears it. The two
 * calls can therefore come in any order or be repeated.
 */
package cn.mellelio.views.connectdialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import in.xplayer.lite.R;

/**
 * A circle that keeps growing and fading out behind its children while the ripple runs.
 */
public class RippleBackground extends RelativeLayout {
    private final View ripple;
    private AnimatorSet animator;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(getResources().getColor(R.color.btn_purple_normal_color));
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        // Index 0 places the circle under every child added afterwards, for example from the
        // layout file, and MATCH_PARENT makes it fill the layout.
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        ripple.setVisibility(VISIBLE);
        animator = new AnimatorSet();
        // Each of the three animators repeats forever on its own, so the set never ends and only
        // cancel stops it. Each cycle grows the circle from nothing to full size while it fades
        // from opaque to clear.
        animator.playTogether(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 0f, 1f)),
                repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 0f, 1f)),
                repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f)));
        // The set passes this duration to each child, so one cycle lasts 2000 ms.
        animator.setDuration(2000);
        animator.start();
    }

    private static Animator repeat(ObjectAnimator animator) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The circle is hidden even when no animation was running, so a stopped ripple never stays
        // frozen at its last scale.
        ripple.setVisibility(INVISIBLE);
    }
}
