package com.ixnorex.thinkexam.activities;

/**
 * The pager for a test of the sample type ("3", the tests that AllTestAdaptor marks with the
 * sample icon): taken, timed and submitted as any other test.
 */
public class TestPagerForSampleTypeTest extends TestPager {
}
