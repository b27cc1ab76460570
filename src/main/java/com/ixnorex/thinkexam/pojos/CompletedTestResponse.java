/*
 * Wraps the completed-tests reply: a result string, the session token and an ArrayList of
 * CompletedTestDetail rows in reply order. Only the row class is Serializable, so a single
 * completed test can be serialized on its own while the wrapper cannot.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to getReportsList: the tests the student has completed.
 */
public class CompletedTestResponse {

    private String result;
    private String ACCESS_TOKEN;
    private ArrayList<CompletedTestDetail> data;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public ArrayList<CompletedTestDetail> getData() {
        return data;
    }

    public static class CompletedTestDetail implements Serializable {

        /**
         * All four values are Strings, including attemptCount, which must be parsed before it is
         * used as a number; for example "3" becomes the int 3, meaning the third attempt.
         */
        private String testId;
        private String testName;
        private String testCategory;
        private String attemptCount;

        public String getTestId() {
            return testId;
        }

        public String getTestName() {
            return testName;
        }

        public String getTestCategory() {
            return testCategory;
        }

        /** The number of the student's latest attempt, whose report and solutions open. */
        public String getAttemptCount() {
            return attemptCount;
        }
    }
}
