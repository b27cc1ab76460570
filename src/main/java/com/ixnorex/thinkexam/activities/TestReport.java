/*
 * Shows one attempt's question report. onCreate reads the completed test from the TestObj extra,
 * sets the toolbar title and the solutions button, and then requests getQuestionReport. A
 * successful reply goes to a QuestionReport fragment as the serializable argument
 * questionReportObject. No network, a timeout or an unknown host leads to NoInternetActivity with
 * request code 1501, and onActivityResult answers that by retrying or finishing.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.fragments.QuestionReport;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.CompletedTestResponse;
import com.ixnorex.thinkexam.pojos.QuestionReportObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The report of one attempt of a completed test: the question report (QuestionReport, from
 * getQuestionReport), and the way to the solutions (SolutionReportPager). Extras as
 * SolutionReportPager reads them: TestObj, language, attemptCount.
 */
public class TestReport extends BaseActivity {

    private CompletedTestResponse.CompletedTestDetail testObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report);
        // The toolbar title and the report request both read this object.
        testObj = (CompletedTestResponse.CompletedTestDetail) getIntent().getSerializableExtra("TestObj");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), testObj.getTestName());

        findViewById(R.id.btn_solutions).setOnClickListener(v -> {
            Intent intent = new Intent(context, SolutionReportPager.class);
            // putExtras copies all of this screen's extras, so SolutionReportPager receives the
            // same TestObj, language and attemptCount.
            intent.putExtras(getIntent());
            startActivity(intent);
        });
        callQuestionReport();
    }

    private void callQuestionReport() {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        // The attempt number comes from the attemptCount extra, not from testObj: with testId 12
        // and attemptCount "2" the parameter is {"testId":"12","attemptNumber":"2"}.
        String parameter = "{\"testId\":\"" + testObj.getTestId() + "\",\"attemptNumber\":\"" + getIntent().getStringExtra("attemptCount") + "\"}";
        showProgressDialog();
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                .getQuestionReport(Utils.getRequestDataString(context, "TEMbl", "getQuestionReport", parameter))
                .enqueue(new Callback<QuestionReportObject>() {
                    @Override
                    public void onResponse(Call<QuestionReportObject> call, Response<QuestionReportObject> response) {
                        dismissProgressDialog();
                        QuestionReportObject report = response.body();
                        // A null body or a result other than success shows a toast and leaves the
                        // report area empty.
                        if (report == null || !"success".equalsIgnoreCase(report.getResult())) {
                            Utils.show_Toast(context, "Sorry! Not able to connect to the server. Please try again.", Toast.LENGTH_SHORT);
                            return;
                        }
                        // The reply's access token replaces the stored one before the fragment is
                        // shown.
                        AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", report.getACCESS_TOKEN());
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("questionReportObject", report);
                        QuestionReport questionReport = new QuestionReport();
                        questionReport.setArguments(arguments);
                        // commitAllowingStateLoss lets the replace go through even if the
                        // activity's state was already saved when the reply arrived.
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_questionReport, questionReport).commitAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(Call<QuestionReportObject> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        // Other failures only close the progress dialog, with no message.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1501 is the request code of the NoInternetActivity launch; RESULT_OK repeats the report
        // request, and any other result closes the report.
        if (requestCode == 1501) {
            if (resultCode == RESULT_OK) {
                callQuestionReport();
            } else {
                finish();
            }
        }
    }
}
