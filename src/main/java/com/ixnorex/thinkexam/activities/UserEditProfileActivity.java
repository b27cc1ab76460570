/*
 * Lets a user edit their profile on a form whose visible fields, order, labels and mandatory rules
 * come from the UserProfileResponse passed in the launching Intent. onCreate seeds the selected
 * IDs and picker lists from that response. reorder then rebuilds the form, and mentionclick wires
 * pickers for course, gender, date of birth and the cascading country, state and city lists, where
 * each country or state choice requests and refills the level below it. Submitting validates the
 * fields in registration order and asks the server via checkMobileNo whether the mobile number is
 * acceptable, requiring an OTP round trip only when the mobile changed and its field is marked for
 * verification. The final setPersonalInfo request stores the returned access token and profile
 * names in preferences and closes the screen.
 */
package com.ixnorex.thinkexam.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.JToast;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.CheckMobileNumberObject;
import com.ixnorex.thinkexam.pojos.CityList;
import com.ixnorex.thinkexam.pojos.CountryResponse;
import com.ixnorex.thinkexam.pojos.SendOTPResponse;
import com.ixnorex.thinkexam.pojos.StateList;
import com.ixnorex.thinkexam.pojos.UpdateProfileResponse;
import com.ixnorex.thinkexam.pojos.UserProfileResponse;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpListener;
import com.mukesh.OtpView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses context, showProgressDialog, dismissProgressDialog and gotoActivity without declaring them,
 * so they come from BaseActivity. Every network helper except updateProfileData skips its call
 * when offline and opens NoInternetActivity with request code 1501. Each helper enqueues a
 * Retrofit call and branches on the trimmed result string of the reply.
 */
public class UserEditProfileActivity extends BaseActivity {

    /**
     * Kept GONE from onCreate until reorder has rebuilt the field list, so the user never sees the
     * layout's default order or unfilled fields; if anything in onCreate throws first, it stays
     * hidden.
     */
    @BindView(R.id.registermainscrollview)
    ScrollView registermainscrollview;

    /**
     * Each layout's hint is replaced in reorder by the server's custom_field_name, and the picker
     * dialogs and the "Select ... first" toasts read that hint back as the field's label.
     */
    @BindView(R.id.username_textInputLayout)
    TextInputLayout username_textInputLayout;
    @BindView(R.id.mobilenumber_textInputLayout)
    TextInputLayout mobilenumber_textInputLayout;
    @BindView(R.id.course_textInputLayout)
    TextInputLayout course_textInputLayout;
    @BindView(R.id.gender_textInputLayout)
    TextInputLayout gender_textInputLayout;
    @BindView(R.id.address_textInputLayout)
    TextInputLayout address_textInputLayout;
    @BindView(R.id.country_textInputLayout)
    TextInputLayout country_textInputLayout;
    @BindView(R.id.state_textInputLayout)
    TextInputLayout state_textInputLayout;
    @BindView(R.id.city_textInputLayout)
    TextInputLayout city_textInputLayout;
    @BindView(R.id.zipcode_textInputLayout)
    TextInputLayout zipcode_textInputLayout;
    @BindView(R.id.alternate_mobilenumber_textInputLayout)
    TextInputLayout alternate_mobilenumber_textInputLayout;
    @BindView(R.id.extra1_textInputLayout)
    TextInputLayout extra1_textInputLayout;
    @BindView(R.id.extra2_textInputLayout)
    TextInputLayout extra2_textInputLayout;
    @BindView(R.id.extra3_textInputLayout)
    TextInputLayout extra3_textInputLayout;
    @BindView(R.id.extra4_textInputLayout)
    TextInputLayout extra4_textInputLayout;
    @BindView(R.id.extra5_textInputLayout)
    TextInputLayout extra5_textInputLayout;
    @BindView(R.id.extra6_textInputLayout)
    TextInputLayout extra6_textInputLayout;
    @BindView(R.id.extra7_textInputLayout)
    TextInputLayout extra7_textInputLayout;
    @BindView(R.id.dob_textInputLayout)
    TextInputLayout dob_textInputLayout;

