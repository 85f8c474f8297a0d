/*
 * Checks the start path: the splash screen, after two seconds of main-looper time, starts the home
 * screen and finishes itself. A home screen built from that intent then shows its title and both
 * of today's exercise names.
 */
package com.example.neckup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomepageAfterTwoSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the paused main looper's clock by 2000 ms, running the delayed start without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home screen is built from the splash's own intent, so any extras it set carry over.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, next).setup().get();
        // Runs work posted during setup, so the exercise names are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", home.getActionBar().getTitle());
        TextView name0 = (TextView) home.findViewById(R.id.tv_exername0);
        TextView name1 = (TextView) home.findViewById(R.id.tv_exername1);
        assertTrue(name0.getText().length() > 0);
        assertTrue(name1.getText().length() > 0);
    }
}
