/*
 * Holds the bookmark reply as read-only data: a result string and a data wrapper whose one list
 * carries a BookmarkDetail per bookmarked question. No class here has setters or a constructor, so
 * every field keeps Java's default null unless it is set from outside by field name. Callers walk
 * getData(), then getBookmarkDetail(), then each detail's getters, and must allow for null at each
 * step when a part of the reply is missing.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.List;

/**
 * Reply to getBookmarkQuestions: the student's bookmarked questions, each in both languages (the
 * _H keys hold the second language).
 */
public class BookmarkResponse {

    /**
     * Outcome string of the call; nothing here checks it, so callers decide from it whether data
     * is worth reading.
     */
    private String result;
    /**
     * A wrapper object around the list rather than the list itself, so reaching the questions
     * takes two calls; it is null when the reply has no data part.
     */
    private BookmarkData data;

    public String getResult() {
        return result;
    }

    public BookmarkData getData() {
        return data;
    }

    public static class BookmarkData {

        /**
         * Returned as the same List instance each time, so a caller that edits it changes what
         * every later caller sees; it stays null if never set.
         */
        private List<BookmarkDetail> bookmarkDetail;

        public List<BookmarkDetail> getBookmarkDetail() {
            return bookmarkDetail;
        }
    }

    /**
     * Every value is a String, including serial number, attempt number and the answer key, so any
     * numeric use needs parsing by the caller. Each content field from QUESTION_TEXT to
     * EASSY_DETAILS has a twin with the _H suffix, declared in the same order further down.
     */
    public static class BookmarkDetail {

        /**
         * These five identifying fields have no _H twin, so both languages share one serial
         * number, test, question type and attempt.
         */
        private String SERIAL_NO;
        private String TEST_ID;
        private String TEST_NAME;
        private String QUESTION_TYPE;
        private String ATTEMPT_NUMBER;
        private String QUESTION_TEXT;
        /**
         * Eight option slots; nothing records how many a question uses, so a reader has to test
         * each slot for null or blank.
         */
        private String OPT1;
        private String OPT2;
        private String OPT3;
        private String OPT4;
        private String OPT5;
        private String OPT6;
        private String OPT7;
        private String OPT8;
        /**
         * A second set of eight slots, OPTB1 to OPTB8, kept apart from OPT1 to OPT8 and mirrored
         * again under _H.
         */
        private String OPTB1;
        private String OPTB2;
        private String OPTB3;
        private String OPTB4;
        private String OPTB5;
        private String OPTB6;
        private String OPTB7;
        private String OPTB8;
        /**
         * Answer key stored as text; this class neither validates nor compares it with anything.
         */
        private String CORRECT_ANSWER;
        private String SOLUTION;
        private String EASSY_ID;
        private String EASSY_DETAILS;
        /**
         * From here on each field is the second-language copy of the field with the same name
         * minus _H, so code that shows the second language must read this group instead of the one
         * above.
         */
        private String QUESTION_TEXT_H;
        private String OPT1_H;
        private String OPT2_H;
        private String OPT3_H;
        private String OPT4_H;
        private String OPT5_H;
        private String OPT6_H;
        private String OPT7_H;
        private String OPT8_H;
        private String OPTB1_H;
        private String OPTB2_H;
        private String OPTB3_H;
        private String OPTB4_H;
        private String OPTB5_H;
        private String OPTB6_H;
        private String OPTB7_H;
        private String OPTB8_H;
        private String CORRECT_ANSWER_H;
        private String SOLUTION_H;
        private String EASSY_ID_H;
        private String EASSY_DETAILS_H;

        public String getSERIAL_NO() {
            return SERIAL_NO;
        }

        public String getTEST_ID() {
            return TEST_ID;
        }

        public String getTEST_NAME() {
            return TEST_NAME;
        }

        public String getQUESTION_TYPE() {
            return QUESTION_TYPE;
        }

        public String getATTEMPT_NUMBER() {
            return ATTEMPT_NUMBER;
        }

        public String getQUESTION_TEXT() {
            return QUESTION_TEXT;
        }

        public String getOPT1() {
            return OPT1;
        }

        public String getOPT2() {
            return OPT2;
        }

        public String getOPT3() {
            return OPT3;
        }

        public String getOPT4() {
            return OPT4;
        }

        public String getOPT5() {
            return OPT5;
        }

        public String getOPT6() {
            return OPT6;
        }

        public String getOPT7() {
            return OPT7;
        }

        public String getOPT8() {
            return OPT8;
        }

        public String getOPTB1() {
            return OPTB1;
        }

        public String getOPTB2() {
            return OPTB2;
        }

        public String getOPTB3() {
            return OPTB3;
        }

        public String getOPTB4() {
            return OPTB4;
        }

        public String getOPTB5() {
            return OPTB5;
        }

        public String getOPTB6() {
            return OPTB6;
        }

        public String getOPTB7() {
            return OPTB7;
        }

        public String getOPTB8() {
            return OPTB8;
        }

        public String getCORRECT_ANSWER() {
            return CORRECT_ANSWER;
        }

        public String getSOLUTION() {
            return SOLUTION;
        }

        public String getEASSY_ID() {
            return EASSY_ID;
        }

        public String getEASSY_DETAILS() {
            return EASSY_DETAILS;
        }

        public String getQUESTION_TEXT_H() {
            return QUESTION_TEXT_H;
        }

        public String getOPT1_H() {
            return OPT1_H;
        }

        public String getOPT2_H() {
            return OPT2_H;
        }

        public String getOPT3_H() {
            return OPT3_H;
        }

        public String getOPT4_H() {
            return OPT4_H;
        }

        public String getOPT5_H() {
            return OPT5_H;
        }

        public String getOPT6_H() {
            return OPT6_H;
        }

        public String getOPT7_H() {
            return OPT7_H;
        }

        public String getOPT8_H() {
            return OPT8_H;
        }

        public String getOPTB1_H() {
            return OPTB1_H;
        }

        public String getOPTB2_H() {
            return OPTB2_H;
        }

        public String getOPTB3_H() {
            return OPTB3_H;
        }

        public String getOPTB4_H() {
            return OPTB4_H;
        }

        public String getOPTB5_H() {
            return OPTB5_H;
        }

        public String getOPTB6_H() {
            return OPTB6_H;
        }

        public String getOPTB7_H() {
            return OPTB7_H;
        }

        public String getOPTB8_H() {
            return OPTB8_H;
        }

        public String getCORRECT_ANSWER_H() {
            return CORRECT_ANSWER_H;
        }

        public String getSOLUTION_H() {
            return SOLUTION_H;
        }

        public String getEASSY_ID_H() {
            return EASSY_ID_H;
        }

        public String getEASSY_DETAILS_H() {
            return EASSY_DETAILS_H;
        }
    }
}
