package com.garvevik.horse;

import android.content.Context;
import android.preference.PreferenceManager;

public final class AppSettings {

    private AppSettings() {
    }

    /** The stored content id, or -1 when none is stored. */
    public static int getContentId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("content_id", -1);
    }
}
