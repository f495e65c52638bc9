package cn.mellelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        video = AppRunner.mediaFile("Movies/clip.mp4", 100);
        AppRunner.videoTracks(video, "video/avc", "audio/mp4a-latm");
    }

    private ActivityController<VideoPlayerActivity> open() {
        Intent intent = new Intent(AppRunner.app(), VideoPlayerActivity.class).putExtra("path", video.getAbsolutePath());
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        AppRunner.idle(300);
        return c;
    }

    @Test
    public void aVideoPlaysToItsEnd() throws Exception {
        VideoPlayerActivity a = open().get();
        assertTrue(a.videoView.isPlaying());
        assertEquals("clip.mp4", a.toolbar.getTitle().toString());
        AppRunner.idle(61000);
        assertTrue(a.isFinishing());
    }
}
