package com.ixnorex.thinkexam.activities;

/**
 * The video player screen (extra videoLink) is written by the packages issue. Until it joins the
 * build, this empty class only lets the solution video's link (SolutionQuestionPagerAdaptor's
 * playVideo) compile; it is not registered in the manifest.
 */
public class VideoPlayerActivity extends BaseActivity {
}
