/*
 * attachRecyclerView stores the list and redraws this view on every scroll. onDraw then sizes and
 * places the thumb from the list's scroll range, extent and offset. Touches work the other way
 * round: the touch's vertical fraction of this view picks an adapter position to scroll to. Until
 * a list is attached, the view draws nothing and ignores touches.
 */
package cn.mellelio.views.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.xplayer.lite.R;

/**
 * A fast-scroll handle beside a RecyclerView: the thumb shows where the list is, and dragging it
 * scrolls the list to the same place.
 */
public class RecyclerFastScroller extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void attachRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // Nothing is drawn when the whole list fits, which also keeps range - extent below from
        // being zero.
        if (range <= extent || range <= 0) {
            return;
        }
        // The thumb's height is the visible share of this view's height, but never less than its
        // width. With height 1000, extent 500 and range 5000, the thumb is 100.
        float thumb = Math.max(getHeight() * extent / (float) range, getWidth());
        // The top moves across the free height by the scrolled fraction. With thumb 100 and offset
        // 2250 of 4500, the top is 900 * 0.5 = 450.
        float top = (getHeight() - thumb) * recyclerView.computeVerticalScrollOffset() / (float) (range - extent);
        canvas.drawRect(0, top, getWidth(), top + thumb, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            int count = recyclerView.getAdapter().getItemCount();
            // The fraction picks a position in proportion to the item count. The min keeps a touch
            // at the very bottom on the last item: 50 items give 49, not 50.
            recyclerView.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
            invalidate();
            return true;
        }
        // UP is consumed as well, so the gesture ends here; other actions, such as cancel, return
        // false.
        return action == MotionEvent.ACTION_UP;
    }
}
