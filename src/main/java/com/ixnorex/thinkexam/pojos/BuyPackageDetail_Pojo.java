/*
 * Models the product-detail reply as a tree: ProductDetail holds totals, two show flags and two
 * outlines; Subject holds Topics and Concepts; Topic holds Concepts; and every Concept ends in a
 * list of Content items. A reader starts at getData() and descends either the subject list or the
 * top-level concept list down to Content. Only the outline classes implement Serializable, so any
 * Subject, Topic, Concept or Content can be serialized with everything below it, while
 * ProductDetail and the reply wrapper cannot.
 */
package com.ixnorex.thinkexam.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to getProductDetail: a package's content counts and its outline, either by subject,
 * topic and concept or as a plain list of concepts.
 */
public class BuyPackageDetail_Pojo {

    private String result;
    private String ACCESS_TOKEN;
    /**
     * Code and text of a failure; null when the reply carries no error part.
     */
    private ServerMessage error;
    private ProductDetail data;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public ServerMessage getError() {
        return error;
    }

    public ProductDetail getData() {
        return data;
    }

    public static class ProductDetail {

        /**
         * Counts arrive as Strings, for example "12", and need parsing before any arithmetic.
         */
        private String totalTest;
        private String totalPdf;
        private String totalVideo;
        private String totalLiveStream;
        /**
         * Show flags kept as raw Strings; this class does not interpret their values.
         */
        private String isSubjectShow;
        private String isTopicShow;
        /**
         * Subject-level outline, with concept below as the flat list; since neither has a default,
         * whichever one the reply leaves out stays null.
         */
        private ArrayList<Subject> subject;
        private ArrayList<Concept> concept;

        public String getTotalTest() {
            return totalTest;
        }

        public String getTotalPdf() {
            return totalPdf;
        }

        public String getTotalVideo() {
            return totalVideo;
        }

        public String getTotalLiveStream() {
            return totalLiveStream;
        }

        public String getIsSubjectShow() {
            return isSubjectShow;
        }

        public String getIsTopicShow() {
            return isTopicShow;
        }

        public ArrayList<Subject> getSubject() {
            return subject;
        }

        public ArrayList<Concept> getConcept() {
            return concept;
        }
    }

    /**
     * A subject carries both a topic list and its own concept list, so concepts may hang directly
     * off a subject as well as under a topic.
     */
    public static class Subject implements Serializable {

        private String subject_name;
        private ArrayList<Topic> topic;
        private ArrayList<Concept> concept;

        public String getSubject_name() {
            return subject_name;
        }

        public ArrayList<Topic> getTopic() {
            return topic;
        }

        public ArrayList<Concept> getConcept() {
            return concept;
        }
    }

    public static class Topic implements Serializable {

        private String topic_name;
        private ArrayList<Concept> concept;

        public String getTopic_name() {
            return topic_name;
        }

        public ArrayList<Concept> getConcept() {
            return concept;
        }
    }

    /**
     * Every path through Subject or Topic ends here, at a list of Content.
     */
    public static class Concept implements Serializable {

        private String conceptName;
        private ArrayList<Content> content;

        public String getConceptName() {
            return conceptName;
        }

        public ArrayList<Content> getContent() {
            return content;
        }
    }

    /**
     * One item of a concept. All fields are independent Strings and nothing ties a field to a type
     * value, so a reader must tolerate null in any of them; length, for instance, is text and is
     * not converted.
     */
    public static class Content implements Serializable {

        private String type;
        private String contentId;
        private String contentName;
        private String path;
        private String content;
        private String status;
        private String message;
        private String vodUrl;
        private String streamCode;
        private String streamLinkDirect;
        private String length;
        private String VIDEO_THUMBNAIL;

        public String getType() {
            return type;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentName() {
            return contentName;
        }

        public String getPath() {
            return path;
        }

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getVodUrl() {
            return vodUrl;
        }

        public String getStreamCode() {
            return streamCode;
        }

        public String getStreamLinkDirect() {
            return streamLinkDirect;
        }

        public String getLength() {
            return length;
        }

        public String getVIDEO_THUMBNAIL() {
            return VIDEO_THUMBNAIL;
        }
    }
}
