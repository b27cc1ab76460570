/*
 * STAND-IN for the SimpleSearchView library (com.ferfalk:simplesearchview), which no registry this
 * project reaches serves (named in the README). A search bar that its menu item opens: it reports
 * each change of its text, a submit and a clear to its listener, and Back closes it.
 */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }

    private final EditText searchEditText;
    private OnQueryTextListener listener;

    public SimpleSearchView(Context context) {
        this(context, null);
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditText = new EditText(context);
        searchEditText.setHint("Search");
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Here onQueryTextCleared fires whenever the text becomes empty, whether by
                    // deleting it or through onBackPressed, and it comes before the change is
                    // reported. The library's view reports it from its own clear button, which
                    // this stub does not have.
                    if (s.length() == 0) {
                        listener.onQueryTextCleared();
                    }
                    listener.onQueryTextChange(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) ->
                listener != null && listener.onQueryTextSubmit(searchEditText.getText().toString()));
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** The menu item opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            setVisibility(VISIBLE);
            searchEditText.requestFocus();
            return true;
        });
    }

    /** Closes an open search bar and clears its text; false when it was not open. */
    public boolean onBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        searchEditText.setText("");
        setVisibility(GONE);
        return true;
    }
}
