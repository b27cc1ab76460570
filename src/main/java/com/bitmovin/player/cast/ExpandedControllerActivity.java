/*
 * Extends the Cast framework's expanded controller screen by appending a media route item to its
 * options menu. The item is always shown as an action in the bar. The CastButtonFactory call then
 * finds that item by its generated id.
 */
package com.bitmovin.player.cast;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.bitmovin.player.R;
import com.google.android.gms.cast.framework.CastButtonFactory;

/**
 * The full-screen controls of a cast session, with the cast button in the action bar.
 */
public class ExpandedControllerActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass fills the menu first, so the cast item comes after any items it adds.
        super.onCreateOptionsMenu(menu);
        // The fresh id from View.generateViewId is what setUpMediaRouteButton below uses to find
        // this item again.
        MenuItem castItem = menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, R.string.remote_device);
        MenuItemCompat.setActionProvider(castItem, new MediaRouteActionProvider(this));
        castItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // This must come after the item exists in the menu, because it looks the item up by id.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, castItem.getItemId());
        // Returning true keeps the options menu displayed.
        return true;
    }
}
