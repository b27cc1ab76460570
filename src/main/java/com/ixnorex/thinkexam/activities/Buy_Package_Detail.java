/*
 * Shows one content package, either for sale or already owned: its header, price and HTML
 * description come from the launching Intent, and a server request then fills in content counts
 * and a content listing. The listing is either one tab per subject or a single flat list with
 * numbered concept headers. For a package whose status is "sold", row callbacks open PDFs, tests,
 * videos and live streams, start downloads through headless TaskFragment instances tagged by
 * content id, and delete downloaded files. For any other status, the buy button forwards price and
 * tax extras to PackageCheckout. Network failures route to NoInternetActivity with request code
 * 1501, and that screen's result either retries the product request or closes this one.
 */
package com.ixnorex.thinkexam.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.ConceptDetail_Adapter;
import com.ixnorex.thinkexam.adapters.SimpleSectionedRecyclerViewAdapter;
import com.ixnorex.thinkexam.adapters.TestMenuAdapter;
import com.ixnorex.thinkexam.adapters.VideoListItem_Adapter;
import com.ixnorex.thinkexam.fragments.TaskFragment;
import com.ixnorex.thinkexam.fragments.TopicDetail_Fragment;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.BackFromSingleTon;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.helper.YouTubeHelper;
import com.ixnorex.thinkexam.pojos.BuyPackageDetail_Pojo;
import com.ixnorex.thinkexam.pojos.FileDetailPojo;
import com.ixnorex.thinkexam.pojos.LiveStreamPojo;
import com.ixnorex.thinkexam.pojos.TestPowerMenuItem;
import com.ixnorex.thinkexam.pojos.TestSingleResponse;
import com.ixnorex.thinkexam.pojos.UpdateLoaderView;
import com.ixnorex.thinkexam.pojos.VimeoVideo_Pojo;
import com.ixnorex.thinkexam.views.CustomViewPagerFullHeight;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as both adapter callback interfaces, so content rows and the video-quality
 * dialog call back into this activity with flat indices into contentArrayList.
 */
public class Buy_Package_Detail extends BaseActivity implements ConceptDetail_Adapter.ContentOnClickListener, VideoListItem_Adapter.MyVideoOnClickListener {

