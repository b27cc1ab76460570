package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.LoginActivity;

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
        return ((Map<?, ?>) entry).get("name").toString();
    }

    /** Taps the drawer entry with this name: a group, or a child of the open group. */
    private void tapDrawer(String entry) {
        for (int i = 0; i < drawer.getCount(); i++) {
            if (entry.equals(name(drawer.getItemAtPosition(i)))) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(entry + " is not in the drawer");
    }

    @Test
    public void theDrawerListsTheTestCategoriesUnderMyTests() {
        Host.waitUntil(() -> drawer.getExpandableListAdapter().getChildrenCount(groupOf("My Tests")) == 4);
        ExpandableListAdapter entries = drawer.getExpandableListAdapter();
        assertEquals("Chemistry", name(entries.getChild(groupOf("My Tests"), 2)));

        tapDrawer("My Tests");
        tapDrawer("Chemistry");
        assertEquals("22", Host.preference("CAT_ID"));
        assertEquals("Chemistry", Host.preference("CAT_NAME"));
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
        assertTrue(Host.preference("ACCESS_TOKEN").isEmpty());
        assertTrue(dashboard.isFinishing());
    }
}
