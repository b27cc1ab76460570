/*
 * Wraps the city reply: getData() yields Cities rows in reply order, or null when the reply has no
 * data part.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;

/**
 * Reply to getCity: the cities of a state for the profile form, each a name and an id.
 */
public class CityList {

    private String result;
    private ArrayList<Cities> data;

    public String getResult() {
        return result;
    }

    public ArrayList<Cities> getData() {
        return data;
    }

    public static class Cities {

        /**
         * Name and id are both Strings; the id is never converted to a number, so text such as
         * leading zeros is kept as received.
         */
        private String cityName;
        private String cityId;

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }
    }
}
