/*
 * Mutable record of one test question and the student's work on it. Every field is a String with a
 * public getter and setter and no default, so an object starts all-null and is filled one field at
 * a time. The fields split into question content (ids, text, options, key, solution, marks) and
 * student state (response, time taken, review mark, subjective answer) that can change while the
 * test runs. No setter validates or converts, so numbers such as marks and time stay text, and
 * callers must parse them.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * One question of a test as kept in the local database (DBHelper's TEST_QUESTION table), with the
 * student's answer, time taken and review mark.
 */
public class QuestionObject {

    /**
     * ID_PRIMARY, SR_NO and QN_ID are three distinct values; none is derived from another here, so
     * each must be set on its own.
     */
    private String ID_PRIMARY;
    /**
     * Serial position as text; sorting these Strings puts "10" before "2", so numeric order needs
     * parsing first.
     */
    private String SR_NO;
    private String TEST_ID;
    private String QN_ID;
    private String QUESTION_TEXT;
    /**
     * Eight option slots, followed by OPTB1 to OPTB8; nothing records how many are in use, so
     * readers test each slot for null or empty.
     */
    private String OPT1;
    private String OPT2;
    private String OPT3;
    private String OPT4;
    private String OPT5;
    private String OPT6;
    private String OPT7;
    private String OPT8;
    private String OPTB1;
    private String OPTB2;
    private String OPTB3;
    private String OPTB4;
    private String OPTB5;
    private String OPTB6;
    private String OPTB7;
    private String OPTB8;
    /**
     * Answer key as text; this class never compares it with STUDENT_ANSWER_RESPONSE, so any
     * scoring happens outside it.
     */
    private String CORRECT_ANSWER;
    private String SOLUTION;
    private String ESSAY_ID;
    private String SUBJECT_NAME;
    private String QUESTION_TYPE;
    /**
     * Scoring values as Strings: "4" + "1" concatenates to "41", so convert both before any
     * arithmetic.
     */
    private String RIGHT_MARKS;
    private String WRONG_MARKS;
    private String EASSY_DETAILS;
    /**
     * Student state starts here; the fields above describe the question itself.
     */
    private String STUDENT_ANSWER_RESPONSE;
    /**
     * Time taken is text, so adding time from a later visit means parsing it, adding, and writing
     * the result back through the setter.
     */
    private String QN_TIME_TAKEN;
    /**
     * Review mark as a raw String; its values are not checked, so any setter input is stored as it
     * is.
     */
    private String QN_REVIEW_MARK;
    private String STUDENT_EMAILID;
    /**
     * Flag kept as a String; its values are not interpreted here.
     */
    private String IS_IMAGE_TYPE;
    /**
     * Paired with imgFileName; both are plain Strings, and setting one never clears or updates the
     * other.
     */
    private String SUBJECTIVE_ANS_BASE64;
    private String imgFileName;

    public String getID_PRIMARY() {
        return ID_PRIMARY;
    }

    /**
     * Setters store the argument as given, including null, so clearing a field means passing null.
     */
    public void setID_PRIMARY(String ID_PRIMARY) {
        this.ID_PRIMARY = ID_PRIMARY;
    }

    public String getSR_NO() {
        return SR_NO;
    }

    public void setSR_NO(String SR_NO) {
        this.SR_NO = SR_NO;
    }

    public String getTEST_ID() {
        return TEST_ID;
    }

    public void setTEST_ID(String TEST_ID) {
        this.TEST_ID = TEST_ID;
    }

    public String getQN_ID() {
        return QN_ID;
    }

    public void setQN_ID(String QN_ID) {
        this.QN_ID = QN_ID;
    }

    public String getQUESTION_TEXT() {
        return QUESTION_TEXT;
    }

    public void setQUESTION_TEXT(String QUESTION_TEXT) {
        this.QUESTION_TEXT = QUESTION_TEXT;
    }

    public String getOPT1() {
        return OPT1;
    }

    public void setOPT1(String OPT1) {
        this.OPT1 = OPT1;
    }

    public String getOPT2() {
        return OPT2;
    }

    public void setOPT2(String OPT2) {
        this.OPT2 = OPT2;
    }

    public String getOPT3() {
        return OPT3;
    }

    public void setOPT3(String OPT3) {
        this.OPT3 = OPT3;
    }

    public String getOPT4() {
        return OPT4;
    }

    public void setOPT4(String OPT4) {
        this.OPT4 = OPT4;
    }

    public String getOPT5() {
        return OPT5;
    }

    public void setOPT5(String OPT5) {
        this.OPT5 = OPT5;
    }

    public String getOPT6() {
        return OPT6;
    }

    public void setOPT6(String OPT6) {
        this.OPT6 = OPT6;
    }

    public String getOPT7() {
        return OPT7;
    }

    public void setOPT7(String OPT7) {
        this.OPT7 = OPT7;
    }

    public String getOPT8() {
        return OPT8;
    }

    public void setOPT8(String OPT8) {
        this.OPT8 = OPT8;
    }

    public String getOPTB1() {
        return OPTB1;
    }

