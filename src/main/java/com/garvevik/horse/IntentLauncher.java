package com.garvevik.horse;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the interstitial: the start runs before or after the ad, as the
 * interstitial helper's state says.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
