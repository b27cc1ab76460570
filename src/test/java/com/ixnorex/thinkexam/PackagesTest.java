/*
 * Signs in through Host and follows the dashboard's buy-package link into a named package. Each
 * test then checks what the opened screen shows and which activity it starts for each kind of
 * content. A backend is fetched before each test. The static helpers are shared building blocks:
 * openPackage finds a package row by its shown name, contentList and row locate content rows after
 * the main looper has laid them out, toast reads the latest toast, and started checks the next
 * activity Host records. Lists fill asynchronously from backend responses, so views are read only
 * after Host.waitUntil or an explicit main-looper idle.
 */
package com.ixnorex.thinkexam;

import static com.ixnorex.thinkexam.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.activities.BuyPackage;
import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.Instructions;
import com.ixnorex.thinkexam.activities.LiveStreamActivity;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;
import com.ixnorex.thinkexam.activities.PackageDescription;
import com.ixnorex.thinkexam.activities.Remote_PDF_Activity;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;
import com.ixnorex.thinkexam.activities.YoutubeVideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.LiveServer;

/** Packages, their description and product pages, and opening a bought package's content. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    /**
     * Kept so tests can build expected URLs from backend.url() and set the live origin before a
     * screen loads.
     */
    private Backend backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // Runs before every test, so each test talks to the backend that Host returns.
        backend = Host.backend();
    }

    /** From the dashboard's "Buy package" link, taps the package named and returns the screen it opens. */
    static <T extends Activity> T openPackage(DashboardActivity dashboard, String name, Class<T> screen) {
        tap(dashboard, R.id.layout_buypackage);
        BuyPackage packages = Host.open(BuyPackage.class);
        ListView list = packages.findViewById(R.id.list_buypackage);
        // The adapter is set only once the package list has loaded, so reading its count earlier
        // would throw or see nothing.
        Host.waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row fresh from the adapter. Every
            // package is therefore checked, including ones the ListView has not laid out, and the
            // first exact name match wins.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.txt_packageName))) {
                row.performClick();
                return Host.open(screen);
            }
        }
        // Reached when no row's name matches, including when the adapter is empty.
        throw new AssertionError("no package " + name);
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view has no such id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the list (laid out in full) that shows the content named. */
    static View row(RecyclerView list, String contentName) {
        // Only children the RecyclerView has already attached are searched, unlike openPackage,
        // which asks the adapter for every row.
        Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows without a txt_contentName view, such as numbered heading rows, are skipped by
            // the null check instead of failing the cast in text.
            if (child.findViewById(R.id.txt_contentName) != null && contentName.equals(text(child, R.id.txt_contentName))) {
                return child;
            }
        }
        throw new AssertionError("no row " + contentName);
    }

    static RecyclerView contentList(Activity screen) {
        // Idling the main looper first lets posted adapter and layout work finish before callers
        // read children.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.topicData_List);
    }

    /** The text of the app's latest toast (Utils.show_Toast's own layout). */
    static String toast() {
        // Throws NullPointerException if no toast was shown.
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_errormsg);
    }

    static Intent started(Class<?> screen) {
        // Waits up to 20_000 ms for Host to report a started activity; a null result fails with
        // the message below.
        Intent intent = Host.nextStarted(20_000);
        assertNotNull("nothing was started", intent);
        // The expected screen is matched by its fully qualified class name against the intent's
        // component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aTestSeriesOpensItsDescriptionWithItsSchedule() {
        PackageDescription description = openPackage(Host.signIn("asha@student.example", "secret1"), "JEE Main Mock Test Series", PackageDescription.class);

        // The values are read from the window's decor view with the exact formatted text,
        // including the rupee sign.
        assertEquals("Total Test : 3", text(description.getWindow().getDecorView(), R.id.txt_totl_test));
        assertEquals("\u20B9 999", text(description.getWindow().getDecorView(), R.id.txt_desc_costprice));
        ListView schedule = description.findViewById(R.id.lst_package_desc);
        // Three scheduled tests, matching "Total Test : 3"; index 1 below is the second of them.
        assertEquals(3, schedule.getAdapter().getCount());
        View second = schedule.getAdapter().getView(1, null, schedule);
        assertEquals("Mock test 2", text(second, R.id.txt_testName));
        assertEquals("12-01-2027", text(second, R.id.txt_testDate));
    }

    @Test
    public void anUnsoldProductShowsItsPriceAndLockedContent() {
        Buy_Package_Detail product = openPackage(Host.signIn("asha@student.example", "secret1"), "NEET Biology Crash Course", Buy_Package_Detail.class);

        assertEquals("\u20B9 1,999", text(product.getWindow().getDecorView(), R.id.txt_costprice));
        assertEquals("20% off", text(product.getWindow().getDecorView(), R.id.txt_percentage));
        // An unsold product shows the buy button and hides the invoice link; the sold product in
        // the next test shows the opposite.
        assertEquals(View.VISIBLE, product.findViewById(R.id.btn_buynow).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.txt_invoice).getVisibility());
        RecyclerView list = contentList(product);
        View video = row(list, "The cell cycle");
        // The PDF count is filled in after the content loads, so it is polled rather than read
        // once.
        Host.waitUntil(() -> "1 Pdf".equals(text(product.getWindow().getDecorView(), R.id.txt_pdfCount)));
        assertEquals(View.GONE, video.findViewById(R.id.layout_fileDownload).getVisibility());

        // Locked: a tap opens nothing.
        row(list, "Cell structure notes").performClick();
        // "Opens nothing" is asserted as no activity started within 300 ms.
        assertEquals(null, Host.nextStarted(300));
    }

    @Test
    public void aSoldProductShowsItsReceiptAndOpensEachKindOfContent() throws Exception {
        // The live origin is set before the package opens, so the stream link it returns points at
        // this server. The later assertion calls LiveServer.start() again and expects the same
        // url.
        backend.setLiveOrigin(LiveServer.start().url());
        Buy_Package_Detail product = openPackage(Host.signIn("asha@student.example", "secret1"), "JEE Main Complete Course", Buy_Package_Detail.class);
        assertEquals(View.GONE, product.findViewById(R.id.btn_buynow).getVisibility());
        tap(product, R.id.txt_invoice);
        // The invoice tap's intent is taken from the activity's shadow rather than
        // Host.nextStarted; its data is backend url + Backend.RECEIPT + the payment id.
        Intent receipt = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        assertEquals(backend.url() + Backend.RECEIPT + "pay_seed0000000001", receipt.getDataString());

        RecyclerView list = contentList(product);
        row(list, "Kinematics notes").performClick();
        Remote_PDF_Activity pdf = Host.open(Remote_PDF_Activity.class);
        // The action bar title shows the file name and page "1 / 2" once the PDF renders, so it is
        // polled.
        Host.waitUntil(() -> "Kinematics notes 1 / 2".equals(String.valueOf(pdf.getSupportActionBar().getTitle())));

        row(list, "Motion in one dimension").performClick();
        // A bucket video opens the player with its backend URL as videoLink. The lecture below is
        // instead wrapped as VIDEO_PLAYER?videourl=… and checked through the started intent.
        assertEquals(backend.url() + "/bucket/1001/content/motion.mp4", Host.open(VideoPlayerActivity.class).getIntent().getStringExtra("videoLink"));

        row(list, "Projectile motion (lecture)").performClick();
        assertEquals(backend.url() + Backend.VIDEO_PLAYER + "?videourl=https://vimeo.example/4242",
                started(VideoPlayerActivity.class).getStringExtra("videoLink"));

        row(list, "Relative motion (YouTube)").performClick();
        YoutubeVideoPlayerActivity youtube = Host.open(YoutubeVideoPlayerActivity.class);
        // The YouTube screen's first content child is a WebView, and its last loaded URL must be
        // the embed form with autoplay=1.
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE?autoplay=1", shadowOf((WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        row(list, "Kinematics practice test").performClick();
        Intent test = started(Instructions.class);
        assertEquals("MzAx", test.getStringExtra("testId"));
        assertEquals("Kinematics practice test", test.getStringExtra("testName"));

        row(list, "Doubt clearing: kinematics").performClick();
        // The recorded stream is expected to carry the same bucket mp4 URL as the video above,
        // under the streamLink extra.
        assertEquals(backend.url() + "/bucket/1001/content/motion.mp4", started(LiveStreamRecordedActivity.class).getStringExtra("streamLink"));

        row(list, "Revision: laws of motion").performClick();
        Intent live = started(LiveStreamActivity.class);
        assertEquals("LS-502", live.getStringExtra("streamCode"));
        // The stream link is the live origin set at the start plus "/live.m3u8", and the stream
        // code comes through as its own extra.
        assertEquals(LiveServer.start().url() + "/live.m3u8", live.getStringExtra("streamLink"));

        // A live class that has not started shows when it starts, and opens nothing.
        row(list, "Weekly quiz discussion").performClick();
        // The toast carries the scheduled start time exactly as the backend sends it.
        assertEquals("This live class starts at 2098-01-01T10:00:00Z", toast());
        assertEquals(null, Host.nextStarted(300));
    }

    @Test
    public void aSubjectTabOpensATopicsContent() {
        Buy_Package_Detail product = openPackage(Host.signIn("asha@student.example", "secret1"), "Physics and Chemistry Foundation", Buy_Package_Detail.class);
        // The pager becomes visible only after the subjects load; its child 0 is the first subject
        // tab.
        Host.waitUntil(() -> View.VISIBLE == product.findViewById(R.id.view_pager).getVisibility());
        ViewGroup pager = product.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView physics = (RecyclerView) pager.getChildAt(0);
        Host.waitUntil(() -> physics.getChildCount() > 0);
        assertEquals("Mechanics", text(physics.getChildAt(0), R.id.txt_topicName));

        physics.getChildAt(0).performClick();
        // Tapping a topic opens a dialog rather than an activity, so the dialog is taken from
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mechanics", text(dialog.getWindow().getDecorView(), R.id.txt_topicName));
        RecyclerView content = dialog.findViewById(R.id.topicData_List);
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the dialog's list is a numbered heading TextView, not a content row,
        // so it is read directly.
        assertEquals("1. Kinematics", ((TextView) content.getChildAt(0)).getText().toString());
        row(content, "Kinematics summary").performClick();
        assertEquals("Kinematics summary", started(Remote_PDF_Activity.class).getStringExtra("fileName"));
        // Opening content from the dialog must also dismiss it.
        assertFalse(dialog.isShowing());
    }
}
