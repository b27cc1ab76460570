/*
 * Drives a timed test over question rows kept in DBHelper, which holds each question's answer,
 * time and review mark. The screen reads a row back by ID_PRIMARY whenever it draws, so the grid
 * and the submit dialog show what the pages last wrote. The time on the current page is added to
 * its row whenever the page changes, the activity pauses or the test is submitted, counted from
 * pageShownAt. The countdown is set once at start from the duration less the seconds already
 * recorded, so a resumed test continues where it stopped. submit() runs at most once, guarded by
 * submitted, whether the student or the timer calls it.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.QuestionPagerAdaptor;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import com.ixnorex.thinkexam.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes a test whose questions Instructions put in DBHelper: one page per question
 * (QuestionPagerAdaptor), the time left (the duration less the time already spent on the
 * questions, QN_TIME_TAKEN), the question grid, mark for review (QN_REVIEW_MARK), the calculator
 * and submit. When the time runs out the answers are submitted as they stand.
 * Extras: testId, testName, testDuration, attemptNumber, instructionResponse.
 */
public class TestPager extends BaseActivity {

    /**
     * Paging is driven only by code: the buttons and the grid call setCurrentItem, and
     * onPageSelected keeps currentPage in step.
     */
    private CustomViewPager viewPager;
    private QuestionPagerAdaptor questionPagerAdaptor;
    private ArrayList<QuestionObject> questions;
    private DBHelper mydb;
    private String testId, attemptNumber, email;
    private CountDownTimer timer;
    private TextView txt_timer;
    private Button btn_review;
    private GridView grid_questions;
    /**
     * Index of the page on screen; the buttons, the grid colours and recordTimeTaken all read it.
     */
    private int currentPage;
    /**
     * Elapsed-realtime milliseconds from which the current page's time is counted; recordTimeTaken
     * moves it forward by the whole seconds it stores, so the leftover fraction carries into the
     * next count.
     */
    private long pageShownAt;
    /**
     * submitted turns submit() and recordTimeTaken into no-ops after the first submit;
     * calculatorRequested folds the several showCalculator calls of one tap into one dialog.
     */
    private boolean submitted, calculatorRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pager);
        Intent intent = getIntent();
        testId = intent.getStringExtra("testId");
        attemptNumber = intent.getStringExtra("attemptNumber");
        email = AppPreferenceManager.getInstance(context).getString("userEmail", "");
        mydb = new DBHelper(context);
        // Rows of this test for this student's email; their order here is the page and grid order.
        questions = mydb.getAllTestData(testId, email);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), intent.getStringExtra("testName"));
        txt_timer = findViewById(R.id.txt_timer);
        btn_review = findViewById(R.id.btn_review);
        grid_questions = findViewById(R.id.grid_questions);
        viewPager = findViewById(R.id.viewpager);
        // With swiping off, every page change goes through setCurrentItem and so through
        // onPageSelected, which credits the time.
        viewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
        questionPagerAdaptor = new QuestionPagerAdaptor(this, intent.getStringExtra("instructionResponse"), questions, attemptNumber);
        viewPager.setAdapter(questionPagerAdaptor);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Must run before currentPage changes, so the seconds are credited to the question
                // being left, not the one being shown.
                recordTimeTaken();
                currentPage = position;
                showReviewMark();
                ((BaseAdapter) grid_questions.getAdapter()).notifyDataSetChanged();
            }
        });

        // ViewPager clamps the index to the adapter's range, so Next on the last page and Previous
        // on the first stay put.
        findViewById(R.id.btn_next).setOnClickListener(v -> viewPager.setCurrentItem(currentPage + 1));
        findViewById(R.id.btn_previous).setOnClickListener(v -> viewPager.setCurrentItem(currentPage - 1));
        btn_review.setOnClickListener(v -> {
            QuestionObject question = questions.get(currentPage);
            // Toggles the stored mark: "1" becomes "0", and any other value becomes "1".
            mydb.updateQuestionMarkReview(question.getID_PRIMARY(), isMarkedForReview(currentPage) ? "0" : "1");
            showReviewMark();
            ((BaseAdapter) grid_questions.getAdapter()).notifyDataSetChanged();
        });
        findViewById(R.id.txt_grid).setOnClickListener(v -> {
            ((BaseAdapter) grid_questions.getAdapter()).notifyDataSetChanged();
            // The grid is refreshed before it is shown because answers saved while it was hidden
            // change its colours.
            grid_questions.setVisibility(grid_questions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        grid_questions.setAdapter(new QuestionGridAdapter());
        grid_questions.setOnItemClickListener((parent, view, position, id) -> {
            viewPager.setCurrentItem(position);
            grid_questions.setVisibility(View.GONE);
        });
        // The answered count is read from the database when the button is tapped, so it includes
        // the latest answers.
        findViewById(R.id.btn_submit).setOnClickListener(v -> new AlertDialog.Builder(context)
                .setMessage("Submit the test? You have answered " + answeredCount() + " of " + questions.size() + " questions.")
                .setPositiveButton("Submit", (dialog, which) -> submit())
                .setNegativeButton("Cancel", null)
                .show());

        // An empty test stops here, before the review label, the language switch and the timer;
        // with no countdown, nothing is submitted automatically.
        if (questions.isEmpty()) {
            Utils.showAlertDialog(context, "This test has no questions yet.");
            return;
        }
        showReviewMark();
        offerRegionalText(intent.getStringExtra("instructionResponse"));
        // testDuration is in minutes: for "30" with 420 seconds already recorded, the timer starts
        // at 30 × 60 − 420 = 1380 seconds, shown as 23:00.
        startTimer(Long.parseLong(intent.getStringExtra("testDuration").trim()) * 60 - timeSpent());
    }

    /** Where the questions have a regional text, a switch between it and English. */
    private void offerRegionalText(String instructionResponse) {
        ArrayList<QuestionObject> regional;
        // A RuntimeException from getAllTestData_H is taken to mean there is no regional text, and
        // the switch is then not set up at all.
        try {
            regional = mydb.getAllTestData_H(testId, email);
        } catch (RuntimeException noRegionalText) {
            return;
        }
        boolean differs = false;
        for (int i = 0; i < questions.size(); i++) {
            // The switch is shown when at least one question's text differs between the two
            // versions.
            differs |= !regional.get(i).getQUESTION_TEXT().equals(questions.get(i).getQUESTION_TEXT());
        }
        TextView txt_language = findViewById(R.id.txt_language);
        txt_language.setVisibility(differs ? View.VISIBLE : View.GONE);
        txt_language.setOnClickListener(v -> {
            // The label names the language a tap switches to: "Regional" loads getAllTestData_H
            // and relabels itself "English", and the next tap goes back.
            boolean showRegional = txt_language.getText().toString().equals("Regional");
            questions = showRegional ? mydb.getAllTestData_H(testId, email) : mydb.getAllTestData(testId, email);
            int page = currentPage;
            // A fresh adapter is built over the reloaded rows, and the saved page index puts the
            // student back on the same question.
            questionPagerAdaptor = new QuestionPagerAdaptor(this, instructionResponse, questions, attemptNumber);
            viewPager.setAdapter(questionPagerAdaptor);
            viewPager.setCurrentItem(page);
            txt_language.setText(showRegional ? "English" : "Regional");
        });
    }

    /**
     * Sums QN_TIME_TAKEN over all rows, read fresh from the database; each value must parse as a
     * whole number of seconds.
     */
    private long timeSpent() {
        long seconds = 0;
        for (QuestionObject question : questions) {
            seconds += Long.parseLong(mydb.getSingleTestData(question.getID_PRIMARY()).getQN_TIME_TAKEN().trim());
        }
        return seconds;
    }

    private void startTimer(long secondsLeft) {
        pageShownAt = SystemClock.elapsedRealtime();
        // Time left below zero is clamped to zero, so a test whose recorded time already exceeds
        // its duration finishes at once and is submitted.
        timer = new CountDownTimer(Math.max(secondsLeft, 0) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59 001 ms left shows 01:00 and 00:00 appears only at finish;
                // minutes above 99 print in full, e.g. 125:00.
                long seconds = (millisUntilFinished + 999) / 1000;
                txt_timer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                txt_timer.setText("00:00");
                Utils.show_Toast(context, "Time is up: your answers are being submitted.", 0);
                submit();
            }
        }.start();
    }

    /** Adds the whole seconds spent on the current question since it was shown to its QN_TIME_TAKEN. */
    private void recordTimeTaken() {
        if (questions.isEmpty() || submitted) {
            return;
        }
        // Only whole seconds are stored: after 2 700 ms it stores 2 and moves pageShownAt forward
        // 2 000 ms, keeping 700 ms for the next call.
        long seconds = (SystemClock.elapsedRealtime() - pageShownAt) / 1000;
        pageShownAt += seconds * 1000;
        // The row is read again instead of taken from questions, because the list keeps the values
        // from loading while the database keeps the running total.
        QuestionObject question = mydb.getSingleTestData(questions.get(currentPage).getID_PRIMARY());
        mydb.updateQuestionTimeTakenData(question.getID_PRIMARY(), String.valueOf(Long.parseLong(question.getQN_TIME_TAKEN().trim()) + seconds));
    }

    private boolean isMarkedForReview(int position) {
        return "1".equals(mydb.getSingleTestData(questions.get(position).getID_PRIMARY()).getQN_REVIEW_MARK());
    }

    private boolean isAnswered(int position) {
        // Any non-blank STUDENT_ANSWER_RESPONSE counts as an answer; whitespace alone counts as
        // unanswered.
        return !mydb.getSingleTestData(questions.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim().isEmpty();
    }

    private int answeredCount() {
        int answered = 0;
        for (int i = 0; i < questions.size(); i++) {
            answered += isAnswered(i) ? 1 : 0;
        }
        return answered;
    }

    private void showReviewMark() {
        btn_review.setText(isMarkedForReview(currentPage) ? "Unmark review" : "Mark for review");
    }

    /** The question numbers: marked for review orange, answered green, the others grey. */
    private class QuestionGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every property is set again on each call, including
            // the colours that depend on currentPage and the stored state.
            TextView number = convertView == null ? new TextView(context) : (TextView) convertView;
            number.setText(String.valueOf(position + 1));
            number.setGravity(Gravity.CENTER);
            number.setPadding(0, 16, 0, 16);
            number.setTextColor(position == currentPage ? Color.WHITE : Color.BLACK);
            // The review mark wins over the answer: a marked, answered question shows orange.
            number.setBackgroundColor(isMarkedForReview(position) ? Color.rgb(239, 108, 0)
                    : isAnswered(position) ? Color.rgb(46, 125, 50) : Color.LTGRAY);
            return number;
        }
    }

    /** Sends the answer sheet (submitTest); the local copy is removed once the backend has it. */
    private void submit() {
        if (submitted) {
            return;
        }
        // The current page's time is stored before submitted is set, because recordTimeTaken does
        // nothing once it is true; the timer is cancelled so its ticks stop.
        recordTimeTaken();
        if (timer != null) {
            timer.cancel();
        }
        submitted = true;
        JSONArray answers = new JSONArray();
        try {
            // Rows are read again so the sheet carries the latest answers and times; a JSON
            // failure part-way keeps the answers gathered so far, and the sheet is still sent.
            for (QuestionObject row : mydb.getAllTestData(testId, email)) {
                JSONObject answer = new JSONObject();
                answer.put("qnId", row.getQN_ID());
                answer.put("response", row.getSTUDENT_ANSWER_RESPONSE());
                answer.put("timeTaken", row.getQN_TIME_TAKEN());
                answer.put("reviewMark", row.getQN_REVIEW_MARK());
                // The subjective field carries SUBJECTIVE_ANS_BASE64 only when the response is
                // exactly "s"; otherwise it is empty.
                answer.put("subjective", "s".equals(row.getSTUDENT_ANSWER_RESPONSE()) ? row.getSUBJECTIVE_ANS_BASE64() : "");
                answers.put(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String request = Utils.getRequestDataString(context, "TEMbl", "submitTest",
                "{\"testId\":\"" + testId + "\",\"attemptNumber\":\"" + attemptNumber + "\",\"answers\":" + answers + "}");
        showProgressDialog();
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).submitTest(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProgressDialog();
                try {
                    // The result value also names the object holding the message: "success" reads
                    // reply.success.msg, and any other result reads the object of that name.
                    JSONObject reply = new JSONObject(response.body());
                    String result = reply.getString("result");
                    if (result.equalsIgnoreCase("success")) {
                        // Only on success are the new token stored and the local rows deleted; for
                        // any other result the rows stay on the device.
                        AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", reply.getString("ACCESS_TOKEN"));
                        mydb.deleteAllTestData(testId, email);
                    }
                    new AlertDialog.Builder(context)
                            .setMessage(reply.getJSONObject(result).getString("msg"))
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> finish())
                            .show();
                } catch (Exception e) {
                    // A missing body, unreadable JSON or a missing key all end in submitFailed;
                    // submitted stays true, and the dialog closes the screen.
                    e.printStackTrace();
                    submitFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                submitFailed();
            }
        });
    }

    /** The answers stay on the device, so the test can be resumed and submitted again. */
    private void submitFailed() {
        new AlertDialog.Builder(context)
                .setMessage("Sorry! Not able to submit the test. Your answers are kept: resume the test to submit them.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> finish())
                .show();
    }

    /**
     * The calculator page. The question pages ask both host types they match, so the calls of
     * one tap open one dialog.
     */
    public void showCalculator() {
        if (calculatorRequested) {
            return;
        }
        calculatorRequested = true;
        // Posting delays the opening until every call from the same tap has met the flag; clearing
        // it there lets the next tap open the calculator again.
        viewPager.post(() -> {
            calculatorRequested = false;
            Utils.openCalculator(context);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the pager adapter, whatever its request code.
        questionPagerAdaptor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the count on return, so time away from the screen is not credited to the page;
        // onPause has already stored the time up to leaving.
        pageShownAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordTimeTaken();
    }

    @Override
    public void onBackPressed() {
        // Leaving does not submit: the rows stay in the database, and onDestroy cancels the timer.
        new AlertDialog.Builder(context)
                .setMessage("Leave the test? Your answers are kept and you can resume it.")
                .setPositiveButton("Leave", (dialog, which) -> finish())
                .setNegativeButton("Stay", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the countdown of a closed screen cannot reach onFinish and submit.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
