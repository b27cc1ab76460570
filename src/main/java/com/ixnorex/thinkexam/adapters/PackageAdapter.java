/*
 * Fills package_list_item rows of a ListView from a list of package details. getView reuses
 * convertView when one is given, sets the name and a "level - language" line, and routes a tap to
 * the hosting BuyPackage. The price text and the price's visibility are chosen separately, from
 * the status, the currency and the showPackage flag given at construction. The context must be the
 * BuyPackage activity, because the click handler casts to it.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.BuyPackage;
import com.ixnorex.thinkexam.pojos.PackageResponse;

import java.util.ArrayList;

/**
 * BuyPackage's rows: a package's name, level and language, and its price or, once bought, "Purchased".
 * The price is left out when the institute's showPackage setting is "0". A tap opens the package
 * through BuyPackage.gotopackagedescription.
 */
public class PackageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PackageResponse.PackageDetail> packageDetails;
    /**
     * Compared only against "0"; any other value, null included, keeps prices shown.
     */
    private final String showPackage;

    public PackageAdapter(Context context, ArrayList<PackageResponse.PackageDetail> packageDetails, String showPackage) {
        this.context = context;
        this.packageDetails = packageDetails;
        this.showPackage = showPackage;
    }

    @Override
    public int getCount() {
        return packageDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return packageDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous row's texts and visibility, so every field below is
        // set again on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.package_list_item, parent, false);
        PackageResponse.PackageDetail detail = packageDetails.get(position);
        ((TextView) view.findViewById(R.id.txt_packageName)).setText(detail.getPackageName());
        ((TextView) view.findViewById(R.id.txt_packageLevel)).setText(detail.getPackageCourseLevel() + " - " + detail.getPackageLanguage());
        TextView price = view.findViewById(R.id.txt_packagePrice);
        // A status equal to "sold" in any letter case replaces the price with "Purchased". A null
        // status takes the price branch, because equalsIgnoreCase called on the literal returns
        // false for null.
        if ("sold".equalsIgnoreCase(detail.getStatus())) {
            price.setText("Purchased");
        } else {
            // Currency "2" gets a dollar sign and anything else, null included, the rupee sign.
            // For example, currency "2" with cost "499" shows "$ 499".
            price.setText(("2".equals(detail.getCurrency()) ? "$ " : "\u20B9 ") + detail.getPackageCost());
        }
        // Visibility is set on every bind, in both directions, because a recycled view may still
        // be GONE from an earlier row. Only an unsold package with showPackage "0" hides the
        // price.
        price.setVisibility("0".equals(showPackage) && !"sold".equalsIgnoreCase(detail.getStatus()) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> ((BuyPackage) context).gotopackagedescription(position));
        return view;
    }
}
