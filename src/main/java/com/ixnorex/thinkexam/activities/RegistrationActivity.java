/*
 * Validates the visible fields, encodes the password and any chosen photo or signature as Base64,
 * and sends one studentRegistration request built as JSON text. The photo and signature come from
 * the system chooser and are read in onActivityResult into photoBase64 and signatureBase64, which
 * are sent as empty strings when nothing was picked. onActivityResult also handles the 1501 return
 * from NoInternetActivity by running the whole validation and send again, so the fields are read
 * afresh on a retry.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;


/**
 * Sign-up for a new student, opened from the login screen when the institute allows it. Its views
 * are bound by RegistrationActivity_ViewBinding; the fields past the confirm password stay hidden.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * These request codes differ from 1501, so onActivityResult can tell the two pickers from the
     * network retry.
     */
    private static final int PICK_PHOTO = 1;
    private static final int PICK_SIGNATURE = 2;

    ScrollView registermainscrollview;
    TextInputLayout username_textInputLayout;
    EditText et_Username;
    TextInputLayout email_textInputLayout;
    EditText et_email;
    TextInputLayout mobilenumber_textInputLayout;
    EditText et_mobilenumber;
    TextInputLayout password_textInputLayout;
    EditText et_password;
    TextInputLayout confirmpassword_textInputLayout;
    EditText et_confirm_password;
    TextInputLayout course_textInputLayout;
    EditText et_course;
    TextInputLayout gender_textInputLayout;
    EditText et_gender;
    TextInputLayout address_textInputLayout;
    EditText et_address;
    TextInputLayout country_textInputLayout;
    EditText et_country;
    TextInputLayout state_textInputLayout;
    EditText et_state;
    TextInputLayout city_textInputLayout;
    EditText et_city;
    TextInputLayout zipcode_textInputLayout;
    EditText et_zipcode;
    TextInputLayout alternate_mobilenumber_textInputLayout;
    EditText et_alternate_mobilenumber;
    TextInputLayout enrollment_number_textInputLayout;
    EditText et_enrollment_number;
    TextInputLayout extra1_textInputLayout;
    EditText et_extra1;
    TextInputLayout extra2_textInputLayout;
    EditText et_extra2;
    TextInputLayout extra3_textInputLayout;
    EditText et_extra3;
    TextInputLayout extra4_textInputLayout;
    EditText et_extra4;
    TextInputLayout extra5_textInputLayout;
    EditText et_extra5;
    TextInputLayout extra6_textInputLayout;
    EditText et_extra6;
    TextInputLayout extra7_textInputLayout;
    EditText et_extra7;
    TextInputLayout dob_textInputLayout;
    EditText et_dob;
    CircleImageView userphoto_imageView;
    TextView userphoto_textView;
    Button btn_register;
    LinearLayout ll_sign_in;
    TextView tv_sign_up;
    TextView tv_sign_in_only;
    CircleImageView usersignature_imageView;
    TextView usersignature_textView;

    /**
     * Each value is replaced only when a picked image is read in full.
     */
    private String photoBase64 = "";
    private String signatureBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ButterKnife.bind(this);
        Utils.setstatusBar_backcolor(context, getWindow());

        Utils.setRobotoMediumFont(context, tv_sign_in_only);
        Utils.setRobotoMediumFont(context, tv_sign_up);
        Utils.setRobotoMediumFont(context, btn_register);
    }

    public void Registerbtn_click() {
        String str_name = et_Username.getText().toString().trim();
        String str_email = et_email.getText().toString().trim().toLowerCase();
        String str_mobile = et_mobilenumber.getText().toString().trim();
        String str_password = et_password.getText().toString().trim();

        // Checks run in order and stop at the first failure, focusing that field.
        if (str_name.length() == 0) {
            showFieldError(et_Username, "Enter Your Name");
        } else if (str_email.length() == 0 || !Utils.isValidEmail(str_email)) {
            showFieldError(et_email, "Enter a valid Email");
        } else if (!str_mobile.matches("[0-9]{10}")) {
            showFieldError(et_mobilenumber, "Enter a valid 10 digit Mobile Number");
        } else if (str_password.length() < 6) {
            showFieldError(et_password, "Minimum 6 Digit Allowed");
        } else if (!str_password.equals(et_confirm_password.getText().toString().trim())) {
            showFieldError(et_confirm_password, "Password and Confirm Password do not match");
        } else {
            // The password goes Base64-encoded, as the login screen sends it.
            String str_encryptpassword = Base64.encodeToString(str_password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String requestData = "{\"name\":\"" + str_name + "\",\"email\":\"" + str_email + "\",\"mobile\":\"" + str_mobile
                    + "\",\"password\":\"" + str_encryptpassword + "\",\"photo\":\"" + photoBase64 + "\",\"signature\":\"" + signatureBase64 + "\"}";
            register(Utils.getRequestDataString(context, "TEMbl", "studentRegistration", requestData));
        }
    }

    private void showFieldError(EditText field, String message) {
        // The message is only a toast; moving focus to the field is the only mark left on the
        // form.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        field.requestFocus();
    }

    private void register(String requestKey) {
        // Without a network nothing is sent; a retry that returns RESULT_OK comes back through
        // Registerbtn_click and rebuilds this request.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        showProgressDialog();
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).studentRegistration(requestKey).enqueue(showReplyAndFinishOnSuccess());
    }

    /**
     * Back to the login screen, which opened this one.
     */
    public void SignIn_click() {
        finish();
    }

    public void tv_privacypolicy_link_click() {
        // The page is opened under the BaseURL saved in preferences.
        String baseURL = AppPreferenceManager.getInstance(context).getString("BaseURL", "");
        gotoActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baseURL + "/privacy-policy.html")));
    }

    public void photo_browse_click() {
        pickImage(PICK_PHOTO);
    }

    public void signature_browse_click() {
        pickImage(PICK_SIGNATURE);
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A network retry is handled first and never reaches the image code; RESULT_OK repeats the
        // registration, while Back leaves the form as it is.
        if (requestCode == 1501) {
            if (resultCode == RESULT_OK) {
                Registerbtn_click();
            }
            return;
        }
        // A cancelled pick, or one without a URI, keeps the earlier image and its Base64.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until the end of the stream and keeps the whole image in
            // memory; for example, a 3 MB photo becomes about 4 MB of Base64 text.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String base64 = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            // The preview is set only after the bytes have been read, so the image shown matches
            // the one that will be sent.
            if (requestCode == PICK_PHOTO) {
                photoBase64 = base64;
                userphoto_imageView.setImageURI(data.getData());
            } else if (requestCode == PICK_SIGNATURE) {
                signatureBase64 = base64;
                usersignature_imageView.setImageURI(data.getData());
            }
        } catch (Exception e) {
            // After a read failure both the earlier image and its Base64 stay in place, and the
            // toast tells the user.
            e.printStackTrace();
            Utils.show_Toast(context, "Unable to read the selected image", Toast.LENGTH_SHORT);
        }
    }
}
