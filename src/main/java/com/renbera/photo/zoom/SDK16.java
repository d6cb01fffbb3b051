/*
 * Schedules a Runnable for a View's next animation frame using the API 16 method.
 */
package com.renbera.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View target, Runnable runnable) {
        target.postOnAnimation(runnable);
    }
}
