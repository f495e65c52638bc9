/*
 * Runs a full-screen overlay that walks the user through making a Wi-Fi hotspot, or through
 * scanning for one and joining it, as a state machine over DIALOG_STATE. Taps, back presses and
 * EventBus events (share, pending-task, create, join, scan, friends-info and connect-state) all
 * end in setState. setState posts a ConnectStateEvent, stores the new state and lets handleState
 * pick one transition method by the pair of old and new state. Transitions animate the creating
 * view, the search wheel and the background dim, and call ApManager to create, scan or join;
 * ApManager results come back as events that call setState again. current_state, the
 * isStateChangeRunning flag and the background alpha are the shared state; addView must bind the
 * child views and init must supply the ApManager before any transition reaches them.
 */
package cn.mellelio.views.connectdialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.CreateApEvent;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.ap.ScanApEvent;
import cn.bralaro.core.ap.ScanApRequest;
import cn.bralaro.core.ap.ApManager;
import cn.bralaro.core.ap.ApItem;
import cn.bralaro.core.ap.ApNameUtils;
import cn.bralaro.core.ap.utils.WifiApManager;
import cn.bralaro.core.ap.utils.WifiCipherType;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.helper.JoinTimeoutHelper;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.utils.SpannableUtils;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialogBuilder;
import cn.mellelio.ui.workers.TobeSendListManagerEvent;
import cn.mellelio.ui.workers.TaskListManager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the state-change listener of both the creating view and the search wheel, so
 * their connectSuccess, createSuccess and createFailure callbacks arrive here once their own
 * animations end.
 */
public class NewMainDialog extends FrameLayout implements TasksCompletedView.OnConnectOrCreateStateChangeListener {
    private static final String TAG = "MainDialog";
    /**
     * Used for the creating view's scale and fade and for all three background dim animators; the
     * search wheel and the send dialog use a literal 500 instead.
     */
    private static final int ANIMATION_DURATION = 200; //ms
    private View childView;
    private int margin;
    /**
     * Holds the timer most recently made by startCreateAndroidSuccessTimer;
     * stopCreateAndroidSuccessTimer and a type 5 ConnectStateEvent cancel it and set it back to
     * null.
     */
    Timer timer;
    TasksCompletedView creating_group;
    ScanProgressWheel search_group;
    private TextView search_or_connect_failed_description;
    ScanResultItemView scan_list;
    /**
     * Bound to the view whose id is send_bralaro_help_btn. While it is not GONE, clicks on the
     * search wheel are ignored, and its on-screen centre is the pivot for the send dialog's grow
     * and shrink.
     */
    private TextView created_title_tv;
    private RippleBackground create_ripple;
    CardView send_bralaro_dialog;
    private TextView send_bralaro_tv_1;
    private Button send_bralaro_btn;

    int resSelectedCount = 0;

    /**
     * Null until init runs; every create, scan, join and retry goes through it.
     */
    ApManager apManager;
    /**
     * Supplies the layout inflater for the password dialog and the host for the hotspot dialog
     * built in showNougatOpenApDlg.
     */
    Activity mActivity;
    String ip;

    private TextView connect_android_tips_tv;
    private Button receive_wait_btn;

    WifiApManager mWifiApManager;
    private LinearLayout receive_wait_layout;
    private RippleBackground receive_wait_ripple;
    private TextView receive_tips_tv;
    private CheckBox dlg_alert_next_time_cb;
    private EditText passwordInput;
    private View positiveAction;
    private int tv_start_point;

    private boolean isOnBralaroUi = true;
    WifiManager mWifiManager;
    /**
     * Built once, on the first showNougatOpenApDlg call, and then reused; dismissNougatOpenApDlg
     * only closes it while it is showing.
     */
    MaterialDialog dialog;
    private ValueAnimator mShowBackgroundAnimator;
    private ValueAnimator mchangeBackgroundAnimator;
    ValueAnimator mHideBackgroundAnimator;
    ScaleAnimation showScaleAnimation;
    ScaleAnimation dismissScaleAnimation;
    ScaleAnimation showSendScaleAnim;
    ScaleAnimation dismissSendScaleAnimation;
    /**
     * Last alpha written by any of the three background animators, from 0 to 0xB2. isShowing and
     * onTouchEvent treat any nonzero value as "overlay visible".
     */
    int currentAlpha = 0;
    private Context mContext;
    private TextView connect_other_phone_title;
    private TextView dlg_other_phone_need_connect;
    private TextView dlg_go_to_sys_settings_tv;
    private TextView dlg_open_wifi_tv;
    TextView send_bralaro_tv_3;
    private TextView dlg_btn_i_know;

    /**
     * Written only by setState, which stores the new value before handleState runs, so the
     * transition methods and the event handlers they trigger already see the new state.
     */
    NewMainDialog.DIALOG_STATE current_state = DIALOG_STATE.NORMAL;
    /**
     * Set on every scan-list click, even when the click is then ignored; the join-failure text
     * reads its name.
     */
    ApItem connectItem;
    /**
     * Raised by setState and by the wheel click. Lowered by each transition when it is done: at
     * once, or when the opening animation of creating or scanning ends.
     */
    private boolean isStateChangeRunning = false;

