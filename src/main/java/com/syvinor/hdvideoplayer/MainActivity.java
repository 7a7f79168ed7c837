/*
 * Lists the videos in the app's external Movies folder. onCreate puts an empty CustomView adapter
 * on the list and starts a background task on that folder. For each file, the task reads the
 * duration and frame size with MediaMetadataRetriever and makes a thumbnail. It stores name, PNG
 * bytes, time and resolution through DatabaseHelper, then publishes a Container that
 * onProgressUpdate adds to the adapter on the main thread. The adapter field is the state the two
 * share, so it is set before the task starts.
 */
package com.syvinor.hdvideoplayer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.syvinor.utils.Container;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import databases.DatabaseHelper;

public class MainActivity extends AppCompatActivity {
    private CustomView adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView list = findViewById(R.id.list);
        // Five empty lists to start with; rows are added one per file as the task publishes them.
        adapter = new CustomView(this, new ArrayList<String>(), new ArrayList<Bitmap>(),
                new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        list.setAdapter(adapter);
        // Runs after the adapter is attached, because onProgressUpdate writes into that adapter.
        new LoadVideosTask().execute(getExternalFilesDir(Environment.DIRECTORY_MOVIES));
    }

    /**
     * Reads each file of the Movies folder off the main thread, stores it and hands it on.
     */
    private class LoadVideosTask extends AsyncTask<File, Container, Void> {
        @Override
        protected Void doInBackground(File... dirs) {
            DatabaseHelper db = new DatabaseHelper(MainActivity.this);
            for (File file : dirs[0].listFiles()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getPath());
                // Duration metadata is in milliseconds and integer division drops the rest, so
                // "65000" gives 65 seconds.
                long seconds = Long.parseLong(retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                String height = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                Container c = new Container();
                c.name = file.getName();
                c.path = file.getPath();
                // Minutes and zero-padded seconds: 65 seconds gives "1:05", 30 gives "0:30".
                c.time = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
                // Width, "x" and height, plus "HD" when height is at least 720: 1280 by 720 gives
                // "1280x720HD", 640 by 480 gives "640x480".
                c.res = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        + "x" + height + (Integer.parseInt(height) >= 720 ? "HD" : "");
                c.bitmap = ThumbnailUtils.createVideoThumbnail(c.path,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                // Stays null when no thumbnail could be made, so the entry is stored without
                // picture bytes.
                byte[] image = null;
                if (c.bitmap != null) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
                    c.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    image = png.toByteArray();
                }
                db.addEntry(c.name, image, c.time, c.res);
                // Hands the Container to onProgressUpdate on the main thread, so the list grows
                // row by row while later files are still being read.
                publishProgress(c);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Container... c) {
            // The only place the adapter is changed, and it runs on the main thread.
            adapter.addItem(c[0].name, c[0].time, c[0].res, c[0].path, c[0].bitmap);
        }
    }
}
