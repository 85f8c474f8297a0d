/*
 * Robolectric tests of the home screen's drawer and the pages behind it. Each of the four entries
 * shows its fragment, tagged with the entry title, and puts that title on the action bar. Usage
 * help shows its text, and feedback sends mail through a chooser and shows the service text. The
 * back key exits only when it is pressed twice within two seconds. The first-use date is checked
 * to be saved only once. Statics are reset before each test.
 */
package com.example.neckup;

import static com.example.neckup.TestSupport.idle;
import static com.example.neckup.TestSupport.openHome;
import static com.example.neckup.TestSupport.pick;
import static com.example.neckup.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.neckup.activity.AssessReportActivity;
import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.adapter.HealthAssessAdapter;
import com.example.neckup.fragment.HealthAssessFragment;
import com.example.neckup.fragment.HomepageFragment;
import com.example.neckup.fragment.UsehelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** The drawer, usage help, feedback and exit. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Entry titles in drawer order. Each one is also the tag of the fragment shown for it and the
     * action bar title.
     */
    private static final String[] ENTRIES = {"首页", "健康评估", "使用帮助", "意见反馈"};

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /**
     * Returns null for an entry never picked, because its fragment has not been added yet.
     */
    private static Fragment page(HomepageActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag(ENTRIES[position]);
    }

    @Test
    public void drawerEntriesShowTheirPagesAndTitles() {
        HomepageActivity a = openHome();
        assertTrue(page(a, 0) instanceof HomepageFragment);
        Class<?>[] kinds = {HomepageFragment.class, HealthAssessFragment.class, UsehelpFragment.class,
                com.example.neckup.fragment.AdviceFeedbackFragment.class};
        // Going from the last entry to the first adds every page before the home page is shown
        // again, so the hidden-page check covers all four.
        for (int position = 3; position >= 0; position--) {
            pick(a, position);
            Fragment shown = page(a, position);
            assertTrue(kinds[position].isInstance(shown));
            assertTrue(shown.isVisible());
            assertEquals(ENTRIES[position], a.getActionBar().getTitle());
            for (int other = 0; other < 4; other++) {
                if (other != position && page(a, other) != null) {
                    assertFalse(page(a, other).isVisible());
                }
            }
        }
    }

    @Test
    public void pickingAnEntryAgainShowsThePageAsItWasLeft() {
        HomepageActivity a = openHome();
        pick(a, 1);
        Fragment questionnaire = page(a, 1);
        // A tick set directly in the static map stands for the user's answer, which must survive
        // switching away and back.
        HealthAssessAdapter.state.put(3, true);
        pick(a, 0);
        pick(a, 1);
        assertSame(questionnaire, page(a, 1));
        assertTrue(questionnaire.isVisible());
        assertTrue(HealthAssessAdapter.state.get(3));
        // Only two pages were ever added, so coming back reused the questionnaire fragment rather
        // than adding a third.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void firstUseDateIsStoredOnTheFirstLaunchOnly() {
        openHome();
        Calendar today = Calendar.getInstance();
        // Calendar months count from 0, so the default for a missing month is -1 rather than 0.
        assertEquals(today.get(Calendar.DATE), prefs().getInt(HomepageActivity.APPFIRSTUSEDAY, 0));
        assertEquals(today.get(Calendar.MONTH), prefs().getInt(HomepageActivity.APPFIRSTUSEMONTH, -1));
        assertEquals(today.get(Calendar.YEAR), prefs().getInt(HomepageActivity.APPFIRSTUSEYEAR, 0));
        // With the stored date moved three days back, a second launch must keep it rather than
        // write today's.
        TestSupport.putDate("firstuse_", 3);
        openHome();
        assertEquals(TestSupport.daysAgo(3).get(Calendar.DATE), prefs().getInt(HomepageActivity.APPFIRSTUSEDAY, 0));
    }

    @Test
    public void usageHelpShowsItsText() {
        HomepageActivity a = openHome();
        pick(a, 2);
        ArrayList<View> found = new ArrayList<View>();
        // Exactly one view in the page holds the help text, and it must be on screen.
        page(a, 2).getView().findViewsWithText(found, a.getString(R.string.usehelp_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void feedbackSendsMailCancelsAndShowsTheServiceText() {
        HomepageActivity a = openHome();
        pick(a, 3);
        a.findViewById(R.id.btn_feedback).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the input field itself.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText("字太小");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is carried inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals(a.getString(R.string.emailsubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the fixed emailbody text followed by what was typed.
        assertEquals(a.getString(R.string.emailbody) + "字太小", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        a.findViewById(R.id.btn_feedback).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        EditText fresh = (EditText) shadowOf(second).getView();
        // Each opening builds a new, empty field, so earlier text does not carry over.
        assertNotSame(field, fresh);
        assertEquals("", fresh.getText().toString());
        // Cancelling closes the dialog and starts nothing.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(second.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.btn_service).performClick();
        AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
        // The service dialog shows servicecontent as its message and closes on its positive
        // button.
        assertEquals(a.getString(R.string.servicecontent), shadowOf(service).getMessage().toString());
        assertTrue(service.isShowing());
        service.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(service.isShowing());
    }

    /**
     * Sends a full press: key down, then key up.
     */
    private static void back(HomepageActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
        // A second activity is open too, so the test shows that exiting finishes it as well as the
        // home screen.
        HomepageActivity a = openHome();
        AssessReportActivity report = Robolectric.buildActivity(AssessReportActivity.class,
                new Intent().putExtra("qArray", new int[13])).setup().get();
        // The first press only shows the exit toast.
        back(a);
        assertEquals(a.getString(R.string.exitapplication), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        assertTrue(report.isFinishing());
    }

    @Test
    public void backAfterMoreThanTwoSecondsShowsTheToastAgain() throws Exception {
        HomepageActivity a = openHome();
        back(a);
        // Waiting past the two-second window makes the next press count as a first press again.
        // The toast record is cleared so the check sees a new toast.
        Thread.sleep(2100);
        ShadowToast.reset();
        back(a);
        assertEquals(a.getString(R.string.exitapplication), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
