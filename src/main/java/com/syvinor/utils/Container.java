/*
 * Public-field holder for one video's name, time, resolution, path and thumbnail.
 */
package com.syvinor.utils;

import android.graphics.Bitmap;

public class Container {
    public String name;
    public String time;
    public String res;
    public String path;
    public Bitmap bitmap;
}
