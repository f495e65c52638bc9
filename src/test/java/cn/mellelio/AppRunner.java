package cn.mellelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: plays the host's part (storage mounted, permissions a user granted) and starts the
 * app from its launcher entry, following each activity it starts.
 */
public class AppRunner {

    /**
     * A new process, as far as the app's singletons go: each test's application gets its own
     * preferences, storage paths and event bus, not the previous test's.
     */
    public static void fresh() throws Exception {
        // an earlier test's device id task may still be running: let it end first
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().equals("cn.mellelio.ui.DidFileTask")) {
                    t.getKey().join(5000);
                    break;
                }
            }
        }
        java.lang.reflect.Field prefs = cn.bralaro.core.prefs.AppPreferences.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (Class<?> loader : new Class<?>[]{cn.mellelio.ui.workers.AudioLoader.class, cn.mellelio.ui.workers.VideoLoader.class}) {
            java.lang.reflect.Constructor<?> make = loader.getDeclaredConstructor();
            make.setAccessible(true);
            java.lang.reflect.Field instance = loader.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, make.newInstance());
        }
        // the hotspot layer holds the old application's Wi-Fi: its watchers stop, a new one is made
        for (Class<?> single : new Class<?>[]{cn.bralaro.core.ap.ApManager.class, cn.bralaro.core.ap.ApConnector.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            Object old = instance.get(null);
            for (java.lang.reflect.Field f : single.getDeclaredFields()) {
                if (old != null && Thread.class.equals(f.getType())) {
                    f.setAccessible(true);
                    f.set(old, null);
                }
            }
            instance.set(null, null);
        }
        java.lang.reflect.Field handshake = cn.bralaro.core.phone.helper.JoinTimeoutHelper.class.getDeclaredField("pending");
        handshake.setAccessible(true);
        handshake.set(null, null);
        // the animation library keeps the animations of the main thread in statics: a new process has none
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        cn.bralaro.core.AppContext.init(app());
        cn.bralaro.core.storage.StoragePaths.getInstance().initStoragePath();
        cn.mellelio.mediaplayer.audio.MusicController.getInstance().closePlayer(false, false);
        cn.mellelio.mediaplayer.audio.MusicController.getInstance().setPlayMode(0);
        cn.mellelio.mediaplayer.audio.PlaylistState.currentItem = null;
        cn.mellelio.mediaplayer.audio.PlaylistState.playlist = new java.util.ArrayList<>();
        cn.mellelio.XPlayerApplication.likeRecords.clear();
        cn.mellelio.XPlayerApplication.pendingPaths.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's part: external storage is mounted. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The host's media: its media store (the stand-in provider, indexing what external storage
     * holds) and the media information its players report for any file.
     */
    public static standin.MediaStoreProvider mediaStore() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180000, 0));
        standin.MediaStoreProvider store = Robolectric.setupContentProvider(standin.MediaStoreProvider.class, "media");
        store.scan(Environment.getExternalStorageDirectory());
        return store;
    }

    /** The host's part: the streams its media extractor finds in a video file. */
    public static void videoTracks(File f, String... mimes) {
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(
                app(), android.net.Uri.parse(f.getAbsolutePath()), null);
        for (String mime : mimes) {
            android.media.MediaFormat format = new android.media.MediaFormat();
            format.setString(android.media.MediaFormat.KEY_MIME, mime);
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(source, format, new byte[16]);
        }
    }

    /** Puts a file of size bytes at path under external storage. */
    public static File mediaFile(String path, int size) throws java.io.IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // the host's part: what its media reader reports for the file
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        return f;
    }

    /** What a user grants when the app asks. */
    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done says so, for at most ms milliseconds of real time. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The host's network: connected or not. */
    public static void network(boolean connected) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** Selects the main screen's bottom tab that shows a fragment of type cls, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T tab(androidx.fragment.app.FragmentActivity main, Class<T> cls) {
        com.ashokvarma.bottomnavigation.BottomNavigationBar bar = main.findViewById(in.xplayer.lite.R.id.bottom_navigation_bar);
        for (int i = 0; i < 3; i++) {
            bar.selectTab(i);
            idle(500);
            Object f = main.getSupportFragmentManager().findFragmentById(in.xplayer.lite.R.id.fragment_container);
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no tab shows " + cls.getSimpleName());
    }

    /** Starts the manifest's LAUNCHER activity. */
    public static Activity launcher() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", launch);
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return a;
    }

    /** Starts the activity that from asked for last, or null when it asked for none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The texts on screen, one per line, indented by depth. */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(v.getClass().getSimpleName()).append(": ")
                    .append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    /** Draws the activity's window to target/screens/NAME.png. */
    public static File snapshot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        assertTrue("window not laid out", w > 0 && h > 0);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
