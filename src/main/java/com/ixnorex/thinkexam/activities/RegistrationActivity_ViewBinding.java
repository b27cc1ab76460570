/*
 * Wires RegistrationActivity's registration form to its layout: the constructor looks up each view
 * by resource id, stores it in the activity's fields, and attaches click handlers that call the
 * activity's methods for registering, signing in, opening the privacy-policy link and browsing for
 * a photo or signature. unbind reverses this by clearing the activity's fields and detaching the
 * listeners. The constructor must run after the activity's content view is set, because every
 * lookup is required and fails otherwise. unbind may run only once per binding, and the activity's
 * view fields are usable only between the two calls.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implementing Unbinder lets the caller keep this object and release the bindings later through
 * unbind without knowing the activity type.
 */
public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; unbind sets it to null, which also marks the
   * binding as cleared.
   */
  private RegistrationActivity target;

  /**
   * Each view that gets a click listener is also kept here, apart from the activity's fields,
   * because unbind must still reach it to remove the listener after it has nulled the activity's
   * references; three of these views have no activity field at all.
   */
  private View btnRegisterView;

  private View llSignInView;

  private View tvPrivacypolicyLinkView;

  private View photoBrowseView;

  private View signatureBrowseView;

  @UiThread
  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    // Saved so that unbind can reach the same activity; the click listeners below capture the
    // final parameter directly, which is why unbind has to detach them.
    this.target = target;

    // Reused for each view that both fills a field and receives a click listener, or only receives
    // a listener.
    View view;
    // Each findRequiredViewAsType call finds the view under source and casts it to the given
    // class, throwing IllegalStateException with the quoted description if the id is absent or the
    // view has another type. A layout change that drops or retypes any of these ids therefore
    // fails here at bind time, not later as a null field.
    target.registermainscrollview = Utils.findRequiredViewAsType(source, R.id.registermainscrollview, "field 'registermainscrollview'", ScrollView.class);
    target.username_textInputLayout = Utils.findRequiredViewAsType(source, R.id.username_textInputLayout, "field 'username_textInputLayout'", TextInputLayout.class);
    target.et_Username = Utils.findRequiredViewAsType(source, R.id.et_Username, "field 'et_Username'", EditText.class);
    target.email_textInputLayout = Utils.findRequiredViewAsType(source, R.id.email_textInputLayout, "field 'email_textInputLayout'", TextInputLayout.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.mobilenumber_textInputLayout = Utils.findRequiredViewAsType(source, R.id.mobilenumber_textInputLayout, "field 'mobilenumber_textInputLayout'", TextInputLayout.class);
    target.et_mobilenumber = Utils.findRequiredViewAsType(source, R.id.et_mobilenumber, "field 'et_mobilenumber'", EditText.class);
    target.password_textInputLayout = Utils.findRequiredViewAsType(source, R.id.password_textInputLayout, "field 'password_textInputLayout'", TextInputLayout.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.confirmpassword_textInputLayout = Utils.findRequiredViewAsType(source, R.id.confirmpassword_textInputLayout, "field 'confirmpassword_textInputLayout'", TextInputLayout.class);
    target.et_confirm_password = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'et_confirm_password'", EditText.class);
    target.course_textInputLayout = Utils.findRequiredViewAsType(source, R.id.course_textInputLayout, "field 'course_textInputLayout'", TextInputLayout.class);
    target.et_course = Utils.findRequiredViewAsType(source, R.id.et_course, "field 'et_course'", EditText.class);
    target.gender_textInputLayout = Utils.findRequiredViewAsType(source, R.id.gender_textInputLayout, "field 'gender_textInputLayout'", TextInputLayout.class);
    target.et_gender = Utils.findRequiredViewAsType(source, R.id.et_gender, "field 'et_gender'", EditText.class);
    target.address_textInputLayout = Utils.findRequiredViewAsType(source, R.id.address_textInputLayout, "field 'address_textInputLayout'", TextInputLayout.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.country_textInputLayout = Utils.findRequiredViewAsType(source, R.id.country_textInputLayout, "field 'country_textInputLayout'", TextInputLayout.class);
    target.et_country = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'et_country'", EditText.class);
    target.state_textInputLayout = Utils.findRequiredViewAsType(source, R.id.state_textInputLayout, "field 'state_textInputLayout'", TextInputLayout.class);
    target.et_state = Utils.findRequiredViewAsType(source, R.id.et_state, "field 'et_state'", EditText.class);
    target.city_textInputLayout = Utils.findRequiredViewAsType(source, R.id.city_textInputLayout, "field 'city_textInputLayout'", TextInputLayout.class);
    target.et_city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", EditText.class);
    target.zipcode_textInputLayout = Utils.findRequiredViewAsType(source, R.id.zipcode_textInputLayout, "field 'zipcode_textInputLayout'", TextInputLayout.class);
    target.et_zipcode = Utils.findRequiredViewAsType(source, R.id.et_zipcode, "field 'et_zipcode'", EditText.class);
    target.alternate_mobilenumber_textInputLayout = Utils.findRequiredViewAsType(source, R.id.alternate_mobilenumber_textInputLayout, "field 'alternate_mobilenumber_textInputLayout'", TextInputLayout.class);
    target.et_alternate_mobilenumber = Utils.findRequiredViewAsType(source, R.id.et_alternate_mobilenumber, "field 'et_alternate_mobilenumber'", EditText.class);
    target.enrollment_number_textInputLayout = Utils.findRequiredViewAsType(source, R.id.enrollment_number_textInputLayout, "field 'enrollment_number_textInputLayout'", TextInputLayout.class);
    target.et_enrollment_number = Utils.findRequiredViewAsType(source, R.id.et_enrollment_number, "field 'et_enrollment_number'", EditText.class);
    target.extra1_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra1_textInputLayout, "field 'extra1_textInputLayout'", TextInputLayout.class);
    target.et_extra1 = Utils.findRequiredViewAsType(source, R.id.et_extra1, "field 'et_extra1'", EditText.class);
    target.extra2_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra2_textInputLayout, "field 'extra2_textInputLayout'", TextInputLayout.class);
    target.et_extra2 = Utils.findRequiredViewAsType(source, R.id.et_extra2, "field 'et_extra2'", EditText.class);
    target.extra3_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra3_textInputLayout, "field 'extra3_textInputLayout'", TextInputLayout.class);
    target.et_extra3 = Utils.findRequiredViewAsType(source, R.id.et_extra3, "field 'et_extra3'", EditText.class);
    target.extra4_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra4_textInputLayout, "field 'extra4_textInputLayout'", TextInputLayout.class);
    target.et_extra4 = Utils.findRequiredViewAsType(source, R.id.et_extra4, "field 'et_extra4'", EditText.class);
    target.extra5_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra5_textInputLayout, "field 'extra5_textInputLayout'", TextInputLayout.class);
    target.et_extra5 = Utils.findRequiredViewAsType(source, R.id.et_extra5, "field 'et_extra5'", EditText.class);
    target.extra6_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra6_textInputLayout, "field 'extra6_textInputLayout'", TextInputLayout.class);
    target.et_extra6 = Utils.findRequiredViewAsType(source, R.id.et_extra6, "field 'et_extra6'", EditText.class);
    target.extra7_textInputLayout = Utils.findRequiredViewAsType(source, R.id.extra7_textInputLayout, "field 'extra7_textInputLayout'", TextInputLayout.class);
    target.et_extra7 = Utils.findRequiredViewAsType(source, R.id.et_extra7, "field 'et_extra7'", EditText.class);
    target.dob_textInputLayout = Utils.findRequiredViewAsType(source, R.id.dob_textInputLayout, "field 'dob_textInputLayout'", TextInputLayout.class);
    target.et_dob = Utils.findRequiredViewAsType(source, R.id.et_dob, "field 'et_dob'", EditText.class);
    // The photo and signature previews are CircleImageView, an ImageView subclass from a
    // third-party library that draws its content clipped to a circle.
    target.userphoto_imageView = Utils.findRequiredViewAsType(source, R.id.userphoto_imageView, "field 'userphoto_imageView'", CircleImageView.class);
    target.userphoto_textView = Utils.findRequiredViewAsType(source, R.id.userphoto_textView, "field 'userphoto_textView'", TextView.class);
    // The view is looked up as a plain View and cast separately because the same reference fills
    // the activity's Button field and also receives the listener; the description names both the
    // field and the method, so an error for a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'Registerbtn_click'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    btnRegisterView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the current one, so a burst of clicks delivered together runs Registerbtn_click
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Registerbtn_click();
      }
    });
    // Because the listener sits on the LinearLayout, a tap anywhere in the sign-in row calls
    // SignIn_click, not only a tap on its text.
    view = Utils.findRequiredView(source, R.id.ll_sign_in, "field 'll_sign_in' and method 'SignIn_click'");
    target.ll_sign_in = Utils.castView(view, R.id.ll_sign_in, "field 'll_sign_in'", LinearLayout.class);
    llSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SignIn_click();
      }
    });
    target.tv_sign_up = Utils.findRequiredViewAsType(source, R.id.tv_sign_in, "field 'tv_sign_up'", TextView.class);
    target.tv_sign_in_only = Utils.findRequiredViewAsType(source, R.id.tv_sign_in_only, "field 'tv_sign_in_only'", TextView.class);
    target.usersignature_imageView = Utils.findRequiredViewAsType(source, R.id.usersignature_imageView, "field 'usersignature_imageView'", CircleImageView.class);
    target.usersignature_textView = Utils.findRequiredViewAsType(source, R.id.usersignature_textView, "field 'usersignature_textView'", TextView.class);
    // These three views only need click handling, so the activity gets no field for them; the
    // binding's own field is the only reference kept, and unbind uses it.
    view = Utils.findRequiredView(source, R.id.tv_privacypolicy_link, "method 'tv_privacypolicy_link_click'");
    tvPrivacypolicyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_privacypolicy_link_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_browse, "method 'photo_browse_click'");
    photoBrowseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo_browse_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.signature_browse, "method 'signature_browse_click'");
    signatureBrowseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signature_browse_click();
      }
    });
  }

  /**
   * Clears the activity's view fields first and then the listeners; a second call throws
   * IllegalStateException because the first call has already nulled target.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before anything else means the check above rejects every later call.
    this.target = null;

    // Dropping these references lets the activity's view tree be reclaimed; activity code that
    // reads these fields after unbind gets null.
    target.registermainscrollview = null;
    target.username_textInputLayout = null;
    target.et_Username = null;
    target.email_textInputLayout = null;
    target.et_email = null;
    target.mobilenumber_textInputLayout = null;
    target.et_mobilenumber = null;
    target.password_textInputLayout = null;
    target.et_password = null;
    target.confirmpassword_textInputLayout = null;
    target.et_confirm_password = null;
    target.course_textInputLayout = null;
    target.et_course = null;
    target.gender_textInputLayout = null;
    target.et_gender = null;
    target.address_textInputLayout = null;
    target.et_address = null;
    target.country_textInputLayout = null;
    target.et_country = null;
    target.state_textInputLayout = null;
    target.et_state = null;
    target.city_textInputLayout = null;
    target.et_city = null;
    target.zipcode_textInputLayout = null;
    target.et_zipcode = null;
    target.alternate_mobilenumber_textInputLayout = null;
    target.et_alternate_mobilenumber = null;
    target.enrollment_number_textInputLayout = null;
    target.et_enrollment_number = null;
    target.extra1_textInputLayout = null;
    target.et_extra1 = null;
    target.extra2_textInputLayout = null;
    target.et_extra2 = null;
    target.extra3_textInputLayout = null;
    target.et_extra3 = null;
    target.extra4_textInputLayout = null;
    target.et_extra4 = null;
    target.extra5_textInputLayout = null;
    target.et_extra5 = null;
    target.extra6_textInputLayout = null;
    target.et_extra6 = null;
    target.extra7_textInputLayout = null;
    target.et_extra7 = null;
    target.dob_textInputLayout = null;
    target.et_dob = null;
    target.userphoto_imageView = null;
    target.userphoto_textView = null;
    target.btn_register = null;
    target.ll_sign_in = null;
    target.tv_sign_up = null;
    target.tv_sign_in_only = null;
    target.usersignature_imageView = null;
    target.usersignature_textView = null;

    // Each anonymous listener holds the activity, so a view left with its listener attached keeps
    // the activity reachable for as long as the view lives. The binding's own view fields are
    // still set at this point, which is why each one is used to remove its listener before it is
    // cleared.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    llSignInView.setOnClickListener(null);
    llSignInView = null;
    tvPrivacypolicyLinkView.setOnClickListener(null);
    tvPrivacypolicyLinkView = null;
    photoBrowseView.setOnClickListener(null);
    photoBrowseView = null;
    signatureBrowseView.setOnClickListener(null);
    signatureBrowseView = null;
  }
}
