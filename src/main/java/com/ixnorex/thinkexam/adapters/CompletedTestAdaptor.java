/*
 * A ListView adapter that keeps two lists: allTests, copied at construction, and shownTests, the
 * rows on screen. filter rebuilds shownTests from allTests and redraws, so a search can narrow and
 * then widen again without losing tests. Each row opens TestReport with the test, the language
 * "English" and the test's attempt count.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestReport;
import com.ixnorex.thinkexam.pojos.CompletedTestResponse.CompletedTestDetail;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The completed tests of the Reports screen. filter(text) keeps the tests whose name contains the
 * text, ignoring case; a row opens the test's report.
 */
public class CompletedTestAdaptor extends BaseAdapter {

    private final Context context;
    private final ArrayList<CompletedTestDetail> allTests;
    private final ArrayList<CompletedTestDetail> shownTests = new ArrayList<>();

    public CompletedTestAdaptor(Context context, ArrayList<CompletedTestDetail> completedTests) {
        this.context = context;
        // Copied, so later changes to the caller's list do not alter what filter searches.
        this.allTests = new ArrayList<>(completedTests);
        shownTests.addAll(completedTests);
    }

    public void filter(String text) {
        // The query is lower-cased and trimmed, so a blank query matches every test and restores
        // the full list.
        String query = text.toLowerCase(Locale.getDefault()).trim();
        shownTests.clear();
        for (CompletedTestDetail test : allTests) {
            // Names are lower-cased with the same locale, so "maths" matches "MATHS".
            if (test.getTestName().toLowerCase(Locale.getDefault()).contains(query)) {
                shownTests.add(test);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownTests.size();
    }

    @Override
    public CompletedTestDetail getItem(int position) {
        return shownTests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the texts and a new click listener are set on every call, so a reused
        // row opens the test now at its position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.completed_test_list_row, parent, false);
        }
        CompletedTestDetail test = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_testName)).setText(test.getTestName());
        ((TextView) convertView.findViewById(R.id.txt_attempt)).setText("Attempt " + test.getAttemptCount());
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, TestReport.class);
            intent.putExtra("TestObj", test);
            intent.putExtra("language", "English");
            intent.putExtra("attemptCount", test.getAttemptCount());
            context.startActivity(intent);
        });
        return convertView;
    }
}
