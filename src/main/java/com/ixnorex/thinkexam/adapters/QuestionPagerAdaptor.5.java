package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Pager adapter that records a student's answers for a list of questions. Each option view carries
 * a tag of the form "<question number>9108<option index>". The question number is 1-based and
 * indexes questionObjectArrayList. The answer is read from and written back to mydb on every
 * click, so the database row is the only state between clicks.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener{
    private Context context;
    private DBHelper mydb;
    private ArrayList<QuestionObject> questionObjectArrayList;

    /**
     * Toggles one option of a multiple-response question. The stored answer is a comma-separated
     * list of option letters, for example "a,c". Clicking an option adds its letter if it is
     * absent and removes it if it is present. Option index 1 to 8 maps to the letters a to h.
     */
    private void multipleResponse_5_clicked(View view){
        String str = view.getTag().toString().trim();
        // Splitting on "9108" assumes the question number itself never contains that digit run.
        // Otherwise arr[0] and arr[1] no longer hold the question number and option index.
        String[] arr = str.split("9108");
        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);
            ArrayList<String> studentAnswerList = new ArrayList<>();
            String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

            // An empty stored answer gives an empty list. split(",") alone would yield [""], and
            // that empty string would then be joined back into the result.
            if (studentAnswer.length() > 0){
                if (studentAnswer.contains(",")){
                    Collections.addAll(studentAnswerList,studentAnswer.split(","));
                }else {
                    studentAnswerList.add(studentAnswer);
                }
            }
        // The loop only confirms that the option index is 1 to 8. At most one iteration matches
        // the tag, so the update runs once per valid click.
        for (int i=1;i<=8;i++) {
            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(str)) {
                String answer = null;
                if (arr[1].equalsIgnoreCase("1")) {
                    answer = "a";
                } else if (arr[1].equalsIgnoreCase("2")){
                    answer = "b";
                } else if (arr[1].equalsIgnoreCase("3")){
                    answer = "c";
                } else if (arr[1].equalsIgnoreCase("4")){
                    answer = "d";
                } else if (arr[1].equalsIgnoreCase("5")){
                    answer = "e";
                } else if (arr[1].equalsIgnoreCase("6")){
                    answer = "f";
                } else if (arr[1].equalsIgnoreCase("7")){
                    answer = "g";
                } else if (arr[1].equalsIgnoreCase("8")){
                    answer = "h";
                }


                    if (!studentAnswerList.contains(answer)) {
                        // findViewWithTag also matches the view itself, so this returns the
                        // clicked row when its tag is str. The row must hold an ImageView tagged
                        // with the Integer 100, not the String "100".
                        LinearLayout linearLayout = view.findViewWithTag(str);
                        ImageView checkbox = linearLayout.findViewWithTag(100);

                        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                        checkbox.setImageResource(R.mipmap.check_box);
                        studentAnswerList.add(answer);

                    }else {
                        LinearLayout linearLayout = view.findViewWithTag(str);
                        ImageView checkbox = linearLayout.findViewWithTag(100);

                        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        checkbox.setImageResource(R.mipmap.check_box_gray);

                        studentAnswerList.remove(answer);

                    }
                // The list is written back in click order, so the same selection can be stored as
                // "c,a" or "a,c".
                String result = TextUtils.join(",", studentAnswerList);
                mydb.updateTestData(questionObject.getID_PRIMARY(),result);
            }

        }

    }

    /**
     * Handles a click in a match-the-following grid. The tag looks like "<q>9108<s>0<k>", where s
     * is the statement row and k is the matched column, each 1 to 8. For example, "391080" + "4"
     * would mean question 3, statement 1, column 4. The answer stored for it is "a-s".
     */
    private void MatchFollowing_4_clicked(View view) {

        String viewTag = view.getTag().toString().trim();
        String[] arr = viewTag.split("9108");
        // Splitting on "0" works only while s and k are single digits 1 to 8. A "0" inside either
        // index would shift the parts, and arr2[1] would be missing when there is no "0" at all.
        String arr2[] = arr[1].split("0");
        // This rebuilds "<q>9108<s>" so the loop below can check that s is in the range 1 to 8.
        String viewTag_1 = arr[0] + "9108" + arr2[0];

        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);

        ArrayList<String> studentAnswerList = new ArrayList<>();
        String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

        if (studentAnswer.length() > 0){
            if (studentAnswer.contains(",")){
                Collections.addAll(studentAnswerList,studentAnswer.split(","));
            }else {
                studentAnswerList.add(studentAnswer);
            }
        }

        for (int i=1;i<=8;i++) {
            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(viewTag_1)) {
                String statementIdentity = null;
                String answer = null;
                if (arr2[0].equalsIgnoreCase("1")) {


                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "a-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "a-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "a-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "a-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "a-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "a-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "a-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "a-w";
                    }

                    statementIdentity = "a";

                } else if (arr2[0].equalsIgnoreCase("2")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "b-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "b-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "b-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "b-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "b-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "b-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "b-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "b-w";
                    }

                    statementIdentity = "b";

                } else if (arr2[0].equalsIgnoreCase("3")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "c-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "c-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "c-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "c-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "c-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "c-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "c-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "c-w";
                    }

                    statementIdentity = "c";

                } else if (arr2[0].equalsIgnoreCase("4")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "d-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "d-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "d-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "d-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "d-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "d-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "d-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "d-w";
                    }

                    statementIdentity = "d";

                } else if (arr2[0].equalsIgnoreCase("5")){
                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "e-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "e-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "e-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "e-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "e-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "e-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "e-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "e-w";
                    }

                    statementIdentity = "e";
                } else if (arr2[0].equalsIgnoreCase("6")) {

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "f-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "f-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "f-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "f-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "f-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "f-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "f-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "f-w";
                    }

                    statementIdentity = "f";

                } else if (arr2[0].equalsIgnoreCase("7")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "g-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "g-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "g-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "g-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "g-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "g-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "g-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "g-w";
                    }

                    statementIdentity = "g";

                } else if (arr2[0].equalsIgnoreCase("8")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "h-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "h-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "h-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "h-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "h-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "h-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "h-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "h-w";
                    }

                    statementIdentity = "h";

                }

                if (!studentAnswerList.contains(answer)) {
                    // Picking a new match for a statement first greys out all eight right-hand
                    // cells for that statement. Tags "<q>9108<s>0<k>" with k from 1 to 8 must all
                    // exist under the parent RelativeLayout, or findViewWithTag returns null and
                    // setBackground throws.
                    for (int k=1;k<=8;k++) {
                        String viewTag2 = arr[0] + "9108" + arr2[0] + "0" + k;
                        TextView textView = ((RelativeLayout)view.getParent()).findViewWithTag(viewTag2);
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                    }
                    // This drops any earlier pair for the same statement, so each statement keeps
                    // at most one match. The test is contains(), not startsWith(). Removing by
                    // index while j keeps increasing skips the element that shifts into slot j.
                    for (int j =0; j<studentAnswerList.size(); j++){
                        String element = studentAnswerList.get(j);
                        if (element.contains(statementIdentity)){
                            studentAnswerList.remove(j);
                        }
                    }
                    TextView textView = view.findViewWithTag(viewTag);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));

                    studentAnswerList.add(answer);

                }else {
                    TextView textView = view.findViewWithTag(viewTag);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                    studentAnswerList.remove(answer);

                }
                String result = TextUtils.join(",", studentAnswerList);
                mydb.updateTestData(questionObject.getID_PRIMARY(),result);
            }

        }

    }

    /**
     * Handles a true/false question. It has exactly two options: index 1 stores "true" and index 2
     * stores "false". Clicking the option already stored clears the answer to "". Any other click
     * stores the new value and greys out the other option.
     */
    private void TrueFalse_8_clicked(View view){

        String str = view.getTag().toString().trim();
        String[] arr = str.split("9108");
        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);

        for (int i=1;i<=2;i++) {

            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(str)) {

                String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

                String answer = null;
                if (arr[1].equalsIgnoreCase("1")) {
                    answer = "true";
                } else if (arr[1].equalsIgnoreCase("2")){
                    answer = "false";
                }
                LinearLayout linearLayout = view.findViewWithTag(str);
                ImageView imageView = linearLayout.findViewWithTag(100);
                // A stored value other than "true" or "false" never matches. In that case the
                // click always selects the clicked option.
                if (answer.equalsIgnoreCase(studentAnswer)) {
                    linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    imageView.setImageResource(R.mipmap.radio_button_gray);


                    answer = "";
                    mydb.updateTestData(questionObject.getID_PRIMARY(),answer);
                }
                else {
                    linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                    imageView.setImageResource(R.mipmap.radio_button);


                    mydb.updateTestData(questionObject.getID_PRIMARY(),answer);
                }
            } else {
                // The sibling option is looked up through the parent LinearLayout. Both option
                // rows must be direct children of that layout, under the tags "<q>91081" and
                // "<q>91082".
                LinearLayout linearLayout_1 = ((LinearLayout)view.getParent()).findViewWithTag(checkingStatus);
                ImageView imageView_1 = linearLayout_1.findViewWithTag(100);
                linearLayout_1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                imageView_1.setImageResource(R.mipmap.radio_button_gray);

            }
        }
    }
}
