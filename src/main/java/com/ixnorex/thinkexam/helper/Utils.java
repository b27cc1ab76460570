/*
 * Shared static helpers for the app's screens: a network check, a request-envelope builder, alert
 * and toast dialogs, cached Roboto typefaces, theme colouring of the action bar and status bar,
 * URL and file utilities, and photo and calculator popups. Several helpers read values from
 * AppPreferenceManager, so the theme colours, base URL, keys and token must be stored there first
 * or the empty-string defaults are used. Typefaces and the calculator dialog live in static
 * fields, so they persist across calls and screens for as long as the process runs.
 */
package com.ixnorex.thinkexam.helper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnorex.thinkexam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Utils {

    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * A public, mutable array holding the storage read and write permissions and the phone-state
     * permission.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * The four typeface fields start null and are each filled on first use, then reused, so each
     * font asset is read at most once per process.
     */
    private static Typeface myTypeface_robotomedium;
    private static Typeface myTypeface_robotoregular;
    private static Typeface myTypeface_robotolight;
    private static Typeface myTypeface_robotobold;
    /**
     * Holds the calculator dialog between openCalculator and dismissCalculatorDialog; each open
     * replaces it and each dismiss that runs resets it to null.
     */
    private static Dialog calculator_dialog;

    /**
     * Returns true only when an active network exists and its type is Wi-Fi or mobile; no active
     * network, or any other type, gives false.
     */
    public static boolean networkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();
        if (nf != null) {
            if (nf.getType() == ConnectivityManager.TYPE_WIFI) {
                isNetworkAvailable = true;
            }
            if (nf.getType() == ConnectivityManager.TYPE_MOBILE) {
                isNetworkAvailable = true;
            }
        }
        return isNetworkAvailable;
    }

    /**
     * Builds a JSON envelope by string concatenation, taking publicKey, accessToken, requestUrl
     * and apiUrl from preferences and adding the service, the action and a fixed returnType of
     * json.
     */
    public static String getRequestDataString(Context context, String service, String action, String parametersData) {
        String publickkey = AppPreferenceManager.getInstance(context).getString("PUBLIC_KEY", "");
        // A non-empty key gets "@pt" appended, so "abc" becomes "abc@pt"; an empty key stays
        // empty.
        if (publickkey != null && !TextUtils.isEmpty(publickkey)) {
            publickkey += "@pt";
        }
        // parametersData is inserted as-is without quotes, so callers must pass a JSON fragment
        // such as an object or array; the other values are wrapped in quotes but are not escaped.
        String requestString = "{\"publicKey\":\"" + publickkey + "\"" +
                ",\"accessToken\":\"" + AppPreferenceManager.getInstance(context).getString("ACCESS_TOKEN", "") + "\"," +
                "\"requestUrl\":\"" + AppPreferenceManager.getInstance(context).getString("requestUrl", "") + "\"," +
                "\"async\":true,\"service\":\"" + service + "\",\"apiUrl\":\"" + AppPreferenceManager.getInstance(context).getString("BaseURL", "") + "\",\"action\":\"" + action + "\",\"parameter\":" +
                parametersData + ",\"returnType\":\"json\"}";
        return requestString;
    }

    // get currently installed App version details
    public static String getCurrentVersionName(Context mcontext) {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            PackageInfo packageInfo = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAndroidId(Context context) {
        // Stays null if reading the secure setting throws.
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    public static void showAlertDialog(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        // The dialog cannot be cancelled with back or outside taps, so each overload closes only
        // through its buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("Okay", (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    public static void showAlertDialog(Context context, String message,
                                       DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);

        // An AlertDialog button closes the dialog after its listener runs, so okListener does not
        // have to dismiss it.
        builder.setPositiveButton("Okay", okListener);
        builder.show();
    }

    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Okay", okListener);
        builder.show();
    }


    public static void showAlertDialog(Context context, String message,
                                       DialogInterface.OnClickListener okListener,
                                       DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Okay", okListener);
        // A null cancelListener is replaced with one that only dismisses, so the Cancel button is
        // always present.
        if (cancelListener == null) {
            cancelListener = (dialog, id) -> dialog.dismiss();
            builder.setNegativeButton("Cancel", cancelListener);
        } else {
            builder.setNegativeButton("Cancel", cancelListener);
        }

        builder.show();
    }

    public static void showNoInterNetConnectionDialog(Context mContext,
                                                      DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.no_internet_connection_title));
        builder.setMessage(mContext.getString(R.string.check_internet_connection));
        builder.setCancelable(false);

        builder.setPositiveButton("Okay", positiveListener);
        builder.show();

    }

    // for emailValidation
    public static boolean isValidEmail(String email) {
        // Uses the platform's built-in email pattern, and the whole string must match.
        return Patterns.EMAIL_ADDRESS.matcher
                (email).matches();
    }

    /**
     * Lazily creates the cached medium typeface from the assets folder on first call, then applies
     * the cached instance on later calls.
     */
    public static void setRobotoMediumFont(Context mContext, TextView textview) {
        if (myTypeface_robotomedium != null) {
            textview.setTypeface(myTypeface_robotomedium);
        } else {
            myTypeface_robotomedium = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Medium.ttf");
            textview.setTypeface(myTypeface_robotomedium);
        }
    }

    public static void setRobotoBoldFont(Context mContext, TextView textview) {
        if (myTypeface_robotobold != null) {
            textview.setTypeface(myTypeface_robotobold);
        } else {
            myTypeface_robotobold = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Bold.ttf");
            textview.setTypeface(myTypeface_robotobold);
        }
    }

    public static void setRobotoRegularFont(Context mContext, TextView textview) {
        if (myTypeface_robotoregular != null) {
            textview.setTypeface(myTypeface_robotoregular);
        } else {
            myTypeface_robotoregular = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Regular.ttf");
            textview.setTypeface(myTypeface_robotoregular);
        }
    }

    public static void setRobotoLightFont(Context mContext, TextView textview) {
        if (myTypeface_robotolight != null) {
            textview.setTypeface(myTypeface_robotolight);
        } else {
            myTypeface_robotolight = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Light.ttf");
            textview.setTypeface(myTypeface_robotolight);
        }
    }

    /**
     * Uses the same cache field as setRobotoBoldFont, so whichever runs first loads the asset and
     * the other reuses it.
     */
    public static Typeface getRobotoBoldFont(Context mContext) {
        if (myTypeface_robotobold == null) {
            myTypeface_robotobold = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/Roboto-Bold.ttf");
        }
        return myTypeface_robotobold;
    }

    /**
     * Colours the action bar and, on API 21 and later, the status bar from the stored theme, then
     * shows the up arrow and sets the title.
     */
    public static void setToolBar_statusBar_backcolor(Context mcontext, ActionBar actionBar, Window window, String toolbarTitle) {
        String hexColor = AppPreferenceManager.getInstance(mcontext).getString("theme_backgroundColor", "");
        String textColor_home = AppPreferenceManager.getInstance(mcontext).getString("theme_textColor", "");
        // An unset background colour falls back to #0163C6; a stored value that Color.parseColor
        // cannot parse throws IllegalArgumentException to the caller.
        if (hexColor.length() == 0) hexColor = "#0163C6";
        if (textColor_home.length() == 0) textColor_home = "0";
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(hexColor)));
            // Choosing the back button icon from the theme text color
            if (textColor_home.trim().equalsIgnoreCase("0")) {
                actionBar.setHomeAsUpIndicator(R.mipmap.back_button);
            } else {
                actionBar.setHomeAsUpIndicator(R.mipmap.back_button_black);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(toolbarTitle);
        }
        // Changing status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
    }

    /**
     * Same colouring as setToolBar_statusBar_backcolor, but it does not change the up indicator or
     * enable it.
     */
    public static void setToolBar_statusBar_backcolor_MyTest(Context mcontext, ActionBar actionBar, Window window, String toolbarTitle) {
        String hexColor = AppPreferenceManager.getInstance(mcontext).getString("theme_backgroundColor", "");
        if (hexColor.length() == 0) hexColor = "#0163C6";
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(hexColor)));
            actionBar.setTitle(toolbarTitle);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
    }

    /**
     * Colours only the status bar, for screens without an action bar; below API 21 it does
     * nothing.
     */
    public static void setstatusBar_backcolor(Context mcontext, Window window) {
        String hexColor = AppPreferenceManager.getInstance(mcontext).getString("theme_backgroundColor", "");
        if (hexColor.length() == 0) hexColor = "#0163C6";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
    }

    /**
     * Gets the name of the file specified in the {@code urlString} argument.
     *
     * @param urlString the url string containing a file name
     * @return the name of the file specified by the string or an empty string if the url string
     * is null, malformed or does NOT contain a file name
     */
    public static String getFileNameFromURL(String urlString) {
        if (urlString == null) {
            return "";
        }

        try {
            URL url = new URL(urlString);

            // a url that ends with its host has no file name
            if (url.getHost().length() > 0 && urlString.endsWith(url.getHost())) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }

        // When there is no slash, lastIndexOf gives -1, so the start is 0.
        int startIndex = urlString.lastIndexOf('/') + 1;
        int length = urlString.length();

        // find end index for ?
        int lastQMPos = urlString.lastIndexOf('?');
        if (lastQMPos == -1) {
            lastQMPos = length;
        }

        // find end index for #
        int lastHashPos = urlString.lastIndexOf('#');
        if (lastHashPos == -1) {
            lastHashPos = length;
        }

        // calculate the end index
        int endIndex = Math.min(lastQMPos, lastHashPos);
        return urlString.substring(startIndex, endIndex);
    }

    /**
     * Shows an image in a cancellable, transparent, title-less dialog; any exception is printed
     * and no dialog appears.
     */
    public static void getImageSource(String imageSourceStr, Context context) {
        try {
            Dialog photoDialog = new Dialog(context);
            photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            photoDialog.setContentView(R.layout.dialog_photo_view);
            photoDialog.setCancelable(true);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ImageView imageView = photoDialog.findViewById(R.id.photoImageView);
            // Any string containing "http" is loaded from the network with Glide; anything else is
            // treated as base64 data.
            if (imageSourceStr.contains("http")) {
                Glide.with(context).load(imageSourceStr).into(imageView);
            } else {
                // Keeps only the text after the first comma, which removes a data-URI header; with
                // no comma, indexOf gives -1, so the whole string is decoded.
                String base64Str = imageSourceStr.substring(imageSourceStr.indexOf(",") + 1);
                byte[] decodedString = Base64.decode(base64Str, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
            }
            // Attaching PhotoViewAttacher gives the ImageView pinch-zoom and pan.
            new PhotoViewAttacher(imageView);
            photoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear search that returns the first position whose element equals val, or -1 when none
     * does; an empty list gives -1.
     */
    public static int findIndex(List<String> arr, String val) {
        int length = arr.size();
        int i = 0;
        while (i < length) {
            // Equality is checked with the element's equals, so a null val never matches.
            if (arr.get(i).equals(val))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Builds a new calculator dialog on each call, stores it in the static field and shows a page
     * served from the stored base URL in a WebView; any exception is printed.
     */
    public static void openCalculator(Context context) {
        try {
            calculator_dialog = new Dialog(context);
            calculator_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            calculator_dialog.setContentView(R.layout.dialog_calculator);
            calculator_dialog.setCancelable(true);
            calculator_dialog.setCanceledOnTouchOutside(true);
            calculator_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Keeps the soft keyboard hidden while the dialog opens.
            calculator_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            calculator_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            WebView calcwebView = calculator_dialog.findViewById(R.id.calcwebView);
            RelativeLayout calcpagerl = calculator_dialog.findViewById(R.id.calcpagerl);
            calcwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            calcwebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            // LOAD_NO_CACHE makes each open fetch the page again, and JavaScript is enabled on the
            // next line so the page can run.
            calcwebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            calcwebView.getSettings().setJavaScriptEnabled(true);
            calcwebView.getSettings().setBuiltInZoomControls(true);
            // With no stored BaseURL this becomes a relative path only,
            // "/api/config/calculator/calculator.html".
            calcwebView.loadUrl(AppPreferenceManager.getInstance(context).getString("BaseURL", "") + "/api/config/calculator/calculator.html");
            calcwebView.setBackgroundColor(Color.TRANSPARENT);
            calcwebView.setPadding(0, 0, 0, 0);
            if (calculator_dialog != null) {
                if (!calculator_dialog.isShowing()) {
                    calculator_dialog.show();
                }
            }
            // Tapping the calcpagerl layout closes the dialog through dismissCalculatorDialog,
            // which also clears the shared field.
            calcpagerl.setOnClickListener(view -> {
                dismissCalculatorDialog();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissCalculatorDialog() {
        // Acts only if the dialog exists and is showing; otherwise the field is left as it is.
        if (calculator_dialog != null && calculator_dialog.isShowing()) {
            calculator_dialog.dismiss();
            calculator_dialog.cancel();
            calculator_dialog = null;
        }
    }

    /**
     * Reads a file in one read call and returns its bytes as base64 without line breaks, or "" if
     * an IOException occurs.
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file length; for a 2,000-byte file it is
            // 2,100 bytes, and only the bytes actually read are encoded.
            byte[] buffer = new byte[(int) file.length() + 100];
            int length = new FileInputStream(file).read(buffer);
            // If read() returns -1 for an empty file, a length of zero is encoded.
            base64 = Base64.encodeToString(buffer, 0, Math.max(length, 0),
                    Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Shows a toast using custom_toast_layout with the given message; Duration is passed straight
     * to Toast.setDuration.
     */
    public static void show_Toast(Context context, String errormessage, int Duration) {
        try {
            // The cast requires an AppCompatActivity; any other Context throws ClassCastException,
            // which the catch prints, and no toast appears.
            View layout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.custom_toast_layout,
                    (ViewGroup) ((AppCompatActivity) context).findViewById(R.id.llCustom));
            TextView txt_errormsg = (TextView) layout.findViewById(R.id.txt_errormsg);
            txt_errormsg.setText(errormessage);
            Toast toast = new Toast(context);
            toast.setDuration(Duration);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
