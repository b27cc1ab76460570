/*
 * Wraps the reply for a single test: a result string, a session token and one TestDetail instead
 * of a list. Its TestDetail is a nested class of its own, not TestResponse.TestDetail. It has
 * message in place of the date, category, question count and allowed count, so the two types
 * cannot be passed for one another.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to getSpecificTestDetail: one test of a package, with what decides whether it may be
 * started now.
 */
public class TestSingleResponse {

    private String result;
    private String ACCESS_TOKEN;
    private TestDetail data;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public TestDetail getData() {
        return data;
    }

    /**
     * All ten values are strings, flags and counts included, so a caller must compare or parse
     * them itself and allow for null.
     */
    public static class TestDetail {

        private String testId;
        private String testName;
        private String testType;
        private String duration;
        private String status;
        private String publish;
        private String message;
        private String isMultiAttempt;
        private String attemptedCount;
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

        public String getDuration() {
            return duration;
        }

        public String getStatus() {
            return status;
        }

        public String getPublish() {
            return publish;
        }

        public String getMessage() {
            return message;
        }

        public String getIsMultiAttempt() {
            return isMultiAttempt;
        }

        public String getAttemptedCount() {
            return attemptedCount;
        }

        public String getRandomSequence() {
            return randomSequence;
        }
    }
}
