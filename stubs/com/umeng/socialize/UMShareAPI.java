package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK, which no registry here serves: only the members this app calls.
 */
public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** shares are handed off at once, so nothing is held to release */
    public void release() {
    }

    /** no share waits for an activity result */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
