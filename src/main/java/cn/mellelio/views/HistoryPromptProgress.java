/*
 * Custom view showing a filled circle with a count at its center and, while running, a spinning
 * sweep-gradient ring. setText stores a non-negative count and starts the spin; onDraw then turns
 * the gradient 10 degrees and calls invalidate() each frame until start is false. A count of "0"
 * shows a drawable instead of text and stops the spin, and so do stop() and any change away from
 * VISIBLE. setVisibility fades and scales the view between VISIBLE and INVISIBLE over 500 ms.
 */
package cn.mellelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.xplayer.lite.R;

public class HistoryPromptProgress extends View {

	/**
	 * The count of circle
	 */
	String mCenterString = "0";

	/**
	 * The Color of circle
	 */
	private int mCenterColor;

	/**
	 * Text Color and text size of circle
	 */
	private int mTextColor;
	float textSize;
	private float mCenterRadius;

	/**
	 * The rotate Color of circle
	 */
	private int mRotateColor;

	/**
	 * The width of rotate area
	 */
	private float mStrokeWidth;

	/**
	 * The paint of circle
	 */
	private Paint mCenterPaint;

	/**
	 * The paint of rotate
	 */
	private Paint mRotatePaint;

	private Paint mTextPaint;

	private float mTxtWidth;

	/**
	 * Measured once at construction from the initial "0", so later counts are centered using that
	 * height.
	 */
	int textHeight;

	private float mRingRadius;

	protected int mXCenter;

	protected int mYCenter;

	private Matrix matrix;

	int currentAngle = 0;

	Shader mShader;

	/**
	 * True while the ring spins; setText sets it, and both stop() and drawing "0" clear it.
	 */
	boolean start = false;

	protected Bitmap bmp;

	/**
	 * The constructor methods
	 * 
	 * @param context
	 *            The context of the view
	 * @param attrs
	 *            The attributeset of the view
	 */
	public HistoryPromptProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		// set the attributes
		initAttrs(context, attrs);
		initVariable();
	}

	/**
	 * Init the essential attributes of view
	 * 
	 * @param context
	 *            The context of the view
	 * @param attrs
	 *            The attributeset of the view
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		mTextColor = Color.rgb(255, 255, 255);
		mRotateColor = Color.rgb(255, 255, 255);
		mCenterColor = Color.rgb(243, 66, 53);
		mStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.card_corner_radius);
		textSize = context.getResources().getDimensionPixelOffset(R.dimen.text_size_small);
		matrix = new Matrix();
	}

	/**
	 * Init the essential variable of Paint objects
	 */
	private void initVariable() {
		mRotatePaint = new Paint();
		mRotatePaint.setAntiAlias(true);
		mRotatePaint.setColor(mRotateColor);
		mRotatePaint.setStyle(Paint.Style.STROKE);
		mRotatePaint.setStrokeWidth(mStrokeWidth);
		mRotatePaint.setStrokeCap(Paint.Cap.SQUARE);// 设置画笔在开始和结尾的类型

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(textSize);

		Rect textBound = new Rect();
		mTextPaint.getTextBounds(mCenterString, 0, mCenterString.length(), textBound);
		textHeight = textBound.height();

		mCenterPaint = new Paint();
		mCenterPaint.setAlpha(255);
		mCenterPaint.setColor(mCenterColor);
		mCenterPaint.setAntiAlias(true);
	}

	/**
	 * Get the count of the panel circle
	 * 
	 * @return The count of the panel circle
	 */
	public int getCenterCount() {
		// mCenterString only ever holds the default "0" or an int that setText stored, so this
		// parse gets a number.
		return Integer.valueOf(mCenterString);
	}

	public void initAll() {
		clearAnimation();
		stop();
	}

	/**
	 * Draw the panel circle,text and progress
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// With width 100 and stroke 8, the center radius is 42 and the ring radius 46, so the
		// stroke spans 42 to 50 and reaches the edge.
		mCenterRadius = getWidth() / 2 - mStrokeWidth;
		mRingRadius = mCenterRadius + mStrokeWidth / 2;

		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		
		// Draw the middle circle
		canvas.drawCircle(mXCenter, mYCenter, mCenterRadius, mCenterPaint);

		// Draw the text of panel circle
		if (!TextUtils.isEmpty(mCenterString)) {
			if ("0".equals(mCenterString)) {
				start = false;
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_connect_right);
			} else {
				// A non-zero count frees the bitmap so that only the text shows.
				if (null != bmp && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				mTxtWidth = mTextPaint.measureText(mCenterString, 0, mCenterString.length());
				// A baseline of (height + textHeight) / 2 centers the text vertically: height 100
				// and textHeight 20 give baseline 60.
				canvas.drawText(mCenterString, mXCenter - mTxtWidth / 2,
						(getHeight() + textHeight) / 2, mTextPaint);
			}

			if (null != bmp && !bmp.isRecycled()) {
				canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2,
						null);
			}
		}

		RectF rect = new RectF();
		rect.left = mXCenter - mRingRadius;
		rect.top = mYCenter - mRingRadius;
		rect.right = mXCenter + mRingRadius;
		rect.bottom = mYCenter + mRingRadius;
		matrix.setRotate(currentAngle, mXCenter, mYCenter);
		// The shader is built once, around the center from the first draw; later draws only rotate
		// it through the local matrix.
		if (null == mShader) {
			mShader = new SweepGradient(mXCenter, mYCenter, new int[] { 00, 0x80ffffff }, null);
			mRotatePaint.setShader(mShader);
		}
		mShader.setLocalMatrix(matrix);
		// Each frame adds 10 degrees and wraps 360 to 0, so a full turn takes 36 frames.
		currentAngle = currentAngle +10 ;
		if(currentAngle >= 360 ){
			currentAngle = 0 ;
		}
		if (start) {
			// The sweep of 360 draws the whole ring, and the motion comes from the rotated
			// gradient. invalidate() requests the next frame, a loop that ends once start is
			// false.
			canvas.drawArc(rect, currentAngle, 360, false, mRotatePaint);
			invalidate();
		}
	}

	/**
	 * Negative values are ignored. Only a call made while stopped forces a redraw; while spinning,
	 * the running invalidate loop picks up the new text.
	 */
	public void setText(int progress) {
		if (progress < 0) {
			return;
		}
		mCenterString = progress + "";
		if (!start) {
			start = true;
			postInvalidate();
		}
	}

	@Override
	public void setVisibility(final int visibility) {
		if (visibility == getVisibility()) {
			return;
		}

		// Fade in: the view becomes visible first, then alpha and scale grow from 0 to 1.
		if (getVisibility() == View.INVISIBLE && visibility == View.VISIBLE) {
			super.setVisibility(visibility);

			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
			animatorSet.setDuration(500);
			animatorSet.start();

		}

		else if (getVisibility() == View.VISIBLE && visibility == View.INVISIBLE) {

			// Fade out: the view stays visible while shrinking, and its real visibility changes
			// only when the animation ends.
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
			animatorSet.setDuration(500);
			animatorSet.start();
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					HistoryPromptProgress.super.setVisibility(visibility);
				}
			});
		}
		// Any other change, such as to or from GONE, applies at once.
		else {
			super.setVisibility(visibility);
		}
		// Any request other than VISIBLE stops the spin at once, even while the fade-out plays.
		if(visibility != View.VISIBLE ){
			initAll();
		}

	}

	/**
	 * postInvalidate may be called off the UI thread; the next draw sees start false, skips the
	 * arc and ends the frame loop.
	 */
	public void stop() {
		start = false;
		postInvalidate();
	}

}
