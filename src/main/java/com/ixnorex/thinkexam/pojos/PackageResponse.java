/*
 * Wraps the package-list reply: a showPackage String and an ArrayList of PackageDetail rows in
 * reply order. Each PackageDetail is a flat row of Strings covering description, pricing, tax and
 * purchase status. Nothing is parsed, so prices, percentages, counts and dates all need converting
 * before use, and any of them is null when the reply omits it.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;

/**
 * Reply to getPackageDetail: the packages on sale and the showPackage setting the package list
 * is drawn with.
 */
public class PackageResponse {

    /**
     * Kept as a raw String; its values are not checked here.
     */
    private String showPackage;
    private ArrayList<PackageDetail> data;

    public String getShowPackage() {
        return showPackage;
    }

    public ArrayList<PackageDetail> getData() {
        return data;
    }

    public static class PackageDetail {

        private String packageType;
        private String examCount;
        private String testName;
        /**
         * Start date, duration and endDate are unparsed Strings in whatever format the reply uses.
         */
        private String testStartDate;
        private String duration;
        private String image;
        private String packageName;
        private String packageCourseLevel;
        private String packageLanguage;
        /**
         * Cost, MRP and percentage arrive as separate Strings, and nothing here derives one from
         * another; for example, a cost of "800" and an MRP of "1000" are not turned into "20",
         * because the reply's own packagePercentage is what gets returned.
         */
        private String packageCost;
        /**
         * Currency is kept apart from the amounts, so formatting a price needs both.
         */
        private String currency;
        private String packageMRP;
        private String packagePercentage;
        private String packageDescription;
        private String endDate;
        private String packageId;
        /**
         * Tax values are raw Strings too: istaxable is a flag whose values are not interpreted
         * here, and taxableValue and tax are never recomputed from packageCost.
         */
        private String taxableValue;
        private String istaxable;
        private String tax;
        /**
         * status and receiptUrl belong to each package separately and stay null when the reply
         * omits them.
         */
        private String status;
        private String receiptUrl;
        private String packageCode;

        public String getPackageType() {
            return packageType;
        }

        public String getExamCount() {
            return examCount;
        }

        public String getTestName() {
            return testName;
        }

        public String getTestStartDate() {
            return testStartDate;
        }

        public String getDuration() {
            return duration;
        }

        public String getImage() {
            return image;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageCourseLevel() {
            return packageCourseLevel;
        }

        public String getPackageLanguage() {
            return packageLanguage;
        }

        public String getPackageCost() {
            return packageCost;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPackageMRP() {
            return packageMRP;
        }

        public String getPackagePercentage() {
            return packagePercentage;
        }

        public String getPackageDescription() {
            return packageDescription;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getTaxableValue() {
            return taxableValue;
        }

        public String getIstaxable() {
            return istaxable;
        }

        public String getTax() {
            return tax;
        }

        public String getStatus() {
            return status;
        }

        public String getReceiptUrl() {
            return receiptUrl;
        }

        public String getPackageCode() {
            return packageCode;
        }
    }
}
