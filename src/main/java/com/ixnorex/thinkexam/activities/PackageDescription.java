/*
 * Shows the details of one package: image, name, validity, test count, an HTML description and a
 * collapsible test schedule, all taken from the launching Intent's extras. onCreate copies the
 * extras into string fields. The buy and invoice handlers read those fields later. A package whose
 * status is "sold" shows an invoice link that opens the receipt URL. Any other status shows a
 * price bar whose button opens PackageCheckout. While the screen is resumed it listens on EventBus
 * for connectivity flags. A false flag opens NoInternetActivity, and this screen finishes unless
 * that one returns RESULT_OK.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.PackageDescAdapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PackageDescription extends BaseActivity {
    @BindView(R.id.package_DescImg)
    ImageView package_DescImg;
    @BindView(R.id.package_desc_scroll_view)
    ScrollView package_desc_scroll_view;
    @BindView(R.id.txt_package_Heading)
    TextView txt_package_Heading;
    @BindView(R.id.txt_Validity)
    TextView txt_Validity;
    @BindView(R.id.txt_totl_test)
    TextView txt_totl_test;
    @BindView(R.id.txt_decsription)
    WebView txt_decsription;
    @BindView(R.id.txt_schedule)
    TextView txt_schedule;
    @BindView(R.id.schedule_image)
    ImageView schedule_image;
    @BindView(R.id.list_package)
    LinearLayout list_package;
    @BindView(R.id.price_buy_now)
    RelativeLayout price_buy_now;
    @BindView(R.id.txt_desc_costprice)
    TextView txt_desc_costprice;
    @BindView(R.id.txt_desc_mrp)
    TextView txt_desc_mrp;
    @BindView(R.id.buynowbtn)
    TextView buynowbtn;
    @BindView(R.id.txt_invoice)
    TextView txt_invoice;

    /**
     * True while the schedule list is collapsed; the schedule header's click handler flips it.
     */
    Boolean isschedulehide = true;
    /**
     * The "" defaults are replaced by whatever getStringExtra returns, which is null for any
     * absent key.
     */
    String str_packageImage = "", str_PackageName = "", str_packageCourseLevel = "", str_packageLanguage = "", str_PackageCost = "", str_packageCurrency = "", str_packageMrp = "",
            str_packagePercentage = "", str_PackageDesc = "", str_packageEndDate = "", str_packageId = "",str_testCount = "",str_packageTestName = "",str_TestStartDate = "",str_TestDuration = "";
    ListView lst_package_desc;

    /**
     * Fixes the list's height to the sum of its rows, so a ListView inside a ScrollView shows
     * every row without scrolling on its own.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed as the convert view, so the adapter may reuse one view
            // for every measurement.
            listItem = listAdapter.getView(i, listItem, listView);

            if(i==0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An unspecified height lets each row report its full natural height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds 40 px of padding on top of the rows. Example: 3 rows of 100 px with 2 px dividers
        // give 300 + 40 + 2 × 2 = 344. With zero rows the divider term is negative, so the height
        // is 40 minus one divider height.
        totalHeight += 40;
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every exception during setup is printed and swallowed. If a step throws (for example
        // trim() on an absent extra), the later steps are skipped and the screen stays partly
        // filled.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_package_description);
            ButterKnife.bind(this);
            Utils.setRobotoBoldFont(context, txt_package_Heading);
            Utils.setRobotoRegularFont(context, txt_totl_test);
            Utils.setRobotoRegularFont(context,txt_Validity);
            Utils.setRobotoBoldFont(context,txt_schedule);
            Utils.setRobotoBoldFont(context,txt_desc_costprice);
            Utils.setRobotoRegularFont(context,txt_desc_mrp);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            Utils.setToolBar_statusBar_backcolor(context, actionbar, getWindow(), "Product Description");
            // Color.parseColor accepts strings such as "#RRGGBB". With the empty default it
            // throws, and the outer catch then ends setup here.
            String toolbarBackgroundColor =  AppPreferenceManager.getInstance(context).getString("theme_backgroundColor", "");
            price_buy_now.setBackgroundColor(Color.parseColor(toolbarBackgroundColor));

            String toolbarTextColor = AppPreferenceManager.getInstance(context).getString("theme_textColor", "");
            // A stored text color of "0" gives white text on the toolbar and price bar; any other
            // value gives black.
            if (toolbarTextColor.trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(Color.WHITE);
                txt_desc_costprice.setTextColor(Color.WHITE);
                txt_desc_mrp.setTextColor(Color.WHITE);
                buynowbtn.setTextColor(Color.WHITE);
            } else {
                toolbar.setTitleTextColor(Color.BLACK);
                txt_desc_costprice.setTextColor(Color.BLACK);
                txt_desc_mrp.setTextColor(Color.BLACK);
                buynowbtn.setTextColor(Color.BLACK);
            }

            Intent intent = getIntent();
            if (intent != null) {
                str_packageImage = intent.getStringExtra("packageImage");
                str_PackageName = intent.getStringExtra("packageName");
                str_packageCourseLevel = intent.getStringExtra("packageCourseLevel");
                str_packageLanguage = intent.getStringExtra("packageLang");
                str_PackageCost = intent.getStringExtra("packageCost");
                str_packageCurrency = intent.getStringExtra("packageCurrency");
                str_packageMrp = intent.getStringExtra("packageMrp");
                str_packagePercentage = intent.getStringExtra("packagePercentage");
                str_PackageDesc = intent.getStringExtra("packageDesc");
                str_packageEndDate = intent.getStringExtra("packageEndDate");
                str_packageId = intent.getStringExtra("packageId");
                str_testCount = intent.getStringExtra("testCount");
                str_packageTestName = intent.getStringExtra("TestName");
                str_TestStartDate = intent.getStringExtra("TestDate");
                str_TestDuration = intent.getStringExtra("TestDuration");
                str_taxValue = intent.getStringExtra("TaxValue");
                str_isTaxable = intent.getStringExtra("isTaxable");
                str_tax = intent.getStringExtra("Tax");
                str_packageStatus = intent.getStringExtra("packageStatus");
                str_receiptUrl = intent.getStringExtra("receiptUrl");
            }
            // With no image URL, the image view keeps whatever the layout sets.
            if(str_packageImage != null && !TextUtils.isEmpty(str_packageImage)){
                Glide.with(context)
                        .load(str_packageImage)
                        .error(R.drawable.package_description)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Sets the fallback image directly. Returning false also lets
                                // Glide apply its error drawable.
                                package_DescImg.setImageResource(R.drawable.package_description);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded image into the view as
                                // usual.
                                return false;
                            }
                        })
                        .into(package_DescImg);
            }
            txt_package_Heading.setText(str_PackageName.trim());
            txt_Validity.setText("Validity : " + str_packageEndDate.trim());
            txt_totl_test.setText("Total Test : " + str_testCount.trim());
            txt_decsription.getSettings().setJavaScriptEnabled(true);
            // The description is rendered as HTML with JavaScript enabled and an empty base URL.
            txt_decsription.loadDataWithBaseURL("", str_PackageDesc.trim(),
                    "text/html",  "UTF-8", "");

            // The status test ignores case. Only "sold" switches the screen to the invoice link.
            if(!str_packageStatus.equalsIgnoreCase("sold")){
                txt_invoice.setVisibility(View.GONE);
                price_buy_now.setVisibility(View.VISIBLE);
                try {
                    // Only whole numbers parse, grouped in the default locale. For example "12500"
                    // with currency "2" shows "$ 12,500", and any other currency code shows the
                    // rupee sign. A value like "99.50" throws, and the label keeps its layout
                    // text.
                    long longval = Long.parseLong(str_PackageCost.trim());
                    String formattedString = String.format("%,d", longval);
                    if(str_packageCurrency.trim().equalsIgnoreCase("2")){
                        txt_desc_costprice.setText("$ "+formattedString);
                    }else {
                        txt_desc_costprice.setText("₹ "+formattedString);
                    }
                } catch (NumberFormatException e){ }
                // The comparison is on trimmed strings, so "500" and "0500" count as different and
                // the MRP stays visible.
                if (str_PackageCost.trim().equals(str_packageMrp.trim())){
                    txt_desc_mrp.setVisibility(View.GONE);
                }else {
                    try {
                        long longval = Long.parseLong(str_packageMrp.trim());
                        String formattedString = String.format("%,d", longval);

                        if(str_packageCurrency.trim().equalsIgnoreCase("2")){
                            txt_desc_mrp.setText("$ "+formattedString);
                        }else {
                            txt_desc_mrp.setText("₹ "+formattedString);
                        }
                    } catch (NumberFormatException e){ }
                }
                // The strike-through is applied whether or not the MRP is visible.
                txt_desc_mrp.setPaintFlags(txt_desc_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                txt_invoice.setVisibility(View.VISIBLE);
                price_buy_now.setVisibility(View.GONE);
            }

            RelativeLayout schedule_happly = findViewById(R.id.rl_schedule);
            ArrayList<String> ar_ScheduleName, ar_ScheduleDate, ar_ScheduleDuration;
            // The names, dates and durations are split in parallel, so index i of each list
            // describes one test. For example, names "Mock 1,Mock 2" with durations "60,90" give
            // two rows. The lists get different lengths if the strings hold different numbers of
            // commas.
            if (str_packageTestName.trim().contains(",")){
                String[] ar_packageTestName = str_packageTestName.trim().split(",");
                String[] ar_packageTestDate = str_TestStartDate.trim().split(",");
                String[] ar_packageTestDuration = str_TestDuration.trim().split(",");
                ar_ScheduleName = new ArrayList<>(Arrays.asList(ar_packageTestName));
                ar_ScheduleDate = new ArrayList<>(Arrays.asList(ar_packageTestDate));
                ar_ScheduleDuration = new ArrayList<>(Arrays.asList(ar_packageTestDuration));
            }else {
                // Without a comma the single values, even empty ones, become one schedule row.
                ar_ScheduleName = new ArrayList<>();
                ar_ScheduleDate = new ArrayList<>();
                ar_ScheduleDuration = new ArrayList<>();
                ar_ScheduleName.add(str_packageTestName.trim());
                ar_ScheduleDate.add(str_TestStartDate.trim());
                ar_ScheduleDuration.add(str_TestDuration.trim());
            }
            lst_package_desc = findViewById(R.id.lst_package_desc);
            PackageDescAdapter packageDescAdapter = new PackageDescAdapter(context,ar_ScheduleName,ar_ScheduleDate,ar_ScheduleDuration);
            lst_package_desc.setAdapter(packageDescAdapter);
            // Sized after the adapter is set, because the measurement asks the adapter for each
            // row.
            setListViewHeightBasedOnChildren(lst_package_desc);
            list_package.setVisibility(View.GONE);
            schedule_image.setImageResource(R.mipmap.schedule_down_arrow);
            // Tapping the schedule header toggles the list and swaps the arrow icon.
            schedule_happly.setOnClickListener(  v -> {
                if (isschedulehide) {
                    list_package.setVisibility(View.VISIBLE);
                    isschedulehide = false;
                    schedule_image.setImageResource(R.mipmap.schedule_up_arrow);
                    // Delay scroll to give time for layout update
                    package_desc_scroll_view.post(new Runnable() {
                        @Override
                        public void run() {
                            package_desc_scroll_view.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                } else {
                    list_package.setVisibility(View.GONE);
                    isschedulehide = true;
                    schedule_image.setImageResource(R.mipmap.schedule_down_arrow);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The parent handler still runs for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.buynowbtn)
    public void buynowbtn_click(){
        // Only unsold packages go to checkout. The outgoing keys "taxValue" and "tax" differ in
        // case from the "TaxValue" and "Tax" keys read in onCreate.
        if(!str_packageStatus.equalsIgnoreCase("sold")) {
            Intent intent = new Intent(PackageDescription.this, PackageCheckout.class);
            intent.putExtra("packageName", str_PackageName);
            intent.putExtra("packageCost", str_PackageCost);
            intent.putExtra("packageCurrency", str_packageCurrency);
            intent.putExtra("packageId", str_packageId);
            intent.putExtra("taxValue", str_taxValue);
            intent.putExtra("isTaxable", str_isTaxable);
            intent.putExtra("tax", str_tax);
            gotoActivity(intent);
        }
    }

    /**
     * Field initializers run at construction, so these defaults exist before onCreate overwrites
     * them.
     */
    String str_isTaxable = "",str_tax = "",str_packageStatus = "",str_receiptUrl = "";
    String str_taxValue = "";

    @OnClick(R.id.txt_invoice)
    public void onInvoiceClick(){
        if(str_packageStatus.equalsIgnoreCase("sold")){
            // Hands the receipt URL to whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str_receiptUrl.trim()));
            gotoActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume. EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onEvent(Boolean iNetAvailable) {
        if (!iNetAvailable) {
            // Request code 1501 ties the no-internet screen's result to onActivityResult below.
            gotoActivity(NoInternetActivity.class, 1501);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the no-internet screen, including cancelling it,
        // closes this screen.
        if (resultCode != RESULT_OK && requestCode == 1501) {
            finish();
        }
    }
}
