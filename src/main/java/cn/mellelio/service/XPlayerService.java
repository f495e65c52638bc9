/*
 * Runs a local web server while the service is started or bound, and shows an ongoing notification
 * for connection state. Starting and binding both call startWebServer, which on first use hands
 * creation to a ServerStartThread; status codes return as ServerStateRunnable posts on the
 * main-thread handler. ConnectStateEvent posts from the EventBus show or clear the notification.
 * onDestroy stops the server on a ServerStopThread and clears the notification.
 */
package cn.mellelio.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.IOException;

public class XPlayerService extends Service {
    /**
     * Kept between updates and edited in place; clearNotification drops it so the next
     * notification starts fresh.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManagerCompat notificationManager;
    /**
     * Set by startServer on the start thread and cleared by stopServer; startWebServer picks its
     * path by whether this is set.
     */
    private WebServer webServer;
    private ServerStartThread startThread;
    /**
     * Created with the service, so status posts from the worker threads run on the main thread.
     */
    private Handler handler = new Handler();
    private final IBinder binder;

    /**
     * EventBus registration happens at construction, not in onCreate; it ends in onDestroy or on
     * ExitAppEvent.
     */
    public XPlayerService() {
        this.binder = new LocalBinder(this);
        EventBus.getDefault().register(this);
    }

    /**
     * With a null context the intent names SplashActivity in a new task; otherwise it carries only
     * the launcher action and category. buildNotification passes null, so the first branch is the
     * one used.
     */
    private PendingIntent createLaunchIntent(Context context) {
        Intent intent;
        if (context == null) {
            intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(getPackageName(), "cn.mellelio.ui.SplashActivity"));
        } else {
            intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
        }
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    /**
     * Fills the shared builder without posting it, resetting ticker, text, time and tap intent on
     * each call. With vibrate it also gets max priority and a one-entry pattern, which later calls
     * without vibrate leave in place.
     */
    private void buildNotification(Context context, String content, boolean vibrate) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, "connection_id")
                    .setSmallIcon(R.drawable.xp_notification_icon)
                    .setAutoCancel(false);
        }

        notificationBuilder.setTicker(content);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(false);
        if (vibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            long[] vibratePattern = new long[1];
            vibratePattern[0] = 10;
            notificationBuilder.setVibrate(vibratePattern);
        }

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentText(content);
        notificationBuilder.setContentTitle(getText(R.string.app_name));
        notificationBuilder.setContentIntent(createLaunchIntent(context));
    }

    /**
     * Posted under the messenger_start_app resource id, the same id clearNotification cancels.
     */
    private void showConnectionNotification(String content, boolean vibrate) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this);
        }
        buildNotification(null, content, vibrate);
        notificationManager.notify(R.string.messenger_start_app, notificationBuilder.build());
    }

    final void clearNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(R.string.messenger_start_app);
        }
        notificationBuilder = null;
    }

    private void startWebServer() {
        // A start and a bind close together find the first start's thread still at work.
        if (startThread != null && startThread.isAlive()) {
            return;
        }
        // An existing server object is restarted on the calling thread if stopped; a failure is
        // only logged.
        if (webServer != null) {
            if (!webServer.isRunning()) {
                try {
                    webServer.startServer();
                } catch (Exception ex) {
                    Logger.debug("XPlayerService", "server= " + webServer);
                }
            }
        } else {
            // No server object yet: creation and start move to a new thread that reports back
            // through handler.
            try {
                startThread = new ServerStartThread(this, handler);
                startThread.start();
            } catch (Exception e) {
                Logger.error("XPlayerService", "Error starting web server" + e);
            }
        }
    }

    protected WebServer createWebServer() {
        this.webServer = new WebServer(this, null, 22344, FileNameUtils.createTempFile(this, "NanoHTTPD-").getParent());
        return this.webServer;
    }

    /**
     * Runs on ServerStartThread; an IOException reaches that thread's catch, which posts status 1.
     */
    protected void startServer() throws IOException {
        this.webServer = createWebServer();
        if (this.webServer != null && !this.webServer.isRunning()) {
            this.webServer.startServer();
            Logger.error("XPlayerService", "----URL-----" + this.webServer.getUrl());
        }
    }

    /**
     * webServer is cleared only if stopping returns normally, so the next start builds a new
     * server; an exception skips that and reaches ServerStopThread, which posts status 3.
     */
    protected void stopServer() {
        try {
            Logger.info("XPlayerService", "web server stopping");
            if (this.webServer != null) {
                this.webServer.stopServer();
            }
            Logger.info("XPlayerService", "web server stopped");
            this.webServer = null;
        } finally {
            Logger.info("XPlayerService", "Finally stopped ");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        startWebServer();
        return this.binder;
    }

    @Override
    public void onCreate() {
    }

    /**
     * The stop thread may finish after this returns; the notification is cleared here in finally
     * regardless, and again when status 2 arrives.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            Logger.debug("XPlayerService", "is on destroy");
            if (this.webServer != null) {
                new ServerStopThread(this, handler).start();
            } else {
                Logger.info("XPlayerService", "server not running");
            }
        } catch (Exception e) {
            Logger.error("XPlayerService", "Error stopping server" + e);
        } finally {
            clearNotification();
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1 shows the hotspot text, 3 the connected text, 2 clears the notification, and any
     * other type is ignored; these posts never vibrate.
     */
    public void onEventMainThread(ConnectStateEvent event) {
        int messageId;
        if (event.getType() == 1) {
            messageId = R.string.notification_text_hotspot_created;
        } else {
            if (event.getType() != 3) {
                if (event.getType() != 2) {
                    return;
                }
                clearNotification();
                return;
            }
            messageId = R.string.notification_text_connected;
        }
        showConnectionNotification(getString(messageId), false);
    }

    @Override
    public void onLowMemory() {
        Logger.info("XPlayerService", "Low on memory");
        super.onLowMemory();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and that calls
     * startWebServer again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWebServer();
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("XPlayerService", "onTrimMemory--------" + level);
    }
}
