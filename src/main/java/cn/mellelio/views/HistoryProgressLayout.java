/*
 * RelativeLayout that draws a filled bar through an inner HistoryProgress child. When built from
 * XML, init reads the bar color, adds the child and creates a paint in that color. onMeasure
 * stores the layout's measured size, and the inner view's onDraw uses it with the shared paint to
 * fill a rectangle from the left edge.
 */
package cn.mellelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.mellelio.R;

public class HistoryProgressLayout extends RelativeLayout {

	private HistoryProgress view;
	private Context mContext;
	int progressColor;

	Paint mProgressPaint;
	int maxWidth, maxHeight;
	public HistoryProgressLayout(Context context) {
		super(context);
		mContext = context;
	}

	public HistoryProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
		init(context, attrs);
	}

	public HistoryProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setWillNotDraw(false);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		if (isInEditMode()) {
			return;
		}

		// Attributes are required outside the editor; the Context-only constructor skips init
		// entirely, leaving no child view and no paint.
		if (attrs == null) {
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HistoryProgressLayout);

		// Index 2 of the HistoryProgressLayout styleable array supplies the color, and white is
		// used when that attribute is absent.
		progressColor = ta.getColor(2, Color.WHITE);

		ta.recycle();

		view = new HistoryProgress(mContext);
		addView(view);
		mProgressPaint = new Paint();
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(progressColor);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams par) {
		super.addView(child, index, par);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		maxWidth = getMeasuredWidth();
		maxHeight = getMeasuredHeight();
	}

	public class HistoryProgress extends View {
		private float mProgress;

		public HistoryProgress(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// mProgress is a percentage, so 40 on a layout 300 px wide fills 0 to 120 px across
			// the full measured height.
			canvas.drawRect(0, 0, mProgress * maxWidth / 100f, maxHeight, mProgressPaint);
		}

	}

}
