package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK, which no registry here serves: only the members this app calls.
 */
public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
