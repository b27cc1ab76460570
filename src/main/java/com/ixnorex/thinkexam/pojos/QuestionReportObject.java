/*
 * Wraps the per-question report reply: a result, the session token and a Data holder whose
 * detailArr lists SingleQuestionDetail rows. Unlike most replies, the whole tree including the
 * wrapper is Serializable, so a complete report can be serialized as one object. Every statistic
 * is kept as text and needs parsing by the reader.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to getQuestionReport: one entry per question of an attempt, in question order.
 */
public class QuestionReportObject implements Serializable {

    private String result;
    private String ACCESS_TOKEN;
    private Data data;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Positions follow the reply; the class does not sort or index, so index 0 is the first
         * question and index i is question i + 1.
         */
        private ArrayList<SingleQuestionDetail> detailArr;

        public ArrayList<SingleQuestionDetail> getDetailArr() {
            return detailArr;
        }
    }

    /**
     * studentStatus is "r", "w" or "l"; correctPercentCnt is the share of students who answered
     * the question right; times are in seconds, topperTime "-" when no one answered it right.
     */
    public static class SingleQuestionDetail implements Serializable {

        private String studentStatus;
        /**
         * A share kept as text, such as "37.5", which must be parsed; topperTime must be checked
         * for "-" before parsing, because parsing "-" as a number throws.
         */
        private String correctPercentCnt;
        private String studentResponse;
        /**
         * isSubjective and isImage are flag Strings that are not interpreted here.
         */
        private String isSubjective;
        private String isImage;
        /**
         * studentResponse and testResponse are separate texts; nothing here compares them, since
         * the verdict comes in studentStatus.
         */
        private String testResponse;
        private String studentMarks;
        private String studentTime;
        private String topperTime;

        public String getStudentStatus() {
            return studentStatus;
        }

        public String getCorrectPercentCnt() {
            return correctPercentCnt;
        }

        public String getStudentResponse() {
            return studentResponse;
        }

        public String getIsSubjective() {
            return isSubjective;
        }

        public String getIsImage() {
            return isImage;
        }

        public String getTestResponse() {
            return testResponse;
        }

        public String getStudentMarks() {
            return studentMarks;
        }

        public String getStudentTime() {
            return studentTime;
        }

        public String getTopperTime() {
            return topperTime;
        }
    }
}
