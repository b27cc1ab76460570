/*
 * Shows the user's bookmarked exam questions one per pager page, filtered by language and test
 * name, and lets the user remove the bookmark of the question on screen. onCreate themes the
 * window and requests the bookmarks. callgetBookmarkQuestions stores the response in
 * bookmarkResponse and copies matching entries into questionObjectArrayList; on its first success
 * only, it calls drawQuestionsView to wire the dialogs, buttons and adapter. Both filter dialogs
 * and every reload rebuild that list from bookmarkResponse using the shared selectedLanguage and
 * selectedTestname. Unbookmarking sends the remaining serial numbers through callupdateBookmark,
 * whose success triggers a reload.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.BookMarkQuestionPagerAdaptor;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.BookMarkSingleQuestionObject;
import com.ixnorex.thinkexam.pojos.BookmarkResponse;
import com.ixnorex.thinkexam.views.CustomViewPager;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * context, showProgressDialog, dismissProgressDialog and gotoActivity are not declared in this
 * class, so they come from BaseActivity or its ancestors.
 */
public class BookMarkActivity extends BaseActivity {
    /**
     * Shows one question per page from questionObjectArrayList. Its current item is the index into
     * that list that the bookmark button and changepage read.
     */
    @BindView(R.id.test_pager)
    CustomViewPager viewPager;
    /**
     * Tapping this icon removes the bookmark of the question on the current page. Its image is the
     * selected-bookmark icon, chosen in onCreate to match the theme's text colour.
     */
    @BindView(R.id.img_checkbtn)
    ImageView img_checkbtn;
    /**
     * Empty state, made visible only when a response's result is not success. It and
     * mainbookmark_rl are switched as a pair, so at most one is visible.
     */
    @BindView(R.id.ll_no_bookmark)
    LinearLayout ll_no_bookmark;
    /**
     * Bar holding the navigation and bookmark icons. Its background is parsed from the stored
     * theme_backgroundColor.
     */
    @BindView(R.id.ll_bottom_icons)
    RelativeLayout ll_bottom_icons;
    /**
     * Main content. It is hidden in onCreate until drawQuestionsView, or a later successful
     * reload, makes it visible.
     */
    @BindView(R.id.mainbookmark_rl)
    RelativeLayout mainbookmark_rl;
    /**
     * Opens the language dialog. Its text becomes English or Regional when a choice is confirmed.
     */
    @BindView(R.id.language_filter_dropdown)
    TextView language_filter_dropdown;
    /**
     * Opens the test-name dialog and shows the chosen name. A refresh resets it to All when that
     * name has no bookmarks left.
     */
    @BindView(R.id.test_name_filter_dropdown)
    TextView test_name_filter_dropdown;
    /**
     * Both arrows are disabled while a page change is in progress and are re-enabled by
     * changepage.
     */
    @BindView(R.id.img_previousbtn)
    ImageView img_previousbtn;
    @BindView(R.id.img_nextbtn)
    ImageView img_nextbtn;

    /**
     * Filtered questions the pager shows. Each filter confirmation and each reload clears it and
     * refills it in place from bookmarkResponse. The bookmark button indexes it with the pager's
     * current item.
     */
    ArrayList<BookMarkSingleQuestionObject> questionObjectArrayList = new ArrayList<>();
    /**
     * Last body returned for getBookmarkQuestions, kept unfiltered. The test-name list, both
     * filter dialogs and the unbookmark request all read from it. Listeners that use it are
     * attached only after a success response has been stored here. A response with no body also
     * sets it to null.
     */
    BookmarkResponse bookmarkResponse;
    /**
     * True until the first successful load. It decides whether that load builds the views through
     * drawQuestionsView or only refreshes the existing adapter. A non-success response leaves it
     * true, so the next success still builds the views.
     */
    Boolean firsttime;
    BookMarkQuestionPagerAdaptor bookMarkQuestionPagerAdaptor;
    /**
     * Committed language index (0 picks the plain fields, any other value the _H fields) and the
     * dialog's pending choice. The pending value is copied to the committed one only on OK, so
     * Cancel changes nothing.
     */
    int selectedLanguage = 0, selectedLanguageTemp = 0;
    /**
     * Committed and pending indexes into test_name_array. Index 0 is All, because the array is
     * built with All first and a refresh only removes non-All names.
     */
    int selectedTestname = 0, selectedTestnameTemp = 0;
    /**
     * Choices for the two dialogs. language_array holds two fixed entries. test_name_array is
     * built once from the first successful response and afterwards only shrinks, when a refresh
     * drops the selected name.
     */
    String[] language_array, test_name_array;

