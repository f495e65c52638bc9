/*
 * Robolectric tests of the play tab's three pages inside MainActivity: the audio list on page 0,
 * the video grid on page 1 and the folder browser on page 2, plus the routing done by
 * FileNameUtils.openFile. Each page test seeds files with AppRunner.mediaFile, then calls start to
 * index them and build the activity, then takes the page's fragment from play.pagerAdapter.
 * Loading runs asynchronously, so the assertions poll with AppRunner.waitFor. setUp resets state
 * and mounts storage before every test, so files seeded after it and before start appear in the
 * first load. Later changes on disk are brought in by indexing again and asking VideoLoader to
 * rescan, and the assertions poll until the lists show them.
 */
package cn.mellelio.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.AppRunner;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.model.GalleryVideoItem;
import cn.mellelio.ui.model.VideoFolderItem;
import cn.mellelio.ui.workers.VideoLoader;

import in.xplayer.lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Set only by start; openFileSendsEachKindToItsScreen never calls start, so both stay null
     * there.
     */
    private MainActivity main;
    private PlayFragment play;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        AppRunner.mountStorage();
    }

    /**
     * Seeded files must already exist here, because AppRunner.mediaStore runs before the activity
     * is built. The pager is then moved to the requested page and given 300 ms idle before any
     * test reads a fragment.
     */
    private void start(int page) throws Exception {
        AppRunner.mediaStore();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        play = AppRunner.tab(main, PlayFragment.class);
        ((ViewPager) main.findViewById(R.id.playPager)).setCurrentItem(page);
        AppRunner.idle(300);
    }

    /**
     * Each title holds a full path, as the delete and the path extra below show, so it is cut to
     * its file name. Assertions can then compare plain names like a.mp4 in the adapter's order,
     * whatever the storage root is.
     */
    private List<String> videoTitles(VideoPlayFragment videos) {
        List<String> titles = new ArrayList<>();
        for (GalleryVideoItem v : videos.adapter.getData()) titles.add(new File(v.getTitle()).getName());
        return titles;
    }

    @Test
    public void theVideoGridListsTheVideosOnDiskAndOpensOne() throws Exception {
        // Two videos and one song are seeded; the mp3 must stay out of the video grid, so the
        // expected count is 2.
        AppRunner.mediaFile("Movies/a.mp4", 10);
        AppRunner.mediaFile("Movies/b.mp4", 10);
        AppRunner.mediaFile("Music/s.mp3", 10);
        start(1);
        VideoPlayFragment videos = (VideoPlayFragment) play.pagerAdapter.getFragment(1);
        // The adapter can still be null right after start, which is why the polled condition
        // checks for null first.
        assertTrue(AppRunner.waitFor(() -> videos.adapter != null && videos.adapter.getDataCount() == 2, 5000));
        assertEquals(2, videoTitles(videos).size());

        GalleryVideoItem first = videos.adapter.getData().get(0);
        // onItemClick is called directly with a null parent and view. The started intent must name
        // the video player and carry the item's full title path under the path extra.
        videos.onItemClick(null, null, first, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.mellelio.ui.VideoPlayerActivity", open.getComponent().getClassName());
        assertEquals(first.getTitle(), open.getStringExtra("path"));

        // one video gone and another come: the grid follows, though the count stays the same
        new File(first.getTitle()).delete();
        AppRunner.mediaFile("Movies/c.mp4", 10);
        // The deletion is only seen after indexing again and rescanning. The wait requires both a
        // count of 2 and the name c.mp4, so a stale list still holding a.mp4 and b.mp4 fails it.
        AppRunner.mediaStore();
        VideoLoader.getInstance().scanInBackground();
        assertTrue(AppRunner.waitFor(() -> videoTitles(videos).size() == 2 && videoTitles(videos).contains("c.mp4"), 5000));
    }

    @Test
    public void theFolderBrowserOpensAFolderAndComesBack() throws Exception {
        AppRunner.mediaFile("Movies/a.mp4", 10);
        // the app's own files are no folder of the user's
        AppRunner.mediaFile("Android/data/in.xplayer.lite/files/own.mp4", 10);
        AppRunner.mediaFile("Music/s.mp3", 10);
        // Page 2 is the folder browser; with the app's own folder left out, only Movies and Music
        // remain, hence the wait for exactly 2.
        start(2);
        PlayFileFragment files = (PlayFileFragment) play.pagerAdapter.getFragment(2);
        assertTrue(AppRunner.waitFor(() -> files.folders.size() == 2, 5000));
        VideoFolderItem movies = null;
        // The Movies folder is found by its summary, the folder_video_only string formatted with
        // "1", not by its name. This relies on no other folder producing that same summary.
        for (VideoFolderItem f : files.folders) {
            if (f.summary.equals(main.getString(R.string.folder_video_only, "1"))) movies = f;
        }
        assertTrue("a folder of one video", movies != null);

        // Opening a folder hides the bucket list and shows the file list in its place.
        files.onItemClick(null, null, movies, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.file_list_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.file_bucket_list).getVisibility());
        // the group headers above the files read the folders' names
        AppRunner.idle(100);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.file_list_view);
        StringBuilder headers = new StringBuilder();
        // Only rows that have a text1 view count as headers. The expected "Movies Music " means
        // both groups appear, in that order, each followed by a space.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView header = list.getChildAt(i).findViewById(R.id.text1);
            if (header != null) headers.append(header.getText()).append(' ');
        }
        assertEquals("Movies Music ", headers.toString());

        // back returns to the folders, without the exit prompt
        org.robolectric.shadows.ShadowToast.reset();
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.file_bucket_list).getVisibility());
        // A toast count of zero shows that back was consumed by the folder browser and never
        // reached the activity.
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void openFileSendsEachKindToItsScreen() {
        // No activity is built here, so openFile gets the application context. Starting an
        // activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK, which the video intent
        // must carry. The upper-case .MP4 extension still routes to the video player.
        android.content.Context app = AppRunner.app();
        FileNameUtils.openFile(app, "/sdcard/Movies/a.MP4");
        Intent video = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("cn.mellelio.ui.VideoPlayerActivity", video.getComponent().getClassName());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FileNameUtils.openFile(app, "/sdcard/Music/s.mp3");
        assertEquals("cn.mellelio.ui.MusicPlayerActivity",
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());

        // A file with no screen of its own falls back to a plain ACTION_VIEW intent whose type
        // comes from the extension, txt giving text/plain.
        FileNameUtils.openFile(app, "/sdcard/Download/notes.txt");
        Intent other = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("text/plain", other.getType());
    }

    @Test
    public void nomediaFoldersHiddenFilesAndDeletedFilesAreLeftOut() throws Exception {
        AppRunner.mediaFile("Movies/shown.mp4", 10);
        AppRunner.mediaFile("Private/.nomedia", 0);
        AppRunner.mediaFile("Private/private.mp4", 10);
        AppRunner.mediaFile(".secret/hidden.mp4", 10);
        AppRunner.mediaFile("Android/data/in.xplayer.lite/files/own.mp4", 10);
        // gone.mp4 is indexed by start and deleted before the rescan. The first list must then be
        // exactly shown.mp4: the Private folder with its .nomedia file, the .secret folder and the
        // app's own folder are all left out under the preferences as fresh leaves them.
        File gone = AppRunner.mediaFile("Movies/gone.mp4", 10);
        start(1);
        gone.delete();
        VideoPlayFragment videos = (VideoPlayFragment) play.pagerAdapter.getFragment(1);
        VideoLoader.getInstance().scanInBackground();
        assertTrue(AppRunner.waitFor(() -> videos.adapter != null && videoTitles(videos).equals(java.util.Arrays.asList("shown.mp4")), 5000));

        // With these two flags flipped, the rescan must list four videos, shown, private, hidden
        // and own. gone.mp4 stays out because its file no longer exists.
        AppPreferences.setShowNomediaFile(false);
        AppPreferences.setShowHiddenFile(true);
        VideoLoader.getInstance().scanInBackground();
        assertTrue(AppRunner.waitFor(() -> videoTitles(videos).size() == 4, 5000));
        assertTrue(videoTitles(videos).containsAll(java.util.Arrays.asList("private.mp4", "hidden.mp4", "own.mp4")));
    }

    /** The songs listed, less the "Recent" block above them. */
    private List<cn.mellelio.ui.model.AudioAlbumItem> listed(PlayAudioFragment songs) {
        List<cn.mellelio.ui.model.AudioAlbumItem> list = new ArrayList<>();
        for (cn.mellelio.ui.model.AudioAlbumItem a : songs.adapter.getData()) {
            // The Recent block is recognised only by a sortTitle equal to the recent_music string,
            // so any row with that same sortTitle would also be dropped.
            if (!a.sortTitle.equals(main.getString(R.string.recent_music))) list.add(a);
        }
        return list;
    }

    @Test
    public void theFirstListIsThePlayQueueAndATapPlaysTheSongWithItsTags() throws Exception {
        // Each row is a path under storage, a title tag and an artist tag. The tags are registered
        // with Robolectric's metadata retriever shadow under the file's absolute path so the
        // player screen can show them.
        String[][] songs = {{"Music/alpha.mp3", "Alpha Song", "Ann"}, {"Downloads/beta.mp3", "Beta Song", "Bob"}};
        for (String[] song : songs) {
            String path = AppRunner.mediaFile(song[0], 10).getAbsolutePath();
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_TITLE, song[1]);
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST, song[2]);
        }
        start(0);
        PlayAudioFragment list = (PlayAudioFragment) play.pagerAdapter.getFragment(0);
        assertTrue(AppRunner.waitFor(() -> list.adapter != null && listed(list).size() == 2, 5000));
        // Loading the list also fills PlaylistState.playlist with both songs, which is what makes
        // this list the play queue.
        assertEquals(2, cn.mellelio.mediaplayer.audio.PlaylistState.playlist.size());
        // a song renamed: the list follows, though the count stays the same
        File beta = new File(android.os.Environment.getExternalStorageDirectory(), songs[1][0]);
        // The rename keeps the count at 2, so the wait checks that the second listed row's path
        // now ends in /gamma.mp3. This relies on the renamed song keeping second place.
        assertTrue(beta.renameTo(new File(beta.getParentFile(), "gamma.mp3")));
        AppRunner.mediaStore();
        assertTrue(AppRunner.waitFor(() -> listed(list).size() == 2 && listed(list).get(1).getTitle().endsWith("/gamma.mp3"), 5000));

        cn.mellelio.ui.model.AudioAlbumItem alpha = listed(list).get(0);
        list.onItemClick(null, null, alpha, 0);
        // The player is the activity that main started. Its name view must show the title tag and
        // its album-name view the artist tag. The queue size stays 2 after the tap.
        android.app.Activity player = AppRunner.follow(main);
        assertEquals("Alpha Song", ((android.widget.TextView) player.findViewById(R.id.music_name)).getText().toString());
        assertEquals("Ann", ((android.widget.TextView) player.findViewById(R.id.music_album_name)).getText().toString());
        assertEquals(2, cn.mellelio.mediaplayer.audio.PlaylistState.playlist.size());
    }

    @Test
    public void theMusicListShowsTheSongsAndFiltersFavourites() throws Exception {
        AppRunner.mediaFile("XPlayer/audio/Fav.mp3", 10);
        AppRunner.mediaFile("Music/Other.mp3", 10);
        android.content.ContentValues favourite = new android.content.ContentValues();
        favourite.put("title", "Fav");
        favourite.put("file_ext", "mp3");
        favourite.put("favorite", 1);
        // The favourite row holds only the title Fav, extension mp3 and favorite 1. After
        // filtering, the single song left must be the file named Fav.mp3.
        cn.bralaro.core.provider.ProgressQueue.getInstance().insert(favourite);
        start(0);
        PlayAudioFragment songs = (PlayAudioFragment) play.pagerAdapter.getFragment(0);
        assertTrue(AppRunner.waitFor(() -> songs.adapter != null && listed(songs).size() == 2, 5000));

        // collect_cb toggles the favourites filter; the 300 ms idle lets the list refresh before
        // it is read.
        main.findViewById(R.id.collect_cb).performClick();
        AppRunner.idle(300);
        assertEquals(1, listed(songs).size());
        cn.mellelio.ui.model.AudioAlbumItem fav = listed(songs).get(0);
        assertTrue(fav.hidden);
        assertTrue(fav.getTitle().endsWith("/XPlayer/audio/Fav.mp3"));
        // a tap on a row on its way out, which has no position any more, does nothing
        android.widget.FrameLayout row = new android.widget.FrameLayout(main);
        // A view holder is made for view type 1000001 and put in a parent, but it is never bound
        // to the RecyclerView, so it has no adapter position. Its click must not throw, and its
        // long click must report not handled.
        androidx.recyclerview.widget.RecyclerView.ViewHolder leaving = songs.adapter.onCreateViewHolder(row, 1000001);
        row.addView(leaving.itemView);
        leaving.itemView.performClick();
        assertFalse(leaving.itemView.performLongClick());

        // A tap on the favourite opens the music player with that song's full path in the path
        // extra.
        songs.onItemClick(null, null, fav, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.mellelio.ui.MusicPlayerActivity", open.getComponent().getClassName());
        assertEquals(fav.getTitle(), open.getStringExtra("path"));
    }
}
