/*
 * Shows the packages fetched from the server and opens the chosen package's detail screen.
 * onCreate sets up the toolbar and calls callServer, which builds a request string and hands it to
 * getPackageDetail. The response fills packageDetails and a list adapter, or shows an empty-state
 * layout instead. gotopackagedescription turns a position in that shared list into an Intent
 * through packageIntent. Lost connectivity sends the user to NoInternetActivity with request code
 * 1501, whether it comes from the pre-check, a timeout or unknown-host failure, or a false Boolean
 * on EventBus. onActivityResult then retries or closes.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.PackageAdapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.PackageResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyPackage extends BaseActivity {
    @BindView(R.id.ll_no_product)
    LinearLayout ll_no_product;
    @BindView(R.id.list_buypackage)
    ListView list_buypackage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set from each response body, and indexed by gotopackagedescription, so positions must come
     * from the adapter built on this same list.
     */
    ArrayList<PackageResponse.PackageDetail> packageDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure, including a failed bind, is only logged, and the screen stays open
        // without data.
        try {
            setContentView(R.layout.activity_buy_package);
            ButterKnife.bind(this);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            Utils.setToolBar_statusBar_backcolor(context,actionBar,getWindow(),"Buy Product");
            // Title text is white only when the stored "theme_textColor" trims to "0". Any other
            // value, including the empty default when unset, gives black.
            if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0"))
                toolbar.setTitleTextColor(Color.WHITE);
            else toolbar.setTitleTextColor(Color.BLACK);
            // The fetch starts only after binding, since its callback writes to the bound views.
            callServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callServer() {
        try {
            JSONObject obj = new JSONObject();
            // The screen supplies no parameters of its own, so the payload is a fixed single-entry
            // object wrapped by Utils.getRequestDataString.
            obj.put("dummyData", "dummyData");
            String requestString = Utils.getRequestDataString(context, "TEMbl", "getPackageDetail", obj.toString());
            getPackageDetail(requestString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like back, and the event still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void getPackageDetail(String requestString) {
        // When offline no request is made, and the NoInternetActivity result decides whether
        // onActivityResult retries.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }

        try {
            showProgressDialog();
            Call<PackageResponse> postLogin = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getPackage(requestString);
            postLogin.enqueue(new Callback<PackageResponse>() {
                @Override
                public void onResponse(Call<PackageResponse> call, Response<PackageResponse> response) {
                    dismissProgressDialog();
                    try {
                        PackageResponse packageResponse = response.body();
                        // Retrofit leaves the body null on an unsuccessful HTTP status, which
                        // lands in the connection alert below.
                        if (packageResponse != null) {
                            packageDetails = packageResponse.getData();
                            // A body with null data counts as no products. An empty list still
                            // shows the list view, just with no rows.
                            if (packageDetails == null) {
                                ll_no_product.setVisibility(View.VISIBLE);
                                list_buypackage.setVisibility(View.GONE);
                            } else {
                                ll_no_product.setVisibility(View.GONE);
                                list_buypackage.setVisibility(View.VISIBLE);
                                // The trimmed showPackage value travels with the list into the
                                // adapter.
                                PackageAdapter packageAdapter = new PackageAdapter(context, packageDetails,packageResponse.getShowPackage().trim());
                                list_buypackage.setAdapter(packageAdapter);
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<PackageResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                    // Only timeouts and unresolved hosts count as lost connectivity. Other
                    // failures just close the dialog and log, showing nothing.
                    if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                        gotoActivity(NoInternetActivity.class, 1501);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called with a tapped list position; the Intent is built from the current packageDetails.
     */
    public void gotopackagedescription(int position) {
        try {
            gotoActivity(packageIntent(context, packageDetails, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The screen that opens a package of the list; the dashboard's courses open theirs through it too. */
    public static Intent packageIntent(Context context, ArrayList<PackageResponse.PackageDetail> packageDetails, int position) {
            Intent intent;
            // Package type "3" opens Buy_Package_Detail with only the common extras below. Any
            // other type, for example "1", opens PackageDescription and also adds test count,
            // name, start date and duration. A null type or an out-of-range position throws here
            // to the caller.
            if (packageDetails.get(position).getPackageType().equalsIgnoreCase("3")) {
                intent = new Intent(context, Buy_Package_Detail.class);
            } else {
                intent = new Intent(context, PackageDescription.class);
                intent.putExtra("testCount", packageDetails.get(position).getExamCount());
                intent.putExtra("TestName", packageDetails.get(position).getTestName());
                intent.putExtra("TestDate", packageDetails.get(position).getTestStartDate());
                intent.putExtra("TestDuration", packageDetails.get(position).getDuration());

            }
            // Both destinations receive this same set of keys.
            intent.putExtra("packageImage", packageDetails.get(position).getImage());
            intent.putExtra("packageName", packageDetails.get(position).getPackageName());
            intent.putExtra("packageCourseLevel", packageDetails.get(position).getPackageCourseLevel());
            intent.putExtra("packageLang", packageDetails.get(position).getPackageLanguage());
            intent.putExtra("packageCost", packageDetails.get(position).getPackageCost());
            intent.putExtra("packageCurrency", packageDetails.get(position).getCurrency());
            intent.putExtra("packageMrp", packageDetails.get(position).getPackageMRP());
            intent.putExtra("packagePercentage", packageDetails.get(position).getPackagePercentage());
            intent.putExtra("packageDesc", packageDetails.get(position).getPackageDescription());
            intent.putExtra("packageEndDate", packageDetails.get(position).getEndDate());
            intent.putExtra("packageId", packageDetails.get(position).getPackageId());
            intent.putExtra("TaxValue", packageDetails.get(position).getTaxableValue());
            intent.putExtra("isTaxable", packageDetails.get(position).getIstaxable());
            intent.putExtra("Tax", packageDetails.get(position).getTax());
            intent.putExtra("packageStatus", packageDetails.get(position).getStatus());
            intent.putExtra("receiptUrl", packageDetails.get(position).getReceiptUrl());
            intent.putExtra("packageCode",packageDetails.get(position).getPackageCode());
            return intent;
    }

    /**
     * Unregistering here pairs with registering in onResume, so events reach the screen only while
     * it is in the foreground. EventBus throws if one subscriber is registered twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * A false Boolean posted on the default bus is treated as lost connectivity; true is ignored.
     */
    @Subscribe
    public void onEvent(Boolean event) {
        if (!event) gotoActivity(NoInternetActivity.class, 1501);
    }

    /**
     * For request code 1501, RESULT_OK retries the fetch and any other result finishes the screen.
     * Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1501) callServer();
        } else if (requestCode == 1501) finish();
    }
}
