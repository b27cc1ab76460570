package com.ixnorex.thinkexam.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.QuestionReportListAdaptor;
import com.ixnorex.thinkexam.pojos.QuestionReportObject;

import java.util.ArrayList;

/**
 * Lists the report's questions and lets the user filter them by the student's answer status
 * through a single-choice dialog.
 */
public class QuestionReport extends Base_Fragment {

    ListView questionreport_list;
    RelativeLayout filterrl_questionreport;
    private QuestionReportObject questionReportObject;
    /**
     * Kept parallel to singleQuestionDetails: entry i labels detail i, so both lists must always
     * be cleared and filled together.
     */
    ArrayList<String> questionnumberarray;
    ArrayList<QuestionReportObject.SingleQuestionDetail> singleQuestionDetails = new ArrayList<QuestionReportObject.SingleQuestionDetail>();
    QuestionReportListAdaptor questionReportListAdaptor;
    /**
     * checkedindex is the applied filter; checkedindextemp holds the dialog pick until OK, so
     * Cancel leaves the applied filter unchanged.
     */
    int checkedindex = 0, checkedindextemp = 0;
    /**
     * Positions here match the checkedindex branches: 0 shows all, 1 matches status "r", 2 matches
     * "w", 3 matches "l".
     */
    String languagearray[] = {"All", "Correct", "Incorrect", "Skip"};

    public QuestionReport() {
        questionnumberarray = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_report, container, false);

        Bundle bundle = this.getArguments();
        // Requires a "questionReportObject" argument; with no arguments bundle is null and this
        // line throws.
        questionReportObject = (QuestionReportObject) bundle.getSerializable("questionReportObject");
        questionreport_list = (ListView) view.findViewById(R.id.questionreport_list);
        filterrl_questionreport = (RelativeLayout) view.findViewById(R.id.filterrl_questionreport);

        filterrl_questionreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

                // Preselects the applied filter so the dialog reopens on the current choice.
                builderSingle.setSingleChoiceItems(languagearray, checkedindex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        checkedindextemp = arg1;
                    }
                });
                builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear and refill the existing lists rather than replace them, because
                        // the adapter holds these same list instances.
                        checkedindex = checkedindextemp;
                        singleQuestionDetails.clear();
                        questionnumberarray.clear();
                        if (checkedindex == 0) {
                            for (int i = 0; i < questionReportObject.getData().getDetailArr().size(); i++) {
                                singleQuestionDetails.add(questionReportObject.getData().getDetailArr().get(i));
                                // Numbering uses the position in the full detail list, so a
                                // filtered row keeps its original number, e.g. the third question
                                // stays "Question No. 3".
                                questionnumberarray.add("Question No. " + (i + 1));
                            }
                        } else if (checkedindex == 1) {
                            for (int i = 0; i < questionReportObject.getData().getDetailArr().size(); i++) {
                                // A null status throws here; the match is case-insensitive and
                                // ignores surrounding spaces.
                                if (questionReportObject.getData().getDetailArr().get(i).getStudentStatus().toLowerCase().trim().equalsIgnoreCase("r")) {
                                    singleQuestionDetails.add(questionReportObject.getData().getDetailArr().get(i));
                                    questionnumberarray.add("Question No. " + (i + 1));
                                }
                            }
                        } else if (checkedindex == 2) {
                            for (int i = 0; i < questionReportObject.getData().getDetailArr().size(); i++) {
                                if (questionReportObject.getData().getDetailArr().get(i).getStudentStatus().toLowerCase().trim().equalsIgnoreCase("w")) {
                                    singleQuestionDetails.add(questionReportObject.getData().getDetailArr().get(i));
                                    questionnumberarray.add("Question No. " + (i + 1));
                                }
                            }
                        } else if (checkedindex == 3) {
                            for (int i = 0; i < questionReportObject.getData().getDetailArr().size(); i++) {
                                if (questionReportObject.getData().getDetailArr().get(i).getStudentStatus().toLowerCase().trim().equalsIgnoreCase("l")) {
                                    singleQuestionDetails.add(questionReportObject.getData().getDetailArr().get(i));
                                    questionnumberarray.add("Question No. " + (i + 1));
                                }
                            }
                        }
                        questionReportListAdaptor.notifyDataSetChanged();
                    }
                });

                builderSingle.setNegativeButton("Cancel", null);
                builderSingle.create().show();
            }
        });

        // Reset to "All" each time the view is created, since fields outlive the view and the list
        // is rebuilt unfiltered below.
        checkedindex = 0;
        checkedindextemp = 0;

        singleQuestionDetails.clear();
        questionnumberarray.clear();
        for (int i = 0; i < questionReportObject.getData().getDetailArr().size(); i++) {
            singleQuestionDetails.add(questionReportObject.getData().getDetailArr().get(i));
            questionnumberarray.add("Question No. " + (i + 1));
        }
        questionReportListAdaptor = new QuestionReportListAdaptor(getActivity(), singleQuestionDetails, questionnumberarray);
        questionreport_list.setAdapter(questionReportListAdaptor);
        return view;
    }
}
