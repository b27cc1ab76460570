/*
 * Pairs a category name with its id, both kept as unchecked Strings that read back as null until
 * they are set.
 */
package com.ixnorex.thinkexam.pojos;

public class TestPowerMenuItem {

    private String str_CategoryName;
    /**
     * Because the id is a String, matching it against another id needs equals rather than ==.
     */
    private String str_CategoryId;

    public String getStr_CategoryName() {
        return str_CategoryName;
    }

    public void setStr_CategoryName(String str_CategoryName) {
        this.str_CategoryName = str_CategoryName;
    }

    public String getStr_CategoryId() {
        return str_CategoryId;
    }

    public void setStr_CategoryId(String str_CategoryId) {
        this.str_CategoryId = str_CategoryId;
    }
}
