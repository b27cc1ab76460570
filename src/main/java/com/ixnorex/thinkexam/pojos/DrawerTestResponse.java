/*
 * The outer class only groups two nested types: CategoryTest is the reply, with a result string
 * and a List of MenuTest, and each MenuTest is one category's id and name.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.List;

/**
 * The test categories that the reports filter offers.
 */
public class DrawerTestResponse {

    /**
     * DrawerTestResponse itself has no fields, so the reply is read as
     * DrawerTestResponse.CategoryTest.
     */
    public static class CategoryTest {

        private String result;
        private List<MenuTest> data;

        public String getResult() {
            return result;
        }

        public List<MenuTest> getData() {
            return data;
        }
    }

    public static class MenuTest {

        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
