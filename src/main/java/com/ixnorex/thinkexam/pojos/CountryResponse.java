/*
 * Wraps the country reply: a result string and an ArrayList of CountryDetail rows, each a name and
 * an id kept as Strings.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;

/**
 * Reply to the country list request: the countries for the profile form, each a name and an id.
 */
public class CountryResponse {

    private String result;
    /**
     * getData() returns this very list, so changes a caller makes to it are seen by every later
     * caller; it is null if the reply has no data part.
     */
    private ArrayList<CountryDetail> data;

    public String getResult() {
        return result;
    }

    public ArrayList<CountryDetail> getData() {
        return data;
    }

    public static class CountryDetail {

        private String countryName;
        private String countryId;

        public String getCountryName() {
            return countryName;
        }

        public String getCountryId() {
            return countryId;
        }
    }
}