    /**
     * Created only when the flat concept list is shown; the delete menu listener notifies it after
     * removing a file.
     */
    ConceptDetail_Adapter conceptDetailAdapter;
    /**
     * Wraps conceptDetailAdapter with concept headers; it stays null in the subject-tab layout,
     * and the delete listener uses that null to choose how to map its row index.
     */
    SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    /**
     * Holds this activity; it is handed to ConceptDetail_Adapter and passed on to download tasks,
     * so they can report back through the same interface.
     */
    ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener;
    /**
     * Last product-detail response; setupViewPager reads its subject list, so it must be assigned
     * before that method runs.
     */
    BuyPackageDetail_Pojo buyPackageDetailPojo;
    /**
     * Set to this in onCreate and passed to VideoListItem_Adapter, so a choice in the
     * video-quality dialog reaches onVideoListClick.
     */
    private VideoListItem_Adapter.MyVideoOnClickListener myVideoOnClickListener;
    /**
     * Response from getVideoDownloadLinks; onVideoListClick indexes its data list with the
     * position picked in the dialog, so it must be filled first.
     */
    private VimeoVideo_Pojo vimeoVideoPojo;

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.txt_courseContent)
    TextView txt_courseContent;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.layout_tabs)
    RelativeLayout layout_tabs;

    @BindView(R.id.layout_priceDetail)
    RelativeLayout layout_priceDetail;

    @BindView(R.id.package_DescImg)
    ImageView package_DescImg;

    @BindView(R.id.txt_package_Heading)
    TextView txt_package_Heading;

    @BindView(R.id.txt_packageCode)
    TextView txt_packageCode;

    @BindView(R.id.view_validity)
    View view_validity;

    @BindView(R.id.txt_level)
    TextView txt_level;

    @BindView(R.id.txt_invoice)
    TextView txt_invoice;

    @BindView(R.id.btn_buynow)
    Button btn_buynow;

    @BindView(R.id.txt_costprice)
    TextView txt_costprice;

    @BindView(R.id.txt_mrpprice)
    TextView txt_mrpprice;

    @BindView(R.id.txt_percentage)
    TextView txt_percentage;

    @BindView(R.id.view_price)
    View view_price;

    /**
     * Bound to a WebView, which setHtmlinWebView fills with the package description wrapped in a
     * MathJax page.
     */
    @BindView(R.id.txt_desc)
    WebView txt_desc;

    @BindView(R.id.txt_keyfeature)
    TextView txt_keyfeature;

    @BindView(R.id.txt_testCount)
    TextView txt_testCount;

    @BindView(R.id.txt_pdfCount)
    TextView txt_pdfCount;

    @BindView(R.id.txt_videoCount)
    TextView txt_videoCount;

    @BindView(R.id.txt_liveVideoCount)
    TextView txt_liveVideoCount;

    @BindView(R.id.txt_validity)
    TextView txt_validity;

    @BindView(R.id.tabs)
    TabLayout tab_layout;

    /**
     * Only one of this flat list and the tab/view-pager pair is made visible, chosen by the
     * isSubjectShow flag in the server response.
     */
    @BindView(R.id.topicData_List)
    RecyclerView topicData_List;

    @BindView(R.id.view_pager)
    CustomViewPagerFullHeight view_pager;

    @BindView(R.id.txt_description)
    TextView txt_description;

    /**
     * Quality-choice dialog, built in getVideoDownloadLinks and dismissed by onVideoListClick or
     * its own cancel text.
     */
    private Dialog dialogVideoList;

    private RecyclerView recycler_VideoList;

    /**
     * Flat list of every concept's content items, in concept order; row positions from the adapter
     * index straight into it, so it must keep the same order the sections were computed from.
     */
    private List<BuyPackageDetail_Pojo.Content> contentArrayList = new ArrayList<>();

    /**
     * Defaults are empty strings, but onCreate overwrites them with getStringExtra results, which
     * are null for any extra the caller left out.
     */
    String str_packageImage = "",
            str_PackageName = "",
            str_packageCourseLevel = "",
            str_packageLanguage = "",
            str_PackageCost = "",
            str_packageCurrency = "",
            str_packageMrp = "",
            str_packagePercentage = "",
            str_PackageDesc = "",
            str_packageEndDate = "",
            str_packageId = "",
            str_taxValue = "",
            str_isTaxable = "",
            str_tax = "",
            str_packageStatus = "",
            str_receiptUrl = "",
            str_packageCode = "";

    /**
     * Local record of downloaded files keyed by content id; it decides whether a PDF or video
     * opens from disk or from the remote URL.
     */
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below is in one try block, so any exception stops the rest of setup,
        // including the server request, and leaves the screen partly filled.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.buy_package_detail);
            ButterKnife.bind(this);

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            // The title string is passed straight to the Utils helper along with the action bar
            // and window, so the helper can style both.
            Utils.setToolBar_statusBar_backcolor(context, actionBar, getWindow(), "Product Description");

            dbHelper = new DBHelper(context);
            // Set before any dialog exists, because getVideoDownloadLinks reads this field when it
            // builds the list adapter.
            myVideoOnClickListener = this;

            Utils.setRobotoMediumFont(context, txt_package_Heading);
            Utils.setRobotoRegularFont(context, txt_level);
            Utils.setRobotoMediumFont(context, txt_costprice);
            Utils.setRobotoMediumFont(context, txt_mrpprice);
            Utils.setRobotoRegularFont(context, txt_percentage);
            Utils.setRobotoMediumFont(context, txt_keyfeature);
            Utils.setRobotoRegularFont(context, txt_testCount);
            Utils.setRobotoRegularFont(context, txt_pdfCount);
            Utils.setRobotoRegularFont(context, txt_videoCount);
            Utils.setRobotoRegularFont(context, txt_liveVideoCount);
            Utils.setRobotoMediumFont(context, txt_validity);
            Utils.setRobotoMediumFont(context, txt_description);
            Utils.setRobotoMediumFont(context, txt_courseContent);

            contentOnClickListener = this;

            // A stored value of "0" selects white text for the toolbar title and the buy button;
            // any other value, including the empty default, selects black.
            if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(Color.WHITE);
                btn_buynow.setTextColor(Color.WHITE);
            } else {
                toolbar.setTitleTextColor(Color.BLACK);
                btn_buynow.setTextColor(Color.BLACK);
            }

            // Color.parseColor throws on an empty or malformed string, so the stored theme colour
            // must be valid or the outer catch skips everything after this point.
            String str_backgroundColor = AppPreferenceManager.getInstance(context).getString("theme_backgroundColor", "");
            btn_buynow.setBackgroundColor(Color.parseColor(str_backgroundColor));

            Intent intent = getIntent();
            // Later steps call trim or equalsIgnoreCase on packageName, packageStatus,
            // packageCost, packageMrp, packageCurrency and packageEndDate, so the caller must
            // supply all of them or setup aborts through the outer catch.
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
                str_taxValue = intent.getStringExtra("TaxValue");
                str_isTaxable = intent.getStringExtra("isTaxable");
                str_tax = intent.getStringExtra("Tax");
                str_packageStatus = intent.getStringExtra("packageStatus");
                str_receiptUrl = intent.getStringExtra("receiptUrl");
                str_packageCode = intent.getStringExtra("packageCode");
            }

            // With no image URL, Glide is not started and the view keeps its layout drawable.
            if (str_packageImage != null && !TextUtils.isEmpty(str_packageImage)) {
                Glide.with(context).
                        load(str_packageImage)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Shows a bundled placeholder on failure; returning false still
                                // lets Glide apply its own error handling.
                                package_DescImg.setImageResource(R.drawable.package_description);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the loaded drawable into the view
                                // as usual.
                                return false;
                            }
                        })
                        .into(package_DescImg);
            }
            txt_package_Heading.setText(str_PackageName.trim());

            // The package code row is hidden when the code is missing or only whitespace.
            if (str_packageCode != null && !TextUtils.isEmpty(str_packageCode.trim())) {
                txt_packageCode.setVisibility(View.VISIBLE);
                txt_packageCode.setText(str_packageCode);
            } else {
                txt_packageCode.setVisibility(View.GONE);
            }

            // For example, level "Advanced" and language "English" show as "Advanced - English"; a
            // missing value shows as "null".
            txt_level.setText(str_packageCourseLevel + " - " + str_packageLanguage);

            // Any status other than "sold" shows the price block and buy button; "sold" shows only
            // the invoice link.
            if (!str_packageStatus.equalsIgnoreCase("sold")) {
                txt_invoice.setVisibility(View.GONE);
                btn_buynow.setVisibility(View.VISIBLE);
                try {
                    // "%,d" adds grouping separators for the default locale, so a cost of "12500"
                    // becomes "12,500". A non-numeric cost throws NumberFormatException, and the
                    // text is then left unset.
                    String str_price = String.format("%,d", Long.parseLong(str_PackageCost.trim()));
                    // Currency code "2" gives "$ 12,500"; any other code gives the rupee sign, as
                    // "₹ 12,500".
                    if (str_packageCurrency.trim().equalsIgnoreCase("2")) {
                        txt_costprice.setText("$ " + str_price);
                    } else {
                        txt_costprice.setText("\u20B9" + " " + str_price);
                    }
                } catch (NumberFormatException e) {
                    // ignore
                }
                // When cost and MRP are the same text, there is no discount to show, so the MRP,
                // percentage and divider are hidden.
                if (str_PackageCost.trim().equals(str_packageMrp.trim())) {
                    txt_mrpprice.setVisibility(View.GONE);
                    txt_percentage.setVisibility(View.GONE);
                    view_price.setVisibility(View.GONE);
                } else {
                    try {
                        String str_MRP_price = String.format("%,d", Long.parseLong(str_packageMrp.trim()));
                        if (str_packageCurrency.trim().equalsIgnoreCase("2")) {
                            txt_mrpprice.setText("$ " + str_MRP_price);
                        } else {
                            txt_mrpprice.setText("\u20B9" + " " + str_MRP_price);
                        }
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
                // The strike-through is applied in both branches; it only shows when the MRP view
                // is visible.
                txt_mrpprice.setPaintFlags(txt_mrpprice.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

                // The percentage comes as text from the Intent, for example "20" becomes "20%
                // off"; it is not computed from cost and MRP.
                txt_percentage.setText(str_packagePercentage + "% off");

                txt_validity.setText(getResources().getString(R.string.validity) + " " + str_packageEndDate.trim());

            } else {
                layout_priceDetail.setVisibility(View.GONE);
                txt_validity.setVisibility(View.GONE);
                view_validity.setVisibility(View.GONE);
                btn_buynow.setVisibility(View.GONE);
                txt_invoice.setVisibility(View.VISIBLE);
            }
            // Runs for both sold and unsold packages; a null description is concatenated as the
            // text "null".
            setHtmlinWebView(txt_desc, str_PackageDesc);

            // Starts the asynchronous product-detail request; counts and listing fill in when its
            // callback runs.
            callServer();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One handler serves both views; each branch re-checks the status, so a view shown for the
     * other state does nothing if it is clicked.
     */
    @OnClick({R.id.btn_buynow, R.id.txt_invoice})
    public void OnClickActivity(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_buynow:
                    // Only the fields checkout needs are forwarded; the intent keys here use
                    // lowercase "taxValue" and "tax", unlike the keys this screen reads.
                    if (!str_packageStatus.equalsIgnoreCase("sold")) {
                        Intent intent = new Intent(Buy_Package_Detail.this, PackageCheckout.class);
                        intent.putExtra("packageName", str_PackageName);
                        intent.putExtra("packageCost", str_PackageCost);
                        intent.putExtra("packageCurrency", str_packageCurrency);
                        intent.putExtra("packageId", str_packageId);
                        intent.putExtra("taxValue", str_taxValue);
                        intent.putExtra("isTaxable", str_isTaxable);
                        intent.putExtra("tax", str_tax);
                        gotoActivity(intent);
                    }
                    break;
                case R.id.txt_invoice:
                    if (str_packageStatus.equalsIgnoreCase("sold")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the receipt URL with whatever app handles ACTION_VIEW for it.
                        intent.setData(Uri.parse(str_receiptUrl.trim()));
                        gotoActivity(intent);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also called on resume after a test and on a successful NoInternetActivity result, so it must
     * be safe to repeat: the list-building code clears contentArrayList first.
     */
    private void callServer() {
        try {
            // JSON is built by string concatenation, so an id of 42 gives
            // {"productId":"42","isCourseDetail":"0"}; the id is inserted without escaping.
            String data = "{\"productId\":\"" + str_packageId + "\",\"isCourseDetail\":\"0\"}";
            String requestData = Utils.getRequestDataString(context, "TEMbl", "getProductDetail", data);
            getProductDetail(requestData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getProductDetail(String requestData) {
        // When offline, the request is not sent; NoInternetActivity is opened for result 1501, and
        // onActivityResult either retries or finishes.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        try {
            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getProductDetail(requestData).enqueue(new Callback<BuyPackageDetail_Pojo>() {
                @Override
                public void onResponse(Call<BuyPackageDetail_Pojo> call, Response<BuyPackageDetail_Pojo> response) {
                    // The progress dialog is dismissed before any parsing, so an exception below
                    // cannot leave it showing.
                    dismissProgressDialog();
                    try {
                        buyPackageDetailPojo = response.body();
                        if (buyPackageDetailPojo != null) {
                            if (buyPackageDetailPojo.getResult().equalsIgnoreCase("Success")) {
                                // Each successful response carries a new token that is stored for
                                // later requests.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", buyPackageDetailPojo.getACCESS_TOKEN());
                                // Each count row is hidden when its value is empty or "0";
                                // otherwise it shows the count with a label, such as "5 Tests".
                                if (!TextUtils.isEmpty(buyPackageDetailPojo.getData().getTotalTest()) && !buyPackageDetailPojo.getData().getTotalTest().equalsIgnoreCase("0")) {
                                    txt_testCount.setVisibility(View.VISIBLE);
                                    txt_testCount.setText(buyPackageDetailPojo.getData().getTotalTest() + " Tests");
                                } else {
                                    txt_testCount.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(buyPackageDetailPojo.getData().getTotalPdf()) && !buyPackageDetailPojo.getData().getTotalPdf().equalsIgnoreCase("0")) {
                                    txt_pdfCount.setVisibility(View.VISIBLE);
                                    txt_pdfCount.setText(buyPackageDetailPojo.getData().getTotalPdf() + " Pdf");
                                } else {
                                    txt_pdfCount.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(buyPackageDetailPojo.getData().getTotalVideo()) && !buyPackageDetailPojo.getData().getTotalVideo().equalsIgnoreCase("0")) {
                                    txt_videoCount.setVisibility(View.VISIBLE);
                                    txt_videoCount.setText(buyPackageDetailPojo.getData().getTotalVideo() + " Videos");
                                } else {
                                    txt_videoCount.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(buyPackageDetailPojo.getData().getTotalLiveStream()) && !buyPackageDetailPojo.getData().getTotalLiveStream().equalsIgnoreCase("0")) {
                                    txt_liveVideoCount.setVisibility(View.VISIBLE);
                                    txt_liveVideoCount.setText(buyPackageDetailPojo.getData().getTotalLiveStream() + " Live class");
                                } else {
                                    txt_liveVideoCount.setVisibility(View.GONE);
                                }
                                // "1" switches to one tab per subject; any other value shows the
                                // flat concept list, or nothing if there are no concepts.
                                if (buyPackageDetailPojo.getData().getIsSubjectShow().equalsIgnoreCase("1")) {
                                    topicData_List.setVisibility(View.GONE);
                                    layout_tabs.setVisibility(View.VISIBLE);
                                    view_pager.setVisibility(View.VISIBLE);
                                    setupViewPager();
                                } else {
                                    layout_tabs.setVisibility(View.GONE);
                                    view_pager.setVisibility(View.GONE);
                                    if (buyPackageDetailPojo.getData().getConcept() != null && !buyPackageDetailPojo.getData().getConcept().isEmpty()) {
                                        topicData_List.setVisibility(View.VISIBLE);
                                        topicData_List.setHasFixedSize(true);
                                        topicData_List.setLayoutManager(new LinearLayoutManager(context));
                                        topicData_List.setItemAnimator(new DefaultItemAnimator());

                                        // Cleared before filling, so a repeated callServer does
                                        // not append duplicate items.
                                        contentArrayList.clear();
                                        for (BuyPackageDetail_Pojo.Concept concept : buyPackageDetailPojo.getData().getConcept()) {
                                            if (concept.getContent() != null && !concept.getContent().isEmpty()) {
                                                contentArrayList.addAll(concept.getContent());
                                            }
                                        }
                                        conceptDetailAdapter = new ConceptDetail_Adapter(context, contentArrayList, str_packageStatus, contentOnClickListener);
                                        List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                                                new ArrayList<>();
                                        // Sections mark where each concept starts in the flat
                                        // list. For concepts A with 3 items and B with 2, the
                                        // headers are "1. A" at 0 and "2. B" at 3, and
                                        // positionCount ends at 5, the size of contentArrayList.
                                        int positionCount = 0;
                                        int sectionCount = 1;
                                        //Sections
                                        for (BuyPackageDetail_Pojo.Concept concept : buyPackageDetailPojo.getData().getConcept()) {
                                            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(positionCount, sectionCount + ". " + concept.getConceptName()));
                                            // Every concept's list size is added here; a null
                                            // content list counts as empty, matching the
                                            // flattening loop above.
                                            positionCount += concept.getContent() != null ? concept.getContent().size() : 0;
                                            sectionCount++;
                                        }

                                        //Add your adapter to the sectionAdapter
                                        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                                        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(context, R.layout.section, R.id.section_text, conceptDetailAdapter);
                                        mSectionedAdapter.setSections(sections.toArray(dummy));

                                        //Apply this adapter to the RecyclerView
                                        topicData_List.setAdapter(mSectionedAdapter);
                                    }
                                }
                            } else if (buyPackageDetailPojo.getResult().equalsIgnoreCase("error")) {
                                // Any result other than "Success" or "error" is ignored without
                                // feedback.
                                Utils.show_Toast(context, buyPackageDetailPojo.getError().getMsg(), 0);
                            }
                        } else {
                            // A null body, such as an HTTP error with no parseable payload, shows
                            // a generic alert.
                            String str_serverConnectMsg = "Sorry! Not able to connect to the server. Please try again.";
                            Utils.showAlertDialog(context, str_serverConnectMsg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BuyPackageDetail_Pojo> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    // Only timeouts and unknown hosts go to NoInternetActivity; other failures
                    // just dismiss the progress dialog.
                    if (t instanceof SocketTimeoutException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    } else if (t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one TopicDetail_Fragment per subject. Each gets the subject object, the isTopicShow
     * flag and the package status as arguments, and its tab title is the subject name.
     */
    private void setupViewPager() {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (BuyPackageDetail_Pojo.Subject subjectDetail_pojo : buyPackageDetailPojo.getData().getSubject()) {
                TopicDetail_Fragment topicDetail_fragment = new TopicDetail_Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("packageDetail_pojo", subjectDetail_pojo);
                bundle.putString("isTopicShow", buyPackageDetailPojo.getData().getIsTopicShow());
                bundle.putString("str_packageStatus", str_packageStatus);
                topicDetail_fragment.setArguments(bundle);
                adapter.addFragment(topicDetail_fragment, subjectDetail_pojo.getSubject_name());
            }
            // Setting the off-screen limit to the subject count keeps every subject page alive, so
            // switching tabs does not rebuild them.
            view_pager.setOffscreenPageLimit(buyPackageDetailPojo.getData().getSubject().size());
            view_pager.setAdapter(adapter);
            tab_layout.setupWithViewPager(view_pager);
            // Runs after setupWithViewPager, because the tab views it adjusts are created by that
            // call.
            wrapTabIndicatorToTitle(tab_layout, 20, 20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, which addFragment keeps aligned by index.
     * All pages must be added before setAdapter, since nothing here calls notifyDataSetChanged.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            // With this behaviour, only the page on screen reaches the resumed state; the other
            // kept pages stay started.
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Tab views are children of the TabLayout's first child. If that child is not a ViewGroup,
     * nothing changes. Margins are in pixels: the first tab gets externalMargin at its start, the
     * last gets it at its end, and every other side gets internalMargin. With a single tab, the
     * first-tab branch applies, so its end margin is internalMargin.
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int internalMargin) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // set minimum width to 0, otherwise the indicator is not wrapped for small texts
                tabView.setMinimumWidth(0);
                // set padding to 0 for wrapping indicator as title
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                // setting custom margin between tabs
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        // left
                        settingMargin(layoutParams, externalMargin, internalMargin);
                    } else if (i == childCount - 1) {
                        // right
                        settingMargin(layoutParams, internalMargin, externalMargin);
                    } else {
                        // internal
                        settingMargin(layoutParams, internalMargin, internalMargin);
                    }
                }
            }
            // Margin changes on layout params take effect only after a new layout pass.
            tabLayout.requestLayout();
        }
    }

    /**
     * Sets both the relative (start/end) and absolute (left/right) fields, so both kinds of read
     * see the same values in left-to-right layouts.
     */
    private void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {
        layoutParams.setMarginStart(start);
        layoutParams.setMarginEnd(end);
        layoutParams.leftMargin = start;
        layoutParams.rightMargin = end;
    }

    /**
     * Puts the given HTML after a MathJax setup that treats $...$ and \(...\) as inline TeX; the
     * Java escapes leave a single backslash before the parenthesis once the script runs.
     */
    public void setHtmlinWebView(WebView webview, String abc) {
        String mathjax = "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>";
        // The base URL is empty and the encoding argument is null, so the charset comes from the
        // MIME type string.
        webview.loadDataWithBaseURL("", "" + mathjax + abc + "</body></html>", "text/html; charset=UTF-8", null, "");
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The listener returns true to consume long presses, which together with the next two
        // lines stops text selection and haptic feedback.
        webview.setOnLongClickListener(v -> true);
        webview.setLongClickable(false);
        webview.setHapticFeedbackEnabled(false);
    }

    /**
     * Called from the quality dialog built in getVideoDownloadLinks; dialogVideoList and
     * vimeoVideoPojo must already be set, or the exception is caught and nothing downloads.
     */
    @Override
    public void onVideoListClick(int pos, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download, AppCompatTextView txt_progressValue, int PositionItem, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView img_menuIcon) {
        try {
            dialogVideoList.dismiss();
            // pos indexes the quality list in the dialog, while PositionItem indexes
            // contentArrayList for the row that asked for the download.
            VimeoVideo_Pojo.VideoListData vimeoData = vimeoVideoPojo.getData().get(pos);
            String str_FileUrl = vimeoData.getLink();
            String str_studentId = AppPreferenceManager.getInstance(context).getString("studentId", "");
            // The saved name ties the file to both content and student, for example content 77 and
            // student 1203 give "77_1203.mp4".
            String str_fileName = contentArrayList.get(PositionItem).getContentId() + "_" + str_studentId + ".mp4";

            startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, PositionItem, str_FileUrl, str_fileName, contentOnClickListener, img_menuIcon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onContentClick(int position) {
        try {
            // Unsold packages ignore content clicks.
            if (str_packageStatus.equalsIgnoreCase("sold")) {
                // pdf category
                if (contentArrayList.get(position).getType().equalsIgnoreCase("pdf")) {
                    String str_pdfUrl;
                    // A local file is used only when the record has a length and its download flag
                    // is not "false"; otherwise the PDF is streamed from the remote URL.
                    if (dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_fileLength() != null && !dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                        str_pdfUrl = dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_filePath();
                    } else {
                        // Remote URL is bucketURL + clientId + "/" + path + "/" + content, so
                        // values B, 9, docs and a.pdf give B9/docs/a.pdf.
                        str_pdfUrl = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(position).getPath().trim() + "/" + contentArrayList.get(position).getContent().trim();
                    }
                    Intent intent = new Intent(context, Remote_PDF_Activity.class);
                    intent.putExtra("imgUrl", str_pdfUrl);
                    intent.putExtra("fileName", contentArrayList.get(position).getContentName());
                    context.startActivity(intent);
                } else if (contentArrayList.get(position).getType().equalsIgnoreCase("test")) { // Test Category
                    // The test id is the content field of the row, sent as {"testId":"..."}; the
                    // test opens only after the server check in getSpecificTestDetail.
                    String data = "{\"testId\":\"" + contentArrayList.get(position).getContent() + "\"}";
                    String requestData = Utils.getRequestDataString(context, "TEMbl", "getSpecificTestDetail", data);
                    getSpecificTestDetail(requestData);
                } else if (contentArrayList.get(position).getType().equalsIgnoreCase("video")) {// video category
                    String str_videoUrl;
                    // Priority is local file first, then a bucket URL when path is set and not
                    // "0", then the content field used as a complete URL.
                    if (dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_fileLength() != null && !dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                        str_videoUrl = dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_filePath();
                    } else if (!TextUtils.isEmpty(contentArrayList.get(position).getPath()) && !contentArrayList.get(position).getPath().equalsIgnoreCase("0")) {
                        str_videoUrl = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(position).getPath().trim() + "/" + contentArrayList.get(position).getContent();
                    } else {
                        str_videoUrl = contentArrayList.get(position).getContent();
                    }

                    if (!TextUtils.isEmpty(str_videoUrl)) {
                        // Vimeo links are prefixed with the stored player page URL, and the
                        // prefixed string is then played by VideoPlayerActivity.
                        if (str_videoUrl.contains("vimeo")) {
                            str_videoUrl = AppPreferenceManager.getInstance(context).getString("vimeoPlayerLink", "https://tutoring.example/api/v1/src/controller/videoplay.php?videourl=") + str_videoUrl;
                        }
                        // YouTube links are reduced to a video id by YouTubeHelper and opened in
                        // the dedicated player.
                        if (str_videoUrl.contains("youtube") || str_videoUrl.contains("youtu.be")) {
                            Intent intent = new Intent(context, YoutubeVideoPlayerActivity.class);
                            YouTubeHelper youTubeHelper = new YouTubeHelper();
                            String video_id = youTubeHelper.extractVideoIdFromUrl(str_videoUrl);
                            intent.putExtra("videoId", video_id);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("videoLink", str_videoUrl);
                            context.startActivity(intent);
                        }
                    }
                } else if (contentArrayList.get(position).getType().equalsIgnoreCase("liveStream")) {
                    // Status "0" shows the server message, "1" plays the recording if there is
                    // one, and "2" asks the server whether the stream is live before opening it;
                    // other values do nothing.
                    if (contentArrayList.get(position).getStatus().equalsIgnoreCase("0")) {// Not Started
                        Utils.show_Toast(context, contentArrayList.get(position).getMessage(), 0);
                    } else if (contentArrayList.get(position).getStatus().equalsIgnoreCase("1")) {// Recorded Live Stream
                        if (contentArrayList.get(position).getVodUrl() != null && !TextUtils.isEmpty(contentArrayList.get(position).getVodUrl())) {
                            Intent intent = new Intent(context, LiveStreamRecordedActivity.class);
                            intent.putExtra("streamLink", contentArrayList.get(position).getVodUrl());
                            context.startActivity(intent);
                        } else {
                            Utils.show_Toast(context, getString(R.string.vodUrlError), 0);
                        }
                    } else if (contentArrayList.get(position).getStatus().equalsIgnoreCase("2")) {// Live Stream
                        // The stream code is sent so the server can confirm the live window; the
                        // content item is passed on for its direct link.
                        String data = "{\"streamId\":\"" + contentArrayList.get(position).getStreamCode() + "\"}";
                        String requestData = Utils.getRequestDataString(context, "TEMbl", "liveSteamStartAndExpireDetail", data);
                        liveSteamStartAndExpireDetail(requestData, contentArrayList.get(position));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a download URL and file name for a PDF or video row, then either starts the download
     * or, for Vimeo links, first gets a concrete file URL.
     */
    @Override
    public void onDownLoadClick(int position, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download, AppCompatTextView txt_progressValue, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView img_menuIcon) {
        try {
            // Types other than pdf and video leave this empty, so the name becomes contentId +
            // "_".
            String str_fileUrl = "";
            if (contentArrayList.get(position).getType().equalsIgnoreCase("pdf")) {
                str_fileUrl = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(position).getPath().trim() + "/" + contentArrayList.get(position).getContent().trim();
            } else if (contentArrayList.get(position).getType().equalsIgnoreCase("video")) {
                if (!TextUtils.isEmpty(contentArrayList.get(position).getPath()) && !contentArrayList.get(position).getPath().equalsIgnoreCase("0")) {
                    str_fileUrl = AppPreferenceManager.getInstance(context).getString("bucketURL", "") + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/" + contentArrayList.get(position).getPath().trim() + "/" + contentArrayList.get(position).getContent();
                } else {
                    str_fileUrl = contentArrayList.get(position).getContent();
                }
            }

            // Name is contentId, "_", then the last path segment, so id 15 and .../notes.pdf give
            // "15_notes.pdf"; a URL with no "/" is used whole, since lastIndexOf returns -1.
            String str_fileName = contentArrayList.get(position).getContentId() + "_" + str_fileUrl.substring(str_fileUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(str_fileUrl) || str_fileUrl.contains("mp4") || str_fileUrl.contains("pdf")) {
                if (!str_fileUrl.contains("vimeo")) {
                    startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, position, str_fileUrl, str_fileName, contentOnClickListener, img_menuIcon);
                } else {
                    // get File url associated with id from local database
                    FileDetailPojo fileDetailPojo = dbHelper.getSingleFileData(contentArrayList.get(position).getContentId());
                    // With no stored file URL, the server is asked for download links and the user
                    // picks one in a dialog; otherwise the earlier URL and name are reused.
                    if (fileDetailPojo.getStr_fileUrl() == null || TextUtils.isEmpty(fileDetailPojo.getStr_fileUrl())) {
                        String data = "{\"videoLink\":\"" + str_fileUrl + "\"}";
                        String requestData = Utils.getRequestDataString(context, "TEMbl", "getVideoDownloadLinks", data);
                        getVideoDownloadLinks(requestData, contentArrayList.get(position).getContentName(), layout_fileDownload, img_playIcon, progress_download, txt_progressValue, position, contentOnClickListener, img_menuIcon);
                    } else {
                        startFileDownLoad(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, position, fileDetailPojo.getStr_fileUrl(), fileDetailPojo.getStr_fileName(), contentOnClickListener, img_menuIcon);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a one-item "Delete" menu next to the tapped icon; the row's flat index travels as the
     * item's category id string and onIconMenuDeleteClick parses it back.
     */
    @Override
    public void onFileRemoveClick(int position, View view) {
        try {
            TestPowerMenuItem removeFile = new TestPowerMenuItem();
            removeFile.setStr_CategoryId("" + position);
            removeFile.setStr_CategoryName("Delete");
            // Converts 150 dp to pixels, for example 300 px at density 2.0.
            final int width = (int) (context.getResources().getDisplayMetrics().density * 150);

            int[] location = new int[2];
            // Only the vertical window position is used, so the menu lines up with the icon's row.
            view.getLocationInWindow(location);

            new CustomPowerMenu.Builder<>(context, new TestMenuAdapter())
                    .addItem(removeFile)
                    .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                    .setOnMenuItemClickListener(onIconMenuDeleteClick)
                    .setMenuRadius(10f) // sets the corner radius.
                    .setMenuShadow(10f) // sets the shadow.
                    .setWidth(width) // sets the custom width of PowerMenu.
                    .setDivider(context.getResources().getDrawable(android.R.drawable.divider_horizontal_bright))
                    .setDividerHeight(1)
                    .setAutoDismiss(true)// Dismiss the PowerMenu when the item is selected.
                    .build()
                    .showAtLocation(view, Gravity.END | Gravity.TOP, 25, location[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offline calls do nothing and show no message. The context is cast to this activity type, so
     * it must be a Buy_Package_Detail.
     */
    private void startFileDownLoad(ProgressBar progress_download, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, AppCompatTextView txt_progressValue, int position, String str_fileUrl, String str_fileName, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView img_menuIcon) {
        try {
            if (Utils.networkAvailable(context)) {
                String contentId = contentArrayList.get(position).getContentId();
                // A task already tagged with this content id is reused; updateView rebinds it to
                // the row's current views, which may differ after recycling, and then it is
                // restarted.
                TaskFragment taskFragment = (TaskFragment) ((Buy_Package_Detail) context).getSupportFragmentManager().findFragmentByTag(contentId);
                if (taskFragment != null) {
                    taskFragment.updateView(new UpdateLoaderView(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, contentOnClickListener, img_menuIcon));
                    taskFragment.start(str_fileUrl, str_fileName, contentId);
                } else {
                    // The shared static counter allows a new task while 6 or fewer are running, so
                    // a 7th starts and an 8th is refused with a toast.
                    if (TaskFragment.numberOfRunningTask <= 6) {
                        FragmentManager fragmentManager = ((Buy_Package_Detail) context).getSupportFragmentManager();
                        TaskFragment taskFragment1 = TaskFragment.getInstance(progress_download, layout_fileDownload, img_playIcon, txt_progressValue, str_fileUrl, str_fileName, contentId, contentOnClickListener, img_menuIcon);
                        // Added without a container as a tagged, view-less fragment so the next
                        // click can find it by content id; commit is asynchronous, but start is
                        // called on the instance directly.
                        fragmentManager.beginTransaction().add(taskFragment1, contentId).commit();
                        taskFragment1.start(str_fileUrl, str_fileName, contentId);
                    } else {
                        Utils.show_Toast(context, "You have reached the maximum permitted simultaneously downloads!", 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getVideoDownloadLinks(String requestData, String str_lectureName, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download, AppCompatTextView txt_progressValue, int PositionItem, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener, AppCompatImageView img_menuIcon) {
        try {
            // The network check sits inside the try, unlike the other request methods, but the
            // behaviour is the same.
            if (!Utils.networkAvailable(context)) {
                gotoActivity(NoInternetActivity.class, 1501);
                return;
            }

            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getVideoDownloadLinks(requestData).enqueue(new Callback<VimeoVideo_Pojo>() {
                @Override
                public void onResponse(Call<VimeoVideo_Pojo> call, Response<VimeoVideo_Pojo> response) {
                    dismissProgressDialog();
                    vimeoVideoPojo = response.body();
                    // Only a non-null body is checked; the result field is not read. An empty or
                    // missing data list leaves no dialog and no message.
                    if (vimeoVideoPojo != null) {
                        AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", vimeoVideoPojo.getACCESS_TOKEN());
                        if (vimeoVideoPojo.getData() != null && !vimeoVideoPojo.getData().isEmpty()) {
                            //lecture list Dialog
                            dialogVideoList = new Dialog(context);
                            dialogVideoList.setContentView(R.layout.dialog_videolist_layout);
                            // Not cancelable by back or outside touch; only the cancel text or a
                            // list choice closes it.
                            dialogVideoList.setCancelable(false);
                            dialogVideoList.setCanceledOnTouchOutside(false);
                            dialogVideoList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            AppCompatTextView txt_VideoName = dialogVideoList.findViewById(R.id.txt_videoName);
                            recycler_VideoList = dialogVideoList.findViewById(R.id.recycler_VideoList);
                            AppCompatTextView txt_cancel = dialogVideoList.findViewById(R.id.txt_cancel);

                            txt_VideoName.setText(str_lectureName);
                            // The row's views and index go to the adapter, which passes them back
                            // through onVideoListClick, so the download updates the original row.
                            VideoListItem_Adapter videoListItem_adapter = new VideoListItem_Adapter(context, vimeoVideoPojo.getData(), myVideoOnClickListener, layout_fileDownload, img_playIcon, progress_download, txt_progressValue, PositionItem, contentOnClickListener, img_menuIcon);
                            recycler_VideoList.setHasFixedSize(true);
                            recycler_VideoList.setItemAnimator(new DefaultItemAnimator());
                            recycler_VideoList.setAdapter(videoListItem_adapter);

                            txt_cancel.setOnClickListener(v -> dialogVideoList.dismiss());
                            dialogVideoList.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VimeoVideo_Pojo> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    if (t instanceof SocketTimeoutException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    } else if (t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The content item is captured by the callback because the launch uses its direct link and
     * stream code, not values from the response.
     */
    private void liveSteamStartAndExpireDetail(String requestData, BuyPackageDetail_Pojo.Content content) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        try {
            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).liveSteamStartAndExpireDetail(requestData).enqueue(new Callback<LiveStreamPojo>() {
                @Override
                public void onResponse(Call<LiveStreamPojo> call, Response<LiveStreamPojo> response) {
                    dismissProgressDialog();
                    try {
                        LiveStreamPojo liveStreamPojo = response.body();
                        // A non-success result or null body does nothing after the progress dialog
                        // is dismissed.
                        if (liveStreamPojo != null && liveStreamPojo.getResult().equalsIgnoreCase("success")) {
                            // Server status "2" means the stream is running; an empty direct link
                            // then does nothing, and any other status shows the server's message.
                            if (liveStreamPojo.getStatus().equalsIgnoreCase("2")) {// Start Live Stream
                                if (!TextUtils.isEmpty(content.getStreamLinkDirect())) {
                                    Intent intent = new Intent(context, LiveStreamActivity.class);
                                    intent.putExtra("streamLink", content.getStreamLinkDirect());
                                    intent.putExtra("streamCode", content.getStreamCode());
                                    context.startActivity(intent);
                                }
                            } else {
                                Utils.show_Toast(context, liveStreamPojo.getMessage(), 0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<LiveStreamPojo> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    if (t instanceof SocketTimeoutException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    } else if (t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getSpecificTestDetail(final String requestData) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        try {
            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getSpecificTestDetail(requestData).enqueue(new Callback<TestSingleResponse>() {
                @Override
                public void onResponse(Call<TestSingleResponse> call, Response<TestSingleResponse> response) {
                    dismissProgressDialog();
                    try {
                        TestSingleResponse testSingleResponse = response.body();
                        // The token is saved only for a successful result; other results end
                        // silently.
                        if (testSingleResponse != null && testSingleResponse.getResult().equalsIgnoreCase("Success")) {
                            AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", testSingleResponse.getACCESS_TOKEN());
                            // The test opens only if its status is "start" or "incomplete" and it
                            // is published as "1".
                            if (testSingleResponse.getData().getIsMultiAttempt().equalsIgnoreCase("1")) {
                                    // The multi-attempt branch trims the publish flag before
                                    // comparing, so " 1" passes here but not in the other branch.
                                    if (testSingleResponse.getData().getStatus().equalsIgnoreCase("start") || testSingleResponse.getData().getStatus().equalsIgnoreCase("incomplete")) {
                                        if (testSingleResponse.getData().getPublish().trim().equalsIgnoreCase("1")) {
                                            start_Test(testSingleResponse);
                                        } else {
                                            Utils.show_Toast(context, "Test is not published by admin", 0);
                                        }
                                    } else {
                                        Utils.show_Toast(context, testSingleResponse.getData().getMessage(), 0);
                                    }
                            } else {
                                if (testSingleResponse.getData().getStatus().equalsIgnoreCase("start") || testSingleResponse.getData().getStatus().equalsIgnoreCase("incomplete")) {
                                    if (testSingleResponse.getData().getPublish().equalsIgnoreCase("1")) {
                                        start_Test(testSingleResponse);
                                    } else {
                                        Utils.show_Toast(context, "Test is not published by admin", 0);
                                    }
                                } else {
                                    Utils.show_Toast(context, testSingleResponse.getData().getMessage(), 0);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TestSingleResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    if (t instanceof SocketTimeoutException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    } else if (t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the instructions screen with the test's name, id, attempt count, sequence flag, type
     * and duration from the response.
     */
    private void start_Test(TestSingleResponse testSingleResponse) {
        try {
            Intent intent = new Intent(context, Instructions.class);
            intent.putExtra("testName", testSingleResponse.getData().getTestName());
            intent.putExtra("testId", testSingleResponse.getData().getTestId());
            intent.putExtra("attemptCount", testSingleResponse.getData().getAttemptedCount());
            intent.putExtra("randomSequence", testSingleResponse.getData().getRandomSequence());
            intent.putExtra("testType", testSingleResponse.getData().getTestType());
            intent.putExtra("testDuration", testSingleResponse.getData().getDuration());
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the database record first, then deletes the stored file named by that record. The
     * file is looked up under the app-private "Ghai Chemistry Classes" directory (where TaskFragment saves it), in
     * Education/Download. The row is then redrawn so it shows the not-downloaded state again.
     */
    private OnMenuItemClickListener<TestPowerMenuItem> onIconMenuDeleteClick = (position, item) -> {
        try {
            // The record is read before it is deleted because its file name is needed to find the
            // file afterwards; the row index is parsed back from the category id set in
            // onFileRemoveClick.
            FileDetailPojo file = dbHelper.getSingleFileData(contentArrayList.get(Integer.parseInt(item.getStr_CategoryId())).getContentId());
            dbHelper.deleteFileData(contentArrayList.get(Integer.parseInt(item.getStr_CategoryId())).getContentId());
            // getDir returns the app-private directory, creating it if it does not exist.
            File file1 = context.getDir("Ghai Chemistry Classes", MODE_PRIVATE);
            File file2 = new File(file1, "Education");
            File file3 = new File(file2, "Download");
            file3 = new File(file3, file.getStr_fileName());
            // A missing file is skipped, so deletion still succeeds when only the database record
            // existed.
            if (file3.exists()) {
                file3.delete();
            }
            if (mSectionedAdapter != null) {
                // With sections shown, the flat index is converted through
                // positionToSectionedPosition before the row is notified.
                int pos = mSectionedAdapter.positionToSectionedPosition(Integer.parseInt(item.getStr_CategoryId()));
                conceptDetailAdapter.notifyItemChanged(pos);
            } else {
                conceptDetailAdapter.notifyItemChanged(Integer.parseInt(item.getStr_CategoryId()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the toolbar home button is handled; the base implementation is still called for
            // every item.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so only the foreground screen gets connectivity
        // events; registering twice with EventBus throws.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(Buy_Package_Detail.this);
        // The flag is cleared before reloading so later resumes do not fetch again; returning from
        // a test refreshes counts and listing.
        if (BackFromSingleTon.getInstance().getStr_backFrom().equalsIgnoreCase("TestPager")) {
            BackFromSingleTon.getInstance().setStr_backFrom("");
            callServer();
        }
    }

    /**
     * Receives connectivity Boolean events posted through EventBus; this subscriber method is also
     * what lets register succeed for this class.
     */
    @Subscribe
    public void onEvent(Boolean ConnectivityCheck) {
        if (!ConnectivityCheck) {
            gotoActivity(NoInternetActivity.class, 1501);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1501 comes from every NoInternetActivity launch here: RESULT_OK retries the product
        // request, and any other result closes this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1501) {
                callServer();
            }
        } else {
            if (requestCode == 1501) {
                finish();
            }
        }
    }
}
