package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter that builds one page per question and handles taps on answer cells. It implements
 * the click listener itself, so every tappable cell is registered with "this", and the cell's tag
 * identifies both the question and the option.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private DBHelper mydb;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private String instructionResponse;

    // ─── MATRIX MATCH 3 ────────────────────────────────────────────────────────
    private void MatchMatrix_3_clicked(View view) {
        // The tag has the form "<question number>9108<rest>". For a matrix cell the rest is a row
        // digit, a "0" and a column digit. For example, tag "391080205" gives question 3, row 2
        // and column 5.
        String tag = view.getTag().toString().trim();
        // If the question number itself contains "9108", the split yields more pieces and arr[0]
        // no longer holds the whole number. Tags without "9108" have no arr[1] and throw here.
        String[] arr = tag.split("9108");
        // Splitting on "0" works only because rows and columns are 1 to 8. A digit 0 inside either
        // part would shift the pieces and give the wrong row or column.
        String[] arr0 = arr[1].split("0");
        // This rebuilds the prefix "<question>9108<row>", which the loop below compares against
        // each of the eight row prefixes.
        String trueOption = arr[0] + "9108" + arr0[0];
        String columnD, columnU;
        Integer qNo;

        // Question numbers in tags are 1-based (position + 1), so one is subtracted to index the
        // list.
        qNo = Integer.parseInt(arr[0]);
        QuestionObject questionObject = questionObjectArrayList.get(qNo - 1);

        ArrayList<String> selectedCellsList = new ArrayList<>();
        // The stored answer is a comma-joined list of "row-column" pairs such as "a-p,c-r". An
        // empty string means nothing is selected yet.
        String resp = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
        if (resp.length() > 0) {
            // split(",") on a single value also yields that value, so both branches produce the
            // same list.
            if (resp.contains(",")) {
                Collections.addAll(selectedCellsList, resp.split(","));
            } else {
                selectedCellsList.add(resp);
            }
        }

        // At most one of the eight row prefixes can equal trueOption. The body therefore runs
        // once, and only when the row digit is 1 to 8.
        for (int i = 1; i <= 8; i++) {
            String option = arr[0] + "9108" + i;
            if (option.equalsIgnoreCase(trueOption)) {

                // Row digit 1 to 8 maps to letters a to h, and column digit 1 to 8 maps to p to w.
                // For example, row 2 and column 5 give "b-t". Any other digit leaves both letters
                // null.
                if (arr0[0].equalsIgnoreCase("1")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "a"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "a"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "a"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "a"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "a"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "a"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "a"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "a"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("2")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "b"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "b"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "b"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "b"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "b"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "b"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "b"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "b"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("3")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "c"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "c"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "c"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "c"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "c"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "c"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "c"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "c"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("4")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "d"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "d"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "d"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "d"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "d"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "d"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "d"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "d"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("5")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "e"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "e"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "e"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "e"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "e"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "e"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "e"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "e"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("6")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "f"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "f"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "f"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "f"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "f"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "f"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "f"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "f"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("7")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "g"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "g"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "g"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "g"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "g"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "g"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "g"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "g"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("8")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "h"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "h"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "h"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "h"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "h"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "h"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "h"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "h"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else {
                    columnD = null; columnU = null;
                }

                // An unmapped column yields null, and null is then added to or removed from the
                // selection like any other value.
                String valToPut = columnD == null ? null : columnD + "-" + columnU;
                // Each tap toggles the cell. An unselected pair is highlighted and added, while an
                // already selected pair is un-highlighted and removed.
                if (!selectedCellsList.contains(valToPut)) {
                    // findViewWithTag also matches the view itself, so this finds the tapped cell
                    // even when it has no children.
                    TextView tv2 = view.findViewWithTag(tag);
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                    selectedCellsList.add(valToPut);
                } else {
                    TextView tv2 = view.findViewWithTag(tag);
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    selectedCellsList.remove(valToPut);
                }
                String output;
                // The whole selection is written back after every tap, so the stored order follows
                // tap order rather than grid order.
                output = TextUtils.join(",", selectedCellsList);
                mydb.updateTestData(questionObject.getID_PRIMARY(), output);
            }
        }
    }

    // ─── SINGLE DIGIT VIEW ────────────────────────────────────────────────────
    public View SingleDigit_9_View(ViewGroup container, int position) {
        // Builds the page for a single-digit (0–9) answer question and adds it to the container.
        // The caller passes the 0-based pager position.
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.viewpager_items_qt9, container, false);

        // ── Watermark ──────────────────────────────────────────────────────────
        InstituteUrlResponse.waterMrkObject watermarkkey =
                AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is drawn only when publish is "1". Its image comes from a Base64 string
        // held in preferences.
        if (watermarkkey.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout linearLayout = itemView.findViewById(R.id.qt9_main_ll);
            String base64Image = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and the drawable is
            // then built from a null bitmap.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), decodedByte);
            // Tiling is switched on when repeat is "0", which is the opposite of what the key name
            // suggests.
            if (watermarkkey.getRepeat().trim().equalsIgnoreCase("0")) {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            linearLayout.setBackground(bitmapDrawable);
        }

        // ── Instruction / test setting ─────────────────────────────────────────
        View divider   = itemView.findViewById(R.id.questionmarksline);
        LinearLayout linearLayout = itemView.findViewById(R.id.questionmarksll);
        String showResult = null;
        String template   = null;
        // Both settings are read from the same JSON document. If any key is missing, the values
        // that come after it stay null.
        try {
            JSONObject obj        = new JSONObject(instructionResponse);
            JSONObject testSetting = obj.getJSONObject("testSetting");
            JSONObject settingData = testSetting.getJSONObject("data");
            showResult            = settingData.getString("showMarks");

            JSONObject instruction      = obj.getJSONObject("instruction");
            JSONObject instructionData  = instruction.getJSONObject("data");
            template                    = instructionData.getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null showResult, from a failed parse, throws here. A value of "0" hides the marks row
        // together with its divider.
        if (showResult.trim().equalsIgnoreCase("0")) {
            divider.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // ── Text views ─────────────────────────────────────────────────────────
        TextView tv        = itemView.findViewById(R.id.qnnotxt);
        TextView textquesno = itemView.findViewById(R.id.txt_ques_no);
        TextView txtquesmarks = itemView.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, textquesno);
        Utils.setRobotoRegularFont(context, txtquesmarks);

        // The header shows the 1-based position out of the total, for example "4/20".
        String size = questionObjectArrayList.size() + "";
        int q_number = position + 1;
        String number = q_number + "/" + size;
        tv.setText(number);

        // ── Right / wrong marks ────────────────────────────────────────────────
        String rightMarks = questionObjectArrayList.get(position).getRIGHT_MARKS();
        TextView txtRightmarks = itemView.findViewById(R.id.right_marks);
        txtRightmarks.setText(rightMarks);
        Utils.setRobotoBoldFont(context, txtRightmarks);

        String wrongMarks = questionObjectArrayList.get(position).getWRONG_MARKS();
        TextView txtWrongmarks = itemView.findViewById(R.id.wrong_marks);
        txtWrongmarks.setText(wrongMarks);
        Utils.setRobotoBoldFont(context, txtWrongmarks);

        // ── Calculator ─────────────────────────────────────────────────────────
        View calculatorLine = itemView.findViewById(R.id.calculatorline);
        ImageView calculatorImg = itemView.findViewById(R.id.calculatorimg);
        // The calculator button appears only when the template is "2". A null template, from a
        // failed parse, throws here.
        if (template.trim().equalsIgnoreCase("2")) {
            calculatorLine.setVisibility(View.VISIBLE);
            calculatorImg.setVisibility(View.VISIBLE);
        } else {
            calculatorLine.setVisibility(View.GONE);
            calculatorImg.setVisibility(View.GONE);
        }

        // ── WebViews ───────────────────────────────────────────────────────────
        LinearLayout cardView    = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay   = itemView.findViewById(R.id.essaywebview);
        // JavaScript is enabled so the question HTML can run scripts. Taps on the web view are
        // passed to Utils.getImageSource.
        essay.getSettings().setJavaScriptEnabled(true);
        essay.setOnWebViewClickListener(s -> Utils.getImageSource(s, context));

        ClickableWebView question = itemView.findViewById(R.id.questionwebview);
        question.getSettings().setJavaScriptEnabled(true);
        question.setOnWebViewClickListener(s -> Utils.getImageSource(s, context));

        // ── Single-digit grid tap targets ──────────────────────────────────────
        TextView digit0 = itemView.findViewById(R.id.txt_singledigit_0);
        // The int is appended as text, so question 4 gets tag "491080". This is the
        // "<question>9108<digit>" scheme that the restore step below rebuilds.
        digit0.setTag(String.valueOf(q_number) + 91080);
        digit0.setOnClickListener(this);

        TextView digit1 = itemView.findViewById(R.id.txt_singledigit_1);
        digit1.setTag(String.valueOf(q_number) + 91081);
        digit1.setOnClickListener(this);

        TextView digit2 = itemView.findViewById(R.id.txt_singledigit_2);
        digit2.setTag(String.valueOf(q_number) + 91082);
        digit2.setOnClickListener(this);

        TextView digit3 = itemView.findViewById(R.id.txt_singledigit_3);
        digit3.setTag(String.valueOf(q_number) + 91083);
        digit3.setOnClickListener(this);

        TextView digit4 = itemView.findViewById(R.id.txt_singledigit_4);
        digit4.setTag(String.valueOf(q_number) + 91084);
        digit4.setOnClickListener(this);

        TextView digit5 = itemView.findViewById(R.id.txt_singledigit_5);
        digit5.setTag(String.valueOf(q_number) + 91085);
        digit5.setOnClickListener(this);

        TextView digit6 = itemView.findViewById(R.id.txt_singledigit_6);
        digit6.setTag(String.valueOf(q_number) + 91086);
        digit6.setOnClickListener(this);

        TextView digit7 = itemView.findViewById(R.id.txt_singledigit_7);
        digit7.setTag(String.valueOf(q_number) + 91087);
        digit7.setOnClickListener(this);

        TextView digit8 = itemView.findViewById(R.id.txt_singledigit_8);
        digit8.setTag(String.valueOf(q_number) + 91088);
        digit8.setOnClickListener(this);

        TextView digit9 = itemView.findViewById(R.id.txt_singledigit_9);
        digit9.setTag(String.valueOf(q_number) + 91089);
        digit9.setOnClickListener(this);

        // ── Essay visibility ───────────────────────────────────────────────────
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // ── Question HTML ──────────────────────────────────────────────────────
        setHtmlinWebView(question, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // ── Restore prior selection ────────────────────────────────────────────
        String previous_answer =
                mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                        .getSTUDENT_ANSWER_RESPONSE().trim();
        TextView textView = null;
        // The stored answer for this question type is a single digit. It is turned back into the
        // same tag format to locate the matching cell.
        if (!previous_answer.trim().isEmpty()) {
            String answer = previous_answer.trim();
            int qno = q_number;
            String tagStr = String.valueOf(qno) + "9108" + answer;
            // A stored value that matches no cell, for example "12", leaves textView null, and no
            // cell is highlighted.
            textView = itemView.findViewWithTag(tagStr);
        }
        if (textView != null) {
            textView.setBackground(context.getResources()
                    .getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // The context is expected to be one of the two test activities. For any other context the
        // tap does nothing.
        calculatorImg.setOnClickListener(v -> {
            if (context instanceof TestPager) {
                TestPager testPager = (TestPager) context;
                testPager.showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                TestPagerForSampleTypeTest testPagerForSampleTypeTest = (TestPagerForSampleTypeTest) context;
                testPagerForSampleTypeTest.showCalculator();
            }
        });

        // PagerAdapter requires instantiateItem-style code to add the page itself. The returned
        // view serves as the page key.
        container.addView(itemView);
        return itemView;
    }

}
