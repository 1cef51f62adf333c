package com.garvevik.horse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    // Cleared by Gallery47517_Content whenever a page is selected.
    Object d;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
