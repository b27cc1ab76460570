/*
 * Wraps the state reply: getData() yields States rows in reply order, or null when the reply has
 * no data part.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;

/**
 * Reply to getState: the states of a country for the profile form, each a name and an id.
 */
public class StateList {

    private String result;
    private ArrayList<States> data;

    public String getResult() {
        return result;
    }

    public ArrayList<States> getData() {
        return data;
    }

    public static class States {

        /**
         * Name and id are both Strings; the id is never converted, so it is kept exactly as
         * received.
         */
        private String stateName;
        private String stateId;

        public String getStateName() {
            return stateName;
        }

        public String getStateId() {
            return stateId;
        }
    }
}
