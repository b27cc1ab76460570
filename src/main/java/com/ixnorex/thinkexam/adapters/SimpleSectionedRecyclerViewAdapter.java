/*
 * Interleaves header rows into another RecyclerView adapter's list. setSections computes each
 * header's sectioned position and stores the headers in a SparseArray keyed by that position. The
 * two conversion methods map between flat and sectioned positions by counting headers. The
 * view-type, create and bind methods either serve a header or delegate to the wrapped adapter with
 * the converted position. Changes the wrapped adapter reports trigger a full refresh of this one.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and puts a header row (sectionResourceId, title in textResourceId) before
 * the item at each section's first position. Positions of the wrapped adapter are "flat"; those of
 * this adapter, headers included, are "sectioned".
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view type. getItemViewType adds one to every wrapped type and onCreateViewHolder
     * subtracts it again, so the wrapped adapter's default type 0 becomes 1 and stays clear of
     * this value.
     */
    private static final int SECTION_TYPE = -1;

    private final Context context;
    private final int sectionResourceId;
    private final int textResourceId;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Headers keyed by sectioned position, so a header check is a single lookup. valueAt walks the
     * headers in ascending key order.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    @SuppressWarnings("rawtypes")
    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        // Wrapped-adapter changes arrive with flat positions that do not match the rows here, so
        // each one is turned into notifyDataSetChanged.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    /** Sections are ordered by their first position; each header shifts the ones after it by one. */
    public void setSections(Section[] newSections) {
        sections.clear();
        // Sorts the caller's array in place. For example, sections at flat 0 and 3 get sectioned
        // positions 0 and 4, because the first header pushes every later row down by one.
        Arrays.sort(newSections, Comparator.comparingInt(section -> section.firstPosition));
        int offset = 0;
        for (Section section : newSections) {
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one for each header whose first position is at or before the flat position. With
     * sections at flat 0 and 3, flat 3 maps to 5 because both headers come before it.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).firstPosition > position) {
                break;
            }
            offset++;
        }
        return position + offset;
    }

    /**
     * Subtracts one for each header at or before the sectioned position. With headers at 0 and 4,
     * sectioned 5 maps back to flat 3. The callers below use it only on item rows, after
     * isSectionHeaderPosition has ruled out a header.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return new SectionViewHolder(LayoutInflater.from(context).inflate(sectionResourceId, parent, false), textResourceId);
        }
        // Undoes the shift added in getItemViewType before asking the wrapped adapter for its
        // holder.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position).title);
        } else {
            // The wrapped adapter binds with its own flat position, so its list indexing stays
            // unaware of headers.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for each header.
        return baseAdapter.getItemCount() + sections.size();
    }
}
