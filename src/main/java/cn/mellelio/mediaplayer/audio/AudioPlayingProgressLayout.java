package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar whose progress may be given as a long (bytes or milliseconds).
 */
public class AudioPlayingProgressLayout extends ProgressBar {

    public AudioPlayingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgress(long progress) {
        setProgress((int) Math.min(progress, Integer.MAX_VALUE));
    }
}
