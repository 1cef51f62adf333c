/*
 * Base for interstitial ad helpers: a caller hands showInterstitial an action, and the subclass's
 * getState() decides whether it runs before the ad, right after the load attempt, after the ad
 * closes, or after close or failure. The action sits in one field and is cleared once run, so a
 * stored action runs at most once. AdLoader.onInterstitialFinished is called either from
 * showInterstitial or later from onAdClosed or onAdFailed. Static fields, shared by all helpers,
 * hold a paused audio item taken from audio playback broadcasts.
 */
package com.garvevik.horse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;
    static AudioItem pausedAudioItem;
    static boolean awaitingAudioResume;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean interstitialEnabled = true;

    /**
     * On a Paused playback state, stores the item from the intent only while awaitingAudioResume
     * is set, then lowers the flag, so only the first pause after it is raised is kept.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String stateName = intent.getStringExtra("");
                    switch (AudioPlayback.PlaybackState.valueOf(stateName)) {
                        case Paused: {
                            if (InterstitialHelperBase.awaitingAudioResume) {
                                InterstitialHelperBase.pausedAudioItem = intent.getParcelableExtra("");
                                InterstitialHelperBase.awaitingAudioResume = false;
                            }
                            return;
                        }
                            
                    }
                }
            }
        }

    }

    /**
     * Clearing after running makes a second call do nothing until a new action is stored.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract int getState();
    public String getDefaultMessage() {
        return "developer_forgot_about_this_one";
    }
    protected abstract boolean isInterstitialLoaded();
    protected abstract boolean isInterstitialShowing();
    protected abstract void resetState();
    // Stores the action and tries to load the interstitial; depending on getState() and the
    // result of tryLoadInterstitial(), the action is run right away
    public final boolean showInterstitial(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        // In the before-show state the action runs and the finish notice is sent before any load
        // attempt.
        if (getState() == InterstitialState.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        boolean tryLoaded = tryLoadInterstitial();
        // Returns early, leaving the action for onAdClosed or onAdFailed, only when a load started
        // and the state is not after-request; otherwise the action runs now.
        if (tryLoaded && getState() != InterstitialState.AFTER_REQUEST) {
            return tryLoaded;
        }
        runPendingAction();
        AdLoader.onInterstitialFinished();
        return tryLoaded;
    }

    
    protected final void onAdClosed() {
        // The action runs on close only in the two close states; the finish notice is sent in
        // every state.
        if (getState() == InterstitialState.AFTER_CLOSE || getState() == InterstitialState.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        // On failure the action runs only in the close-or-failure state.
        if (getState() == InterstitialState.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected abstract boolean canShowInterstitial(Activity activity);

    protected abstract boolean tryLoadInterstitial();
}
