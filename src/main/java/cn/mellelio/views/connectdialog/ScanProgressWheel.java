/*
 * Draws a circular connect indicator and drives its arc from a background timer. connecting()
 * resets mConnectProgress and schedules a CheckOnlineTask every 60 ms; each tick adds 2 degrees,
 * the task slows itself to 300 ms at 180, and percentComplete switches to a 4 ms period to finish
 * the ring quickly. startTimer and cancelTimer synchronize on the view, so the UI and timer
 * threads swap task and hearTimer under one lock, and end-of-run listener calls return through
 * mainHandler. Failure calls add a retry bitmap with text, which initAll and the recycle methods
 * clear.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.DensityUtils;

import in.xplayer.lite.R;

import java.util.Timer;

/**
 * Ring view with two modes: a spinning bar while isSpinning, otherwise an arc of mConnectProgress
 * degrees advanced by a CheckOnlineTask timer. The failure modes draw a retry bitmap with text
 * over the ring.
 */
public class ScanProgressWheel extends View {

	private static final String TAG = ScanProgressWheel.class.getSimpleName();
    private final int barLength = 16;
    private final int barMaxLength = 270;
    /**
     * Milliseconds the spinning bar holds its length between growing and shrinking phases.
     */
    private final long pauseGrowingTime = 200;

    private int circleRadius = 28;

    /**
     * Milliseconds into the current grow or shrink phase; wraps by barSpinCycleTime in
     * updateBarLength.
     */
    private double timeStartGrowing = 0;
    private double barSpinCycleTime = 460;
    private float barExtraLength = 0;
    private boolean barGrowingFromFront = true;
    private long pausedTimeWithoutGrowing = 0;

    private int barColor = 0xAA000000;
    private int rimColor = 0x00000000;
    private int centerColor;
    
    private float barWidth;
    private float rimWidth;
    
    private Paint barPaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint centerPaint = new Paint();

    private RectF circleBounds = new RectF();

    /**
     * Degrees per second; onDraw scales it by the elapsed milliseconds.
     */
    private float spinSpeed = 230.0f;
    private long lastTimeAnimated = 0;

    private boolean isSpinning = false;
    
    private float mProgress;
    /**
     * Degrees; the timer thread writes mConnectProgress, so a run ends when it reaches this value.
     */
    int mTotalProgress = 360;
    int mConnectProgress;
    
    protected Bitmap bmp;
    protected Bitmap scanFailedbmp;
    protected Bitmap joinFailedbmp;
    
    private float mTxtWidth; 		//文字的长度 
    private int mTxtHeight;			//文字的高度 
    private String failed;
    private Paint textPaint = new Paint();
    private final int textSize = 16;
    
    private Timer hearTimer;
    CheckOnlineTask task;
    
    private float defaultBmpY;
    
    /**
     * Created with the constructing thread's Looper, which is where CheckOnlineTask delivers
     * listener callbacks.
     */
    Handler mainHandler = new Handler();
    TasksCompletedView.OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener;
    
    public ScanProgressWheel(Context context) {
        super(context);
        initColor(context,null);
    }

