package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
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
import com.ixnorex.thinkexam.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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
            if (choices.get(i).equals(choice)) {
                list.performItemClick(null, i, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return choices;
    }

    /** The question on the pager's first page. */
    private static String question(CustomViewPager pager) {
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
        Host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("<p>The SI unit of force is</p>", question(pager));

        // Only the questions that have the chosen language are shown.
        choose(bookmarks, R.id.language_filter_dropdown, "Regional");
        assertEquals(1, pager.getAdapter().getCount());
        choose(bookmarks, R.id.language_filter_dropdown, "English");
        assertEquals(3, pager.getAdapter().getCount());

        // Removing a bookmark reloads the list; "All" stays among the test names.
        tap(bookmarks, R.id.img_checkbtn);
        Host.waitUntil(() -> pager.getAdapter().getCount() == 2);
        assertTrue(choose(bookmarks, R.id.test_name_filter_dropdown, "Chemistry Mock 1").contains("All"));
        assertEquals(1, pager.getAdapter().getCount());

        // A test with no bookmark left leaves the filter, which returns to all tests.
        tap(bookmarks, R.id.img_checkbtn);
        TextView testName = bookmarks.findViewById(R.id.test_name_filter_dropdown);
        Host.waitUntil(() -> testName.getText().toString().equals("All"));
        assertEquals(1, pager.getAdapter().getCount());

        tap(bookmarks, R.id.img_checkbtn);
        Host.waitUntil(() -> bookmarks.findViewById(R.id.ll_no_bookmark).getVisibility() == View.VISIBLE);

        // The backend kept the removals.
        tap(dashboard, R.id.layout_document);
        BookMarkActivity again = Host.open(BookMarkActivity.class);
        Host.waitUntil(() -> again.findViewById(R.id.ll_no_bookmark).getVisibility() == View.VISIBLE);
    }
}
