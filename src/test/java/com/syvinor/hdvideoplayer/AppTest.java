/*
 * Robolectric tests that drive the app through real screens. addVideo makes an empty file in the
 * Movies folder and registers shadow metadata and a frame for its path. launch runs the activity
 * with AsyncTasks executed inline and drains the main looper. rows renders each adapter row back
 * into text. Videos must be added before launch, since the load task reads the folder during
 * setup. The tests check listing with the HD marker, stored entries, an empty folder, upgrade,
 * opening the player and the thumbnail task.
 */
package com.syvinor.hdvideoplayer;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.util.*;

import databases.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ScaledFrames.class)
public class AppTest {
    /** Robolectric's retriever answers only the scaled-frame call without BitmapParams. */
    @Implements(MediaMetadataRetriever.class)
    public static class ScaledFrames extends ShadowMediaMetadataRetriever {
        /**
         * Dropping the params lets thumbnail requests that pass BitmapParams find the frames
         * registered in addVideo.
         */
        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, width, height);
        }
    }

    /** Puts a file in the app's Movies folder with the media facts a device would read from it. */
    static File addVideo(String name, String ms, String size) throws IOException {
        // The same folder MainActivity scans, so the file is picked up on the next launch.
        File file = new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_MOVIES), name);
        // Left empty; the shadow retriever answers metadata by path, not from file contents.
        file.createNewFile();
        DataSource source = DataSource.toDataSource(file.getPath());
        addMetadata(source, METADATA_KEY_DURATION, ms);
        // "1280x720" splits into "1280" for width and "720" for height.
        addMetadata(source, METADATA_KEY_VIDEO_WIDTH, size.split("x")[0]);
        addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, size.split("x")[1]);
        // The frame is registered at half the duration in microseconds: 65000 ms gives 32,500,000
        // µs, at 512 by 384 pixels.
        addScaledFrame(source, Long.parseLong(ms) * 500, 512, 384,
                Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** Starts the launcher activity as Android would and lets its load finish. */
    static MainActivity launch() {
        // AsyncTasks now run on the calling thread, so the folder load finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers the progress updates the task queued, which is when rows reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each row as the screen shows it: title, time, resolution and the HD marker if shown. */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.ml_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ml_item_time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ml_item_resolution)).getText()
                    + (row.findViewById(R.id.item_more).getVisibility() == View.VISIBLE
                            ? " HD" : ""));
        }
        return rows;
    }

    @Test
    public void listsAndRemembersEachVideoWithMarkerOnHdAlone() throws IOException {
        addVideo("a.mp4", "65000", "1280x720");
        addVideo("b.mp4", "30000", "640x480");
        List<String> rows = rows(launch());
        // Sorted because the order of files from the folder is not fixed.
        Collections.sort(rows);
        assertEquals(Arrays.asList("a.mp4 1:05 1280x720 HD", "b.mp4 0:30 640x480"), rows);
        // In SQLite, || yields NULL if any part is NULL, so this counts rows with name, time,
        // resolution and image bytes all set: two, one per video.
        assertEquals(2, DatabaseUtils.queryNumEntries(
                new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "data_table", "video_name||time_min||res NOT NULL AND image_data NOT NULL"));
    }

    @Test
    public void emptyMoviesFolderShowsNoRows() {
        // No addVideo call, so the folder holds nothing and the list stays empty.
        assertEquals(0, rows(launch()).size());
    }

    @Test
    public void upgradeEmptiesTable() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addEntry("a.mp4", null, "1:05", "1280x720HD");
        // Moving the schema from version 1 to 2 must leave the earlier entry gone.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "data_table"));
    }

    @Test
    public void tappingRowOpensPlayerThatPlaysUntilLeavingForeground() throws IOException {
        File video = addVideo("a.mp4", "65000", "1280x720");
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list);
        // Clicking the first row should start the player activity for that file.
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHDplayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("a.mp4", intent.getStringExtra("name"));
        DataSource source = DataSource.toDataSource(activity, Uri.fromFile(video));
        // Gives the file's Uri a 65000 ms duration so the player's MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Captures each MediaPlayer created, so the test can check the one the player activity
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<NewHDplayer> player =
                Robolectric.buildActivity(NewHDplayer.class, intent).setup();
        assertTrue(players.get(0).isPlaying());
        // Pausing the activity takes it out of the foreground, which must stop playback.
        player.pause();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void thumbnailTaskSetsFrameAndIgnoresNone() throws Exception {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ListView list = launch().findViewById(R.id.list);
        CustomView adapter = (CustomView) list.getAdapter();
        // get waits for the background part; a path with no registered video must leave the image
        // without a drawable.
        adapter.new SetThumbnailsTask(image).execute("none.mp4").get();
        // Runs whatever the task posted to the main looper before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(image.getDrawable());
        String path = addVideo("a.mp4", "65000", "1280x720").getPath();
        adapter.new SetThumbnailsTask(image).execute(path).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(image.getDrawable());
    }
}
