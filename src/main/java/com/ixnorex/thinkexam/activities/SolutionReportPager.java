/*
 * Shows the solutions of one finished test attempt as a pager of questions, with a review grid, a
 * subject jump dialog and a bookmark toggle. onCreate posts getAllSolutionService, and a
 * successful reply is kept in getAllSolutionServiceresponseData. Its testFlag then starts one of
 * two loaders: two chained Retrofit calls for pool questions and then their solutions, or two
 * chained AsyncTasks that download question and solution JSON files. Both loaders fill
 * questionObjectArrayList and the parallel solution and video lists, then call drawQuestionsView,
 * which parses the kept reply for subjects, bookmarks and per-question status, wires the buttons
 * and attaches the pager adapter. The string backfrom records whether the review overlay is open,
 * and bookmarkarray holds the 1-based numbers of bookmarked questions, which the bookmark button
 * changes only after the server accepts the new list.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.SolutionQuestionPagerAdaptor;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.CompletedTestResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import com.ixnorex.thinkexam.views.CustomViewPager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that loads a test attempt's questions, solutions and student answers before it shows
 * anything, then lets the user move through them one page at a time; swiping is turned off, so
 * every page change goes through this class's methods.
 */
public class SolutionReportPager extends BaseActivity {

    /**
     * Root content layout; it is hidden in onCreate and only made visible at the end of
     * drawQuestionsView, so any failure before that point leaves the screen blank apart from the
     * toolbar.
     */
    @BindView(R.id.activity_solutionreport_pager_rl)
    RelativeLayout activity_solutionreport_pager_rl;

    @BindView(R.id.img_previousbtn)
    ImageView img_previousbtn;

    @BindView(R.id.img_nextbtn)
    ImageView img_nextbtn;

    @BindView(R.id.img_checkbtn)
    ImageView img_checkbtn;

    @BindView(R.id.subject_txt)
    TextView subject_txt;

    @BindView(R.id.gotoreviewtxt)
    TextView gotoreviewtxt;

    @BindView(R.id.quesRemaintxt)
    TextView quesRemaintxt;

    @BindView(R.id.txt_quesRight)
    TextView txt_quesRight;

    @BindView(R.id.txt_quesWrong)
    TextView txt_quesWrong;

    @BindView(R.id.quesskippedtxt)
    TextView quesskippedtxt;

    @BindView(R.id.ll_bottom_icons)
    RelativeLayout ll_bottom_icons;

    /**
     * language and attemptCount come from the launching intent, while isSample and
     * sample_client_id are read from the solution service reply; only attemptCount gets an initial
     * value, the others stay null until they are assigned.
     */
    String language, isSample, sample_client_id, attemptCount = "";

    /**
     * Question at index i of this list is the page at index i of the pager and is numbered i + 1
     * in the grid and in bookmarks.
     */
    ArrayList<QuestionObject> questionObjectArrayList = new ArrayList<>();
    /**
     * Solution text per question, filled in the same order as questionObjectArrayList so that
     * index i of both lists refers to the same question.
     */
    ArrayList<String> questionMobileSolutionArrayList = new ArrayList<>();
    /**
     * Video link per question, kept the same length as the solution list by adding an empty string
     * when a question has none.
     */
    ArrayList<String> questionMobileSolutionVideoArrayList = new ArrayList<>();

    /**
     * Not bound by ButterKnife; drawQuestionsView looks it up, so it stays null until the data has
     * loaded, and getItem, changepage and the bookmark code must only run after that.
     */
    CustomViewPager viewPager;

    @BindView(R.id.reviewpagerl)
    RelativeLayout reviewpagerl;

    @BindView(R.id.reviewgridView)
    GridView reviewgridView;

    /**
     * Test being reviewed, taken from the intent; its id is sent in every request and,
     * Base64-decoded, forms the downloaded file names.
     */
    CompletedTestResponse.CompletedTestDetail testObj;

    /**
     * Subject names from subjectInfo, split on "#"; the order matches the "#" parts of
     * maxSubSerialNo, which the subject dialog relies on.
     */
    String[] subjectarray;
    /**
     * Index of the subject checked in the dialog; the dialog's radio buttons set it, and
     * checkmarkorunmarkreview moves it to the subject of the page shown.
     */
    Integer dropdownmenuclickedindex = 0;
    /**
     * backfrom is either "testpage" or "reviewpage" and decides whether back and home close the
     * review overlay or leave the activity; the second field is the raw solution service reply,
     * parsed again in drawQuestionsView and handed to the pager adapter.
     */
    String backfrom, getAllSolutionServiceresponseData;
    /**
     * Parallel lists split from the "#"-separated studentResponse fields, indexed by question
     * position; they are read by the review counts and by every grid cell.
     */
    ArrayList<String> responsearray, timeDiffarray, quesStatusarray;
    /**
     * Bookmarked question numbers as 1-based strings, e.g. ["3", "7"]; it is only replaced after
     * the server confirms an update.
     */
    ArrayList<String> bookmarkarray = new ArrayList<>();
    /**
     * Proposed "#"-joined bookmark list built by the bookmark button; it is sent to the server and
     * applied to bookmarkarray only when the reply says success.
     */
    String bookmarkdatatemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in setup, such as a missing intent extra, is only printed, leaving the
        // content hidden and no request sent.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_solutionreport_pager);

            // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview;
            // FLAG_KEEP_SCREEN_ON stops the display from sleeping while the activity is in front.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ButterKnife.bind(this);

            // Kept hidden until drawQuestionsView has built the pager, so the user never sees
            // empty or half-wired controls.
            activity_solutionreport_pager_rl.setVisibility(View.GONE);

            // If the "TestObj" extra is absent, testObj is null and the getTestName call below
            // throws into the outer catch.
            testObj = (CompletedTestResponse.CompletedTestDetail) getIntent().getSerializableExtra("TestObj");
            language = getIntent().getStringExtra("language");
            attemptCount = getIntent().getStringExtra("attemptCount");

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();

            Utils.setToolBar_statusBar_backcolor(context, ab, getWindow(), testObj.getTestName());

            String theme_text_color = AppPreferenceManager.getInstance(context).getString("theme_textColor", "");

            // A stored text color of "0" selects white title text and white icons; any other
            // value, including the empty default, selects black.
            if (theme_text_color.trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(0xFFFFFFFF);
            } else {
                toolbar.setTitleTextColor(0xFF000000);
            }

            String theme_background_color = AppPreferenceManager.getInstance(context).getString("theme_backgroundColor", "");

