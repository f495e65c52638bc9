/*
 * Tests the music controller against Robolectric's media player, with every track reported as 180
 * seconds long. Each test builds a playlist of small files with playlist, which also stores it in
 * the shared PlaylistState. It then drives the singleton MusicController and checks
 * PlaylistState.currentItem and the paused flag. The first test also creates MusicPlayerService
 * from the intent that play() recorded, drives it with the xplayer.* broadcasts and reads the
 * notification with id 155. AppRunner.fresh runs before each test, because the controller and the
 * playlist state outlive a single test.
 */
package cn.mellelio.mediaplayer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.mellelio.AppRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Holds the instance returned by MusicController.getInstance, so each test works on the same
     * controller.
     */
    private final MusicController controller = MusicController.getInstance();

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        // Every data source reports a length of 180000 ms, so a track ends after three minutes of
        // idle time and progress fractions are measured against that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    private static MusicTrack track(int id, String name) throws Exception {
        File f = AppRunner.mediaFile("Music/" + name + ".mp3", 100);
        // The duration string matches the 180000 ms the player reports, and the id is the track's
        // list position plus one.
        return new MusicTrack(0, id, name.toLowerCase(), "artist " + name, name, f.getAbsolutePath(), "180000", "album", false, 0);
    }

    private static ArrayList<MusicTrack> playlist(String... names) throws Exception {
        ArrayList<MusicTrack> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) list.add(track(i + 1, names[i]));
        // The list is stored in PlaylistState as well as returned, so the controller and the test
        // work from the same list.
        PlaylistState.playlist = list;
        return list;
    }

    @Test
    public void playPauseAndNextGoThroughTheServiceAndItsNotification() throws Exception {
        ArrayList<MusicTrack> list = playlist("One", "Two", "Three");
        assertTrue(controller.play(list.get(0)));
        AppRunner.idle(100);
        assertFalse(controller.isPaused());
        assertEquals(list.get(0), PlaylistState.currentItem);
        // play() only asks for the service, and Robolectric records the intent; it is checked,
        // then used to build the service by hand.
        Intent started = shadowOf(AppRunner.app()).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());

        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1);
        AppRunner.idle(100);
        NotificationManager nm = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // 155 is the id under which the service's notification is read, both here and after next.
        Notification n = shadowOf(nm).getNotification(155);
        assertNotNull(n);
        assertEquals("MusicPlayer", n.getChannelId());
        assertEquals("One", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        AppRunner.app().sendBroadcast(new Intent("xplayer.pause"));
        AppRunner.idle(100);
        assertTrue(controller.isPaused());
        AppRunner.app().sendBroadcast(new Intent("xplayer.play"));
        AppRunner.idle(100);
        assertFalse(controller.isPaused());
        AppRunner.app().sendBroadcast(new Intent("xplayer.next"));
        AppRunner.idle(100);
        assertEquals(list.get(1), PlaylistState.currentItem);
        service.startCommand(0, 2); // the host delivers the start that play() asked for
        assertEquals("Two", shadowOf(nm).getNotification(155).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Close leaves the controller paused; the service is then destroyed by the test itself.
        AppRunner.app().sendBroadcast(new Intent("xplayer.close"));
        AppRunner.idle(100);
        assertTrue(controller.isPaused());
        service.destroy();
    }

    @Test
    public void playModesDecideWhatFollowsATrack() throws Exception {
        ArrayList<MusicTrack> list = playlist("One", "Two", "Three");
        // in order: the next one, and at the end of the list playback stops
        controller.play(list.get(1));
        AppRunner.idle(100);
        // onCompletion is called with no player, as if the track had ended; from Two it moves to
        // Three, and at Three, the list's end, it stays and pauses.
        controller.onCompletion(null);
        AppRunner.idle(100);
        assertEquals(list.get(2), PlaylistState.currentItem);
        controller.onCompletion(null);
        AppRunner.idle(100);
        assertEquals(list.get(2), PlaylistState.currentItem);
        assertTrue(controller.isPaused());

        // repeat one: the same track again
        controller.setPlayMode(2);
        controller.play(list.get(0));
        AppRunner.idle(100);
        controller.onCompletion(null);
        AppRunner.idle(100);
        assertEquals(list.get(0), PlaylistState.currentItem);
        assertFalse(controller.isPaused());
        // but a user's next goes on
        controller.stopPlayback();
        AppRunner.idle(100);
        assertEquals(list.get(1), PlaylistState.currentItem);

        // shuffle: every song's end starts a song of the list, even when it picks the one that ended
        controller.setPlayMode(1);
        // Each 181000 ms idle outlasts the 180000 ms track by one second, so the thirty rounds
        // cover thirty natural ends, and each must leave a track of the list playing.
        for (int end = 1; end <= 30; end++) {
            AppRunner.idle(181000);
            assertTrue("after end " + end, controller.mediaPlayer.isPlaying());
            assertTrue(list.contains(PlaylistState.currentItem));
        }

        // repeat one with a single track: it plays again too
        controller.setPlayMode(2);
        MusicTrack solo = playlist("Solo").get(0);
        controller.play(solo);
        AppRunner.idle(100);
        controller.onCompletion(null);
        AppRunner.idle(100);
        assertEquals(solo, PlaylistState.currentItem);
        assertFalse(controller.isPaused());
    }

    @Test
    public void progressIsKeptAsAFractionOfTheTrack() throws Exception {
        ArrayList<MusicTrack> list = playlist("One");
        controller.play(list.get(0));
        // Waits up to five seconds for one second of play; by then the stored fraction lies
        // strictly between 0 and 1 of the 180-second track.
        assertTrue(AppRunner.waitFor(() -> list.get(0).playedSeconds >= 1, 5000));
        float progress = list.get(0).progress;
        assertTrue("progress " + progress, progress > 0f && progress < 1f);
        controller.closePlayer(false, false);

        // played again, it starts where it was left; like a phone's, the player refuses calls
        // that its state does not allow
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Half of 180000 ms is 90000, so a replay that starts from progress 0.5 must report a
        // position of at least 90000.
        list.get(0).progress = 0.5f;
        assertTrue(controller.play(list.get(0)));
        AppRunner.idle(100);
        assertTrue(controller.mediaPlayer.isPlaying());
        assertTrue("position " + controller.mediaPlayer.getCurrentPosition(), controller.mediaPlayer.getCurrentPosition() >= 90000);
        controller.closePlayer(false, false);
    }

    @Test
    public void whenEveryTrackFailsPlaybackEndsAfterOneRound() throws Exception {
        // With no media info, every data source fails, so each of the three tracks is tried once
        // with a toast each, and play returns false with no current item.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        ArrayList<MusicTrack> list = playlist("One", "Two", "Three");
        org.robolectric.shadows.ShadowToast.reset();
        assertFalse(controller.play(list.get(0)));
        assertNull(PlaylistState.currentItem);
        assertEquals(3, org.robolectric.shadows.ShadowToast.shownToastCount());
    }
}
