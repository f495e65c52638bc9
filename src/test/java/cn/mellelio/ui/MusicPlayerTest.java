/*
 * Robolectric tests drive the music player screen over a fixed three-song playlist. setUp writes
 * each song as a media file, makes every fake media player report a 180-second length, and
 * installs the list as the shared PlaylistState.playlist. Only then does open launch
 * MusicPlayerActivity on one song's path. Assertions read both the activity's own playlist and the
 * shared PlaylistState and MusicController singletons, so the activity's view of the queue and the
 * global one are checked together.
 */
package cn.mellelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.AppRunner;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicTrack;
import cn.mellelio.mediaplayer.audio.PlaylistState;

import in.xplayer.lite.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * Holds three tracks in setUp order: Charlie by Zed, Alpha by Young, Bravo by Xavier. Sorting
     * them by title and sorting them by artist therefore give different orders.
     */
    private ArrayList<MusicTrack> list;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        // Every source claims 180000 ms, the same value as the duration string each track carries.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        list = new ArrayList<>();
        String[][] songs = {{"Charlie", "Zed"}, {"Alpha", "Young"}, {"Bravo", "Xavier"}};
        for (int i = 0; i < songs.length; i++) {
            File f = AppRunner.mediaFile("Music/" + songs[i][0] + ".mp3", 10);
            // The plain song name (for example Alpha) is the title the tests compare with the
            // screen, and its lower-cased form is passed as the third argument.
            list.add(new MusicTrack(0, i + 1, songs[i][0].toLowerCase(), songs[i][1], songs[i][0],
                    f.getAbsolutePath(), "180000", "Album", false, 0));
        }
        // The activity plays from this shared list, so it has to be filled before open is called.
        PlaylistState.playlist = list;
    }

    private MusicPlayerActivity open(MusicTrack track) {
        // The track goes over only as its path extra. The first test's currentItem check shows
        // that the activity finds the matching entry in the shared playlist.
        Intent intent = new Intent(AppRunner.app(), MusicPlayerActivity.class).putExtra("path", track.getPath());
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and playback has begun before the idle.
        MusicPlayerActivity a = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        AppRunner.idle(300);
        return a;
    }

    private static String titleAt(MusicPlayerActivity a, int i) {
        // Reads the activity's own playlist field, not PlaylistState, so the tests can compare the
        // two.
        return a.playlist.get(i).title;
    }

    @Test
    public void theNowPlayingScreenPlaysTheSongAndReordersThePlaylist() throws Exception {
        // Index 1 is Alpha by Young.
        MusicPlayerActivity a = open(list.get(1));
        assertEquals(list.get(1), PlaylistState.currentItem);
        assertFalse(MusicController.getInstance().isPaused());
        assertEquals("Alpha", ((TextView) a.findViewById(R.id.music_name)).getText().toString());
        assertEquals("Young", ((TextView) a.findViewById(R.id.music_album_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.music_pause).getVisibility());
        // by title at first
        assertEquals("Alpha", titleAt(a, 0));
        // Alpha, Bravo, Charlie is the alphabetical order of the titles.
        assertEquals("Charlie", titleAt(a, 2));

        a.findViewById(R.id.music_order).performClick();
        // The click opens the order list, and the listener is then called directly with position
        // 1; the next comment names the resulting order.
        new OrderListItemClickListener(a).onItemClick(null, null, null, 1);
        AppRunner.idle(300);
        // by artist: Xavier, Young, Zed; and it is the play order
        assertEquals("Bravo", titleAt(a, 0));
        assertEquals("Charlie", titleAt(a, 2));
        // The activity's re-sorted list must also become the shared play order, or moving to the
        // next track would follow the old order.
        assertEquals(a.playlist, PlaylistState.playlist);
        // After Alpha stops, the next track in artist order is chosen. Bravo, Alpha, Charlie puts
        // Alpha at index 1, so Charlie at index 2 follows.
        MusicController.getInstance().stopPlayback();
        AppRunner.idle(300);
        assertEquals("Charlie", PlaylistState.currentItem.title);
        assertEquals("Charlie", ((TextView) a.findViewById(R.id.music_name)).getText().toString());

        // One click pauses the controller and swaps the pause button for music_play.
        a.findViewById(R.id.music_pause).performClick();
        assertTrue(MusicController.getInstance().isPaused());
        assertEquals(View.VISIBLE, a.findViewById(R.id.music_play).getVisibility());
    }

    @Test
    public void theEqualizerOpensKeepsItsSettingAndClosesOnBack() throws Exception {
        MusicPlayerActivity a = open(list.get(0));
        a.findViewById(R.id.music_equalizer).performClick();
        AppRunner.idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.equalizer_container).getVisibility());
        SeekBar bass = a.findViewById(R.id.bass_boost_seek_bar);
        // The progress is stored as soon as the bar moves, under the key bass_boot_pos as it
        // stands, with no separate save step.
        bass.setProgress(600);
        assertEquals(600, AppPreferences.getInt("bass_boot_pos", 0));
        // the switch works with no effects to touch
        MusicController.getInstance().closePlayer(false, false);
        ((android.widget.CompoundButton) a.findViewById(R.id.equalizer_switch_btn)).setChecked(true);
        assertTrue(AppPreferences.getBoolean("equalizer_open", false));

        // While the equalizer panel is open, back hides it and leaves the activity running.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.equalizer_container).getVisibility());
        assertFalse(a.isFinishing());

        // A second activity reads the stored 600 back into its seek bar when the panel opens.
        MusicPlayerActivity again = open(list.get(0));
        again.findViewById(R.id.music_equalizer).performClick();
        AppRunner.idle(300);
        assertEquals(600, ((SeekBar) again.findViewById(R.id.bass_boost_seek_bar)).getProgress());
    }
}
