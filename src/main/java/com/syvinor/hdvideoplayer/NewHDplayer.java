/*
 * Plays the local file named by the "path" extra, such as one sent by a list row click, in an
 * EasyVideoPlayer, and pauses it whenever the activity pauses.
 */
package com.syvinor.hdvideoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

public class NewHDplayer extends AppCompatActivity {
    private EasyVideoPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hdplayer);
        player = findViewById(R.id.player);
        Bundle bundle = getIntent().getExtras();
        // Needs extras carrying "path", because a null path makes new File throw.
        String path = bundle.getString("path");
        String name = bundle.getString("name");
        player.setSource(Uri.fromFile(new File(path)));
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        player.pause();
    }

}
