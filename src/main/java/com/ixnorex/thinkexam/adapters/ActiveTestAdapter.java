/*
 * A RecyclerView adapter over a list it keeps by reference. Each row inflates active_test_item and
 * shows the test's name and its duration followed by " Mins". Every row opens the same My Tests
 * screen, with no test passed along, through the hosting BaseActivity.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.BaseActivity;
import com.ixnorex.thinkexam.activities.MyTest;
import com.ixnorex.thinkexam.pojos.TestResponse;

import java.util.ArrayList;

/**
 * The dashboard's active tests: each test's name and duration. A tap opens My Tests, where the
 * student starts it.
 */
public class ActiveTestAdapter extends RecyclerView.Adapter<ActiveTestAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<TestResponse.TestDetail> tests;

    /**
     * The list is not copied, so changes to it show only after the caller notifies the adapter.
     */
    public ActiveTestAdapter(Context context, ArrayList<TestResponse.TestDetail> tests) {
        this.context = context;
        this.tests = tests;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.active_test_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txt_testName.setText(tests.get(position).getTestName());
        holder.txt_duration.setText(tests.get(position).getDuration() + " Mins");
        // The context must be a BaseActivity, because gotoActivity is called on it through a cast.
        holder.itemView.setOnClickListener(v -> ((BaseActivity) context).gotoActivity(MyTest.class));
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    /**
     * Holds the two text views found once per inflated row, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_testName;
        final TextView txt_duration;

        ViewHolder(View itemView) {
            super(itemView);
            txt_testName = itemView.findViewById(R.id.txt_testName);
            txt_duration = itemView.findViewById(R.id.txt_duration);
        }
    }
}
