/*
 * Holds the decoded test-list reply: a result string, a session token and a list of TestDetail
 * rows, one per test. Every value is read through a getter, and the class has no constructor or
 * setter, so a field is set only by reflection and otherwise stays null.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;

/**
 * Reply to getTestDetail: the student's tests; the dashboard caches it in preferences for the
 * upcoming-test list.
 */
public class TestResponse {

    private String result;
    private String ACCESS_TOKEN;
    /**
     * Stays null unless set, so a caller must check it before iterating or counting the tests.
     */
    private ArrayList<TestDetail> data;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public ArrayList<TestDetail> getData() {
        return data;
    }

    /**
     * Counts and times such as duration, totalQuestion, attemptedCount and allowedCount are kept
     * as text, so comparing attemptedCount with allowedCount means parsing both and handling null
     * or non-numeric values first.
     */
    public static class TestDetail {

        private String testId;
        private String testName;
        private String testType;
        private String testcategory;
        private String startDate;
        private String duration;
        private String totalQuestion;
        private String status;
        private String publish;
        private String isMultiAttempt;
        private String attemptedCount;
        private String allowedCount;
        private String randomSequence;

        public String getTestId() {
            return testId;
        }

        public String getTestName() {
            return testName;
        }

        public String getTestType() {
            return testType;
        }

        public String getTestcategory() {
            return testcategory;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getDuration() {
            return duration;
        }

        public String getTotalQuestion() {
            return totalQuestion;
        }

        public String getStatus() {
            return status;
        }

        public String getPublish() {
            return publish;
        }

        public String getIsMultiAttempt() {
            return isMultiAttempt;
        }

        public String getAttemptedCount() {
            return attemptedCount;
        }

        public String getAllowedCount() {
            return allowedCount;
        }

        public String getRandomSequence() {
            return randomSequence;
        }
    }
}
