package com.renbera.slidemenu;

import android.support.v4.app.FragmentActivity;

/**
 * Activity whose screen is set with setSlideRole instead of setContentView.
 */
public class BaseSlideMenuActivity extends FragmentActivity {

    /**
     * Puts the layout on screen as the activity's content.
     */
    public void setSlideRole(int layoutResID) {
        setContentView(layoutResID);
    }
}
