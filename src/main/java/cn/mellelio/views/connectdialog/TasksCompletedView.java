/*
 * Draws a circular progress dial: a filled disc, an outer ring, a clockwise arc of mProgress
 * degrees from the top, an icon and up to three text lines. A java.util.Timer runs
 * CheckOnlineTask, which adds one degree per tick. Ticks come every 30 ms up to 180 while in
 * progress, then every 150 ms, or every 2 ms once percentComplete starts the closing sweep. At 360
 * the task posts its state to mainHandler, which calls a timeout, success or failure callback
 * chosen by current_type. Timer swaps are synchronized on the view, because the UI and timer
 * threads share mProgress, task and hearTimer.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.DensityUtils;

import in.xplayer.lite.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义对话框中画圆圈控件的实现。
 *
 */
public class TasksCompletedView extends View {

    // 画圆弧的画笔对象
    private Paint homePaint;
    // 画文字的画笔对象
    private Paint mTextPaint;
    // 扇形的画笔
    private Paint mCirclePaint;
    // 圆环的画笔
    private Paint mRingPaint;
    // 画圈的宽度
    private float mStrokeWidth;

    // 文字之间的间距
    private float mTxtHeight;
    // 圆形颜色
    private int mCircleColor;
    // 圆环颜色
    private int mRingColor;
    /**
     * Colour of the full outer ring drawn by homePaint, read from the styled attributes;
     * restoreColor puts it back after setColorWhite or showCreatSucess.
     */
    private int outerColor;

    /**
     * Near-black with alpha 222, used for the tips line and set on mTextPaint by showCreatSucess.
     */
    private int mSuccessColor;
    // 参照于View的圆心坐标X
    protected int mXCenter;
    // 参照于View的圆心坐标Y
    protected int mYCenter;
    // 当前的进度
    int mProgress;
    // 总进度
    int mTotalProgress = 360;
    // 显示文本内容
    private String text;
    /**
     * Shown in white just below the icon; only createFailure sets it to a non-empty value.
     */
    private String failText;
    /**
     * Drawn as the second text line in red, shrunk by 4 sp when it is at least as wide as the
     * view.
     */
    private String nicknameText;

    /**
     * Values of current_type; they decide whether handleEndListener calls the create or the
     * connect callbacks.
     */
    private static final int TYPE_CREATE = 1;
    private static final int TYPE_CONNECT = 2;
    /**
     * Set on the canvas in onDraw to turn on anti-aliasing and bitmap filtering.
     */
    private PaintFlagsDrawFilter pfd;
    /**
     * Created on the thread that builds the view, so Runnables posted from the timer thread run on
     * that thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Stays 0 until creating() sets TYPE_CREATE; while it is 0, handleEndListener calls no
     * listener method.
     */
    int current_type = 0; //1, create, 2 connect
    /**
     * Top edge of the icon in pixels; 0 means the icon is centred vertically.
     */
    private float defaultCenterY;
    /**
     * Offset from the top of the view to the text block; the tips baseline is one mTxtHeight below
     * it and the nickname baseline two below.
     */
    private float textDefaultCenterY;
    /**
     * Text size in sp for every line; only the nickname may drop to textSize - 4.
     */
    private final int textSize = 16;
    /**
     * Icon in the middle of the dial; it is recycled before each replacement, and onDraw skips it
     * once recycled.
     */
    protected Bitmap bmp;

    /**
     * The one live timer and its task; they are assigned or cleared only inside startTimer and
     * cancelTimer, both synchronized on the view.
     */
    private Timer hearTimer;
    private CheckOnlineTask task;
    /**
     * Receives the end-of-sweep callbacks; while it is null, a finished sweep calls nothing.
     */
    OnConnectOrCreateStateChangeListener onConnectOrCreateStateChangeListener;


