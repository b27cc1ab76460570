/*
 * Carries a bundle of settings as one object: top-level String values plus three nested groups for
 * the watermark, the theme colours and the student-module options, each with getters and setters.
 * Every leaf value is a String, so flags and numbers arrive as text and whoever reads them must
 * interpret them. The three nested types are inner, non-static classes, so creating one from
 * outside needs an existing InstituteUrlResponse, as in outer.new ThemeObject(). Nothing here
 * validates input, and an unset group or value is simply null.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;

/**
 * Each getter and setter follows its field's exact spelling, such as getPUBLIC_KEY or
 * getEmail_field_name, so renaming a field means renaming its accessor pair as well.
 */
public class InstituteUrlResponse {

    private String bucketURL;
    /**
     * This nested group stays null until setWaterMrk is given an instance, so readers of its
     * values need a null check first.
     */
    private waterMrkObject waterMrk;
    private String email_field_name;
    private String password_field_name;
    private String enrollment_number_field_name;
    private String fbAppId;
    private String fbSecrateKey;
    private String PUBLIC_KEY;
    private String clientId;
    private String status;
    private String studentReg;
    private ThemeObject theme;
    /**
     * The three nested-group references are stored as given, with no copying, so a caller holding
     * the same instance sees later changes to it.
     */
    private StudentModule studentModule;

    /**
     * Returns the held reference itself, so changes made through the returned object show up in
     * this response.
     */
    public StudentModule getStudentModule() {
        return studentModule;
    }

    public void setStudentModule(StudentModule studentModule) {
        this.studentModule = studentModule;
    }

    public String getBucketURL() {
        return bucketURL;
    }

    public void setBucketURL(String bucketURL) {
        this.bucketURL = bucketURL;
    }

    public waterMrkObject getWaterMrk() {
        return waterMrk;
    }

    public void setWaterMrk(waterMrkObject waterMrk) {
        this.waterMrk = waterMrk;
    }


    public String getEmail_field_name() {
        return email_field_name;
    }

    public void setEmail_field_name(String email_field_name) {
        this.email_field_name = email_field_name;
    }

    public String getPassword_field_name() {
        return password_field_name;
    }

    public void setPassword_field_name(String password_field_name) {
        this.password_field_name = password_field_name;
    }

    public String getEnrollment_number_field_name() {
        return enrollment_number_field_name;
    }

    public void setEnrollment_number_field_name(String enrollment_number_field_name) {
        this.enrollment_number_field_name = enrollment_number_field_name;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public String getFbSecrateKey() {
        return fbSecrateKey;
    }

    public void setFbSecrateKey(String fbSecrateKey) {
        this.fbSecrateKey = fbSecrateKey;
    }

    public String getPUBLIC_KEY() {
        return PUBLIC_KEY;
    }

    public void setPUBLIC_KEY(String PUBLIC_KEY) {
        this.PUBLIC_KEY = PUBLIC_KEY;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudentReg() {
        return studentReg;
    }

    public void setStudentReg(String studentReg) {
        this.studentReg = studentReg;
    }

    public ThemeObject getTheme() {
        return theme;
    }

    public void setTheme(ThemeObject theme) {
        this.theme = theme;
    }

    /**
     * Groups eleven student-module options, each a String with no allowed values enforced, so any
     * text set is returned unchanged. As an inner class, each instance keeps a hidden reference to
     * the InstituteUrlResponse it was created from.
     */
    public class StudentModule implements Serializable {
        private String profile;
        private String documents;
        private String notification;
        private String bookmarks;
        private String report;
        private String testSummary;
        private String showTestCategory;
        private String packages;
        private String sprReport;
        private String video;
        private String questionFlag;

        public String getQuestionFlag() {
            return questionFlag;
        }

        public void setQuestionFlag(String questionFlag) {
            this.questionFlag = questionFlag;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getSprReport() {
            return sprReport;
        }

        public void setSprReport(String sprReport) {
            this.sprReport = sprReport;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }

        public String getShowTestCategory() {
            return showTestCategory;
        }

        public void setShowTestCategory(String showTestCategory) {
            this.showTestCategory = showTestCategory;
        }

        public String getTestSummary() {
            return testSummary;
        }

        public void setTestSummary(String testSummary) {
            this.testSummary = testSummary;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getBookmarks() {
            return bookmarks;
        }

        public void setBookmarks(String bookmarks) {
            this.bookmarks = bookmarks;
        }

        public String getDocuments() {
            return documents;
        }

        public void setDocuments(String documents) {
            this.documents = documents;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }
    }

    /**
     * Groups four watermark values. The angles and repeat values are text, so any numeric or
     * on/off use requires the reader to parse them; the lowercase class name is used as it stands.
     */
    public class waterMrkObject implements Serializable {
        private String logo;
        private String angles;
        private String repeat;
        private String publish;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAngles() {
            return angles;
        }

        public void setAngles(String angles) {
            this.angles = angles;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }
    }

    /**
     * Holds two colour values as text with no format enforced, so whatever string is set is what
     * the getters return.
     */
    public class ThemeObject implements Serializable {

        private String backgroundColor;
        private String textColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }


}
