/*
 * On create, fetches getTestInstruction for the test and shows the duration, attempt number, marks
 * note and instruction HTML. It also keeps the raw reply and records testFlag and attemptNumber,
 * which the later question requests need. Start first checks DBHelper for rows of this test and
 * user. With none, loadQuestions fetches the English list, which is optionally shuffled and
 * inserted, and then the regional list, whose text overwrites the matching rows by QN_ID. The two
 * loads are chained through QuestionsLoaded, and every failure goes through failed, which gives
 * back the Start button.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.QuestionObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A test's instructions and settings before it starts. Start loads the questions into DBHelper
 * (with the regional text where there is one), unless an attempt in progress already has them
 * there, and opens the pager: TestPagerForSampleTypeTest for the sample type ("3"), TestPager
 * for any other. Extras: testName, testId, attemptCount, randomSequence, testType, testDuration.
 */
public class Instructions extends BaseActivity {

    /**
     * testId stays in its Base64 form for requests, the DB and the pager; it is decoded only to
     * name the bucket file.
     */
    private String testId, testName, testType, testDuration, randomSequence;
    /**
     * The whole instruction reply, passed unchanged to the pager under instructionResponse.
     */
    private String instructionResponse;
    private String attemptNumber;
    /**
     * testFlag and attemptNumber stay null until a successful instruction reply; loadQuestions and
     * openPager read them.
     */
    private String testFlag;
    private String email;
    private DBHelper mydb;
    private Button btn_starttest;
    private TextView txt_testSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        Intent intent = getIntent();
        testId = intent.getStringExtra("testId");
        testName = intent.getStringExtra("testName");
        testType = intent.getStringExtra("testType");
        testDuration = intent.getStringExtra("testDuration");
        randomSequence = intent.getStringExtra("randomSequence");
        // Stored rows are looked up by test id and this email, so only this user's stored
        // questions count as an attempt in progress.
        email = AppPreferenceManager.getInstance(context).getString("userEmail", "");
        mydb = new DBHelper(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), testName);
        txt_testSettings = findViewById(R.id.txt_testSettings);
        btn_starttest = findViewById(R.id.btn_starttest);
        btn_starttest.setOnClickListener(v -> startTest());

        String request = Utils.getRequestDataString(context, "TEMbl", "getTestInstruction", "{\"testId\":\"" + testId + "\"}");
        showProgressDialog();
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getTestInstruction(request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProgressDialog();
                try {
                    JSONObject reply = new JSONObject(response.body());
                    // On anything but success, the message sits under a key named by the result
                    // itself: a result of "error" is read from reply.error.msg. It replaces the
                    // settings text, and Start is not enabled.
                    if (!reply.getString("result").equalsIgnoreCase("success")) {
                        String message = reply.getJSONObject(reply.getString("result")).getString("msg");
                        txt_testSettings.setText(message);
                        Utils.showAlertDialog(context, message);
                        return;
                    }
                    // Each successful reply, here and in the pool call, replaces the stored token.
                    AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", reply.getString("ACCESS_TOKEN"));
                    instructionResponse = response.body();
                    JSONObject information = reply.getJSONObject("testInformation").getJSONObject("data");
                    testFlag = information.getString("testFlag");
                    attemptNumber = information.getString("attemptNumber");
                    // Only a showMarks of exactly "1" adds the marks line; a missing key throws
                    // and lands in the catch below.
                    boolean showMarks = reply.getJSONObject("testSetting").getJSONObject("data").getString("showMarks").equals("1");
                    // With testDuration "60" and attemptNumber "2", this reads "Duration: 60 Mins"
                    // and then "Attempt: 2" on the next line.
                    txt_testSettings.setText("Duration: " + testDuration + " Mins\nAttempt: " + attemptNumber
                            + (showMarks ? "\nEach question shows its marks." : ""));
                    WebView instructionwebview = findViewById(R.id.instructionwebview);
                    // The instruction HTML is loaded as UTF-8 text with an empty base URL and an
                    // empty history URL.
                    instructionwebview.loadDataWithBaseURL("", reply.getJSONObject("instruction").getJSONObject("data").getString("instructions"),
                            "text/html; charset=UTF-8", null, "");
                    // Start is enabled here, after testFlag and attemptNumber have been set above.
                    btn_starttest.setEnabled(true);
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks any key read above, ends here with
                    // the generic connection message, and Start is not enabled.
                    e.printStackTrace();
                    Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
            }
        });
    }

    private void startTest() {
        // Disabled at once so that a second tap can't start another load and insert the questions
        // twice; failed enables it again.
        btn_starttest.setEnabled(false);
        // Rows already stored for this test and user are taken as an attempt in progress, so the
        // pager reopens with them and nothing is downloaded.
        if (!mydb.getAllTestData(testId, email).isEmpty()) {
            openPager();
            return;
        }
        showProgressDialog();
        loadQuestions("1", questions -> {
            List<JSONObject> ordered = new ArrayList<>();
            for (int i = 0; i < questions.length(); i++) {
                ordered.add(questions.getJSONObject(i));
            }
            // The list is shuffled before insertion, so the rows are written in that random order.
            // Any randomSequence other than "1", null included, keeps the server's order.
            if ("1".equals(randomSequence)) {
                Collections.shuffle(ordered);
            }
            for (JSONObject q : ordered) {
                // Required fields use getString, so a question missing one throws and the whole
                // load goes to failed. The OPTB fields use optString and become empty when absent.
                // The "0", "0" and empty strings are the same starting values for every row.
                mydb.insertTestData(testId, q.getString("QN_ID"), q.getString("QUESTION_TEXT"), q.getString("OPT1"), q.getString("OPT2"),
                        q.getString("OPT3"), q.getString("OPT4"), q.getString("OPT5"), q.getString("OPT6"), q.getString("OPT7"),
                        q.getString("OPT8"), q.getString("CORRECT_ANSWER"), q.getString("ESSAY_ID"), q.getString("SUBJECT_NAME"),
                        q.getString("QUESTION_TYPE"), q.getString("RIGHT_MARKS"), q.getString("WRONG_MARKS"), q.getString("EASSY_DETAILS"),
                        "", q.optString("OPTB1"), q.optString("OPTB2"), q.optString("OPTB3"), q.optString("OPTB4"), q.optString("OPTB5"),
                        q.optString("OPTB6"), q.optString("OPTB7"), q.optString("OPTB8"), "0", "0", email,
                        q.optString("IS_IMAGE_TYPE", "0"), "", "");
            }
            // Runs only after all English rows exist, since it matches against them, and an empty
            // regional list changes nothing before the pager opens. If this load fails, the
            // English rows stay stored, so the next Start finds them and opens the pager without
            // regional text.
            loadQuestions("2", regional -> {
                for (QuestionObject row : mydb.getAllTestData(testId, email)) {
                    // Each stored row is compared with every regional question by QN_ID, and a row
                    // with no match keeps its English text.
                    for (int i = 0; i < regional.length(); i++) {
                        JSONObject q = regional.getJSONObject(i);
                        if (q.getString("QN_ID").equals(row.getQN_ID())) {
                            mydb.updateTestData_Regional(row.getID_PRIMARY(), q.getString("QUESTION_TEXT"), q.getString("OPT1"), q.getString("OPT2"),
                                    q.getString("OPT3"), q.getString("OPT4"), q.getString("OPT5"), q.getString("OPT6"), q.getString("OPT7"),
                                    q.getString("OPT8"), q.getString("EASSY_DETAILS"), q.optString("OPTB1"), q.optString("OPTB2"),
                                    q.optString("OPTB3"), q.optString("OPTB4"), q.optString("OPTB5"), q.optString("OPTB6"),
                                    q.optString("OPTB7"), q.optString("OPTB8"));
                        }
                    }
                }
                dismissProgressDialog();
                openPager();
            });
        });
    }

    /**
     * Lets the English and regional loads chain. onLoaded may throw JSONException, which each
     * caller catches and passes to failed.
     */
    private interface QuestionsLoaded {
        void onLoaded(JSONArray questions) throws JSONException;
    }

    /**
     * The questions in one language ("1" English, "2" regional): a pool test's (testFlag "2") from
     * jsonForTestQuiz, any other's from its bucket file (Mobile / Mobile_H + the decoded id).
     * A language with no questions hands on an empty list.
     */
    private void loadQuestions(String language, QuestionsLoaded then) {
        // Shared by the pool request of either language. An unsuccessful result is treated as no
        // questions rather than as an error, and the token is stored only on success.
        Callback<String> poolCallback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject reply = new JSONObject(response.body());
                    boolean success = reply.getString("result").equalsIgnoreCase("success");
                    if (success) {
                        AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", reply.getString("ACCESS_TOKEN"));
                    }
                    // The data field holds the questions as a JSON array in string form, so it is
                    // parsed a second time.
                    then.onLoaded(success ? new JSONArray(reply.getString("data")) : new JSONArray());
                } catch (Exception e) {
                    failed(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                failed(t);
            }
        };
        if ("2".equals(testFlag)) {
            String request = "{\"testId\":\"" + testId + "\",\"language\":\"" + language + "\",\"attemptNumber\":\"" + attemptNumber + "\"}";
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                    .getpoolquestions(Utils.getRequestDataString(context, "TEMbl", "jsonForTestQuiz", request)).enqueue(poolCallback);
            return;
        }
        // Only the decoded form of testId names the file. For language "2" the URL is bucketURL +
        // clientId + "/Autoupdate/test/Mobile_H" + decoded id + ".json"; for "1" the "_H" is left
        // out.
        String decodedTestId = new String(Base64.decode(testId, Base64.DEFAULT), StandardCharsets.UTF_8);
        String url = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "")
                + "/Autoupdate/test/Mobile" + (language.equals("2") ? "_H" : "") + decodedTestId + ".json";
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).fileDownloadFromServer(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success HTTP status, such as a missing regional file, gives an empty
                    // list; a body that isn't a JSON array throws and goes to failed.
                    then.onLoaded(response.isSuccessful() ? new JSONArray(response.body().string()) : new JSONArray());
                } catch (Exception e) {
                    failed(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failed(t);
            }
        });
    }

    /**
     * Common end for every failed load: it dismisses the progress dialog and enables Start again
     * so the student can retry.
     */
    private void failed(Throwable t) {
        t.printStackTrace();
        dismissProgressDialog();
        btn_starttest.setEnabled(true);
        Utils.showAlertDialog(context, "Sorry! Not able to load the questions. Please try again.");
    }

    private void openPager() {
        // testType is trimmed, so " 3 " also picks the sample-type pager, and a null testType
        // would throw here.
        Intent intent = new Intent(context, "3".equals(testType.trim()) ? TestPagerForSampleTypeTest.class : TestPager.class);
        intent.putExtra("testId", testId);
        intent.putExtra("testName", testName);
        intent.putExtra("testDuration", testDuration);
        intent.putExtra("attemptNumber", attemptNumber);
        intent.putExtra("instructionResponse", instructionResponse);
        startActivity(intent);
        // finish takes the instructions off the back stack, so leaving the pager does not come
        // back here.
        finish();
    }
}
