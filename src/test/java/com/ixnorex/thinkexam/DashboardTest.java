/*
 * Checks the dashboard a signed-in student lands on: its navigation drawer, its lists of bought
 * courses and active tests, and sign-out. signIn gives each test a fresh dashboard and its
 * ExpandableListView drawer. tapDrawer and groupOf find drawer entries by the name stored in each
 * entry's map: tapDrawer searches the drawer's visible flat positions, and groupOf searches its
 * groups. texts reads one text view from each laid-out row of a RecyclerView.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.LoginActivity;
import com.ixnorex.thinkexam.activities.MyTest;
import com.ixnorex.thinkexam.pojos.TestResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private DashboardActivity dashboard;
    private ExpandableListView drawer;

    @Before
    public void signIn() throws Exception {
        Host.backend();
        dashboard = Host.signIn("asha@student.example", "secret1");
        drawer = dashboard.findViewById(R.id.navigationmenu);
    }

    private static String name(Object entry) {
        // Drawer entries are maps holding a name key; an entry of any other type throws
        // ClassCastException.
        return ((Map<?, ?>) entry).get("name").toString();
    }

    /** Taps the drawer entry with this name: a group, or a child of the open group. */
    private void tapDrawer(String entry) {
        // getCount and getItemAtPosition cover groups and the children of expanded groups only, so
        // a child can be tapped only after its group has been tapped open.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (entry.equals(name(drawer.getItemAtPosition(i)))) {
                // No view is passed; the click is identified by its flat position, which is also
                // used as the id.
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(entry + " is not in the drawer");
    }

    /** A category opens My Tests with that category's tests alone. */
    @Test
    public void theDrawerListsTheTestCategoriesUnderMyTests() {
        // Categories arrive after sign-in, so the test waits for four children under My Tests; the
        // third child, index 2, is Chemistry.
        Host.waitUntil(() -> drawer.getExpandableListAdapter().getChildrenCount(groupOf("My Tests")) == 4);
        ExpandableListAdapter entries = drawer.getExpandableListAdapter();
        assertEquals("Chemistry", name(entries.getChild(groupOf("My Tests"), 2)));

        tapDrawer("My Tests");
        // Tapping a category stores its id and name in preferences, 22 and Chemistry here.
        tapDrawer("Chemistry");
        assertEquals("22", Host.preference("CAT_ID"));
        assertEquals("Chemistry", Host.preference("CAT_NAME"));

        MyTest myTest = Host.open(MyTest.class);
        Host.waitUntil(() -> myTest.getSupportFragmentManager().findFragmentById(R.id.frame_upcoming) != null);
        // the one upcoming test is a physics test
        assertEquals(View.VISIBLE, myTest.findViewById(R.id.ll_no_test).getVisibility());
        ListView active = myTest.findViewById(R.id.lst_all_test);
        // The loop runs zero times when the list has no adapter; every row that is there must
        // carry category 22.
        for (int i = 0; active.getAdapter() != null && i < active.getAdapter().getCount(); i++) {
            assertEquals("22", ((TestResponse.TestDetail) active.getAdapter().getItem(i)).getTestcategory());
        }
    }

    private int groupOf(String name) {
        ExpandableListAdapter entries = drawer.getExpandableListAdapter();
        for (int i = 0; i < entries.getGroupCount(); i++) {
            if (name.equals(name(entries.getGroup(i)))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the drawer");
    }

    @Test
    public void signingOutEndsTheSessionAndReturnsToLogin() {
        tapDrawer("Sign Out");
        Intent next = Host.nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out clears the access token and finishes the dashboard as it starts the login
        // screen.
        assertTrue(Host.preference("ACCESS_TOKEN").isEmpty());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theDashboardShowsTheBoughtCoursesAndTheActiveTestsAndOpensThem() {
        RecyclerView courses = dashboard.findViewById(R.id.recycler_courses);
        RecyclerView tests = dashboard.findViewById(R.id.recycler_ActiveTest);
        Host.waitUntil(() -> courses.getChildCount() > 0 && tests.getChildCount() > 0);
        // texts sees only rows that are laid out, so this exact list expects both courses to be
        // among them.
        assertEquals(Arrays.asList("JEE Main Complete Course", "Physics and Chemistry Foundation"), texts(courses, R.id.txt_courseName));
        // Other tests may use Asha's attempts: a test with ten attempts stays active; a completed
        // and an upcoming one are left out.
        List<String> active = texts(tests, R.id.txt_testName);
        // Durations are read from the same rows in the same order, so this index picks the
        // matching duration. If the test is missing, indexOf gives -1 and get(-1) throws.
        int mixed = active.indexOf("Physics Mixed Practice");
        assertEquals("30 Mins", texts(tests, R.id.txt_duration).get(mixed));
        assertFalse(active.contains("Physics Practice Test") || active.contains("Physics Mock Test 2"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_test).getVisibility());

        // The first course row opens the package page with package id 2001 and status sold.
        courses.getChildAt(0).performClick();
        Intent product = Host.nextStarted(1000);
        assertEquals(Buy_Package_Detail.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("packageId"));
        assertEquals("sold", product.getStringExtra("packageStatus"));

        tests.getChildAt(0).performClick();
        assertEquals(MyTest.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Collects the text of the given view id from each attached child in layout order; rows
        // that are not laid out are left out.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
