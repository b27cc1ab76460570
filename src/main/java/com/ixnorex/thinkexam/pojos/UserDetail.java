/*
 * Holds six strings for the signed-in student, read only through getters; no constructor or setter
 * fills them, so each stays null unless set reflectively, and code storing them must allow for
 * null.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * The signed-in student as the login reply gives it; the login screen stores these values in
 * preferences.
 */
public class UserDetail {

    private String email;
    private String name;
    private String studentId;
    private String course;
    private String batch;
    private String profilePic;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getCourse() {
        return course;
    }

    public String getBatch() {
        return batch;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
