/*
 * Keeps one string in a lazily created process-wide instance, so one screen can set a value that
 * another reads later; it starts empty and nothing here resets it.
 */
package com.ixnorex.thinkexam.helper;

public class BackFromSingleTon {
    private static BackFromSingleTon single_instance = null;
    private String str_backFrom = "";


    private BackFromSingleTon() {

    }

    public static BackFromSingleTon getInstance() {

        if (single_instance == null) {
            single_instance = new BackFromSingleTon();
        }

        return single_instance;
    }

    public String getStr_backFrom() {
        return str_backFrom;
    }

    public void setStr_backFrom(String str_backFrom) {
        this.str_backFrom = str_backFrom;
    }
}
