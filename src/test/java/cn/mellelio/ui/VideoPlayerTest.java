/*
 * Robolectric tests drive VideoPlayerActivity on small files whose track types are declared
 * through AppRunner.videoTracks, with every fake media source reporting 60 seconds. open launches
 * the player on a file path and returns the ActivityController, so a test can move the activity
 * through pause, stop, restart and destroy itself. The assertions read the activity's fields
 * directly: videoView, toolbar, controller, timers and panels. Cases with only one track type, or
 * with background play turned on, follow the player when it hands the file to another app or to
 * MediaPlayerService.
 */
package cn.mellelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import in.xplayer.lite.R;

import cn.mellelio.AppRunner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private File video;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        // Each source claims 60000 ms, the length that the end, drag and jump tests measure
        // against.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        video = AppRunner.mediaFile("Movies/clip+1.mp4", 100);
        // The default clip declares both a video and an audio track, so it plays in this activity.
        AppRunner.videoTracks(video, "video/avc", "audio/mp4a-latm");
    }

    private ActivityController<VideoPlayerActivity> open() {
        Intent intent = new Intent(AppRunner.app(), VideoPlayerActivity.class).putExtra("path", video.getAbsolutePath());
        // The controller is returned rather than the activity, so tests can still drive lifecycle
        // steps.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        AppRunner.idle(300);
        return c;
    }

    @Test
    public void aVideoPlaysToItsEnd() throws Exception {
        VideoPlayerActivity a = open().get();
        assertTrue(a.videoView.isPlaying());
        // a plain path is taken as it is, a plus sign included
        assertEquals("clip+1.mp4", a.toolbar.getTitle().toString());
        // 61000 ms is past the 60-second length, so playback has completed and the activity has
        // finished itself.
        AppRunner.idle(61000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theControllerPausesPlaysAndSeeks() throws Exception {
        VideoPlayerActivity a = open().get();
        // The controller is shown first so that its pause button is on screen.
        a.controller.show();
        View pause = a.findViewById(R.id.pause);
        // The same button toggles: the first click pauses and the second resumes.
        pause.performClick();
        assertFalse(a.videoView.isPlaying());
        pause.performClick();
        assertTrue(a.videoView.isPlaying());
        a.mediaControl.seekTo(30000);
        AppRunner.idle(100);
        // The check uses >= because playback may move past 30000 during the idle.
        assertTrue(a.videoView.getCurrentPosition() >= 30000);
    }

    @Test
    public void aSidewaysDragPreviewsTheSeekTarget() throws Exception {
        VideoPlayerActivity a = open().get();
        // Coordinates are taken from the display width, so the drag is exactly a quarter of the
        // screen whatever the configured size.
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 2f, 300, 0);
        MotionEvent move = MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, width / 2f + width / 4f, 305, 0);
        // Scroll distances are the previous point minus the current one, so a rightward drag of
        // width/4 is passed as a negative distanceX.
        new VideoGestureListener(a).onScroll(down, move, -width / 4f, -5);
        // A sideways drag pauses playback and shows updateTimeLayout with the target time.
        assertFalse(a.videoView.isPlaying());
        assertEquals(View.VISIBLE, a.updateTimeLayout.getVisibility());
        // a quarter of the width forward is a quarter of the length
        assertTrue("seek target " + a.lastPosition, a.lastPosition >= 15000 && a.lastPosition <= 16000);
    }

    @Test
    public void theSpeedPanelStepsWithinItsBounds() throws Exception {
        VideoPlayerActivity a = open().get();
        // The speed panel is opened from the options menu item.
        shadowOf(a).clickMenuItem(R.id.action_video_speed);
        assertEquals(View.VISIBLE, a.speedLayout.getVisibility());
        // One step raises the speed by 5 percent: 100 becomes 105, and the view's speed becomes
        // 1.05.
        a.speedIncButton.performClick();
        AppRunner.idle(100);
        assertEquals(1.05f, a.videoView.getSpeed(), 0.001f);
        assertEquals("105", a.speedText.getText().toString());

        // Setting the text to 400 puts the panel at its top, and increasing leaves it there. In
        // the same way, 25 is the floor that decreasing cannot go below.
        a.speedText.setText("400");
        a.speedIncButton.performClick();
        AppRunner.idle(100);
        assertEquals("400", a.speedText.getText().toString());
        a.speedText.setText("25");
        a.speedDecButton.performClick();
        AppRunner.idle(100);
        assertEquals("25", a.speedText.getText().toString());
    }

    @Test
    public void aVideoWithoutAnAudioTrackGoesToAnotherPlayer() throws Exception {
        video = AppRunner.mediaFile("Movies/silent.mp4", 100);
        AppRunner.videoTracks(video, "video/avc");
        VideoPlayerActivity a = open().get();
        Intent handOff = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals("video/*", handOff.getType());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aViewIntentsFileUrlIsHandedOnAsTheSameFile() throws Exception {
        // The space in the name is percent-encoded in the file URI. getPath on the hand-off must
        // give back the plain absolute path.
        video = AppRunner.mediaFile("Movies/Screen capture.mp4", 100);
        // This file has only an audio track, so it is handed off as well.
        AppRunner.videoTracks(video, "audio/mp4a-latm");
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(video), AppRunner.app(), VideoPlayerActivity.class);
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        AppRunner.idle(300);
        Intent handOff = shadowOf(a).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), handOff.getData().getPath());
    }

    @Test
    public void backgroundPlayKeepsPlayingWithANotificationUntilClosed() throws Exception {
        cn.bralaro.core.prefs.AppPreferences.setBackgroundPlayEnabled(true);
        video = AppRunner.mediaFile("Movies/holiday", 100);
        AppRunner.videoTracks(video, "video/avc", "audio/mp4a-latm");
        ActivityController<VideoPlayerActivity> c = open();
        VideoPlayerActivity a = c.get();
        // the host runs the service that the player started
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        assertNotNull("no service started", started);
        // Robolectric records service starts without running them, so the service is built from
        // the captured intent and receives one start command.
        Robolectric.buildService(cn.mellelio.service.MediaPlayerService.class, started).create().startCommand(0, 1);
        // a headset key while the screen still has the player: the service has none to toggle
        AppRunner.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        AppRunner.idle(100);
        // Playback is unchanged, so the headset key did not pause the video.
        assertTrue(a.videoView.isPlaying());
        // back closes the track panel, and its release is no exit
        a.mediaControl.switchAudioTrack();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.trackLayout.getVisibility());
        // After leaving the screen, the service's player keeps playing and exactly one
        // notification is posted.
        c.pause().stop();
        AppRunner.idle(300);
        assertTrue(cn.mellelio.service.MediaPlayerService.getPlayer().isPlaying());
        NotificationManager nm = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // coming back cancels it, leaving again shows it
        c.restart().resume();
        AppRunner.idle(300);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        c.pause().stop();
        AppRunner.idle(300);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // The video.close broadcast, sent on the app context, finishes the activity and removes
        // the notification.
        AppRunner.app().sendBroadcast(new Intent("video.close"));
        AppRunner.idle(300);
        assertTrue(a.isFinishing());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aBRepeatLoopsBackAndJumpingPastTheEndEndsPlayback() throws Exception {
        VideoPlayerActivity a = open().get();
        // A is set at 10 s and B at 15 s, each after a seek has moved the position.
        a.mediaControl.seekTo(10000);
        AppRunner.idle(50);
        a.repeatAButton.setChecked(true);
        a.mediaControl.seekTo(15000);
        AppRunner.idle(50);
        a.repeatBButton.setChecked(true);
        // Seeking to 15.5 s, past B, must bring the position back to A, so it falls below 15000
        // within 3 seconds.
        a.mediaControl.seekTo(15500);
        assertTrue(AppRunner.waitFor(() -> a.videoView.getCurrentPosition() < 15000, 3000));
        // A is cleared before the jump.
        a.repeatAButton.setChecked(false);

        shadowOf(a).clickMenuItem(R.id.action_video_jump);
        // 2m 0s is 120000 ms, twice the 60-second length, so the jump passes the end and the
        // activity finishes.
        a.jumpTimeText.setText("2m 0s");
        a.findViewById(R.id.tim_pic_ok).performClick();
        AppRunner.idle(100);
        assertTrue(a.isFinishing());
    }

    /**
     * java.util.Timer has no isCancelled query, but scheduling on a cancelled Timer throws
     * IllegalStateException, and that is the signal used here. A live timer takes the empty task
     * and is then cancelled, so no timer thread is left running.
     */
    private static boolean cancelled(java.util.Timer timer) {
        try {
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 60000);
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void theTimersEndWithThePlayer() throws Exception {
        ActivityController<VideoPlayerActivity> c = open();
        VideoPlayerActivity a = c.get();
        // A-B repeat is armed before teardown, so the seek timer is in use when the activity is
        // destroyed.
        a.repeatAButton.setChecked(true);
        a.mediaControl.seekTo(5000);
        AppRunner.idle(50);
        a.repeatBButton.setChecked(true);
        // After destroy, both timer fields must refuse new tasks.
        c.pause().stop().destroy();
        assertTrue(cancelled(a.seekTimer));
        assertTrue(cancelled(a.sleepTimer));
    }

    @Test
    public void switchingTheDecoderReopensAtTheSamePlace() throws Exception {
        VideoPlayerActivity a = open().get();
        a.mediaControl.seekTo(20000);
        AppRunner.idle(100);
        // Playback is paused at 20 s before the hardware decoder option is chosen.
        a.pausePlayback();
        a.findViewById(R.id.video_hw_decoder).performClick();
        AppRunner.idle(300);
        // The choice is stored as a preference, and the view reports decoder type 2.
        assertTrue(cn.bralaro.core.prefs.AppPreferences.isUsingMediaCodec());
        assertEquals(2, a.videoView.getDecoderType());
        // The reopened player must resume at or after the 20 s reached before the switch.
        assertTrue("position " + a.videoView.getCurrentPosition(), a.videoView.getCurrentPosition() >= 20000);
    }
}