    public NewMainDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip drawing by default; clearing the flag lets the dim background colour set
        // by the animators be drawn.
        this.setWillNotDraw(false);
        initBackgroundDimAnimation();
        mContext=context;
        // Handlers start receiving events from here on; they stop only when an ExitAppEvent
        // unregisters the view.
        EventBus.getDefault().register(this);
    }

    /**
     * Leaving a made hotspot for NORMAL shrinks the creating view and fades the dim out in
     * parallel; the flag drops at once instead of waiting for either animation.
     */
    private void createSuccess2Normal() {
        createToOpen();
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }


    /**
     * Hides the help title, the ripple, the tips and the send dialog before the 200 ms shrink, so
     * only the creating view is left to animate away.
     */
    private void backFromCreatSuccess() {
        goneCreatingTv();
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                creating_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    private void createSuccess2Open() {
        createToOpen();
    }

    /**
     * The view is made visible first so the shrink plays even if it was hidden, and it ends
     * INVISIBLE rather than GONE so the layout keeps its space for the next grow.
     */
    private void createToOpen() {
        creating_group.setVisibility(VISIBLE);
        scan_list.clear();
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                creating_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    /**
     * The wheel stops and shows its failed look, and the description formats connect_failed_text
     * with connectItem's name, which the list click set before the join began.
     */
    private void joining2JoinFailed() {
        scan_list.clear();
        search_group.stopSpinning();
        search_group.connectFailed();
        showSearchOrConnectFailedDescription(true, false);
        setIsStateChangeRunning(false);
    }


    private void connectSuccess2CreateHidden() {
        EventBus.getDefault().post(new ConnectStateEvent(1, true));
        setIsStateChangeRunning(false);
    }

    private void createFailed2Normal() {
        backFromCreatFailed();
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }

    private void createFailed2Open() {
        backFromCreatFailed();
    }

    private void joinFailed() {

    }

    private void connectSuccess2Normal() {
        setIsStateChangeRunning(false);
    }

    private void createHidden2ConnectSuccess() {
        EventBus.getDefault().post(new ConnectStateEvent(3, true));
        setIsStateChangeRunning(false);
    }

    private void createHidden2Normal() {
        setIsStateChangeRunning(false);
    }

    /**
     * The friend arrived while the waiting layout was up: the ripple stops, the dim fades out and
     * ConnectStateEvent(3, true) is posted; this view's own type 3 handler then shrinks the send
     * dialog away if it is showing.
     */
    private void waiting2ConnectSuccess() {
        scan_list.clear();
        receive_wait_ripple.stopRippleAnimation();
        mHideBackgroundAnimator.start();
        EventBus.getDefault().post(new ConnectStateEvent(3, true));
        setIsStateChangeRunning(false);
    }

    /**
     * Same clean-up as waiting2ConnectSuccess without the event post, and the waiting layout is
     * hidden as well.
     */
    private void waiting2Normal() {
        scan_list.clear();
        receive_wait_ripple.stopRippleAnimation();
        mHideBackgroundAnimator.start();
        receive_wait_layout.setVisibility(View.INVISIBLE);
        setIsStateChangeRunning(false);
    }

    private void joining2ConnectSuccessWait() {
        search_group.connectSuccess();
        setIsStateChangeRunning(false);
    }


    private void createOrJoin2Open() {

    }

    private void joining2ConnectSuccess() {
        Logger.i(TAG, "state joining to ConnectSuccess");
        search_group.connectSuccess();
        setIsStateChangeRunning(false);
    }

    private void open2Scanning() {
        startScan();
    }

    private void scanStopped2Open() {
        backFromScan();
    }

    /**
     * recycleScanFailed undoes the wheel's failed look before the shrink, so the next grow in
     * startScan starts from the normal drawing.
     */
    private void scanStopped2Normal() {
        search_group.recycleScanFailed();
        backFromScan();
        showSearchOrConnectFailedDescription(false, false);
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }

    /**
     * The wheel is already on screen in SCAN_STOPPED, so the retry spins it in place and scans
     * again without the grow animation; the flag drops at once.
     */
    private void scanStopped2Scanning() {
        search_group.recycleScanFailed();
        search_group.spin();
        showSearchOrConnectFailedDescription(false, true);
        doScanAp();
        setIsStateChangeRunning(false);
    }

    /**
     * Clears the list before showing the scan-failure text, so no stale networks remain clickable
     * while scanning is stopped.
     */
    private void scanning2ScanStopped() {
        scan_list.clear();
        search_group.stopSpinning();
        search_group.scanFailed();
        showSearchOrConnectFailedDescription(true, true);
        setIsStateChangeRunning(false);
    }

    /**
     * Nothing changes on screen here, because the list-click handler already called doJoinAp,
     * which set the wheel to connecting, before it called setState(JOINING).
     */
    private void scanning2Joining() {

        setIsStateChangeRunning(false);
    }

    private void scanning2Normal() {
        backFromScan();
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }

    private void scanning2Open() {
        backFromScan();
    }

    /**
     * The creating view shrinks over 500 ms while the dim fades over 200 ms; the type 3 post lets
     * this view's ConnectStateEvent handler close the send dialog.
     */
    private void createSuccess2ConnectSuccess() {
        CreatejoinSuccess();
        mHideBackgroundAnimator.start();
        EventBus.getDefault().post(new ConnectStateEvent(3, true));
        setIsStateChangeRunning(false);
    }

    /**
     * Posts ConnectStateEvent(1, false), whereas the hide paths post (1, true); handleState has
     * already started a success timer for CREATE_SUCCESS before this runs.
     */
    private void creating2CreateSuccess() {
        creating_group.createSuccess();
        EventBus.getDefault().post(new ConnectStateEvent(1, false));
        startCreateAndroidSuccessTimer();
        setIsStateChangeRunning(false);
    }

    /**
     * Retries in place: restoreColor and initAll reset the failed drawing, then a new create
     * request goes out with the same name, password and timeout rules as the first one.
     */
    private void createFailed2Creating() {
        creating_group.restoreColor();
        creating_group.initAll();
        creating_group.setVisibility(VISIBLE);
        creating_group.androidCreating();
        doCreateAp();
        setIsStateChangeRunning(false);
    }

    private void creating2CreateFailed() {
        creating_group.createFailure();
        setIsStateChangeRunning(false);
    }

    private void normal2Open() {
        mShowBackgroundAnimator.start();
    }

    private void createSuccess2CreateHidden() {
        EventBus.getDefault().post(new ConnectStateEvent(1, true));
        backFromCreatSuccess();
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }

    /**
     * clearAnimation drops any leftover view animation before the grow starts from scale 0; the
     * hotspot is asked for once the grow ends.
     */
    private void normal2Creating() {
        mchangeBackgroundAnimator.start();
        creating_group.clearAnimation();
        creating_group.restoreColor();
        creating_group.setVisibility(VISIBLE);
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 0f, 1.0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 0f, 1.0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 0f, 1.0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only now is the hotspot requested and the flag lowered, so for the 200 ms grow,
                // back presses and list or wheel clicks are ignored.
                creating_group.androidCreating();
                doCreateAp();
                setIsStateChangeRunning(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        amSet.start();
    }

    /**
     * Same 200 ms shrink as the success path, but the help title and tips are left alone, because
     * handleState has already hidden the title for any next state other than SCANNING,
     * CREATE_SUCCESS or SCAN_STOPPED.
     */
    private void backFromCreatFailed() {
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                creating_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    /**
     * The dim and the wheel's grow start together; the flag drops when startScan's grow ends, not
     * here.
     */
    private void normal2Scanning() {
        mShowBackgroundAnimator.start();
        startScan();
    }

    /**
     * Sets up the animators that dim or clear the background.
     */
    private void initBackgroundDimAnimation() {
        // Alpha runs from 0 to 0xB2, that is 178 of 255 or about 70% black, over 200 ms.
        mShowBackgroundAnimator = ValueAnimator.ofInt(0, 0xB2);
        mShowBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mShowBackgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (int) animation.getAnimatedValue();
                setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 0, 0, 0));
                invalidate();
            }
        });
        mShowBackgroundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Makes the overlay visible when a dim starts. The hide animator never hides it
                // again, so afterwards it stays VISIBLE but transparent, and onTouchEvent then
                // returns false so touches pass through.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // change background color
        mchangeBackgroundAnimator = ValueAnimator.ofInt(0, 0xB2);
        mchangeBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mchangeBackgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (int) animation.getAnimatedValue();
                setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 0, 0, 0));
                invalidate();
            }
        });

        // After this runs to its end currentAlpha is 0, so isShowing returns false and ScanApEvent
        // stop notices are no longer acted on.
        mHideBackgroundAnimator = ValueAnimator.ofInt(0xB2, 0);
        mHideBackgroundAnimator.setDuration(ANIMATION_DURATION);
        mHideBackgroundAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (int) animation.getAnimatedValue();
                setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 0, 0, 0));
                invalidate();
            }
        });

    }

    /**
     * The timeout comes from the creating view so that its progress and the create attempt share
     * one limit. The final 1 is the same literal that the CreateApEvent handler compares with
     * getRequestCode and that both retryCreate calls pass.
     */
    final void doCreateAp() {
        String apName = ApNameUtils.buildApName("ADY");
        String pwdContent = AppPreferences.getPwdContent();
        long timeOut = creating_group.getTimeout();
        apManager.create(apName, pwdContent, timeOut, 1);
    }

    /**
     * Logs only whether a password is present, never its text. The cipher type is derived from the
     * scan item's capabilities, and the wheel switches to connecting straight away, before the
     * caller moves the state to JOINING.
     */
    final void doJoinAp(ApItem item, String password) {
        Logger.i(TAG, "password is " + (TextUtils.isEmpty(password) ? "empty" : "set"));
        long timeOut = search_group.getTimeout();
        apManager.join(item.getSsid(), item.getAddress(), password, ApNameUtils.getEncryption(item.getCapabilities()), timeOut);
        search_group.connecting(false);
    }

    /**
     * Each call builds a fresh request and passes 15000L as the limit; results and the stop notice
     * come back as ScanApEvent.
     */
    final void doScanAp() {
        apManager.scan(new ScanApRequest(), 15000L);
    }

    /**
     * Used when coming back from CREATE_HIDDEN: the show animator makes the overlay visible and
     * dims it while the creating view regrows in white from scale 0; nothing waits for the end of
     * the grow.
     */
    private void gotoCreatSuccess() {
        mShowBackgroundAnimator.start();
        creating_group.setVisibility(VISIBLE);
        creating_group.setColorWhite();
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 0f, 1.0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 0f, 1.0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 0f, 1.0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        amSet.start();
    }

    /**
     * Runs on every transition right after stopRipple has made the tips INVISIBLE, so only
     * CREATE_SUCCESS (install tips) and CREATE_FAILED (failure text) show them; every other next
     * state sets them GONE.
     */
    private void handleCreatingDescription(NewMainDialog.DIALOG_STATE next_state) {
        if (next_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS) {
            connect_android_tips_tv.setVisibility(VISIBLE);
            connect_android_tips_tv.setText(getResources().getString(R.string.install_app_tips));
        } else if (next_state == NewMainDialog.DIALOG_STATE.CREATE_FAILED) {
            connect_android_tips_tv.setVisibility(VISIBLE);
            connect_android_tips_tv.setText(R.string.create_failure);
        } else {
            connect_android_tips_tv.setVisibility(GONE);
        }
    }

    /**
     * Returns true when some branch handled the pair; setState then leaves the flag for that
     * transition to lower. Checks run in order and the first match wins; a pair with no branch,
     * for example NORMAL to CONNECT_SUCCESS, returns false and setState lowers the flag itself.
     */
    private boolean handleState(NewMainDialog.DIALOG_STATE current_state, NewMainDialog.DIALOG_STATE next_state) {
        stopRipple();
        handleCreatingDescription(next_state);
        // SCANNING, CREATE_SUCCESS and SCAN_STOPPED start a new success timer; every other next
        // state cancels it and sets the help title GONE, which also lets the search wheel take
        // clicks again.
        if (next_state == NewMainDialog.DIALOG_STATE.SCANNING || next_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS || next_state == NewMainDialog.DIALOG_STATE.SCAN_STOPPED) {
            startCreateAndroidSuccessTimer();
        } else {
            stopCreateAndroidSuccessTimer();
        }
        if (current_state == NewMainDialog.DIALOG_STATE.NORMAL && next_state == NewMainDialog.DIALOG_STATE.CREATING) {
            normal2Creating();
            return true;
        }
        // CREATE_OR_JOIN enters creating by the same grow animation as NORMAL.
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_OR_JOIN && next_state == NewMainDialog.DIALOG_STATE.CREATING) {
            normal2Creating();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.NORMAL && next_state == NewMainDialog.DIALOG_STATE.SCANNING) {
            normal2Scanning();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN && next_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS) {
            createHidden2CreateSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATING && next_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS) {
            creating2CreateSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            createSuccess2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATING && next_state == NewMainDialog.DIALOG_STATE.CREATE_FAILED) {
            creating2CreateFailed();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS && next_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS) {
            createSuccess2ConnectSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS && next_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN) {
            createSuccess2CreateHidden();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN && next_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS) {
            createHidden2CreateSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_FAILED && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            createFailed2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.SCANNING && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            scanning2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.SCANNING && next_state == NewMainDialog.DIALOG_STATE.SCAN_STOPPED) {
            scanning2ScanStopped();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.SCANNING && next_state == NewMainDialog.DIALOG_STATE.JOINING) {
            scanning2Joining();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.SCAN_STOPPED && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            scanStopped2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_FAILED && next_state == NewMainDialog.DIALOG_STATE.CREATING) {
            createFailed2Creating();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.SCAN_STOPPED && next_state == NewMainDialog.DIALOG_STATE.SCANNING) {
            scanStopped2Scanning();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS && next_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN) {
            connectSuccess2CreateHidden();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            connectSuccess2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.JOINING && next_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS) {
            joining2ConnectSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN && next_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS) {
            createHidden2ConnectSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.JOINING && next_state == NewMainDialog.DIALOG_STATE.JOIN_FAILED) {
            joining2JoinFailed();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.JOIN_FAILED && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            joinFailed2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            createHidden2Normal();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.JOIN_FAILED && next_state == NewMainDialog.DIALOG_STATE.SCANNING) {
            joinFailed2Scanning();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.JOINING && next_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
            joining2ConnectSuccessWait();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING && next_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS) {
            waiting2ConnectSuccess();
            return true;
        }
        if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING && next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            waiting2Normal();
            return true;
        }
        return false;
    }

    /**
     * Hides through INVISIBLE, not GONE, so the send dialog and tips keep their layout positions
     * for the scale pivots computed later.
     */
    private void hiddenView() {
        stopRipple();
        connect_android_tips_tv.setVisibility(View.INVISIBLE);
        send_bralaro_dialog.setVisibility(View.INVISIBLE);
    }

    /**
     * Used by every path that leaves the scan screen; it clears the list first so stale entries
     * vanish at once while the wheel shrinks over 500 ms.
     */
    public void backFromScan() {
        search_group.setVisibility(VISIBLE);
        search_group.stopSpinning();
        scan_list.clear();
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(search_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(search_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(search_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(500);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                search_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    /**
     * Same shrink as createToOpen but over 500 ms and without clearing the scan list.
     */
    public void CreatejoinSuccess() {
        creating_group.setVisibility(VISIBLE);
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(500);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                creating_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    /**
     * Shrinks the search wheel over 500 ms and leaves it INVISIBLE; connectSuccess shows the
     * waiting layout while this runs.
     */
    public void SreachJoinSuccess() {
        search_group.setVisibility(VISIBLE);
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(search_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(search_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(search_group, "alpha", 1.0f, 0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(500);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                search_group.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        amSet.start();
    }

    private void joinFailed2Open() {
        search_group.recycleFailed();
        backFromScan();
    }

    /**
     * Hides the failure text and resets the wheel's failed look before shrinking it, then fades
     * the dim; the flag drops at once.
     */
    private void joinFailed2Normal() {
        showSearchOrConnectFailedDescription(false, false);
        search_group.recycleFailed();
        backFromScan();
        mHideBackgroundAnimator.start();
        setIsStateChangeRunning(false);
    }

    /**
     * The WifiManager is fetched from the application context, not from the view's context, and
     * both managers are rebuilt each time the send dialog is shown.
     */
    private void setView() {
        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiApManager = new WifiApManager(getContext(), mWifiManager);
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    /**
     * Retries from JOIN_FAILED in place: the failure look is cleared, the search drawable is set
     * back, a new scan is requested and the wheel spins without a grow animation.
     */
    private void joinFailed2Scanning() {
        showSearchOrConnectFailedDescription(false, false);
        search_group.recycleFailed();
        search_group.setVisibility(VISIBLE);
        search_group.setBackround(R.drawable.t_ic_connect_search);
        doScanAp();
        search_group.spin();
        setIsStateChangeRunning(false);
    }

    final void showButton() {
    }

    /**
     * With show false the text is GONE and isScan is ignored. With show true and isScan false it
     * formats the connect-failed string with connectItem's name, so connectItem must be set, as it
     * is on every path through a list click.
     */
    private void showSearchOrConnectFailedDescription(boolean show, boolean isScan) {
        if (show) {
            search_or_connect_failed_description.setVisibility(VISIBLE);
            if (isScan) {
                search_or_connect_failed_description.setText(R.string.scan_wifi_failure);
            } else {
                String text = String.format(getResources().getString(R.string.connect_failed_text), connectItem.getName());
                search_or_connect_failed_description.setText(text);
            }
        } else {
            search_or_connect_failed_description.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while the send dialog is already visible. Step 1 gets the device's Wi-Fi IP
     * highlighted in purple; when no IP is known, that line keeps whatever text it had before.
     */
    final void showSendBralaroDialog() {
        if (send_bralaro_dialog != null && send_bralaro_dialog.getVisibility() == View.VISIBLE) {
            return;
        }

        connect_android_tips_tv.setVisibility(View.INVISIBLE);

        String ip = NetworkUtils.getWifiIp(getContext());
        if (!TextUtils.isEmpty(ip)) {

            String stepText = String.format(getResources().getString(R.string.send_bralaro_step_1), ip);
            int highlightColor = getResources().getColor(R.color.btn_purple_normal_color);
            CharSequence stepSpan = SpannableUtils.highlightKeywords(highlightColor, stepText, new String[]{ip});
            send_bralaro_tv_1.setText(stepSpan);
        }
        setView();
        send_bralaro_dialog.setVisibility(View.VISIBLE);
        sendXenderdialogAnimIn();

    }


    /**
     * Replaces the stored timer with a new Timer that runs one task after 3000 ms.
     */
    private void startCreateAndroidSuccessTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 3000);
    }


    final void startRipple() {
        create_ripple.startRippleAnimation();
        connect_android_tips_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Spinning and the scan start only after the 500 ms grow finishes.
     */
    private void startScan() {
        search_group.setVisibility(VISIBLE);
        search_group.setBackround(R.drawable.t_ic_connect_search);
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(search_group, "scaleX", 0f, 1.0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(search_group, "scaleY", 0f, 1.0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(search_group, "alpha", 0f, 1.0f);
        AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(500);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                search_group.spin();
                doScanAp();
                setIsStateChangeRunning(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        amSet.start();
    }

    /**
     * Cancelling is skipped when there is no timer, but the help title is set GONE in every case.
     */
    private void stopCreateAndroidSuccessTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        created_title_tv.setVisibility(View.GONE);
    }

    /**
     * The tips go INVISIBLE, not GONE, so handleCreatingDescription can show them again without a
     * layout change.
     */
    final void stopRipple() {
        create_ripple.stopRippleAnimation();
        connect_android_tips_tv.setVisibility(View.INVISIBLE);
    }

    final void stopScanAp() {
        apManager.stopScan();
    }

    /**
     * Only one child is allowed, so a second addView throws. All views used by this class are
     * looked up in that child before super.addView, and initListeners needs them bound.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ConnectionDialog can host only one child");
        }
        this.childView = child;
        this.margin = getResources().getDimensionPixelSize(R.dimen.other_phone_margin);
        creating_group = childView.findViewById(R.id.creating_group);
        // The creating view draws with the red circle colour and the purple ring colour;
        // restoreColor and setColorWhite later switch between looks.
        creating_group.setCircleColor(mContext.getResources().getColor(R.color.xplayer_red_color));
        creating_group.setRingColor(mContext.getResources().getColor(R.color.btn_purple_normal_color));
        creating_group.setOnConnectOrCreateStateChangeListener(this);
        search_group = childView.findViewById(R.id.search_group);
        search_group.setOnConnectOrCreateStateChangeListener(this);
        search_or_connect_failed_description = childView.findViewById(R.id.search_or_connect_failed_description);
        scan_list = childView.findViewById(R.id.scan_list);
        created_title_tv = childView.findViewById(R.id.send_bralaro_help_btn);
        create_ripple = childView.findViewById(R.id.create_ripple);
        send_bralaro_dialog = childView.findViewById(R.id.send_bralaro_dialog);
        send_bralaro_tv_1 = childView.findViewById(R.id.send_bralaro_tv_1);
        send_bralaro_tv_3 = childView.findViewById(R.id.send_bralaro_tv_3);
        send_bralaro_btn = childView.findViewById(R.id.send_bralaro_btn);
        connect_android_tips_tv = childView.findViewById(R.id.create_success_guide_tv);
        receive_tips_tv = childView.findViewById(R.id.receive_tips_tv);
        receive_wait_layout = childView.findViewById(R.id.receive_wait_layout);
        receive_wait_ripple = childView.findViewById(R.id.receive_wait_ripple);

        receive_wait_btn = childView.findViewById(R.id.receive_wait_btn);

        initListeners();

        super.addView(child, index, params);
    }


    /**
     * Ignored while the send dialog is visible or a transition is running. CREATE_SUCCESS hides to
     * CREATE_HIDDEN; CREATE_FAILED, SCANNING, JOIN_FAILED and SCAN_STOPPED return to NORMAL;
     * CONNECT_SUCCESS_WAITING closes the waiting layout, which moves on to CONNECT_SUCCESS. Other
     * states ignore the press, and the caller cannot tell either way.
     */
    public void backClicked() {
        if (send_bralaro_dialog != null && send_bralaro_dialog.getVisibility() == View.VISIBLE) {
            return;
        }
        Logger.i(TAG, "isStateChangeRunning =" + isStateChangeRunning() + "--current_state=" + current_state);
        if (!isStateChangeRunning()) {
            if (current_state == DIALOG_STATE.CREATE_SUCCESS) {
                setState(DIALOG_STATE.CREATE_HIDDEN);
                stopRipple();
            } else if (current_state == DIALOG_STATE.CREATE_FAILED) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.SCANNING) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.JOIN_FAILED) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.SCAN_STOPPED) {
                setState(DIALOG_STATE.NORMAL);
            } else if (current_state == DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
                setReceiveWaitLayoutDisplay(false);
            }
        }
    }

    @Override
    public void connectFailure() {
    }

    /**
     * A successful join shrinks the search wheel away; the wait for the friend shows in its place.
     */
    @Override
    public void connectSuccess() {
        // setReceiveWaitLayoutDisplay acts only in CONNECT_SUCCESS_WAITING, so the waiting layout
        // appears only if the friends-info event already moved the state there.
        SreachJoinSuccess();
        setReceiveWaitLayoutDisplay(true);
    }

    @Override
    public void connectTimeOut() {
    }

    /**
     * Only NORMAL can start a create; calls in any other state are ignored.
     */
    public void createAp() {
        if (current_state == DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.CREATING);
        }
    }

    /**
     * The creating view's failure sweep ended; a create still under way has failed.
     */
    @Override
    public void createFailure() {
        // The guard keeps a late callback from pulling the dialog out of a state it has already
        // left, for example NORMAL after a back press.
        if (current_state == DIALOG_STATE.CREATING) {
            setState(DIALOG_STATE.CREATE_FAILED);
        }
    }

    /**
     * Reopens the success screen only from CREATE_HIDDEN; every other state ignores the call.
     */
    public void createOpen() {
        if (current_state == DIALOG_STATE.CREATE_HIDDEN) {
            setState(DIALOG_STATE.CREATE_SUCCESS);
        }
    }

    @Override
    public void createSuccess() {
        // Runs whatever the current state is; state changes come from the CreateApEvent handler,
        // not from here.
        createSuccessAnim();
    }

    /**
     * showCreatSucess runs first, then after 500 ms the view shrinks over 200 ms. When the shrink
     * ends the help title becomes visible and slides in from one own width to the right over 1000
     * ms.
     */
    private void createSuccessAnim() {
        creating_group.showCreatSucess();
        final ObjectAnimator disappearX = ObjectAnimator.ofFloat(creating_group, "scaleX", 1.0f, 0f);
        final ObjectAnimator disappearY = ObjectAnimator.ofFloat(creating_group, "scaleY", 1.0f, 0f);
        final ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(creating_group, "alpha", 1.0f, 0f);
        final AnimatorSet amSet = new AnimatorSet();
        amSet.playTogether(disappearX, disappearY, disappearAlpha);
        amSet.setDuration(ANIMATION_DURATION);
        amSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                creating_group.setVisibility(INVISIBLE);
                created_title_tv.setVisibility(View.VISIBLE);
                TranslateAnimation translate_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                translate_anim.setInterpolator(new LinearInterpolator());
                translate_anim.setDuration(1000);
                created_title_tv.startAnimation(translate_anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The delay keeps the success look on screen for 500 ms before the shrink starts; amSet is
        // final so the Runnable can start it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                amSet.start();
            }
        }, 500);
    }

    /**
     * The flag drops at once, while the dim and the regrow from gotoCreatSuccess are still
     * running.
     */
    private void createHidden2CreateSuccess() {
        EventBus.getDefault().post(new ConnectStateEvent(1, false));
        gotoCreatSuccess();
        startCreateAndroidSuccessTimer();
        setIsStateChangeRunning(false);
    }

    @Override
    public void createTimeOut() {

    }

    public void dismissNougatOpenApDlg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public DIALOG_STATE getCurrentState() {
        return current_state;
    }

    public void goneCreatingTv() {
        created_title_tv.setVisibility(GONE);
        hiddenView();
    }


    /**
     * Must be called before any create, scan, join or hotspot dialog is reached; both values are
     * only read after this.
     */
    public void init(Activity activity, ApManager apManager) {
        this.apManager = apManager;
        mActivity = activity;
    }


    /**
     * True during a fade as well, as long as the current alpha is above 0.
     */
    public boolean isShowing() {
        return currentAlpha != 0;
    }

    public boolean isStateChangeRunning() {
        Logger.i(TAG, "get state running =" + isStateChangeRunning);
        return isStateChangeRunning;
    }

    /**
     * Only NORMAL starts a scan; repeated calls while scanning are ignored.
     */
    public void joinAp() {
        if (current_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.SCANNING);
        }
    }

    /**
     * Stops any running shrink, then pivots the grow on the help title's centre, converted to the
     * dialog's own coordinates. Example: title centre at screen (540, 300) and dialog corner at
     * (40, 200) give pivot (500, 100), so the dialog grows out of the title over 500 ms.
     */
    private void sendXenderdialogAnimIn() {
        if (dismissSendScaleAnimation != null) {
            dismissSendScaleAnimation.cancel();
        }
        int[] location = new int[2];
        created_title_tv.getLocationOnScreen(location);
        final int centerX = location[0] + created_title_tv.getWidth() / 2;
        final int centerY = location[1] + created_title_tv.getHeight() / 2;
        send_bralaro_dialog.getLocationOnScreen(location);
        int dialogX = location[0];
        int dialogY = location[1];
        send_bralaro_dialog.setVisibility(View.VISIBLE);
        showSendScaleAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.ABSOLUTE, centerX - dialogX, Animation.ABSOLUTE, centerY - dialogY);
        showSendScaleAnim.setDuration(500);
        showSendScaleAnim.setInterpolator(new AccelerateInterpolator());
        showSendScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        send_bralaro_dialog.startAnimation(showSendScaleAnim);
    }

    /**
     * Mirror of the grow: it cancels any running grow, uses the same pivot, and sets the dialog
     * VISIBLE first so the shrink is seen even if it had been hidden; the end listener makes it
     * INVISIBLE.
     */
    final void sendXenderdialogAnimOut() {
        if (showSendScaleAnim != null) {
            showSendScaleAnim.cancel();
        }
        int[] location = new int[2];
        created_title_tv.getLocationOnScreen(location);
        final int centerX = location[0] + created_title_tv.getWidth() / 2;
        final int centerY = location[1] + created_title_tv.getHeight() / 2;
        send_bralaro_dialog.getLocationOnScreen(location);
        int dialogX = location[0];
        int dialogY = location[1];
        send_bralaro_dialog.setVisibility(View.VISIBLE);
        dismissSendScaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.ABSOLUTE, centerX - dialogX, Animation.ABSOLUTE, centerY - dialogY);
        dismissSendScaleAnimation.setDuration(500);
        dismissSendScaleAnimation.setInterpolator(new AccelerateInterpolator());
        dismissSendScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                send_bralaro_dialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        send_bralaro_dialog.startAnimation(dismissSendScaleAnimation);
    }

    /**
     * After this the view receives no events, so no later result can change its state.
     */
    public void onEventMainThread(ExitAppEvent event) {
        Logger.i(TAG, "unregister event bus");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events with request code 1 are handled. Type 1 fails a running create; type 0 either
     * retries or moves CREATING to CREATE_SUCCESS; type 2 drops a made or running hotspot and
     * hides the send dialog; type 3 pauses the task and asks the user; type 4 closes that prompt
     * and relaunches the main screen.
     */
    public void onEventMainThread(CreateApEvent event) {
        if (event.getRequestCode() == 1) {
            if (event.getType() == 1) {
                if (current_state != DIALOG_STATE.CREATING) {
                    return;
                }
                Logger.e("test", "create ap failed");
                setState(DIALOG_STATE.CREATE_FAILED);
            } else if (event.getType() == 0) {
                // When the reported SSID and IP do not match the expected hotspot, the create is
                // retried with the same arguments as doCreateAp and the state stays CREATING until
                // a later event arrives.
                if (!ApNameUtils.isApMatch(event.getSsid(), event.getApIp())) {
                    apManager.retryCreate(ApNameUtils.buildApName("ADY"), AppPreferences.getPwdContent(), creating_group.getTimeout(), 1);
                    return;
                }
                Logger.i(TAG, "create ap success");
                if (current_state != DIALOG_STATE.CREATING) {
                    return;
                }
                Logger.e(TAG, "create ap success " + true);
                setState(DIALOG_STATE.CREATE_SUCCESS);
            } else if (event.getType() == 2) {
                // Made, hidden or connected hotspots go back to NORMAL, while a running create is
                // marked failed; the send dialog is hidden without its shrink animation.
                if (current_state == DIALOG_STATE.CREATE_SUCCESS || current_state == DIALOG_STATE.CREATE_HIDDEN || current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                    setState(DIALOG_STATE.NORMAL);
                } else if (current_state == DIALOG_STATE.CREATING) {
                    setState(DIALOG_STATE.CREATE_FAILED);
                }
                if (send_bralaro_dialog.getVisibility() == View.VISIBLE) {
                    send_bralaro_dialog.setVisibility(View.INVISIBLE);
                }
            } else if (event.getType() == 3) {
                // The creating view is paused before the prompt appears; the prompt either retries
                // the create or cancels it.
                creating_group.pauseTask();
                showNougatOpenApDlg(mActivity);
            } else if (event.getType() == 4) {
                try {
                    dismissNougatOpenApDlg();
                    // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                    // application context rather than an Activity; CLEAR_TOP brings an existing
                    // main screen forward instead of stacking a new one.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(new ComponentName(mContext.getPackageName(), "cn.mellelio.ui.MainActivity"));
                    AppContext.getContext().startActivity(intent);
                } catch (Exception e) {
                    // relaunching the main screen is best effort
                }
            }
        }
    }

    /**
     * Type 2 fails a join in progress, or drops a client-side connection back to NORMAL when the
     * device is not in hotspot mode. Type 1 with success starts the join timeout using the wheel's
     * limit; type 1 without success fails the join only while JOINING.
     */
    public void onEventMainThread(JoinApEvent event) {
        if (event.getType() == 2) {
            if (current_state == DIALOG_STATE.JOINING) {
                setState(DIALOG_STATE.JOIN_FAILED);
            } else {
                if (!apManager.isApMode() && (current_state == DIALOG_STATE.CONNECT_SUCCESS || current_state == DIALOG_STATE.CONNECT_SUCCESS_WAITING)) {
                    setState(DIALOG_STATE.NORMAL);
                }
            }
        } else if (event.getType() == 1) {
            if (event.isSuccess()) {
                JoinTimeoutHelper.start(search_group.getTimeout());
            } else {
                if (current_state == DIALOG_STATE.JOINING) {
                    event.isWrongPassword();
                    setState(DIALOG_STATE.JOIN_FAILED);
                }
            }
        }
    }

    /**
     * Events are dropped outside SCANNING. A stop notice moves to SCAN_STOPPED only while the
     * overlay is still dimmed; otherwise the list is refreshed and the receive tips show once it
     * holds at least one entry.
     */
    public void onEventMainThread(ScanApEvent event) {
        if (current_state != DIALOG_STATE.SCANNING) {
            return;
        }
        if (event.isScanStopped()) {
            if (isShowing() && current_state == DIALOG_STATE.SCANNING) {
                setState(DIALOG_STATE.SCAN_STOPPED);
            }
        } else {
            scan_list.updateScanResult(event.getApList());
            optReceiveTips(scanSize() > 0);
        }
    }


    public void onEventMainThread(FriendsInfoEvent event) {
        setConnectedFriendsAdapter();
    }

    /**
     * Decides by the server's client count. With zero clients, a hotspot side goes from
     * CREATE_SUCCESS or CONNECT_SUCCESS to CREATE_HIDDEN, and a joining side goes from JOINING to
     * JOIN_FAILED or from CONNECT_SUCCESS to NORMAL. With one or more, a made or hidden hotspot
     * becomes CONNECT_SUCCESS and JOINING becomes CONNECT_SUCCESS_WAITING.
     */
    private void setConnectedFriendsAdapter() {
        Logger.i(TAG, "i have receive friends info event and i will handle it ,current  dialog state = " + current_state);
        if (ServerManager.getInstance().getClientCount() == 0) {
            if (apManager.isApMode()) {
                if (current_state == DIALOG_STATE.CREATE_SUCCESS || current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                    setState(DIALOG_STATE.CREATE_HIDDEN);
                }
            } else {
                Logger.i(TAG, "friends info is null,i am wifi side,current state is " + current_state);
                // The two checks run one after the other, but setState updates current_state
                // first, so a JOINING device that becomes JOIN_FAILED does not also match the
                // CONNECT_SUCCESS check.
                if (current_state == NewMainDialog.DIALOG_STATE.JOINING) {
                    setState(DIALOG_STATE.JOIN_FAILED);
                }
                if (current_state == DIALOG_STATE.CONNECT_SUCCESS) {
                    Logger.i(TAG, "change state to normal 2");
                    setState(DIALOG_STATE.NORMAL);
                }
            }
        } else {
            if (current_state == DIALOG_STATE.CREATE_SUCCESS || current_state == DIALOG_STATE.CREATE_HIDDEN) {
                setState(DIALOG_STATE.CONNECT_SUCCESS);
            }
            if (current_state == DIALOG_STATE.JOINING) {
                setState(NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING);
            }
        }

    }

    /**
     * A zero or negative count of unfinished tasks is ignored; a positive count starts a hotspot,
     * but only from NORMAL.
     */
    public void onEventMainThread(TobeSendListManagerEvent event) {
        if (event.getUnfinishedTasks() <= 0) {
            return;
        }
        if (current_state == DIALOG_STATE.NORMAL) {
            setState(DIALOG_STATE.CREATING);
        }
    }

    public void onEventMainThread(ConnectStateEvent event) {
        // setState(NORMAL) returns early when the state is already NORMAL, so the timer is also
        // cancelled here directly, covering that case.
        if (event.getType() == 5) {
            setState(DIALOG_STATE.NORMAL);
            TaskListManager.getInstance().clearTasks(true);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        // Type 3 is posted by this view's own success transitions; the send dialog is shrunk away
        // only if it is showing.
        if (event.getType() == 3) {
            if (send_bralaro_dialog.getVisibility() == View.VISIBLE) {
                sendXenderdialogAnimOut();
            }
        }
    }

    public void onEventMainThread(ShareEvent event) {
        // Join is checked before create; if both flags are set and the join moved the state to
        // SCANNING, createAp finds no NORMAL state and does nothing.
        if (event.isJoinEvent()) {
            joinAp();
        }
        if (event.isCreateEvent()) {
            createAp();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch while any dim is applied, so views under the overlay get nothing;
        // at alpha 0 the touch falls through.
        return currentAlpha != 0;
    }

    /**
     * show receive tips
     */

    public void optReceiveTips(boolean show) {
        receive_tips_tv.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public int scanSize() {
        return scan_list.getCount();
    }

    public void setIsStateChangeRunning(boolean isStateChangeRunning) {
        Logger.i(TAG, "set state change running =" + isStateChangeRunning);
        this.isStateChangeRunning = isStateChangeRunning;
    }

    /**
     * show or hide the receive wait layout
     *
     * @param isVisible
     */

    public void setReceiveWaitLayoutDisplay(boolean isVisible) {
        // Acts only in CONNECT_SUCCESS_WAITING. Showing starts the ripple and posts
        // ChangeScanItemColorEvent; hiding moves on to CONNECT_SUCCESS, which runs
        // waiting2ConnectSuccess.
        if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
            if (isVisible) {
                receive_wait_layout.setVisibility(VISIBLE);
                receive_wait_ripple.startRippleAnimation();
                EventBus.getDefault().post(new ChangeScanItemColorEvent());
            } else {
                receive_wait_layout.setVisibility(INVISIBLE);
                setState(DIALOG_STATE.CONNECT_SUCCESS);
            }
        }
    }

    final void setState(NewMainDialog.DIALOG_STATE next_state) {
        Logger.i(TAG, "set dialog state old =" + current_state + ",and new =" + next_state);
        // A repeat of the current state is ignored, so no event is posted, no timer is touched and
        // the flag keeps its value.
        if (current_state == next_state) {
            return;
        }
        // Receive tips belong to the scanning screen, so any other next state hides them.
        if (next_state != NewMainDialog.DIALOG_STATE.SCANNING) {
            receive_tips_tv.setVisibility(INVISIBLE);
        }
        NewMainDialog.DIALOG_STATE old_state = this.current_state;
        // The ConnectStateEvent goes out while current_state still holds the old value.
        mappingState(next_state);
        this.current_state = next_state;
        // Each transition clears this flag when it is done: at once, or when the opening animation
        // of creating or scanning ends. While it is raised, back presses, list clicks and wheel
        // clicks are ignored.
        setIsStateChangeRunning(true);
        // Example: CREATE_HIDDEN to NORMAL is handled and createHidden2Normal lowers the flag
        // itself; NORMAL to JOINING has no branch, so the flag is lowered here.
        if (!handleState(old_state, next_state)) {
            setIsStateChangeRunning(false);
        }
    }

    /**
     * NORMAL posts ConnectStateEvent(2) and every other state posts (4); each setState that gets
     * past the equality check posts exactly one of them.
     */
    private void mappingState(DIALOG_STATE next_state) {
        if (next_state == NewMainDialog.DIALOG_STATE.NORMAL) {
            EventBus.getDefault().post(new ConnectStateEvent(2));
        } else {
            EventBus.getDefault().post(new ConnectStateEvent(4));
        }
    }

    /**
     * The dialog is built once with the first activity passed in and cannot be cancelled by
     * touching outside. Both listeners are attached again on every call, so the newest ones
     * replace the old.
     */
    public void showNougatOpenApDlg(Activity activity) {
        if (dialog == null) {
            MaterialDialogBuilder builder = new MaterialDialogBuilder(activity)
                    .customView(R.layout.nougat_ap_dlg, true)
                    .cancelable(false);
            dialog = builder.create();
        }
        View customView = dialog.getCustomView();
        View open_ap_btn = customView.findViewById(R.id.open_ap_btn);
        open_ap_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open button retries the create with the same name, password, timeout and
                // request code rules as doCreateAp, then closes the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    apManager.retryCreate(ApNameUtils.buildApName("ADY"), AppPreferences.getPwdContent(), creating_group.getTimeout(), 1);
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed either way; on JELLY_BEAN and later it also cancels the create
                // in the creating view and closes the prompt.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        creating_group.cancelCreate();
                        dialog.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }

    public void showOtherConnectTips() {
        // Only slides the title in from GONE, so a second call while it is showing does not
        // restart the animation.
        if (created_title_tv.getVisibility() == View.GONE) {
            created_title_tv.setVisibility(View.VISIBLE);
            TranslateAnimation translate_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translate_anim.setInterpolator(new LinearInterpolator());
            translate_anim.setDuration(1000);
            created_title_tv.startAnimation(translate_anim);
        }
    }

    enum DIALOG_STATE {
        NORMAL, SCANNING, SCAN_STOPPED, CREATING, CREATE_SUCCESS, CREATE_FAILED, JOINING, JOIN_FAILED, CONNECT_SUCCESS, CREATE_HIDDEN, CREATE_OR_JOIN, CONNECT_SUCCESS_WAITING;
    }


    /**
     * Wires the scan list, search wheel, help title, creating view and the two buttons; addView
     * calls it after every view is bound.
     */
    private void initListeners() {
        scan_list.setClickListener(new ScanResultItemView.ItemClickListener() {
            @Override
            public void click(final ApItem item) {
                connectItem = item;
                Logger.i(TAG, "isStateChangeRunning =" + isStateChangeRunning());
                if (!isStateChangeRunning()) {
                    // Open networks join at once with an empty password. The join request goes out
                    // and the scan is stopped before the state moves to JOINING, so the wheel
                    // already shows connecting when scanning2Joining runs.
                    if (ApNameUtils.getEncryption(item.getCapabilities()) == WifiCipherType.WIFICIPHER_NOPASS) {
                        stopScanAp();
                        doJoinAp(item, "");
                        setState(DIALOG_STATE.JOINING);
                    } else {
                        Logger.i(TAG, "connect is PASS" + "isStateChangeRunning =" + isStateChangeRunning());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

                            LayoutInflater inflater = mActivity.getLayoutInflater();
                            View view = inflater.inflate(R.layout.dialog_password_view, null);
                            // A new dialog view is inflated per click and the field is pointed at
                            // it, so the watcher, the checkbox and the positive callback all read
                            // that click's input.
                            passwordInput = view.findViewById(R.id.text0);
                            CheckBox checkBox = view.findViewById(R.id.chk0);
                            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                                    if (isChecked) {
                                        // Checked shows the password as plain text; unchecked
                                        // masks it again.
                                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                    } else {
                                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    }
                                }
                            });

                            passwordInput.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // positiveAction is assigned by the show listener, so it is
                                    // already set by the time the user types; only text that is
                                    // not blank after trimming enables the button.
                                    positiveAction.setEnabled(passwordInput.getText().toString().trim().length() > 0);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            builder.title(R.string.connect_bralaro).customView(view, true)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // Trimmed text is used for the join; blank input is
                                            // ignored and leaves the dialog open.
                                            String content = passwordInput.getText().toString().trim();
                                            if (content != null && content.length() > 0) {
                                                doJoinAp(item, content);
                                                dialog.dismiss();
                                                stopScanAp();
                                                setState(DIALOG_STATE.JOINING);
                                            }
                                        }
                                    })
                                    .showListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(final DialogInterface dialog) {
                                            // The positive button starts disabled each time the
                                            // dialog shows and is enabled by the text watcher.
                                            positiveAction = ((MaterialDialog) dialog).getActionButton(MaterialDialog.DialogAction.POSITIVE);
                                            positiveAction.setEnabled(false);
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            }
        });
        search_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "isStateChangeRunning =" + isStateChangeRunning());
                // Ignored while a transition runs or while the help title is showing. The flag is
                // raised before stopScanAp so that repeat taps are ignored; from SCAN_STOPPED or
                // JOIN_FAILED the move to SCANNING restarts the scan in place.
                if (!isStateChangeRunning() && created_title_tv.getVisibility() == GONE) {
                    setIsStateChangeRunning(true);
                    stopScanAp();
                    setState(DIALOG_STATE.SCANNING);
                }
            }
        });
        created_title_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the help title reopens the success screen, but only from CREATE_HIDDEN.
                if (current_state == NewMainDialog.DIALOG_STATE.CREATE_HIDDEN) {
                    setState(DIALOG_STATE.CREATE_SUCCESS);
                }
            }
        });
        creating_group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the success circle hides the hotspot screen the same way a back press
                // does, including stopping the ripple.
                if (current_state == NewMainDialog.DIALOG_STATE.CREATE_SUCCESS) {
                    setState(NewMainDialog.DIALOG_STATE.CREATE_HIDDEN);
                    stopRipple();
                }
            }
        });
        send_bralaro_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendXenderdialogAnimOut();
            }
        });
        receive_wait_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the waiting layout moves on to CONNECT_SUCCESS through
                // setReceiveWaitLayoutDisplay; the button does nothing in any other state.
                if (current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
                    setReceiveWaitLayoutDisplay(false);
                }
            }
        });
    }

}
