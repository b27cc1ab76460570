/*
 * Binds topic names into subject_topic_item rows of a RecyclerView and forwards taps to a listener
 * fixed at construction. The adapter keeps no state beyond the list, so the list's order and the
 * listener's lookup of a topic must agree.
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
import com.ixnorex.thinkexam.pojos.BuyPackageDetail_Pojo;

import java.util.List;

/**
 * A subject's topics, one row each; a tap hands the row's view to the listener, which finds the
 * topic by the row's position.
 */
public class SubjectTopicList_Adapter extends RecyclerView.Adapter<SubjectTopicList_Adapter.ViewHolder> {

    private final Context context;
    /**
     * Indexed by adapter position both when binding and when counting.
     */
    private final List<BuyPackageDetail_Pojo.Topic> topics;
    private final SubjectTopicOnClickListener listener;

    public interface SubjectTopicOnClickListener {
        /**
         * Receives the row's itemView, not a position or a topic.
         */
        void onClick(View view);
    }

    public SubjectTopicList_Adapter(Context context, List<BuyPackageDetail_Pojo.Topic> topics, SubjectTopicOnClickListener listener) {
        this.context = context;
        this.topics = topics;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.subject_topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txt_topicName.setText(topics.get(position).getTopic_name());
        // A recycled row simply gets the same listener again on each bind.
        holder.itemView.setOnClickListener(listener::onClick);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_topicName;

        ViewHolder(View itemView) {
            super(itemView);
            txt_topicName = itemView.findViewById(R.id.txt_topicName);
        }
    }
}
