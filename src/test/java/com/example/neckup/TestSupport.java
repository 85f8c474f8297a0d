package com.example.neckup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.adapter.HealthAssessAdapter;
import com.example.neckup.fragment.HomepageFragment;
import com.example.neckup.fragment.NavigationDrawerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** What the tests share: the app's static state reset, its preferences, dates, the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Statics outlive a test in Robolectric's sandbox; a new app process starts with these. */
    public static void resetStatics() {
        HomepageFragment.notClickedExec = true;
        Arrays.fill(HomepageFragment.isExecClicked, false);
        HomepageActivity.judgeFrom = 0;
        HealthAssessAdapter.state.clear();
    }

    public static SharedPreferences prefs() {
        // Must be the file the app writes. Any other name reads an empty file and every check sees
        // defaults.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NECKUP_DB", Context.MODE_PRIVATE);
    }

    public static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // A negative count gives a later date. add rolls over month and year ends.
        c.add(Calendar.DATE, -days);
        return c;
    }

    /** Stores a date under keys PREFIX_day, PREFIX_month (0-based) and PREFIX_year. */
    public static void putDate(String prefix, int daysAgo) {
        Calendar c = daysAgo(daysAgo);
        // Calendar.MONTH is 0-based and is stored that way.
        prefs().edit().putInt(prefix + "day", c.get(Calendar.DATE))
                .putInt(prefix + "month", c.get(Calendar.MONTH))
                .putInt(prefix + "year", c.get(Calendar.YEAR)).commit();
    }

    /**
     * Returns only the activity. Tests that drive lifecycle steps keep their own controller.
     */
    public static HomepageActivity openHome() {
        HomepageActivity a = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        idle();
        return a;
    }

    /** Swipes the drawer open from the left edge, taps entry POSITION and lets the drawer close. */
    public static void pick(HomepageActivity a, int position) {
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        long t = SystemClock.uptimeMillis();
        // The touch goes down 2 px from the left edge so the drawer takes it as an edge drag. It
        // then moves 20 px per 10 ms to x = 200.
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        for (int x = 20; x <= 200; x += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 200, 0));
        frames(drawer);
        ListView list = ((NavigationDrawerFragment) a.getFragmentManager().findFragmentById(R.id.navigation_drawer)).mDrawerListView;
        // The entry has to be laid out as a child of the list, or getChildAt returns null.
        list.performItemClick(list.getChildAt(position), position, position);
        frames(drawer);
    }

    /** Robolectric draws no frames: runs a view's slide as drawing would, for one second. */
    public static void frames(View sliding) {
        // 20 steps of 50 ms make one second. computeScroll moves the view to where its scroller is
        // at that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sliding.computeScroll();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
