/*
 * Launches the app in Robolectric over real files and prints the rows it shows. The "videos"
 * property holds comma-separated path:milliseconds:size entries. Each file is copied over the
 * empty one addVideo made with that metadata, then every row is printed.
 */
package com.syvinor.hdvideoplayer;

import java.io.File;
import java.nio.file.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's start command: Robolectric plays the device holding the given videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ScaledFrames.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        for (String video : System.getProperty("videos").split(",")) {
            // "clip.mp4:65000:1280x720" gives the path, the duration and the size.
            String[] v = video.split(":");
            Files.copy(Paths.get(v[0]), AppTest.addVideo(new File(v[0]).getName(), v[1], v[2])
                    .toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        for (String row : AppTest.rows(AppTest.launch())) {
            System.out.println(row);
        }
    }
}