    public void setOPTB1(String OPTB1) {
        this.OPTB1 = OPTB1;
    }

    public String getOPTB2() {
        return OPTB2;
    }

    public void setOPTB2(String OPTB2) {
        this.OPTB2 = OPTB2;
    }

    public String getOPTB3() {
        return OPTB3;
    }

    public void setOPTB3(String OPTB3) {
        this.OPTB3 = OPTB3;
    }

    public String getOPTB4() {
        return OPTB4;
    }

    public void setOPTB4(String OPTB4) {
        this.OPTB4 = OPTB4;
    }

    public String getOPTB5() {
        return OPTB5;
    }

    public void setOPTB5(String OPTB5) {
        this.OPTB5 = OPTB5;
    }

    public String getOPTB6() {
        return OPTB6;
    }

    public void setOPTB6(String OPTB6) {
        this.OPTB6 = OPTB6;
    }

    public String getOPTB7() {
        return OPTB7;
    }

    public void setOPTB7(String OPTB7) {
        this.OPTB7 = OPTB7;
    }

    public String getOPTB8() {
        return OPTB8;
    }

    public void setOPTB8(String OPTB8) {
        this.OPTB8 = OPTB8;
    }

    public String getCORRECT_ANSWER() {
        return CORRECT_ANSWER;
    }

    public void setCORRECT_ANSWER(String CORRECT_ANSWER) {
        this.CORRECT_ANSWER = CORRECT_ANSWER;
    }

    public String getSOLUTION() {
        return SOLUTION;
    }

    public void setSOLUTION(String SOLUTION) {
        this.SOLUTION = SOLUTION;
    }

    public String getESSAY_ID() {
        return ESSAY_ID;
    }

    public void setESSAY_ID(String ESSAY_ID) {
        this.ESSAY_ID = ESSAY_ID;
    }

    public String getSUBJECT_NAME() {
        return SUBJECT_NAME;
    }

    public void setSUBJECT_NAME(String SUBJECT_NAME) {
        this.SUBJECT_NAME = SUBJECT_NAME;
    }

    public String getQUESTION_TYPE() {
        return QUESTION_TYPE;
    }

    public void setQUESTION_TYPE(String QUESTION_TYPE) {
        this.QUESTION_TYPE = QUESTION_TYPE;
    }

    public String getRIGHT_MARKS() {
        return RIGHT_MARKS;
    }

    public void setRIGHT_MARKS(String RIGHT_MARKS) {
        this.RIGHT_MARKS = RIGHT_MARKS;
    }

    public String getWRONG_MARKS() {
        return WRONG_MARKS;
    }

    public void setWRONG_MARKS(String WRONG_MARKS) {
        this.WRONG_MARKS = WRONG_MARKS;
    }

    public String getEASSY_DETAILS() {
        return EASSY_DETAILS;
    }

    public void setEASSY_DETAILS(String EASSY_DETAILS) {
        this.EASSY_DETAILS = EASSY_DETAILS;
    }

    public String getSTUDENT_ANSWER_RESPONSE() {
        return STUDENT_ANSWER_RESPONSE;
    }

    /**
     * Stored exactly as passed; an empty string and null stay distinct, so code that looks for an
     * unanswered question must handle both.
     */
    public void setSTUDENT_ANSWER_RESPONSE(String STUDENT_ANSWER_RESPONSE) {
        this.STUDENT_ANSWER_RESPONSE = STUDENT_ANSWER_RESPONSE;
    }

    public String getQN_TIME_TAKEN() {
        return QN_TIME_TAKEN;
    }

    public void setQN_TIME_TAKEN(String QN_TIME_TAKEN) {
        this.QN_TIME_TAKEN = QN_TIME_TAKEN;
    }

    public String getQN_REVIEW_MARK() {
        return QN_REVIEW_MARK;
    }

    public void setQN_REVIEW_MARK(String QN_REVIEW_MARK) {
        this.QN_REVIEW_MARK = QN_REVIEW_MARK;
    }

    public String getSTUDENT_EMAILID() {
        return STUDENT_EMAILID;
    }

    public void setSTUDENT_EMAILID(String STUDENT_EMAILID) {
        this.STUDENT_EMAILID = STUDENT_EMAILID;
    }

    public String getIS_IMAGE_TYPE() {
        return IS_IMAGE_TYPE;
    }

    public void setIS_IMAGE_TYPE(String IS_IMAGE_TYPE) {
        this.IS_IMAGE_TYPE = IS_IMAGE_TYPE;
    }

    public String getSUBJECTIVE_ANS_BASE64() {
        return SUBJECTIVE_ANS_BASE64;
    }

    public void setSUBJECTIVE_ANS_BASE64(String SUBJECTIVE_ANS_BASE64) {
        this.SUBJECTIVE_ANS_BASE64 = SUBJECTIVE_ANS_BASE64;
    }

    public String getImgFileName() {
        return imgFileName;
    }

    public void setImgFileName(String imgFileName) {
        this.imgFileName = imgFileName;
    }
}