    /**
     * Attributes must be read before initVariable, because the paints take their colours and
     * stroke width from those fields.
     */
    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Entries are read by index, and each getter falls back to the given default when the
        // attribute is absent.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, cn.mellelio.R.styleable.bp, 0, 0);
        mCircleColor = typeArray.getColor(0, 0xFF536DFE);
        mRingColor = typeArray.getColor(4, 0xFF2BAF2B);
        outerColor = typeArray.getColor(1, 0xFFC4EFC5);
        // The stroke width sets both the ring thickness and how far the disc sits inside the view
        // edge.
        mStrokeWidth = typeArray.getDimensionPixelSize(3, getResources().getDimensionPixelOffset(R.dimen.create_or_connect_circle_width));
        mSuccessColor = Color.argb(222, 0, 0, 0);
        textDefaultCenterY = getContext().getResources().getDimension(R.dimen.connect_phone_dlg_creating_state_tv_margin_bottom);
        // recycle hands the TypedArray back, so it must come after the last read.
        typeArray.recycle();
    }

    private void initVariable() {
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        // Progress arc; the square cap extends each end of the arc by half the stroke width.
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Shared by the fail text, tips line and nickname; onDraw changes its colour and size per
        // line, so each line sets them before measuring.
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(getResources().getColor(R.color.title_text_color));
        mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));

        Paint descriptionPaint = new Paint();
        descriptionPaint.setAntiAlias(true);
        descriptionPaint.setStyle(Paint.Style.FILL);
        descriptionPaint.setColor(getResources().getColor(R.color.description_text_color));
        descriptionPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Line height is rounded up, and text lines below textDefaultCenterY are spaced by it.
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

        // Full ring drawn under the progress arc at the same radius and width.
        homePaint = new Paint();
        homePaint.setAlpha(255);
        homePaint.setColor(outerColor);
        homePaint.setAntiAlias(true);
        homePaint.setStyle(Paint.Style.STROKE);
        homePaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Progress is reset before the timer starts, so the sweep begins again from the top.
     */
    private void startCheckOnlineTask() {
        mProgress = 0;
        startTimer(TASK_DOING_STATE.STATE_DOING, 30);
    }

    /**
     * Synchronized because this is called both from the UI thread and from the timer thread inside
     * CheckOnlineTask.run. Period 2 is the closing sweep started by percentComplete; once it runs,
     * no later call can slow it or change its state.
     */
    final synchronized void startTimer(TASK_DOING_STATE state, long delay) {
        if (task != null && task.getCurrentPeriod() == 2)
            return;
        // Same period as the running task: it keeps its progress and only takes the new state, so
        // repeated calls don't restart the timer.
        if (task != null && task.getCurrentPeriod() == delay) {
            task.setState(state);
            return;
        }

        // A TimerTask's period cannot change once scheduled, so a new period needs a new pair; the
        // old one is dropped first so only one task ticks.
        cancelTimer();

        hearTimer = new Timer();
        task = new CheckOnlineTask(state, delay);
        task.setState(state);
        task.setCurrentPeriod(delay);
        // Zero delay runs the first tick at once; mProgress is not reset here, so a replacement
        // timer carries on from the current degree.
        hearTimer.schedule(task, 0, delay);
    }

    public void androidCreating() {
        creating();
    }

    /**
     * startTimer calls this while already holding the monitor, which the reentrant lock allows.
     * With nothing running it only logs.
     */
    public synchronized void cancelTimer() {
        Logger.debug("MainDialog", "cancel timer ");
        if (hearTimer != null) {
            Logger.debug("MainDialog", "cancel timer true");

            hearTimer.cancel();
            hearTimer.purge();
            hearTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Shows the retry icon and text and clears the other lines, then runs the 2 ms closing sweep
     * as a failure, so the failure callback fires at 360.
     */
    public void createFailure() {
        Logger.debug("MainDialog", "create failure!");

        recycleBitmap();
        text = "";
        nicknameText = "";
        failText = getContext().getString(R.string.connect_retry_text);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.x_ic_retry);
        postInvalidate();
        percentComplete(TASK_DOING_STATE.STATE_FAILURE);
    }

    public void createSuccess() {
        Logger.debug("MainDialog", "create success!");
        percentComplete(TASK_DOING_STATE.STATE_SUCCESS);
    }

    public void creating() {
        current_type = TYPE_CREATE;
        recycleBitmap();
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.t_ic_connect_android);
        mTextPaint.setColor(getResources().getColor(R.color.title_text_color));
        postInvalidate();
        startCheckOnlineTask();
    }

    /**
     * Milliseconds left in an in-progress sweep, at 30 ms per degree below 180 and 150 ms above.
     * Example: mProgress 0 leaves 360 degrees, 27000 + 180 * 30 = 32400; mProgress 270 leaves 90,
     * 90 * 150 = 13500.
     */
    public long getTimeout() {
        int progress = 360 - mProgress;
        if (progress <= 0)
            return 0;
        else {
            // 27000 is 180 * 150, the whole slow half still ahead while at least 180 degrees
            // remain.
            if (progress >= 180)
                return 27000 + (progress - 180) * 30;
            else
                return progress * 150;
        }
    }

    /**
     * Reset used when the view is hidden: stops the timer, clears all three texts and the icon,
     * and zeroes progress.
     */
    public void initAll() {
        text = "";
        nicknameText = "";
        failText = "";
        cancelTimer();
        recycleBitmap();
        postInvalidate();
        mProgress = 0;

        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With integer halving, a 200 px view and 10 px stroke give innerRadius 90 and outerRadius
        // 95, so the ring stroke spans 90 to 100 and reaches the view edge.
        float innerRadius = getWidth() / 2 - mStrokeWidth;
        float outerRadius = innerRadius + mStrokeWidth / 2f;
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        // The disc is 1 px wider than innerRadius so it meets the ring's inner edge without a gap.
        canvas.drawCircle(mXCenter, mYCenter, innerRadius + 1, mCirclePaint);
        canvas.drawCircle(mXCenter, mYCenter, outerRadius, homePaint);

        RectF oval = new RectF();
        oval.left = mXCenter - outerRadius;
        oval.top = mYCenter - outerRadius;
        oval.right = mXCenter + outerRadius;
        oval.bottom = mYCenter + outerRadius;

        // Starting at -90 puts the arc's start at twelve o'clock; it sweeps mProgress degrees
        // clockwise and closes into a full circle at 360.
        if (mProgress > 0)
            canvas.drawArc(oval, -90, mProgress, false, mRingPaint); //绘制进度圆弧

        if (bmp != null && !bmp.isRecycled()) {
            float x;
            float y;
            // A defaultCenterY of 0 means the icon is centred vertically; any other value is the
            // icon's top edge.
            if (defaultCenterY == 0) {
                x = mXCenter - bmp.getWidth() / 2;
                y = mYCenter - bmp.getHeight() / 2;
            } else {
                x = mXCenter - bmp.getWidth() / 2;
                y = defaultCenterY;
            }
            canvas.drawBitmap(bmp, x, y, null);
            // The fail text baseline sits one line height below the lower edge of a vertically
            // centred icon.
            if (!TextUtils.isEmpty(failText)) {
                mTextPaint.setColor(Color.WHITE);
                float txtWidth = mTextPaint.measureText(failText, 0, failText.length());
                canvas.drawText(failText, mXCenter - txtWidth / 2, mYCenter + mTxtHeight + bmp.getHeight() / 2, mTextPaint);
            }
        }

        if (!TextUtils.isEmpty(text)) {
            mTextPaint.setColor(mSuccessColor);
            // The size is reset because the nickname branch may have shrunk the paint on an
            // earlier draw.
            mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));
            float textWidth = mTextPaint.measureText(text, 0, text.length());
            canvas.drawText(text, mXCenter - textWidth / 2, textDefaultCenterY + mTxtHeight, mTextPaint);
        }
        if (!TextUtils.isEmpty(nicknameText)) {
            mTextPaint.setColor(getResources().getColor(R.color.xplayer_red_color));
            mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));
            float nicknameWidth = mTextPaint.measureText(nicknameText, 0, nicknameText.length());
            // A nickname at least as wide as the view is drawn 4 sp smaller; if it is still too
            // wide, it is drawn anyway.
            if (nicknameWidth >= getWidth()) {
                mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize - 4));
                nicknameWidth = mTextPaint.measureText(nicknameText, 0, nicknameText.length());
            }
            canvas.drawText(nicknameText, mXCenter - nicknameWidth / 2, textDefaultCenterY + mTxtHeight * 2, mTextPaint);
        }
        canvas.setDrawFilter(pfd);
    }

    /**
     * The user declined to switch the hotspot on: the paused sweep ends as a failure.
     */
    public void cancelCreate() {
        createFailure();
    }

    /**
     * Stops the sweep but keeps mProgress, so a later startTimer carries on from the same degree.
     */
    public void pauseTask() {
        cancelTimer();
    }

    /**
     * 修改百分比
     *
     * @param state
     */
    public void percentComplete(TASK_DOING_STATE state) {
        // The check only fails past 360. Delay 2 finishes the rest quickly: from 180, the
        // remaining 180 ticks are scheduled 2 ms apart, about 360 ms.
        if (mProgress <= mTotalProgress) {
            startTimer(state, 2);
        }
    }

    /**
     * bmp stays assigned after recycling; onDraw's isRecycled check keeps it from being drawn.
     */
    public void recycleBitmap() {
        if (bmp != null)
            bmp.recycle();
    }

    /**
     * Puts back the attribute colours and the centred icon position and clears all text; the icon
     * and progress are left as they are.
     */
    public void restoreColor() {
        nicknameText = "";
        text = "";
        failText = "";
        defaultCenterY = 0;
        mCirclePaint.setColor(mCircleColor);
        mRingPaint.setColor(mRingColor);
        homePaint.setColor(outerColor);
    }

    /**
     * Stores the colour only; mCirclePaint takes it on the next restoreColor.
     */
    public void setCircleColor(int mCircleColor) {
        this.mCircleColor = mCircleColor;
    }

    /**
     * Success look: the icon is placed by a fixed top margin, the tips and nickname lines are
     * shown, and all three dial paints turn white.
     */
    public void setColorWhite() {
        setDefaltCenterY(getContext().getResources().getDimension(R.dimen.create_bmp_margin_top));
        nicknameText = AppPreferences.getNickname();
        text = getContext().getString(R.string.android_connect_tips);
        failText = "";
        mCirclePaint.setColor(Color.WHITE);
        mRingPaint.setColor(Color.WHITE);
        homePaint.setColor(Color.WHITE);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.t_ic_connect_android_success);
        postInvalidate();
    }

    public void setDefaltCenterY(float defaultCenterY) {
        this.defaultCenterY = defaultCenterY;
    }

    public void setOnConnectOrCreateStateChangeListener(OnConnectOrCreateStateChangeListener listener) {
        onConnectOrCreateStateChangeListener = listener;
    }

    /**
     * 设置进度，调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Called from the timer thread; postInvalidate queues the redraw for the UI thread.
        mProgress = progress;
        postInvalidate();
    }

    /**
     * mRingPaint takes the new colour on the next restoreColor or showCreatSucess.
     */
    public void setRingColor(int progressColor) {
        this.mRingColor = progressColor;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any state other than VISIBLE resets the view first, so no timer keeps ticking while it
        // is hidden.
        if (visibility != View.VISIBLE) {
            initAll();
        }
        super.setVisibility(visibility);
    }

    /**
     * Paints the disc, ring and arc in the ring colour and shows the success icon; the texts are
     * left as they are.
     */
    public void showCreatSucess() {
        recycleBitmap();
        mRingPaint.setColor(mRingColor);
        mCirclePaint.setColor(mRingColor);
        homePaint.setColor(mRingColor);
        mTextPaint.setColor(mSuccessColor);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.t_ic_connect_success);
        postInvalidate();
    }

    /**
     * Each instance drives one Timer; it changes the view's mProgress directly, and at the end it
     * notifies the listener and cancels itself.
     */
    class CheckOnlineTask extends TimerTask {
        TASK_DOING_STATE state;
        private long currentPeriod;

        /**
         * Only the state is stored here; startTimer sets the period afterwards with
         * setCurrentPeriod.
         */
        public CheckOnlineTask(TASK_DOING_STATE state, long delay) {
            this.state = state;
        }

        /**
         * state is read when the Runnable runs, so a setState made before then decides the
         * callback; a sweep that ends still DOING counts as a timeout.
         */
        private void handleEndListener() {
            // Posted to mainHandler, which is bound to the thread that built the view, so listeners
            // run there and not on the timer thread.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (current_type == TYPE_CONNECT) {
                        switch (state) {
                            case STATE_DOING:
                                if (onConnectOrCreateStateChangeListener != null)
                                    onConnectOrCreateStateChangeListener.connectTimeOut();
                                break;
                            case STATE_SUCCESS:
                                if (onConnectOrCreateStateChangeListener != null)
                                    onConnectOrCreateStateChangeListener.connectSuccess();
                                break;
                            case STATE_FAILURE:
                                if (onConnectOrCreateStateChangeListener != null)
                                    onConnectOrCreateStateChangeListener.connectFailure();
                                break;
                            default:
                                break;
                        }
                    } else if (current_type == TYPE_CREATE) {
                        switch (state) {
                            case STATE_DOING:
                                if (onConnectOrCreateStateChangeListener != null)
                                    onConnectOrCreateStateChangeListener.createTimeOut();
                                break;
                            case STATE_SUCCESS:
                                Logger.debug("MainDialog", "create state success!");
                                if (onConnectOrCreateStateChangeListener != null) {
                                    Logger.debug("MainDialog", "create state success true!");

                                    onConnectOrCreateStateChangeListener.createSuccess();
                                }
                                break;
                            case STATE_FAILURE:
                                if (onConnectOrCreateStateChangeListener != null)
                                    onConnectOrCreateStateChangeListener.createFailure();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        public long getCurrentPeriod() {
            return currentPeriod;
        }

        @Override
        public void run() {
            // Progress stops at 360, so a tick that arrives before the cancel takes effect leaves
            // it there.
            if (mProgress < mTotalProgress) {
                mProgress++;
                setProgress(mProgress);
            }
            Logger.debug("MainDialog", "create state progress is " + mProgress);
            // Halfway through, while still DOING, the sweep slows from 30 ms to 150 ms per degree.
            // This cancels the current task from inside its own run, and the replacement picks up
            // at 180. A tick that began before a cancel or pause starts no timer.
            if (mProgress == 180 && state == TASK_DOING_STATE.STATE_DOING) {
                synchronized (TasksCompletedView.this) {
                    if (task == this) {
                        startTimer(state, 150);
                    }
                }
            }
            if (mProgress >= mTotalProgress) {
                handleEndListener();
                // A task that the UI thread started meanwhile is not this one's to cancel.
                synchronized (TasksCompletedView.this) {
                    if (task == this) {
                        cancelTimer();
                    }
                }
            }
        }

        /**
         * startTimer compares this value to decide whether a call can keep the running task.
         */
        public void setCurrentPeriod(long currentPeriod) {
            this.currentPeriod = currentPeriod;
        }

        public void setState(TASK_DOING_STATE state) {
            this.state = state;
        }
    }

    /**
     * Called on mainHandler's thread when a sweep ends: the create methods when current_type is
     * TYPE_CREATE, the connect methods for TYPE_CONNECT.
     */
    public interface OnConnectOrCreateStateChangeListener {
        //time out interface
        void createTimeOut();

        void connectTimeOut();

        void createSuccess();

        void createFailure();

        void connectSuccess();

        void connectFailure();
    }

    /**
     * The state a sweep holds when it reaches 360 picks the callback: DOING gives a timeout.
     */
    enum TASK_DOING_STATE {
        STATE_DOING, //连接或创建中
        STATE_SUCCESS, //连接或创建成功
        STATE_FAILURE                    //连接或创建失败
    }
}
