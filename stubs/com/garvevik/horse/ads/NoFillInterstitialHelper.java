/*
 * Stand-in for the app's interstitial helper of an ad network: no ad network is built into this app
 * here, so no interstitial ever loads and the pending action runs at once.
 */
package com.garvevik.horse.ads;

import android.app.Activity;

import com.garvevik.horse.InterstitialHelperBase;
import com.garvevik.horse.InterstitialState;

public class NoFillInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getState() {
        return InterstitialState.AFTER_CLOSE;
    }

    @Override
    protected boolean isInterstitialLoaded() {
        return false;
    }

    @Override
    protected boolean isInterstitialShowing() {
        return false;
    }

    @Override
    protected void resetState() {
    }

    @Override
    protected boolean canShowInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected boolean tryLoadInterstitial() {
        return false;
    }
}
