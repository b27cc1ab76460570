/*
 * Builds a read-only answer-key pager in which each page shows one bookmarked question with its
 * correct answer marked and its solution below. instantiateItem reads the QUESTION_TYPE code of
 * the list entry at the requested position and hands off to one of eight builders. Each builder
 * inflates a type-specific layout, paints an optional watermark bitmap read from
 * AppPreferenceManager, fills the question, essay, option and solution HTML through
 * setHtmlinWebView, marks correct choices with a green border, then adds the page to the ViewPager
 * and returns it. destroyItem removes that same view, isViewFromObject matches pages by identity,
 * and getItemPosition returns POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
 * The context and the question list are the only shared state, and no method in this class changes
 * either of them.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.BookMarkSingleQuestionObject;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;

import java.util.ArrayList;

/**
 * Pages are built entirely in code from the question objects and no per-page state is kept in
 * fields, so each page depends only on its position and the list entry at that position.
 */
public class BookMarkQuestionPagerAdaptor extends PagerAdapter {
    /**
     * The context is used for inflating layouts, reading preferences, loading drawables and
     * colours, applying fonts, and as the target of image-tap handling. It is held for the whole
     * life of the adapter.
     */
    Context context;

    /**
     * Page i shows element i of this list, and every page counter is built from its size, so the
     * list's length decides both how many pages exist and what the "n/total" text reads.
     */
    ArrayList<BookMarkSingleQuestionObject> questionObjectArrayList;


    /**
     * The references are stored as given and the list is not copied, so later changes the caller
     * makes through the same list are seen by getCount and by any page built afterwards.
     */
    public BookMarkQuestionPagerAdaptor(Context context, ArrayList<BookMarkSingleQuestionObject> questionObjectArrayList) {
        this.context = context;
        this.questionObjectArrayList = questionObjectArrayList;
    }

    @Override
    public int getCount() {
        // The page count is the list size; with an empty list the pager has no pages and no
        // builder ever runs.
        return questionObjectArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // its key object. The cast needs that object to be a ScrollView, so the root of every
        // inflated page layout must be a ScrollView.
        return view == (ScrollView) object;
    }

