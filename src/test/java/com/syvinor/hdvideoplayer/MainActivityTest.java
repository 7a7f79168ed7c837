package com.syvinor.hdvideoplayer;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import databases.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ScaledFrames.class)
public class MainActivityTest {
    /** Robolectric's retriever answers only the scaled-frame call without BitmapParams. */
    @Implements(MediaMetadataRetriever.class)
    public static class ScaledFrames extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, width, height);
        }
    }

    /** Puts a file in the app's Movies folder with the media facts a device would read from it. */
    static File addVideo(String name, String ms, String size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_MOVIES), name);
        file.createNewFile();
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, ms);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, size.split("x")[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, size.split("x")[1]);
        ShadowMediaMetadataRetriever.addScaledFrame(source, Long.parseLong(ms) * 500, 512, 384,
                Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** Starts the launcher activity as Android would and lets its load finish. */
    static MainActivity launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each row as the screen shows it: title, time, resolution and the HD marker if shown. */
    static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.ml_item_title) + " " + text(row, R.id.ml_item_time) + " "
                    + text(row, R.id.ml_item_resolution)
                    + (row.findViewById(R.id.item_more).getVisibility() == View.VISIBLE ? " HD" : ""));
        }
        return rows;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    @Test
    public void listsAndRemembersEachVideoWithMarkerOnHdAlone() throws IOException {
        addVideo("a.mp4", "65000", "1280x720");
        addVideo("b.mp4", "30000", "640x480");
        List<String> rows = rows(launch());
        Collections.sort(rows);
        assertEquals(Arrays.asList("a.mp4 1:05 1280x720 HD", "b.mp4 0:30 640x480"), rows);
        assertEquals(2, DatabaseUtils.queryNumEntries(
                new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "data_table", "video_name NOT NULL AND time_min NOT NULL AND res NOT NULL"
                        + " AND image_data NOT NULL"));
    }

    @Test
    public void emptyMoviesFolderShowsNoRows() {
        assertEquals(0, rows(launch()).size());
    }

    @Test
    public void tappingRowOpensPlayerWithPathAndName() throws IOException {
        File video = addVideo("a.mp4", "65000", "1280x720");
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHDplayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getPath(), intent.getStringExtra("path"));
        assertEquals("a.mp4", intent.getStringExtra("name"));
    }

    @Test
    public void upgradeEmptiesTable() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addEntry("a.mp4", null, "1:05", "1280x720HD");
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "data_table"));
    }
}
