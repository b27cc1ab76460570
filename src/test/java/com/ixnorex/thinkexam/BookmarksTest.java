/*
 * Checks the bookmark screen against the stub backend by signing in, opening it from the dashboard
 * and reading the pager's page count after each filter choice or removal. choose drives the filter
 * dialogs, and a removal is a tap on the bookmark button, after which the test waits for the
 * reloaded list. The second test first makes its own bookmarks through ReportsTest's solution
 * screens, calling Host.backend() before each one. It then checks how the test name filter
 * recovers when the filtered test loses its last bookmark.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixnorex.thinkexam.Host.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.thinkexam.activities.BookMarkActivity;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.SolutionReportPager;
import com.ixnorex.thinkexam.activities.SplashActivity;
import com.ixnorex.thinkexam.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /** The choices a filter offers; picks one of them and confirms it. */
    private static List<String> choose(BookMarkActivity screen, int filter, String choice) {
        tap(screen, filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            choices.add(list.getItemAtPosition(i).toString());
            // Every item is collected, but only the one equal to choice is clicked. A null choice
            // clicks nothing and just confirms the dialog's current selection, which the second
            // test relies on.
            if (choices.get(i).equals(choice)) {
                list.performItemClick(null, i, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirmation posted, so the page count can be
        // asserted right after choose returns.
        shadowOf(Looper.getMainLooper()).idle();
        return choices;
    }

    /** The question on the pager's first page. */
    private static String question(CustomViewPager pager) {
        // Reads the HTML last handed to loadDataWithBaseURL through the shadow, since the WebView
        // draws nothing under Robolectric.
        WebView page = pager.getChildAt(0).findViewById(R.id.questionwebview);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bookmarksAreFilteredAndRemoved() throws Exception {
        Host.backend();
        DashboardActivity dashboard = Host.signIn("asha@student.example", "secret1");
        tap(dashboard, R.id.layout_document);
        BookMarkActivity bookmarks = Host.open(BookMarkActivity.class);
        CustomViewPager pager = bookmarks.findViewById(R.id.test_pager);
        // The signed-in student starts with three bookmarks, the first being the force question.
        Host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("<p>The SI unit of force is</p>", question(pager));

        // Only the questions that have the chosen language are shown.
        choose(bookmarks, R.id.language_filter_dropdown, "Regional");
        assertEquals(1, pager.getAdapter().getCount());
        // Switching back to English must bring all three back, so a filter choice replaces the
        // list instead of narrowing it further.
        choose(bookmarks, R.id.language_filter_dropdown, "English");
        assertEquals(3, pager.getAdapter().getCount());

        // Removing a bookmark reloads the list; "All" stays among the test names.
        tap(bookmarks, R.id.img_checkbtn);
        // Removal reloads from the backend, hence the wait for the count to drop from 3 to 2.
        Host.waitUntil(() -> pager.getAdapter().getCount() == 2);
        assertTrue(choose(bookmarks, R.id.test_name_filter_dropdown, "Chemistry Mock 1").contains("All"));
        // Of the two left, one belongs to Chemistry Mock 1.
        assertEquals(1, pager.getAdapter().getCount());

        // A test with no bookmark left leaves the filter, which returns to all tests.
        tap(bookmarks, R.id.img_checkbtn);
        TextView testName = bookmarks.findViewById(R.id.test_name_filter_dropdown);
        Host.waitUntil(() -> testName.getText().toString().equals("All"));
        // After the reset to All one page remains: the two left before, minus the one just
        // removed.
        assertEquals(1, pager.getAdapter().getCount());

        tap(bookmarks, R.id.img_checkbtn);
        // Removing the last bookmark shows the empty layout instead of a page.
        Host.waitUntil(() -> bookmarks.findViewById(R.id.ll_no_bookmark).getVisibility() == View.VISIBLE);

        // The backend kept the removals.
        tap(dashboard, R.id.layout_document);
        BookMarkActivity again = Host.open(BookMarkActivity.class);
        Host.waitUntil(() -> again.findViewById(R.id.ll_no_bookmark).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTestNameDialogStartsFromTheCurrentChoice() throws Exception {
        // Two tests of its own among the bookmarks (the other test removes the data set's): the
        // first question of each one's solutions, bookmarked there (each from a new start).
        for (String test : List.of(ReportsTest.POOL_TEST, ReportsTest.BUCKET_TEST)) {
            Host.backend();
            SolutionReportPager solutions = ReportsTest.openSolutions(ReportsTest.openReport(test), test.equals(ReportsTest.POOL_TEST) ? 3 : 2);
            tap(solutions, R.id.img_checkbtn);
            // The filled icon shows the bookmark was taken before the next test's fresh start.
            Host.waitUntil(() -> ReportsTest.imageOf(solutions.getWindow().getDecorView(), R.id.img_checkbtn) == R.mipmap.bookmark_selected_white);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        tap(Host.open(DashboardActivity.class), R.id.layout_document);
        BookMarkActivity bookmarks = Host.open(BookMarkActivity.class);
        CustomViewPager pager = bookmarks.findViewById(R.id.test_pager);
        Host.waitUntil(() -> pager.getAdapter() != null);

        // The later test's last bookmark removed, it leaves the filter, which returns to "All"; the
        // dialog, confirmed untouched, keeps "All" (not the removed test's old place in the list).
        TextView testName = bookmarks.findViewById(R.id.test_name_filter_dropdown);
        // Filters to the bucket test, whose only bookmark the next tap removes.
        choose(bookmarks, R.id.test_name_filter_dropdown, ReportsTest.BUCKET_TEST);
        tap(bookmarks, R.id.img_checkbtn);
        Host.waitUntil(() -> testName.getText().toString().equals("All"));
        // A null choice confirms without clicking, so the dialog's own starting selection decides
        // the result; the list must no longer hold the bucket test.
        assertFalse(choose(bookmarks, R.id.test_name_filter_dropdown, null).contains(ReportsTest.BUCKET_TEST));
        assertEquals("All", testName.getText().toString());

        // The other one's removed too, the bookmarks are as they were.
        choose(bookmarks, R.id.test_name_filter_dropdown, ReportsTest.POOL_TEST);
        tap(bookmarks, R.id.img_checkbtn);
        // Either the filter returns to All or, with nothing left, the empty layout shows; both
        // mean the pool test's bookmark is gone.
        Host.waitUntil(() -> testName.getText().toString().equals("All") || bookmarks.findViewById(R.id.ll_no_bookmark).getVisibility() == View.VISIBLE);
    }
}
