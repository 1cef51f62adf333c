/*
 * Stand-in for an ad network's banner view: no ad network is built into this app here. It shows a
 * plain grey bar with the word "Advertisement" where a banner would be.
 */
package com.garvevik.horse.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class PlaceholderBannerView extends TextView {

    public PlaceholderBannerView(Context context, AdPlacements placement) {
        super(context);
        setText("Advertisement");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
