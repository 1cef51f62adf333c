package com.garvevik.horse;

/**
 * When an interstitial helper runs its action: before the ad is shown, once the ad is requested,
 * after it is closed, or after it is closed or has failed.
 */
public final class InterstitialState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int AFTER_CLOSE = 2;
    public static final int AFTER_CLOSE_OR_FAILURE = 3;

    private InterstitialState() {
    }
}
