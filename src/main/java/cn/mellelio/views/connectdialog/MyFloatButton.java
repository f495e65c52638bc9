/*
 * Custom view that paints a filled circle, half the view's width in radius, with either a centred
 * bitmap or a centred number on top of it. mCenterString chooses between them: while it is "0" the
 * bitmap is drawn, otherwise the text. Colours and text size come from styled attributes or
 * defaults, and both paints are built once at construction. The setters update fields and post an
 * invalidate, so the next onDraw reflects them.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.bralaro.core.log.Logger;

import in.xplayer.lite.R;

/**
 * desc   :感知连接的view
 */
public class MyFloatButton extends View {
    private Paint mTextPaint;

    private Paint mCenterPaint;

    private float mCenterRadius;

    private int mTextColor = Color.WHITE;//文字的颜色，默认为白

    private int mCenterColor;//中心圆的颜色

    private float mTxtWidth;

    /**
     * Text size in pixels, applied to mTextPaint only in initVariable.
     */
    float textSize;

    String mCenterString = "0";

    /**
     * Measured once from the bounds of "0" and not updated by setText, so vertical centring of any
     * number uses the height of "0".
     */
    int textHeight;//字高,像素单位

    protected int mXCenter, mYCenter;
    protected Bitmap bmp;

    public MyFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    public MyFloatButton(Context context) {
        super(context);
        // This constructor reads no attributes: mTextColor stays white and mCenterColor stays 0, a
        // fully transparent colour, until setmCenterColor is called.
        textSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.mellelio.R.styleable.MyFloatButton, 0, 0);//第二个参数是styleable的名字
        mTextColor = typedArray.getColor(cn.mellelio.R.styleable.MyFloatButton_centerTextColor, getResources().getColor(R.color.white));
        mCenterColor = typedArray.getColor(cn.mellelio.R.styleable.MyFloatButton_centerColor, getResources().getColor(R.color.xplayer_red_color));
        textSize = typedArray.getDimension(cn.mellelio.R.styleable.MyFloatButton_centertextSize, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        typedArray.recycle();
    }

    private void initVariable() {
        //画字
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(textSize);

        //首先定义一个矩形
        Rect rect = new Rect();
        //然后通getTextBounds 方法确定改矩形的大小
        mTextPaint.getTextBounds(mCenterString, 0, mCenterString.length(), rect);
        //然后就可以通过Rect的方法获取宽高
        textHeight = rect.height();

        //画内圆
        mCenterPaint = new Paint();
        mCenterPaint.setAlpha(255);
        mCenterPaint.setColor(mCenterColor);
        mCenterPaint.setAntiAlias(true);
    }

    public int getCenterCount() {
        // Parses mCenterString, which holds only "0" or a value written by setText from an int, so
        // parsing succeeds.
        return Integer.valueOf(mCenterString);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The radius follows the width alone and uses integer division, e.g. width 101 gives
        // radius 50; a view shorter than it is wide clips the circle at the top and bottom.
        mCenterRadius = getWidth() / 2;

        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        Logger.d("MyFloat", "mXCenter:" + mXCenter + " mYCenter:" + mYCenter + ",mCenterRadius:" + mCenterRadius);
        //中间圆
        canvas.drawCircle(mXCenter, mYCenter, mCenterRadius, mCenterPaint);
        // For text, the x origin is shifted left by half the measured width and the baseline sits
        // textHeight/2 below the centre, e.g. height 100 and textHeight 20 give baseline 60, so
        // the glyphs appear centred.
        if ("0".equals(mCenterString)) {
            // The bitmap can be recycled by its owner, for example FloatWithTextButton on detach,
            // so a recycled bitmap is skipped rather than drawn.
            if(bmp!=null&&!bmp.isRecycled()) {
                canvas.drawBitmap(bmp, mXCenter - bmp.getWidth() / 2, mYCenter - bmp.getHeight() / 2, null);
            }
        } else {
            //中间文字
            mTxtWidth = mTextPaint.measureText(mCenterString, 0, mCenterString.length());
            //为了使文字居中，必须在指定的x,y坐标向左边平移一定距离
            canvas.drawText(mCenterString,
                    mXCenter - mTxtWidth / 2,
                    (getHeight() + textHeight) / 2,
                    mTextPaint);
        }

    }

    public void setBitmap(Bitmap bitmap) {
        this.bmp = bitmap;
        // postInvalidate schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    public void setResourceId(int resourceId) {
        // Each call decodes a new bitmap and replaces the previous reference without recycling it.
        this.bmp = BitmapFactory.decodeResource(getResources(),
                resourceId);
        postInvalidate();
    }

    public void setText(int count) {
        this.mCenterString = count + "";
        postInvalidate();
    }


    public void setmCenterColor(int color) {
        this.mCenterColor = color;
        // The paint must be updated as well, because it copied the old colour when it was created
        // in initVariable.
        mCenterPaint.setColor(color);
        postInvalidate();
    }


}