    /**
     * Sets up the themed screen and starts the first load; the content and empty panels stay
     * hidden until the response decides which to show. An exception in any step is printed, and
     * every step after it is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bookmark);
            // FLAG_SECURE excludes the window's content from screenshots and shows it blank in the
            // recent-apps list. FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this
            // screen is visible.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Binding has to come after setContentView and before any @BindView field is used
            // below; otherwise those fields are still null.
            ButterKnife.bind(this);

            // Both panels start hidden, so neither one flashes before the first response chooses
            // between them.
            mainbookmark_rl.setVisibility(View.GONE);
            ll_no_bookmark.setVisibility(View.GONE);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            // Styles the action bar and status bar and sets the title Bookmarks. The title colour
            // is then set from the stored theme below.
            Utils.setToolBar_statusBar_backcolor(context, ab, getWindow(), "Bookmarks");

            // A stored value of 0 (after trim, case ignored) gives a white title. Any other value,
            // including the empty default, gives black.
            String theme_textColor = AppPreferenceManager.getInstance(context).getString("theme_textColor", "");
            if (theme_textColor.trim().equalsIgnoreCase("0"))
                toolbar.setTitleTextColor(Color.WHITE);
            else
                toolbar.setTitleTextColor(Color.BLACK);

            String theme_backgroundColor = AppPreferenceManager.getInstance(context).getString("theme_backgroundColor", "");
            // The stored string goes straight to Color.parseColor, which throws
            // IllegalArgumentException for an empty or malformed value. The catch at the end of
            // onCreate then skips every later step, including the bookmark request.
            ll_bottom_icons.setBackgroundColor(Color.parseColor(theme_backgroundColor));

            // The same test picks matching icon variants: white previous, next and bookmark icons
            // for 0, black ones otherwise, so the icons follow the title colour.
            if (theme_textColor.trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(Color.WHITE);
                img_previousbtn.setImageResource(R.mipmap.previous_white);
                img_nextbtn.setImageResource(R.mipmap.next_white);
                img_checkbtn.setImageResource(R.mipmap.bookmark_selected_white);
            } else {
                toolbar.setTitleTextColor(Color.BLACK);
                img_previousbtn.setImageResource(R.mipmap.previous_black);
                img_nextbtn.setImageResource(R.mipmap.next_black);
                img_checkbtn.setImageResource(R.mipmap.bookmark_selected_black);
            }

            // Set before the request, so the callback builds the views on its first success.
            firsttime = true;
            // The first load filters on the plain fields. The language label is not changed here.
            selectedLanguage = 0;
            // The action name getBookmarkQuestions and an empty JSON object are passed to
            // Utils.getRequestDataString along with TEMbl. The returned string is the body that
            // callgetBookmarkQuestions sends.
            String requestdata = Utils.getRequestDataString(context, "TEMbl", "getBookmarkQuestions", "{}");
            callgetBookmarkQuestions(requestdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offset from the pager's current position: getItem(+1) is the next index and getItem(-1) the
     * previous one. Bounds are checked by changepage, not here.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Runs only after a successful load has filled bookmarkResponse and questionObjectArrayList.
     * It wires both filter dialogs, the arrows and the unbookmark button, then attaches the
     * adapter and shows the content. The test-name choices are built here from the response of
     * that moment. An exception before the last steps leaves the content panel hidden.
     */
    public void drawQuestionsView() {
        try {
            // Two fixed choices. Index 0 (English) maps to the plain fields and index 1 (Regional)
            // to the _H fields in every rebuild below.
            String language = "English#Regional";

            language_array = new String[language.split("#").length];
            // Splitting on # gives the two entries in order, so their indexes line up with
            // selectedLanguage.
            language_array = language.split("#");
            // A new dialog is built on each tap, so it always opens with the committed language
            // checked.
            language_filter_dropdown.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose Language");
                // Seeding the pending choice from the committed one means OK without a new tap
                // keeps the current language.
                selectedLanguageTemp = selectedLanguage;
                // A radio tap only updates the pending index. Nothing is filtered until OK.
                builder.setSingleChoiceItems(language_array, selectedLanguage, (dialog, checkedItem) -> selectedLanguageTemp = checkedItem);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    // OK commits the pending index, updates the label, then rebuilds the list
                    // under the current test-name filter.
                    selectedLanguage = selectedLanguageTemp;
                    if (selectedLanguage == 0)
                        language_filter_dropdown.setText("English");
                    else
                        language_filter_dropdown.setText("Regional");

                    // Reads the committed test-name filter, so changing language keeps the chosen
                    // test.
                    String temptestname = test_name_array[selectedTestname];

                    // Clearing first means the rebuilt list holds only entries that pass both
                    // filters. The pager position is not reset here.
                    questionObjectArrayList.clear();
                    // Walks every bookmark in the stored response in server order, so the pages
                    // keep that order.
                    for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                        // Language 0 reads the plain fields; any other index reads the _H fields.
                        if (selectedLanguage == 0) {
                            // Entries whose question text in the chosen language is blank after
                            // trim are skipped. For example, an entry with QUESTION_TEXT of spaces
                            // and a filled QUESTION_TEXT_H appears only under Regional.
                            if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim().isEmpty()) {
                                // All admits every entry that passed the text check. Any other
                                // name has to match TEST_NAME after trim, ignoring case.
                                if (temptestname.equalsIgnoreCase("All")) {
                                    // Each admitted entry is copied field by field into a new
                                    // object with every value trimmed, so each getter used here
                                    // has to return a non-null string.
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                    // The EASSY_ID value goes into the ESSAY_ID setter;
                                    // EASSY_DETAILS keeps its name.
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                    // The attempt number travels with each copy because the
                                    // unbookmark request matches on it and sends it.
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                    // Same copy as the All branch; only the admission test
                                    // differs.
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                }
                            }
                        } else {
                            // Regional entries are admitted by their _H question text instead,
                            // using the same blank check.
                            if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim().isEmpty()) {
                                if (temptestname.equalsIgnoreCase("All")) {
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    // Serial number, test id, test name and question type come
                                    // from the plain fields in both languages. Only the text,
                                    // option, answer, solution and essay fields switch to _H.
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                    // The correct answer and solution also switch to their _H
                                    // fields, so every content field of the copy comes from one
                                    // language.
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                    // The plain attempt number is used here too, so the unbookmark
                                    // request matches the same way in either language.
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                }
                            }
                        }
                    }

                    // Tells the adapter the list contents changed, so the pager redraws from the
                    // filtered questions.
                    bookMarkQuestionPagerAdaptor.notifyDataSetChanged();
                });
                // Cancel has no listener, so the dialog just closes. selectedLanguage keeps its
                // value, and the pending index is seeded again on the next open.
                builder.setNegativeButton("Cancel", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            });

            // Collects each entry's trimmed TEST_NAME, repeats included; the set below removes
            // them.
            List<String> testnames_list = new ArrayList<String>();
            for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                testnames_list.add(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
            }

            // HashSet keeps one copy of each name but does not keep insertion order. The order of
            // names in the dialog therefore follows set iteration, not server order.
            HashSet<String> hashSet = new HashSet<String>(testnames_list);

            // All goes first, so index 0 of test_name_array means no test filter, which the
            // default selectedTestname of 0 relies on.
            String testnames = "All#";
            ArrayList<String> result = new ArrayList<>(hashSet);
            // Example: names Physics, Maths, Physics give a set of two, and testnames becomes
            // All#Physics#Maths or All#Maths#Physics. With no bookmarks it stays All#, and split
            // drops the trailing empty string, leaving just All.
            testnames += TextUtils.join("#", result);

            test_name_array = new String[testnames.split("#").length];
            // The split returns the names in join order, so each dialog index maps to one name.
            test_name_array = testnames.split("#");
            // Built like the language dialog: a new dialog on each tap, a pending index seeded
            // from the committed one, and filtering only on OK.
            test_name_filter_dropdown.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose Test Name");
                selectedTestnameTemp = selectedTestname;
                // A tap stores only the pending index. Cancel discards it because no listener
                // copies it back.
                builder.setSingleChoiceItems(test_name_array, selectedTestname, (dialog, checkedItem) -> selectedTestnameTemp = checkedItem);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    // Committing first means both this rebuild and later refreshes use the new
                    // choice.
                    selectedTestname = selectedTestnameTemp;
                    String temptestname = test_name_array[selectedTestname];
                    // The label shows the chosen name exactly as it is stored in the array.
                    test_name_filter_dropdown.setText(temptestname);

                    // Rebuilds under the new test filter and the committed language, using the
                    // same admission rules as the language dialog.
                    questionObjectArrayList.clear();
                    for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                        // selectedLanguage is read at the moment of the click, so the last
                        // confirmed language applies.
                        if (selectedLanguage == 0) {
                            if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim().isEmpty()) {
                                // All keeps every question that has text in the current language.
                                if (temptestname.equalsIgnoreCase("All")) {
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                }
                            }
                        } else {
                            // For Regional, admission depends on the _H question text being
                            // non-blank after trim.
                            if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim().isEmpty()) {
                                if (temptestname.equalsIgnoreCase("All")) {
                                    // Identifiers and question type stay plain while the content
                                    // fields below come from _H.
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                    // The _H essay id and details are used here, matching the
                                    // regional question text.
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                    BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                    batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                    batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                    batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                    batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                    batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                    batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                    batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                    batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                    batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                    batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                    batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                    batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                    batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                    batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                    batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                    batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                    batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                    batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                    batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                    batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                    batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                    batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                    batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                    batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                    batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                    batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                    questionObjectArrayList.add(batchesObjects);
                                }
                            }
                        }
                    }

                    // Redraws the pager from the rebuilt list.
                    bookMarkQuestionPagerAdaptor.notifyDataSetChanged();
                });
                builder.setNegativeButton("Cancel", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            });

            // Both arrows are disabled before paging, so fast repeated taps cannot start several
            // moves. changepage re-enables them.
            img_previousbtn.setOnClickListener(v -> {
                img_previousbtn.setEnabled(false);
                img_nextbtn.setEnabled(false);
                changepage("previous");
            });

            // Mirrors the previous button with the opposite direction.
            img_nextbtn.setOnClickListener(v -> {
                img_previousbtn.setEnabled(false);
                img_nextbtn.setEnabled(false);
                changepage("next");
            });

            // Removes the bookmark of the question on screen. It does this by sending the server
            // the full remaining bookmark list for that test attempt, not a single removal.
            img_checkbtn.setOnClickListener(v -> {
                try {
                    // The pager's current item indexes the filtered list. With an empty list this
                    // get throws IndexOutOfBoundsException, which the catch below prints, and no
                    // request is sent.
                    BookMarkSingleQuestionObject singleQuestionObject = questionObjectArrayList.get(viewPager.getCurrentItem());

                    // Test id, serial and attempt are trimmed the same way the list was filled.
                    String testid = singleQuestionObject.getTEST_ID().trim();
                    String serialno = singleQuestionObject.getSERIAL_NO().trim();
                    String attemptno = singleQuestionObject.getATTEMPT_NUMBER().trim();

                    // Collect the remaining bookmarked serial numbers of this test attempt, minus the current one
                    List<String> tempserialnolist = new ArrayList<String>();
                    // Scans the full unfiltered response, not the filtered list. Bookmarks of this
                    // attempt hidden by the language or test filter therefore stay in the request.
                    for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                        // The test id (ignoring case) and the attempt number both have to match.
                        // Other attempts of the same test are left out of this request.
                        if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim().equalsIgnoreCase(testid))
                            if (bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().equalsIgnoreCase(attemptno))
                                tempserialnolist.add(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO());
                    }

                    // List.remove(Object) drops only the first equal entry. Example: serials 3, 7
                    // and 9 for one test attempt with 7 on screen give 3#9.
                    tempserialnolist.remove(serialno);
                    // Joining with # gives the server one string. An attempt whose only bookmark
                    // is this one yields an empty string.
                    String bookmarkstring = TextUtils.join("#", tempserialnolist);

                    // Writes the outgoing list to the log at error level under the tag
                    // bookmarktemp.
                    Log.e("bookmarktemp", "" + bookmarkstring);

                    // Builds a JSON body with testId, the #-joined remaining serials and
                    // attemptNumber, then wraps it for the updateBookmark action.
                    String requestData = "{\"testId\":\"" + testid + "\",\"bookmark\":\"" + bookmarkstring + "\",\"attemptNumber\":\"" + singleQuestionObject.getATTEMPT_NUMBER() + "\"}";
                    requestData = Utils.getRequestDataString(context, "TEMbl", "updateBookmark", requestData);

                    // A successful update reloads the bookmarks, which rebuilds the list without
                    // this question.
                    callupdateBookmark(requestData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Passes SwipeDirection.none to the pager; page moves here go through changepage from
            // the arrow buttons.
            viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
            // The adapter is created over questionObjectArrayList, which the load callback filled
            // just before this method ran.
            bookMarkQuestionPagerAdaptor = new BookMarkQuestionPagerAdaptor(context, questionObjectArrayList);
            viewPager.setAdapter(bookMarkQuestionPagerAdaptor);
            // Starts at the first question; setCurrentIteminPager then sets the same position
            // again.
            viewPager.setCurrentItem(0, false);
            setCurrentIteminPager(0);

            // Reached only when all wiring above succeeded. It shows the content and hides the
            // empty state.
            mainbookmark_rl.setVisibility(View.VISIBLE);
            ll_no_bookmark.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the updated bookmark list. When the network is unavailable it does nothing and shows
     * nothing; no progress dialog is used for this call.
     */
    private void callupdateBookmark(String requestData) {
        if (Utils.networkAvailable(context)) {
            ThinkSaasServices rat = ThinkSaasServices.getInstance();
            // This service call yields the raw body as a String, which is parsed below with
            // org.json.
            Call<String> lc = rat.getServiceInstanceWithOutHeader(context).savebookmark(requestData);
            lc.enqueue(new Callback<String>() {
                @Override
                public void onResponse(final Call<String> callbackResponse, final Response<String> response) {
                    // Retrofit gives a null body for a non-2xx response, and this handler ignores
                    // that case.
                    String savebookmarkResponse = response.body();
                    if (savebookmarkResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(savebookmarkResponse);
                            // Only a result of success, ignoring case, continues; any other value
                            // leaves the screen as it is. A missing result or ACCESS_TOKEN key
                            // throws JSONException, which is caught below.
                            if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                                // The returned ACCESS_TOKEN is saved to preferences before the
                                // reload request is built.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", jsonObject.getString("ACCESS_TOKEN"));
                                String requestData = "{}";
                                requestData = Utils.getRequestDataString(context, "TEMbl", "getBookmarkQuestions", requestData);
                                // Reloading from the server, instead of removing the item locally,
                                // keeps bookmarkResponse and the filter choices in step with the
                                // stored bookmarks.
                                callgetBookmarkQuestions(requestData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(final Call<String> callbackResponse, final Throwable t) {
                    // A failed update only prints the error. The question stays on screen and the
                    // user gets no message.
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Moves one page in the given direction, with the direction compared ignoring case. Example
     * with 5 questions: next from index 4 hits the end check and returns at once; next from 2
     * moves to 3. Any other direction moves nothing but still re-enables the arrows after the
     * delay.
     */
    public void changepage(String whichpage) {
        int i = viewPager.getCurrentItem();

        if (whichpage.equalsIgnoreCase("next")) {
            // size() - 1 is the last index. With an empty list it is -1, so any position stops
            // here.
            if (i >= questionObjectArrayList.size() - 1) {
                // At an edge the arrows are re-enabled at once, since no page change happened.
                img_previousbtn.setEnabled(true);
                img_nextbtn.setEnabled(true);
                return;
            } else {
                setCurrentIteminPager(getItem(+1));
            }
        } else if (whichpage.equalsIgnoreCase("previous")) {
            // Index 0 has no previous page.
            if (i == 0) {
                img_previousbtn.setEnabled(true);
                img_nextbtn.setEnabled(true);
                return;
            } else {
                setCurrentIteminPager(getItem(-1));
            }
        }

        // After a move the arrows stay disabled for 500 ms, so taps in that window are ignored.
        // Handler() with no looper argument binds to the calling thread, here the UI thread of the
        // click listener.
        new Handler().postDelayed(() -> {
            img_previousbtn.setEnabled(true);
            img_nextbtn.setEnabled(true);
        }, 500);
    }

    /**
     * The toolbar's home button goes back. The return value still comes from the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads all bookmarks and filters them into questionObjectArrayList with the committed
     * language and test name, then builds or refreshes the views. Without a network it opens
     * NoInternetActivity with request code 1501 and returns before any progress dialog is shown.
     */
    private void callgetBookmarkQuestions(String requestData) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }

        try {
            // Both callbacks dismiss this dialog, so it closes whether the call succeeds or fails.
            showProgressDialog();
            ThinkSaasServices rat = ThinkSaasServices.getInstance();
            Call<BookmarkResponse> lc = rat.getServiceInstanceWithOutHeader(context).getBookmarkQuestions(requestData);
            lc.enqueue(new Callback<BookmarkResponse>() {
                @Override
                public void onResponse(final Call<BookmarkResponse> callbackResponse, final Response<BookmarkResponse> bookmarkresponse) {

                    dismissProgressDialog();
                    try {
                        // The field is replaced before any check, so a null body also sets
                        // bookmarkResponse to null.
                        bookmarkResponse = bookmarkresponse.body();
                        // Defaults to All. On the first load test_name_array is still null, so no
                        // test filter applies.
                        String temptestname = "All";

                        // A null body, which Retrofit gives for a non-2xx response, shows a
                        // connection alert instead of changing the panels.
                        if (bookmarkResponse != null) {
                            // Only a success result fills the list; any other result shows the
                            // empty state below.
                            if (bookmarkResponse.getResult().trim().equalsIgnoreCase("success")) {
                                // Cleared before rebuilding, so a reload after unbookmarking does
                                // not keep the removed question.
                                questionObjectArrayList.clear();

                                // Names present in this response, used to check whether the chosen
                                // test still has any bookmarks.
                                List<String> testnames_list = new ArrayList<String>();
                                for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                                    testnames_list.add(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                }

                                // Drop the selected test name from the filter once it has no bookmarks left
                                if (test_name_array != null) {
                                    // Example: the array is All, Maths, Physics and Maths is
                                    // chosen. After its last bookmark is removed, this response
                                    // has no Maths, so the array becomes All, Physics, the index
                                    // and label reset to All, and the rebuild below shows every
                                    // question.
                                    temptestname = test_name_array[selectedTestname];
                                    // List.contains compares exactly, so the chosen name counts as
                                    // present only if it equals a trimmed TEST_NAME including
                                    // case.
                                    if (!temptestname.equalsIgnoreCase("All") && !testnames_list.contains(temptestname)) {
                                        List<String> result_test_name_array = new ArrayList<String>(Arrays.asList(test_name_array));
                                        result_test_name_array.remove(temptestname);
                                        test_name_array = null;
                                        test_name_array = result_test_name_array.toArray(new String[0]);
                                        selectedTestname = 0;
                                        test_name_filter_dropdown.setText("All");
                                        temptestname = "All";
                                    }
                                }

                                // Same admission rules as the dialogs: non-blank text in the
                                // chosen language, then All or a name match ignoring case.
                                for (int i = 0; i < bookmarkResponse.getData().getBookmarkDetail().size(); i++) {
                                    if (selectedLanguage == 0) {
                                        if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim().isEmpty()) {
                                            if (temptestname.equalsIgnoreCase("All")) {
                                                BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                                batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                                batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                                batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                                batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                                batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                                batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                                batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                                batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                                batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                                batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                                batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                                batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                                batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                                batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                                batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                                batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                                batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                                batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                                batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                                batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                                batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                                batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                                batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                                batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                                batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                                batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                                questionObjectArrayList.add(batchesObjects);
                                            } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                                // Named-test copy; the fields are identical to the
                                                // All branch above.
                                                BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                                batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                                batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                                batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                                batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                                batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT().trim());
                                                batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1().trim());
                                                batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2().trim());
                                                batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3().trim());
                                                batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4().trim());
                                                batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5().trim());
                                                batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6().trim());
                                                batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7().trim());
                                                batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8().trim());
                                                batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1().trim());
                                                batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2().trim());
                                                batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3().trim());
                                                batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4().trim());
                                                batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5().trim());
                                                batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6().trim());
                                                batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7().trim());
                                                batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8().trim());
                                                batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER().trim());
                                                batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION().trim());
                                                batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID().trim());
                                                batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS().trim());
                                                batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                                questionObjectArrayList.add(batchesObjects);
                                            }
                                        }
                                    } else {
                                        // Regional entries are keyed on the _H question text, and
                                        // their content is copied from the _H fields.
                                        if (!bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim().isEmpty()) {
                                            if (temptestname.equalsIgnoreCase("All")) {
                                                BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                                batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                                batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                                batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                                batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                                batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                                batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                                batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                                batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                                batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                                batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                                batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                                batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                                batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                                batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                                batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                                batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                                batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                                batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                                batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                                batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                                batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                                batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                                batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                                batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                                batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                                batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                                questionObjectArrayList.add(batchesObjects);
                                            } else if (bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim().equalsIgnoreCase(temptestname)) {
                                                BookMarkSingleQuestionObject batchesObjects = new BookMarkSingleQuestionObject();
                                                batchesObjects.setSERIAL_NO(bookmarkResponse.getData().getBookmarkDetail().get(i).getSERIAL_NO().trim());
                                                batchesObjects.setTEST_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_ID().trim());
                                                batchesObjects.setTEST_NAME(bookmarkResponse.getData().getBookmarkDetail().get(i).getTEST_NAME().trim());
                                                batchesObjects.setQUESTION_TYPE(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TYPE().trim());
                                                batchesObjects.setQUESTION_TEXT(bookmarkResponse.getData().getBookmarkDetail().get(i).getQUESTION_TEXT_H().trim());
                                                batchesObjects.setOPT1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT1_H().trim());
                                                batchesObjects.setOPT2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT2_H().trim());
                                                batchesObjects.setOPT3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT3_H().trim());
                                                batchesObjects.setOPT4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT4_H().trim());
                                                batchesObjects.setOPT5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT5_H().trim());
                                                batchesObjects.setOPT6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT6_H().trim());
                                                batchesObjects.setOPT7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT7_H().trim());
                                                batchesObjects.setOPT8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPT8_H().trim());
                                                batchesObjects.setOPTB1(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB1_H().trim());
                                                batchesObjects.setOPTB2(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB2_H().trim());
                                                batchesObjects.setOPTB3(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB3_H().trim());
                                                batchesObjects.setOPTB4(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB4_H().trim());
                                                batchesObjects.setOPTB5(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB5_H().trim());
                                                batchesObjects.setOPTB6(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB6_H().trim());
                                                batchesObjects.setOPTB7(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB7_H().trim());
                                                batchesObjects.setOPTB8(bookmarkResponse.getData().getBookmarkDetail().get(i).getOPTB8_H().trim());
                                                batchesObjects.setCORRECT_ANSWER(bookmarkResponse.getData().getBookmarkDetail().get(i).getCORRECT_ANSWER_H().trim());
                                                batchesObjects.setSOLUTION(bookmarkResponse.getData().getBookmarkDetail().get(i).getSOLUTION_H().trim());
                                                batchesObjects.setESSAY_ID(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_ID_H().trim());
                                                batchesObjects.setEASSY_DETAILS(bookmarkResponse.getData().getBookmarkDetail().get(i).getEASSY_DETAILS_H().trim());
                                                batchesObjects.setATTEMPT_NUMBER(bookmarkResponse.getData().getBookmarkDetail().get(i).getATTEMPT_NUMBER().trim());
                                                questionObjectArrayList.add(batchesObjects);
                                            }
                                        }
                                    }
                                }

                                // The first success builds the views and attaches the listeners
                                // once. Later successes only show the panel and notify the
                                // existing adapter, so listeners are not attached twice.
                                if (firsttime) {
                                    firsttime = false;
                                    drawQuestionsView();
                                } else {
                                    // Shown again here because an earlier non-success response may
                                    // have hidden it.
                                    mainbookmark_rl.setVisibility(View.VISIBLE);
                                    ll_no_bookmark.setVisibility(View.GONE);
                                    bookMarkQuestionPagerAdaptor.notifyDataSetChanged();
                                }
                            } else {
                                // A non-success result is treated as no bookmarks: the empty state
                                // shows and the content hides.
                                ll_no_bookmark.setVisibility(View.VISIBLE);
                                mainbookmark_rl.setVisibility(View.GONE);

                                questionObjectArrayList.clear();
                                // Setting a new adapter instead of notifying also works on a first
                                // load, when drawQuestionsView has not yet created one.
                                bookMarkQuestionPagerAdaptor = new BookMarkQuestionPagerAdaptor(context, questionObjectArrayList);
                                viewPager.setAdapter(bookMarkQuestionPagerAdaptor);
                            }
                        } else
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(final Call<BookmarkResponse> callbackResponse, final Throwable t) {
                    // Every failure dismisses the dialog. Only timeouts and unknown hosts open the
                    // no-internet screen; other failures leave the screen as it was.
                    t.printStackTrace();
                    dismissProgressDialog();
                    if (t instanceof SocketTimeoutException || t instanceof UnknownHostException)
                        gotoActivity(NoInternetActivity.class, 1501);
                }
            });
        } catch (Exception e) {
            // Errors raised while building or enqueuing the call are printed.
            e.printStackTrace();
        }
    }

    /**
     * The no-internet screen's retry (request code 1501, RESULT_OK) loads the bookmarks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or result codes do nothing here.
        if (requestCode == 1501 && resultCode == RESULT_OK) {
            // Builds the request with an empty JSON object, as onCreate does. firsttime decides
            // whether this retry builds the views or only refreshes them.
            callgetBookmarkQuestions(Utils.getRequestDataString(context, "TEMbl", "getBookmarkQuestions", "{}"));
        }
    }

    /**
     * Single helper for setting the pager position, used by drawQuestionsView and changepage;
     * false is passed every time.
     */
    public void setCurrentIteminPager(int position) {
        viewPager.setCurrentItem(position, false);
    }
}
