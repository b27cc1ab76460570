/*
 * Bundles a group of views (a progress bar, a download layout, a play icon, a progress text and a
 * menu icon) together with a ContentOnClickListener, so they can be passed around as one object.
 * The constructor sets all six at once, and each setter can later replace one of them. The object
 * holds the live view references, not copies, so any change made to a returned view appears on
 * that same view.
 */
package com.ixnorex.thinkexam.pojos;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnorex.thinkexam.adapters.ConceptDetail_Adapter;

/**
 * Holding Android views keeps them, and the Context they belong to, reachable for as long as this
 * object is referenced.
 */
public class UpdateLoaderView {
     private ProgressBar mProgressBar;
    private RelativeLayout layout_fileDownload;
    private AppCompatImageView img_playIcon;
    private AppCompatTextView txt_progressValue;
    /**
     * The listener type is nested in ConceptDetail_Adapter, which ties this holder to that adapter
     * class.
     */
    private ConceptDetail_Adapter.ContentOnClickListener onContentClickListener;
    private AppCompatImageView img_menuIcon;

    /**
     * The arguments come in field order. The play icon (third) and the menu icon (last) share a
     * type, so swapping them still compiles but wires each icon to the other's role.
     */
    public UpdateLoaderView(ProgressBar mProgressBar, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, AppCompatTextView txt_progressValue, ConceptDetail_Adapter.ContentOnClickListener onContentClickListener, AppCompatImageView img_menuIcon) {
        this.mProgressBar = mProgressBar;
        this.layout_fileDownload = layout_fileDownload;
        this.img_playIcon = img_playIcon;
        this.txt_progressValue = txt_progressValue;
        this.onContentClickListener = onContentClickListener;
        this.img_menuIcon = img_menuIcon;
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public void setmProgressBar(ProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

    public RelativeLayout getLayout_fileDownload() {
        return layout_fileDownload;
    }

    public void setLayout_fileDownload(RelativeLayout layout_fileDownload) {
        this.layout_fileDownload = layout_fileDownload;
    }

    public AppCompatImageView getImg_playIcon() {
        return img_playIcon;
    }

    public void setImg_playIcon(AppCompatImageView img_playIcon) {
        this.img_playIcon = img_playIcon;
    }

    public AppCompatTextView getTxt_progressValue() {
        return txt_progressValue;
    }

    public void setTxt_progressValue(AppCompatTextView txt_progressValue) {
        this.txt_progressValue = txt_progressValue;
    }

    public ConceptDetail_Adapter.ContentOnClickListener getOnContentClickListener() {
        return onContentClickListener;
    }

    public void setOnContentClickListener(ConceptDetail_Adapter.ContentOnClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public AppCompatImageView getImg_menuIcon() {
        return img_menuIcon;
    }

    public void setImg_menuIcon(AppCompatImageView img_menuIcon) {
        this.img_menuIcon = img_menuIcon;
    }

}
