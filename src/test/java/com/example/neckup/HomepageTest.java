/*
 * Robolectric tests that drive the home screen through real activity lifecycles and check what it
 * shows against the shared preferences file and the exercise rows the DAO returns. Each test seeds
 * preferences with exercise counts, today's pair of exercise ids, stored dates and per-slot sign
 * values, then opens HomepageActivity and reads view text, drawable resource ids or the next
 * started intent. The exercise-screen tests follow a tile tap into CervicalExecActivity and feed
 * its handler tick messages directly. They then check the tick count, the progress bar width, the
 * stored session count and the recorded date.
 */
package com.example.neckup;

import static com.example.neckup.TestSupport.idle;
import static com.example.neckup.TestSupport.prefs;
import static com.example.neckup.TestSupport.putDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neckup.activity.CervicalExecActivity;
import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.adapter.GifMovieView;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.Tb_cervical;
import com.example.neckup.fragment.HomepageFragment;
import com.example.neckup.fragment.Homepage0_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/** Today's exercises, the sign-in strip, the second page and the exercise screen. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
    /**
     * The seven slots of the sign-in strip, left to right; assertStrip gives slot i the date
     * todaySlot - i days ago, so array order is date order.
     */
    private static final int[] SIGN_IDS = {R.id.tv_sign0, R.id.tv_sign1, R.id.tv_sign2, R.id.tv_sign3,
            R.id.tv_sign4, R.id.tv_sign5, R.id.tv_sign6};

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /**
     * Controller of the most recently opened home activity, kept so a test can later pause,
     * resume, restart or destroy that same instance; each openHome call replaces it without
     * destroying the previous one.
     */
    private ActivityController<HomepageActivity> home;

    private HomepageActivity openHome() {
        // setup() runs create, start and resume, and idle() then runs work posted to the main
        // looper so the fragments have filled their views before any assertion reads them.
        home = Robolectric.buildActivity(HomepageActivity.class).setup();
        idle();
        return home.get();
    }

    private static String text(HomepageActivity a, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test rather than
        // comparing the wrong view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Tb_cervical row(int id) {
        // Tests compare the screen with whatever this lookup returns for the same id, so the
        // expected names and images come from the same rows the app reads.
        return new CervicalDao(null).show(id);
    }

    private static int drawableRes(ImageView view) {
        // Robolectric's shadow records the resource id a drawable was inflated from, which is
        // comparable with getIdentifier for the row's image name.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int signIcon(HomepageActivity a, int slot) {
        TextView sign = (TextView) a.findViewById(SIGN_IDS[slot]);
        // Compound drawables come in left, top, right, bottom order, so index 3 is the icon drawn
        // under the day number.
        return shadowOf(sign.getCompoundDrawables()[3]).getCreatedFromResId();
    }

    /** Taps a tile and starts the exercise screen with the intent the tap sent. */
    private ActivityController<CervicalExecActivity> tapTile(HomepageActivity a, int tileId) {
        a.findViewById(tileId).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(CervicalExecActivity.class.getName(), sent.getComponent().getClassName());
        // The exercise screen is built from the exact intent the tap sent, so extras such as
        // execId reach it as they would on a device.
        return Robolectric.buildActivity(CervicalExecActivity.class, sent).setup();
    }

    @Test
    public void todaysExercisesAreDrawnOnceShownAndOpened() {
        // Counts 10 to 15 make each count text unique: a tile showing one ending in 13 can only be
        // for id 3.
        for (int id = 0; id < 6; id++) {
            prefs().edit().putInt(HomepageFragment.EXERCISE_COUNT[id], 10 + id).commit();
        }
        HomepageActivity a = openHome();
        int first = prefs().getInt(Homepage0_Fragment.TODAY_EXEC[0], -1);
        int second = prefs().getInt(Homepage0_Fragment.TODAY_EXEC[1], -1);
        // A fresh start draws two distinct ids from 0 to 4 and stores them under TODAY_EXEC; id 5
        // is never drawn here.
        assertTrue(first >= 0 && first <= 4 && second >= 0 && second <= 4);
        assertNotEquals(first, second);
        assertEquals(row(first).getCervi_name(), text(a, R.id.tv_exername0));
        assertEquals(row(second).getCervi_name(), text(a, R.id.tv_exername1));
        assertEquals(a.getResources().getIdentifier(row(first).getCervi_img(), "drawable", a.getPackageName()),
                drawableRes((ImageView) a.findViewById(R.id.iv_thumbnail0)));
        // endsWith, because the count text carries a prefix before the number.
        assertTrue(text(a, R.id.tv_exercount0).endsWith(String.valueOf(10 + first)));
        assertTrue(text(a, R.id.tv_exercount1).endsWith(String.valueOf(10 + second)));

        // rlyt_exercise1 is the second tile, so its intent must carry the second stored id.
        ActivityController<CervicalExecActivity> exec = tapTile(a, R.id.rlyt_exercise1);
        assertEquals(second, exec.getIntent().getIntExtra("execId", -1));
        exec.destroy();

        // kept on the next start
        HomepageActivity again = openHome();
        assertEquals(row(first).getCervi_name(), text(again, R.id.tv_exername0));
        // a pair stored by an assessment replaces them
        prefs().edit().putInt(Homepage0_Fragment.TODAY_EXEC[0], 5).putInt(Homepage0_Fragment.TODAY_EXEC[1], 2).commit();
        HomepageActivity assessed = openHome();
        assertEquals(row(5).getCervi_name(), text(assessed, R.id.tv_exername0));
        assertEquals(row(2).getCervi_name(), text(assessed, R.id.tv_exername1));
    }

    /** Drags the pager up by most of its height. */
    private static void swipeUp(ViewPager pager) {
        // Example with a 400 px pager: down at y 390, moves at 370, 350 and so on down to 30, up
        // at 10.
        long t = SystemClock.uptimeMillis();
        int x = pager.getWidth() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, pager.getHeight() - 10, 0));
        for (int y = pager.getHeight() - 30; y > 10; y -= 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Advancing both the looper clock and the event time by 10 ms per step gives the moves
            // a real velocity, so the pager sees a fling rather than a jump.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        // Runs the pager's settling scroll, which would otherwise never finish without drawn
        // frames.
        TestSupport.frames(pager);
    }

    @Test
    public void secondPageShowsTheOtherFourAndOpensThem() {
        // Id 3's count is set to 7 so its tile on the second page can be picked out by its count
        // text.
        prefs().edit().putInt(HomepageFragment.EXERCISE_COUNT[3], 7).commit();
        prefs().edit().putInt(Homepage0_Fragment.TODAY_EXEC[0], 4).putInt(Homepage0_Fragment.TODAY_EXEC[1], 1).commit();
        HomepageActivity a = openHome();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        swipeUp(pager);
        assertEquals(1, pager.getCurrentItem());
        // With 4 and 1 taken, the remaining ids 0, 2, 3, 5 fill tiles 2 to 5 in ascending order.
        int[] rest = {0, 2, 3, 5};
        int[] names = {R.id.tv_exername2, R.id.tv_exername3, R.id.tv_exername4, R.id.tv_exername5};
        int[] thumbs = {R.id.iv_thumbnail2, R.id.iv_thumbnail3, R.id.iv_thumbnail4, R.id.iv_thumbnail5};
        for (int i = 0; i < 4; i++) {
            assertEquals(row(rest[i]).getCervi_name(), text(a, names[i]));
            assertEquals(a.getResources().getIdentifier(row(rest[i]).getCervi_img(), "drawable", a.getPackageName()),
                    drawableRes((ImageView) a.findViewById(thumbs[i])));
        }
        // Tile 4 is the third tile on the second page and holds id 3, whose count was stored as 7.
        assertTrue(text(a, R.id.tv_exercount4).endsWith("7"));
        ActivityController<CervicalExecActivity> exec = tapTile(a, R.id.rlyt_exercise4);
        assertEquals(3, exec.getIntent().getIntExtra("execId", -1));
        exec.destroy();
    }

    @Test
    public void secondPageTakesTheIdsLeftInAscendingOrder() {
        // The second pair puts the larger id first, so ascending order of the rest cannot come
        // from the pair's order.
        int[][] pairs = {{4, 5}, {5, 0}};
        int[][] rests = {{0, 1, 2, 3}, {1, 2, 3, 4}};
        int[] names = {R.id.tv_exername2, R.id.tv_exername3, R.id.tv_exername4, R.id.tv_exername5};
        for (int p = 0; p < pairs.length; p++) {
            prefs().edit().putInt(Homepage0_Fragment.TODAY_EXEC[0], pairs[p][0])
                    .putInt(Homepage0_Fragment.TODAY_EXEC[1], pairs[p][1]).commit();
            // No swipe: the second page's views are read right after start, so they must already
            // be filled.
            HomepageActivity a = openHome();
            for (int i = 0; i < 4; i++) {
                assertEquals(row(rests[p][i]).getCervi_name(), text(a, names[i]));
            }
        }
    }

    /** Hands the screen's handler a tick the way its timer does. */
    private static void tick(CervicalExecActivity exec, int what) throws Exception {
        // The handler is a private field, read by reflection so ticks can be sent directly without
        // waiting for the timer.
        Field field = CervicalExecActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Message msg = new Message();
        // The message's what is the tick number; the screen shows it as the count, so tick 20
        // shows "20".
        msg.what = what;
        ((Handler) field.get(exec)).sendMessage(msg);
        idle();
    }

    /** Taps the animation or the play button and waits for the timer's first tick, sent at once. */
    private static void play(CervicalExecActivity exec, int tapped) throws Exception {
        exec.findViewById(tapped).performClick();
        TextView count = (TextView) exec.findViewById(R.id.tv_execCount);
        // Polls up to 200 times with 10 ms real sleeps, about two seconds, idling the main looper
        // each time. Idling alone does not bring the first tick, so the loop waits for it; if it
        // never comes, the assert below fails.
        for (int i = 0; i < 200 && !"1".equals(count.getText().toString()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void exerciseScreenCountsTicksAndRecordsOneSession() throws Exception {
        // The pair 2, 3 puts id 2 on tile 0, and its stored count of 4 should become 5 after one
        // full session.
        prefs().edit().putInt(Homepage0_Fragment.TODAY_EXEC[0], 2).putInt(Homepage0_Fragment.TODAY_EXEC[1], 3).commit();
        prefs().edit().putInt(HomepageFragment.EXERCISE_COUNT[2], 4).commit();
        HomepageActivity a = openHome();
        ActivityController<CervicalExecActivity> controller = tapTile(a, R.id.rlyt_exercise0);
        CervicalExecActivity exec = controller.get();
        assertEquals(row(2).getCervi_name(), ((TextView) exec.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(row(2).getCervi_zhuyi(), ((TextView) exec.findViewById(R.id.tv_execPoint)).getText().toString());
        GifMovieView gif = (GifMovieView) exec.findViewById(R.id.gif);
        View playButton = exec.findViewById(R.id.ibtn_play);
        assertTrue(gif.isPaused());
        KeyguardManager keyguard = (KeyguardManager) exec.getSystemService(Context.KEYGUARD_SERVICE);
        // While the exercise screen is up, the keyguard lock reads as disabled; the check after
        // destroy expects it enabled again.
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

        play(exec, R.id.gif);
        assertFalse(gif.isPaused());
        assertEquals(View.GONE, playButton.getVisibility());
        int barAtOne = exec.findViewById(R.id.tv_gradientbar).getLayoutParams().width;
        // The bar's width after one tick is the unit for the check at tick 20.
        assertTrue(barAtOne > 0);
        for (int i = 2; i <= 20; i++) {
            tick(exec, i);
        }
        assertEquals("20", ((TextView) exec.findViewById(R.id.tv_execCount)).getText().toString());
        // The width grows linearly: if one tick gives 12 px, tick 20 gives 240.
        assertEquals(20 * barAtOne, exec.findViewById(R.id.tv_gradientbar).getLayoutParams().width);
        // Reaching tick 20 records one session: the stored 4 becomes 5.
        assertEquals(5, prefs().getInt(HomepageFragment.EXERCISE_COUNT[2], 0));
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DATE), prefs().getInt(HomepageFragment.RECEXEDAY, 0));
        // The month is stored 0-based, matching Calendar.MONTH, so no +1 here.
        assertEquals(today.get(Calendar.MONTH), prefs().getInt(HomepageFragment.RECEXEMONTH, -1));
        assertEquals(today.get(Calendar.YEAR), prefs().getInt(HomepageFragment.RECEXEYEAR, 0));

        // another tap pauses
        gif.performClick();
        assertTrue(gif.isPaused());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        exec.findViewById(R.id.ibtn_back).performClick();
        assertTrue(exec.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

        // The same home instance is restarted rather than a new one opened, so the check covers
        // its reload on return from the exercise screen.
        home.pause().stop().restart().start().resume();
        idle();
        TextView count = (TextView) a.findViewById(R.id.tv_exercount0);
        assertTrue(count.getText().toString().endsWith("5"));
        ForegroundColorSpan[] spans = ((Spanned) count.getText()).getSpans(0, count.length(), ForegroundColorSpan.class);
        // The first foreground span of the exercised tile's count is green, while the other tile's
        // stays grey.
        assertEquals(a.getResources().getColor(R.color.green), spans[0].getForegroundColor());
        TextView other = (TextView) a.findViewById(R.id.tv_exercount1);
        spans = ((Spanned) other.getText()).getSpans(0, other.length(), ForegroundColorSpan.class);
        assertEquals(a.getResources().getColor(R.color.text_grey), spans[0].getForegroundColor());
    }

    @Test
    public void ticksRecordOnceAtTwentyAndStopPastThirty() throws Exception {
        // No count is stored for id 1, so it starts at 0 and must end at exactly 1.
        prefs().edit().putInt(Homepage0_Fragment.TODAY_EXEC[0], 0).putInt(Homepage0_Fragment.TODAY_EXEC[1], 1).commit();
        HomepageActivity a = openHome();
        ActivityController<CervicalExecActivity> controller = tapTile(a, R.id.rlyt_exercise1);
        CervicalExecActivity exec = controller.get();
        play(exec, R.id.gif);
        for (int i = 2; i <= 30; i++) {
            tick(exec, i);
        }
        // Ten more ticks after 20 must not add a second session.
        assertEquals(1, prefs().getInt(HomepageFragment.EXERCISE_COUNT[1], 0));
        assertEquals("30", ((TextView) exec.findViewById(R.id.tv_execCount)).getText().toString());
        // A tick past 30 leaves the count at 30 and ends the run: the animation pauses and the
        // play button returns.
        tick(exec, 31);
        assertEquals("30", ((TextView) exec.findViewById(R.id.tv_execCount)).getText().toString());
        assertTrue(((GifMovieView) exec.findViewById(R.id.gif)).isPaused());
        assertEquals(View.VISIBLE, exec.findViewById(R.id.ibtn_play).getVisibility());
        // the play button starts a new run from 1
        play(exec, R.id.ibtn_play);
        assertEquals(View.GONE, exec.findViewById(R.id.ibtn_play).getVisibility());
        controller.pause().stop().destroy();
    }

    private static void assertStrip(HomepageActivity a, int todaySlot, int... icons) {
        for (int slot = 0; slot < 7; slot++) {
            TextView sign = (TextView) a.findViewById(SIGN_IDS[slot]);
            // For todaySlot 3, slot 0 shows the day three days ago and slot 5 the day two days
            // ahead; days are zero-padded to two digits.
            String day = String.format("%02d", TestSupport.daysAgo(todaySlot - slot).get(Calendar.DATE));
            assertEquals(day, sign.getText().toString());
            // Only today's slot is black; every other slot, past or future, is #808080.
            assertEquals(slot == todaySlot ? Color.BLACK : Color.parseColor("#808080"), sign.getCurrentTextColor());
            assertEquals("slot " + slot, icons[slot], signIcon(a, slot));
        }
    }

    private static void storeSigns(int... values) {
        for (int i = 0; i < values.length; i++) {
            // One int per slot under pre0_day to pre6_day; in these tests 1 marks a signed day and
            // 0 an unsigned one.
            prefs().edit().putInt("pre" + i + "_day", values[i]).commit();
        }
    }

    /**
     * Icons for a signed day, an unsigned day and a day not yet reached.
     */
    private static final int SIGNED = R.drawable.homepage0_signed;
    private static final int UNSIGNED = R.drawable.homepage0_unsigned;
    private static final int FUTURE = R.drawable.homepage0_null;

    @Test
    public void signStripStartsOnFirstUseAndSignsAfterExercise() {
        HomepageActivity a = openHome();
        // Calendar.MONTH is 0-based, so the shown month is it plus one, zero-padded.
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1),
                ((TextView) a.findViewById(R.id.tv_month)).getText().toString());
        // With nothing stored, the strip starts today at slot 0, unsigned, with the six following
        // days shown as future.
        assertStrip(a, 0, UNSIGNED, FUTURE, FUTURE, FUTURE, FUTURE, FUTURE, FUTURE);
        putDate("recexe", 0);
        // A same-day pause and resume re-reads the exercise date and signs today's slot.
        home.pause().resume();
        assertStrip(a, 0, SIGNED, FUTURE, FUTURE, FUTURE, FUTURE, FUTURE, FUTURE);
    }

    @Test
    public void signStripInTheFirstWeekRemindsOfDaysWithoutExercise() {
        // Marks the start as not the first, so the strip is laid out from the stored first-use
        // date; with nothing stored, as in the test above, it starts at today.
        prefs().edit().putBoolean(HomepageActivity.APPISFIRST, false).commit();
        putDate("firstuse_", 3);
        putDate("recexe", 2);
        storeSigns(0, 1, 0);
        HomepageActivity a = openHome();
        // First use three days ago puts today at slot 3. Stored values fill slots 0 to 2, and
        // today is unsigned because the last exercise was two days ago.
        assertStrip(a, 3, UNSIGNED, SIGNED, UNSIGNED, UNSIGNED, FUTURE, FUTURE, FUTURE);
        // The toast carries the number of days since the last exercise, here 2.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2天"));
    }

    @Test
    public void signStripAfterTheFirstWeekShiftsWithTheDaysAndClearsAfterLongAbsence() {
        prefs().edit().putBoolean(HomepageActivity.APPISFIRST, false).commit();
        putDate("firstuse_", 10);
        putDate("recexe", 1);
        putDate("recent_viewpage_", 1);
        // Values 1,0,1,0,0,1,1 shift one slot left for the one day since the last page visit. Slot
        // 0 drops out, slots 0 to 5 become 0,1,0,0,1,1, and today is unsigned.
        storeSigns(1, 0, 1, 0, 0, 1, 1);
        HomepageActivity a = openHome();
        assertStrip(a, 6, UNSIGNED, SIGNED, UNSIGNED, UNSIGNED, SIGNED, SIGNED, UNSIGNED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1天"));
        // exercised today: today's slot is signed, nothing moves
        putDate("recexe", 0);
        home.pause().resume();
        assertStrip(a, 6, UNSIGNED, SIGNED, UNSIGNED, UNSIGNED, SIGNED, SIGNED, SIGNED);
        home.pause().stop().destroy();

        // A nine-day gap is longer than the seven-slot strip, so every stored sign drops out and
        // all seven slots show unsigned.
        putDate("recexe", 9);
        putDate("recent_viewpage_", 9);
        storeSigns(1, 1, 1, 1, 1, 1, 1);
        a = openHome();
        assertStrip(a, 6, UNSIGNED, UNSIGNED, UNSIGNED, UNSIGNED, UNSIGNED, UNSIGNED, UNSIGNED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9天"));
    }

    @Test
    public void signStripOnTheFirstDayAfterTheFirstWeekShiftsTheFirstWeekByOne() {
        prefs().edit().putBoolean(HomepageActivity.APPISFIRST, false).commit();
        // First use seven days ago is the first day past the first week. The stored 1,0,1,1,0,1,0
        // shifts by one to 0,1,1,0,1,0, with today unsigned, even with no page-visit date stored.
        putDate("firstuse_", 7);
        putDate("recexe", 2);
        storeSigns(1, 0, 1, 1, 0, 1, 0);
        HomepageActivity a = openHome();
        assertStrip(a, 6, UNSIGNED, SIGNED, SIGNED, UNSIGNED, SIGNED, UNSIGNED, UNSIGNED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2天"));
    }
}
