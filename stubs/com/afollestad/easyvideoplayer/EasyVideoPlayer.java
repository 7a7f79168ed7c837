// Stand-in for the EasyVideoPlayer library, which no registry here serves: a plain View with only
// the calls the app makes, playing its source through android.media.MediaPlayer.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class EasyVideoPlayer extends View {
    private final MediaPlayer player = new MediaPlayer();

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Uri source) {
        try {
            player.setDataSource(getContext(), source);
            player.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        player.start();
    }

    public void pause() {
        player.pause();
    }
}
