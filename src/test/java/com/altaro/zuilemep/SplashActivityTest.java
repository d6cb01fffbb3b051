package com.altaro.zuilemep;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstLaunchShowsGuideWhoseButtonOpensLogin() {
        SplashActivity splash = open(SplashActivity.class, intent(SplashActivity.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashgo_into).getVisibility());
        click(splash, R.id.splashgo_into);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainWithTokenElseLogin() throws Exception {
        app().getSharedPreferences("mShare", 0).edit().putString("isFirst", "1").commit();
        SplashActivity noToken = open(SplashActivity.class, intent(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(noToken).getNextStartedActivity().getComponent().getClassName());

        login();
        SplashActivity withToken = open(SplashActivity.class, intent(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), shadowOf(withToken).getNextStartedActivity().getComponent().getClassName());
    }
}
