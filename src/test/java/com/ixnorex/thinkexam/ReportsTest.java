/*
 * Walks the reports part of the app through its screens after signing in before each navigation.
 * openReports waits until the completed-test list holds both known tests, and openReport clicks
 * the row whose built view carries the wanted name. openSolutions taps the solutions button and
 * waits until the first question's page is laid out, and page() finds laid-out pages by the "n/"
 * prefix of their question number. The tests rely on attempts already held by the backend. The
 * bookmark and flag tests change that stored state and reopen the solutions to see it kept.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ixnorex.thinkexam.activities.BookMarkActivity;
import com.ixnorex.thinkexam.activities.CompletedTest;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.SolutionReportPager;
import com.ixnorex.thinkexam.activities.SplashActivity;
import com.ixnorex.thinkexam.activities.TestReport;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/**
 * Reports: the completed tests (search, category filter), a test's question report, and its
 * solutions (pool and bucket sources, review grid, subject jump, video, bookmark, flag).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Matched exactly against row names; openSolutions is called with three questions for this
     * test and two for the bucket test.
     */
    static final String POOL_TEST = "Physics Practice Test";
    static final String BUCKET_TEST = "Mathematics Weekly Test";
    /** Its attempt has question 1 flagged with a message and question 2 flagged without one. */
    private static final String FLAGGED_TEST = "Physics Revision Test";

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // Only the backend is prepared here; the sign-in happens inside openReports, so every
        // navigation signs in afresh.
        Host.backend();
    }

    private static CompletedTest openReports() {
        // Host.signIn returns the dashboard, whose reports tile is tapped at once.
        Host.tap(Host.signIn("asha@student.example", "secret1"), R.id.layout_reports);
        CompletedTest reports = Host.open(CompletedTest.class);
        ListView list = reports.findViewById(R.id.lst_complete_test);
        // The list fills after the screen opens, so the adapter may still be null and both names
        // are waited for.
        Host.waitUntil(() -> list.getAdapter() != null && names(list).contains(POOL_TEST) && names(list).contains(BUCKET_TEST));
        return reports;
    }

    /** The names of the tests the list shows (other tests' attempts may be there too). */
    private static List<String> names(ListView list) {
        // Each row is built through getView with no view to reuse, so every row is read, including
        // rows that are not laid out.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_testName)).getText().toString());
        }
        return names;
    }

    static TestReport openReport(String testName) {
        ListView list = openReports().findViewById(R.id.lst_complete_test);
        // The name must be in the list, because indexOf returns -1 when it is not.
        list.getAdapter().getView(names(list).indexOf(testName), null, list).performClick();
        return Host.open(TestReport.class);
    }

    static SolutionReportPager openSolutions(TestReport report, int questions) {
        Host.tap(report, R.id.btn_solutions);
        SolutionReportPager solutions = Host.open(SolutionReportPager.class);
        ViewPager pager = solutions.findViewById(R.id.test_pager);
        // page(solutions, 1) stays null until the first page is laid out.
        Host.waitUntil(() -> pager.getAdapter() != null && page(solutions, 1) != null);
        assertEquals(questions, pager.getAdapter().getCount());
        return solutions;
    }

    /** The pager's page of question n (1-based), or null while it is not laid out. */
    private static View page(SolutionReportPager solutions, int n) {
        ViewPager pager = solutions.findViewById(R.id.test_pager);
        // Only laid-out children are searched, and a ViewPager by default keeps just the current
        // page and its neighbours, so a distant question gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView number = pager.getChildAt(i).findViewById(R.id.qnnotxt);
            // The slash in the prefix keeps n=1 from matching "11/20".
            if (number.getText().toString().startsWith(n + "/")) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static int currentQuestion(SolutionReportPager solutions) {
        // getCurrentItem() counts from 0, so item 2 is question 3.
        return ((ViewPager) solutions.findViewById(R.id.test_pager)).getCurrentItem() + 1;
    }

    static int imageOf(View view, int id) {
        // Icons are compared by the resource id that their drawable was created from.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void chooseInDialog(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked, then confirmed with the positive button; the wait that follows has
        // a condition that already holds.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(item), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true);
    }

    @Test
    public void completedTestsAreSearchedAndFilteredByCategory() {
        CompletedTest reports = openReports();
        ListView list = reports.findViewById(R.id.lst_complete_test);

        // The unfiltered count, compared again once the search text is cleared.
        int all = list.getAdapter().getCount();

        ViewGroup search = reports.findViewById(R.id.searchview);
        ((EditText) search.getChildAt(0)).setText("WEEKLY");
        // "WEEKLY" still finds the weekly test, so the search ignores case.
        assertTrue(names(list).contains(BUCKET_TEST));
        assertFalse(names(list).contains(POOL_TEST));
        ((EditText) search.getChildAt(0)).setText("");
        assertEquals(all, list.getAdapter().getCount());

        // The category menu: "Physics" (second entry) keeps the Physics test alone.
        Host.waitUntil(() -> Host.preference("testCategory").contains("Physics"));
        // The menu is opened only after the category preference holds "Physics", so the list it
        // shows is ready.
        reports.onOptionsItemSelected(new RoboMenuItem(R.id.list_filter));
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = findListView(menu.getContentView());
        // Position 1 is the second entry, "Physics".
        categories.performItemClick(null, 1, 1);
        Host.waitUntil(() -> !names(list).contains(BUCKET_TEST));
        // The chosen category's id is stored in preferences.
        assertEquals("21", Host.preference("CAT_ID"));
        assertTrue(names(list).contains(POOL_TEST));
    }

    /**
     * Same depth-first search as in the recorded class tests, here for the popup's ListView.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void questionReportShowsEachQuestionsResultAndFiltersByStatus() {
        TestReport report = openReport(POOL_TEST);
        // The list view itself may not exist yet, as well as its adapter.
        Host.waitUntil(() -> report.findViewById(R.id.questionreport_list) != null
                && ((ListView) report.findViewById(R.id.questionreport_list)).getAdapter() != null);
        ListView list = report.findViewById(R.id.questionreport_list);
        assertEquals(3, list.getAdapter().getCount());
        // Asha: right in 30 s, wrong in 45 s, left; Ravi (the top scorer) had all three right.
        String[][] expected = {{"4", "30", "20", "100%"}, {"-1", "45", "25", "50%"}, {"0", "0", "15", "50%"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Question No. " + (i + 1), text(row, R.id.QR_questionnumber));
            assertEquals(expected[i][0], text(row, R.id.QR_yourscore_value));
            assertEquals(expected[i][1], text(row, R.id.QR_yourtime_value));
            assertEquals(expected[i][2], text(row, R.id.QR_toppertime_value));
            assertEquals(expected[i][3], text(row, R.id.QR_question_attemptcount_1));
        }
        // The wrongly answered second question shows the answer given and the correct one.
        assertEquals("c", text(list.getAdapter().getView(1, null, list), R.id.QR_youranswervalue));
        assertEquals("b", text(list.getAdapter().getView(1, null, list), R.id.QR_correctanswervalue));

        Host.tap(report, R.id.filterrl_questionreport);
        // Filter item 2 leaves only question 2, the wrong answer.
        chooseInDialog(2);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Question No. 2", text(list.getAdapter().getView(0, null, list), R.id.QR_questionnumber));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void poolSolutionsShowReviewGridSubjectJumpAndVideo() {
        SolutionReportPager solutions = openSolutions(openReport(POOL_TEST), 3);
        assertEquals(View.VISIBLE, page(solutions, 1).findViewById(R.id.videoimg).getVisibility());
        assertEquals("Physics", ((TextView) solutions.findViewById(R.id.subject_txt)).getText().toString());

        // The solution video opens the video screen with the question's link.
        page(solutions, 1).findViewById(R.id.videoimg).performClick();
        // The click starts the video screen, whose intent is read here.
        Intent video = Host.nextStarted(5_000);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://videos.tutoring.example/solutions/201-1.mp4", video.getStringExtra("videoLink"));

        // Question 2 has no video although question 3 has one: its page shows no video icon.
        Host.tap(solutions, R.id.img_nextbtn);
        // After the tap the new page must be laid out before it can be read.
        Host.waitUntil(() -> page(solutions, 2) != null);
        assertEquals(2, currentQuestion(solutions));
        assertEquals(View.GONE, page(solutions, 2).findViewById(R.id.videoimg).getVisibility());

        // The subject jump goes to the first question of Chemistry.
        Host.tap(solutions, R.id.subject_txt);
        // Dialog item 1 is Chemistry, and its first question is question 3.
        chooseInDialog(1);
        assertEquals(3, currentQuestion(solutions));
        assertEquals("Chemistry", ((TextView) solutions.findViewById(R.id.subject_txt)).getText().toString());
        assertEquals(View.VISIBLE, page(solutions, 3).findViewById(R.id.videoimg).getVisibility());

        // The review grid counts the three questions: one right, one wrong, one remaining, none
        // skipped.
        Host.tap(solutions, R.id.gotoreviewtxt);
        assertEquals(View.VISIBLE, solutions.findViewById(R.id.reviewpagerl).getVisibility());
        assertEquals("1", text(solutions.getWindow().getDecorView(), R.id.txt_quesRight));
        assertEquals("1", text(solutions.getWindow().getDecorView(), R.id.txt_quesWrong));
        assertEquals("1", text(solutions.getWindow().getDecorView(), R.id.quesRemaintxt));
        assertEquals("0", text(solutions.getWindow().getDecorView(), R.id.quesskippedtxt));
    }

    @Test
    public void bucketSolutionsComeFromTheBucketFiles() {
        SolutionReportPager solutions = openSolutions(openReport(BUCKET_TEST), 2);
        // The question's HTML is the data last given to the WebView's loadDataWithBaseURL.
        String question = shadowOf((android.webkit.WebView) page(solutions, 1).findViewById(R.id.questionwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(question.contains("12 x 12"));
        // Option 2 is labelled as the student's own answer.
        assertEquals("My Answer", text(page(solutions, 1), R.id.answerstatus_option2));
        assertEquals(View.VISIBLE, page(solutions, 1).findViewById(R.id.videoimg).getVisibility());
        Host.tap(solutions, R.id.img_nextbtn);
        Host.waitUntil(() -> page(solutions, 2) != null);
        assertEquals(View.GONE, page(solutions, 2).findViewById(R.id.videoimg).getVisibility());
    }

    @Test
    public void bookmarkToggleIsKeptForTheAttempt() {
        TestReport report = openReport(POOL_TEST);
        SolutionReportPager solutions = openSolutions(report, 3);
        // Not bookmarked at first; the tap must swap the icon once the backend has stored the
        // bookmark.
        assertEquals(R.mipmap.bookmark_unselected_white, imageOf(solutions.getWindow().getDecorView(), R.id.img_checkbtn));
        Host.tap(solutions, R.id.img_checkbtn);
        Host.waitUntil(() -> imageOf(solutions.getWindow().getDecorView(), R.id.img_checkbtn) == R.mipmap.bookmark_selected_white);

        // The Bookmarks screen lists it under its test.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.tap(Host.open(DashboardActivity.class), R.id.layout_document);
        BookMarkActivity bookmarks = Host.open(BookMarkActivity.class);
        ViewPager bookmarked = bookmarks.findViewById(R.id.test_pager);
        Host.waitUntil(() -> bookmarked.getAdapter() != null);
        // The test-name dropdown lists the tests that have bookmarks.
        Host.tap(bookmarks, R.id.test_name_filter_dropdown);
        ListView testNames = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < testNames.getCount(); i++) {
            names.add(testNames.getItemAtPosition(i));
        }
        assertTrue(names.contains(POOL_TEST));

        // Reopened from the same report, the solutions show the stored bookmark; untoggling it and
        // opening a third time proves the removal was stored too.
        SolutionReportPager again = openSolutions(report, 3);
        assertEquals(R.mipmap.bookmark_selected_white, imageOf(again.getWindow().getDecorView(), R.id.img_checkbtn));
        Host.tap(again, R.id.img_checkbtn);
        Host.waitUntil(() -> imageOf(again.getWindow().getDecorView(), R.id.img_checkbtn) == R.mipmap.bookmark_unselected_white);
        assertEquals(R.mipmap.bookmark_unselected_white, imageOf(openSolutions(report, 3).getWindow().getDecorView(), R.id.img_checkbtn));
    }

    @Test
    public void flagIsStoredAndShownWhenTheSolutionsOpenAgain() {
        TestReport report = openReport(BUCKET_TEST);
        SolutionReportPager solutions = openSolutions(report, 2);
        View first = page(solutions, 1);
        // No comment card shows before the question is flagged.
        assertEquals(View.GONE, first.findViewById(R.id.cardYourComment).getVisibility());
        first.findViewById(R.id.img_QuesFlag).performClick();
        Dialog flag = ShadowDialog.getLatestDialog();
        ((EditText) flag.findViewById(R.id.edit_reportNote)).setText("Option C has a typo");
        flag.findViewById(R.id.btn_submit).performClick();
        Host.waitUntil(() -> !flag.isShowing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.cardYourComment).getVisibility());
        // After submission the page shows the comment card and the flagged icon without being
        // reopened.
        assertEquals(R.mipmap.img_flaged, imageOf(first, R.id.img_QuesFlag));

        View reopened = page(openSolutions(report, 2), 1);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.cardYourComment).getVisibility());
        assertEquals("Option C has a typo", text(reopened, R.id.txt_yourComment));
        // A flagged question can't be flagged a second time.
        assertFalse(reopened.findViewById(R.id.img_QuesFlag).isClickable());
    }

    @Test
    public void aFlagWithoutAMessageShowsAnEmptyComment() {
        // This attempt's flags are already stored, so the comments show without any flagging in
        // the test.
        SolutionReportPager solutions = openSolutions(openReport(FLAGGED_TEST), 2);
        assertEquals("The question is too easy", text(page(solutions, 1), R.id.txt_yourComment));
        Host.tap(solutions, R.id.img_nextbtn);
        Host.waitUntil(() -> page(solutions, 2) != null);
        assertEquals(View.VISIBLE, page(solutions, 2).findViewById(R.id.cardYourComment).getVisibility());
        // A flag without a message still shows its card, with empty text.
        assertEquals("", text(page(solutions, 2), R.id.txt_yourComment));
    }

    @Test
    public void flagWithAnEmptyMessageIsNotSent() {
        TestReport report = openReport(POOL_TEST);
        SolutionReportPager solutions = openSolutions(report, 3);
        page(solutions, 1).findViewById(R.id.img_QuesFlag).performClick();
        Dialog flag = ShadowDialog.getLatestDialog();
        // Submitting an empty note shows the error text and keeps the dialog open.
        flag.findViewById(R.id.btn_submit).performClick();
        TextView error = flag.findViewById(R.id.txt_errorReport);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(solutions.getString(R.string.quesReportError), error.getText().toString());
        assertTrue(flag.isShowing());

        // Reopening proves that nothing was stored for the question.
        View reopened = page(openSolutions(report, 3), 1);
        assertEquals(View.GONE, reopened.findViewById(R.id.cardYourComment).getVisibility());
        assertNotNull(reopened);
    }
}
