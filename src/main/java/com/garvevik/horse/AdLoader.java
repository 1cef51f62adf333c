package com.garvevik.horse;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import com.garvevik.horse.ads.AdPlacements;
import com.garvevik.horse.ads.NoFillInterstitialHelper;
import com.garvevik.horse.ads.PlaceholderBannerView;

import java.lang.ref.WeakReference;

/**
 * Puts banners into the screens' ad layouts and runs the app's interstitial.
 */
public final class AdLoader {

    private static InterstitialHelperBase interstitialHelper;
    private static WeakReference<Activity> interstitialActivity;

    private AdLoader() {
    }

    /** Puts a banner for the placement into the layout, in place of any earlier one. */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdPlacements placement) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(new PlaceholderBannerView(activity, placement));
        }
    }

    private static InterstitialHelperBase getInterstitialHelper(Context context) {
        if (interstitialHelper == null) {
            InterstitialHelperBase.appContext = context.getApplicationContext();
            InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            // The receiver tests for the same action.
            InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
            interstitialHelper = new NoFillInterstitialHelper();
        }
        return interstitialHelper;
    }

    /** Runs the action around the app's interstitial, shown over the activity. */
    static boolean showInterstitial(Activity activity, Runnable action) {
        interstitialActivity = new WeakReference<Activity>(activity);
        return getInterstitialHelper(activity).showInterstitial(action);
    }

    /** Readies the helper for the next ad and lets the activity that showed it load its banner again. */
    public static void onInterstitialFinished() {
        interstitialHelper.resetState();
        Activity activity = interstitialActivity == null ? null : interstitialActivity.get();
        if (activity instanceof AndromoActivity) {
            ((AndromoActivity) activity).onDelayedAdLoad();
        }
    }
}
