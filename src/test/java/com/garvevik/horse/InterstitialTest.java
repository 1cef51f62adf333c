/*
 * Checks when InterstitialHelperBase runs the action handed to showInterstitial, using a scripted
 * subclass whose state and load result each test sets, and how a paused-playback broadcast treats
 * the static audio fields. The scripted helper records, in order, each load attempt and each run
 * of the action, so every assertion compares the exact sequence. The setup runs before each test
 * and opens a photo once from the grid.
 */
package com.garvevik.horse;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class InterstitialTest extends AppTestBase {

    /** A helper whose ad network answers as the test says. */
    private static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * Records "load" for each call to tryLoadInterstitial and "action" for each run of the
         * pending action, in call order, so assertions check ordering as well as counts.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Returned by getState; each test sets it to choose when the pending action runs.
         */
        int state;
        /**
         * Serves both as the load result and as the loaded flag, so a successful load also reports
         * the ad as loaded.
         */
        boolean loads;

        @Override protected int getState() { return state; }
        @Override protected boolean isInterstitialLoaded() { return loads; }
        @Override protected boolean isInterstitialShowing() { return false; }
        @Override protected void resetState() { }
        @Override protected boolean canShowInterstitial(android.app.Activity activity) { return true; }
        @Override protected boolean tryLoadInterstitial() {
            events.add("load");
            return loads;
        }

        /**
         * The action only records itself, so running it twice would show up as two "action"
         * entries.
         */
        void show() {
            showInterstitial(() -> events.add("action"));
        }
    }

    @Before
    public void openThePagerOnce() throws Exception {
        // The app makes its interstitial helper the first time a photo is opened.
        Gallery47517 grid = startGrid().get();
        grid.openDetail(0);
    }

    @Test
    public void actionRunsBeforeTheAdOrOnceRequestedOrWhenNoAdLoads() {
        ScriptedHelper helper = new ScriptedHelper();
        helper.loads = true;
        helper.state = InterstitialState.BEFORE_SHOW;
        helper.show();
        // In BEFORE_SHOW the action runs before the load is even tried.
        assertEquals(List.of("action", "load"), helper.events);

        helper.events.clear();
        helper.state = InterstitialState.AFTER_REQUEST;
        helper.show();
        // In AFTER_REQUEST the load is tried first and the action follows straight away, even
        // though an ad is loaded.
        assertEquals(List.of("load", "action"), helper.events);

        helper.events.clear();
        helper.loads = false;
        helper.state = InterstitialState.AFTER_CLOSE;
        helper.show();
        // In AFTER_CLOSE with no ad loading, the action does not wait for a close that will never
        // come; it runs right after the failed load.
        assertEquals(List.of("load", "action"), helper.events);
    }

    @Test
    public void loadedAdKeepsTheActionForItsCloseOrFailureByState() {
        ScriptedHelper helper = new ScriptedHelper();
        helper.loads = true;
        helper.state = InterstitialState.AFTER_CLOSE;
        helper.show();
        helper.onAdFailed();
        // In AFTER_CLOSE a failure callback leaves the action pending.
        assertEquals(List.of("load"), helper.events);
        helper.onAdClosed();
        helper.onAdClosed();
        // The first close runs the action; the second close adds nothing, so the action is used up
        // after one run.
        assertEquals(List.of("load", "action"), helper.events);

        helper.events.clear();
        helper.state = InterstitialState.AFTER_CLOSE_OR_FAILURE;
        helper.show();
        helper.onAdFailed();
        // With loads still true, AFTER_CLOSE_OR_FAILURE lets the failure callback run the pending
        // action.
        assertEquals(List.of("load", "action"), helper.events);
    }

    @Test
    public void pausedAudioReportIsKeptOnlyWhileAwaitingResume() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());
        InterstitialHelperBase.pausedAudioItem = new AudioItem();
        InterstitialHelperBase.awaitingAudioResume = true;

        broadcasts.sendBroadcastSync(paused);
        // The item and the state share the one extra name the code gives, so no item comes with it.
        assertNull(InterstitialHelperBase.pausedAudioItem);
        // The first broadcast arrives while a resume is awaited, so both the item and the flag are
        // cleared.
        assertFalse(InterstitialHelperBase.awaitingAudioResume);

        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pausedAudioItem = kept;
        broadcasts.sendBroadcastSync(paused);
        // The flag is now false, so the same broadcast leaves the newly stored item in place.
        assertSame(kept, InterstitialHelperBase.pausedAudioItem);
    }
}
