/*
 * Drives the exam flow end to end in Robolectric against the backend stub. Each test signs a
 * student in through Host, opens My Tests, starts a test from its row, answers pages of the
 * question pager and submits. It then checks the score message the app shows and the answers kept
 * in the local database. The private helpers form a chain that must run in order (myTests, then
 * start, then begin), because each one waits for the screen that the previous tap asked Host to
 * open. The @Before method runs Host.backend, so every test begins signed out, with preferences
 * cleared and BaseURL pointed at the stub.
 */
package com.ixnorex.thinkexam;

import static com.ixnorex.thinkexam.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.Instructions;
import com.ixnorex.thinkexam.activities.MyTest;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.adapters.AllTestAdaptor;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.pojos.TestResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;

/**
 * Taking a test: my tests, instructions, the question pager and submit, against the backend's
 * tests "Physics Mixed Practice" (one question of each type, 34 marks), "Physics Mock Test 2"
 * (upcoming) and "Chemistry Quick Quiz" (one minute, one attempt, 8 marks).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Kept so that tests can build absolute URLs for files the app stores or loads, and probe them
     * with status.
     */
    private Backend backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // Besides returning the shared backend, this call drains replies and started screens left
        // over from the previous test, so the first open in a test sees only its own screens.
        backend = Host.backend();
    }

    /** Dashboard → my tests, with the tests to take now listed. */
    private static MyTest myTests(String email, String password) {
        // Signing in ends on the dashboard, whose My Tests tile is then tapped.
        DashboardActivity dashboard = Host.signIn(email, password);
        tap(dashboard, R.id.layout_mytest);
        // Host.open fails unless My Tests is the next screen the app started, so the tap above
        // must be what launches it.
        MyTest myTest = Host.open(MyTest.class);
        ListView list = myTest.findViewById(R.id.lst_all_test);
        // The adapter is set only when the test list arrives from the backend, so waiting for it
        // means rows exist before row or start reads them.
        Host.waitUntil(() -> list.getAdapter() != null);
        return myTest;
    }

    /** Picks a category in the filter popup (0 = all) and waits for the lists it gives. */
    private static void chooseCategory(MyTest myTest, int position) {
        // The filter popup is built from the stored category list, so tapping before that list is
        // saved would give an empty menu.
        Host.waitUntil(() -> !Host.preference("testCategory").isEmpty());
        // The upcoming fragment is replaced on each category load, so the fragment held before the
        // tap is what tells the wait below that new lists have landed.
        Fragment before = myTest.getSupportFragmentManager().findFragmentById(R.id.frame_upcoming);
        tap(myTest, R.id.txt_filter);
        // Runs pending main-thread work so that the popup is shown before getLatestPopupWindow is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = firstList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Position 0 is all categories; the others follow the menu's order, as the calls in the
        // tests use them.
        menu.performItemClick(null, position, position);
        Host.waitUntil(() -> myTest.getSupportFragmentManager().findFragmentById(R.id.frame_upcoming) != before);
    }

    /**
     * Depth-first search of a view tree for the first ListView, needed because the popup's content
     * view may wrap its menu list; returns null when there is none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf that is not a ListView runs no
        // iterations and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The named test's row as the list shows it. */
    private static View row(MyTest myTest, String testName) {
        ListView list = myTest.findViewById(R.id.lst_all_test);
        AllTestAdaptor adaptor = (AllTestAdaptor) list.getAdapter();
        // A null adapter skips the loop and ends in the AssertionError, as does a name that is not
        // listed; the view returned is a fresh one from getView, not the row on screen.
        for (int i = 0; adaptor != null && i < adaptor.getCount(); i++) {
            if (adaptor.getItem(i).getTestName().equals(testName)) {
                return adaptor.getView(i, null, list);
            }
        }
        throw new AssertionError(testName + " is not among the tests to take");
    }

    /** Taps the start button of the named test's row and waits for its instructions. */
    private static Instructions start(MyTest myTest, String testName) {
        // Starting from a fresh row view still reaches the app's start handling, since the
        // Instructions screen is expected next.
        row(myTest, testName).findViewById(R.id.txt_starttest).performClick();
        Instructions instructions = Host.open(Instructions.class);
        // Instructions fills txt_testSettings once the test's settings arrive, so a non-empty text
        // is the ready signal.
        Host.waitUntil(() -> ((TextView) instructions.findViewById(R.id.txt_testSettings)).length() > 0);
        return instructions;
    }

    /**
     * Takes an Instructions screen already loaded by start; the pager must be the very next screen
     * the app opens.
     */
    private static TestPager begin(Instructions instructions) {
        tap(instructions, R.id.btn_starttest);
        return Host.open(TestPager.class);
    }

    /** Taps an answer as the question page tags it: "<question number>9108<option>". */
    private static void answer(TestPager pager, String tag) {
        // Idling first lets the pager build its current page, so that the tagged option view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        // Example: "191082" is question 1 and option 2, that is b. The lookup searches the whole
        // pager, so the wanted page must already be built.
        pager.findViewById(R.id.viewpager).findViewWithTag(tag).performClick();
    }

    private static void next(TestPager pager) {
        // tap idles first, so the answer tap before it has been handled when Next is pressed.
        tap(pager, R.id.btn_next);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the submit dialog with its positive button, then waits for the score reply.
     */
    private static String submitAndReadReply(TestPager pager) {
        tap(pager, R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return waitForReply();
    }

    private static String waitForReply() {
        // The submit confirmation is also an AlertDialog and shows first, so the wait also
        // requires a message that mentions the score.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("scored"));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Kiran has attempted no test: the ones that the data set marks completed stay so. */
    @Test
    public void myTestsListsTheTestsToTakeAndTheUpcomingOnes() {
        // This student has no attempts of their own, so the lists reflect only the data set.
        MyTest myTest = myTests("kiran@student.example", "kiran#42");
        ListView all = myTest.findViewById(R.id.lst_all_test);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            // No upcoming test may appear among the tests to take.
            assertFalse(((TestResponse.TestDetail) all.getAdapter().getItem(i)).getStatus().equals("upcoming"));
        }
        ListView upcoming = myTest.findViewById(R.id.lst_upcomming_test);
        assertEquals(1, upcoming.getAdapter().getCount());
        assertEquals("Physics Mock Test 2", ((TestResponse.TestDetail) upcoming.getAdapter().getItem(0)).getTestName());

        ((EditText) myTest.findViewById(R.id.edit_search)).setText("mixed");
        // The search filters both lists at once: "mixed" leaves one test to take and empties the
        // upcoming list.
        assertEquals(1, all.getAdapter().getCount());
        assertEquals("Physics Mixed Practice", ((TestResponse.TestDetail) all.getAdapter().getItem(0)).getTestName());
        assertEquals(0, upcoming.getAdapter().getCount());
        ((EditText) myTest.findViewById(R.id.edit_search)).setText("");

        chooseCategory(myTest, 3);                     // Mathematics: no tests
        // With no tests in the category, both empty-state layouts are shown.
        assertEquals(View.VISIBLE, myTest.findViewById(R.id.ll_no_active_test).getVisibility());
        assertEquals(View.VISIBLE, myTest.findViewById(R.id.ll_no_test).getVisibility());
        chooseCategory(myTest, 2);                     // Chemistry: no upcoming test
        assertEquals(View.VISIBLE, myTest.findViewById(R.id.ll_no_test).getVisibility());
        chooseCategory(myTest, 1);                     // Physics
        // The list is looked up again because choosing a category replaced the fragment that holds
        // it.
        assertEquals("Physics Mock Test 2", ((TestResponse.TestDetail) ((ListView) myTest.findViewById(R.id.lst_upcomming_test)).getAdapter().getItem(0)).getTestName());
        ListView physics = myTest.findViewById(R.id.lst_all_test);
        for (int i = 0; i < physics.getAdapter().getCount(); i++) {
            assertEquals("21", ((TestResponse.TestDetail) physics.getAdapter().getItem(i)).getTestcategory());
        }
    }

    @Test
    public void aTestIsTakenFromMyTestsAndSubmitted() {
        MyTest myTest = myTests("asha@student.example", "secret1");
        // The attempt label is read before starting, to compare with the count after submit.
        String attempts = ((TextView) row(myTest, "Physics Mixed Practice").findViewById(R.id.testAttemptCount)).getText().toString();
        // Example: "Attempts: 3/10" becomes "3". A label in another format is left unchanged by
        // replaceAll, and parseInt then throws.
        int attempted = Integer.parseInt(attempts.replaceAll("Attempts: (\\d+)/10", "$1"));
        TestPager pager = begin(start(myTest, "Physics Mixed Practice"));
        answer(pager, "191082");
        // Tapping an option stores it at once in the local database under the test and student,
        // before any submit; index 0 is the first question.
        assertEquals("b", new DBHelper(pager).getAllTestData("MTAx", "asha@student.example").get(0).getSTUDENT_ANSWER_RESPONSE());

        // The language toggle reloads the question's web view with the other language's text,
        // which the assertion reads back.
        tap(pager, R.id.txt_language);
        shadowOf(Looper.getMainLooper()).idle();
        WebView question = pager.findViewById(R.id.viewpager).findViewById(R.id.questionwebview);
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("Kaun si rashi sadish hai?"));

        // The calculator icon opens a dialog whose web view loads the backend's calculator page.
        pager.findViewById(R.id.viewpager).findViewById(R.id.calculatorimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView calculator = ShadowDialog.getLatestDialog().findViewById(R.id.calcwebView);
        String page = shadowOf(calculator).getLastLoadedUrl();
        assertEquals(backend.url() + "/api/config/calculator/calculator.html", page);
        // status makes a real HTTP request, so the page must exist on the backend, not only be
        // named.
        assertEquals(200, status(page));
        ShadowDialog.getLatestDialog().dismiss();

        // Only question 1 was answered, and answered right, giving 4 of 34.
        assertEquals("Test submitted. You scored 4 of 34.", submitAndReadReply(pager));
        // Submitting clears the stored answers for this test and student.
        assertTrue(new DBHelper(pager).getAllTestData("MTAx", "asha@student.example").isEmpty());

        // a multi-attempt test goes on with its next attempt
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reply closes the pager.
        assertTrue(pager.isFinishing());
        // Reloading with all categories picks up the new attempt count for the row.
        chooseCategory(myTest, 0);
        View row = row(myTest, "Physics Mixed Practice");
        // Example: a row that read "Attempts: 3/10" before must now read "Attempts: 4/10".
        assertEquals("Attempts: " + (attempted + 1) + "/10", ((TextView) row.findViewById(R.id.testAttemptCount)).getText().toString());
        // Once attempted, a test with attempts left offers to be taken again.
        assertEquals("REATTEMPT", ((TextView) row.findViewById(R.id.txt_starttest)).getText().toString());
    }

    @Test
    public void aMixedAnswerSheetScoresEachQuestionsRightAndWrongMarks() {
        // The marks in the comments below add up: 4 - 2 + 2 + 3 + 6 - 2 = 11. Wrong answers cost
        // marks and unanswered ones cost none.
        TestPager pager = begin(start(myTests("asha@student.example", "secret1"), "Physics Mixed Practice"));
        answer(pager, "191082");                       // 7: b, right +4
        next(pager);
        answer(pager, "291081");                       // 5: a alone of a,c, wrong -2
        // The question is marked for review before moving on, which does not change how it is
        // scored.
        tap(pager, R.id.btn_review);
        next(pager);
        answer(pager, "391081");                       // 8: true, right +2
        next(pager);
        ((EditText) pager.findViewById(R.id.viewpager).findViewById(R.id.fillintheblanks_edittext)).setText("9.8"); // 2: right +3
        next(pager);
        // Each pair of a matching question is its own tap, and all three must be right for the +6.
        answer(pager, "59108102");                     // 4: a-q, b-r, c-p, right +6
        answer(pager, "59108203");
        answer(pager, "59108301");
        next(pager);
        answer(pager, "69108101");                     // 3: a-p alone, wrong -2
        // 9 and 10 left: 0
        assertEquals("Test submitted. You scored 11 of 34.", submitAndReadReply(pager));
    }

    /** "Optics Warm-up" leaves its options b empty: a and c fill the first two rows, with their own letters. */
    @Test
    public void optionsWithAGapFillTheFirstRowsAndKeepTheirLetters() {
        TestPager pager = begin(start(myTests("asha@student.example", "secret1"), "Optics Warm-up"));
        shadowOf(Looper.getMainLooper()).idle();
        // Tag "191083" is question 1, option 3 (c). It sits in the second row, ll_option2, because
        // option b is empty.
        View second = pager.findViewById(R.id.viewpager).findViewWithTag("191083");
        assertEquals(R.id.ll_option2, second.getId());
        assertTrue(shadowOf((WebView) second.findViewById(R.id.option2_webview)).getLastLoadDataWithBaseURL().data.contains("Concave"));
        answer(pager, "191083");                       // c, right +4
        next(pager);
        // Both taps stay selected on a multiple-answer question: 4 + 4 = 8 of 8.
        answer(pager, "291081");                       // a and c, right +4
        answer(pager, "291083");
        assertEquals("Test submitted. You scored 8 of 8.", submitAndReadReply(pager));
    }

    @Test
    public void aSampleTestOpensItsOwnPagerAndOneCalculatorATapAndScoresANumericAnswer() {
        // A sample test opens TestPagerForSampleTypeTest rather than TestPager, so begin cannot be
        // used here.
        tap(start(myTests("asha@student.example", "secret1"), "Physics Sample Test"), R.id.btn_starttest);
        TestPagerForSampleTypeTest pager = Host.open(TestPagerForSampleTypeTest.class);
        // Counting shown dialogs before and after checks that one tap opens exactly one calculator
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.viewpager).findViewById(R.id.calculatorimg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        // template 2 takes signed decimals in the fill-in; 15.0 is the answer 15
        ((EditText) pager.findViewById(R.id.viewpager).findViewById(R.id.fillintheblanks_edittext)).setText("15.0");
        // Submit and its reply go through the same dialogs as in TestPager.
        assertEquals("Test submitted. You scored 2 of 2.", submitAndReadReply(pager));
    }

    /** Home right after coming back to My Tests: the refresh lands once the screen has stopped, and shows on return. */
    @Test
    public void aRefreshThatLandsAfterMyTestsHasStoppedShowsOnReturn() {
        tap(Host.signIn("asha@student.example", "secret1"), R.id.layout_mytest);
        // The screen is built here rather than through Host.open, so that the test holds its
        // controller and can drive the lifecycle step by step.
        ActivityController<MyTest> screen = Robolectric.buildActivity(MyTest.class, Host.nextStarted(20_000)).setup();
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        Host.waitUntil(() -> fragments.findFragmentById(R.id.frame_upcoming) != null);
        // The fragment that is replaced on each refresh marks which load is on screen.
        Fragment before = fragments.findFragmentById(R.id.frame_upcoming);

        screen.pause().stop().restart().start().resume();  // back from a test: onRestart refreshes
        screen.pause().stop();                             // Home before the refresh lands
        // The refresh lands while the activity is stopped, and the fragment is still replaced.
        Host.waitUntil(() -> fragments.findFragmentById(R.id.frame_upcoming) != before);
        Fragment landed = fragments.findFragmentById(R.id.frame_upcoming);
        screen.restart().start().resume();                 // back: onRestart refreshes again
        Host.waitUntil(() -> fragments.findFragmentById(R.id.frame_upcoming) != landed);
        ListView upcoming = screen.get().findViewById(R.id.lst_upcomming_test);
        // After the second refresh the upcoming list is filled again from the backend.
        assertEquals("Physics Mock Test 2", ((TestResponse.TestDetail) upcoming.getAdapter().getItem(0)).getTestName());
    }

    @Test
    public void aSubjectiveAnswerIsAttachedAndThenRemoved() throws Exception {
        TestPager pager = begin(start(myTests("ravi@student.example", "ravi@123"), "Physics Mixed Practice"));
        GridView grid = pager.findViewById(R.id.grid_questions);
        // Position 7 in the question grid is the eighth question, the subjective one; index 7 in
        // the database list below is the same question.
        grid.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        View page = pager.findViewById(R.id.viewpager);
        page.findViewById(R.id.photo_browse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(pager).getNextStartedActivityForResult();
        // The picker must be launched with request code 2, the code under which its result comes
        // back to the pager.
        assertEquals(2, picker.requestCode);

        // A real 8 by 8 PNG is written to the cache directory, so that the returned URI points at
        // a file the app can read and upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the pager the picker's result, as the system would after the student chose the
        // file.
        shadowOf(pager).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is checked by fetching the file at its expected place on the backend.
        String stored = backend.url() + "/bucket/1001/subjective/502_101_1_8_answer.png";
        // The upload runs in the background, so the status is polled until the file is there.
        Host.waitUntil(() -> status(stored) == 200);
        assertEquals("i", new DBHelper(pager).getAllTestData("MTAx", "ravi@student.example").get(7).getSTUDENT_ANSWER_RESPONSE());
        assertEquals("answer.png", ((TextView) page.findViewById(R.id.txt_fileName)).getText().toString());

        // Removing the file must delete it from the backend (404), clear the stored answer and
        // show the browse button again.
        page.findViewById(R.id.btn_remove).performClick();
        Host.waitUntil(() -> new DBHelper(pager).getAllTestData("MTAx", "ravi@student.example").get(7).getSTUDENT_ANSWER_RESPONSE().isEmpty());
        assertEquals(404, status(stored));
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_browse).getVisibility());
    }

    /**
     * Opens a plain HTTP connection and returns its status code; any failure becomes an
     * AssertionError, so callers need no checked exception.
     */
    private static int status(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void whenTheTimeRunsOutTheAnswersAreSubmitted() {
        // This quiz runs for one minute, and its two questions are worth 4 each.
        TestPager pager = begin(start(myTests("asha@student.example", "secret1"), "Chemistry Quick Quiz"));
        answer(pager, "191083");                       // c, right +4
        next(pager);
        answer(pager, "291082");                       // 2, right +4
        // Advancing the main looper's clock by 59 s moves the countdown to 00:01 with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("00:01", ((TextView) pager.findViewById(R.id.txt_timer)).getText().toString());

        // Two more seconds take the timer past zero and it submits on its own, with no dialog to
        // confirm, so the reply is awaited directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Test submitted. You scored 8 of 8.", waitForReply());
    }

    @Test
    public void aTestWithNoAttemptsLeftDoesNotStartAgain() {
        MyTest myTest = myTests("ravi@student.example", "ravi@123");
        TestPager pager = begin(start(myTest, "Chemistry Quick Quiz"));
        // This student answers nothing, and the one attempt of this test is used.
        assertEquals("Test submitted. You scored 0 of 8.", submitAndReadReply(pager));

        // the row still on screen starts the test again
        Instructions instructions = start(myTest, "Chemistry Quick Quiz");
        // The row still on screen was built before the submit, so start reaches Instructions,
        // which refuses to begin.
        assertEquals("You have used all 1 attempts of this test", ((TextView) instructions.findViewById(R.id.txt_testSettings)).getText().toString());
        assertFalse(instructions.findViewById(R.id.btn_starttest).isEnabled());

        // the start button's refresh drops the used-up test, and the search no longer brings it back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView all = myTest.findViewById(R.id.lst_all_test);
        // The refresh comes back over the network, so has is polled rather than checked once.
        Host.waitUntil(() -> !has(all, "Chemistry Quick Quiz"));
        ((EditText) myTest.findViewById(R.id.edit_search)).setText("quiz");
        // The search filters the reloaded data, so the used-up test is not brought back.
        assertEquals(0, all.getAdapter().getCount());
    }

    /**
     * Linear search of the adapter by test name; an empty list gives false.
     */
    private static boolean has(ListView list, String testName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TestResponse.TestDetail) list.getAdapter().getItem(i)).getTestName().equals(testName)) {
                return true;
            }
        }
        return false;
    }
}
