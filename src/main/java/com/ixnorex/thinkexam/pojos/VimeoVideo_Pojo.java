/*
 * Holds a session token and a list of VideoListData entries, each a link with its quality and size
 * as strings. There is no result field, unlike the other replies. Picking one version means
 * comparing quality text, or parsing size first if it is to be ordered as a number.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.List;

/**
 * Reply to getVideoDownloadLinks: the downloadable versions of a Vimeo video, one link each.
 */
public class VimeoVideo_Pojo {

    private String ACCESS_TOKEN;
    private List<VideoListData> data;

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public List<VideoListData> getData() {
        return data;
    }

    public static class VideoListData {

        private String link;
        private String quality;
        private String size;

        public String getLink() {
            return link;
        }

        public String getQuality() {
            return quality;
        }

        public String getSize() {
            return size;
        }
    }
}
