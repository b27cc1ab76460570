/*
 * Checks the live class's chat in Robolectric against a live stream server and a chat server stub.
 * Each test signs a student in, opens the live class through the package screens and reads the
 * chat's on-screen rows into strings to compare. Other participants are played by socket.io
 * clients that connect to the chat server directly and emit the events the app also uses. The chat
 * server and its history last for the whole JVM, so tests compare only the last rows, and a
 * student who reopens the class sees earlier tests' messages.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.LiveStreamActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ChatServer;
import stubs.LiveServer;

@RunWith(RobolectricTestRunner.class)
// a phone's height, so that the chat under the player shows its rows
@Config(qualifiers = "w360dp-h780dp")
public class LiveClassTest {

    /** One chat server for the JVM: the app builds its chat client once. */
    private static ChatServer chat;

    @Before
    public void pointTheAppAtTheServers() throws Exception {
        // Each test starts a new live stream server, and the backend hands its URL to the app as
        // the live origin.
        Host.backend().setLiveOrigin(LiveServer.start().url());
        if (chat == null) {
            chat = new ChatServer();
            // Made and pointed at only once, after which every test shares the same chat server
            // and history.
            chat.pointTheAppHere();
        }
    }

    /**
     * Each student on a device of their own (a new start, with no stored session) opens the live
     * class on now, as the app does: Buy package, the course, its live class (LS-502).
     */
    private static LiveStreamActivity openLiveClass(String email, String password) throws Exception {
        // This call clears the preferences before the sign-in, which is what lets a second call in
        // the same test sign in another student.
        Host.backend();
        Buy_Package_Detail product = PackagesTest.openPackage(Host.signIn(email, password), "JEE Main Complete Course", Buy_Package_Detail.class);
        // Tapping the live class's row in the course content opens the live stream screen, which
        // open then builds.
        PackagesTest.row(PackagesTest.contentList(product), "Revision: laws of motion").performClick();
        return Host.open(LiveStreamActivity.class);
    }

    /** The chat's last rows on screen (the rows before them are earlier tests' in the same class). */
    private static List<String> lastRows(LiveStreamActivity liveClass, int count) {
        List<String> rows = rows(liveClass);
        // Example: with 5 rows and count 2 it returns the rows at indexes 3 and 4; with fewer rows
        // than count it returns them all.
        return rows.subList(Math.max(0, rows.size() - count), rows.size());
    }

    /**
     * The chat's rows on screen: a join row's text (it has no name), "name: message",
     * "name: [image]" once the image has loaded, or "" for an empty row.
     */
    private static List<String> rows(LiveStreamActivity liveClass) {
        // Gives the main looper 20 ms of clock, so that newly arrived messages are bound into rows
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView chatList = liveClass.findViewById(R.id.recycler_chat);
        List<String> rows = new ArrayList<>();
        // Reads only the attached children, so rows scrolled off screen are not seen, which is why
        // the screen height is set for this class.
        for (int i = 0; i < chatList.getChildCount(); i++) {
            View row = chatList.getChildAt(i);
            TextView joined = row.findViewById(R.id.txt_chatJoinedStatus);
            // A join row is recognised by having the joined-status view.
            if (joined != null) {
                rows.add(joined.getText().toString());
                continue;
            }
            TextView message = row.findViewById(R.id.txt_message);
            if (message == null) {
                // the empty row of a user type the chat does not show
                rows.add("");
                continue;
            }
            ImageView image = row.findViewById(R.id.img_ChatReply);
            // A hidden text means an image row: "[image]" once a drawable is set, "[no image]"
            // before, so a wait can hold until the image has loaded.
            String shown = message.getVisibility() == View.VISIBLE ? message.getText().toString()
                    : image.getVisibility() == View.VISIBLE && image.getDrawable() != null ? "[image]" : "[no image]";
            rows.add(((TextView) row.findViewById(R.id.txt_chatUserName)).getText() + ": " + shown);
        }
        return rows;
    }

    private static void send(LiveStreamActivity liveClass, String message) {
        Host.type(liveClass, R.id.et_message, message);
        // tap idles the main looper first, so the typed text is in place when send is pressed.
        Host.tap(liveClass, R.id.btn_send);
    }

    @Test
    public void twoStudentsInOneStreamSeeEachOthersMessages() throws Exception {
        LiveStreamActivity kiransClass = openLiveClass("kiran@student.example", "kiran#42");
        String kiran = Host.preference("userName");
        // The stream goes to the player, which, with no licence key, reports the refusal.
        assertEquals("Error Code: 1016", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_errormsg)).getText().toString().split(",")[0]);
        // Waiting for the join row means the app has joined the stream before it sends.
        Host.waitUntil(() -> lastRows(kiransClass, 1).equals(List.of(kiran + " joined the class")));
        send(kiransClass, "Will the notes be shared?");
        Host.waitUntil(() -> lastRows(kiransClass, 1).equals(List.of(kiran + ": Will the notes be shared?")));

        LiveStreamActivity ashasClass = openLiveClass("asha@student.example", "secret1");
        String asha = Host.preference("userName");
        Host.waitUntil(() -> lastRows(ashasClass, 1).equals(List.of(asha + " joined the class")));
        send(ashasClass, "Yes, after the class");
        Host.waitUntil(() -> lastRows(ashasClass, 1).equals(List.of(asha + ": Yes, after the class")));

        // Reopening the class as the first student loads the history, and this join is its newest
        // row.
        LiveStreamActivity kiransClassAgain = openLiveClass("kiran@student.example", "kiran#42");
        Host.waitUntil(() -> lastRows(kiransClassAgain, 1).equals(List.of(kiran + " joined the class")));
        // The five rows cover both students' joins and messages in the order sent, then the new
        // join.
        assertEquals(List.of(kiran + " joined the class", kiran + ": Will the notes be shared?",
                asha + " joined the class", asha + ": Yes, after the class", kiran + " joined the class"),
                lastRows(kiransClassAgain, 5));
    }

    @Test
    public void aMentorsImageShowsLiveAndFromTheHistoryAndOpensInFull() throws Exception {
        LiveStreamActivity liveClass = openLiveClass("asha@student.example", "secret1");
        String asha = Host.preference("userName");
        Host.waitUntil(() -> lastRows(liveClass, 1).equals(List.of(asha + " joined the class")));

        // the mentor posts from the teacher's side of the chat
        Socket mentor = IO.socket(chat.socketUrl()).connect();
        // User type "1" is the mentor's, as the comment in the last test notes.
        JSONObject user = new JSONObject().put("streamCode", "LS-502").put("user_name", "Mr. Iyer").put("user_type", "1");
        mentor.emit("joinStream", user);
        // The image goes out as a data URI of png(); the payload is copied from the join JSON, so
        // the join object is left as it was.
        mentor.emit("sendImage", new JSONObject(user.toString()).put("detail", "data:image/png;base64," + png()));
        Host.waitUntil(() -> lastRows(liveClass, 2).equals(List.of("Mr. Iyer joined the class", "Mr. Iyer: [image]")));
        // Closed once the image has shown, so that the mentor's socket does not outlive the test.
        mentor.close();

        // the history names the image's file on the chat server
        LiveStreamActivity again = openLiveClass("asha@student.example", "secret1");
        // contains rather than lastRows, because the rows after the image depend on how many
        // joined since.
        Host.waitUntil(() -> rows(again).contains("Mr. Iyer: [image]"));
        RecyclerView chatList = again.findViewById(R.id.recycler_chat);
        for (int i = 0; i < chatList.getChildCount(); i++) {
            ImageView image = chatList.getChildAt(i).findViewById(R.id.img_ChatReply);
            if (image != null && image.getDrawable() != null) {
                // Taps every image row that has loaded; the last dialog must then be showing the
                // image in full.
                image.performClick();
            }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMessageSentBeforeTheSocketConnectsGoesOutOnceItDoes() throws Exception {
        LiveStreamActivity liveClass = openLiveClass("asha@student.example", "secret1");
        String asha = Host.preference("userName");
        // sent at once, while the socket is still connecting on a quick start (socket.io buffers it)
        Host.type(liveClass, R.id.et_message, "Is the recording shared later?");
        // performClick directly rather than Host.tap, so no main-looper idle runs first and the
        // socket may still be connecting.
        liveClass.findViewById(R.id.btn_send).performClick();

        Host.waitUntil(() -> lastRows(liveClass, 1).equals(List.of(asha + ": Is the recording shared later?")));
        // The join row comes before the message, so the buffered send went out only after the
        // join.
        assertEquals(List.of(asha + " joined the class", asha + ": Is the recording shared later?"), lastRows(liveClass, 2));
    }

    @Test
    public void aMessageFromAnotherUserTypeGetsAnEmptyRow() throws Exception {
        LiveStreamActivity liveClass = openLiveClass("asha@student.example", "secret1");
        String asha = Host.preference("userName");
        Host.waitUntil(() -> lastRows(liveClass, 1).equals(List.of(asha + " joined the class")));

        // a user who is neither mentor (1) nor student (2) writes in the chat
        Socket guest = IO.socket(chat.socketUrl()).connect();
        // User type "4" is neither of the two types the chat shows.
        JSONObject user = new JSONObject().put("streamCode", "LS-502").put("user_name", "Ms. Rao").put("user_type", "4");
        guest.emit("joinStream", user);
        guest.emit("sendMessage", new JSONObject(user.toString()).put("detail", "Hello everyone"));
        // The guest's message gets a row with no message view, which rows reads as "".
        Host.waitUntil(() -> lastRows(liveClass, 2).equals(List.of("Ms. Rao joined the class", "")));
        // Closed at the end, so that the guest's socket does not outlive the test.
        guest.close();
    }

    private static String png() throws Exception {
        // A 40 by 30 image in one colour, written as PNG and then base64 for the data URI.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0x2E7D32);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
