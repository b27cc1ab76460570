/*
 * Links LiveStreamRecordedActivity's annotated fields to views under a root view and sends clicks
 * on the picture-in-picture image to onActivityClick; unbind undoes those links once.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bitmovin.player.BitmovinPlayerView;
import com.ixnorex.thinkexam.R;

public class LiveStreamRecordedActivity_ViewBinding implements Unbinder {
    private LiveStreamRecordedActivity target;

    private View imgPipView;

    public LiveStreamRecordedActivity_ViewBinding(LiveStreamRecordedActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public LiveStreamRecordedActivity_ViewBinding(final LiveStreamRecordedActivity target, View source) {
        this.target = target;

        View view;
        // Both lookups throw an exception naming the field if the id is missing or the view has
        // the wrong type.
        target.bitmovinPlayerView = Utils.findRequiredViewAsType(source, R.id.bitmovinPlayerView, "field 'bitmovinPlayerView'", BitmovinPlayerView.class);
        view = Utils.findRequiredView(source, R.id.img_pip, "field 'img_pip' and method 'onActivityClick'");
        target.img_pip = Utils.castView(view, R.id.img_pip, "field 'img_pip'", AppCompatImageView.class);
        // Kept so unbind can remove the click listener.
        imgPipView = view;
        // The debouncing listener filters rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActivityClick();
            }
        });



    }

    @Override
    public void unbind() {
        LiveStreamRecordedActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bitmovinPlayerView = null;
        target.img_pip = null;

        imgPipView.setOnClickListener(null);
        imgPipView = null;



    }
}
