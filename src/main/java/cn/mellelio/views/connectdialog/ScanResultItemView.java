/*
 * Keeps a synchronized list of ApItem entries in step with Wi-Fi scan results and shows one
 * floating avatar child view for each, placed at a position taken from RandomNotRepeat.
 * updateScanResult first drops entries whose BSSID has vanished, then appends entries for new
 * BSSIDs or for BSSIDs whose SSID changed. Every add or remove goes through commit, which adds or
 * removes a child view, so list positions and child positions are meant to line up. BSSIDs stored
 * in a content provider are read once at construction and decide which avatars use a stored
 * bitmap. Tapping a connectable avatar hides the others, calls beforeAnimation, slides the avatar
 * to the centre over 500 ms, then passes its item to afterAnimation.
 */
package cn.mellelio.views.connectdialog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.ap.ApItem;
import cn.bralaro.core.ap.ApNameUtils;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.ProfileUris;
import cn.bralaro.core.stats.StatEvents;
import cn.bralaro.core.utils.DensityUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultItemView extends RelativeLayout {

    /**
     * Order follows the order in which items were added, which is also the order of the child
     * views.
     */
    private List<ApItem> mItemList;
    Context mContext;
    ClickListener mClickListener;
    /**
     * Both are 50 dp in pixels and size the round button and the grid cell used for placement.
     */
    int childWidth, childHeight;
    /**
     * BSSIDs read once from the provider in the constructor and not reloaded afterwards.
     */
    private List<String> all_connect_mac;

    public ScanResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mItemList = Collections.synchronizedList(new ArrayList());
        childWidth = DensityUtils.dip2px(mContext, 50);
        childHeight = DensityUtils.dip2px(mContext, 50);

        initConnectedList();
    }

    /**
     * Only one listener is held; beforeAnimation runs on tap before the slide, afterAnimation when
     * the slide ends, with the tapped item.
     */
    public interface ClickListener {
        void beforeAnimation();

        void afterAnimation(ApItem mac);
    }

    /**
     * Told which hotspot was tapped, once its avatar has moved to the centre.
     */
    public interface ItemClickListener {
        void click(ApItem item);
    }

    /**
     * Removal runs before addition, so new entries are appended to a list that no longer holds
     * stale ones.
     */
    public void updateScanResult(List<ScanResult> scanResult) {
        OneApClose(scanResult);
        OneApOpen(scanResult);
    }

    // Removes items whose BSSID is no longer in the scan result
    private void OneApClose(List<ScanResult> scanResult) {
        // Iterates over a copy because removeScanItem changes mItemList during the loop.
        List<ApItem> currentItems = new ArrayList(getList());

        for (ApItem item : currentItems) {
            boolean isCurrentBssid = false;
            // Keeps scanning after a match; one match is enough to keep the item. Example: scan
            // holds A and B, items hold A and C, so only C is removed.
            for (int i = 0; i < scanResult.size(); i++) {
                ScanResult result = scanResult.get(i);
                if (result.BSSID.equals(item.getBssid())) {
                    isCurrentBssid = true;
                }
            }
            if (!isCurrentBssid) {
                removeScanItem(item);
            }
        }
    }

    // Adds new access points and replaces those whose SSID changed
    private void OneApOpen(List<ScanResult> scanResult) {
        for (int i = 0; i < scanResult.size(); i++) {
            final ScanResult result = scanResult.get(i);

            String scanned_ssid = result.SSID;
            String scanned_bssid = result.BSSID;

            boolean isCurrentBssid = false;
            for (ApItem item : getList()) {
                // The break right after removeScanItem stops iterating the list it just changed.
                if (item.getBssid().equals(scanned_bssid)) {
                    if (item.getSsid().equals(scanned_ssid)) {
                        isCurrentBssid = true;
                    } else {
                        // The stale item goes away and isCurrentBssid stays false, so a fresh item
                        // with the new SSID is appended below.
                        removeScanItem(item);
                    }
                    break;
                }
            }

            if (!isCurrentBssid) {
                ApItem item = new ApItem();
                item.setSsid(scanned_ssid);
                item.setBssid(scanned_bssid);
                // splitName must return at least two parts: the first is the prefix, the second
                // the shown label.
                String[] nameParts = ApNameUtils.splitName(scanned_ssid);
                item.setNamePrefix(nameParts[0]);
                item.setLabel(nameParts[1]);
                // Only PSK-secured results get a security value; any other keeps the ApItem
                // default.
                if (NetworkUtils.isPskSecured(result.capabilities)) {
                    item.setSecurity("wpa-psk");
                }
                addScanItem(item);
            }
        }
    }

    /**
     * Uses the container's current width and height as the area handed to RandomNotRepeat.
     */
    private void initOneRandomView(final int index) {
        int right, bottom;
        right = getWidth();

        bottom = getHeight();
        FloatWithTextButton randomView_new = new FloatWithTextButton(mContext);

        randomView_new.setButtonMargin(DensityUtils.dip2px(mContext, 2), DensityUtils.dip2px(mContext, 3), DensityUtils.dip2px(mContext, 3), 0);

        randomView_new.setButtonXY(childWidth, childWidth);

        Logger.d("random", "XFrom=" + randomView_new.getWidth() + ",XTo=" + right + ",areaYFrom=" + 0 + ",areaYTo=" + bottom);

        //设置基于按钮的间隔
        int spacingX = childWidth + DensityUtils.dip2px(mContext, 7);
        int spacingY = childHeight + DensityUtils.dip2px(mContext, 19);
        int[] loc = RandomNotRepeat.getRandomXY(right, bottom, spacingX, spacingY);
        // When no position comes back, the avatar falls back to left 0, top 1.
        if (loc == null) {
            loc = new int[]{0, 1};
        }
        int randomX = loc[0];//这个是存储randomX的内容
        int randomY = loc[1];//这个是存储randomY的内容
        Logger.d("random", "randomX=" + randomX + ",randomY=" + randomY);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        params.leftMargin = randomX;
        params.topMargin = randomY;
        // The cell is the button plus 7 dp across and 19 dp down; at a density of 2 that gives 100
        // + 14 = 114 px by 100 + 38 = 138 px.
        params.width = spacingX;
        params.height = spacingY;

        // An index outside mItemList throws IndexOutOfBoundsException, which commit catches and
        // ends the update.
        setupItem(randomView_new, mItemList.get(index), index);
        randomView_new.setClickable(mItemList.get(index).isConnectable());

        addView(randomView_new, params);
        Logger.d("random", "button x=" + randomView_new.getButton().getLeft());
        AnimIn(randomView_new);
    }

    /**
     * Views that are not FloatWithTextButton are ignored. A stored bitmap is used only when the
     * BSSID is in all_connect_mac and the bitmap exists and is not recycled; otherwise the default
     * avatar is shown, with the label at size 14 in white.
     */
    private void setupBasicItem(View v, final ApItem path, int index) {
        if (!(v instanceof FloatWithTextButton)) {
            return;
        }

        final FloatWithTextButton button = (FloatWithTextButton) v;

        Logger.d("scan_result","bssid is "+path.getBssid());
        if(all_connect_mac.contains(path.getBssid())) {

            Bitmap bitmap = AppPreferences.loadBitmapFromProvider(mContext, path.getBssid());
            if (bitmap != null && !bitmap.isRecycled()) {
                button.setResources(bitmap, path.getLabel(), 14, android.graphics.Color.WHITE);
            } else {
                button.setResources(R.drawable.cx_ic_person_default, path.getLabel(), 14, android.graphics.Color.WHITE);
            }

        } else {

            button.setResources(R.drawable.cx_ic_person_default, path.getLabel(), 14, android.graphics.Color.WHITE);
        }

        // Only connectable items get a tap handler.
        if (path.isConnectable()) {
            button.getButton().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The tapped button is disabled first so a second tap cannot start another
                    // slide.
                    v.setClickable(false);
                    Logger.d("ScanResultItemView", "one friend click");
                    for (int i = 0; i < ScanResultItemView.this.getCount(); i++) {
                        View childView = ScanResultItemView.this.getChildView(i);
                        // Every other avatar is compared by its inner button against the tapped
                        // view and hidden.
                        if (childView instanceof FloatWithTextButton && ((FloatWithTextButton) childView).getButton() != v) {
                            childView.clearAnimation();
                            childView.setVisibility(View.GONE);
                        }
                    }

                    StatEvents.reportF110(getContext());

                    // Without a ClickListener the other avatars are still hidden but no slide
                    // runs.
                    if (mClickListener != null) {
                        mClickListener.beforeAnimation();
                        startAnimation(button, path);
                    }
                }
            });
        }
    }

    private void setupItem(View v, final ApItem path, int index) {
        setupBasicItem(v, path, index);
    }

    final void startAnimation(final FloatWithTextButton randomView_new, final ApItem path_temp) {

        randomView_new.setClickable(false);

        // The mid and offset values here feed only the log line below.
        int x_mid = (randomView_new.getButton().getLeft() + randomView_new.getButton().getRight()) / 2;
        int y_mid = (randomView_new.getButton().getTop() + randomView_new.getButton().getBottom()) / 2;

        int x_mid_container = this.getWidth() / 2;
        int y_mid_container = this.getHeight() / 2;

        int y_offset = y_mid_container - y_mid;
        int x_offset = x_mid_container - x_mid;
        Logger.e("clickjoin", "y_offset=" + y_offset + ",x_offset=" + x_offset);

        try {
            // Moves the view so its horizontal centre meets the container's: width 1000, view left
            // 100 and width 200 gives 500 - 100 - 100 = 300, so the view spans 400 to 600.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(randomView_new, "translationX", new float[]{0.0f, x_mid_container - randomView_new.getWidth() / 2 - randomView_new.getLeft()});
            // Vertically it is the button's centre, not the whole view's, that lands on the
            // container centre.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(randomView_new, "translationY", new float[]{0.0f, y_mid_container - randomView_new.getButton().getTop() - randomView_new.getButton().getHeight() / 2 - randomView_new.getTop()});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (ScanResultItemView.this.mClickListener != null) {
                        ScanResultItemView.this.mClickListener.afterAnimation(path_temp);
                    }
                }
            });
            animatorSet.start();
        } catch (Exception e) {
        }

    }

    //实现浮入效果
    public void AnimIn(final FloatWithTextButton randomView) {
        final MyFloatButton button = randomView.getButton();
        final TextView textView = randomView.getTextView();
        final int top = randomView.getMarginTop();
        randomView.setVisibility(VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(randomView, "alpha", 0f, 1f);
        ObjectAnimator growX = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(button, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeIn, growX, growY);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // startY differs from endY by the margin top minus 8 dp: with button height 100,
                // label top 110, top 6 and 8 dp = 16 px, startY is -20 and endY is -10.
                float startY = top + button.getHeight() - DensityUtils.dip2px(mContext, 8) - textView.getTop();
                float endY = button.getHeight() - textView.getTop();
                Logger.d("test", "start==" + startY + ",end==" + endY + ",top=" + top);
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(textView, "translationY", startY, endY);
                ObjectAnimator fadeInText = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
                AnimatorSet setText = new AnimatorSet();
                setText.playTogether(fadeInText, slideUp);
                setText.setInterpolator(new AccelerateInterpolator());
                setText.setDuration(300);
                setText.start();
                // Made visible after its animation has set alpha to 0, so it does not flash at
                // full opacity.
                textView.setVisibility(VISIBLE);
                Logger.d("random", "randomView width=" + randomView.getWidth() + ",randomView height=" + randomView.getHeight());
            }
        });
        button.setVisibility(VISIBLE);
        set.start();
    }

    //添加新的现实item
    public void addScanItem(ApItem path) {
        mItemList.add(path);
        // The new item sits last in the list, and initOneRandomView appends its view last among
        // the children.
        commit(mItemList.indexOf(path), false);
    }

    public void removeScanItem(ApItem path) {
        // The index is read before removal so the child view at the same position is removed.
        int index = mItemList.indexOf(path);
        mItemList.remove(path);
        commit(index, true);
    }

    public void clear() {
        mItemList.clear();
        removeAllViews();
        RandomNotRepeat.clear();
    }

    /**
     * Removing drops the child at index, then rebinds every remaining child to the list item at
     * the same position, refreshing avatars and tap handlers. Adding builds and animates one new
     * view. An IndexOutOfBoundsException ends the update with nothing more done.
     */
    public void commit(int index, boolean remove) {
        try {
            if (remove) {
                removeViewAt(index);
                for (int i = 0; i < mItemList.size(); i++) {
                    setupItem(getChildAt(i), mItemList.get(i), i);
                }
            } else {
                initOneRandomView(index);
            }
        } catch (IndexOutOfBoundsException e) {
            return;
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it skip commit and the views.
     */
    public List<ApItem> getList() {
        return mItemList;
    }

    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Counts child views, hidden ones included, while getItemCount counts list entries.
     */
    public int getCount() {
        return getChildCount();
    }

    public View getChildView(int i) {
        return getChildAt(i);
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Adapts the simpler listener: nothing happens before the slide, and click gets the item after
     * it. Replaces any listener set earlier.
     */
    public void setClickListener(final ItemClickListener listener) {
        setClickListener(new ClickListener() {
            @Override
            public void beforeAnimation() {
            }

            @Override
            public void afterAnimation(ApItem item) {
                listener.click(item);
            }
        });
    }

    private void initConnectedList(){
        all_connect_mac = new ArrayList<>();
        // Reads one column from the provider; null or empty values are skipped, and a null cursor
        // leaves the list empty.
        Cursor cursor = mContext.getContentResolver().query(ProfileUris.userUri, new String[]{"_key_m"},null,null,null);
        if(cursor!=null){
            while (cursor.moveToNext()) {
                String mac = cursor.getString(0);
                Logger.d("scan_result", "mac is " + mac);
                if(!TextUtils.isEmpty(mac)) {
                    all_connect_mac.add(mac);
                }
            }
            cursor.close();
        }
    }

}
