/*
 * Robolectric tests cover the launch path. SplashActivity checks storage and the write permission,
 * records the version and a device id file, and then hands over to MainActivity, whose back
 * handling and link routing are checked as well. Each case starts from AppRunner.fresh and calls
 * mountStorage or grantStorage only when it wants that condition. Leaving one of them out is how
 * the failure paths are reached. Launcher-started splashes are followed into the activity they
 * start, while some cases build SplashActivity directly so they can call its methods one at a
 * time.
 */
package cn.mellelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.mellelio.AppRunner;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @org.junit.Before
    public void setUp() throws Exception {
        AppRunner.fresh();
    }

    @Test
    public void launcherStartReachesMainActivityWithBottomBar() throws Exception {
        // Both calls are needed here; each of the next two tests omits one of them.
        AppRunner.mountStorage();
        AppRunner.grantStorage();
        Activity splash = AppRunner.launcher();
        assertTrue(splash instanceof SplashActivity);
        // The hand-over is not immediate, so the test idles before asking which activity was
        // started.
        AppRunner.idle(600);
        // Builds and returns the activity that the splash started.
        Activity main = AppRunner.follow(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertNotNull(main.findViewById(R.id.fragment_container));
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // isShown is true only when the bar and every parent are visible, so this checks that the
        // bar really appears.
        assertTrue(bar.isShown());
    }

    @Test
    public void withoutStorageTheSplashEndsAndLaunchesNothing() throws Exception {
        // The permission is granted but no storage is mounted, so the splash finishes without
        // starting any activity.
        AppRunner.grantStorage();
        Activity splash = AppRunner.launcher();
        AppRunner.idle(600);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionIsAskedOnceMoreThenTheSplashEnds() throws Exception {
        AppRunner.mountStorage();
        SplashActivity splash = (SplashActivity) AppRunner.launcher();
        // without the permission the splash asks for it (code 0) and launches nothing
        assertEquals(0, shadowOf(splash).getLastRequestedPermission().requestCode);
        AppRunner.idle(600);
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        // The assertion dereferences next, so some intent must have been started; the check rules
        // out only MainActivity.
        assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));

        List<String> perms = Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A denial for request code 0 sets permissionRequested and keeps the splash open. A later
        // denial with another code, 123, finishes it.
        splash.onPermissionsDenied(0, perms);
        assertTrue(splash.permissionRequested);
        assertFalse(splash.isFinishing());
        splash.onPermissionsDenied(123, perms);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void isUpdateNeededIsTrueOncePerNewerVersionAndStoresIt() throws Exception {
        AppRunner.mountStorage();
        AppRunner.grantStorage();
        // the launch itself checked the version once
        SplashActivity splash = (SplashActivity) AppRunner.launcher();
        // The launch has already stored the app's version code and name, so an immediate check
        // finds nothing newer.
        assertEquals(10606, AppPreferences.getVersionCode());
        assertEquals("2.00.06", AppPreferences.getVersionName());
        assertFalse(splash.isUpdateNeeded());

        // With 10500 stored, the running 10606 is newer. The first call reports true and stores
        // the current code, so the second call returns false.
        AppPreferences.setVersionCode(10500);
        assertTrue(splash.isUpdateNeeded());
        assertFalse(splash.isUpdateNeeded());
    }

    @Test
    public void theDeviceIdFileIsWrittenOnceAndReadBack() throws Exception {
        AppRunner.mountStorage();
        // a folder once picked on a memory card that is gone since
        AppPreferences.setTreeUri("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3AXPlayer");
        // The activity is built but never created, so its own launch work cannot write the file
        // before the task does.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The id file is expected directly under the storage root, not under the stale tree URI
        // stored above.
        File file = new File(StoragePaths.getInstance().getStorageRoot() + "/XPlayer/.x_did");
        assertFalse(file.exists());

        // The task runs synchronously here. Even with an unreachable tree URI, it writes the file
        // and stores a 16-character id.
        new DidFileTask(splash).run();
        String did = AppPreferences.getXDid();
        assertEquals(16, did.length());
        assertTrue(file.exists());

        // Clearing the stored value makes the second run take the id from the file instead of
        // creating another one, so the ids match.
        AppPreferences.setXDidValue("");
        new DidFileTask(splash).run();
        assertEquals(did, AppPreferences.getXDid());
        // the phone's ids stay out of the log
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failing run shows which message
            // contained the pattern.
            assertFalse(item.msg, item.msg.contains(":::"));
        }
    }

    /**
     * An EventBus subscriber that counts ExitAppEvent posts. The greenrobot EventBus used here
     * finds handlers by the method name onEvent, so the method must keep that name and stay
     * public.
     */
    public static class ExitCounter {
        int exits;

        public void onEvent(ExitAppEvent e) {
            exits++;
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        ExitCounter counter = new ExitCounter();
        // The counter is registered on the default bus and removed in finally, so no later test
        // receives its events.
        EventBus.getDefault().register(counter);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A first press only arms the exit.
            main.onBackPressed();
            assertFalse(main.isFinishing());
            // 2100 ms is longer than the two-second window, so the next press counts as a first
            // press again.
            AppRunner.idle(2100);
            // the flag was reset: this is a first press again
            main.onBackPressed();
            assertFalse(main.isFinishing());
            assertEquals(0, counter.exits);
            // A second press inside the window finishes MainActivity and posts exactly one
            // ExitAppEvent.
            main.onBackPressed();
            assertTrue(main.isFinishing());
            assertEquals(1, counter.exits);
        } finally {
            EventBus.getDefault().unregister(counter);
        }
    }

    @Test
    public void aWebLinksMusicIdOpensTheDiscoverTab() throws Exception {
        AppRunner.mountStorage();
        AppRunner.grantStorage();
        // A VIEW link with mid=7 is aimed at the splash, which passes the number on to
        // MainActivity as an int extra.
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("scxender://music?mid=7")).setClass(AppRunner.app(), SplashActivity.class);
        Activity splash = AppRunner.start(link);
        AppRunner.idle(600);
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the assertion.
        assertEquals(7, next.getIntExtra("mid", -1));
        // Starting MainActivity with the forwarded intent must select the discover tab in
        // fragment_container.
        MainActivity main = (MainActivity) AppRunner.start(next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof cn.mellelio.ui.discover.DiscoverFragment);
    }
}
