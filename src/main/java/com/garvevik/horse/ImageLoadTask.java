/*
 * ImageCache.loadDrawable calls start on a cache miss and hands over itself, so the result can be
 * stored. Glide then calls onResourceReady with the decoded bitmap.
 */
package com.garvevik.horse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes one asset through Glide in the background, caches it, and shows it on the view while the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {

    private final ImageView imageView;
    private final String path;
    private ImageCache cache;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void start(ImageCache cache) {
        // Must be set before the load begins, because onResourceReady stores into it.
        this.cache = cache;
        Glide.with(imageView.getContext().getApplicationContext())
            .load(Uri.parse("file:///android_asset/" + path))
            .asBitmap()
            .into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        cache.put(path, drawable);
        // A recycled view whose tag now names another path, or was cleared after a cache hit,
        // keeps its picture. The drawable is still cached under this path either way.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
