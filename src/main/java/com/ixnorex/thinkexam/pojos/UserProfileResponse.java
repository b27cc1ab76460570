/*
 * Mirrors the profile reply as a tree. The top level holds result, token and error beside four
 * wrapper objects and the registration field list. Each wrapper holds a single data member: the
 * student's PersonalData, or a list of Course, Country, State or City entries. Reaching a value
 * takes a chain such as getCourseDetail().getData().get(i).getCourseId(), and any link in it can
 * be null. Every class implements Serializable, so the whole tree can be written out in one piece.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the profile request: the student's personal details, the course, country, state and
 * city lists the edit form picks from, and the registration fields that order and check it. Handed
 * whole to UserEditProfileActivity.
 */
public class UserProfileResponse implements Serializable {

    private String result;
    private String ACCESS_TOKEN;
    private ServerMessage error;
    /**
     * Each nested type here implements Serializable; a new member of a type that does not would
     * make serializing the whole reply throw NotSerializableException.
     */
    private PersonalDetail personalDetail;
    private CourseDetail courseDetail;
    private CountryDetail countryDetail;
    private StateDetail stateDetail;
    private CityDetail cityDetail;
    /**
     * Unlike the other lists this one has no wrapper, so it is read directly from the top level.
     */
    private ArrayList<RegistrationFields> registration_fields;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public ServerMessage getError() {
        return error;
    }

    public PersonalDetail getPersonalDetail() {
        return personalDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    public CountryDetail getCountryDetail() {
        return countryDetail;
    }

    public StateDetail getStateDetail() {
        return stateDetail;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public ArrayList<RegistrationFields> getRegistration_fields() {
        return registration_fields;
    }

    /**
     * Adds one level of nesting, so the personal details are reached only through data, which may
     * be null.
     */
    public static class PersonalDetail implements Serializable {

        private PersonalData data;

        public PersonalData getData() {
            return data;
        }
    }

    /**
     * Course, country, state and city each appear twice, as a display name and an id, and the ids
     * use the same field names as the Course, Country, State and City entries, so the student's
     * current choice can be found in those lists by id.
     */
    public static class PersonalData implements Serializable {

        private String name;
        private String mobile;
        private String email;
        private String enrollmentNo;
        private String courseName;
        private String courseId;
        private String gender;
        private String address;
        private String countryName;
        private String countryId;
        private String stateName;
        private String stateId;
        private String cityName;
        private String cityId;
        private String zipcode;
        private String phone;
        /**
         * extra1 to extra7 are untyped strings; nothing in this class gives them a meaning.
         */
        private String extra1;
        private String extra2;
        private String extra3;
        private String extra4;
        private String extra5;
        private String extra6;
        private String extra7;
        /**
         * dob is kept as text in whatever form the reply sends; nothing here parses it.
         */
        private String dob;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getEnrollmentNo() {
            return enrollmentNo;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getStateName() {
            return stateName;
        }

        public String getStateId() {
            return stateId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getPhone() {
            return phone;
        }

        public String getExtra1() {
            return extra1;
        }

        public String getExtra2() {
            return extra2;
        }

        public String getExtra3() {
            return extra3;
        }

        public String getExtra4() {
            return extra4;
        }

        public String getExtra5() {
            return extra5;
        }

        public String getExtra6() {
            return extra6;
        }

        public String getExtra7() {
            return extra7;
        }

        public String getDob() {
            return dob;
        }
    }

    /**
     * The four list wrappers share one shape: a single data list, null until set, holding entries
     * of the matching type.
     */
    public static class CourseDetail implements Serializable {

        private ArrayList<Course> data;

        public ArrayList<Course> getData() {
            return data;
        }
    }

    /**
     * A name and id pair; Country, State and City below follow the same pattern with their own
     * field names.
     */
    public static class Course implements Serializable {

        private String courseName;
        private String courseId;

        public String getCourseName() {
            return courseName;
        }

        public String getCourseId() {
            return courseId;
        }
    }

    public static class CountryDetail implements Serializable {

        private ArrayList<Country> data;

        public ArrayList<Country> getData() {
            return data;
        }
    }

    public static class Country implements Serializable {

        private String countryName;
        private String countryId;

        public String getCountryName() {
            return countryName;
        }

        public String getCountryId() {
            return countryId;
        }
    }

    public static class StateDetail implements Serializable {

        private ArrayList<State> data;

        public ArrayList<State> getData() {
            return data;
        }
    }

    public static class State implements Serializable {

        private String stateName;
        private String stateId;

        public String getStateName() {
            return stateName;
        }

        public String getStateId() {
            return stateId;
        }
    }

    public static class CityDetail implements Serializable {

        private ArrayList<City> data;

        public ArrayList<City> getData() {
            return data;
        }
    }

    public static class City implements Serializable {

        private String cityName;
        private String cityId;

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }
    }

    /**
     * The settings of one registration field. show, mandatory and verify_field are strings, not
     * booleans, so any test of them is a text comparison, and an absent key yields null rather
     * than false.
     */
    public static class RegistrationFields implements Serializable {

        private String actual_field;
        private String show;
        private String custom_field_name;
        private String mandatory;
        private String verify_field;

        public String getActual_field() {
            return actual_field;
        }

        public String getShow() {
            return show;
        }

        public String getCustom_field_name() {
            return custom_field_name;
        }

        public String getMandatory() {
            return mandatory;
        }

        public String getVerify_field() {
            return verify_field;
        }
    }
}
