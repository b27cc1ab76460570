/*
 * Drives downloads from a signed-in student's package pages and checks the result in two places.
 * One is the file in the app's private download folder, compared byte for byte with the copy that
 * bucket() reads from the classpath. The other is the DBHelper row for the content id, with its
 * isDownload string and its stored file length. waitForDownload hands Host.waitUntil the row's
 * mark, row() finds content rows by title, and delete() works a row's popup menu. One test writes
 * part of a file and its row directly before tapping download.
 */
package com.ixnorex.thinkexam;

import static com.ixnorex.thinkexam.PackagesTest.contentList;
import static com.ixnorex.thinkexam.PackagesTest.openPackage;
import static com.ixnorex.thinkexam.PackagesTest.row;
import static com.ixnorex.thinkexam.PackagesTest.started;
import static com.ixnorex.thinkexam.PackagesTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.Remote_PDF_Activity;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;
import com.ixnorex.thinkexam.helper.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;

/** Downloading a bought package's content, opening it from its file, deleting it, resuming a cut download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private Backend backend;
    private DBHelper files;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = Host.backend();
        // A second DBHelper on the same application context, used to read the rows the app writes
        // and to seed one.
        files = new DBHelper(RuntimeEnvironment.getApplication());
    }

    private static File downloaded(String name) {
        // Files are saved under the app's private directory of this name, in Education/Download,
        // and named by content id and file name; for example 9001 and kinematics-notes.pdf give
        // 9001_kinematics-notes.pdf.
        File folder = RuntimeEnvironment.getApplication().getDir("Ghai Chemistry Classes", Context.MODE_PRIVATE);
        return new File(new File(new File(folder, "Education"), "Download"), name);
    }

    private static byte[] bucket(String path) throws IOException {
        // Reads the expected bytes from the test classpath. A missing resource gives a null
        // stream, and readAllBytes then throws NullPointerException.
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/bucket/" + path)) {
            return in.readAllBytes();
        }
    }

    private void waitForDownload(String contentId) {
        // The mark is the string true; anything else, null included, counts as not downloaded yet.
        Host.waitUntil(() -> "true".equals(files.getSingleFileData(contentId).getIsDownload()));
    }

    private static RecyclerView productContent() {
        // Each call signs in again and opens the JEE package's content list afresh.
        return contentList(openPackage(Host.signIn("asha@student.example", "secret1"), "JEE Main Complete Course", Buy_Package_Detail.class));
    }

    @Test
    public void aDownloadedPdfOpensFromItsFileAndDeleteRemovesFileAndRow() throws Exception {
        RecyclerView list = productContent();
        row(list, "Kinematics notes").findViewById(R.id.layout_fileDownload).performClick();
        waitForDownload("9001");
        File file = downloaded("9001_kinematics-notes.pdf");
        // The saved file must equal the source file exactly.
        assertArrayEquals(bucket("1001/content/kinematics-notes.pdf"), Files.readAllBytes(file.toPath()));

        row(list, "Kinematics notes").performClick();
        Remote_PDF_Activity pdf = Host.open(Remote_PDF_Activity.class);
        // A downloaded PDF opens from its local path, passed in the imgUrl extra, and its title
        // shows 1 / 2 after the name.
        assertEquals(file.getAbsolutePath(), pdf.getIntent().getStringExtra("imgUrl"));
        assertEquals("Kinematics notes 1 / 2", String.valueOf(pdf.getSupportActionBar().getTitle()));

        // Runs pending main-thread work so that the row has been bound again with its menu icon.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = row(list, "Kinematics notes").findViewById(R.id.img_menuIcon);
        assertEquals(View.VISIBLE, menu.getVisibility());
        delete(row(list, "Kinematics notes"));

        assertFalse(file.exists());
        // Delete removes both the file and the row's stored length.
        assertNull(files.getSingleFileData("9001").getStr_fileLength());
        shadowOf(Looper.getMainLooper()).idle();
        // After another idle, the row offers its download control again.
        assertEquals(View.VISIBLE, row(list, "Kinematics notes").findViewById(R.id.layout_fileDownload).getVisibility());
    }

    @Test
    public void aTopicsPdfDownloadsAndIsDeletedFromItsSubjectTab() throws Exception {
        Buy_Package_Detail product = openPackage(Host.signIn("asha@student.example", "secret1"), "Physics and Chemistry Foundation", Buy_Package_Detail.class);
        // The pager is used only once it is visible; its first child is taken as the physics list.
        Host.waitUntil(() -> View.VISIBLE == product.findViewById(R.id.view_pager).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView physics = (RecyclerView) ((ViewGroup) product.findViewById(R.id.view_pager)).getChildAt(0);
        Host.waitUntil(() -> physics.getChildCount() > 0);
        physics.getChildAt(0).performClick();
        // Tapping a subject opens a dialog, and the dialog's topic list holds the rows.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.topicData_List);
        shadowOf(Looper.getMainLooper()).idle();

        row(list, "Kinematics summary").findViewById(R.id.layout_fileDownload).performClick();
        waitForDownload("9101");
        // Same source file as the content-list PDF, saved under this row's id 9101.
        File file = downloaded("9101_kinematics-notes.pdf");
        assertArrayEquals(bucket("1001/content/kinematics-notes.pdf"), Files.readAllBytes(file.toPath()));

        // the row's menu comes once the download's task has ended, after it marks the file downloaded
        Host.waitUntil(() -> row(list, "Kinematics summary").findViewById(R.id.img_menuIcon).getVisibility() == View.VISIBLE);
        delete(row(list, "Kinematics summary"));
        assertFalse(file.exists());
        assertNull(files.getSingleFileData("9101").getStr_fileLength());
    }

    /** An unbought package's PDF row has no file in its data: its download gets a 404, says so, saves nothing and is not marked downloaded. */
    @Test
    public void aRowWithNoFileDownloadsNothing() {
        RecyclerView list = contentList(openPackage(Host.signIn("asha@student.example", "secret1"), "NEET Biology Crash Course", Buy_Package_Detail.class));
        row(list, "Cell structure notes").findViewById(R.id.layout_fileDownload).performClick();
        // PackagesTest.toast() is read only once a toast exists; only the end of the message is
        // checked.
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null && PackagesTest.toast().endsWith(" could not be downloaded. Please try again."));
        shadowOf(Looper.getMainLooper()).idle();
        // File.length is 0 for a missing file as well as an empty one, so this holds when nothing
        // was written under that name.
        assertEquals(0, downloaded("9301_").length());
        // Compared with "true".equals, so a null mark also counts as not downloaded.
        assertFalse("true".equals(files.getSingleFileData("9301").getIsDownload()));
    }

    /** Taps the row's menu and its one item, "Delete". */
    private static void delete(View row) {
        row.findViewById(R.id.img_menuIcon).performClick();
        // Idling lets the popup show before it is fetched as the application's latest popup
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's list may sit inside other views, so findList searches the popup's content.
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals("Delete", text(items.getChildAt(0), R.id.txt_menuName));
        items.performItemClick(items.getChildAt(0), 0, 0);
    }

    /**
     * Depth-first: checks the view itself first, returns the first ListView it meets, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aVimeoVideoDownloadsInTheQualityChosenAndPlaysFromItsFile() throws Exception {
        RecyclerView list = productContent();
        row(list, "Projectile motion (lecture)").findViewById(R.id.layout_fileDownload).performClick();
        // Tapping download on a video row first shows a dialog of qualities; the test waits until
        // that dialog has its list.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_VideoList) != null);
        RecyclerView links = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_VideoList);
        shadowOf(Looper.getMainLooper()).idle();
        // Two quality links are shown. The first, 180p, is chosen, and its file is saved as
        // 9003_501.mp4.
        assertEquals(2, links.getChildCount());
        assertEquals("180p  (6 KB)", text(links.getChildAt(0), R.id.txt_quality));
        links.getChildAt(0).performClick();

        waitForDownload("9003");
        File file = downloaded("9003_501.mp4");
        assertArrayEquals(bucket("1001/videos/lecture-180p.mp4"), Files.readAllBytes(file.toPath()));
        row(list, "Projectile motion (lecture)").performClick();
        // Tapping a downloaded video row starts the player with the local path in the videoLink
        // extra.
        assertEquals(file.getAbsolutePath(), started(VideoPlayerActivity.class).getStringExtra("videoLink"));
    }

    @Test
    public void aDownloadThatWasCutOffResumesWhereItStopped() throws Exception {
        // What a run cut off after its first bytes leaves: part of the file, and its row with the
        // whole length and no "downloaded" mark.
        byte[] video = bucket("1001/content/motion.mp4");
        File file = downloaded("9002_motion.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the first 1000 bytes; copyOf would pad with zeros if the source were shorter.
            out.write(Arrays.copyOf(video, 1000));
        }
        String url = backend.url() + "/bucket/1001/content/motion.mp4";
        // The seeded row holds the whole length as a string, the path, the file name and the
        // source url, and leaves isDownload unset.
        files.insertFileData("9002", file.getAbsolutePath(), String.valueOf(video.length), file.getName(), url);

        RecyclerView list = productContent();
        row(list, "Motion in one dimension").findViewById(R.id.layout_fileDownload).performClick();
        waitForDownload("9002");
        // The finished file must match the whole source, so the 1000 bytes already there are
        // neither lost nor written twice.
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }
}
