/*
 * Finishes the toolbar fade that FadeOutHandler starts. When the animation ends, it sets the
 * toolbar GONE so the toolbar does not reappear once the alpha animation stops applying.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    FadeOutListener(FadeOutHandler fadeOutHandler) {
        owner = fadeOutHandler;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    final FadeOutHandler owner;
}
