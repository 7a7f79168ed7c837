/*
 * Backs a video list with five parallel lists, all read at the same row position. getView builds
 * each row from those lists and shows an HD badge when the resolution text contains "HD". Tapping
 * a row starts NewHDplayer with that row's path and name. addItem grows all five lists together,
 * while setThumbs grows only the thumbnails. SetThumbnailsTask decodes a video thumbnail off the
 * main thread.
 */
package com.syvinor.hdvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomView extends BaseAdapter {
    /**
     * Index i in each list describes the same video, and getView reads every list at the position,
     * so each list needs at least getCount() entries.
     */
    ArrayList<String> names, time, resolution, path;
    Context context;
    ArrayList<Bitmap> thumbs;
    /**
     * Static, so all instances share it, and each constructor replaces it; getView relies on a
     * constructor having run first.
     */
    private static LayoutInflater inflater = null;

    public CustomView(Context context, ArrayList<String> names, ArrayList<Bitmap> thumbs,
                      ArrayList<String> time, ArrayList<String> resolution, ArrayList<String> path) {
        this.context = context;
        this.names = names;
        this.thumbs = thumbs;
        this.time = time;
        this.resolution = resolution;
        this.path = path;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to all five lists in one step so the indexes stay aligned, then asks the attached
     * list to redraw.
     */
    public void addItem(String name, String time, String res, String path, Bitmap thumb) {
        this.names.add(name);
        this.thumbs.add(thumb);
        this.time.add(time);
        this.resolution.add(res);
        this.path.add(path);
        this.notifyDataSetChanged();
    }

    /**
     * Grows only the thumbnail list, so thumbs and names can differ in length.
     */
    public void setThumbs(Bitmap thumb) {
        this.thumbs.add(thumb);
        this.notifyDataSetChanged();
    }

    public class Holder {
        TextView name, time, res;
        ImageView img, hdimg;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone.
        return this.names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not the video data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the holder only
        // groups this row's views.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.video_card, null);
        holder.img = rowView.findViewById(R.id.ml_item_thumbnail);
        holder.name = rowView.findViewById(R.id.ml_item_title);
        holder.time = rowView.findViewById(R.id.ml_item_time);
        holder.res = rowView.findViewById(R.id.ml_item_resolution);
        holder.hdimg = rowView.findViewById(R.id.item_more);
        holder.name.setText(names.get(position));
        holder.time.setText(time.get(position));
        holder.img.setImageBitmap(thumbs.get(position));
        // Example: "1280x720HD" shows the badge and the text "1280x720", while "640x480" leaves
        // the badge at its layout default.
        if (resolution.get(position).contains("HD")) {
            holder.hdimg.setVisibility(View.VISIBLE);
            holder.res.setText(resolution.get(position).replaceAll("HD", ""));
        } else {
            holder.res.setText(resolution.get(position));
        }

        // The final position is captured, so the click opens the video on this row.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewHDplayer.class);
                intent.putExtra("path",path.get(position));
                intent.putExtra("name",names.get(position));
                context.startActivity(intent);
            }
        });

        return rowView;
    }


    /**
     * Takes the video file path as the first execute argument and decodes a mini-kind thumbnail in
     * the background.
     */
    public class SetThumbnailsTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly, so a pending task does not keep the row view alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public SetThumbnailsTask(ImageView img) {
            imageViewReference = new WeakReference<ImageView>(img);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return ThumbnailUtils.createVideoThumbnail(params[0],
                    MediaStore.Images.Thumbnails.MINI_KIND);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is applied only if the view still exists and decoding returned a bitmap;
            // createVideoThumbnail gives null when it cannot decode the file.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }
}
