/*
 * A bottom bar around one inflated child that holds a waiting panel, a horizontal friend list and
 * an interrupt button; these views are bound when the child is added. ConnectStateEvent drives it.
 * Type 3 shows the friend list or hides the bar. Type 2 hides the bar and clears the list. Type 1
 * clears the list, updates the waiting text, then shows the waiting panel or hides the bar. The
 * interrupt button calls closeGroup, which chooses a confirmation dialog from the client count,
 * the current access point name and whether the local access point is enabled. On confirm, the
 * dialogs quit as host or client through JoinTimeoutHelper, or close the access point and post
 * ConnectStateEvent(5).
 */
package cn.mellelio.views.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApManager;
import cn.bralaro.core.ap.ApNameUtils;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.helper.JoinTimeoutHelper;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SpannableUtils;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialogBuilder;
import cn.mellelio.materialdesign.dialog.MaterialDialogCallback;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

/**
 * 朋友列表
 */

public class FriendsListLinear extends BaseBottomBarLinear {
    private static final String TAG = "FriendsListLinear";
    /**
     * These fields are assigned only in initChildViews, so the event handlers that use them depend
     * on the child having been added first.
     */
    private TextView waiting_tv;
    private HorizontalScrollView friend_list_part;
    private LinearLayout waiting_linear_part;

    public ConnectedFriendsItemView connected_friends_listview;


    public FriendsListLinear(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The bar stays registered until an ExitAppEvent arrives.
        EventBus.getDefault().register(this);
    }


    private void initChildViews(View v) {
        waiting_tv = v.findViewById(R.id.waiting_tv);
        friend_list_part = v.findViewById(R.id.friend_list_part);
        waiting_linear_part = v.findViewById(R.id.waiting_linear_part);
        connected_friends_listview = v.findViewById(R.id.connected_friends_listview);

        LinearLayout btn_interruption = v.findViewById(R.id.btn_interruption);
        btn_interruption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGroup();
            }
        });

        // Setting a listener, even an empty one, makes the waiting panel clickable, so taps on it
        // are consumed instead of reaching views below it.
        waiting_linear_part.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    final void restore(){
        // Posts ConnectStateEvent with type 5 to any subscriber; this class itself acts only on
        // types 1, 2 and 3.
        EventBus.getDefault().post(new ConnectStateEvent(5));
    }

    private void showApOfflineDialog() {
        // This dialog is used when there are clients and the local access point is enabled;
        // confirming calls quitAsHost.
        new MaterialDialogBuilder(getContext(), 1)
                .title(R.string.quit_connection)
                .titleColorRes(R.color.title_text_color)
                .positiveText(R.string.messenger_disconnect)
                .positiveColorRes(R.color.dlg_danger_color)
                .negativeText(R.string.dlg_cancel)
                .negativeColorRes(R.color.dlg_common_color)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        JoinTimeoutHelper.quitAsHost();
                    }
                }).show();
    }

    /**
     * This dialog is used when there are no clients but the access point is on; confirming closes
     * the access point and then always calls restore().
     */
    private void showCloseApDialog() {
        new MaterialDialogBuilder(getContext(), 1)
                .title(R.string.close_connection)
                .titleColorRes(R.color.title_text_color)
                .positiveText(R.string.dlg_close)
                .positiveColorRes(R.color.dlg_common_color)
                .negativeText(R.string.dlg_cancel)
                .negativeColorRes(R.color.dlg_common_color)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The enabled state is checked again at confirm time because it may change
                        // while the dialog is open.
                        if (ApManager.getInstance().isApEnabled()) {
                            ApManager.getInstance().closeAp();
                        }
                        restore();
                    }
                }).show();
    }


    private void showOfflineApDialog() {
        new MaterialDialogBuilder(getContext(), 1)
                .title(R.string.quit_connection)
                .titleColorRes(R.color.title_text_color)
                .positiveText(R.string.messenger_disconnect)
                .positiveColorRes(R.color.dlg_danger_color)
                .negativeText(R.string.dlg_cancel)
                .negativeColorRes(R.color.dlg_common_color)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        //判断当前是否有连接某个热点，以及这个热点有没有变成离线状态
                        String apName = NetworkUtils.getCurrentApName(getContext());

                        // With no current access point name, or one that ApNameUtils rejects, the
                        // state is simply restored; otherwise the device quits as a client.
                        if (TextUtils.isEmpty(apName)
                                || !ApNameUtils.isValid(apName)) {
                            Logger.log(TAG, "change state to normal 6");
                            restore();
                        } else {
                            JoinTimeoutHelper.quitAsClient();
                        }
                    }
                }).show();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child's views are bound before super.addView, so the fields and click handlers are
        // set up as part of adding the single child.
        initChildViews(child);
        super.addView(child, index, params);
    }


    /**
     * 关闭连接
     */
    public boolean closeGroup() {

        // Decision by case: with clients present, a non-empty access point name and the access
        // point disabled, the offline dialog is shown. With the access point enabled, the host
        // dialog is shown whatever the name. With neither, restore() runs directly. The method
        // returns true when it showed a dialog or restored, and false only when there are no
        // clients and the access point is off.
        if (ServerManager.getInstance().getClientCount() > 0) {
            //判断当前是否有连接某个热点，以及这个热点有没有变成离线状态
            String apName = NetworkUtils.getCurrentApName(getContext());
            boolean apOpened = ApManager.getInstance().isApEnabled();
            if (!TextUtils.isEmpty(apName) && !apOpened) {
                showOfflineApDialog();
            } else if (apOpened) {
                showApOfflineDialog();
            } else {
                restore();
            }
            return true;
        } else {
            if (ApManager.getInstance().isApEnabled()) {
                showCloseApDialog();
                return true;
            }
        }
        return false;
    }


    public void onEventMainThread(ExitAppEvent event){
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ConnectStateEvent event) {
        if (event.getType() == 3) {
            // When shown, the waiting panel is hidden and the friend list is displayed before the
            // bar animates in; the empty runnable means nothing runs after the show animation.
            if (event.isShow()) {
                waiting_linear_part.setVisibility(View.GONE);
                friend_list_part.setVisibility(View.VISIBLE);
                showWithAnim(new Runnable(){
                    @Override
                    public void run() {
                    }
                });
            } else {
                dismissWithAnim();
            }
        } else if (event.getType() == 2) {
            // Type 2 hides the bar and empties the rows, which also empties ServerManager's client
            // list.
            dismissWithAnim();
            connected_friends_listview.clear();
        } else if (event.getType() == 1) {
            // Type 1 always clears the list and updates the text first, whether the bar is then
            // shown or hidden.
            connected_friends_listview.clear();
            setWaitingTvText(event);
            if (event.isShow()) {
                waiting_linear_part.setVisibility(View.VISIBLE);
                friend_list_part.setVisibility(View.GONE);
                showWithAnim(null);
            } else {
                dismissWithAnim();
            }
        }
    }


    public void setWaitingTvText(ConnectStateEvent event){
        String web_connect_tips = AppPreferences.getNickname();
        // The text is the android_connect_tips string, a space and the stored nickname, with the
        // nickname highlighted in bold with colorPrimary; with tips "Join" and nickname "N", the
        // result is "Join N" with "N" highlighted.
        String connect_tips = getResources().getString(R.string.android_connect_tips) + " " + web_connect_tips;
        waiting_tv.setText(SpannableUtils.highlightBoldKeywords(getResources().getColor(R.color.colorPrimary), connect_tips, web_connect_tips));
    }
}