    public ScanProgressWheel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initColor(context,attributeSet);
    }
    
    
    private void initColor(Context context,AttributeSet attributeSet){
    	if(attributeSet ==null){
    		barWidth = context.getResources().getDimension(R.dimen.create_or_connect_circle_width);
    		rimWidth = barWidth;
    		rimColor = getResources().getColor(R.color.scan_red_color);
    		barColor = getResources().getColor(R.color.btn_purple_normal_color);
    		centerColor = getResources().getColor(R.color.xplayer_red_color);
    	}else{
    		// Attributes are read by index 0 to 3 in the styleable's order; each falls back to the
    		// same resource used when no attributes are given.
    		TypedArray a = context.obtainStyledAttributes(attributeSet, cn.mellelio.R.styleable.ScanProgressWheel, 0, 0);
    		barWidth = a.getDimension(3, getResources().getDimension(R.dimen.create_or_connect_circle_width));
    		rimWidth = barWidth;
    		rimColor = a.getColor(1, getResources().getColor(R.color.scan_red_color));
    		barColor = a.getColor(2, getResources().getColor(R.color.btn_purple_normal_color));
    		centerColor = a.getColor(0, getResources().getColor(R.color.xplayer_red_color));
    		a.recycle();
    	}
    	// The retry bitmap is placed this far down from the view's top, below the ring stroke.
    	defaultBmpY = context.getResources().getDimension(R.dimen.connect_failed_bmp_y)+barWidth;
    	setAnimationEnabled();
    }
    
    
    @SuppressWarnings("deprecation")
	private void setAnimationEnabled()
	{
		float duration = 1.0f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			duration = Settings.Global.getFloat(getContext().getContentResolver(),
					Settings.Global.ANIMATOR_DURATION_SCALE, 1);
		} else
		{
			duration = Settings.System.getFloat(getContext().getContentResolver(),
					Settings.System.ANIMATOR_DURATION_SCALE, 1);
		}
		// A system animator scale of 0 makes onDraw stop after the failure bitmaps, so neither the
		// spinning bar nor the progress arc is drawn.
		shouldAnimate = duration != 0.0f;
	}
    
    int mXCenter;
	int mYCenter;
	
	private float radius;
	private boolean shouldAnimate;

	/**
	 * Only the width sets the size: with width 200 and barWidth 10, the centre is 100, the filled
	 * disc has radius 90 and the oval spans 5 to 195, so a 10-wide stroke runs from the disc's
	 * edge to the view's edge.
	 */
	private void setupBounds(int layoutWidth, int layoutHeight) {
		mXCenter = (layoutWidth) / 2;
		mYCenter = (layoutHeight) / 2;
		radius = mXCenter - barWidth;
		// Drawing oval in the view, centred on the stroke.
		float halfSize = mXCenter - barWidth / 2;
		circleBounds = new RectF(mXCenter - halfSize, mYCenter - halfSize, mXCenter + halfSize, mYCenter + halfSize);
	}
    
    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        // One pixel wider than the rim stroke.
        barPaint.setStrokeWidth(barWidth+1);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        
        textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(DensityUtils.sp2px(getContext(),
						textSize));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Line height used to place text under the retry bitmap.
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }
    
    /**
     * Every connect attempt restarts from 0 at 60 ms per 2 degrees, reaching 180 after 90 ticks,
     * about 5.4 s.
     */
    private void startCheckOnlineTask(){
    	TASK_DOING_STATE state ;
    	long timeof = 60;
    	mConnectProgress = 0;
    	state = TASK_DOING_STATE.STATE_DOING;
    	startTimer(state,timeof);
    }
    
    /**
     * A task with the same period is kept and only its state is changed, so repeated
     * percentComplete calls do not restart the 4 ms run. Otherwise the old Timer is cancelled and
     * a new one starts with no delay.
     */
    final synchronized void startTimer(
			final TASK_DOING_STATE state,final long timeof) {
    	if(task!=null){
    		long oldPeriod = task.getCurrentPeriod();
    		if(oldPeriod==timeof){
    			task.setState(state);
    			return ;
    		}
    	}
    	cancelTimer();
    	hearTimer = new Timer();
		task = new CheckOnlineTask(this,state,timeof);
		task.setState(state);
		task.setCurrentPeriod(timeof);
		hearTimer.schedule(task, 0,timeof);
	}
    
	/**
	 * After a 200 ms pause the bar eases over 460 ms: distance follows a half cosine from 0 to 1,
	 * for example 0.5 at 230 ms, giving an extra length of 127 of the 254 degrees. While
	 * shrinking, mProgress moves forward by the amount lost, so the tail catches up and the head
	 * keeps its place. Each finished phase flips the direction and restarts the pause.
	 */
	private void updateBarLength(long deltaTimeInMilliSeconds) {
        if (pausedTimeWithoutGrowing >= pauseGrowingTime) {
        	timeStartGrowing += deltaTimeInMilliSeconds;

        	if (timeStartGrowing > barSpinCycleTime) {
                // We completed a size change cycle
                // (growing or shrinking)
                timeStartGrowing -= barSpinCycleTime;
                pausedTimeWithoutGrowing = 0;
                barGrowingFromFront = !barGrowingFromFront;
            }

            float distance = (float) Math.cos((timeStartGrowing / barSpinCycleTime + 1) * Math.PI) / 2 + 0.5f;
            float destLength = ((float)(barMaxLength - barLength));

            if (barGrowingFromFront) {
                barExtraLength = distance * destLength;
            } else {
                float newLength = destLength * (1 - distance);
                mProgress += (barExtraLength - newLength);
                barExtraLength = newLength;
            }
        } else {
            pausedTimeWithoutGrowing += deltaTimeInMilliSeconds;
        }
    }
    
    /**
     * Called both from the UI and from the timer thread at the end of a run; task is set to null,
     * which CheckOnlineTask checks before starting a slower timer.
     */
    public synchronized void cancelTimer(){
		if (hearTimer != null) {
			hearTimer.cancel();
			hearTimer.purge();
			hearTimer = null;
		}
		
		if(task!=null){
			task.cancel();
			task = null;
		}
    }
    
    /**
     * The 4 ms run ends in STATE_FAILURE, which triggers no listener call.
     */
    public void connectFailed(){
    	percentComplete(TASK_DOING_STATE.STATE_FAILURE);
    	joinFailedbmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
		failed = getContext().getString(R.string.connect_retry_text);
		postInvalidate();
    }
    
    public void connectSuccess(int color){
    	recycleBitmap();
		percentComplete(TASK_DOING_STATE.STATE_SUCCESS);
    }
    
    public void connectSuccess(){
    	connectSuccess(0xFFF8981D);
    }
    
    public void connecting(boolean isCreate,int color){
    	recycleBitmap();
		startCheckOnlineTask();
		Logger.d("pwd_action","registerReceiver");
    }
    
    public void connecting(boolean isCreate){
    	connecting(isCreate,0xFFF8981D);
    }
    
    // Estimated remaining time in ms: 30 ms per degree up to the halfway point, 150 ms per degree after it
    public long getTimeout(){
    	int realProgress = 360-mConnectProgress;
    	if(realProgress<=0){
    		return 0;
    	}else if(realProgress>=180){
    		return 27000 + (realProgress-180)*30;
    	}else{
    		return realProgress*150;
    	}
    }
    
    /**
     * Stops the timer before clearing progress so no tick runs after the reset.
     */
    public void initAll(){
    	cancelTimer();
    	recycleBitmap();
		postInvalidate();
		mConnectProgress = 0;
		clearAnimation();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Full rim first, then the filled centre, so the arcs drawn later lie on top.
    	canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        canvas.drawCircle(mXCenter, mYCenter, radius, centerPaint);
        // The retry bitmap and its text sit at defaultBmpY, with the text one line height below
        // the bitmap; a recycled bitmap is skipped, so recycleFailed hides it without nulling it.
        if(joinFailedbmp!=null&&!joinFailedbmp.isRecycled()){
	    	canvas.drawBitmap(joinFailedbmp, mXCenter-(joinFailedbmp.getWidth()/2), defaultBmpY, null);
			if(!TextUtils.isEmpty(failed)){
				mTxtWidth = textPaint.measureText(failed, 0, failed.length());
				canvas.drawText(failed, mXCenter - mTxtWidth / 2,defaultBmpY + mTxtHeight +joinFailedbmp.getHeight(), textPaint);
			}
    	}
    	
    	// The scan-failure bitmap is centred vertically instead, with text below it.
    	if(scanFailedbmp!=null&&!scanFailedbmp.isRecycled()){
    		float failedBmpY = mYCenter-(scanFailedbmp.getHeight()/2);
			canvas.drawBitmap(scanFailedbmp, mXCenter - scanFailedbmp.getWidth() / 2, failedBmpY, null);
			if(!TextUtils.isEmpty(failed)){
				mTxtWidth = textPaint.measureText(failed, 0, failed.length());
				canvas.drawText(failed, mXCenter - mTxtWidth / 2,failedBmpY + mTxtHeight +scanFailedbmp.getHeight(), textPaint);
			}
    	}
    	
		if (!shouldAnimate) {
			return;
		}
        // Only the spinning branch asks for another frame; the timed progress redraws when
        // setProgress posts an invalidate.
        boolean noNeedToInvalidate = true;
        if (isSpinning) {
        	noNeedToInvalidate = false;
        	if(bmp!=null&&!bmp.isRecycled()){
	        	canvas.drawBitmap(bmp, mXCenter - (bmp.getWidth() / 2), mYCenter - bmp.getHeight()/2, null);
        	}
            // spinSpeed is in degrees per second, so a 16 ms frame moves the bar 230 × 16 / 1000 =
            // 3.68 degrees.
            long deltaTime = (SystemClock.uptimeMillis() - lastTimeAnimated);
            float deltaNumberOfRotations = (spinSpeed * deltaTime) / 1000.0f;
            updateBarLength(deltaTime);

            mProgress += deltaNumberOfRotations;
            if (mProgress > 360) {
            	mProgress -= 360;
            }
            lastTimeAnimated = SystemClock.uptimeMillis();
            
            // Subtracting 90 puts 0 at the top of the circle.
            float from = mProgress - 90;
            float to = barLength + barExtraLength;
            
            if (isInEditMode()) {
                from = 0;
                to = 135;
            }
            canvas.drawArc(circleBounds, from, to, false, barPaint);
        }
        // The arc starts at the top and sweeps clockwise mConnectProgress degrees, so 180 draws
        // the right half.
        if(!isSpinning&&mConnectProgress>0){
        	canvas.drawArc(circleBounds,-90,mConnectProgress,false,barPaint);
        	noNeedToInvalidate = true;
        }
        if (!noNeedToInvalidate) {
        	postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Desired size is circleRadius plus padding; with no padding that is 28 pixels.
        int viewWidth = circleRadius + this.getPaddingLeft() + this.getPaddingRight();
        int viewHeight = circleRadius + this.getPaddingTop() + this.getPaddingBottom();

        //Measure Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        //Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(viewWidth, widthSize);
        } else {
            //Be whatever you want
            width = viewWidth;
        }

        // An exact width also forces the given height size, whatever the height mode.
        if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(viewHeight, heightSize);
        } else {
            //Be whatever you want
            height = viewHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBounds(w, h);
		setupPaints();
		postInvalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {
            // Restarting the animation clock keeps the first frame's delta from including time
            // spent hidden, which would jump the bar.
            lastTimeAnimated = SystemClock.uptimeMillis();
        }
    }
    
    /**
     * From 100 degrees, the 4 ms timer needs 130 ticks, about 520 ms, to fill the ring; the
     * 180-degree slowdown applies only to STATE_DOING, so this run never slows.
     */
    public void percentComplete(final TASK_DOING_STATE state) {	
    	if(mConnectProgress<=mTotalProgress){
    		Logger.d(TAG, "connect success");
    		startTimer(state,4);
    	}
	}
    
    /**
     * bmp is recycled but not nulled; onDraw's isRecycled check keeps it from being drawn.
     */
    public void recycleBitmap(){
    	if(bmp!=null){
    		bmp.recycle();
    	}
    }
    
    /**
     * Also resets progress, so the next draw shows no arc.
     */
    public void recycleFailed(){
    	if(joinFailedbmp!=null){
    		joinFailedbmp.recycle();
    	}
    	failed ="";
    	mConnectProgress = 0;
    }
    
    public void recycleScanFailed(){
    	if(scanFailedbmp!=null){
    		scanFailedbmp.recycle();
    		scanFailedbmp = null;
    	}
    	failed ="";
    	mConnectProgress = 0;
    }
    
    /**
     * Reuses the same retry drawable and text as connectFailed, but is drawn centred in the ring.
     */
    public void scanFailed(){
    	scanFailedbmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
    	failed = getContext().getString(R.string.connect_retry_text);
		postInvalidate();
    }
    
    public void setBackround(int resId){
    	recycleBitmap();
		bmp = BitmapFactory.decodeResource(getResources(), resId);
		postInvalidate();
	}
    
    public void setOnConnectOrCreateStateChangeListener(TasksCompletedView.OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener) {
		this.onConnectOrCreateStateChangeListener = onConnectOrCreateStateChangeListener;
	}
    
    /**
     * Called from the timer thread; postInvalidate is used because it may be called off the UI
     * thread.
     */
    public void setProgress(int i) {
		mConnectProgress = i;
		postInvalidate();
	}
    
    @Override
    public void setVisibility(int visibility) {
    	
        // Any hide resets the timer, bitmap and progress before the visibility change takes
        // effect.
        if (visibility != VISIBLE) {
        	initAll();
		}
        super.setVisibility(visibility);
    }

    public void spin() {
        // Setting the clock first keeps the first spin frame's delta small.
        lastTimeAnimated = SystemClock.uptimeMillis();
        isSpinning = true;
        postInvalidate();
    }
    
    public void stopSpinning() {
        isSpinning = false;
        // Restarts the spinning bar's head at the top for the next spin.
        mProgress = 0f;
        postInvalidate();
    }
}
