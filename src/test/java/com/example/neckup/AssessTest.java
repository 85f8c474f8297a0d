/*
 * Robolectric tests of the self-assessment flow. They cover ticking statements in the
 * questionnaire on the home screen, the report activity's score, level and two recommended
 * exercises, and the stored report shown when the assessment entry is picked again. Static state
 * is reset before each test. HomepageActivity is driven through TestSupport helpers, and
 * AssessReportActivity is built directly with a 13-entry qArray where only the report matters.
 * Results are checked through the intents started, the views shown and the values saved in the
 * shared preferences.
 */
package com.example.neckup;

import static com.example.neckup.TestSupport.idle;
import static com.example.neckup.TestSupport.openHome;
import static com.example.neckup.TestSupport.pick;
import static com.example.neckup.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neckup.activity.AssessReportActivity;
import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.fragment.AssessReportFragment;
import com.example.neckup.fragment.Homepage0_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The questionnaire, the report and the stored report. */
@RunWith(RobolectricTestRunner.class)
public class AssessTest {

    @Before
    public void setUp() {
        // Static state survives between tests run in one process, so it is reset before each test.
        TestSupport.resetStatics();
    }

    /**
     * Scrolls the list to the row and lets the main looper run so the row gets laid out. Child
     * indexes count from the first visible row, hence the subtraction.
     */
    private static CheckBox box(HomepageActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_custom_feeling);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (CheckBox) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.cb_question);
    }

    /**
     * Reads the exercise name straight from the database, so the expected text follows the shipped
     * data without repeating it here.
     */
    private static String name(int id) {
        return new CervicalDao(null).show(id).getCervi_name();
    }

    @Test
    public void questionnaireOpensTheReportWithTheTicks() {
        HomepageActivity a = openHome();
        pick(a, 1);
        ListView list = (ListView) a.findViewById(R.id.lv_custom_feeling);
        // Thirteen statements, matching the thirteen entries of qArray.
        assertEquals(13, list.getCount());
        TextView first = (TextView) box(a, 0).getRootView().findViewById(R.id.tv_qname);
        assertTrue(first.getText().length() > 0);
        // Ticking rows 0 and 9 should give a qArray with 1 at those indexes, and a stored string
        // with one digit per row: 1000000001000.
        box(a, 0).performClick();
        box(a, 9).performClick();
        assertTrue(box(a, 9).isChecked());
        a.findViewById(R.id.btn_wanchengceshi).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(AssessReportActivity.class.getName(), report.getComponent().getClassName());
        int[] expected = new int[13];
        expected[0] = 1;
        expected[9] = 1;
        assertArrayEquals(expected, report.getIntArrayExtra("qArray"));
        assertEquals("1000000001000", prefs().getString("question_click", ""));
        // FROM set to 1 records a finished test; later it makes the assessment entry show the
        // stored report instead of the questionnaire.
        assertEquals(1, prefs().getInt(HomepageActivity.FROM, -1));
    }

    /**
     * Builds the report as if it were opened from the questionnaire, with 1 at each ticked index
     * of a 13-entry array.
     */
    private static AssessReportActivity report(int... ticks) {
        int[] qArray = new int[13];
        for (int tick : ticks) {
            qArray[tick] = 1;
        }
        return Robolectric.buildActivity(AssessReportActivity.class, new Intent().putExtra("qArray", qArray)).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static final int[] LEVELS = {R.id.tv_level0, R.id.tv_level1, R.id.tv_level2, R.id.tv_level3};

    /**
     * Only the reached level is black; the other three must be darker_grey.
     */
    private static void assertLevel(android.app.Activity a, int level) {
        for (int i = 0; i < 4; i++) {
            int colour = ((TextView) a.findViewById(LEVELS[i])).getCurrentTextColor();
            assertEquals("level " + i, i == level ? Color.BLACK : a.getResources().getColor(R.color.darker_grey), colour);
        }
    }

    @Test
    public void reportShowsScoreLevelAndRecommendationsAndStartsExercise() {
        openHome();
        // Ticks 5 and 6 give 51, which is level 2 of 0 to 3. The recommended exercises are 4 and
        // 5, and they are also saved as today's exercises.
        AssessReportActivity r = report(5, 6);
        assertEquals("51", text(r, R.id.tv_score));
        float scale = r.getResources().getDisplayMetrics().density;
        int width = r.getResources().getDisplayMetrics().widthPixels;
        // The score label is padded by 51 percent of the screen width less 45 dp. At 1080 px wide
        // and density 3, for example, that is (1080 - 135) * 51 / 100 = 481 px.
        assertEquals((int) ((width - 45 * scale) * 51 / 100), r.findViewById(R.id.tv_score).getPaddingLeft());
        assertLevel(r, 2);
        assertEquals(name(4), text(r, R.id.tv_rcdExecName0));
        assertEquals(name(5), text(r, R.id.tv_rcdExecName1));
        assertEquals(r.getString(R.string.effect) + new CervicalDao(null).show(5).getCervi_zuofa(),
                text(r, R.id.tv_rcdExecEffect1));
        assertEquals(51, prefs().getInt(HomepageActivity.SCORE, -1));
        assertEquals(4, prefs().getInt(Homepage0_Fragment.TODAY_EXEC[0], -1));
        assertEquals(5, prefs().getInt(Homepage0_Fragment.TODAY_EXEC[1], -1));

        // Starting the exercise opens the home screen on its first page, which should list the two
        // saved exercises.
        r.findViewById(R.id.btn_startExercise).performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, next).setup().get();
        idle();
        assertEquals("首页", home.getActionBar().getTitle());
        assertEquals(name(4), text(home, R.id.tv_exername0));
        assertEquals(name(5), text(home, R.id.tv_exername1));

        // Back only finishes the report.
        r.findViewById(R.id.btn_back).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void storedReportShowsTheLastTestAndRetestOpensTheQuestionnaire() {
        openHome();
        // With FROM at 1, picking the assessment entry shows the last report instead of the
        // questionnaire.
        prefs().edit().putInt(HomepageActivity.FROM, 1).commit();
        // Ticks 8 to 11 score 20 to 28, which gives level 3 and exercises 2 and 3.
        report(8, 9, 10, 11);
        int score = prefs().getInt(HomepageActivity.SCORE, -1);
        HomepageActivity a = openHome();
        pick(a, 1);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("健康评估") instanceof AssessReportFragment);
        assertEquals(String.valueOf(score), text(a, R.id.tv_score));
        assertLevel(a, 3);
        assertEquals(name(2), text(a, R.id.tv_rcdExecName0));
        assertEquals(name(3), text(a, R.id.tv_rcdExecName1));

        // Retest sets FROM back to 0 and reopens the home screen on the assessment page, with the
        // questionnaire showing.
        a.findViewById(R.id.btn_reTest).performClick();
        assertEquals(0, prefs().getInt(HomepageActivity.FROM, -1));
        Intent next = shadowOf(a).getNextStartedActivity();
        HomepageActivity again = Robolectric.buildActivity(HomepageActivity.class, next).setup().get();
        idle();
        assertEquals("健康评估", again.getActionBar().getTitle());
        assertTrue(again.findViewById(R.id.lv_custom_feeling).isShown());
    }

    @Test
    public void scoreOfEachBlockOfTheLadder() {
        openHome();
        // ticked statements, then the lowest and highest score they may give
        int[][][] cases = {
                {{2}, {86, 89}}, {{0, 2}, {90, 92}}, {{0, 1, 2}, {93, 94}}, {{0}, {95, 97}}, {{0, 1}, {98, 100}},
                {{0, 3, 4}, {91, 91}}, {{2, 6}, {72, 72}}, {{5, 6}, {51, 51}}, {{1, 3, 5, 8}, {76, 76}},
                {{8, 9}, {40, 47}}, {{8, 9, 10}, {30, 38}}, {{8, 9, 10, 11}, {20, 28}}, {{8, 9, 10, 11, 12}, {0, 18}},
        };
        // A range with one value is an exact score; a wider range allows the score to land
        // anywhere within its block.
        for (int[][] c : cases) {
            int score = Integer.parseInt(text(report(c[0]), R.id.tv_score));
            assertTrue(java.util.Arrays.toString(c[0]) + " gave " + score, score >= c[1][0] && score <= c[1][1]);
        }
    }

    @Test
    public void levelOfEachBand() {
        openHome();
        assertLevel(report(0), 0);
        assertLevel(report(2, 6), 1);
        assertLevel(report(5, 6), 2);
        assertLevel(report(8, 9, 10, 11), 3);
    }

    @Test
    public void exercisesRecommendedForEachBandAreStored() {
        openHome();
        // From the lowest band up: 0 to 18 gives exercises 0 and 1, 20 to 28 gives 2 and 3, and 40
        // to 47 gives 4 and 5.
        int[][][] cases = {{{8, 9, 10, 11, 12}, {0, 1}}, {{8, 9, 10, 11}, {2, 3}}, {{8, 9}, {4, 5}}};
        for (int[][] c : cases) {
            AssessReportActivity r = report(c[0]);
            assertEquals(name(c[1][0]), text(r, R.id.tv_rcdExecName0));
            assertEquals(name(c[1][1]), text(r, R.id.tv_rcdExecName1));
            assertEquals(c[1][0], prefs().getInt(Homepage0_Fragment.TODAY_EXEC[0], -1));
            assertEquals(c[1][1], prefs().getInt(Homepage0_Fragment.TODAY_EXEC[1], -1));
        }
        // 60 and above: two different ones of the first five, drawn at random
        AssessReportActivity r = report(0);
        int first = prefs().getInt(Homepage0_Fragment.TODAY_EXEC[0], -1);
        int second = prefs().getInt(Homepage0_Fragment.TODAY_EXEC[1], -1);
        // The draw is random, so only the range and the difference of the two stored exercises are
        // checked, and the shown name is compared with whatever was stored.
        assertTrue(first >= 0 && first <= 4 && second >= 0 && second <= 4);
        assertNotEquals(first, second);
        assertEquals(name(first), text(r, R.id.tv_rcdExecName0));
    }

    @Test
    public void finishingWithNoTickRemindsAndOpensNothing() {
        HomepageActivity a = openHome();
        pick(a, 1);
        a.findViewById(R.id.btn_wanchengceshi).performClick();
        assertEquals(a.getString(R.string.remind), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(-1, prefs().getInt(HomepageActivity.FROM, -1));
    }

    @Test
    public void ticksOfTheLastTestAreRestored() {
        // One digit per row: 1 at indexes 0, 8 and 12 should tick those boxes and be sent
        // unchanged when the test is finished.
        prefs().edit().putString("question_click", "1000000010001").commit();
        HomepageActivity a = openHome();
        pick(a, 1);
        assertTrue(box(a, 0).isChecked());
        assertFalse(box(a, 1).isChecked());
        assertTrue(box(a, 8).isChecked());
        assertTrue(box(a, 12).isChecked());
        a.findViewById(R.id.btn_wanchengceshi).performClick();
        int[] expected = {1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1};
        assertArrayEquals(expected, shadowOf(a).getNextStartedActivity().getIntArrayExtra("qArray"));
    }
}
