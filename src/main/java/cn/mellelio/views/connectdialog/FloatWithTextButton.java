/*
 * Composite view that stacks a circular MyFloatButton above a single-line label inside a
 * RelativeLayout, with both children horizontally centred and the label pinned to the parent's
 * bottom. The children and their layout params are built once in the constructor. The setter
 * methods then write into those same params objects or pass content to the children. The
 * setResources overloads load the circle's image, colour and label; the Bitmap overload also keeps
 * the bitmap so it can be recycled when the view leaves the window.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.DensityUtils;

public  class FloatWithTextButton extends RelativeLayout {
    private Context mContext;
    private MyFloatButton my_btn;
    /**
     * Kept as a field so setButtonMargin, setButtonXY and getMarginTop read and write the same
     * object the button was added with; the new values are picked up when the view is next laid
     * out.
     */
    RelativeLayout.LayoutParams buttonParams;
    RelativeLayout.LayoutParams textParams;
    private TextView my_tv;
    /**
     * Set only by the Bitmap overload of setResources; bitmaps decoded from resource ids live
     * inside MyFloatButton and are not recycled here.
     */
    private Bitmap bit;

    public FloatWithTextButton(Context context) {
        this(context, null);
    }

    public FloatWithTextButton(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        //设置圆的布局参数
        buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //水平居中显示
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        my_btn = new MyFloatButton(mContext);
        addView(my_btn, buttonParams);
        //设置文字的布局参数
        textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label's top margin is 3 dip converted to pixels through DensityUtils, using the
        // application context rather than this view's context.
        int margin = DensityUtils.dip2px(AppContext.getContext(), 3f);
        textParams.setMargins(0, margin, 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        my_tv = new TextView(mContext);
        // A single line with END ellipsizing truncates a long label with a trailing ellipsis
        // instead of letting it wrap and grow the layout.
        my_tv.setSingleLine();
        my_tv.setEllipsize(TextUtils.TruncateAt.END);
        addView(my_tv, textParams);
    }

    public MyFloatButton getButton() {
        return my_btn;
    }

    public int getMarginTop() {
        return buttonParams.topMargin;
    }

    public TextView getTextView() {
        return my_tv;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any running view animation is cancelled whenever the view is hidden or gone, so it does
        // not keep running on an invisible view.
        if (visibility != VISIBLE) {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("avatar_photo","onDetachedFromWindow");
        // The isRecycled guard avoids recycling twice; once recycled, MyFloatButton's onDraw skips
        // this shared bitmap because it checks isRecycled too.
        if(bit!=null&&!bit.isRecycled()){
            bit.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setButtonMargin(int mTopMargin, int left, int right, int bottom) {
        this.buttonParams.topMargin = mTopMargin;
        this.buttonParams.leftMargin = left;
        this.buttonParams.rightMargin = right;
        this.buttonParams.bottomMargin = bottom;
    }

    public void setButtonXY(int mBtnWidth, int mBtnHeight) {
        this.buttonParams.width = mBtnWidth;
        this.buttonParams.height = mBtnHeight;
    }

    /**
     * The count argument is passed to setmCenterColor and so becomes the circle's fill colour. The
     * label takes its text from a string resource, upper-cased, over the drawbg background, with 8
     * dip horizontal and 4 dip vertical padding, centred, and its size in dip.
     */
    public void setResources(int resourceId, int count,int textId,float textSieze,int textColor,int drawbg) {
        this.my_btn.setResourceId(resourceId);
        this.my_btn.setmCenterColor(count);
        this.my_tv.setText(textId);
        this.my_tv.setAllCaps(true);
        this.my_tv.setBackgroundResource(drawbg);
        int w=DensityUtils.dip2px(AppContext.getContext(), 8f);
        int h=DensityUtils.dip2px(AppContext.getContext(), 4f);
        this.my_tv.setPadding(w,h,w,h);
        this.my_tv.setGravity(Gravity.CENTER);
        this.my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSieze);
        this.my_tv.setTextColor(textColor);

    }

    /**
     * Sets only the image and the plain label text, size and colour; the circle colour, label
     * background and padding keep whatever earlier calls set.
     */
    public void setResources(int resourceId, String text,float textSize,int textColor) {
        this.my_btn.setResourceId(resourceId);
        this.my_tv.setText(text);
        this.my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        this.my_tv.setTextColor(textColor);
    }
    public void setResources(Bitmap bitmap, String text,float textSize,int textColor) {
        this.bit=bitmap;
        this.my_btn.setBitmap(bitmap);
        this.my_tv.setText(text);
        this.my_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        this.my_tv.setTextColor(textColor);
    }

}
