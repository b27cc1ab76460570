/*
 * Binds a list of package details to RecyclerView rows. onCreateViewHolder inflates
 * course_list_item and caches its image and text views in a ViewHolder. onBindViewHolder fills
 * those views from the detail at the row's position and loads the image with Glide. The click
 * handler casts the context to BaseActivity, so the adapter must be built with an activity of that
 * type. On a tap it hands the whole list and the row's current position to
 * BuyPackage.packageIntent.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.BaseActivity;
import com.ixnorex.thinkexam.activities.BuyPackage;
import com.ixnorex.thinkexam.pojos.PackageResponse;

import java.util.ArrayList;

/**
 * The dashboard's courses: each package's image and name. A tap opens the package as a row of
 * BuyPackage does.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied. The row count follows this list's size, so a change to the
     * list shows only after a notify call on the adapter.
     */
    private final ArrayList<PackageResponse.PackageDetail> packageDetails;

    public CourseAdapter(Context context, ArrayList<PackageResponse.PackageDetail> packageDetails) {
        this.context = context;
        this.packageDetails = packageDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.course_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PackageResponse.PackageDetail detail = packageDetails.get(position);
        holder.txt_courseName.setText(detail.getPackageName());
        Glide.with(context).load(detail.getImage()).into(holder.img_course);
        // The position is read at tap time through getAdapterPosition rather than taken from the
        // bound position. A row that has moved since binding therefore still opens its current
        // entry. It is NO_POSITION (-1) if the row was removed before the tap.
        holder.itemView.setOnClickListener(v -> ((BaseActivity) context).gotoActivity(
                BuyPackage.packageIntent(context, packageDetails, holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return packageDetails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_course;
        final TextView txt_courseName;

        ViewHolder(View itemView) {
            super(itemView);
            img_course = itemView.findViewById(R.id.img_course);
            txt_courseName = itemView.findViewById(R.id.txt_courseName);
        }
    }
}
