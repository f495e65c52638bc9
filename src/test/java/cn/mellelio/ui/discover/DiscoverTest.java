/*
 * Robolectric tests cover the discover area: its web tabs, the download queue kept by the
 * DiscoverProgressManager singleton, and the bridges through which pages ask for downloads and
 * playback. Each case starts with the network on, an empty queue, and a HostWebServer serving
 * files written into the served cache folder, so downloads run over real HTTP against known bytes.
 * Items reach the queue either through a page bridge or directly through addTasks. The tests then
 * wait with AppRunner.waitFor for the finished file, the item's status, or the web view's last
 * loaded URL. tearDown stops the server after every case.
 */
package cn.mellelio.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.mellelio.AppRunner;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.jsbridge.JsCallDispatcher;
import cn.mellelio.ui.MainActivity;
import cn.mellelio.ui.MusicDownloadActivity;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.DiscoverFetcher;
import cn.mellelio.data.ParamsObj;

import in.xplayer.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import standin.HostWebServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Tests set the server's rangesSupported, rangesHonoured and favorites fields and read back
     * lastRange and lastForm.
     */
    private HostWebServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        AppRunner.network(true);
        // The manager is a singleton, so without this call items left by an earlier test would
        // still be in its list.
        DiscoverProgressManager.getInstance().clearAll();
        served = new File(AppRunner.app().getCacheDir(), "served");
        served.mkdirs();
        // The server serves whatever files are placed in served.
        server = new HostWebServer(served);
        // the host's part: the storage has room
        ShadowStatFs.registerStats(AppPreferences.getSavePosition(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Byte i holds i*7 truncated to a byte, a pattern that repeats every 256 bytes. A resume
        // offset of 10000, which is not a multiple of 256, would therefore show up as a mismatch
        // if the bytes were joined wrongly.
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(new File(served, name))) {
            out.write(data);
        }
        return data;
    }

    private static DiscoverFragment discover(FragmentActivity main) {
        // Returns the DiscoverFragment tab of the given activity.
        return AppRunner.tab(main, DiscoverFragment.class);
    }

    private static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles 500 ms before returning, so the tabs exist when tests reach pagerAdapter.
        AppRunner.idle(500);
        return a;
    }

    /** A frame's layout: the list takes in the changes the download posted, as a screen would. */
    private static void settle(RecyclerView list) {
        // Measures the list at its current size and then lays it out, so rows that are waiting for
        // a pass are rebound.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static DiscoverAudioItem item(String note) {
        for (DiscoverAudioItem i : DiscoverProgressManager.getInstance().getItems()) {
            // Matches on note, which the tests set to the item's name or id; null means the item
            // has left the queue.
            if (note.equals(i.note)) return i;
        }
        return null;
    }

    @Test
    public void theYoutubePageLoadsWhenFirstShownAndRetriesAfterNoNetwork() throws Exception {
        // The network is switched off before the tab first appears.
        AppRunner.network(false);
        DiscoverFragment discover = discover(main());
        DiscoverYoutubeFragment youtube = (DiscoverYoutubeFragment) discover.pagerAdapter.getFragment(0);
        // The no-network layout shows, and the web view has not loaded any URL.
        assertTrue(AppRunner.waitFor(() -> youtube.un_available_layout.getVisibility() == View.VISIBLE, 3000));
        assertNull(shadowOf(youtube.video_web_view).getLastLoadedUrl());

        AppRunner.network(true);
        // With the network back, tapping the layout loads the mobile YouTube URL with a random
        // query parameter and hides the layout.
        youtube.un_available_layout.performClick();
        assertTrue(shadowOf(youtube.video_web_view).getLastLoadedUrl().startsWith("https://m.youtube.com?random="));
        assertEquals(View.GONE, youtube.un_available_layout.getVisibility());
    }

    @Test
    public void aFacebookVideoIsQueuedAndDownloadedUnderTheVideoFolder() throws Exception {
        byte[] data = serve("clip.mp4", 50000);
        FacebookDiscoverFragment facebook = (FacebookDiscoverFragment) discover(main()).pagerAdapter.getFragment(1);
        // a site that a Facebook page links to gets no answer from the bridge
        DiscoverFacebookWebClient client = new DiscoverFacebookWebClient(facebook);
        // The client is told a non-Facebook page has started, so the following download request is
        // ignored and v41 never enters the queue.
        client.onPageStarted(facebook.webView, "https://elsewhere.example/", null);
        // The JSON carries src and id. The id becomes both the item's note and the file name
        // v42.mp4 in the video folder.
        facebook.facebookDownloadVideo("{\"src\":\"" + server.url("clip.mp4") + "\",\"id\":\"v41\"}");
        assertNull(item("v41"));

        client.onPageStarted(facebook.webView, "https://m.facebook.com/watch/", null);
        facebook.facebookDownloadVideo("{\"src\":\"" + server.url("clip.mp4") + "\",\"id\":\"v42\"}");
        File done = new File(StoragePaths.getInstance().getFilePath("video", "v42.mp4"));
        // Waits up to 10 s for the finished file, then compares it byte for byte with what was
        // served.
        assertTrue(AppRunner.waitFor(done::exists, 10000));
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(done.toPath())));

        // the same video again: already downloaded
        facebook.facebookDownloadVideo("{\"src\":\"" + server.url("clip.mp4") + "\",\"id\":\"v42\"}");
        AppRunner.idle(100);
        // A second request for an id that is already saved is not queued; a toast with
        // discover_video_has_cached is shown instead.
        assertNull(item("v42"));
        // The toast uses a custom view, so its text is read from toast_text.
        TextView toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(AppRunner.app().getString(R.string.discover_video_has_cached), toast.getText().toString());
    }

    @Test
    public void theHotPagesBridgeDownloadsReportsSuccessAndPlaysTheFile() throws Exception {
        serve("hot.mp4", 30000);
        // The controller is kept so the activity can be destroyed at the end of the test.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.idle(500);
        HotVideoFragment hot = (HotVideoFragment) discover(c.get()).pagerAdapter.getFragment(2);
        // the page's code goes back to it as it was sent, an apostrophe included
        new JsCallDispatcher().handleRequest(hot.webView, "scxender://SCJSBridge/downloadVideo?{\"code\":\"Ann's c1\",\"url\":\""
                + server.url("hot.mp4") + "\",\"name\":\"hot\",\"size\":1}");
        // The bridge answers by loading a javascript: URL that fires videoDownSucc. String.valueOf
        // avoids a null before the first load happens.
        assertTrue(AppRunner.waitFor(() -> String.valueOf(shadowOf(hot.webView).getLastLoadedUrl())
                .startsWith("javascript:Cambridge.fireEvent('videoDownSucc'"), 10000));
        // The request's code comes back verbatim as the last argument, with its apostrophe intact.
        assertTrue(shadowOf(hot.webView).getLastLoadedUrl().endsWith(",\"Ann's c1\");"));

        // playVideo names the file by htattname, and the started player receives its path in the
        // video folder.
        new JsCallDispatcher().handleRequest(hot.webView, "scxender://SCJSBridge/playVideo?{\"code\":\"c2\",\"htattname\":\"hot.mp4\"}");
        Intent play = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("cn.mellelio.ui.VideoPlayerActivity", play.getComponent().getClassName());
        assertTrue(play.getStringExtra("path").endsWith("/video/hot.mp4"));

        // An unknown file name produces videoDownError instead of starting a player.
        new JsCallDispatcher().handleRequest(hot.webView, "scxender://SCJSBridge/playVideo?{\"code\":\"c3\",\"htattname\":\"none.mp4\"}");
        assertTrue(AppRunner.waitFor(() -> shadowOf(hot.webView).getLastLoadedUrl().startsWith("javascript:Cambridge.fireEvent('videoDownError'"), 2000));

        // leaving while the page still loads ends its timer
        new HotVideoWebViewClient(hot).onPageStarted(hot.webView, "https://video.site.example/", null);
        // Destroying the activity must leave the fragment's timer field null.
        c.pause().stop().destroy();
        assertNull(hot.timer);
    }

    /**
     * Queues an audio item with status 0 and the pending flag set, which the panel shows as paused
     * with a resume button.
     */
    private DiscoverAudioItem pausedDownload(String name) throws Exception {
        serve(name + ".mp3", 100000);
        DiscoverAudioItem item = new DiscoverAudioItem();
        item.subtitle = "audio";
        item.downloadUrl = server.url(name + ".mp3");
        item.name = name;
        item.fileExt = "mp3";
        item.note = name;
        item.setStatus(0);
        item.setPendingUpdate(true);
        DiscoverProgressManager.getInstance().addTasks(item);
        return item;
    }

    @Test
    public void theProgressPanelResumesAndCancels() throws Exception {
        MainActivity main = main();
        DiscoverFragment discover = discover(main);
        DiscoverAudioItem first = pausedDownload("first");
        DiscoverAudioItem second = pausedDownload("second");
        // The history prompt appears once the queue holds items.
        assertTrue(AppRunner.waitFor(() -> discover.historyPrompt.getVisibility() == View.VISIBLE, 3000));

        discover.historyPrompt.performClick();
        AppRunner.idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_container).getVisibility());
        RecyclerView list = main.findViewById(R.id.cache_progress_recycler);
        // The list shows two rows, one for each paused item.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 2, 3000));
        settle(list);
        // The first row belongs to first, and its button reads progress_resume because the item is
        // pending.
        Button resume = list.getChildAt(0).findViewById(R.id.pauseDownload);
        assertEquals(AppRunner.app().getString(R.string.progress_resume), resume.getText().toString());
        resume.performClick();
        // Resuming clears the pending flag at once; the download then saves first.mp3 in the audio
        // folder.
        assertFalse(first.isPendingUpdate());
        assertTrue(AppRunner.waitFor(() -> new File(StoragePaths.getInstance().getFilePath("audio", "first.mp3")).exists(), 10000));

        // When first finishes it leaves the list, so only second's row remains.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 1, 3000));
        settle(list);
        // Cancelling asks for confirmation. Confirming sets status -1, removes the item and
        // deletes its .download part file.
        list.getChildAt(0).findViewById(R.id.cancel_cache).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(300);
        assertEquals(-1, second.getStatus());
        assertNull(item("second"));
        assertFalse(new File(StoragePaths.getInstance().getFilePath("audio", "second.download")).exists());

        // Back hides the progress panel.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void aFeaturedTileOpensTheMusicDownloadPageWithItsSite() throws Exception {
        MainActivity main = main();
        DiscoverFeaturedFragment featured = (DiscoverFeaturedFragment) discover(main).pagerAdapter.getFragment(3);
        // Position 0 of the featured tiles starts MusicDownloadActivity with loadUrl and title
        // extras.
        featured.onItemClick(null, null, null, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicDownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.flvto.biz/", open.getStringExtra("loadUrl"));
        assertEquals("FLVTOMP3", open.getStringExtra("title"));

        // The same intent, with loadUrl pointed at the local server, shows that the page loads
        // exactly that URL and shows the title.
        open.putExtra("loadUrl", server.url("site.html"));
        MusicDownloadActivity page = Robolectric.buildActivity(MusicDownloadActivity.class, open).setup().get();
        assertEquals(server.url("site.html"), shadowOf((android.webkit.WebView) page.findViewById(R.id.top_video_webview)).getLastLoadedUrl());
        assertEquals("FLVTOMP3", ((TextView) page.findViewById(R.id.music_download_title)).getText().toString());
    }

    @Test
    public void theMusicDownloadPagesDownloadButtonQueuesTheSong() throws Exception {
        byte[] data = serve("song.mp3", 20000);
        Intent open = new Intent(AppRunner.app(), MusicDownloadActivity.class).putExtra("loadUrl", server.url("site.html"));
        MusicDownloadActivity page = Robolectric.buildActivity(MusicDownloadActivity.class, open).setup().get();
        // download takes JSON with url and name; the file is saved as the name plus .mp3 in the
        // audio folder, space included.
        page.download("{\"url\":\"" + server.url("song.mp3") + "\",\"name\":\"My Song\"}");
        File done = new File(StoragePaths.getInstance().getFilePath("audio", "My Song.mp3"));
        assertTrue(AppRunner.waitFor(done::exists, 10000));
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(done.toPath())));
    }

    @Test
    public void theFavouritesFetchStoresWhatTheServerHolds() throws Exception {
        // Adds one favourite record, in the JSON shape the fetch parses, to the server's list.
        server.favorites.add("{\"song\":\"Tune\",\"filename\":\"Tune.mp3\",\"album\":\"A\",\"singer\":\"S\",\"size\":123,\"pics\":\"p\",\"fileext\":\"mp3\"}");
        cn.mellelio.ui.SplashActivity splash = Robolectric.buildActivity(cn.mellelio.ui.SplashActivity.class).get();
        // The callback's constructor takes a SplashActivity and is reached by reflection, then
        // made accessible.
        java.lang.reflect.Constructor<?> c = Class.forName("cn.mellelio.ui.FavoriteListCallback").getDeclaredConstructor(cn.mellelio.ui.SplashActivity.class);
        c.setAccessible(true);
        ParamsObj params = new ParamsObj();
        params.setLast_cusor("9999999999999");
        DiscoverFetcher.fetch(AppRunner.app(), server.url("fav/getownfavlist"), params, (cn.mellelio.ui.workers.DataCallback) c.newInstance(splash));
        // The favourites map is keyed by AppConfig.favoriteKey on an audio path. An anonymous item
        // with the path that Tune.mp3 would have in the audio folder yields the expected key.
        String key = cn.mellelio.util.AppConfig.favoriteKey(new DiscoverAudioItem() {{
            path = StoragePaths.getInstance().getFilePath("audio", "Tune.mp3");
        }});
        assertTrue(AppRunner.waitFor(() -> AudioLoader.favorites.containsKey(key), 10000));
        // The request form must carry p_encid=1.0.0.
        assertTrue(server.lastForm.contains("p_encid=1.0.0"));
        // The record is also stored in the favorite table, with singer as artist and size as sent.
        try (android.database.Cursor row = cn.bralaro.core.provider.ProgressQueue.getInstance()
                .query("favorite", new String[]{"artist", "size"}, "title=?", new String[]{"Tune"}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("S", row.getString(0));
            assertEquals(123, row.getInt(1));
        }
    }

    /**
     * Queues a video item with extension bin and no pending flag, so it starts at once. The result
     * is name.bin (for example r.mp4.bin), with name.download as the part file.
     */
    private DiscoverAudioItem download(String name) {
        DiscoverAudioItem item = new DiscoverAudioItem();
        item.subtitle = "video";
        item.downloadUrl = server.url(name);
        item.name = name;
        item.fileExt = "bin";
        item.note = name;
        item.setStatus(0);
        DiscoverProgressManager.getInstance().addTasks(item);
        return item;
    }

    @Test
    public void aPartialFileIsResumedFromItsLength() throws Exception {
        byte[] data = serve("r.mp4", 30000);
        // A part file holding the first 10000 bytes, as a paused download would leave it.
        File partial = new File(StoragePaths.getInstance().getFilePath("video", "r.mp4.download"));
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(data, 0, 10000);
        }
        DiscoverAudioItem item = download("r.mp4");
        File done = new File(StoragePaths.getInstance().getFilePath("video", "r.mp4.bin"));
        assertTrue(AppRunner.waitFor(done::exists, 10000));
        // The request asked for bytes from 10000 onward, the joined file matches all 30000 bytes,
        // and the item ends with status 2.
        assertEquals("bytes=10000-", server.lastRange);
        assertTrue(Arrays.equals(data, java.nio.file.Files.readAllBytes(done.toPath())));
        assertEquals(2, item.getStatus());

        // a host that announces ranges but sends the whole file again: it replaces the part
        server.rangesHonoured = false;
        byte[] data2 = serve("s.mp4", 30000);
        assertTrue(Arrays.equals(data2, resumed("s.mp4", data2)));
    }

    /** A paused download left the first 10,000 bytes of name: the file its task then saves. */
    private byte[] resumed(String name, byte[] data) throws Exception {
        File partial = new File(StoragePaths.getInstance().getFilePath("video", name + ".download"));
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(data, 0, 10000);
        }
        // The item is not needed; the finished file is what gets checked.
        download(name);
        File done = new File(StoragePaths.getInstance().getFilePath("video", name + ".bin"));
        assertTrue(AppRunner.waitFor(done::exists, 10000));
        return java.nio.file.Files.readAllBytes(done.toPath());
    }

    @Test
    public void aServerWithoutRangesIsReadWholeAndAFullDiskRefused() throws Exception {
        // The server does not advertise range support at all.
        server.rangesSupported = false;
        byte[] data = serve("f.mp4", 30000);
        // a paused download left part of the file: the whole body replaces it
        assertTrue(Arrays.equals(data, resumed("f.mp4", data)));

        // StatFs now reports 100 blocks with none free or available.
        ShadowStatFs.registerStats(AppPreferences.getSavePosition(), 100, 0, 0);
        serve("g.mp4", 30000);
        DiscoverAudioItem item = download("g.mp4");
        // The full disk fails the item with status 3 and -201 in trackNumber, and no finished file
        // is left.
        assertTrue(AppRunner.waitFor(() -> item.getStatus() == 3, 10000));
        assertEquals(-201, item.trackNumber);
        assertFalse(new File(StoragePaths.getInstance().getFilePath("video", "g.mp4.bin")).exists());
    }

    @Test
    public void anHttpErrorFailsTheDownloadWithoutAFile() throws Exception {
        DiscoverAudioItem item = download("missing.mp4");
        // missing.mp4 was never served. The HTTP error gives status 3 and -203, writes no file,
        // and leaves the item in the queue.
        assertTrue(AppRunner.waitFor(() -> item.getStatus() == 3, 10000));
        assertEquals(-203, item.trackNumber);
        assertFalse(new File(StoragePaths.getInstance().getFilePath("video", "missing.mp4.bin")).exists());
        assertNotNull(item("missing.mp4"));

        // a page that passes no URL
        DiscoverAudioItem blank = new DiscoverAudioItem();
        blank.subtitle = "video";
        // An empty URL also fails with status 3, this time with -202 in trackNumber.
        blank.downloadUrl = "";
        blank.note = "blank";
        DiscoverProgressManager.getInstance().addTasks(blank);
        assertTrue(AppRunner.waitFor(() -> blank.getStatus() == 3, 10000));
        assertEquals(-202, blank.trackNumber);
    }
}