            // theme_backgroundColor must hold a color string Color.parseColor accepts, such as
            // "#RRGGBB"; otherwise it throws, and the outer catch skips the rest of onCreate,
            // including the solution request.
            ll_bottom_icons.setBackgroundColor(Color.parseColor(theme_background_color));

            // Matches the previous and next arrow icons to the same light or dark choice as the
            // title text.
            if (theme_text_color.trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(0xFFFFFFFF);
                img_previousbtn.setImageResource(R.mipmap.previous_white);
                img_nextbtn.setImageResource(R.mipmap.next_white);
            } else {
                toolbar.setTitleTextColor(0xFF000000);
                img_previousbtn.setImageResource(R.mipmap.previous_black);
                img_nextbtn.setImageResource(R.mipmap.next_black);
            }

            backfrom = "testpage";

            // Request body is built by string concatenation with the values inserted as they are;
            // for a test id abc and attempt 2 it reads {"testId":"abc","attemptNumber":"2"}.
            String reqObject_solution = "{" +
                    "\"testId\":\"" + testObj.getTestId() + "\"," +
                    "\"attemptNumber\":\"" + attemptCount + "\"" +
                    "}";

            // The operation name "getAllSolutionService" and this body go through
            // Utils.getRequestDataString, and the string it returns is what the Retrofit call
            // sends.
            callgetAllSolutionService(Utils.getRequestDataString(context, "TEMbl", "getAllSolutionService", reqObject_solution));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the page index offset from the current one without any bounds check; changepage
     * checks the first and last page before calling it, e.g. current page 4 with i = +1 gives 5.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Must run only after getAllSolutionServiceresponseData is set and questionObjectArrayList is
     * filled, which both loaders guarantee by calling it last; a JSONException in the outer parse
     * stops it before the pager is attached, so the content stays hidden.
     */
    public void drawQuestionsView() {
        try {
            final JSONObject object_jsonObject = new JSONObject(getAllSolutionServiceresponseData);

            String subjectgrouping = object_jsonObject.getJSONObject("testInformation").getJSONObject("data").getString("subjectGrouping");
            String subjectnames = object_jsonObject.getJSONObject("subjectInfo").getJSONObject("data").getString("subjectName");
            // Bookmarks arrive as one "#"-separated string, e.g. "3#7" becomes ["3", "7"]; an
            // empty string leaves the list as it is, which is empty on first load.
            String bookmarktemp = object_jsonObject.getJSONObject("bookmarkData").getString("bookmark");

            if (!bookmarktemp.isEmpty()) {
                bookmarkarray.clear();

                String tempArray[] = bookmarktemp.split("#");
                bookmarkarray.addAll(Arrays.asList(tempArray));
            }

            // Both branches yield an array of subject names: "Maths#Physics" gives two entries, a
            // name without "#" gives a one-element array.
            if (subjectnames.contains("#")) {
                String[] temp = subjectnames.split("#");
                subjectarray = new String[temp.length];
                subjectarray = subjectnames.split("#");
            } else {
                String[] temp = new String[1];
                temp[0] = subjectnames;
                subjectarray = new String[1];
                subjectarray = temp;
            }

            // The subject selector is hidden when subject grouping is "0"
            if (subjectgrouping.trim().equalsIgnoreCase("0")) {
                subject_txt.setVisibility(View.GONE);
            } else {
                subject_txt.setVisibility(View.VISIBLE);
            }

            // Subject jump dialog; it opens with the current subject pre-checked through
            // dropdownmenuclickedindex.
            subject_txt.setOnClickListener((v) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose Subject");

                // Choosing a radio item only records the index; navigation waits for OK, and
                // Cancel keeps the new index anyway since it was already stored.
                builder.setSingleChoiceItems(subjectarray, dropdownmenuclickedindex, (dialog, which) -> dropdownmenuclickedindex = which);

                builder.setPositiveButton("OK", (dialog, which) -> {
                    // With a single subject there is nowhere to jump, so OK does nothing.
                    if (subjectarray.length == 1) {
                    } else {
                        try {
                            // maxSubSerialNo holds one "#"-separated value per subject in the same
                            // order as subjectName; the value at the chosen index minus one is the
                            // target page, e.g. "1#26" with the second subject chosen jumps to
                            // page 25.
                            String maxsubserialno_temp = object_jsonObject.getJSONObject("subjectInfo").getJSONObject("data").getString("maxSubSerialNo");
                            List<String> limitlist = new ArrayList<>();

                            if (maxsubserialno_temp.contains("#")) {
                                // Arrays.asList gives a fixed-size list, which is fine because the
                                // list is only read here.
                                limitlist = Arrays.asList(maxsubserialno_temp.split("#"));
                            } else {
                                limitlist.add(maxsubserialno_temp);
                            }

                            int question_no = Integer.parseInt(limitlist.get(dropdownmenuclickedindex)) - 1;
                            gotoquestionfromreviewclick(question_no);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNegativeButton("Cancel", null);

                final AlertDialog dialog = builder.create();
                dialog.show();
            });

            try {
                // Each of the three fields is one "#"-separated value per question, e.g.
                // quesStatus "r#w#l" gives "r" for question 1; the three lists are read together
                // by position.
                String responsestring = object_jsonObject.getJSONObject("studentResponse").getJSONObject("data").getString("response");
                String quesstatusstring = object_jsonObject.getJSONObject("studentResponse").getJSONObject("data").getString("quesStatus");
                String timediffstring = object_jsonObject.getJSONObject("studentResponse").getJSONObject("data").getString("timeDiff");

                String tempArray[] = responsestring.split("#");
                String tempArray2[] = quesstatusstring.split("#");
                String tempArray3[] = timediffstring.split("#");

                responsearray = new ArrayList<>(Arrays.asList(tempArray));
                quesStatusarray = new ArrayList<>(Arrays.asList(tempArray2));
                timeDiffarray = new ArrayList<>(Arrays.asList(tempArray3));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Review Question Screen Management
            gotoreviewtxt.setOnClickListener((v) -> {
                backfrom = "reviewpage";

                reviewpagerl.setVisibility(RelativeLayout.VISIBLE);

                // Status "l" with timeDiff "0" counts as remaining and "l" with any other timeDiff
                // counts as skipped, so together with "r" and "w" every known status falls into
                // exactly one of the four counts; e.g. statuses r#l#l#w with times 5#0#12#8 give
                // remaining 1, right 1, wrong 1, skipped 1.
                int remaininques = 0;

                for (int i = 0; i < quesStatusarray.size(); i++) {
                    if (quesStatusarray.get(i).trim().equalsIgnoreCase("l")) {
                        if (timeDiffarray.get(i).trim().equalsIgnoreCase("0")) {
                            remaininques++;
                        }
                    }
                }

                // The count is turned into a String because TextView.setText(int) would treat a
                // bare int as a string resource id.
                quesRemaintxt.setText(remaininques + "");

                int ques_right = 0;

                for (int i = 0; i < quesStatusarray.size(); i++) {
                    if (quesStatusarray.get(i).trim().equalsIgnoreCase("r")) {
                        ques_right++;
                    }
                }

                txt_quesRight.setText(ques_right + "");

                int ques_wrong = 0;

                for (int i = 0; i < quesStatusarray.size(); i++) {
                    if (quesStatusarray.get(i).trim().equalsIgnoreCase("w")) {
                        ques_wrong++;
                    }
                }

                txt_quesWrong.setText(ques_wrong + "");

                int ques_skipped = 0;

                for (int i = 0; i < quesStatusarray.size(); i++) {
                    if (quesStatusarray.get(i).trim().equalsIgnoreCase("l")) {
                        if (!timeDiffarray.get(i).trim().equalsIgnoreCase("0")) {
                            ques_skipped++;
                        }
                    }
                }

                quesskippedtxt.setText(ques_skipped + "");

                // A new adapter is built on every opening, so the grid always reflects the current
                // lists; cell colors use the same status rules as the counts above.
                CustomListAdapter customeredittextadapter = new CustomListAdapter(SolutionReportPager.this, questionObjectArrayList);
                reviewgridView.setAdapter(customeredittextadapter);
                // Tapping a cell jumps to that question and closes the overlay, restoring the
                // normal back behavior.
                reviewgridView.setOnItemClickListener((parent, view, position, id) -> {
                    gotoquestionfromreviewclick(position);
                    backfrom = "testpage";
                    reviewpagerl.setVisibility(RelativeLayout.GONE);
                });
            });

            //************************************* Previous button *****************************************
            img_previousbtn.setOnClickListener((v) -> {
                // Both arrows are disabled before moving to prevent rapid repeat taps; changepage
                // enables them again, either at once at the first or last page or after a delay.
                img_previousbtn.setEnabled(false);
                img_nextbtn.setEnabled(false);
                changepage("previous");
            });

            //************************************* Next button *****************************************
            img_nextbtn.setOnClickListener((v) -> {
                img_previousbtn.setEnabled(false);
                img_nextbtn.setEnabled(false);
                changepage("next");
            });

            // Bookmark toggle: it builds the new list in bookmarkdatatemp without touching
            // bookmarkarray, which callupdateBookmark replaces only after the server accepts the
            // change.
            img_checkbtn.setOnClickListener((v) -> {
                bookmarkdatatemp = "";

                // Bookmarks use 1-based question numbers, so page 0 is stored as "1".
                String questionNumber = String.valueOf(viewPager.getCurrentItem() + 1);

                // Removing: every other entry is rejoined with "#", e.g. ["3", "7", "9"] on
                // question 7 gives "3#9"; removing the only bookmark gives "", which clears the
                // list on success.
                if (bookmarkarray.contains(questionNumber)) {
                    for (int i = 0; i < bookmarkarray.size(); i++) {
                        if (!questionNumber.equalsIgnoreCase(bookmarkarray.get(i))) {
                            if (bookmarkdatatemp.isEmpty()) {
                                bookmarkdatatemp = bookmarkarray.get(i);
                            } else {
                                bookmarkdatatemp = bookmarkdatatemp + "#" + bookmarkarray.get(i);
                            }
                        }
                    }
                } else {
                    // Adding: the number is appended after the existing entries without sorting,
                    // e.g. ["3", "9"] on question 5 gives "3#9#5".
                    if (bookmarkarray.size() == 0) {
                        bookmarkdatatemp = questionNumber;
                    } else {
                        bookmarkdatatemp = TextUtils.join("#", bookmarkarray);
                        bookmarkdatatemp = bookmarkdatatemp + "#" + questionNumber;
                    }
                }

                // The full new bookmark list is sent rather than a single change, so the server's
                // copy is replaced as a whole.
                String reqObject = "{" +
                        "\"testId\":\"" + testObj.getTestId() + "\"," +
                        "\"bookmark\":\"" + bookmarkdatatemp + "\"," +
                        "\"attemptNumber\":\"" + attemptCount + "\"" +
                        "}";

                callupdateBookmark(Utils.getRequestDataString(context, "TEMbl", "updateBookmark", reqObject));
            });

            // The pager is looked up only here, after all listeners are set; those listeners read
            // viewPager only when clicked, which cannot happen before the content is shown below.
            backfrom = "testpage";
            viewPager = (CustomViewPager) findViewById(R.id.test_pager);

            // Swiping is turned off so that every page change goes through setCurrentIteminPager,
            // which keeps the subject label and bookmark icon in step with the page.
            viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);

            // The adapter receives the raw reply together with the question, solution and video
            // lists, which line up by index.
            SolutionQuestionPagerAdaptor solutionQuestionPagerAdaptor = new SolutionQuestionPagerAdaptor(context, getAllSolutionServiceresponseData, questionObjectArrayList, questionMobileSolutionArrayList, questionMobileSolutionVideoArrayList, attemptCount);
            viewPager.setAdapter(solutionQuestionPagerAdaptor);
            viewPager.setCurrentItem(0, false);
            // Calling this for page 0 sets the subject label and bookmark icon for the first
            // question, since the pager alone would not update them.
            setCurrentIteminPager(0);

            // Content is shown only now, once the pager and every control are ready.
            activity_solutionreport_pager_rl.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no network; on a success reply it stores the returned
     * ACCESS_TOKEN, replaces bookmarkarray with the proposed list and refreshes the icon, while
     * any other outcome leaves the bookmarks unchanged.
     */
    private void callupdateBookmark(String requestdataString) {
        if (Utils.networkAvailable(context)) {
            Call<String> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).savebookmark(requestdataString);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String strResponse = response.body();

                    if (strResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(strResponse);

                            if (jsonObject.getString("result").equalsIgnoreCase("success")) {
                                // The bookmark reply carries a fresh ACCESS_TOKEN, which is stored
                                // for later requests.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", jsonObject.getString("ACCESS_TOKEN"));
                                // The empty case is handled on its own because "".split("#")
                                // returns one empty string, which would otherwise be added as a
                                // bookmark entry.
                                if (bookmarkdatatemp.isEmpty()) {
                                    bookmarkarray.clear();
                                } else {
                                    bookmarkarray.clear();
                                    String tempArray[] = bookmarkdatatemp.split("#");

                                    bookmarkarray.addAll(Arrays.asList(tempArray));
                                }

                                Log.e("bookmarkarray", "" + bookmarkarray);

                                // The icon is worked out for the page shown when the reply
                                // arrives, which may differ from the page that was toggled if the
                                // user moved in between.
                                String questionNumber = String.valueOf(viewPager.getCurrentItem() + 1);
                                if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0")) {
                                    if (bookmarkarray.contains(questionNumber)) {
                                        img_checkbtn.setImageResource(R.mipmap.bookmark_selected_white);
                                    } else {
                                        img_checkbtn.setImageResource(R.mipmap.bookmark_unselected_white);
                                    }
                                } else {
                                    if (bookmarkarray.contains(questionNumber)) {
                                        img_checkbtn.setImageResource(R.mipmap.bookmark_selected_black);
                                    } else {
                                        img_checkbtn.setImageResource(R.mipmap.bookmark_unselected_black);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failed call is only logged; the bookmark icon and list stay as they were.
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Jumps to a page from the review grid or the subject dialog; asking for the page already
     * shown returns early, so the header is not refreshed again.
     */
    public void gotoquestionfromreviewclick(int things) {
        if (viewPager.getCurrentItem() == things) {
            return;
        }

        setCurrentIteminPager(things);
    }

    /**
     * Accepts "next" or "previous"; at the first or last page it shows a toast and enables the
     * arrows at once, otherwise it moves one page and enables them 500 ms later.
     */
    public void changepage(String val) {
        int page = viewPager.getCurrentItem();

        if (val.equalsIgnoreCase("next")) {
            // The last valid index is size - 1, e.g. 30 questions end at page 29, so a "next" from
            // page 29 only shows the toast.
            if (page >= questionObjectArrayList.size() - 1) {
                Toast.makeText(context, "This is the last question of test.", Toast.LENGTH_SHORT).show();
                img_previousbtn.setEnabled(true);
                img_nextbtn.setEnabled(true);
                return;
            }
            setCurrentIteminPager(getItem(+1));
        } else if (val.equalsIgnoreCase("previous")) {
            if (page == 0) {
                Toast.makeText(context, "This is the first question of test.", Toast.LENGTH_SHORT).show();
                img_previousbtn.setEnabled(true);
                img_nextbtn.setEnabled(true);
                return;
            }
            setCurrentIteminPager(getItem(-1));
        }

        // The Handler is created on the UI thread from a click, so the delayed runnable enables
        // the arrows on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                img_previousbtn.setEnabled(true);
                img_nextbtn.setEnabled(true);
            }
        }, 500);
    }

    /**
     * Home arrow in the action bar: it closes the review overlay when open, otherwise it behaves
     * like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (backfrom.equalsIgnoreCase("reviewpage")) {
                backfrom = "testpage";
                reviewpagerl.setVisibility(RelativeLayout.GONE);
            } else {
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the review overlay and returns to the question pages; only when the
        // overlay is closed does it leave the activity.
        if (backfrom.equalsIgnoreCase("reviewpage")) {
            backfrom = "testpage";
            reviewpagerl.setVisibility(RelativeLayout.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the header for the page at position: it sets the subject label and dialog index to
     * the question's subject and picks the bookmark icon to match the theme and the bookmark
     * state.
     */
    public void checkmarkorunmarkreview(int position) {
        QuestionObject obj = questionObjectArrayList.get(position);

        // Subject names are compared trimmed and case-insensitively; if none match, the label and
        // index stay as they were, and if several match, the last one wins.
        for (int i = 0; i < subjectarray.length; i++) {
            if (subjectarray[i].toLowerCase().trim().equalsIgnoreCase(obj.getSUBJECT_NAME().toLowerCase().trim())) {
                subject_txt.setText(subjectarray[i].trim());
                dropdownmenuclickedindex = i;
            }
        }

        // Page index to 1-based bookmark number, e.g. page 0 is looked up as "1".
        String questionNumber = String.valueOf(position + 1);
        if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0")) {
            if (bookmarkarray.contains(questionNumber)) {
                img_checkbtn.setImageResource(R.mipmap.bookmark_selected_white);
            } else {
                img_checkbtn.setImageResource(R.mipmap.bookmark_unselected_white);
            }
        } else {
            if (bookmarkarray.contains(questionNumber)) {
                img_checkbtn.setImageResource(R.mipmap.bookmark_selected_black);
            } else {
                img_checkbtn.setImageResource(R.mipmap.bookmark_unselected_black);
            }
        }
    }

    // Fetches the solution report data for this test attempt
    private void callgetAllSolutionService(String requestdataString) {
        // Without a network only a dialog is shown and nothing loads; with a network a progress
        // dialog stays up until the reply arrives.
        if (Utils.networkAvailable(context)) {
            showProgressDialog();

            Call<String> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getSolutionService(requestdataString);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dismissProgressDialog();

                    // The body is stored before the checks so that drawQuestionsView can parse it
                    // again later; a null body, as Retrofit gives for an unsuccessful HTTP status,
                    // ends the handler quietly.
                    getAllSolutionServiceresponseData = response.body();
                    if (getAllSolutionServiceresponseData != null) {
                        try {
                            JSONObject object_jsonObject = new JSONObject(getAllSolutionServiceresponseData);

                            // Each of the three sections must report "success"; the first that
                            // does not shows an alert and stops loading, leaving the content
                            // hidden.
                            if (object_jsonObject.getJSONObject("testInformation").getString("result").equalsIgnoreCase("success")) {
                            } else {
                                Utils.showAlertDialog(context, "Something Went Wrong.");
                                return;
                            }

                            if (object_jsonObject.getJSONObject("subjectInfo").getString("result").equalsIgnoreCase("success")) {
                            } else {
                                Utils.showAlertDialog(context, "Something Went Wrong.");
                                return;
                            }

                            if (object_jsonObject.getJSONObject("studentResponse").getString("result").equalsIgnoreCase("success")) {
                            } else {
                                Utils.showAlertDialog(context, "Something Went Wrong.");
                                return;
                            }

                            // The reply carries a fresh ACCESS_TOKEN, which is stored for later
                            // requests.
                            AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", object_jsonObject.getString("ACCESS_TOKEN").trim());
                            // isSample and sample_client_id decide which client folder the
                            // file-based loaders read, and isSample also hides the bookmark button
                            // when it is "1".
                            isSample = object_jsonObject.getString("isSample").trim();
                            sample_client_id = object_jsonObject.getString("sample_client_id").trim();

                            if (isSample.equalsIgnoreCase("1")) {
                                img_checkbtn.setVisibility(View.GONE);
                            } else {
                                img_checkbtn.setVisibility(View.VISIBLE);
                            }

                            // testFlag "2" loads questions through the pool services; any other
                            // value downloads the question and solution files; both chains end in
                            // drawQuestionsView.
                            if (object_jsonObject.getJSONObject("testInformation").getJSONObject("data").getString("testFlag").equalsIgnoreCase("2")) {
                                getPoolQuestions();
                            } else {
                                new getQuestionsEnglish().execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network failures are only logged after the dialog is dismissed, so the
                    // screen stays empty with no message.
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        } else {
            Utils.showNoInterNetConnectionDialog(context, null);
        }
    }

    /**
     * Language "English" is sent as "1" and any other language as "2"; the body carries test id,
     * language and attempt for the "jsonForTestQuiz" operation.
     */
    private void getPoolQuestions() {
        String str = "";
        
        if (language.equalsIgnoreCase("English")) {
            str = "1";
        } else {
            str = "2";
        }
        
        String reqObject = "{" +
                "\"testId\":\"" + testObj.getTestId() + "\"," +
                "\"language\":\"" + str + "\"," +
                "\"attemptNumber\":\"" + attemptCount + "\"" +
                "}";
        
        callgetPoolQuestions(Utils.getRequestDataString(context, "TEMbl", "jsonForTestQuiz", reqObject));
    }

    // Fetches the pool questions for this test attempt
    private void callgetPoolQuestions(String requestdataString) {
        // Without a network it opens NoInternetActivity through gotoActivity with request code
        // 1501 and sends nothing.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        
        try {
            showProgressDialog();
            
            Call<String> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getpoolquestions(requestdataString);
            
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dismissProgressDialog();
                    
                    try {
                        String strResponse = response.body();
                        
                        if (strResponse != null) {
                            // The list is cleared before parsing so that a repeated load does not
                            // append a second copy of every question.
                            questionObjectArrayList.clear();
                            
                            try {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                
                                if (jsonObject.getString("result").trim().equalsIgnoreCase("success")) {
                                    // getString returns the text of the "data" value, which is
                                    // parsed again as a JSON array of question objects.
                                    JSONArray tempJsonArray = new JSONArray(jsonObject.getString("data"));
                                    
                                    for (int i = 0; i < tempJsonArray.length(); i++) {
                                        // Every key read with getString here is required; a
                                        // missing one throws JSONException, caught below, which
                                        // ends the load with no message.
                                        String TEST_ID = testObj.getTestId().trim();
                                        String SR_NO = tempJsonArray.getJSONObject(i).getString("SERIAL_NO").trim();
                                        String QN_ID = tempJsonArray.getJSONObject(i).getString("QN_ID").trim();
                                        String QUESTION_TEXT = tempJsonArray.getJSONObject(i).getString("QUESTION_TEXT").trim();
                                        String OPT1 = tempJsonArray.getJSONObject(i).getString("OPT1").trim();
                                        String OPT2 = tempJsonArray.getJSONObject(i).getString("OPT2").trim();
                                        String OPT3 = tempJsonArray.getJSONObject(i).getString("OPT3").trim();
                                        String OPT4 = tempJsonArray.getJSONObject(i).getString("OPT4").trim();
                                        String OPT5 = tempJsonArray.getJSONObject(i).getString("OPT5").trim();
                                        String OPT6 = tempJsonArray.getJSONObject(i).getString("OPT6").trim();
                                        String OPT7 = tempJsonArray.getJSONObject(i).getString("OPT7").trim();
                                        String OPT8 = tempJsonArray.getJSONObject(i).getString("OPT8").trim();
                                        String CORRECT_ANSWER = tempJsonArray.getJSONObject(i).getString("CORRECT_ANSWER").trim();
                                        String ESSAY_ID = tempJsonArray.getJSONObject(i).getString("ESSAY_ID").trim();
                                        String SUBJECT_NAME = tempJsonArray.getJSONObject(i).getString("SUBJECT_NAME").trim();
                                        String QUESTION_TYPE = tempJsonArray.getJSONObject(i).getString("QUESTION_TYPE").trim();
                                        String RIGHT_MARKS = tempJsonArray.getJSONObject(i).getString("RIGHT_MARKS").trim();
                                        String WRONG_MARKS = tempJsonArray.getJSONObject(i).getString("WRONG_MARKS").trim();
                                        String EASSY_DETAILS = tempJsonArray.getJSONObject(i).getString("EASSY_DETAILS").trim();
                                        // The OPTB1 to OPTB8 keys are optional and default to an
                                        // empty string when absent.
                                        String OPTB1 = "";
    
                                        if (tempJsonArray.getJSONObject(i).has("OPTB1")) {
                                            OPTB1 = tempJsonArray.getJSONObject(i).getString("OPTB1").trim();
                                        } else {
                                            OPTB1 = "";
                                        }

                                        String OPTB2 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB2")) {
                                            OPTB2 = tempJsonArray.getJSONObject(i).getString("OPTB2").trim();
                                        } else {
                                            OPTB2 = "";
                                        }

                                        String OPTB3 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB3")) {
                                            OPTB3 = tempJsonArray.getJSONObject(i).getString("OPTB3").trim();
                                        } else {
                                            OPTB3 = "";
                                        }

                                        String OPTB4 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB4")) {
                                            OPTB4 = tempJsonArray.getJSONObject(i).getString("OPTB4").trim();
                                        } else {
                                            OPTB4 = "";
                                        }

                                        String OPTB5 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB5")) {
                                            OPTB5 = tempJsonArray.getJSONObject(i).getString("OPTB5").trim();
                                        } else {
                                            OPTB5 = "";
                                        }

                                        String OPTB6 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB6")) {
                                            OPTB6 = tempJsonArray.getJSONObject(i).getString("OPTB6").trim();
                                        } else {
                                            OPTB6 = "";
                                        }

                                        String OPTB7 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB7")) {
                                            OPTB7 = tempJsonArray.getJSONObject(i).getString("OPTB7").trim();
                                        } else {
                                            OPTB7 = "";
                                        }

                                        String OPTB8 = "";

                                        if (tempJsonArray.getJSONObject(i).has("OPTB8")) {
                                            OPTB8 = tempJsonArray.getJSONObject(i).getString("OPTB8").trim();
                                        } else {
                                            OPTB8 = "";
                                        }

                                        // IS_IMAGE_TYPE stays an empty string when the key is
                                        // missing or its trimmed value is empty.
                                        String IS_IMAGE_TYPE = "";

                                        String temp = "";
                                        if (tempJsonArray.getJSONObject(i).has("IS_IMAGE_TYPE")) {
                                            temp = tempJsonArray.getJSONObject(i).getString("IS_IMAGE_TYPE").trim();
                                        } else {
                                            temp = "";
                                        }

                                        if (!temp.isEmpty()) {
                                            IS_IMAGE_TYPE = temp;
                                        }

                                        QuestionObject obj = new QuestionObject();

                                        // Primary id is the test id, "|" and the list index, e.g.
                                        // "abc|0"; the answer, time taken and review mark are
                                        // reset to empty or "0", and the email comes from
                                        // preferences.
                                        obj.setID_PRIMARY(TEST_ID + "|" + i);
                                        obj.setTEST_ID(TEST_ID);
                                        obj.setQN_ID(QN_ID);
                                        obj.setQUESTION_TEXT(QUESTION_TEXT);
                                        obj.setOPT1(OPT1);
                                        obj.setOPT2(OPT2);
                                        obj.setOPT3(OPT3);
                                        obj.setOPT4(OPT4);
                                        obj.setOPT5(OPT5);
                                        obj.setOPT6(OPT6);
                                        obj.setOPT7(OPT7);
                                        obj.setOPT8(OPT8);
                                        obj.setCORRECT_ANSWER(CORRECT_ANSWER);
                                        obj.setESSAY_ID(ESSAY_ID);
                                        obj.setSUBJECT_NAME(SUBJECT_NAME);
                                        obj.setQUESTION_TYPE(QUESTION_TYPE);
                                        obj.setRIGHT_MARKS(RIGHT_MARKS);
                                        obj.setWRONG_MARKS(WRONG_MARKS);
                                        obj.setEASSY_DETAILS(EASSY_DETAILS);
                                        obj.setSTUDENT_ANSWER_RESPONSE("");
                                        obj.setOPTB1(OPTB1);
                                        obj.setOPTB2(OPTB2);
                                        obj.setOPTB3(OPTB3);
                                        obj.setOPTB4(OPTB4);
                                        obj.setOPTB5(OPTB5);
                                        obj.setOPTB6(OPTB6);
                                        obj.setOPTB7(OPTB7);
                                        obj.setOPTB8(OPTB8);
                                        obj.setQN_TIME_TAKEN("0");
                                        obj.setQN_REVIEW_MARK("0");
                                        obj.setSTUDENT_EMAILID(AppPreferenceManager.getInstance(context).getString("userEmail", ""));
                                        obj.setIS_IMAGE_TYPE(IS_IMAGE_TYPE);
                                        // SR_NO is set only by this loader; questions from the
                                        // downloaded file leave it unset.
                                        obj.setSR_NO(SR_NO);

                                        questionObjectArrayList.add(obj);
                                    }
                                    
                                    // The solution request starts only after every question is
                                    // parsed, which keeps both lists in the same order before
                                    // drawQuestionsView runs.
                                    getPoolQuestionsSolution();
                                } else {
                                    // A reply whose result is not "success" shows an alert and
                                    // closes the activity.
                                    Utils.showAlertDialog(context, "Something Went Wrong!");
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body, as Retrofit gives for an unsuccessful HTTP status, only
                            // shows a connection alert.
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    
                    // Only timeouts and unknown-host errors open NoInternetActivity; other
                    // failures are just logged.
                    if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same language mapping as getPoolQuestions, "English" to "1" and anything else to
     * "2", for the "jsonForTestSolQuiz" operation.
     */
    private void getPoolQuestionsSolution() {
        String str = "";

        if (language.equalsIgnoreCase("English")) {
            str = "1";
        } else {
            str = "2";
        }

        String reqObject = "{" +
                "\"testId\":\"" + testObj.getTestId() + "\"," +
                "\"language\":\"" + str + "\"," +
                "\"attemptNumber\":\"" + attemptCount + "\"" +
                "}";

        callgetPoolQuestionsSolution(Utils.getRequestDataString(context, "TEMbl", "jsonForTestSolQuiz", reqObject));
    }

    // Fetches the solutions for the pool questions
    private void callgetPoolQuestionsSolution(String requestdataString) {
        // Without a network it opens NoInternetActivity with request code 1501 and sends nothing.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }

        try {
            showProgressDialog();

            Call<String> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getpoolquestionssolutions(requestdataString);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dismissProgressDialog();

                    try {
                        String strResponse = response.body();

                        if (strResponse != null) {
                            // Both lists are cleared together so that they stay the same length as
                            // each other after the loop.
                            questionMobileSolutionArrayList.clear();
                            questionMobileSolutionVideoArrayList.clear();

                            try {
                                JSONObject jsonObject = new JSONObject(strResponse);

                                if (jsonObject.getString("result").trim().equalsIgnoreCase("success")) {
                                    JSONArray tempJsonArray = new JSONArray(jsonObject.getString("data"));

                                    for (int i = 0; i < tempJsonArray.length(); i++) {
                                        // SOLUTION is required for every entry; a missing key
                                        // throws and the caught JSONException stops the load
                                        // before drawQuestionsView.
                                        String SOLUTION = tempJsonArray.getJSONObject(i).getString("SOLUTION").trim();

                                        questionMobileSolutionArrayList.add(SOLUTION);

                                        // One video entry per question, "" when the key is
                                        // missing, so that its indices match question indices.
                                        if (tempJsonArray.getJSONObject(i).has("VIDEO_LINK_APP")) {
                                            String VIDEO_LINK_APP = tempJsonArray.getJSONObject(i).getString("VIDEO_LINK_APP").trim();

                                            questionMobileSolutionVideoArrayList.add(VIDEO_LINK_APP);
                                        } else {
                                            questionMobileSolutionVideoArrayList.add("");
                                        }
                                    }

                                    // Only after both questions and solutions are loaded is the
                                    // view built.
                                    drawQuestionsView();
                                } else {
                                    // A reply whose result is not "success" shows an alert and
                                    // closes the activity.
                                    Utils.showAlertDialog(context, "Something Went Wrong!");
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

                    // Only timeouts and unknown-host errors open NoInternetActivity; other
                    // failures are just logged.
                    if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the page without animation and refreshes the header from the pager's own current
     * item rather than the argument, so the label always matches the page shown.
     */
    public void setCurrentIteminPager(int currentitem) {
        viewPager.setCurrentItem(currentitem, false);
        checkmarkorunmarkreview(viewPager.getCurrentItem());
    }

    /**
     * Downloads the question file for the test with OkHttp on a background thread, parses it into
     * questionObjectArrayList and then starts getMobileSolutionEnglish; the "_H" file name variant
     * is chosen when language is "Hindi".
     */
    public class getQuestionsEnglish extends AsyncTask<String, String, String> {
        /**
         * The downloaded text is kept in this field, and onPostExecute reads the field rather than
         * its parameter; both hold the same value.
         */
        String result;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = null;

            // The test id is Base64-decoded with the default flags and read as UTF-8 to form the
            // file name.
            byte[] decodedBytes = Base64.decode(testObj.getTestId(), 0);
            String decoded_testId = new String(decodedBytes, StandardCharsets.UTF_8);

            // Sample tests read from sample_client_id's folder and other tests from the stored
            // clientId's folder, both under the stored bucketURL.
            if (isSample.equalsIgnoreCase("1")) {
                if (language.trim().equalsIgnoreCase("English")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + sample_client_id + "/Autoupdate/test/Mobile" + decoded_testId + ".json";
                } else if (language.trim().equalsIgnoreCase("Hindi")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + sample_client_id + "/Autoupdate/test/Mobile_H" + decoded_testId + ".json";
                }
            } else {
                if (language.trim().equalsIgnoreCase("English")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/Autoupdate/test/Mobile" + decoded_testId + ".json";
                } else if (language.trim().equalsIgnoreCase("Hindi")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/Autoupdate/test/Mobile_H" + decoded_testId + ".json";
                }
            }

            // The call runs synchronously on the AsyncTask's worker thread; an IOException leaves
            // result null, which onPostExecute reports with a toast.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();

            try {
                // execute() does not throw on an HTTP error status, so an error page's body is
                // returned too and then fails to parse as a JSON array.
                result = okHttpClient.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result1) {
            dismissProgressDialog();

            if (result != null) {
                // The list is cleared before parsing so that a repeated load does not duplicate
                // questions.
                questionObjectArrayList.clear();

                try {
                    // Unlike the pool reply, the file is a bare top-level JSON array with no
                    // result or data wrapper.
                    JSONArray tempJsonArray = new JSONArray(result);

                    for (int i = 0; i < tempJsonArray.length(); i++) {
                        String TEST_ID = testObj.getTestId().trim();
                        // Each key read with getString is required; a missing one throws
                        // JSONException, and the catch below stops the load without a message.
                        String QN_ID = tempJsonArray.getJSONObject(i).getString("QN_ID").trim();
                        String QUESTION_TEXT = tempJsonArray.getJSONObject(i).getString("QUESTION_TEXT").trim();
                        String OPT1 = tempJsonArray.getJSONObject(i).getString("OPT1").trim();
                        String OPT2 = tempJsonArray.getJSONObject(i).getString("OPT2").trim();
                        String OPT3 = tempJsonArray.getJSONObject(i).getString("OPT3").trim();
                        String OPT4 = tempJsonArray.getJSONObject(i).getString("OPT4").trim();
                        String OPT5 = tempJsonArray.getJSONObject(i).getString("OPT5").trim();
                        String OPT6 = tempJsonArray.getJSONObject(i).getString("OPT6").trim();
                        String OPT7 = tempJsonArray.getJSONObject(i).getString("OPT7").trim();
                        String OPT8 = tempJsonArray.getJSONObject(i).getString("OPT8").trim();
                        String CORRECT_ANSWER = tempJsonArray.getJSONObject(i).getString("CORRECT_ANSWER").trim();
                        String ESSAY_ID = tempJsonArray.getJSONObject(i).getString("ESSAY_ID").trim();
                        String SUBJECT_NAME = tempJsonArray.getJSONObject(i).getString("SUBJECT_NAME").trim();
                        String QUESTION_TYPE = tempJsonArray.getJSONObject(i).getString("QUESTION_TYPE").trim();
                        String RIGHT_MARKS = tempJsonArray.getJSONObject(i).getString("RIGHT_MARKS").trim();
                        String WRONG_MARKS = tempJsonArray.getJSONObject(i).getString("WRONG_MARKS").trim();
                        String EASSY_DETAILS = tempJsonArray.getJSONObject(i).getString("EASSY_DETAILS").trim();
                        // The OPTB keys are optional and default to an empty string when absent.
                        String OPTB1 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB1")) {
                            OPTB1 = tempJsonArray.getJSONObject(i).getString("OPTB1").trim();
                        } else {
                            OPTB1 = "";
                        }

                        String OPTB2 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB2")) {
                            OPTB2 = tempJsonArray.getJSONObject(i).getString("OPTB2").trim();
                        } else {
                            OPTB2 = "";
                        }

                        String OPTB3 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB3")) {
                            OPTB3 = tempJsonArray.getJSONObject(i).getString("OPTB3").trim();
                        } else {
                            OPTB3 = "";
                        }

                        String OPTB4 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB4")) {
                            OPTB4 = tempJsonArray.getJSONObject(i).getString("OPTB4").trim();
                        } else {
                            OPTB4 = "";
                        }

                        String OPTB5 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB5")) {
                            OPTB5 = tempJsonArray.getJSONObject(i).getString("OPTB5").trim();
                        } else {
                            OPTB5 = "";
                        }

                        String OPTB6 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB6")) {
                            OPTB6 = tempJsonArray.getJSONObject(i).getString("OPTB6").trim();
                        } else {
                            OPTB6 = "";
                        }

                        String OPTB7 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB7")) {
                            OPTB7 = tempJsonArray.getJSONObject(i).getString("OPTB7").trim();
                        } else {
                            OPTB7 = "";
                        }

                        String OPTB8 = "";

                        if (tempJsonArray.getJSONObject(i).has("OPTB8")) {
                            OPTB8 = tempJsonArray.getJSONObject(i).getString("OPTB8").trim();
                        } else {
                            OPTB8 = "";
                        }

                        // IS_IMAGE_TYPE stays an empty string when the key is missing or its
                        // trimmed value is empty.
                        String IS_IMAGE_TYPE = "";

                        String temp = "";
                        if (tempJsonArray.getJSONObject(i).has("IS_IMAGE_TYPE")) {
                            temp = tempJsonArray.getJSONObject(i).getString("IS_IMAGE_TYPE").trim();
                        } else {
                            temp = "";
                        }

                        if (!temp.isEmpty()) {
                            IS_IMAGE_TYPE = temp;
                        }

                        QuestionObject obj = new QuestionObject();

                        // Primary id is the test id, "|" and the list index; the answer, time and
                        // review fields are reset, and SR_NO is not set on this path.
                        obj.setID_PRIMARY(TEST_ID + "|" + i);
                        obj.setTEST_ID(TEST_ID);
                        obj.setQN_ID(QN_ID);
                        obj.setQUESTION_TEXT(QUESTION_TEXT);
                        obj.setOPT1(OPT1);
                        obj.setOPT2(OPT2);
                        obj.setOPT3(OPT3);
                        obj.setOPT4(OPT4);
                        obj.setOPT5(OPT5);
                        obj.setOPT6(OPT6);
                        obj.setOPT7(OPT7);
                        obj.setOPT8(OPT8);
                        obj.setCORRECT_ANSWER(CORRECT_ANSWER);
                        obj.setESSAY_ID(ESSAY_ID);
                        obj.setSUBJECT_NAME(SUBJECT_NAME);
                        obj.setQUESTION_TYPE(QUESTION_TYPE);
                        obj.setRIGHT_MARKS(RIGHT_MARKS);
                        obj.setWRONG_MARKS(WRONG_MARKS);
                        obj.setEASSY_DETAILS(EASSY_DETAILS);
                        obj.setSTUDENT_ANSWER_RESPONSE("");
                        obj.setOPTB1(OPTB1);
                        obj.setOPTB2(OPTB2);
                        obj.setOPTB3(OPTB3);
                        obj.setOPTB4(OPTB4);
                        obj.setOPTB5(OPTB5);
                        obj.setOPTB6(OPTB6);
                        obj.setOPTB7(OPTB7);
                        obj.setOPTB8(OPTB8);
                        obj.setQN_TIME_TAKEN("0");
                        obj.setQN_REVIEW_MARK("0");
                        obj.setSTUDENT_EMAILID(AppPreferenceManager.getInstance(context).getString("userEmail", ""));
                        obj.setIS_IMAGE_TYPE(IS_IMAGE_TYPE);

                        questionObjectArrayList.add(obj);
                    }

                    // The solution download starts only after the questions are parsed, so both
                    // lists are built in the same order.
                    new getMobileSolutionEnglish().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SolutionReportPager.this, "Something went wrong. Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the solution file for the test using the same folder and language rules as
     * getQuestionsEnglish, with a "MobileSolution" name prefix, and fills the solution and video
     * lists before calling drawQuestionsView.
     */
    public class getMobileSolutionEnglish extends AsyncTask<String, String, String> {
        String result;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = null;

            // Decodes the Base64 test id to UTF-8 text for the file name, as the question download
            // does.
            byte[] decodedBytes = Base64.decode(testObj.getTestId(), 0);
            String decoded_testId = new String(decodedBytes, StandardCharsets.UTF_8);

            if (isSample.equalsIgnoreCase("1")) {
                if (language.trim().equalsIgnoreCase("English")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + sample_client_id + "/Autoupdate/test/MobileSolution" + decoded_testId + ".json";
                } else if (language.trim().equalsIgnoreCase("Hindi")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + sample_client_id + "/Autoupdate/test/MobileSolution_H" + decoded_testId + ".json";
                }
            } else {
                if (language.trim().equalsIgnoreCase("English")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/Autoupdate/test/MobileSolution" + decoded_testId + ".json";
                } else if (language.trim().equalsIgnoreCase("Hindi")) {
                    url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/Autoupdate/test/MobileSolution_H" + decoded_testId + ".json";
                }
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();

            try {
                // An IOException leaves result null, which onPostExecute reports with a toast; an
                // HTTP error body is returned as text and fails to parse.
                result = okHttpClient.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result1) {
            dismissProgressDialog();

            if (result != null) {
                // Both lists are cleared together so that they stay equal in length and aligned
                // with the questions.
                questionMobileSolutionArrayList.clear();
                questionMobileSolutionVideoArrayList.clear();

                try {
                    JSONArray tempJsonArray = new JSONArray(result);

                    for (int i = 0; i < tempJsonArray.length(); i++) {
                        String SOLUTION = tempJsonArray.getJSONObject(i).getString("SOLUTION").trim();
                        questionMobileSolutionArrayList.add(SOLUTION);

                        // A missing VIDEO_LINK_APP adds an empty string so that video indices
                        // still match question indices.
                        if (tempJsonArray.getJSONObject(i).has("VIDEO_LINK_APP")) {
                            String VIDEO_LINK_APP = tempJsonArray.getJSONObject(i).getString("VIDEO_LINK_APP").trim();
                            questionMobileSolutionVideoArrayList.add(VIDEO_LINK_APP);
                        } else {
                            questionMobileSolutionVideoArrayList.add("");
                        }
                    }

                    // The view is built only after both files have been parsed.
                    drawQuestionsView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SolutionReportPager.this, "Something went wrong. Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Review grid adapter showing one numbered cell per question; the count comes from the
     * question list, so quesStatusarray and timeDiffarray need at least that many entries, because
     * each cell reads them at its position.
     */
    public class CustomListAdapter extends BaseAdapter {
        private ArrayList<QuestionObject> items;
        private Context context;

        CustomListAdapter(Context context, ArrayList<QuestionObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the GridView supplies one and inflates review_grid_row
            // only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.review_grid_row, parent, false);
            }

            TextView tv = convertView.findViewById(R.id.title);

            // The checks follow the same rules as the review counts: "l" with timeDiff "0" is
            // remaining, "w" wrong, "r" right and "l" with any other timeDiff skipped.
            if (quesStatusarray.get(position).trim().equalsIgnoreCase("l")
                    && timeDiffarray.get(position).trim().equalsIgnoreCase("0")) {
                tv.setTextColor(Color.parseColor("#000000"));

                // setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT < 16) {
                    tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.review_ques_remaining_border));
                } else {
                    tv.setBackground(context.getResources().getDrawable(R.drawable.review_ques_remaining_border));
                }
            } else if (quesStatusarray.get(position).trim().equalsIgnoreCase("w")) {
                tv.setTextColor(Color.parseColor("#FFFFFF"));

                if (Build.VERSION.SDK_INT < 16) {
                    tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.review_wrong_ques));
                } else {
                    tv.setBackground(context.getResources().getDrawable(R.drawable.review_wrong_ques));
                }
            } else if (quesStatusarray.get(position).trim().equalsIgnoreCase("r")) {
                tv.setTextColor(Color.parseColor("#FFFFFF"));

                if (Build.VERSION.SDK_INT < 16) {
                    tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.review_right_ques));
                } else {
                    tv.setBackground(context.getResources().getDrawable(R.drawable.review_right_ques));
                }
            } else if (quesStatusarray.get(position).trim().equalsIgnoreCase("l")
                    && !timeDiffarray.get(position).trim().equalsIgnoreCase("0")) {
                // Any other status value matches no branch and sets no color or background, so the
                // cell keeps whatever it had when inflated or last shown.
                tv.setTextColor(Color.parseColor("#FFFFFF"));

                if (Build.VERSION.SDK_INT < 16) {
                    tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.review_ques_skipped_border));
                } else {
                    tv.setBackground(context.getResources().getDrawable(R.drawable.review_ques_skipped_border));
                }
            }

            // Cells show 1-based question numbers, e.g. position 0 shows "1".
            tv.setText(String.valueOf(position + 1));
            return convertView;
        }
    }
}
