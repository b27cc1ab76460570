/*
 * Holds the flag reply as two raw Strings; no comparison happens here, so matching result against
 * the success text is up to the caller.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to insertFlag: a result of "Successfully Submit" when the question was flagged, and the
 * new session token.
 */
public class InsertFlagPojo {

    private String result;
    private String ACCESS_TOKEN;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }
}