    /**
     * The trimmed text of these fields is what submit validates and what updatestudentprofile
     * sends; fields left out of the form are still read and sent with whatever text they hold.
     */
    @BindView(R.id.et_Username)
    EditText et_Username;
    @BindView(R.id.et_mobilenumber)
    EditText et_mobilenumber;
    @BindView(R.id.et_course)
    EditText et_course;
    @BindView(R.id.et_gender)
    EditText et_gender;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.et_country)
    EditText et_country;
    @BindView(R.id.et_state)
    EditText et_state;
    @BindView(R.id.et_city)
    EditText et_city;
    @BindView(R.id.et_zipcode)
    EditText et_zipcode;
    @BindView(R.id.et_alternate_mobilenumber)
    EditText et_alternate_mobilenumber;
    @BindView(R.id.et_extra1)
    EditText et_extra1;
    @BindView(R.id.et_extra2)
    EditText et_extra2;
    @BindView(R.id.et_extra3)
    EditText et_extra3;
    @BindView(R.id.et_extra4)
    EditText et_extra4;
    @BindView(R.id.et_extra5)
    EditText et_extra5;
    @BindView(R.id.et_extra6)
    EditText et_extra6;
    @BindView(R.id.et_extra7)
    EditText et_extra7;
    @BindView(R.id.et_dob)
    EditText et_dob;

    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Deserialized from the launching Intent; it supplies the saved profile values, the course,
     * country, state and city lists, and the registration_fields configuration that drives
     * reorder, submit validation and the OTP decision.
     */
    UserProfileResponse userProfileResponse;
    /**
     * The IDs, not the visible names, are what updatestudentprofile sends for course, country,
     * state and city; the picker handlers and the state and city loaders keep each ID in step with
     * its name.
     */
    String selectedCourseID,selectedCourseName;
    /**
     * The gender picker updates this together with et_gender; the value sent on submit is taken
     * from et_gender's text.
     */
    String selectedGender;
    String selectedCountryID,selectedCountryName;
    String selectedStateID,selectedStateName;
    String selectedCityID,selectedCityName;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Created anew for each OTP dialog in callaftermobilenumbervalidcheck; the validate button's
     * listener reads otp_view at click time.
     */
    Button btn_validateotp;
    OtpView otp_view;
    /**
     * Snapshots of trimmed field text. btn_submit_click fills them before validation, and
     * updatestudentprofile derives the IDs from the COURSE, STATE, CITY and COUNTRY values of that
     * snapshot before filling them all again for the request. EMAIL and ENROLLMENT_NUMBER come
     * from the saved profile, never from the form.
     */
    String NAME,COURSE,MOBILE,ALTERNATE_MOBILE,DOB,GENDER,ENROLLMENT_NUMBER,ADDRESS,COUNTRY,STATE,CITY,ZIPCODE,EMAIL,EXTRA1,EXTRA2,EXTRA3,EXTRA4,EXTRA5,EXTRA6,EXTRA7;
    /**
     * Parallel lists: index i of a name list and of its ID list describe the same entry, so a
     * picker's chosen position selects both; every refill clears and appends both together to keep
     * their sizes equal.
     */
    ArrayList<String> CourseName = new ArrayList<>();
    ArrayList<String> CourseId = new ArrayList<>();

    ArrayList<String> CountryName = new ArrayList<>();
    ArrayList<String> CountryId = new ArrayList<>();

    /**
     * An empty StateName or CityName makes the state or city picker refuse to open and ask for the
     * parent field first.
     */
    ArrayList<String> StateName = new ArrayList<>();
    ArrayList<String> StateId = new ArrayList<>();

    ArrayList<String> CityName = new ArrayList<>();
    ArrayList<String> CityId = new ArrayList<>();


    /**
     * Everything, including super.onCreate and view binding, sits in one try block, so a missing
     * or malformed userProfileResponse only prints a stack trace and leaves the scroll view
     * hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_userprofileactivity);
            ButterKnife.bind(this);

            registermainscrollview.setVisibility(View.GONE);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            Utils.setToolBar_statusBar_backcolor(context, actionBar, getWindow(), "Edit Profile");

            // A theme_textColor of "0" gives a white title; any other value, including the ""
            // default for a missing key, gives black.
            if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0"))
                toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            else
                toolbar.setTitleTextColor(Color.parseColor("#000000"));

            Intent intent = getIntent();
            // The caller must put a serializable UserProfileResponse under this key; without it
            // the reads below throw and the catch leaves the screen empty.
            userProfileResponse = (UserProfileResponse) intent.getSerializableExtra("userProfileResponse");

            // Starting from the saved IDs means an untouched course, country, state or city is
            // resubmitted with its existing ID even though no picker ran.
            selectedCourseName = userProfileResponse.getPersonalDetail().getData().getCourseName();
            selectedCourseID = userProfileResponse.getPersonalDetail().getData().getCourseId();
            selectedGender = userProfileResponse.getPersonalDetail().getData().getGender();
            selectedCountryName = userProfileResponse.getPersonalDetail().getData().getCountryName();
            selectedCountryID = userProfileResponse.getPersonalDetail().getData().getCountryId();
            selectedStateName = userProfileResponse.getPersonalDetail().getData().getStateName();
            selectedStateID = userProfileResponse.getPersonalDetail().getData().getStateId();
            selectedCityName = userProfileResponse.getPersonalDetail().getData().getCityName();
            selectedCityID = userProfileResponse.getPersonalDetail().getData().getCityId();

            // Must run after userProfileResponse and the selected values are set, since both the
            // lists and the form layout are built from them.
            prepareUIandArrays();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four pairs of picker lists from the profile response and then calls reorder.
     * Course and country lists are always rebuilt. State and city lists are filled only when the
     * response carries data for them; when that data is null they stay empty, and the state and
     * city pickers ask for the parent field first.
     */
    private void prepareUIandArrays() {
        CourseName.clear();
        CourseId.clear();
        // The course and country data must be present here; a null list throws, and the exception
        // reaches onCreate's catch, leaving the form hidden.
        for (int i = 0; i < userProfileResponse.getCourseDetail().getData().size(); i++) {
            CourseName.add(userProfileResponse.getCourseDetail().getData().get(i).getCourseName());
            CourseId.add(userProfileResponse.getCourseDetail().getData().get(i).getCourseId());
        }

        CountryName.clear();
        CountryId.clear();
        for (int i = 0; i < userProfileResponse.getCountryDetail().getData().size(); i++) {
            CountryName.add(userProfileResponse.getCountryDetail().getData().get(i).getCountryName());
            CountryId.add(userProfileResponse.getCountryDetail().getData().get(i).getCountryId());
        }
        
        // Null state data leaves the state lists untouched, which on first load means empty; the
        // city block below follows the same rule.
        if(userProfileResponse.getStateDetail().getData() != null) {
            StateName.clear();
            StateId.clear();
            for (int i = 0; i < userProfileResponse.getStateDetail().getData().size(); i++) {
                StateName.add(userProfileResponse.getStateDetail().getData().get(i).getStateName());
                StateId.add(userProfileResponse.getStateDetail().getData().get(i).getStateId());
            }
        }
        
        if(userProfileResponse.getCityDetail().getData() != null) {
            CityName.clear();
            CityId.clear();
            for (int i = 0; i < userProfileResponse.getCityDetail().getData().size(); i++) {
                CityName.add(userProfileResponse.getCityDetail().getData().get(i).getCityName());
                CityId.add(userProfileResponse.getCityDetail().getData().get(i).getCityId());
            }
        }
        
        // Runs only after every list is filled, so the pickers wired at the end of reorder open
        // with complete data.
        reorder();
    }

    /**
     * Shows a message that cannot be dismissed except through OK, and OK closes this screen. The
     * country loader uses it for no_record and error results, and the state and city loaders use
     * it for error results.
     */
    public void shownocoursefound(String msg)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Asks the server whether the entered mobile can be used for this profile; only a success
     * result continues to callaftermobilenumbervalidcheck. An error shows the server's message as
     * a toast and leaves the form open. A result other than success or error only hides the
     * progress dialog.
     */
    private void getcheckMobileNo(String jsonData) {

        // Offline: no request is made, and the no-internet screen opens with request code 1501,
        // which onActivityResult handles.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            // Shown before enqueue and hidden first in both onResponse and onFailure, so it does
            // not outlive the call.
            showProgressDialog();
            Call<CheckMobileNumberObject> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).checkMobileNo(jsonData);
            call.enqueue(new Callback<CheckMobileNumberObject>() {
                @Override
                public void onResponse(Call<CheckMobileNumberObject> call, Response<CheckMobileNumberObject> response) {
                    dismissProgressDialog();

                    try {
                        CheckMobileNumberObject output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("success")) {
                                callaftermobilenumbervalidcheck();
                            } else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                // An error reply must carry an error object with a message; the
                                // toast shows it and the user stays on the form to correct the
                                // number.
                                String errMsg = output.getError().getMsg().trim();
                                JToast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Retrofit leaves body() null for a non-2xx HTTP status, so such
                            // replies end up here with a generic connection message.
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CheckMobileNumberObject> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

                    // Only timeouts and unresolved hosts send the user to the no-internet screen;
                    // other failures are just logged and the form stays as it was.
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
     * Rebuilds the form so that its rows follow the order of registration_fields and only fields
     * with show "1" appear. It sets each shown field's label and prefills it from the saved
     * profile. Example: fields listed as dob, name, mobile with mobile's show "0" yield the
     * date-of-birth row, then the name row, then the row at index 18.
     */
    public void reorder() {
        // The indices below map each field type to a fixed child of mainllforviews: 0 name, 1
        // mobile, 2 course, 3 gender, 4 address, 5 country, 6 state, 7 city, 8 zipcode, 9
        // alternate mobile, 10 to 16 extra1 to extra7, 17 date of birth, 18 the row always added
        // last. The layout's child order must match this mapping.
        final LinearLayout ll = findViewById(R.id.mainllforviews);
        final int childCount = ll.getChildCount();
        // Copying first is required, because after removeAllViews getChildAt no longer returns the
        // old children.
        final View[] viewList = new View[childCount]; // create an array and copy the views before removing
        for (int i = 0; i < childCount; i++) {
            viewList[i] = ll.getChildAt(i);
        }
        // Removed views are detached, not destroyed; their bound fields stay readable, which is
        // why hidden fields can still be read on submit.
        ll.removeAllViews();
        // Each shown field type must appear at most once. Adding a view that already has a parent
        // throws IllegalStateException, which propagates to onCreate's catch and leaves the form
        // hidden. Field types not matched below are skipped.
        for (int i = 0; i < userProfileResponse.getRegistration_fields().size(); i++) {
            UserProfileResponse.RegistrationFields registrationFields = userProfileResponse.getRegistration_fields().get(i);
            // Matching is on the trimmed actual_field, ignoring case, and show must be "1" after
            // trimming; "0", "" or any other value keeps the row out of the form.
            if(registrationFields.getActual_field().trim().equalsIgnoreCase("name")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[0]); // Add view to the linear layout back on a different order
                    username_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    // A saved value counts as blank when it is null or empty (TextUtils.isEmpty
                    // returns true for null, so the later calls do not run on it), or "0" or
                    // "null" in any case. Blank values clear the field instead of showing those
                    // placeholders, and every field below uses the same rule.
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getName())||userProfileResponse.getPersonalDetail().getData().getName().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getName().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getName().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getName()==null)
                    {
                        et_Username.setText("");
                    }
                    else {
                        et_Username.setText(userProfileResponse.getPersonalDetail().getData().getName());
                    }

                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("mobile")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // Mobile row is child 1; its text becomes MOBILE on submit and is compared
                    // with the saved mobile to decide whether an OTP is needed.
                    ll.addView(viewList[1]); // Add view to the linear layout back on a different order
                    mobilenumber_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getMobile())||userProfileResponse.getPersonalDetail().getData().getMobile().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getMobile().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getMobile().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getMobile()==null)
                    {
                        et_mobilenumber.setText("");
                    }
                    else {
                        et_mobilenumber.setText(userProfileResponse.getPersonalDetail().getData().getMobile());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("group")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // The hint is set before deciding whether the row is added, so the configured
                    // label is in place either way.
                    course_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getCourseName())||userProfileResponse.getPersonalDetail().getData().getCourseName().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getCourseName().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getCourseName().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getCourseName()==null)
                    {
                        // the course field is only shown while no course is set yet
                        ll.addView(viewList[2]); // Add view to the linear layout back on a different order
                        et_course.setText("");
                    }
                    else {
                        // With a saved course the row stays out of the form, but et_course keeps
                        // the name. COURSE is therefore non-empty on submit, the mandatory course
                        // check passes, and updatestudentprofile sends the seeded
                        // selectedCourseID.
                        et_course.setText(userProfileResponse.getPersonalDetail().getData().getCourseName());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("gender")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // Gender row is child 3; besides the saved value, its text comes from the
                    // Male/Female picker set up in mentionclick.
                    ll.addView(viewList[3]); // Add view to the linear layout back on a different order
                    gender_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getGender())||userProfileResponse.getPersonalDetail().getData().getGender().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getGender().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getGender().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getGender()==null)
                    {
                        et_gender.setText("");
                    }
                    else {
                        et_gender.setText(userProfileResponse.getPersonalDetail().getData().getGender());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("address")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[4]); // Add view to the linear layout back on a different order
                    address_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getAddress())||userProfileResponse.getPersonalDetail().getData().getAddress().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getAddress().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getAddress().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getAddress()==null)
                    {
                        et_address.setText("");
                    }
                    else {
                        et_address.setText(userProfileResponse.getPersonalDetail().getData().getAddress());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("country")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // Country, state and city (children 5 to 7) show the saved names, and the
                    // matching IDs were already seeded in onCreate, so a form submitted untouched
                    // keeps the saved location.
                    ll.addView(viewList[5]); // Add view to the linear layout back on a different order
                    country_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getCountryName())||userProfileResponse.getPersonalDetail().getData().getCountryName().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getCountryName().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getCountryName().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getCountryName()==null)
                    {
                        et_country.setText("");
                    }
                    else {
                        et_country.setText(userProfileResponse.getPersonalDetail().getData().getCountryName());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("state")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[6]); // Add view to the linear layout back on a different order
                    state_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getStateName())||userProfileResponse.getPersonalDetail().getData().getStateName().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getStateName().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getStateName().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getStateName()==null)
                    {
                        et_state.setText("");
                    }
                    else {
                        et_state.setText(userProfileResponse.getPersonalDetail().getData().getStateName());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("city")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[7]); // Add view to the linear layout back on a different order
                    city_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getCityName())||userProfileResponse.getPersonalDetail().getData().getCityName().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getCityName().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getCityName().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getCityName()==null)
                    {
                        et_city.setText("");
                    }
                    else {
                        et_city.setText(userProfileResponse.getPersonalDetail().getData().getCityName());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("zipcode")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // Zipcode row is child 8; its minimum length of three characters is enforced
                    // at submit, not here.
                    ll.addView(viewList[8]); // Add view to the linear layout back on a different order
                    zipcode_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getZipcode())||userProfileResponse.getPersonalDetail().getData().getZipcode().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getZipcode().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getZipcode().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getZipcode()==null)
                    {
                        et_zipcode.setText("");
                    }
                    else {
                        et_zipcode.setText(userProfileResponse.getPersonalDetail().getData().getZipcode());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("phone")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // The "phone" field type drives the alternate mobile row (child 9), filled
                    // from getPhone; it is sent as phone and never triggers an OTP.
                    ll.addView(viewList[9]); // Add view to the linear layout back on a different order
                    alternate_mobilenumber_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getPhone())||userProfileResponse.getPersonalDetail().getData().getPhone().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getPhone().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getPhone().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getPhone()==null)
                    {
                        et_alternate_mobilenumber.setText("");
                    }
                    else {
                        et_alternate_mobilenumber.setText(userProfileResponse.getPersonalDetail().getData().getPhone());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra1")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // extra1 to extra7 use children 10 to 16 and only get a hint and a prefill; at
                    // submit they are checked only for being non-empty when mandatory.
                    ll.addView(viewList[10]); // Add view to the linear layout back on a different order
                    extra1_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra1())||userProfileResponse.getPersonalDetail().getData().getExtra1().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra1().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra1().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra1()==null)
                    {
                        et_extra1.setText("");
                    }
                    else {
                        et_extra1.setText(userProfileResponse.getPersonalDetail().getData().getExtra1());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra2")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[11]); // Add view to the linear layout back on a different order
                    extra2_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra2())||userProfileResponse.getPersonalDetail().getData().getExtra2().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra2().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra2().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra2()==null)
                    {
                        et_extra2.setText("");
                    }
                    else {
                        et_extra2.setText(userProfileResponse.getPersonalDetail().getData().getExtra2());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra3")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[12]); // Add view to the linear layout back on a different order
                    extra3_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra3())||userProfileResponse.getPersonalDetail().getData().getExtra3().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra3().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra3().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra3()==null)
                    {
                        et_extra3.setText("");
                    }
                    else {
                        et_extra3.setText(userProfileResponse.getPersonalDetail().getData().getExtra3());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra4")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[13]); // Add view to the linear layout back on a different order
                    extra4_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra4())||userProfileResponse.getPersonalDetail().getData().getExtra4().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra4().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra4().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra4()==null)
                    {
                        et_extra4.setText("");
                    }
                    else {
                        et_extra4.setText(userProfileResponse.getPersonalDetail().getData().getExtra4());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra5")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[14]); // Add view to the linear layout back on a different order
                    extra5_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra5())||userProfileResponse.getPersonalDetail().getData().getExtra5().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra5().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra5().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra5()==null)
                    {
                        et_extra5.setText("");
                    }
                    else {
                        et_extra5.setText(userProfileResponse.getPersonalDetail().getData().getExtra5());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra6")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[15]); // Add view to the linear layout back on a different order
                    extra6_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra6())||userProfileResponse.getPersonalDetail().getData().getExtra6().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra6().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra6().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra6()==null)
                    {
                        et_extra6.setText("");
                    }
                    else {
                        et_extra6.setText(userProfileResponse.getPersonalDetail().getData().getExtra6());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra7")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    ll.addView(viewList[16]); // Add view to the linear layout back on a different order
                    extra7_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getExtra7())||userProfileResponse.getPersonalDetail().getData().getExtra7().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getExtra7().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getExtra7().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getExtra7()==null)
                    {
                        et_extra7.setText("");
                    }
                    else {
                        et_extra7.setText(userProfileResponse.getPersonalDetail().getData().getExtra7());
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("dob")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    // The saved date of birth is shown as stored; only a value picked in the date
                    // dialog is sure to be in dd-MM-yyyy form.
                    ll.addView(viewList[17]); // Add view to the linear layout back on a different order
                    dob_textInputLayout.setHint(registrationFields.getCustom_field_name().trim());
                    if(TextUtils.isEmpty(userProfileResponse.getPersonalDetail().getData().getDob())||userProfileResponse.getPersonalDetail().getData().getDob().equalsIgnoreCase("0")||userProfileResponse.getPersonalDetail().getData().getDob().equalsIgnoreCase("")||userProfileResponse.getPersonalDetail().getData().getDob().equalsIgnoreCase("null")||userProfileResponse.getPersonalDetail().getData().getDob()==null)
                    {
                        et_dob.setText("");
                    }
                    else {
                        et_dob.setText(userProfileResponse.getPersonalDetail().getData().getDob());
                    }
                }
            }
        }
        // The child at index 18 is always added whatever the configuration. The layout must hold
        // at least 19 children; fewer would throw ArrayIndexOutOfBoundsException.
        ll.addView(viewList[18]); // Add view to the linear layout back on a different order

        registermainscrollview.setVisibility(View.VISIBLE);

        // Listeners are attached once the rows are in place; reorder runs once per onCreate, so
        // each field gets a single listener.
        mentionclick();
    }

    /**
     * Wires the six picker fields. Each list-backed picker copies its current name list into a
     * dialog on every click, so it shows whatever the loaders last stored. The chosen index writes
     * both the selected ID and the visible name. Choosing a country or a state also starts a
     * request that refills the level below it.
     */
    private void mentionclick() {
        et_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Converted at click time, so a list refilled between clicks is picked up; an
                // empty list gives a dialog with no items.
                final CharSequence[] items = CourseName.toArray(new CharSequence[CourseName.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(course_textInputLayout.getHint().toString().trim());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog position indexes both parallel lists; for example, choosing
                        // the third course sets selectedCourseID to CourseId.get(2) and the text
                        // to CourseName.get(2).
                        selectedCourseID = CourseId.get(item);
                        selectedCourseName = CourseName.get(item);
                        et_course.setText(CourseName.get(item));
                    }
                });
                builder.create().show();
            }
        });


        et_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed two-option list built on each click; the stored value is the English label
                // itself.
                final ArrayList<String> gender_array = new ArrayList<String>();
                gender_array.add("Male");
                gender_array.add("Female");

                final CharSequence[] items = gender_array.toArray(new CharSequence[gender_array.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(gender_textInputLayout.getHint().toString().trim());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        selectedGender = gender_array.get(item);
                        et_gender.setText(gender_array.get(item));
                    }
                });
                builder.create().show();
            }
        });

        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens at today's date, not at the date already in et_dob.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog =  new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // into set(). Picking 5 March 2001 arrives as (2001, 2, 5) and is written
                        // as "05-03-2001". The time of day stays at now, which the date-only
                        // format drops.
                        GregorianCalendar cal = new GregorianCalendar();
                        cal.set(year, month, day);
                        // dformat is declared at the end of the class, but as an instance field
                        // initializer it is set when the object is constructed, before onCreate
                        // runs.
                        String requestdate = dformat.format(cal.getTime());
                        et_dob.setText(requestdate);
                    }
                }, mYear, mMonth, mDay);
                // no date after today can be picked
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        et_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = CountryName.toArray(new CharSequence[CountryName.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(country_textInputLayout.getHint().toString().trim());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Choosing a country, even the same one again, always asks for its states;
                        // the state and city selections are reset only once that request returns
                        // success or no_record.
                        selectedCountryID = CountryId.get(item);
                        selectedCountryName = CountryName.get(item);
                        et_country.setText(CountryName.get(item));
                        // The ID is concatenated into the JSON text; for example, ID 101 gives
                        // {"countryId":"101"}.
                        String body = "{\"countryId\":\"" + selectedCountryID + "\"}";
                        // Every request built in this class goes through getRequestDataString with
                        // "TEMbl", a method name and a JSON body.
                        String requestData = Utils.getRequestDataString(context, "TEMbl", "getState", body);
                        getStateData(requestData);
                    }
                });
                builder.create().show();
            }
        });

        et_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State list empty, whether never loaded or cleared by a no_record reply: the
                // toast names the country field's label instead of opening an empty dialog.
                if(StateName.size() == 0) {
                    JToast.makeText(context, "Select " + country_textInputLayout.getHint().toString().trim() + " first", Toast.LENGTH_SHORT).show();
                } else {
                    final CharSequence[] items = StateName.toArray(new CharSequence[StateName.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(state_textInputLayout.getHint().toString().trim());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedStateID = StateId.get(item);
                            selectedStateName = StateName.get(item);
                            et_state.setText(StateName.get(item));
                            // Picking a state requests its cities, and a success or no_record
                            // reply clears the city selection.
                            String body = "{\"stateId\":\"" + selectedStateID + "\"}";
                            String requestData = Utils.getRequestDataString(context, "TEMbl", "getCity", body);
                            getCityDate(requestData);
                        }
                    });
                    builder.create().show();
                }
            }
        });

        et_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City list empty: the toast names the state field's label, in the same way as the
                // state picker.
                if(CityName.size() == 0) {
                    JToast.makeText(context, "Select " + state_textInputLayout.getHint().toString().trim() + " first", Toast.LENGTH_SHORT).show();
                } else {
                    final CharSequence[] items = CityName.toArray(new CharSequence[CityName.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(city_textInputLayout.getHint().toString().trim());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectedCityID = CityId.get(item);
                            selectedCityName = CityName.get(item);
                            et_city.setText(CityName.get(item));
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Loads the country list into CountryName and CountryId on success, without touching the
     * current selection or et_country. Unlike the state and city loaders, both no_record and error
     * close the screen through shownocoursefound.
     */
    private void getCountryData(String jsonData) {

        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            showProgressDialog();
            Call<CountryResponse> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getCountry(jsonData);
            call.enqueue(new Callback<CountryResponse>() {
                @Override
                public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                    dismissProgressDialog();

                    try {
                        CountryResponse output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                shownocoursefound("No Record Found");
                            }
                            else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                shownocoursefound("Error Occured");
                            }
                            else if(output.getResult().trim().equalsIgnoreCase("success")) {
                                // The lists are cleared only once a success reply arrives, so a
                                // failed request keeps the previous entries.
                                ArrayList<CountryResponse.CountryDetail> countryDetail = output.getData();
                                CountryName.clear();
                                CountryId.clear();
                                for (int i = 0; i < countryDetail.size(); i++) {
                                    CountryName.add(countryDetail.get(i).getCountryName());
                                    CountryId.add(countryDetail.get(i).getCountryId());
                                }
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CountryResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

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
     * Requests the states of the selected country. Success replaces the state list and clears the
     * chosen state and city, in both the fields and the selected IDs, so the old country's state
     * and city are not kept. no_record empties the state and city lists and selections and shows
     * an alert, error closes the screen, and on network failure the previous lists and selections
     * stay.
     */
    private void getStateData(String jsonData) {

        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            showProgressDialog();
            Call<StateList> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getStateResponse(jsonData);
            call.enqueue(new Callback<StateList>() {
                @Override
                public void onResponse(Call<StateList> call, Response<StateList> response) {
                    dismissProgressDialog();

                    try {
                        StateList output = response.body();
                        if (output != null) {
                            // No states: the city level is emptied too, so both pickers ask for
                            // their parent field until another country is chosen.
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                StateName.clear();
                                StateId.clear();
                                CityName.clear();
                                CityId.clear();
                                selectedStateName = "";
                                selectedStateID = "";
                                selectedCityName = "";
                                selectedCityID = "";
                                et_state.setText("");
                                et_city.setText("");
                                Utils.showAlertDialog(context, "No Record Found");
                            }
                            else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                shownocoursefound("Error Occured");
                            }
                            else if(output.getResult().trim().equalsIgnoreCase("success")) {
                                ArrayList<StateList.States> StateDetail = output.getData();
                                StateName.clear();
                                StateId.clear();
                                for (int i = 0; i < StateDetail.size(); i++) {
                                    StateName.add(StateDetail.get(i).getStateName());
                                    StateId.add(StateDetail.get(i).getStateId());
                                }
                                selectedStateName = "";
                                selectedStateID = "";
                                selectedCityName = "";
                                selectedCityID = "";
                                et_state.setText("");
                                et_city.setText("");
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StateList> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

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
     * Requests the cities of the selected state. Success replaces the city list and clears the
     * chosen city. no_record empties the city list and selection and shows an alert, and error
     * closes the screen.
     */
    private void getCityDate(String jsonData) {

        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            showProgressDialog();
            Call<CityList> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getCityResponse(jsonData);
            call.enqueue(new Callback<CityList>() {
                @Override
                public void onResponse(Call<CityList> call, Response<CityList> response) {
                    dismissProgressDialog();

                    try {
                        CityList output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                CityName.clear();
                                CityId.clear();
                                selectedCityName = "";
                                selectedCityID = "";
                                et_city.setText("");
                                Utils.showAlertDialog(context, "No Record Found");
                            }
                            else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                shownocoursefound("Error Occured");
                            }
                            else if(output.getResult().trim().equalsIgnoreCase("success")) {
                                ArrayList<CityList.Cities> CityDetail = output.getData();
                                CityName.clear();
                                CityId.clear();
                                for (int i = 0; i < CityDetail.size(); i++) {
                                    CityName.add(CityDetail.get(i).getCityName());
                                    CityId.add(CityDetail.get(i).getCityId());
                                }
                                selectedCityName = "";
                                selectedCityID = "";
                                et_city.setText("");
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CityList> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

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
     * Reads every field, then walks registration_fields in server order and stops at the first
     * visible mandatory field that fails. On a failure it shows a toast, focuses that field, asks
     * for the soft keyboard and returns without any request. Only when all checks pass does it
     * send checkMobileNo, which leads to the profile update.
     */
    @OnClick(R.id.btn_submit)
    public void btn_submit_click()
    {
        // Looked up once and used only by the failure branches, to raise the keyboard on the field
        // that failed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        NAME = et_Username.getText().toString().trim();
        EMAIL = userProfileResponse.getPersonalDetail().getData().getEmail();
        COURSE = et_course.getText().toString().trim();
        MOBILE = et_mobilenumber.getText().toString().trim();
        ALTERNATE_MOBILE = et_alternate_mobilenumber.getText().toString().trim();
        DOB = et_dob.getText().toString().trim();
        GENDER = et_gender.getText().toString().trim();
        ENROLLMENT_NUMBER = userProfileResponse.getPersonalDetail().getData().getEnrollmentNo();
        ADDRESS = et_address.getText().toString().trim();
        COUNTRY = et_country.getText().toString().trim();
        STATE = et_state.getText().toString().trim();
        CITY = et_city.getText().toString().trim();
        ZIPCODE = et_zipcode.getText().toString().trim();
        EXTRA1 = et_extra1.getText().toString().trim();
        EXTRA2 = et_extra2.getText().toString().trim();
        EXTRA3 = et_extra3.getText().toString().trim();
        EXTRA4 = et_extra4.getText().toString().trim();
        EXTRA5 = et_extra5.getText().toString().trim();
        EXTRA6 = et_extra6.getText().toString().trim();
        EXTRA7 = et_extra7.getText().toString().trim();

        // Fields whose show is not "1" are never validated, even when marked mandatory.
        for (int i = 0; i < userProfileResponse.getRegistration_fields().size(); i++) {
            UserProfileResponse.RegistrationFields registrationFields = userProfileResponse.getRegistration_fields().get(i);
            if(registrationFields.getActual_field().trim().equalsIgnoreCase("name")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        // Text fields only need to be non-empty after trimming, so a value made
                        // only of spaces counts as empty.
                        if (NAME.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_Username.requestFocus();
                            imm.showSoftInput(et_Username, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("mobile")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (MOBILE.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_mobilenumber.requestFocus();
                            imm.showSoftInput(et_mobilenumber, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("group")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        // Picker-filled fields also reject "0" and "null" in any case, matching
                        // the blank rule reorder uses when prefilling.
                        if (TextUtils.isEmpty(COURSE) || COURSE.equalsIgnoreCase("0") || COURSE.equalsIgnoreCase("") || COURSE.equalsIgnoreCase("null") || COURSE == null) {
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_course.requestFocus();
                            imm.showSoftInput(et_course, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("gender")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(GENDER) || GENDER.equalsIgnoreCase("0") || GENDER.equalsIgnoreCase("") || GENDER.equalsIgnoreCase("null") || GENDER == null) {
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_gender.requestFocus();
                            imm.showSoftInput(et_gender, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("address")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (ADDRESS.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_address.requestFocus();
                            imm.showSoftInput(et_address, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("country")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(COUNTRY) || COUNTRY.equalsIgnoreCase("0") || COUNTRY.equalsIgnoreCase("") || COUNTRY.equalsIgnoreCase("null") || COUNTRY == null) {
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_country.requestFocus();
                            imm.showSoftInput(et_country, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("state")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(STATE) || STATE.equalsIgnoreCase("0") || STATE.equalsIgnoreCase("") || STATE.equalsIgnoreCase("null") || STATE == null) {
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_state.requestFocus();
                            imm.showSoftInput(et_state, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("city")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(CITY) || CITY.equalsIgnoreCase("0") || CITY.equalsIgnoreCase("") || CITY.equalsIgnoreCase("null") || CITY == null) {
                            // The city message ends in " required"; with the label City it reads
                            // "Select City required".
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() + " required", Toast.LENGTH_SHORT).show();
                            et_city.requestFocus();
                            imm.showSoftInput(et_city, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("zipcode")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        // Mandatory zipcode: an empty value asks for input, and one or two
                        // characters are rejected; for example, "12" fails and "123" passes. Only
                        // the length is checked, not the content.
                        if (ZIPCODE.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_zipcode.requestFocus();
                            imm.showSoftInput(et_zipcode, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                        else if (ZIPCODE.length() < 3) {
                            JToast.makeText(context, registrationFields.getCustom_field_name() + " should contain at least three characters", Toast.LENGTH_SHORT).show();
                            et_zipcode.requestFocus();
                            imm.showSoftInput(et_zipcode, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                    else {
                        // An optional zipcode may stay empty, but any typed value must still be at
                        // least three characters.
                        if (ZIPCODE.length() > 0 && ZIPCODE.length() < 3) {
                            JToast.makeText(context, registrationFields.getCustom_field_name() + " should contain at least three characters", Toast.LENGTH_SHORT).show();
                            et_zipcode.requestFocus();
                            imm.showSoftInput(et_zipcode, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("phone")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        // Alternate mobile follows the same pattern with a minimum of four
                        // characters: "123" is rejected and "1234" passes, and an empty value is
                        // allowed when the field is optional.
                        if (ALTERNATE_MOBILE.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_alternate_mobilenumber.requestFocus();
                            imm.showSoftInput(et_alternate_mobilenumber, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                        else if (ALTERNATE_MOBILE.length() < 4) {
                            JToast.makeText(context, registrationFields.getCustom_field_name() + " should be between 4 to 15 digits", Toast.LENGTH_SHORT).show();
                            et_alternate_mobilenumber.requestFocus();
                            imm.showSoftInput(et_alternate_mobilenumber, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                    else
                    {
                        if (ALTERNATE_MOBILE.length() > 0 && ALTERNATE_MOBILE.length() < 4) {
                            JToast.makeText(context, registrationFields.getCustom_field_name() + " should be between 4 to 15 digits", Toast.LENGTH_SHORT).show();
                            et_alternate_mobilenumber.requestFocus();
                            imm.showSoftInput(et_alternate_mobilenumber, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra1")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA1.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra1.requestFocus();
                            imm.showSoftInput(et_extra1, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra2")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA2.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra2.requestFocus();
                            imm.showSoftInput(et_extra2, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra3")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA3.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra3.requestFocus();
                            imm.showSoftInput(et_extra3, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra4")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA4.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra4.requestFocus();
                            imm.showSoftInput(et_extra4, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra5")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA5.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra5.requestFocus();
                            imm.showSoftInput(et_extra5, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra6")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA6.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra6.requestFocus();
                            imm.showSoftInput(et_extra6, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("extra7")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        if (EXTRA7.length() == 0) {
                            JToast.makeText(context, "Enter " + registrationFields.getCustom_field_name(), Toast.LENGTH_SHORT).show();
                            et_extra7.requestFocus();
                            imm.showSoftInput(et_extra7, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
            else if(registrationFields.getActual_field().trim().equalsIgnoreCase("dob")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if(registrationFields.getMandatory().trim().equalsIgnoreCase("1")) {
                        // Only checks that a date is present; its format is not checked here.
                        if (TextUtils.isEmpty(DOB) || DOB.equalsIgnoreCase("0") || DOB.equalsIgnoreCase("") || DOB.equalsIgnoreCase("null") || DOB == null) {
                            JToast.makeText(context, "Select " + registrationFields.getCustom_field_name() , Toast.LENGTH_SHORT).show();
                            et_dob.requestFocus();
                            imm.showSoftInput(et_dob, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
        }

        // The mobile check always runs, even when the mobile is unchanged or its field is hidden;
        // email and enrollment number come from the saved profile, not the form.
        String body = "{\"mobile\":\"" + MOBILE + "\",\"email\":\"" + EMAIL + "\",\"flag\":\"0\",\"enrollmentNo\":\"" + ENROLLMENT_NUMBER + "\"}";
        String requestData = Utils.getRequestDataString(context, "TEMbl", "checkMobileNo", body);
        getcheckMobileNo(requestData);
    }

    /**
     * Decides whether the entered mobile must be confirmed by OTP. Verification is needed only
     * when the mobile differs from the saved one and the mobile field is shown with verify_field
     * "1". Without verification the profile is saved with an empty OTP; otherwise an OTP is sent
     * and a non-cancelable dialog collects it.
     */
    private void callaftermobilenumbervalidcheck() {
        Boolean isverifyrequired = false;
        Boolean mobide = false;
        // If the mobile entry is listed more than once, any shown one with verify_field "1" sets
        // the flag.
        for (int i = 0; i < userProfileResponse.getRegistration_fields().size(); i++) {
            UserProfileResponse.RegistrationFields registrationFields = userProfileResponse.getRegistration_fields().get(i);
            if(registrationFields.getActual_field().trim().equalsIgnoreCase("mobile")) {
                if (registrationFields.getShow().trim().equalsIgnoreCase("1")) {
                    if (registrationFields.getVerify_field().trim().equalsIgnoreCase("1")) {
                        mobide = true;
                    }
                }
            }
        }
        // The trimmed saved mobile is compared with the trimmed entry, ignoring case; for example,
        // saved "12345" and entered "12345" skip the OTP even when verification is configured,
        // while "12346" would require it.
        if(userProfileResponse.getPersonalDetail().getData().getMobile().trim().equalsIgnoreCase(MOBILE))
        {
            isverifyrequired = false;
        }
        else {
            if (mobide) {
                isverifyrequired = true;
            } else {
                isverifyrequired = false;
            }
        }

        // Unchanged or unverified numbers go straight to the update with an empty OTP.
        if (!isverifyrequired) {
            updatestudentprofile("");
        } else {

            // The OTP request is fired before the dialog exists, and its outcome does not gate the
            // dialog; a failed send shows an alert while the dialog stays open for resend.
            sendotptostudent(MOBILE);

            // Inflated with no parent because the AlertDialog supplies the container.
            View mView = getLayoutInflater().inflate(R.layout.layout_otpvalidate, null);
            TextView otp_txt = mView.findViewById(R.id.otp_txt2);
            otp_view = mView.findViewById(R.id.otp_view);
            btn_validateotp = mView.findViewById(R.id.btn_validateotp);
            TextView txt_wrongnumber = mView.findViewById(R.id.enteredwrongnumber_txtView);
            TextView txt_resendotp = mView.findViewById(R.id.resend_otp_txtView);

            otp_txt.setText("OTP has been sent to " + MOBILE);

            // Only logs the complete code; nothing is verified until the validate button is
            // tapped.
            otp_view.setListener(new OtpListener() {
                @Override
                public void onOtpEntered(String otp) {
                    // fired when user has entered the OTP fully.
                    Log.d("onOtpEntered=>", otp);
                }
            });

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

            mBuilder.setView(mView);
            // Back presses and outside taps are ignored, so the dialog closes only through the
            // wrong-number link or a successful verification.
            mBuilder.setCancelable(false);
            final AlertDialog dialog = mBuilder.create();
            dialog.show();

            txt_wrongnumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Just closes the dialog; the user can correct the mobile and tap submit
                    // again, which restarts from checkMobileNo.
                    dialog.dismiss();
                }
            });

            // The captured copy keeps the number the OTP was sent to, since updatestudentprofile
            // later reassigns the MOBILE field; anonymous listeners can also capture only
            // effectively final locals.
            final String finalMOBILE = MOBILE;
            txt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendotptostudent(finalMOBILE);
                }
            });

            final String finalMOBILE1 = MOBILE;
            btn_validateotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the typed code and the number it was sent to, together with the
                    // dialog, so that a successful reply can dismiss it.
                    verifyOTP(otp_view.getOTP(), finalMOBILE1 , dialog);
                }
            });

        }
    }

    /**
     * Builds the verifyStudentMobileOTP body from the mobile and the code; for example, mobile
     * "12345" and code "6789" give {"mobile":"12345","otp":"6789"}.
     */
    private void verifyOTP(String otpvalue, String MOBILE, AlertDialog dialog) {
        String body = "{\"mobile\":\"" + MOBILE + "\",\"otp\":\"" + otpvalue + "\"}";
        String requestData = Utils.getRequestDataString(context, "TEMbl", "verifyStudentMobileOTP", body);
        verifyotpviamobile(requestData, otpvalue, dialog);
    }

    /**
     * Used both for the first send and for resend; the message is prepared here and shown only if
     * the server reports success.
     */
    private void sendotptostudent(String MOBILE) {

        String message = "OTP has been sent to " + MOBILE;
        String body = "{\"mobile\":\"" + MOBILE + "\"}";
        String requestData = Utils.getRequestDataString(context, "TEMbl", "sendStudentMobileOTP", body);
        getotpviamobile(requestData, message);

    }

    /**
     * No progress dialog is shown for this call, so the OTP dialog stays usable while the code is
     * being sent. no_record and error replies show the server's own message in an alert.
     */
    private void getotpviamobile(String jsonData, String otpmesg) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            Call<SendOTPResponse> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getOTP(jsonData);
            call.enqueue(new Callback<SendOTPResponse>() {
                @Override
                public void onResponse(Call<SendOTPResponse> call, Response<SendOTPResponse> response) {

                    try {
                        SendOTPResponse output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                Utils.showAlertDialog(context, output.getNo_record().getMsg().trim());
                            } else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                Utils.showAlertDialog(context, output.getError().getMsg().trim());
                            } else if (output.getResult().trim().equalsIgnoreCase("success")) {
                                // Success only confirms the send with a toast; the code itself is
                                // checked later by verifyotpviamobile.
                                Toast.makeText(context, otpmesg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SendOTPResponse> call, Throwable t) {
                    t.printStackTrace();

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
     * Verifies the code. Only success dismisses the OTP dialog and continues to
     * updatestudentprofile with the code. no_record, error, a null body or a network failure leave
     * the dialog open, so the user can retry or resend.
     */
    private void verifyotpviamobile(String jsonData, String MobileOTP, AlertDialog dialog) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }


        try {
            showProgressDialog();
            Call<SendOTPResponse> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).verifyOTP(jsonData);
            call.enqueue(new Callback<SendOTPResponse>() {
                @Override
                public void onResponse(Call<SendOTPResponse> call, Response<SendOTPResponse> response) {
                    dismissProgressDialog();

                    try {
                        SendOTPResponse output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                Utils.showAlertDialog(context, output.getNo_record().getMsg().trim());
                            } else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                Utils.showAlertDialog(context, output.getError().getMsg().trim());
                            } else if (output.getResult().trim().equalsIgnoreCase("success")) {
                                dialog.dismiss();
                                updatestudentprofile(MobileOTP);
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SendOTPResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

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
     * Builds and sends the setPersonalInfo request. The four IDs come from the snapshot taken at
     * submit, before the fields are reread: an empty name text sends "0", otherwise the stored
     * selected ID. For example, with et_state empty STATE is "" and state is "0", while a chosen
     * state sends selectedStateID.
     */
    private void updatestudentprofile(String MobileOTP) {
        // COURSE, STATE, CITY and COUNTRY must already hold the submit snapshot; both paths that
        // reach this method start from btn_submit_click.
        String courseid = COURSE.length() == 0 ? "0" : selectedCourseID;
        String state = STATE.length() == 0 ? "0" : selectedStateID;
        String city = CITY.length() == 0 ? "0" : selectedCityID;
        String country = COUNTRY.length() == 0 ? "0" : selectedCountryID;
        // Rereads all fields for the request; the IDs above are not recomputed from these new
        // values.
        NAME = et_Username.getText().toString().trim();
        EMAIL = userProfileResponse.getPersonalDetail().getData().getEmail();
        COURSE = et_course.getText().toString().trim();
        MOBILE = et_mobilenumber.getText().toString().trim();
        ALTERNATE_MOBILE = et_alternate_mobilenumber.getText().toString().trim();
        DOB = et_dob.getText().toString().trim();
        GENDER = et_gender.getText().toString().trim();
        ENROLLMENT_NUMBER = userProfileResponse.getPersonalDetail().getData().getEnrollmentNo();
        ADDRESS = et_address.getText().toString().trim();
        COUNTRY = et_country.getText().toString().trim();
        STATE = et_state.getText().toString().trim();
        CITY = et_city.getText().toString().trim();
        ZIPCODE = et_zipcode.getText().toString().trim();
        EXTRA1 = et_extra1.getText().toString().trim();
        EXTRA2 = et_extra2.getText().toString().trim();
        EXTRA3 = et_extra3.getText().toString().trim();
        EXTRA4 = et_extra4.getText().toString().trim();
        EXTRA5 = et_extra5.getText().toString().trim();
        EXTRA6 = et_extra6.getText().toString().trim();
        EXTRA7 = et_extra7.getText().toString().trim();
        // JSONObject escapes quotes and other special characters in each value when serialized.
        JSONObject json = new JSONObject();
        try {
            json.put("email", EMAIL);
            json.put("name", NAME);
            json.put("mobile", MOBILE);
            json.put("courseId", courseid);
            json.put("state", state);
            json.put("city", city);
            json.put("country", country);
            json.put("pincode", ZIPCODE);
            json.put("gender", GENDER);
            json.put("address", ADDRESS);
            json.put("dob", DOB);
            json.put("enrollment_number", ENROLLMENT_NUMBER);
            json.put("extra1", EXTRA1);
            json.put("extra2", EXTRA2);
            json.put("extra3", EXTRA3);
            json.put("extra4", EXTRA4);
            json.put("extra5", EXTRA5);
            json.put("extra6", EXTRA6);
            json.put("extra7", EXTRA7);
            // phone carries the alternate number, and mobile carries the primary one that was
            // checked and possibly verified; otp is empty when no verification was needed.
            json.put("phone", ALTERNATE_MOBILE);
            json.put("otp", MobileOTP);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestData = Utils.getRequestDataString(context, "TEMbl", "setPersonalInfo", json.toString());
        updateProfileData(requestData);
    }

    /**
     * Sends the profile update. On success it stores the returned access token and the shown name
     * and course name in AppPreferenceManager, sets the profileupdateornot, testsubmitornot and
     * directtocompleted flags, and finishes the activity. no_record and error replies show the
     * server's message and keep the form open.
     */
    private void updateProfileData(String jsonData) {
        try {
            // There is no offline check before this call; on failure the progress dialog is hidden
            // and the form stays open.
            showProgressDialog();
            Call<UpdateProfileResponse> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).updateProfileDetail(jsonData);
            call.enqueue(new Callback<UpdateProfileResponse>() {
                @Override
                public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                    dismissProgressDialog();

                    try {
                        UpdateProfileResponse output = response.body();
                        if (output != null) {
                            if (output.getResult().trim().equalsIgnoreCase("no_record")) {
                                Utils.showAlertDialog(context, output.getNo_record().getMsg().trim());
                            }
                            else if (output.getResult().trim().equalsIgnoreCase("error")) {
                                Utils.showAlertDialog(context, output.getError().getMsg().trim());
                            }
                            else if (output.getResult().trim().equalsIgnoreCase("success")) {
                                // Saved first; if getACCESS_TOKEN returns null the exception is
                                // caught below, and the toast, the other preferences and finish
                                // are all skipped.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", output.getACCESS_TOKEN().trim());
                                Toast.makeText(context, "Updated Successfully", Toast.LENGTH_LONG).show();
                                AppPreferenceManager.getInstance(context).saveString("userName", et_Username.getText().toString().trim());
                                // The course name comes from et_course's text, which keeps the
                                // saved course even when its row was hidden.
                                AppPreferenceManager.getInstance(context).saveString("userCourseName", et_course.getText().toString().trim());
                                AppPreferenceManager.getInstance(context).saveString("profileupdateornot", "1");
                                AppPreferenceManager.getInstance(context).saveString("testsubmitornot", "1");
                                AppPreferenceManager.getInstance(context).saveString("directtocompleted", "0");
                                finish();
                            }
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();

                    if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Registered in onResume and unregistered in onPause, so connectivity events reach this
        // screen only while it is in the foreground, and the two calls stay balanced across
        // resumes.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives Boolean events posted on the default EventBus; false opens the no-internet screen
     * with request code 1501, and true is ignored.
     */
    @Subscribe
    public void onEvent(Boolean isOnline) {

        if (!isOnline) {
            gotoActivity(NoInternetActivity.class, 1501);

        }
    }

    /**
     * Returning from the no-internet screen with request code 1501: RESULT_OK (retry) keeps the
     * form, to be submitted again; any other result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than 1501 are ignored in both branches.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1501:
                    break;
            }
        } else {
            switch (requestCode) {
                case 1501:
                    finish();
                    break;
            }
        }
    }

    /**
     * Used by the date picker; the fixed US locale keeps the digits and the pattern the same
     * whatever the device locale.
     */
    private SimpleDateFormat dformat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
}