    /**
     * Routing compares the type code ignoring case but without trimming, so a code with
     * surrounding spaces such as " 7" matches none of the branches. Each builder adds its view to
     * the container itself, so this method only chooses the builder and passes on the result.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        BookMarkSingleQuestionObject questionObject = questionObjectArrayList.get(position);
        // Pick the page layout by question type
        if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("7")) {
            // Code "7" is the single-answer type, where exactly one option letter is marked
            // correct.
            return multipleChoice_7_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("5")) {
            // Code "5" is the multi-answer type, where every option letter found in the answer is
            // marked.
            return multipleResponse_5_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("8")) {
            // Code "8" shows two rows whose correctness depends on the literal values "true" and
            // "false".
            return TrueFalse_8_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("2")) {
            // Code "2" puts the answer text itself into an input field instead of marking options.
            return FillInTheBlanks_2_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("4")) {
            // Codes "4" and "3" both build a row-by-column grid from the same layout resource,
            // through two separate builder methods.
            return MatchFollowing_4_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("3")) {
            // Code "3" uses the matrix builder, which inflates the same qt4 layout as the code "4"
            // page.
            return MatchMatrix_3_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("9")) {
            // Code "9" shows the ten digit cells 0 to 9 and fills the one equal to the answer.
            return SingleDigit_9_View(container, position);

        } else if (questionObject.getQUESTION_TYPE().equalsIgnoreCase("10")) {
            // Code "10" shows only the question, essay and solution, with the answer area hidden.
            return SubjectiveType_10_View(container, position);
        }
        return null;
    }

    //Multiple Choice Question View
    public View multipleChoice_7_View(ViewGroup container, int position) {
        // Builds the single-answer page: up to eight option rows, for letters a to h, each shown
        // only when its OPT text is non-empty. The row whose letter equals CORRECT_ANSWER gets a
        // green border and a "Correct Answer" label. The steps run in this order: inflate,
        // watermark, header and marks, WebView setup, content, options, solution, then attach to
        // the pager.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so inflate returns the page root itself, which is what addView
        // and the return value need. With true, inflate would return the container instead and the
        // page would already be attached.
        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt7, container, false);

        // Watermark settings are read from preferences each time a page is built, so a change to
        // them shows up on pages built later. A publish value of "1", after trimming and ignoring
        // case, turns the watermark on; any other value leaves the layout's own background
        // unchanged.
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            // The watermark goes on the qt7 main container, so it sits behind everything drawn
            // inside that container.
            LinearLayout linearLayout = itemView.findViewById(R.id.qt7_main_ll);

            // The image is stored as Base64 text under its own preference key, separate from the
            // settings object that says whether to draw it and how.
            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            // Base64.DEFAULT reads the standard alphabet and skips line breaks; the bytes that
            // come out are then treated by BitmapFactory as an encoded image file.
            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);

            // decodeByteArray reads the whole byte array from offset 0, so the stored text must
            // hold one complete image.
            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // The bitmap is wrapped in a drawable so a tile mode can be set on it. This
            // constructor is given no Resources, so the bitmap is not scaled for the screen
            // density.
            BitmapDrawable background = new BitmapDrawable(icon);

            // A repeat value of "0", after trimming and ignoring case, turns on tiling along both
            // axes. For any other value the drawable keeps its default mode, in which the single
            // bitmap is stretched to the bounds of the layout.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            // Setting the background replaces whatever the layout declared for this container, but
            // only when publish is "1".
            linearLayout.setBackground(background);

        }

        // The marks strip and its divider line are hidden on this page type; only the subjective
        // builder shows them.
        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.GONE);
        ll_qmarks.setVisibility(View.GONE);


        // The counter is 1-based: position 0 in a list of 12 shows "1/12", and position 11 shows
        // "12/12".
        TextView countTxt = itemView.findViewById(R.id.qnnotxt);

        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        // These two label views only get a font here; their text comes from the layout.
        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        // Both mark values are filled with the fixed text "NA"; no mark figure is read from the
        // question object on any page type.
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        // The essay card holds a shared passage. It is shown or collapsed later by the ESSAY_ID
        // check, after every WebView has been configured.
        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        // JavaScript is enabled on every WebView in this class because setHtmlinWebView may put
        // MathJax script tags into the loaded content.
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        // A tap on an image inside the rendered HTML passes that image's Base64 data and the
        // context to Utils.getImageSource; each WebView on every page gets the same listener.
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        // The main question WebView is only configured here; its HTML is loaded further down, once
        // all views are set up.
        ClickableWebView webView = (ClickableWebView) itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // Each option row is tagged with a string made of the 1-based page number, the fixed
        // digits "9108" and the option index, and is then hidden. For example, the third option on
        // the fifth page gets "591083". A row becomes visible again only if the matching OPT text
        // is present.
        RelativeLayout ll_option1 = (RelativeLayout) itemView.findViewById(R.id.ll_option1);
        ll_option1.setTag(String.valueOf(position + 1) + "9108" + "1");
        ll_option1.setVisibility(View.GONE);

        // Row 2 follows the same pattern; on the first page its tag is "191082".
        RelativeLayout ll_option2 = (RelativeLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setTag(String.valueOf(position + 1) + "9108" + "2");
        ll_option2.setVisibility(View.GONE);

        RelativeLayout ll_option3 = (RelativeLayout) itemView.findViewById(R.id.ll_option3);
        ll_option3.setTag(String.valueOf(position + 1) + "9108" + "3");
        ll_option3.setVisibility(View.GONE);

        RelativeLayout ll_option4 = (RelativeLayout) itemView.findViewById(R.id.ll_option4);
        ll_option4.setTag(String.valueOf(position + 1) + "9108" + "4");
        ll_option4.setVisibility(View.GONE);

        RelativeLayout ll_option5 = (RelativeLayout) itemView.findViewById(R.id.ll_option5);
        ll_option5.setTag(String.valueOf(position + 1) + "9108" + "5");
        ll_option5.setVisibility(View.GONE);

        // Rows 6 to 8 are tagged and hidden the same way, so on a four-option question they stay
        // GONE.
        RelativeLayout ll_option6 = (RelativeLayout) itemView.findViewById(R.id.ll_option6);
        ll_option6.setTag(String.valueOf(position + 1) + "9108" + "6");
        ll_option6.setVisibility(View.GONE);

        RelativeLayout ll_option7 = (RelativeLayout) itemView.findViewById(R.id.ll_option7);
        ll_option7.setTag(String.valueOf(position + 1) + "9108" + "7");
        ll_option7.setVisibility(View.GONE);

        // Row 8's tag ends in "8"; on the twelfth page it reads "1291088".
        RelativeLayout ll_option8 = (RelativeLayout) itemView.findViewById(R.id.ll_option8);
        ll_option8.setTag(String.valueOf(position + 1) + "9108" + "8");
        ll_option8.setVisibility(View.GONE);


        // There is one status label per option row. multipleChoiceSelectedOptions later gives it
        // text and colour or removes it from the layout.
        TextView ans_status_1 = (TextView) itemView.findViewById(R.id.answerstatus_option1);
        TextView ans_status_2 = (TextView) itemView.findViewById(R.id.answerstatus_option2);
        TextView ans_status_3 = (TextView) itemView.findViewById(R.id.answerstatus_option3);
        TextView ans_status_4 = (TextView) itemView.findViewById(R.id.answerstatus_option4);
        TextView ans_status_5 = (TextView) itemView.findViewById(R.id.answerstatus_option5);
        TextView ans_status_6 = (TextView) itemView.findViewById(R.id.answerstatus_option6);
        TextView ans_status_7 = (TextView) itemView.findViewById(R.id.answerstatus_option7);
        TextView ans_status_8 = (TextView) itemView.findViewById(R.id.answerstatus_option8);


        // Option WebViews 1 to 8 map to letters a to h in the calls below, and each gets the same
        // JavaScript and image-tap setup as the question view.
        ClickableWebView option_lbl_one = (ClickableWebView) itemView.findViewById(R.id.option1_webview);
        option_lbl_one.getSettings().setJavaScriptEnabled(true);
        option_lbl_one.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_two = (ClickableWebView) itemView.findViewById(R.id.option2_webview);
        option_lbl_two.getSettings().setJavaScriptEnabled(true);
        option_lbl_two.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_three = (ClickableWebView) itemView.findViewById(R.id.option3_webview);
        option_lbl_three.getSettings().setJavaScriptEnabled(true);
        option_lbl_three.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_four = (ClickableWebView) itemView.findViewById(R.id.option4_webview);
        option_lbl_four.getSettings().setJavaScriptEnabled(true);
        option_lbl_four.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_five = (ClickableWebView) itemView.findViewById(R.id.option5_webview);
        option_lbl_five.getSettings().setJavaScriptEnabled(true);
        option_lbl_five.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_six = (ClickableWebView) itemView.findViewById(R.id.option6_webview);
        option_lbl_six.getSettings().setJavaScriptEnabled(true);
        option_lbl_six.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_seven = (ClickableWebView) itemView.findViewById(R.id.option7_webview);
        option_lbl_seven.getSettings().setJavaScriptEnabled(true);
        option_lbl_seven.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The eighth option WebView completes the set; it is filled only when OPT8 is non-empty.
        ClickableWebView option_lbl_eight = (ClickableWebView) itemView.findViewById(R.id.option8_webview);
        option_lbl_eight.getSettings().setJavaScriptEnabled(true);
        option_lbl_eight.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // An ESSAY_ID of "0" means the card is collapsed. Any other id, including an empty one,
        // shows the card and loads EASSY_DETAILS into it.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        // The question HTML is loaded after the essay check, and both WebViews already have
        // JavaScript and their tap listeners in place before any content arrives.
        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Option n is shown only when OPTn is non-empty, and the letter passed ("a" for option 1
        // up to "h" for option 8) is what gets compared with CORRECT_ANSWER. The test does not
        // trim, so an option made only of spaces still counts as present and is shown.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option_lbl_one, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("a", ll_option1, position, ans_status_1);
        }
        // Option 2 is checked independently of option 1, so a question may show row 2 while row 1
        // stays hidden if OPT1 is empty.
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option_lbl_two, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("b", ll_option2, position, ans_status_2);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(option_lbl_three, questionObjectArrayList.get(position).getOPT3());
            ll_option3.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("c", ll_option3, position, ans_status_3);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(option_lbl_four, questionObjectArrayList.get(position).getOPT4());
            ll_option4.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("d", ll_option4, position, ans_status_4);
        }
        // Option 5 maps to letter "e"; the letters and the row numbers stay in step through h.
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(option_lbl_five, questionObjectArrayList.get(position).getOPT5());
            ll_option5.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("e", ll_option5, position, ans_status_5);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(option_lbl_six, questionObjectArrayList.get(position).getOPT6());
            ll_option6.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("f", ll_option6, position, ans_status_6);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(option_lbl_seven, questionObjectArrayList.get(position).getOPT7());
            ll_option7.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("g", ll_option7, position, ans_status_7);
        }
        // Option 8 maps to "h". If all eight OPT values are empty, the page shows only the
        // question, the essay if any, and the solution.
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(option_lbl_eight, questionObjectArrayList.get(position).getOPT8());
            ll_option8.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("h", ll_option8, position, ans_status_8);
        }


        // tv_solution only gets a font here; the solution content itself goes into the WebView
        // below.
        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution is trimmed so that text made only of spaces or line breaks counts as empty;
        // for example "  \n" trims to "".
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        // After the trim, the condition is true exactly when the text is empty, and then the
        // placeholder "-NA-" is shown instead.
        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        // The solution WebView is made transparent so that a watermark painted on the container
        // behind it stays visible; setHtmlinWebView sets the same colour again.
        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The placeholder and real HTML both go through setHtmlinWebView. "-NA-" contains no
        // equation marker, so it is loaded as plain HTML without MathJax.
        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);

        // The page view also serves as the key object, and destroyItem and isViewFromObject depend
        // on getting this same instance back.
        return itemView;
    }

    //Multiple Choice Selected Values
    public void multipleChoiceSelectedOptions(String key, RelativeLayout relativeLayout, int position, TextView ans_status_txt) {

        // The option letter is compared with the whole CORRECT_ANSWER, ignoring case, so at most
        // one letter can match: "C" marks option "c" only, and a value such as "a,c" matches no
        // row on this page type.
        if (key.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {

            // View.setBackground only exists from API level 16, so older levels use
            // setBackgroundDrawable; both branches apply the same green border drawable.
            if (Build.VERSION.SDK_INT < 16) {
                relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }
            // Only the matching row's status label gets text and the sign-in button colour; the
            // labels on other rows are removed below.
            ans_status_txt.setText("Correct Answer");
            ans_status_txt.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        } else {

            // Rows that do not match get the plain question border whatever the layout declared,
            // so every visible row ends up with one of the two borders.
            if (Build.VERSION.SDK_INT < 16) {
                relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));

            }
            // GONE removes the label from the layout rather than leaving a blank gap, so rows that
            // do not match are no taller than their option content.
            ans_status_txt.setVisibility(View.GONE);
        }
    }

    //Subjective Question View
    public View SubjectiveType_10_View(ViewGroup container, int position) {
        // Builds the subjective page: the question and essay are shown, the answer box and the
        // attachment area are hidden, and, unlike on every other type, the marks strip is visible.
        // All of the building happens inside a try block.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout used is qt10, while the watermark container is looked up below by the
        // qt2_main_ll id within it.
        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt10, container, false);

        // An exception thrown anywhere while building is caught at the end and its stack trace is
        // printed. The method still returns the inflated view, which is attached to the pager only
        // if the addView call was reached.
        try {

            InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
            // The watermark steps match the other builders: publish "1" turns it on and repeat "0"
            // turns on tiling.
            if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

                LinearLayout linearLayout = itemView.findViewById(R.id.qt2_main_ll);

                String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

                byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);

                Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable background = new BitmapDrawable(icon);

                if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                    background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }

                linearLayout.setBackground(background);

            }

            final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
            LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
            // The marks strip and its divider are made visible here, the only builder that does
            // so, though the values inside still read "NA".
            questionmarksline.setVisibility(View.VISIBLE);
            ll_qmarks.setVisibility(View.VISIBLE);


            TextView countTxt = itemView.findViewById(R.id.qnnotxt);
            // The counter follows the same 1-based rule as on every other page type.
            countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

            TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
            positive_marks.setText("NA");
            Utils.setRobotoBoldFont(context, positive_marks);


            TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
            negative_marks.setText("NA");
            Utils.setRobotoBoldFont(context, negative_marks);


            TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
            TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


            Utils.setRobotoRegularFont(context, tx_positive_mark);
            Utils.setRobotoRegularFont(context, tx_negative_mark);

            final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
            // The essay WebView is set up the same way on every page type, so image taps behave
            // the same throughout.
            ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
            essay_wbview.getSettings().setJavaScriptEnabled(true);
            essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
                @Override
                public void onImageClickListener(String imageBase64Data) {
                    Utils.getImageSource(imageBase64Data, context);
                }
            });


            ClickableWebView webView = itemView.findViewById(R.id.questionwebview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
                @Override
                public void onImageClickListener(String imageBase64Data) {
                    Utils.getImageSource(imageBase64Data, context);
                }
            });

            // An ESSAY_ID of "0" collapses the essay card here too; any other id loads
            // EASSY_DETAILS.
            if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
                essay_card.setVisibility(View.GONE);
            } else {
                essay_card.setVisibility(View.VISIBLE);
                setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
            }

            // Only the question HTML is loaded on this page type; no OPT fields are read.
            setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

            // The answer card and the image area are looked up by id so they can be hidden just
            // below.
            RelativeLayout ll_answer_submit = (RelativeLayout) itemView.findViewById(R.id.card_fillintheblank);
            RelativeLayout ll_image = (RelativeLayout) itemView.findViewById(R.id.layout_img);

            EditText et_fillintheblanks = (EditText) itemView.findViewById(R.id.fillintheblanks_edittext);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.img_attach);

            // Both areas are set to GONE, so the page shows no answer field and no attachment,
            // only the question, the essay and the solution.
            ll_answer_submit.setVisibility(View.GONE);
            ll_image.setVisibility(View.GONE);


            TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

            Utils.setRobotoMediumFont(context, solutionTextView);

            // The solution text follows the same trim-then-placeholder rule as on the other page
            // types.
            String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

            if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
                solutionTxt = "-NA-";
            }

            ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
            solution_webview.getSettings().setJavaScriptEnabled(true);
            solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
            solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
                @Override
                public void onImageClickListener(String imageBase64Data) {
                    Utils.getImageSource(imageBase64Data, context);
                }
            });


            // The solution is loaded last, just before the page is attached.
            setHtmlinWebView(solution_webview, solutionTxt);

            // Add view
            ((ViewPager) container).addView(itemView);

        } catch (Exception e) {
            // printStackTrace writes to standard error only; the page shows whatever views were
            // set up before the failure.
            e.printStackTrace();
        }
        // The view is returned whether or not the try block finished.
        return itemView;
    }

    //Single Digit Question View
    public View SingleDigit_9_View(ViewGroup container, int position) {
        // Builds the single-digit page: ten fixed cells for the digits 0 to 9, all always visible,
        // with the one equal to CORRECT_ANSWER filled in. No option text is read for this type.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt9, container, false);

        // The watermark is read for this page the same way as for the others; the target here is
        // the qt9 main container.
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            LinearLayout linearLayout = itemView.findViewById(R.id.qt9_main_ll);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);

            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);

        }

        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        // The marks strip is hidden on this type as on every type other than subjective.
        questionmarksline.setVisibility(View.GONE);
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        // For example, page position 4 of 20 shows "5/20".
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        // The digit cells are found by id, and cell n is later passed the string "n" as its option
        // tag.
        TextView tv_0 = (TextView) itemView.findViewById(R.id.txt_singledigit_0);
        TextView tv_1 = (TextView) itemView.findViewById(R.id.txt_singledigit_1);
        TextView tv_2 = (TextView) itemView.findViewById(R.id.txt_singledigit_2);
        TextView tv_3 = (TextView) itemView.findViewById(R.id.txt_singledigit_3);
        TextView tv_4 = (TextView) itemView.findViewById(R.id.txt_singledigit_4);
        TextView tv_5 = (TextView) itemView.findViewById(R.id.txt_singledigit_5);
        TextView tv_6 = (TextView) itemView.findViewById(R.id.txt_singledigit_6);
        TextView tv_7 = (TextView) itemView.findViewById(R.id.txt_singledigit_7);
        TextView tv_8 = (TextView) itemView.findViewById(R.id.txt_singledigit_8);
        TextView tv_9 = (TextView) itemView.findViewById(R.id.txt_singledigit_9);


        // Each cell is tagged with the page number, "9108" and its digit; on the first page digit
        // 0 becomes "191080". The helper then colours the cell.
        tv_0.setTag(String.valueOf(position + 1) + "9108" + "0");
        SingleDigitSelectedOptions("0", tv_0, position);

        tv_1.setTag(String.valueOf(position + 1) + "9108" + "1");
        SingleDigitSelectedOptions("1", tv_1, position);

        tv_2.setTag(String.valueOf(position + 1) + "9108" + "2");
        SingleDigitSelectedOptions("2", tv_2, position);

        tv_3.setTag(String.valueOf(position + 1) + "9108" + "3");
        SingleDigitSelectedOptions("3", tv_3, position);

        // Cell 4 gets the same treatment; on the third page its tag is "391084".
        tv_4.setTag(String.valueOf(position + 1) + "9108" + "4");
        SingleDigitSelectedOptions("4", tv_4, position);

        tv_5.setTag(String.valueOf(position + 1) + "9108" + "5");
        SingleDigitSelectedOptions("5", tv_5, position);

        tv_6.setTag(String.valueOf(position + 1) + "9108" + "6");
        SingleDigitSelectedOptions("6", tv_6, position);

        tv_7.setTag(String.valueOf(position + 1) + "9108" + "7");
        SingleDigitSelectedOptions("7", tv_7, position);

        tv_8.setTag(String.valueOf(position + 1) + "9108" + "8");
        SingleDigitSelectedOptions("8", tv_8, position);

        tv_9.setTag(String.valueOf(position + 1) + "9108" + "9");
        // Cell 9 is the last one. After these ten calls, every cell has been given one of the two
        // backgrounds and one of the two text colours.
        SingleDigitSelectedOptions("9", tv_9, position);

        // The essay card check comes after the digits here, but it only changes the essay card's
        // visibility, so the order does not change the result.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // The question HTML loads into a WebView whose JavaScript and tap listener were set above.
        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The solution is loaded, and then the page is attached and returned.
        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    //Single Digit Selected Values
    public void SingleDigitSelectedOptions(String optionTag, TextView textView, int position) {
        // The digit string is compared with the whole answer, ignoring case: an answer of "7"
        // fills cell 7 only. A value with spaces such as " 7", or one with more than one digit
        // such as "12", matches no cell.
        if (optionTag.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {

            // API levels below 16 take the older setBackgroundDrawable call for the filled circle.
            if (Build.VERSION.SDK_INT < 16) {
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_correctans_bg));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_correctans_bg));
            }
            // White text is set on the filled circle so the digit stays readable against it.
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {

            if (Build.VERSION.SDK_INT < 16) {
                // Cells that do not match get the unselected circle.
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            }
            // Every cell is given a text colour on one branch or the other, so no colour from the
            // layout is left on a digit cell.
            textView.setTextColor(Color.parseColor("#0163C6"));
        }
    }

    //multiple response Question View
    public View multipleResponse_5_View(ViewGroup container, int position) {
        // Builds the multi-answer page. It is like the single-answer page, but each row also has a
        // checkbox image, and a row counts as correct when CORRECT_ANSWER contains its letter, so
        // several rows can be green at once.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt5, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            // The watermark target here is the qt5 main container.
            LinearLayout linearLayout = itemView.findViewById(R.id.qt5_main_ll);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);

            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);

        }

        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.GONE);
        // The marks strip is hidden for this type.
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // Option rows are tagged with the page number, "9108" and the index, then hidden, exactly
        // as on the single-answer page.
        RelativeLayout ll_option1 = (RelativeLayout) itemView.findViewById(R.id.ll_option1);
        ll_option1.setTag(String.valueOf(position + 1) + "9108" + "1");
        ll_option1.setVisibility(View.GONE);

        // Each checkbox image gets the Integer tag 100, unlike the String tags on the rows; the
        // image itself is set later by multipleResponseSelectedOptions.
        ImageView checkBox1 = itemView.findViewById(R.id.option1_checkbox);
        checkBox1.setTag(100);

        RelativeLayout ll_option2 = (RelativeLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setTag(String.valueOf(position + 1) + "9108" + "2");
        ll_option2.setVisibility(View.GONE);

        ImageView checkBox2 = itemView.findViewById(R.id.option2_checkbox);
        checkBox2.setTag(100);


        RelativeLayout ll_option3 = (RelativeLayout) itemView.findViewById(R.id.ll_option3);
        ll_option3.setTag(String.valueOf(position + 1) + "9108" + "3");
        ll_option3.setVisibility(View.GONE);

        ImageView checkBox3 = itemView.findViewById(R.id.option3_checkbox);
        checkBox3.setTag(100);


        RelativeLayout ll_option4 = (RelativeLayout) itemView.findViewById(R.id.ll_option4);
        ll_option4.setTag(String.valueOf(position + 1) + "9108" + "4");
        ll_option4.setVisibility(View.GONE);

        ImageView checkBox4 = itemView.findViewById(R.id.option4_checkbox);
        checkBox4.setTag(100);


        RelativeLayout ll_option5 = (RelativeLayout) itemView.findViewById(R.id.ll_option5);
        ll_option5.setTag(String.valueOf(position + 1) + "9108" + "5");
        ll_option5.setVisibility(View.GONE);

        ImageView checkBox5 = itemView.findViewById(R.id.option5_checkbox);
        checkBox5.setTag(100);


        RelativeLayout ll_option6 = (RelativeLayout) itemView.findViewById(R.id.ll_option6);
        ll_option6.setTag(String.valueOf(position + 1) + "9108" + "6");
        ll_option6.setVisibility(View.GONE);

        ImageView checkBox6 = itemView.findViewById(R.id.option6_checkbox);
        checkBox6.setTag(100);


        RelativeLayout ll_option7 = (RelativeLayout) itemView.findViewById(R.id.ll_option7);
        ll_option7.setTag(String.valueOf(position + 1) + "9108" + "7");
        ll_option7.setVisibility(View.GONE);

        ImageView checkBox7 = itemView.findViewById(R.id.option7_checkbox);
        checkBox7.setTag(100);


        RelativeLayout ll_option8 = (RelativeLayout) itemView.findViewById(R.id.ll_option8);
        ll_option8.setTag(String.valueOf(position + 1) + "9108" + "8");
        ll_option8.setVisibility(View.GONE);

        ImageView checkBox8 = itemView.findViewById(R.id.option8_checkbox);
        // The eighth checkbox gets the same Integer tag; all eight are tagged even when their rows
        // stay hidden.
        checkBox8.setTag(100);


        // Status labels line up one-to-one with rows 1 to 8 and are passed with the matching
        // checkbox.
        TextView ans_status_1 = (TextView) itemView.findViewById(R.id.answerstatus_option1);
        TextView ans_status_2 = (TextView) itemView.findViewById(R.id.answerstatus_option2);
        TextView ans_status_3 = (TextView) itemView.findViewById(R.id.answerstatus_option3);
        TextView ans_status_4 = (TextView) itemView.findViewById(R.id.answerstatus_option4);
        TextView ans_status_5 = (TextView) itemView.findViewById(R.id.answerstatus_option5);
        TextView ans_status_6 = (TextView) itemView.findViewById(R.id.answerstatus_option6);
        TextView ans_status_7 = (TextView) itemView.findViewById(R.id.answerstatus_option7);
        TextView ans_status_8 = (TextView) itemView.findViewById(R.id.answerstatus_option8);


        // The option WebViews are set up for JavaScript and image taps before any content is
        // loaded.
        ClickableWebView option_lbl_one = (ClickableWebView) itemView.findViewById(R.id.option1_webview);
        option_lbl_one.getSettings().setJavaScriptEnabled(true);
        option_lbl_one.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_two = (ClickableWebView) itemView.findViewById(R.id.option2_webview);
        option_lbl_two.getSettings().setJavaScriptEnabled(true);
        option_lbl_two.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_three = (ClickableWebView) itemView.findViewById(R.id.option3_webview);
        option_lbl_three.getSettings().setJavaScriptEnabled(true);
        option_lbl_three.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_four = (ClickableWebView) itemView.findViewById(R.id.option4_webview);
        option_lbl_four.getSettings().setJavaScriptEnabled(true);
        option_lbl_four.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_five = (ClickableWebView) itemView.findViewById(R.id.option5_webview);
        option_lbl_five.getSettings().setJavaScriptEnabled(true);
        option_lbl_five.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_six = (ClickableWebView) itemView.findViewById(R.id.option6_webview);
        option_lbl_six.getSettings().setJavaScriptEnabled(true);
        option_lbl_six.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_seven = (ClickableWebView) itemView.findViewById(R.id.option7_webview);
        option_lbl_seven.getSettings().setJavaScriptEnabled(true);
        option_lbl_seven.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_eight = (ClickableWebView) itemView.findViewById(R.id.option8_webview);
        option_lbl_eight.getSettings().setJavaScriptEnabled(true);
        option_lbl_eight.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The essay card rule is the same here: "0" hides the card, and any other id shows
        // EASSY_DETAILS.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // A non-empty OPT1 shows row 1 and sends letter "a", the row, its checkbox and its label
        // to the helper.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option_lbl_one, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("a", ll_option1, position, checkBox1, ans_status_1);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option_lbl_two, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("b", ll_option2, position, checkBox2, ans_status_2);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(option_lbl_three, questionObjectArrayList.get(position).getOPT3());
            ll_option3.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("c", ll_option3, position, checkBox3, ans_status_3);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(option_lbl_four, questionObjectArrayList.get(position).getOPT4());
            ll_option4.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("d", ll_option4, position, checkBox4, ans_status_4);
        }
        // Option 5, letter "e", follows the same path as the options before it.
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(option_lbl_five, questionObjectArrayList.get(position).getOPT5());
            ll_option5.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("e", ll_option5, position, checkBox5, ans_status_5);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(option_lbl_six, questionObjectArrayList.get(position).getOPT6());
            ll_option6.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("f", ll_option6, position, checkBox6, ans_status_6);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(option_lbl_seven, questionObjectArrayList.get(position).getOPT7());
            ll_option7.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("g", ll_option7, position, checkBox7, ans_status_7);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(option_lbl_eight, questionObjectArrayList.get(position).getOPT8());
            ll_option8.setVisibility(View.VISIBLE);
            // Option 8, letter "h", is the last row that can be shown.
            multipleResponseSelectedOptions("h", ll_option8, position, checkBox8, ans_status_8);
        }

        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution text is trimmed and replaced by "-NA-" when empty, as on the other types.
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The solution WebView is filled before the page is attached.
        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    //Multiple Response Selected Values
    public void multipleResponseSelectedOptions(String key, RelativeLayout relativeLayout, int position, ImageView imageView, TextView ans_status_txt) {

        // The test looks for the option letter anywhere in the lower-cased answer. For "A,C", both
        // "a" and "c" are found, so rows 1 and 3 turn green with green checkboxes while the others
        // go grey. The characters between the letters make no difference to the result.
        if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().contains(key.toLowerCase())) {
            if (Build.VERSION.SDK_INT < 16) {
                relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }
            // The green checkbox icon is set next to the green border so the two always agree on
            // the same row.
            imageView.setImageResource(R.mipmap.checkbox_green_selected);
            // Every matching row gets its own label, so a two-letter answer shows two "Correct
            // Answer" labels.
            ans_status_txt.setText("Correct Answer");
            ans_status_txt.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        } else {
            if (Build.VERSION.SDK_INT < 16) {
                relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
            }
            // Rows that do not match get the grey checkbox icon, so every visible row shows one of
            // the two icons.
            imageView.setImageResource(R.mipmap.check_box_gray);
            ans_status_txt.setVisibility(View.GONE);
        }

    }

    //True/False Question View
    public View TrueFalse_8_View(ViewGroup container, int position) {
        // Builds the true/false page with two rows: option 1 is correct for "true" and option 2
        // for "false". Correctness is decided inline rather than through a helper, and only OPT1
        // and OPT2 are read.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt8, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark for this page type goes on the qt8 main container.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            LinearLayout linearLayout = itemView.findViewById(R.id.qt8_main_ll);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);

        }


        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        // The marks strip is hidden for this type.
        questionmarksline.setVisibility(View.GONE);
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());


        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);


        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        RelativeLayout ll_option1 = (RelativeLayout) itemView.findViewById(R.id.ll_option1);
        // Only two rows exist here; they are tagged like the other option rows, so the first
        // page's rows read "191081" and "191082".
        ll_option1.setTag(String.valueOf(position + 1) + "9108" + "1");
        ll_option1.setVisibility(View.GONE);

        // The checkbox image views on this page receive radio-button icons below rather than
        // checkbox icons.
        ImageView checkBox1 = itemView.findViewById(R.id.option1_checkbox);
        checkBox1.setTag(100);

        RelativeLayout ll_option2 = (RelativeLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setTag(String.valueOf(position + 1) + "9108" + "2");
        ll_option2.setVisibility(View.GONE);

        ImageView checkBox2 = itemView.findViewById(R.id.option2_checkbox);
        checkBox2.setTag(100);

        // Only two status labels are looked up, one for each row.
        TextView ans_status_1 = (TextView) itemView.findViewById(R.id.answerstatus_option1);
        TextView ans_status_2 = (TextView) itemView.findViewById(R.id.answerstatus_option2);


        ClickableWebView option_lbl_one = (ClickableWebView) itemView.findViewById(R.id.option1_webview);
        option_lbl_one.getSettings().setJavaScriptEnabled(true);
        option_lbl_one.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_lbl_two = (ClickableWebView) itemView.findViewById(R.id.option2_webview);
        option_lbl_two.getSettings().setJavaScriptEnabled(true);
        option_lbl_two.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The essay card is hidden when ESSAY_ID is "0" and shown for any other value.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Row 1 is shown only when OPT1 has text; its correctness is checked inside this block, so
        // an empty OPT1 leaves row 1 hidden and uncoloured.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option_lbl_one, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);

            // Row 1 is correct when CORRECT_ANSWER equals "true" ignoring case, so "TRUE" and
            // "True" both match; the toLowerCase call before equalsIgnoreCase does not change the
            // outcome.
            if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("true")) {
                if (Build.VERSION.SDK_INT < 16) {
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                } else {
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                }
                // The green radio icon goes with the green border on the correct row.
                checkBox1.setImageResource(R.mipmap.radio_button_green_selected);
                ans_status_1.setText("Correct Answer");
                ans_status_1.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            } else {

                if (Build.VERSION.SDK_INT < 16) {
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                } else {
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }
                // The grey radio icon goes on a row that does not match.
                checkBox1.setImageResource(R.mipmap.radio_button_gray);
                // The label of a row that does not match is removed from the layout.
                ans_status_1.setVisibility(View.GONE);
            }
        }
        // Row 2 is handled separately from row 1, with its own visibility and answer check.
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option_lbl_two, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);

            // Row 2 is tested against "false" on its own, so an answer that is neither value, such
            // as "T" or "1", leaves both rows grey with no label.
            if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("false")) {
                if (Build.VERSION.SDK_INT < 16) {
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                } else {
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                }
                checkBox2.setImageResource(R.mipmap.radio_button_green_selected);
                ans_status_2.setText("Correct Answer");
                ans_status_2.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));

            } else {
                if (Build.VERSION.SDK_INT < 16) {
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                } else {
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }
                checkBox2.setImageResource(R.mipmap.radio_button_gray);
                ans_status_2.setVisibility(View.GONE);
            }
        }


        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution placeholder rule is the same as on the other types.
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    //Fill In The Blanks Question View
    public View FillInTheBlanks_2_View(ViewGroup container, int position) {
        // Builds the fill-in-the-blank page: the correct answer text is put into the answer field,
        // the field gets a green border and a "Correct Answer" status, and the solution follows.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt2, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark for this type goes on the qt2 main container.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            LinearLayout linearLayout = itemView.findViewById(R.id.qt2_main_ll);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);

        }

        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.GONE);
        // The marks strip is hidden for this type.
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);

        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // This card wraps the answer field and is the view that receives the green border.
        RelativeLayout ll_fill_in_the_blanks = (RelativeLayout) itemView.findViewById(R.id.card_fillintheblank);

        EditText et_fillintheblanks = (EditText) itemView.findViewById(R.id.fillintheblanks_edittext);

        // This TextView shows the fixed status label set below; it gets no click listener on this
        // page.
        TextView submit_btn = (TextView) itemView.findViewById(R.id.answerstatus_option);


        // The essay card rule is the same as elsewhere.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // CORRECT_ANSWER is put into the EditText exactly as stored, without trimming or changing
        // case.
        et_fillintheblanks.setText(questionObjectArrayList.get(position).getCORRECT_ANSWER());

        // The green border is applied without any check, since the text shown is always the stored
        // answer.
        if (Build.VERSION.SDK_INT < 16) {
            ll_fill_in_the_blanks.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
        } else {
            ll_fill_in_the_blanks.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
        }

        // The label is always "Correct Answer" on this type because no user answer is compared
        // against it.
        submit_btn.setText("Correct Answer");
        submit_btn.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));


        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution is trimmed and falls back to "-NA-" as on the other types.
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        // The page view is returned to instantiateItem, which passes it on to the pager as the
        // page key.
        return itemView;
    }

    /**
     * This removes exactly the view instantiateItem added for this position. The cast requires the
     * page root to be a ScrollView, the same condition isViewFromObject relies on.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((ScrollView) object);
    }


    //Match following Question View
    public View MatchFollowing_4_View(ViewGroup container, int position) {
        // Builds the match-the-following page. The left list A to H comes from OPT1 to OPT8 and
        // the right list 1 to 8 from OPTB1 to OPTB8. A grid of cells, in which row letter a to h
        // crosses column P to W, marks a cell green when CORRECT_ANSWER contains "<row>-<column>",
        // for example "b-r".
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This page uses the qt4 layout, which also holds the matrix container.
        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            LinearLayout linearLayout = itemView.findViewById(R.id.qt4_main_ll);

            // The matrix container is looked up only inside the watermark branch, and there it
            // gets the same drawable as the main container.
            LinearLayout matrix_layout = (LinearLayout) itemView.findViewById(R.id.layout_matrix);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                // Tiling is turned on by repeat "0", here as on every other page type.
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);
            matrix_layout.setBackground(background);

        }


        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.GONE);
        // The marks strip is hidden for this type.
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = (ClickableWebView) itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // Right-hand rows 1 to 8 are hidden first and then shown one by one below for each
        // non-empty OPTB value, so unused rows stay collapsed.
        LinearLayout ll_option1 = (LinearLayout) itemView.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        LinearLayout ll_option2 = (LinearLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);
        LinearLayout ll_option3 = (LinearLayout) itemView.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        LinearLayout ll_option4 = (LinearLayout) itemView.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        LinearLayout ll_option5 = (LinearLayout) itemView.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        LinearLayout ll_option6 = (LinearLayout) itemView.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        LinearLayout ll_option7 = (LinearLayout) itemView.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        LinearLayout ll_option8 = (LinearLayout) itemView.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);

        // The right-hand WebViews get the same JavaScript and image-tap setup as the question
        // WebView.
        ClickableWebView option_webView_1 = (ClickableWebView) itemView.findViewById(R.id.option1_webview);
        option_webView_1.getSettings().setJavaScriptEnabled(true);
        option_webView_1.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_2 = (ClickableWebView) itemView.findViewById(R.id.option2_webview);
        option_webView_2.getSettings().setJavaScriptEnabled(true);
        option_webView_2.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_3 = (ClickableWebView) itemView.findViewById(R.id.option3_webview);
        option_webView_3.getSettings().setJavaScriptEnabled(true);
        option_webView_3.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_4 = (ClickableWebView) itemView.findViewById(R.id.option4_webview);
        option_webView_4.getSettings().setJavaScriptEnabled(true);
        option_webView_4.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_5 = (ClickableWebView) itemView.findViewById(R.id.option5_webview);
        option_webView_5.getSettings().setJavaScriptEnabled(true);
        option_webView_5.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_6 = (ClickableWebView) itemView.findViewById(R.id.option6_webview);
        option_webView_6.getSettings().setJavaScriptEnabled(true);
        option_webView_6.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_7 = (ClickableWebView) itemView.findViewById(R.id.option7_webview);
        option_webView_7.getSettings().setJavaScriptEnabled(true);
        option_webView_7.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_8 = (ClickableWebView) itemView.findViewById(R.id.option8_webview);
        option_webView_8.getSettings().setJavaScriptEnabled(true);
        option_webView_8.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The essay card rule applies to this page type as well.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // OPTB1 fills right-hand row 1; when it is empty the row stays hidden, and so does grid
        // column P below.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(option_webView_1, questionObjectArrayList.get(position).getOPTB1());
            ll_option1.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(option_webView_2, questionObjectArrayList.get(position).getOPTB2());
            ll_option2.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(option_webView_3, questionObjectArrayList.get(position).getOPTB3());
            ll_option3.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            setHtmlinWebView(option_webView_4, questionObjectArrayList.get(position).getOPTB4());
            ll_option4.setVisibility(View.VISIBLE);
        }
        // OPTB5 fills right-hand row 5, which lines up with grid column T further down.
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            setHtmlinWebView(option_webView_5, questionObjectArrayList.get(position).getOPTB5());
            ll_option5.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(option_webView_6, questionObjectArrayList.get(position).getOPTB6());
            ll_option6.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            setHtmlinWebView(option_webView_7, questionObjectArrayList.get(position).getOPTB7());
            ll_option7.setVisibility(View.VISIBLE);
        }
        // OPTB8 fills right-hand row 8, which lines up with column W.
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            setHtmlinWebView(option_webView_8, questionObjectArrayList.get(position).getOPTB8());
            ll_option8.setVisibility(View.VISIBLE);
        }

        // Left rows A to H are tagged with the page number, "9108" and the index 1 to 8, then
        // hidden; each one is shown again when its OPT value has text.
        RelativeLayout option_a_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionA);
        option_a_row.setTag(String.valueOf(position + 1) + "9108" + "1");
        option_a_row.setVisibility(View.GONE);

        RelativeLayout option_b_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionB);
        option_b_row.setTag(String.valueOf(position + 1) + "9108" + "2");
        option_b_row.setVisibility(View.GONE);

        RelativeLayout option_c_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionC);
        option_c_row.setTag(String.valueOf(position + 1) + "9108" + "3");
        option_c_row.setVisibility(View.GONE);

        RelativeLayout option_d_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionD);
        option_d_row.setTag(String.valueOf(position + 1) + "9108" + "4");
        option_d_row.setVisibility(View.GONE);

        // Row E's tag on the second page is "291085".
        RelativeLayout option_e_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionE);
        option_e_row.setTag(String.valueOf(position + 1) + "9108" + "5");
        option_e_row.setVisibility(View.GONE);

        RelativeLayout option_f_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionF);
        option_f_row.setTag(String.valueOf(position + 1) + "9108" + "6");
        option_f_row.setVisibility(View.GONE);

        RelativeLayout option_g_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionG);
        option_g_row.setTag(String.valueOf(position + 1) + "9108" + "7");
        option_g_row.setVisibility(View.GONE);

        RelativeLayout option_h_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionH);
        option_h_row.setTag(String.valueOf(position + 1) + "9108" + "8");
        option_h_row.setVisibility(View.GONE);


        // The left-hand WebViews A to H are set up like every other WebView before being filled.
        ClickableWebView option_a_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionA);
        option_a_text.getSettings().setJavaScriptEnabled(true);
        option_a_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_b_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionB);
        option_b_text.getSettings().setJavaScriptEnabled(true);
        option_b_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_c_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionC);
        option_c_text.getSettings().setJavaScriptEnabled(true);
        option_c_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_d_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionD);
        option_d_text.getSettings().setJavaScriptEnabled(true);
        option_d_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_e_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionE);
        option_e_text.getSettings().setJavaScriptEnabled(true);
        option_e_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_f_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionF);
        option_f_text.getSettings().setJavaScriptEnabled(true);
        option_f_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_g_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionG);
        option_g_text.getSettings().setJavaScriptEnabled(true);
        option_g_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_h_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionH);
        option_h_text.getSettings().setJavaScriptEnabled(true);
        option_h_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });
        // OPT1 fills left row A; the row's visibility does not depend on the grid or on the
        // right-hand column.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {

            setHtmlinWebView(option_a_text, questionObjectArrayList.get(position).getOPT1());
            option_a_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {

            setHtmlinWebView(option_b_text, questionObjectArrayList.get(position).getOPT2());
            option_b_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {

            setHtmlinWebView(option_c_text, questionObjectArrayList.get(position).getOPT3());

            option_c_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {

            setHtmlinWebView(option_d_text, questionObjectArrayList.get(position).getOPT4());

            option_d_row.setVisibility(View.VISIBLE);
        }

        // OPT5 fills left row E.
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {

            setHtmlinWebView(option_e_text, questionObjectArrayList.get(position).getOPT5());

            option_e_row.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {

            setHtmlinWebView(option_f_text, questionObjectArrayList.get(position).getOPT6());
            option_f_row.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {

            setHtmlinWebView(option_g_text, questionObjectArrayList.get(position).getOPT7());
            option_g_row.setVisibility(View.VISIBLE);
        }
        // OPT8 fills left row H, the last left-hand row.
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {

            setHtmlinWebView(option_h_text, questionObjectArrayList.get(position).getOPT8());
            option_h_row.setVisibility(View.VISIBLE);
        }

        // Grid cells are named optionXY, where X is the row letter a to h and Y the column letter
        // P to W, which gives 64 cells.
        TextView optionaP = (TextView) itemView.findViewById(R.id.optionA_P_textview);
        TextView optionaQ = (TextView) itemView.findViewById(R.id.optionA_Q_textview);
        TextView optionaR = (TextView) itemView.findViewById(R.id.optionA_R_textview);
        TextView optionaS = (TextView) itemView.findViewById(R.id.optionA_S_textview);
        TextView optionaT = (TextView) itemView.findViewById(R.id.optionA_T_textview);
        TextView optionaU = (TextView) itemView.findViewById(R.id.optionA_U_textview);
        TextView optionaV = (TextView) itemView.findViewById(R.id.optionA_V_textview);
        TextView optionaW = (TextView) itemView.findViewById(R.id.optionA_W_textview);


        TextView optionbP = (TextView) itemView.findViewById(R.id.optionB_P_textview);
        TextView optionbQ = (TextView) itemView.findViewById(R.id.optionB_Q_textview);
        TextView optionbR = (TextView) itemView.findViewById(R.id.optionB_R_textview);
        TextView optionbS = (TextView) itemView.findViewById(R.id.optionB_S_textview);
        TextView optionbT = (TextView) itemView.findViewById(R.id.optionB_T_textview);
        TextView optionbU = (TextView) itemView.findViewById(R.id.optionB_U_textview);
        TextView optionbV = (TextView) itemView.findViewById(R.id.optionB_V_textview);
        TextView optionbW = (TextView) itemView.findViewById(R.id.optionB_W_textview);

        TextView optioncP = (TextView) itemView.findViewById(R.id.optionC_P_textview);
        TextView optioncQ = (TextView) itemView.findViewById(R.id.optionC_Q_textview);
        TextView optioncR = (TextView) itemView.findViewById(R.id.optionC_R_textview);
        TextView optioncS = (TextView) itemView.findViewById(R.id.optionC_S_textview);
        TextView optioncT = (TextView) itemView.findViewById(R.id.optionC_T_textview);
        TextView optioncU = (TextView) itemView.findViewById(R.id.optionC_U_textview);
        TextView optioncV = (TextView) itemView.findViewById(R.id.optionC_V_textview);
        TextView optioncW = (TextView) itemView.findViewById(R.id.optionC_W_textview);

        TextView optiondP = (TextView) itemView.findViewById(R.id.optionD_P_textview);
        TextView optiondQ = (TextView) itemView.findViewById(R.id.optionD_Q_textview);
        TextView optiondR = (TextView) itemView.findViewById(R.id.optionD_R_textview);
        TextView optiondS = (TextView) itemView.findViewById(R.id.optionD_S_textview);
        TextView optiondT = (TextView) itemView.findViewById(R.id.optionD_T_textview);
        TextView optiondU = (TextView) itemView.findViewById(R.id.optionD_U_textview);
        TextView optiondV = (TextView) itemView.findViewById(R.id.optionD_V_textview);
        TextView optiondW = (TextView) itemView.findViewById(R.id.optionD_W_textview);

        TextView optioneP = (TextView) itemView.findViewById(R.id.optionE_P_textview);
        TextView optioneQ = (TextView) itemView.findViewById(R.id.optionE_Q_textview);
        TextView optioneR = (TextView) itemView.findViewById(R.id.optionE_R_textview);
        TextView optioneS = (TextView) itemView.findViewById(R.id.optionE_S_textview);
        TextView optioneT = (TextView) itemView.findViewById(R.id.optionE_T_textview);
        TextView optioneU = (TextView) itemView.findViewById(R.id.optionE_U_textview);
        TextView optioneV = (TextView) itemView.findViewById(R.id.optionE_V_textview);
        TextView optioneW = (TextView) itemView.findViewById(R.id.optionE_W_textview);

        TextView optionfP = (TextView) itemView.findViewById(R.id.optionF_P_textview);
        TextView optionfQ = (TextView) itemView.findViewById(R.id.optionF_Q_textview);
        TextView optionfR = (TextView) itemView.findViewById(R.id.optionF_R_textview);
        TextView optionfS = (TextView) itemView.findViewById(R.id.optionF_S_textview);
        TextView optionfT = (TextView) itemView.findViewById(R.id.optionF_T_textview);
        TextView optionfU = (TextView) itemView.findViewById(R.id.optionF_U_textview);
        TextView optionfV = (TextView) itemView.findViewById(R.id.optionF_V_textview);
        TextView optionfW = (TextView) itemView.findViewById(R.id.optionF_W_textview);

        TextView optiongP = (TextView) itemView.findViewById(R.id.optionG_P_textview);
        TextView optiongQ = (TextView) itemView.findViewById(R.id.optionG_Q_textview);
        TextView optiongR = (TextView) itemView.findViewById(R.id.optionG_R_textview);
        TextView optiongS = (TextView) itemView.findViewById(R.id.optionG_S_textview);
        TextView optiongT = (TextView) itemView.findViewById(R.id.optionG_T_textview);
        TextView optiongU = (TextView) itemView.findViewById(R.id.optionG_U_textview);
        TextView optiongV = (TextView) itemView.findViewById(R.id.optionG_V_textview);
        TextView optiongW = (TextView) itemView.findViewById(R.id.optionG_W_textview);

        TextView optionhP = (TextView) itemView.findViewById(R.id.optionH_P_textview);
        TextView optionhQ = (TextView) itemView.findViewById(R.id.optionH_Q_textview);
        TextView optionhR = (TextView) itemView.findViewById(R.id.optionH_R_textview);
        TextView optionhS = (TextView) itemView.findViewById(R.id.optionH_S_textview);
        TextView optionhT = (TextView) itemView.findViewById(R.id.optionH_T_textview);
        TextView optionhU = (TextView) itemView.findViewById(R.id.optionH_U_textview);
        TextView optionhV = (TextView) itemView.findViewById(R.id.optionH_V_textview);
        TextView optionhW = (TextView) itemView.findViewById(R.id.optionH_W_textview);

        // Each cell is hidden and tagged with the page number, "9108" and a three-digit code equal
        // to row index times 100 plus column index: row a column P is "101" and row h column W is
        // "808". For example, cell c-S on page 2 gets "2" + "9108" + "304" = "29108304".
        optionaP.setVisibility(View.GONE);
        optionaP.setTag(String.valueOf(position + 1) + "9108" + "101");
        optionaQ.setVisibility(View.GONE);
        optionaQ.setTag(String.valueOf(position + 1) + "9108" + "102");
        optionaR.setVisibility(View.GONE);
        optionaR.setTag(String.valueOf(position + 1) + "9108" + "103");
        optionaS.setVisibility(View.GONE);
        optionaS.setTag(String.valueOf(position + 1) + "9108" + "104");
        optionaT.setVisibility(View.GONE);
        optionaT.setTag(String.valueOf(position + 1) + "9108" + "105");
        optionaU.setVisibility(View.GONE);
        optionaU.setTag(String.valueOf(position + 1) + "9108" + "106");
        optionaV.setVisibility(View.GONE);
        optionaV.setTag(String.valueOf(position + 1) + "9108" + "107");
        optionaW.setVisibility(View.GONE);
        optionaW.setTag(String.valueOf(position + 1) + "9108" + "108");


        // Row b cells carry codes 201 to 208.
        optionbP.setVisibility(View.GONE);
        optionbP.setTag(String.valueOf(position + 1) + "9108" + "201");
        optionbQ.setVisibility(View.GONE);
        optionbQ.setTag(String.valueOf(position + 1) + "9108" + "202");
        optionbR.setVisibility(View.GONE);
        optionbR.setTag(String.valueOf(position + 1) + "9108" + "203");
        optionbS.setVisibility(View.GONE);
        optionbS.setTag(String.valueOf(position + 1) + "9108" + "204");
        optionbT.setVisibility(View.GONE);
        optionbT.setTag(String.valueOf(position + 1) + "9108" + "205");
        optionbU.setVisibility(View.GONE);
        optionbU.setTag(String.valueOf(position + 1) + "9108" + "206");
        optionbV.setVisibility(View.GONE);
        optionbV.setTag(String.valueOf(position + 1) + "9108" + "207");
        optionbW.setVisibility(View.GONE);
        optionbW.setTag(String.valueOf(position + 1) + "9108" + "208");


        optioncP.setVisibility(View.GONE);
        optioncP.setTag(String.valueOf(position + 1) + "9108" + "301");
        optioncQ.setVisibility(View.GONE);
        optioncQ.setTag(String.valueOf(position + 1) + "9108" + "302");
        optioncR.setVisibility(View.GONE);
        optioncR.setTag(String.valueOf(position + 1) + "9108" + "303");
        optioncS.setVisibility(View.GONE);
        optioncS.setTag(String.valueOf(position + 1) + "9108" + "304");
        optioncT.setVisibility(View.GONE);
        optioncT.setTag(String.valueOf(position + 1) + "9108" + "305");
        optioncU.setVisibility(View.GONE);
        optioncU.setTag(String.valueOf(position + 1) + "9108" + "306");
        optioncV.setVisibility(View.GONE);
        optioncV.setTag(String.valueOf(position + 1) + "9108" + "307");
        optioncW.setVisibility(View.GONE);
        optioncW.setTag(String.valueOf(position + 1) + "9108" + "308");


        optiondP.setVisibility(View.GONE);
        optiondP.setTag(String.valueOf(position + 1) + "9108" + "401");
        optiondQ.setVisibility(View.GONE);
        optiondQ.setTag(String.valueOf(position + 1) + "9108" + "402");
        optiondR.setVisibility(View.GONE);
        optiondR.setTag(String.valueOf(position + 1) + "9108" + "403");
        optiondS.setVisibility(View.GONE);
        optiondS.setTag(String.valueOf(position + 1) + "9108" + "404");
        optiondT.setVisibility(View.GONE);
        optiondT.setTag(String.valueOf(position + 1) + "9108" + "405");
        optiondU.setVisibility(View.GONE);
        optiondU.setTag(String.valueOf(position + 1) + "9108" + "406");
        optiondV.setVisibility(View.GONE);
        optiondV.setTag(String.valueOf(position + 1) + "9108" + "407");
        optiondW.setVisibility(View.GONE);
        optiondW.setTag(String.valueOf(position + 1) + "9108" + "408");


        optioneP.setVisibility(View.GONE);
        optioneP.setTag(String.valueOf(position + 1) + "9108" + "501");
        optioneQ.setVisibility(View.GONE);
        optioneQ.setTag(String.valueOf(position + 1) + "9108" + "502");
        optioneR.setVisibility(View.GONE);
        optioneR.setTag(String.valueOf(position + 1) + "9108" + "503");
        optioneS.setVisibility(View.GONE);
        optioneS.setTag(String.valueOf(position + 1) + "9108" + "504");
        optioneT.setVisibility(View.GONE);
        optioneT.setTag(String.valueOf(position + 1) + "9108" + "505");
        optioneU.setVisibility(View.GONE);
        optioneU.setTag(String.valueOf(position + 1) + "9108" + "506");
        optioneV.setVisibility(View.GONE);
        optioneV.setTag(String.valueOf(position + 1) + "9108" + "507");
        optioneW.setVisibility(View.GONE);
        optioneW.setTag(String.valueOf(position + 1) + "9108" + "508");


        optionfP.setVisibility(View.GONE);
        optionfP.setTag(String.valueOf(position + 1) + "9108" + "601");
        optionfQ.setVisibility(View.GONE);
        optionfQ.setTag(String.valueOf(position + 1) + "9108" + "602");
        optionfR.setVisibility(View.GONE);
        optionfR.setTag(String.valueOf(position + 1) + "9108" + "603");
        optionfS.setVisibility(View.GONE);
        optionfS.setTag(String.valueOf(position + 1) + "9108" + "604");
        optionfT.setVisibility(View.GONE);
        optionfT.setTag(String.valueOf(position + 1) + "9108" + "605");
        optionfU.setVisibility(View.GONE);
        optionfU.setTag(String.valueOf(position + 1) + "9108" + "606");
        optionfV.setVisibility(View.GONE);
        optionfV.setTag(String.valueOf(position + 1) + "9108" + "607");
        optionfW.setVisibility(View.GONE);
        optionfW.setTag(String.valueOf(position + 1) + "9108" + "608");


        optiongP.setVisibility(View.GONE);
        optiongP.setTag(String.valueOf(position + 1) + "9108" + "701");
        optiongQ.setVisibility(View.GONE);
        optiongQ.setTag(String.valueOf(position + 1) + "9108" + "702");
        optiongR.setVisibility(View.GONE);
        optiongR.setTag(String.valueOf(position + 1) + "9108" + "703");
        optiongS.setVisibility(View.GONE);
        optiongS.setTag(String.valueOf(position + 1) + "9108" + "704");
        optiongT.setVisibility(View.GONE);
        optiongT.setTag(String.valueOf(position + 1) + "9108" + "705");
        optiongU.setVisibility(View.GONE);
        optiongU.setTag(String.valueOf(position + 1) + "9108" + "706");
        optiongV.setVisibility(View.GONE);
        optiongV.setTag(String.valueOf(position + 1) + "9108" + "707");
        optiongW.setVisibility(View.GONE);
        optiongW.setTag(String.valueOf(position + 1) + "9108" + "708");


        // Row h cells carry codes 801 to 808, the last row of the grid.
        optionhP.setVisibility(View.GONE);
        optionhP.setTag(String.valueOf(position + 1) + "9108" + "801");
        optionhQ.setVisibility(View.GONE);
        optionhQ.setTag(String.valueOf(position + 1) + "9108" + "802");
        optionhR.setVisibility(View.GONE);
        optionhR.setTag(String.valueOf(position + 1) + "9108" + "803");
        optionhS.setVisibility(View.GONE);
        optionhS.setTag(String.valueOf(position + 1) + "9108" + "804");
        optionhT.setVisibility(View.GONE);
        optionhT.setTag(String.valueOf(position + 1) + "9108" + "805");
        optionhU.setVisibility(View.GONE);
        optionhU.setTag(String.valueOf(position + 1) + "9108" + "806");
        optionhV.setVisibility(View.GONE);
        optionhV.setTag(String.valueOf(position + 1) + "9108" + "807");
        optionhW.setVisibility(View.GONE);
        optionhW.setTag(String.valueOf(position + 1) + "9108" + "808");


        // Column P appears only when OPTB1 is non-empty. All eight P cells, rows a to h, are then
        // shown, whether or not the left rows A to H exist.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionaP.setVisibility(View.VISIBLE);
            optionbP.setVisibility(View.VISIBLE);
            optioncP.setVisibility(View.VISIBLE);
            optiondP.setVisibility(View.VISIBLE);
            optioneP.setVisibility(View.VISIBLE);
            optionfP.setVisibility(View.VISIBLE);
            optiongP.setVisibility(View.VISIBLE);
            optionhP.setVisibility(View.VISIBLE);

            // These are reassigned on each pass of the loop below, so that one comparison block
            // can serve all eight rows.
            TextView textView = null;
            String optionTag = null;

            // Pass i picks row i's cell in this column together with its lowercase letter: i = 1
            // gives optionaP and "a", and i = 8 gives optionhP and "h".
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaP;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbP;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncP;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondP;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneP;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfP;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongP;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhP;
                    optionTag = "h";
                }


                // The key joins the row letter, a hyphen and the lowercase column letter, so the
                // first pass gives "a-p" and the last gives "h-p".
                String correctAnsCheck = optionTag + "-p";

                // The check is a case-sensitive contains on the trimmed answer. "a-p,b-q" marks aP
                // and bQ, while "A-P" marks nothing. One row may match several columns, so
                // "a-p,a-r" marks both aP and aR.
                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    // Cells that do not match get the plain border, so every visible cell ends up
                    // with one of the two borders.
                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }
        }
        // Column Q depends on OPTB2 and its key ends in "-q"; otherwise it works exactly as column
        // P does.
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {

            optionaQ.setVisibility(View.VISIBLE);
            optionbQ.setVisibility(View.VISIBLE);
            optioncQ.setVisibility(View.VISIBLE);
            optiondQ.setVisibility(View.VISIBLE);
            optioneQ.setVisibility(View.VISIBLE);
            optionfQ.setVisibility(View.VISIBLE);
            optiongQ.setVisibility(View.VISIBLE);
            optionhQ.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaQ;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbQ;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncQ;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondQ;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneQ;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfQ;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongQ;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhQ;
                    optionTag = "h";
                }


                // On the second pass this gives "b-q", which matches an answer such as "a-p,b-q".
                String correctAnsCheck = optionTag + "-q";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column R depends on OPTB3 and its keys run from "a-r" to "h-r".
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {

            optionaR.setVisibility(View.VISIBLE);
            optionbR.setVisibility(View.VISIBLE);
            optioncR.setVisibility(View.VISIBLE);
            optiondR.setVisibility(View.VISIBLE);
            optioneR.setVisibility(View.VISIBLE);
            optionfR.setVisibility(View.VISIBLE);
            optiongR.setVisibility(View.VISIBLE);
            optionhR.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaR;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbR;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncR;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondR;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneR;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfR;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongR;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhR;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-r";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column S depends on OPTB4 and its keys end in "-s".
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {

            optionaS.setVisibility(View.VISIBLE);
            optionbS.setVisibility(View.VISIBLE);
            optioncS.setVisibility(View.VISIBLE);
            optiondS.setVisibility(View.VISIBLE);
            optioneS.setVisibility(View.VISIBLE);
            optionfS.setVisibility(View.VISIBLE);
            optiongS.setVisibility(View.VISIBLE);
            optionhS.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaS;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbS;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncS;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondS;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneS;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfS;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongS;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhS;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-s";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column T depends on OPTB5 and its keys end in "-t".
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {

            optionaT.setVisibility(View.VISIBLE);
            optionbT.setVisibility(View.VISIBLE);
            optioncT.setVisibility(View.VISIBLE);
            optiondT.setVisibility(View.VISIBLE);
            optioneT.setVisibility(View.VISIBLE);
            optionfT.setVisibility(View.VISIBLE);
            optiongT.setVisibility(View.VISIBLE);
            optionhT.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaT;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbT;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncT;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondT;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneT;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfT;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongT;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhT;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-t";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column U depends on OPTB6 and its keys end in "-u".
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            optionaU.setVisibility(View.VISIBLE);
            optionbU.setVisibility(View.VISIBLE);
            optioncU.setVisibility(View.VISIBLE);
            optiondU.setVisibility(View.VISIBLE);
            optioneU.setVisibility(View.VISIBLE);
            optionfU.setVisibility(View.VISIBLE);
            optiongU.setVisibility(View.VISIBLE);
            optionhU.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaU;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbU;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncU;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondU;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneU;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfU;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongU;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhU;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-u";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column V depends on OPTB7 and its keys end in "-v".
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {

            optionaV.setVisibility(View.VISIBLE);
            optionbV.setVisibility(View.VISIBLE);
            optioncV.setVisibility(View.VISIBLE);
            optiondV.setVisibility(View.VISIBLE);
            optioneV.setVisibility(View.VISIBLE);
            optionfV.setVisibility(View.VISIBLE);
            optiongV.setVisibility(View.VISIBLE);
            optionhV.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaV;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbV;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncV;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondV;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneV;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfV;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongV;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhV;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-v";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column W depends on OPTB8, the last column, and its keys end in "-w".
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            optionaW.setVisibility(View.VISIBLE);
            optionbW.setVisibility(View.VISIBLE);
            optioncW.setVisibility(View.VISIBLE);
            optiondW.setVisibility(View.VISIBLE);
            optioneW.setVisibility(View.VISIBLE);
            optionfW.setVisibility(View.VISIBLE);
            optiongW.setVisibility(View.VISIBLE);
            optionhW.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaW;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbW;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncW;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondW;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneW;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfW;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongW;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhW;
                    optionTag = "h";
                }


                // For example, an answer of "h-w" marks only the bottom-right cell, optionhW.
                String correctAnsCheck = optionTag + "-w";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }


        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution text follows the trim-then-"-NA-" rule here as well.
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        // The page view is returned after being added, like every other builder does.
        return itemView;
    }

    //Match Matrix Question View
    public View MatchMatrix_3_View(ViewGroup container, int position) {
        // Builds the matrix-match page from the same qt4 layout, using the same steps as
        // MatchFollowing_4_View: the left list comes from OPT1 to OPT8, the right list from OPTB1
        // to OPTB8, and grid cells are marked by "<row>-<column>" keys.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {

            LinearLayout linearLayout = itemView.findViewById(R.id.qt4_main_ll);

            // The matrix container gets the same watermark drawable as the main container when
            // publish is "1".
            LinearLayout matrix_layout = (LinearLayout) itemView.findViewById(R.id.layout_matrix);

            String requiredString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");

            byte[] decodedString = Base64.decode(requiredString, Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable background = new BitmapDrawable(icon);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout.setBackground(background);
            matrix_layout.setBackground(background);

        }


        final View questionmarksline = (View) itemView.findViewById(R.id.questionmarksline);
        LinearLayout ll_qmarks = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.GONE);
        // The marks strip is hidden for this type.
        ll_qmarks.setVisibility(View.GONE);


        TextView countTxt = itemView.findViewById(R.id.qnnotxt);
        countTxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView tx_positive_mark = (TextView) itemView.findViewById(R.id.txt_ques_no);
        TextView tx_negative_mark = (TextView) itemView.findViewById(R.id.txt_ques_marks);


        Utils.setRobotoRegularFont(context, tx_positive_mark);
        Utils.setRobotoRegularFont(context, tx_negative_mark);

        TextView positive_marks = (TextView) itemView.findViewById(R.id.right_marks);
        positive_marks.setText("NA");
        Utils.setRobotoBoldFont(context, positive_marks);


        TextView negative_marks = (TextView) itemView.findViewById(R.id.wrong_marks);
        negative_marks.setText("NA");
        Utils.setRobotoBoldFont(context, negative_marks);

        final LinearLayout essay_card = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay_wbview = itemView.findViewById(R.id.essaywebview);
        essay_wbview.getSettings().setJavaScriptEnabled(true);
        essay_wbview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });


        ClickableWebView webView = (ClickableWebView) itemView.findViewById(R.id.questionwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // Right-hand rows start hidden, and each is shown below only when its OPTB value has text.
        LinearLayout ll_option1 = (LinearLayout) itemView.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        LinearLayout ll_option2 = (LinearLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);
        LinearLayout ll_option3 = (LinearLayout) itemView.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        LinearLayout ll_option4 = (LinearLayout) itemView.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        LinearLayout ll_option5 = (LinearLayout) itemView.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        LinearLayout ll_option6 = (LinearLayout) itemView.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        LinearLayout ll_option7 = (LinearLayout) itemView.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        LinearLayout ll_option8 = (LinearLayout) itemView.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);

        ClickableWebView option_webView_1 = (ClickableWebView) itemView.findViewById(R.id.option1_webview);
        option_webView_1.getSettings().setJavaScriptEnabled(true);
        option_webView_1.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_2 = (ClickableWebView) itemView.findViewById(R.id.option2_webview);
        option_webView_2.getSettings().setJavaScriptEnabled(true);
        option_webView_2.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_3 = (ClickableWebView) itemView.findViewById(R.id.option3_webview);
        option_webView_3.getSettings().setJavaScriptEnabled(true);
        option_webView_3.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_4 = (ClickableWebView) itemView.findViewById(R.id.option4_webview);
        option_webView_4.getSettings().setJavaScriptEnabled(true);
        option_webView_4.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_5 = (ClickableWebView) itemView.findViewById(R.id.option5_webview);
        option_webView_5.getSettings().setJavaScriptEnabled(true);
        option_webView_5.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_6 = (ClickableWebView) itemView.findViewById(R.id.option6_webview);
        option_webView_6.getSettings().setJavaScriptEnabled(true);
        option_webView_6.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_7 = (ClickableWebView) itemView.findViewById(R.id.option7_webview);
        option_webView_7.getSettings().setJavaScriptEnabled(true);
        option_webView_7.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_webView_8 = (ClickableWebView) itemView.findViewById(R.id.option8_webview);
        option_webView_8.getSettings().setJavaScriptEnabled(true);
        option_webView_8.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // The essay card rule is the same: "0" hides the card.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_card.setVisibility(View.GONE);
        } else {
            essay_card.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wbview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(webView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // OPTB1 to OPTB8 fill right-hand rows 1 to 8, and each row shows only when its value is
        // non-empty.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(option_webView_1, questionObjectArrayList.get(position).getOPTB1());
            ll_option1.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(option_webView_2, questionObjectArrayList.get(position).getOPTB2());
            ll_option2.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(option_webView_3, questionObjectArrayList.get(position).getOPTB3());
            ll_option3.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            setHtmlinWebView(option_webView_4, questionObjectArrayList.get(position).getOPTB4());
            ll_option4.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            setHtmlinWebView(option_webView_5, questionObjectArrayList.get(position).getOPTB5());
            ll_option5.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(option_webView_6, questionObjectArrayList.get(position).getOPTB6());
            ll_option6.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            setHtmlinWebView(option_webView_7, questionObjectArrayList.get(position).getOPTB7());
            ll_option7.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            setHtmlinWebView(option_webView_8, questionObjectArrayList.get(position).getOPTB8());
            ll_option8.setVisibility(View.VISIBLE);
        }

        // Left rows A to H get the page, "9108" and index tags, then are hidden until their OPT
        // text is checked.
        RelativeLayout option_a_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionA);
        option_a_row.setTag(String.valueOf(position + 1) + "9108" + "1");
        option_a_row.setVisibility(View.GONE);

        RelativeLayout option_b_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionB);
        option_b_row.setTag(String.valueOf(position + 1) + "9108" + "2");
        option_b_row.setVisibility(View.GONE);

        RelativeLayout option_c_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionC);
        option_c_row.setTag(String.valueOf(position + 1) + "9108" + "3");
        option_c_row.setVisibility(View.GONE);

        RelativeLayout option_d_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionD);
        option_d_row.setTag(String.valueOf(position + 1) + "9108" + "4");
        option_d_row.setVisibility(View.GONE);

        RelativeLayout option_e_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionE);
        option_e_row.setTag(String.valueOf(position + 1) + "9108" + "5");
        option_e_row.setVisibility(View.GONE);

        RelativeLayout option_f_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionF);
        option_f_row.setTag(String.valueOf(position + 1) + "9108" + "6");
        option_f_row.setVisibility(View.GONE);

        RelativeLayout option_g_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionG);
        option_g_row.setTag(String.valueOf(position + 1) + "9108" + "7");
        option_g_row.setVisibility(View.GONE);

        RelativeLayout option_h_row = (RelativeLayout) itemView.findViewById(R.id.ll_optionH);
        option_h_row.setTag(String.valueOf(position + 1) + "9108" + "8");
        option_h_row.setVisibility(View.GONE);


        ClickableWebView option_a_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionA);
        option_a_text.getSettings().setJavaScriptEnabled(true);
        option_a_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_b_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionB);
        option_b_text.getSettings().setJavaScriptEnabled(true);
        option_b_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_c_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionC);
        option_c_text.getSettings().setJavaScriptEnabled(true);
        option_c_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_d_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionD);
        option_d_text.getSettings().setJavaScriptEnabled(true);
        option_d_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_e_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionE);
        option_e_text.getSettings().setJavaScriptEnabled(true);
        option_e_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_f_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionF);
        option_f_text.getSettings().setJavaScriptEnabled(true);
        option_f_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_g_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionG);
        option_g_text.getSettings().setJavaScriptEnabled(true);
        option_g_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        ClickableWebView option_h_text = (ClickableWebView) itemView.findViewById(R.id.wv_optionH);
        option_h_text.getSettings().setJavaScriptEnabled(true);
        option_h_text.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        // OPT1 to OPT8 fill left rows A to H below, and an empty value keeps its row hidden.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {

            setHtmlinWebView(option_a_text, questionObjectArrayList.get(position).getOPT1());
            option_a_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {

            setHtmlinWebView(option_b_text, questionObjectArrayList.get(position).getOPT2());
            option_b_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {

            setHtmlinWebView(option_c_text, questionObjectArrayList.get(position).getOPT3());

            option_c_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {

            setHtmlinWebView(option_d_text, questionObjectArrayList.get(position).getOPT4());

            option_d_row.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {

            setHtmlinWebView(option_e_text, questionObjectArrayList.get(position).getOPT5());

            option_e_row.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {

            setHtmlinWebView(option_f_text, questionObjectArrayList.get(position).getOPT6());
            option_f_row.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {

            setHtmlinWebView(option_g_text, questionObjectArrayList.get(position).getOPT7());
            option_g_row.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {

            setHtmlinWebView(option_h_text, questionObjectArrayList.get(position).getOPT8());
            option_h_row.setVisibility(View.VISIBLE);
        }

        // The same 64 grid cells are looked up from the qt4 layout, named by row letter and column
        // letter.
        TextView optionaP = (TextView) itemView.findViewById(R.id.optionA_P_textview);
        TextView optionaQ = (TextView) itemView.findViewById(R.id.optionA_Q_textview);
        TextView optionaR = (TextView) itemView.findViewById(R.id.optionA_R_textview);
        TextView optionaS = (TextView) itemView.findViewById(R.id.optionA_S_textview);
        TextView optionaT = (TextView) itemView.findViewById(R.id.optionA_T_textview);
        TextView optionaU = (TextView) itemView.findViewById(R.id.optionA_U_textview);
        TextView optionaV = (TextView) itemView.findViewById(R.id.optionA_V_textview);
        TextView optionaW = (TextView) itemView.findViewById(R.id.optionA_W_textview);


        TextView optionbP = (TextView) itemView.findViewById(R.id.optionB_P_textview);
        TextView optionbQ = (TextView) itemView.findViewById(R.id.optionB_Q_textview);
        TextView optionbR = (TextView) itemView.findViewById(R.id.optionB_R_textview);
        TextView optionbS = (TextView) itemView.findViewById(R.id.optionB_S_textview);
        TextView optionbT = (TextView) itemView.findViewById(R.id.optionB_T_textview);
        TextView optionbU = (TextView) itemView.findViewById(R.id.optionB_U_textview);
        TextView optionbV = (TextView) itemView.findViewById(R.id.optionB_V_textview);
        TextView optionbW = (TextView) itemView.findViewById(R.id.optionB_W_textview);

        TextView optioncP = (TextView) itemView.findViewById(R.id.optionC_P_textview);
        TextView optioncQ = (TextView) itemView.findViewById(R.id.optionC_Q_textview);
        TextView optioncR = (TextView) itemView.findViewById(R.id.optionC_R_textview);
        TextView optioncS = (TextView) itemView.findViewById(R.id.optionC_S_textview);
        TextView optioncT = (TextView) itemView.findViewById(R.id.optionC_T_textview);
        TextView optioncU = (TextView) itemView.findViewById(R.id.optionC_U_textview);
        TextView optioncV = (TextView) itemView.findViewById(R.id.optionC_V_textview);
        TextView optioncW = (TextView) itemView.findViewById(R.id.optionC_W_textview);

        TextView optiondP = (TextView) itemView.findViewById(R.id.optionD_P_textview);
        TextView optiondQ = (TextView) itemView.findViewById(R.id.optionD_Q_textview);
        TextView optiondR = (TextView) itemView.findViewById(R.id.optionD_R_textview);
        TextView optiondS = (TextView) itemView.findViewById(R.id.optionD_S_textview);
        TextView optiondT = (TextView) itemView.findViewById(R.id.optionD_T_textview);
        TextView optiondU = (TextView) itemView.findViewById(R.id.optionD_U_textview);
        TextView optiondV = (TextView) itemView.findViewById(R.id.optionD_V_textview);
        TextView optiondW = (TextView) itemView.findViewById(R.id.optionD_W_textview);

        TextView optioneP = (TextView) itemView.findViewById(R.id.optionE_P_textview);
        TextView optioneQ = (TextView) itemView.findViewById(R.id.optionE_Q_textview);
        TextView optioneR = (TextView) itemView.findViewById(R.id.optionE_R_textview);
        TextView optioneS = (TextView) itemView.findViewById(R.id.optionE_S_textview);
        TextView optioneT = (TextView) itemView.findViewById(R.id.optionE_T_textview);
        TextView optioneU = (TextView) itemView.findViewById(R.id.optionE_U_textview);
        TextView optioneV = (TextView) itemView.findViewById(R.id.optionE_V_textview);
        TextView optioneW = (TextView) itemView.findViewById(R.id.optionE_W_textview);

        TextView optionfP = (TextView) itemView.findViewById(R.id.optionF_P_textview);
        TextView optionfQ = (TextView) itemView.findViewById(R.id.optionF_Q_textview);
        TextView optionfR = (TextView) itemView.findViewById(R.id.optionF_R_textview);
        TextView optionfS = (TextView) itemView.findViewById(R.id.optionF_S_textview);
        TextView optionfT = (TextView) itemView.findViewById(R.id.optionF_T_textview);
        TextView optionfU = (TextView) itemView.findViewById(R.id.optionF_U_textview);
        TextView optionfV = (TextView) itemView.findViewById(R.id.optionF_V_textview);
        TextView optionfW = (TextView) itemView.findViewById(R.id.optionF_W_textview);

        TextView optiongP = (TextView) itemView.findViewById(R.id.optionG_P_textview);
        TextView optiongQ = (TextView) itemView.findViewById(R.id.optionG_Q_textview);
        TextView optiongR = (TextView) itemView.findViewById(R.id.optionG_R_textview);
        TextView optiongS = (TextView) itemView.findViewById(R.id.optionG_S_textview);
        TextView optiongT = (TextView) itemView.findViewById(R.id.optionG_T_textview);
        TextView optiongU = (TextView) itemView.findViewById(R.id.optionG_U_textview);
        TextView optiongV = (TextView) itemView.findViewById(R.id.optionG_V_textview);
        TextView optiongW = (TextView) itemView.findViewById(R.id.optionG_W_textview);

        TextView optionhP = (TextView) itemView.findViewById(R.id.optionH_P_textview);
        TextView optionhQ = (TextView) itemView.findViewById(R.id.optionH_Q_textview);
        TextView optionhR = (TextView) itemView.findViewById(R.id.optionH_R_textview);
        TextView optionhS = (TextView) itemView.findViewById(R.id.optionH_S_textview);
        TextView optionhT = (TextView) itemView.findViewById(R.id.optionH_T_textview);
        TextView optionhU = (TextView) itemView.findViewById(R.id.optionH_U_textview);
        TextView optionhV = (TextView) itemView.findViewById(R.id.optionH_V_textview);
        TextView optionhW = (TextView) itemView.findViewById(R.id.optionH_W_textview);

        // Cells are tagged with codes 101 to 808 and hidden, as on the match-the-following page;
        // for example, cell a-P on page 1 is "19108101".
        optionaP.setVisibility(View.GONE);
        optionaP.setTag(String.valueOf(position + 1) + "9108" + "101");
        optionaQ.setVisibility(View.GONE);
        optionaQ.setTag(String.valueOf(position + 1) + "9108" + "102");
        optionaR.setVisibility(View.GONE);
        optionaR.setTag(String.valueOf(position + 1) + "9108" + "103");
        optionaS.setVisibility(View.GONE);
        optionaS.setTag(String.valueOf(position + 1) + "9108" + "104");
        optionaT.setVisibility(View.GONE);
        optionaT.setTag(String.valueOf(position + 1) + "9108" + "105");
        optionaU.setVisibility(View.GONE);
        optionaU.setTag(String.valueOf(position + 1) + "9108" + "106");
        optionaV.setVisibility(View.GONE);
        optionaV.setTag(String.valueOf(position + 1) + "9108" + "107");
        optionaW.setVisibility(View.GONE);
        optionaW.setTag(String.valueOf(position + 1) + "9108" + "108");


        optionbP.setVisibility(View.GONE);
        optionbP.setTag(String.valueOf(position + 1) + "9108" + "201");
        optionbQ.setVisibility(View.GONE);
        optionbQ.setTag(String.valueOf(position + 1) + "9108" + "202");
        optionbR.setVisibility(View.GONE);
        optionbR.setTag(String.valueOf(position + 1) + "9108" + "203");
        optionbS.setVisibility(View.GONE);
        optionbS.setTag(String.valueOf(position + 1) + "9108" + "204");
        optionbT.setVisibility(View.GONE);
        optionbT.setTag(String.valueOf(position + 1) + "9108" + "205");
        optionbU.setVisibility(View.GONE);
        optionbU.setTag(String.valueOf(position + 1) + "9108" + "206");
        optionbV.setVisibility(View.GONE);
        optionbV.setTag(String.valueOf(position + 1) + "9108" + "207");
        optionbW.setVisibility(View.GONE);
        optionbW.setTag(String.valueOf(position + 1) + "9108" + "208");


        optioncP.setVisibility(View.GONE);
        optioncP.setTag(String.valueOf(position + 1) + "9108" + "301");
        optioncQ.setVisibility(View.GONE);
        optioncQ.setTag(String.valueOf(position + 1) + "9108" + "302");
        optioncR.setVisibility(View.GONE);
        optioncR.setTag(String.valueOf(position + 1) + "9108" + "303");
        optioncS.setVisibility(View.GONE);
        optioncS.setTag(String.valueOf(position + 1) + "9108" + "304");
        optioncT.setVisibility(View.GONE);
        optioncT.setTag(String.valueOf(position + 1) + "9108" + "305");
        optioncU.setVisibility(View.GONE);
        optioncU.setTag(String.valueOf(position + 1) + "9108" + "306");
        optioncV.setVisibility(View.GONE);
        optioncV.setTag(String.valueOf(position + 1) + "9108" + "307");
        optioncW.setVisibility(View.GONE);
        optioncW.setTag(String.valueOf(position + 1) + "9108" + "308");


        optiondP.setVisibility(View.GONE);
        optiondP.setTag(String.valueOf(position + 1) + "9108" + "401");
        optiondQ.setVisibility(View.GONE);
        optiondQ.setTag(String.valueOf(position + 1) + "9108" + "402");
        optiondR.setVisibility(View.GONE);
        optiondR.setTag(String.valueOf(position + 1) + "9108" + "403");
        optiondS.setVisibility(View.GONE);
        optiondS.setTag(String.valueOf(position + 1) + "9108" + "404");
        optiondT.setVisibility(View.GONE);
        optiondT.setTag(String.valueOf(position + 1) + "9108" + "405");
        optiondU.setVisibility(View.GONE);
        optiondU.setTag(String.valueOf(position + 1) + "9108" + "406");
        optiondV.setVisibility(View.GONE);
        optiondV.setTag(String.valueOf(position + 1) + "9108" + "407");
        optiondW.setVisibility(View.GONE);
        optiondW.setTag(String.valueOf(position + 1) + "9108" + "408");


        optioneP.setVisibility(View.GONE);
        optioneP.setTag(String.valueOf(position + 1) + "9108" + "501");
        optioneQ.setVisibility(View.GONE);
        optioneQ.setTag(String.valueOf(position + 1) + "9108" + "502");
        optioneR.setVisibility(View.GONE);
        optioneR.setTag(String.valueOf(position + 1) + "9108" + "503");
        optioneS.setVisibility(View.GONE);
        optioneS.setTag(String.valueOf(position + 1) + "9108" + "504");
        optioneT.setVisibility(View.GONE);
        optioneT.setTag(String.valueOf(position + 1) + "9108" + "505");
        optioneU.setVisibility(View.GONE);
        optioneU.setTag(String.valueOf(position + 1) + "9108" + "506");
        optioneV.setVisibility(View.GONE);
        optioneV.setTag(String.valueOf(position + 1) + "9108" + "507");
        optioneW.setVisibility(View.GONE);
        optioneW.setTag(String.valueOf(position + 1) + "9108" + "508");


        optionfP.setVisibility(View.GONE);
        optionfP.setTag(String.valueOf(position + 1) + "9108" + "601");
        optionfQ.setVisibility(View.GONE);
        optionfQ.setTag(String.valueOf(position + 1) + "9108" + "602");
        optionfR.setVisibility(View.GONE);
        optionfR.setTag(String.valueOf(position + 1) + "9108" + "603");
        optionfS.setVisibility(View.GONE);
        optionfS.setTag(String.valueOf(position + 1) + "9108" + "604");
        optionfT.setVisibility(View.GONE);
        optionfT.setTag(String.valueOf(position + 1) + "9108" + "605");
        optionfU.setVisibility(View.GONE);
        optionfU.setTag(String.valueOf(position + 1) + "9108" + "606");
        optionfV.setVisibility(View.GONE);
        optionfV.setTag(String.valueOf(position + 1) + "9108" + "607");
        optionfW.setVisibility(View.GONE);
        optionfW.setTag(String.valueOf(position + 1) + "9108" + "608");


        optiongP.setVisibility(View.GONE);
        optiongP.setTag(String.valueOf(position + 1) + "9108" + "701");
        optiongQ.setVisibility(View.GONE);
        optiongQ.setTag(String.valueOf(position + 1) + "9108" + "702");
        optiongR.setVisibility(View.GONE);
        optiongR.setTag(String.valueOf(position + 1) + "9108" + "703");
        optiongS.setVisibility(View.GONE);
        optiongS.setTag(String.valueOf(position + 1) + "9108" + "704");
        optiongT.setVisibility(View.GONE);
        optiongT.setTag(String.valueOf(position + 1) + "9108" + "705");
        optiongU.setVisibility(View.GONE);
        optiongU.setTag(String.valueOf(position + 1) + "9108" + "706");
        optiongV.setVisibility(View.GONE);
        optiongV.setTag(String.valueOf(position + 1) + "9108" + "707");
        optiongW.setVisibility(View.GONE);
        optiongW.setTag(String.valueOf(position + 1) + "9108" + "708");


        // The row h tags finish the grid. Every cell starts hidden, and a cell appears only when
        // its column's OPTB value has text.
        optionhP.setVisibility(View.GONE);
        optionhP.setTag(String.valueOf(position + 1) + "9108" + "801");
        optionhQ.setVisibility(View.GONE);
        optionhQ.setTag(String.valueOf(position + 1) + "9108" + "802");
        optionhR.setVisibility(View.GONE);
        optionhR.setTag(String.valueOf(position + 1) + "9108" + "803");
        optionhS.setVisibility(View.GONE);
        optionhS.setTag(String.valueOf(position + 1) + "9108" + "804");
        optionhT.setVisibility(View.GONE);
        optionhT.setTag(String.valueOf(position + 1) + "9108" + "805");
        optionhU.setVisibility(View.GONE);
        optionhU.setTag(String.valueOf(position + 1) + "9108" + "806");
        optionhV.setVisibility(View.GONE);
        optionhV.setTag(String.valueOf(position + 1) + "9108" + "807");
        optionhW.setVisibility(View.GONE);
        optionhW.setTag(String.valueOf(position + 1) + "9108" + "808");


        // Column P is shown when OPTB1 has text, and each of its cells is coloured by the "-p" key
        // of its row.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionaP.setVisibility(View.VISIBLE);
            optionbP.setVisibility(View.VISIBLE);
            optioncP.setVisibility(View.VISIBLE);
            optiondP.setVisibility(View.VISIBLE);
            optioneP.setVisibility(View.VISIBLE);
            optionfP.setVisibility(View.VISIBLE);
            optiongP.setVisibility(View.VISIBLE);
            optionhP.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaP;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbP;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncP;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondP;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneP;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfP;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongP;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhP;
                    optionTag = "h";
                }


                // For example, the pass for row c builds "c-p".
                String correctAnsCheck = optionTag + "-p";

                // The same case-sensitive contains check decides green or plain for each cell.
                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }
        }
        // Column Q uses OPTB2 and "-q" keys.
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {

            optionaQ.setVisibility(View.VISIBLE);
            optionbQ.setVisibility(View.VISIBLE);
            optioncQ.setVisibility(View.VISIBLE);
            optiondQ.setVisibility(View.VISIBLE);
            optioneQ.setVisibility(View.VISIBLE);
            optionfQ.setVisibility(View.VISIBLE);
            optiongQ.setVisibility(View.VISIBLE);
            optionhQ.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaQ;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbQ;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncQ;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondQ;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneQ;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfQ;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongQ;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhQ;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-q";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column R uses OPTB3 and "-r" keys.
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {

            optionaR.setVisibility(View.VISIBLE);
            optionbR.setVisibility(View.VISIBLE);
            optioncR.setVisibility(View.VISIBLE);
            optiondR.setVisibility(View.VISIBLE);
            optioneR.setVisibility(View.VISIBLE);
            optionfR.setVisibility(View.VISIBLE);
            optiongR.setVisibility(View.VISIBLE);
            optionhR.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaR;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbR;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncR;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondR;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneR;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfR;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongR;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhR;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-r";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column S uses OPTB4 and "-s" keys.
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {

            optionaS.setVisibility(View.VISIBLE);
            optionbS.setVisibility(View.VISIBLE);
            optioncS.setVisibility(View.VISIBLE);
            optiondS.setVisibility(View.VISIBLE);
            optioneS.setVisibility(View.VISIBLE);
            optionfS.setVisibility(View.VISIBLE);
            optiongS.setVisibility(View.VISIBLE);
            optionhS.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaS;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbS;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncS;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondS;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneS;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfS;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongS;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhS;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-s";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column T uses OPTB5 and "-t" keys.
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {

            optionaT.setVisibility(View.VISIBLE);
            optionbT.setVisibility(View.VISIBLE);
            optioncT.setVisibility(View.VISIBLE);
            optiondT.setVisibility(View.VISIBLE);
            optioneT.setVisibility(View.VISIBLE);
            optionfT.setVisibility(View.VISIBLE);
            optiongT.setVisibility(View.VISIBLE);
            optionhT.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaT;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbT;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncT;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondT;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneT;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfT;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongT;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhT;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-t";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column U uses OPTB6 and "-u" keys.
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            optionaU.setVisibility(View.VISIBLE);
            optionbU.setVisibility(View.VISIBLE);
            optioncU.setVisibility(View.VISIBLE);
            optiondU.setVisibility(View.VISIBLE);
            optioneU.setVisibility(View.VISIBLE);
            optionfU.setVisibility(View.VISIBLE);
            optiongU.setVisibility(View.VISIBLE);
            optionhU.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaU;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbU;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncU;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondU;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneU;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfU;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongU;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhU;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-u";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column V uses OPTB7 and "-v" keys.
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {

            optionaV.setVisibility(View.VISIBLE);
            optionbV.setVisibility(View.VISIBLE);
            optioncV.setVisibility(View.VISIBLE);
            optiondV.setVisibility(View.VISIBLE);
            optioneV.setVisibility(View.VISIBLE);
            optionfV.setVisibility(View.VISIBLE);
            optiongV.setVisibility(View.VISIBLE);
            optionhV.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaV;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbV;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncV;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondV;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneV;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfV;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongV;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhV;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-v";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }
        // Column W uses OPTB8 and "-w" keys; an answer of "d-w" marks only optiondW.
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            optionaW.setVisibility(View.VISIBLE);
            optionbW.setVisibility(View.VISIBLE);
            optioncW.setVisibility(View.VISIBLE);
            optiondW.setVisibility(View.VISIBLE);
            optioneW.setVisibility(View.VISIBLE);
            optionfW.setVisibility(View.VISIBLE);
            optiongW.setVisibility(View.VISIBLE);
            optionhW.setVisibility(View.VISIBLE);

            TextView textView = null;
            String optionTag = null;

            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    textView = optionaW;
                    optionTag = "a";

                } else if (i == 2) {
                    textView = optionbW;
                    optionTag = "b";

                } else if (i == 3) {

                    textView = optioncW;
                    optionTag = "c";
                } else if (i == 4) {
                    textView = optiondW;
                    optionTag = "d";
                } else if (i == 5) {
                    textView = optioneW;
                    optionTag = "e";
                } else if (i == 6) {
                    textView = optionfW;
                    optionTag = "f";
                } else if (i == 7) {
                    textView = optiongW;
                    optionTag = "g";
                } else if (i == 8) {
                    textView = optionhW;
                    optionTag = "h";
                }


                String correctAnsCheck = optionTag + "-w";

                if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(correctAnsCheck)) {

                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                    }

                } else {


                    if (Build.VERSION.SDK_INT < 16) {
                        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                    } else {
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    }
                }

            }

        }


        TextView solutionTextView = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context, solutionTextView);

        // The solution is trimmed and replaced with "-NA-" when empty.
        String solutionTxt = questionObjectArrayList.get(position).getSOLUTION().trim();

        if (solutionTxt.isEmpty() || solutionTxt.length() == 0 || solutionTxt.equalsIgnoreCase("") || solutionTxt == null) {
            solutionTxt = "-NA-";
        }

        ClickableWebView solution_webview = itemView.findViewById(R.id.wv_solution);
        solution_webview.getSettings().setJavaScriptEnabled(true);
        solution_webview.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        solution_webview.setOnWebViewClickListener(new ClickableWebView.OnWebViewClickListener() {
            @Override
            public void onImageClickListener(String imageBase64Data) {
                Utils.getImageSource(imageBase64Data, context);
            }
        });

        setHtmlinWebView(solution_webview, solutionTxt);

        // Add view
        ((ViewPager) container).addView(itemView);
        // The finished page view is returned as the pager's key object.
        return itemView;
    }

    /**
     * Loads HTML into one WebView, wrapping it in a MathJax setup when the content carries an
     * equation marker. Long-press is also turned off so the text cannot be selected or copied.
     * Every builder calls this for the essay, question, option and solution content.
     */
    public void setHtmlinWebView(ClickableWebView webView, String value) {
        // The transparent background lets the container's watermark show behind the rendered HTML.
        webView.setBackgroundColor(Color.TRANSPARENT); // first set the webview background color as transparent
        // UTF-8 is the default encoding used for content that declares no charset of its own.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Only content containing exactly class="equation", with double quotes, takes the MathJax
        // path; the same marker written with single quotes loads as plain HTML.
        if (value.contains("class=\"equation\"")) {
            // The wrapper puts a MathJax configuration first (TeX input, HTML-CSS output, no
            // status messages, inline math between $ signs or between \( and \)), then an async
            // script tag that fetches MathJax from a public CDN, then the value inside a body. The
            // doubled Java escapes become \( and \) in the page.
            webView.loadDataWithBaseURL("", "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"]," +
                    "messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});" +
                    "</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?" +
                    "config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>" + value + "</body></html>", "text/html; charset=UTF-8", null, "");
        } else {
            // The plain path loads the value unchanged as UTF-8 HTML, with an empty base URL and
            // history URL.
            webView.loadDataWithBaseURL("", value, "text/html; charset=utf-8", "utf-8", "");
        }

        // The transparent background is set again after loading.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Hardware layers are used from API level 19, and software layers below it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Returning true consumes the long press, so the WebView never starts text selection or
        // shows its copy menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() { // To disable the copy paste menu
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Clearing long-clickable as well as consuming the event keeps long presses from doing
        // anything on this view.
        webView.setLongClickable(false);
        // Haptic feedback is turned off, so a long press gives no vibration either.
        webView.setHapticFeedbackEnabled(false);

    }

    /**
     * POSITION_NONE marks every existing page as stale, so on notifyDataSetChanged the pager
     * destroys each live page and builds it again from the current list. This keeps pages in step
     * with changed data, at the cost of rebuilding every live page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
