/*
 * Models a test report as a three-level tree: the report holds a result string, a token and a list
 * of SubjectDetail, and each SubjectDetail holds its own list of TopicDetail. The subject and
 * topic levels share the same score fields (right, wrong, left and attempted counts, marks,
 * negative marks, rank, percentile). The subject level adds test-wide figures such as percentage,
 * topper marks and the two times. All counts and marks are Strings, so any sum or comparison needs
 * parsing and must handle null. The lists are handed out directly by their getters, and the nested
 * types are inner classes tied to an enclosing instance.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The report and both nested classes implement Serializable, so the whole tree can go through Java
 * serialization, as long as the list elements are serializable too.
 */
public class SubjectTopicReport implements Serializable {
    private String result;
    private String ACCESS_TOKEN;
    /**
     * Stays null until setData is called, so code that loops over the subjects should check for
     * null first.
     */
    private ArrayList<SubjectDetail>data;

    /**
     * Returns the list itself, not a copy, so adding or removing subjects through it changes this
     * report.
     */
    public ArrayList<SubjectDetail> getData() {
        return data;
    }

    public void setData(ArrayList<SubjectDetail> data) {
        this.data = data;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public void setACCESS_TOKEN(String ACCESS_TOKEN) {
        this.ACCESS_TOKEN = ACCESS_TOKEN;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
    /**
     * Holds one subject's scores plus its topics. As a non-static inner class, each instance keeps
     * a reference to its enclosing SubjectTopicReport, and that report is serialized along with
     * it.
     */
    public class SubjectDetail implements Serializable{
        private String subjectName;
        private String subjectId;
        private String rightQn;
        private String wrongQn;

        /**
         * The count fields are set independently, so nothing here makes attemptedQn equal rightQn
         * plus wrongQn. For example, "7", "2" and "5" can be stored together unchanged.
         */
        private String leftQn;
        private String attemptedQn;
        private String rightMarks;
        private String leftMarks;
        /**
         * The mark fields are not derived from one another: totalMark is not computed from
         * rightMarks minus negativeMarks and simply returns whatever was set.
         */
        private String negativeMarks;
        private String totalMark;
        private String rank;
        private String percentile;
        private String testMarks;
        private String percentage;
        /**
         * Both times are plain text with no unit or format enforced, so comparing the student with
         * the topper needs parsing by the reader.
         */
        private String topperTime;
        private String studentTime;
        private String topperMarks;
        /**
         * Like data, this list is exposed by reference and is null until set, so edits made
         * through getTopicDetail change this subject.
         */
        private ArrayList<TopicDetail>topicDetail;

        public ArrayList<TopicDetail> getTopicDetail() {
            return topicDetail;
        }

        public void setTopicDetail(ArrayList<TopicDetail> topicDetail) {
            this.topicDetail = topicDetail;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getRightQn() {
            return rightQn;
        }

        public void setRightQn(String rightQn) {
            this.rightQn = rightQn;
        }

        public String getWrongQn() {
            return wrongQn;
        }

        public void setWrongQn(String wrongQn) {
            this.wrongQn = wrongQn;
        }

        public String getAttemptedQn() {
            return attemptedQn;
        }

        public void setAttemptedQn(String attemptedQn) {
            this.attemptedQn = attemptedQn;
        }

        public String getLeftQn() {
            return leftQn;
        }

        public void setLeftQn(String leftQn) {
            this.leftQn = leftQn;
        }

        public String getRightMarks() {
            return rightMarks;
        }

        public void setRightMarks(String rightMarks) {
            this.rightMarks = rightMarks;
        }

        public String getLeftMarks() {
            return leftMarks;
        }

        public void setLeftMarks(String leftMarks) {
            this.leftMarks = leftMarks;
        }

        public String getNegativeMarks() {
            return negativeMarks;
        }

        public void setNegativeMarks(String negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public String getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(String totalMark) {
            this.totalMark = totalMark;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getPercentile() {
            return percentile;
        }

        public void setPercentile(String percentile) {
            this.percentile = percentile;
        }

        public String getTestMarks() {
            return testMarks;
        }

        public void setTestMarks(String testMarks) {
            this.testMarks = testMarks;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getTopperTime() {
            return topperTime;
        }

        public void setTopperTime(String topperTime) {
            this.topperTime = topperTime;
        }

        public String getStudentTime() {
            return studentTime;
        }

        public void setStudentTime(String studentTime) {
            this.studentTime = studentTime;
        }

        public String getTopperMarks() {
            return topperMarks;
        }

        public void setTopperMarks(String topperMarks) {
            this.topperMarks = topperMarks;
        }
        /**
         * Holds one topic's scores. It uses the subject's count, mark, rank and percentile fields
         * but not the subject-only ones (testMarks, percentage, the two times, topperMarks). As an
         * inner class of SubjectDetail, creating one needs a subject instance, as in subject.new
         * TopicDetail().
         */
        public class TopicDetail implements Serializable{
            private String topicName;
            private String topicId;
            private String rightQn;
            private String wrongQn;

            private String leftQn;
            private String attemptedQn;
            private String rightMarks;
            private String leftMarks;
            private String negativeMarks;
            private String totalMark;
            /**
             * A topic's rank and percentile are stored as given, and nothing checks them against
             * the subject-level rank or percentile.
             */
            private String rank;
            private String percentile;

            public String getAttemptedQn() {
                return attemptedQn;
            }

            public void setAttemptedQn(String attemptedQn) {
                this.attemptedQn = attemptedQn;
            }

            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }

            public String getTopicId() {
                return topicId;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public String getRightQn() {
                return rightQn;
            }

            public void setRightQn(String rightQn) {
                this.rightQn = rightQn;
            }

            public String getWrongQn() {
                return wrongQn;
            }

            public void setWrongQn(String wrongQn) {
                this.wrongQn = wrongQn;
            }

            public String getLeftQn() {
                return leftQn;
            }

            public void setLeftQn(String leftQn) {
                this.leftQn = leftQn;
            }

            public String getRightMarks() {
                return rightMarks;
            }

            public void setRightMarks(String rightMarks) {
                this.rightMarks = rightMarks;
            }

            public String getLeftMarks() {
                return leftMarks;
            }

            public void setLeftMarks(String leftMarks) {
                this.leftMarks = leftMarks;
            }

            public String getNegativeMarks() {
                return negativeMarks;
            }

            public void setNegativeMarks(String negativeMarks) {
                this.negativeMarks = negativeMarks;
            }

            public String getTotalMark() {
                return totalMark;
            }

            public void setTotalMark(String totalMark) {
                this.totalMark = totalMark;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getPercentile() {
                return percentile;
            }

            public void setPercentile(String percentile) {
                this.percentile = percentile;
            }
        }
    }

}
