package com.example.neckup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.adapter.HealthAssessAdapter;
import com.example.neckup.fragment.HomepageFragment;

import org.robolectric.RuntimeEnvironment;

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
        return RuntimeEnvironment.getApplication().getSharedPreferences("NECKUP_DB", Context.MODE_PRIVATE);
    }

    public static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /** Stores a date under keys PREFIX_day, PREFIX_month (0-based) and PREFIX_year. */
    public static void putDate(String prefix, int daysAgo) {
        Calendar c = daysAgo(daysAgo);
        prefs().edit().putInt(prefix + "day", c.get(Calendar.DATE))
                .putInt(prefix + "month", c.get(Calendar.MONTH))
                .putInt(prefix + "year", c.get(Calendar.YEAR)).commit();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
