/*
 * Converts an ad position string into seconds, measured against a given duration. "pre" gives 0,
 * "post" gives the duration, "N%" gives that share of the duration, and one to three
 * colon-separated numbers are read as seconds, minutes and hours. Null or non-matching text is
 * logged at debug level and yields 0.
 */
package com.bitmovin.player.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdTimeParser {
    private static final int[] SECONDS_MULTIPLIERS = {1, 60, 3600, 86400};
    private static final Logger LOG = LoggerFactory.getLogger(AdTimeParser.class);

    private AdTimeParser() {}

    public static double parseTimeOffset(String offset, double duration) {
        if (offset == null) {
            LOG.debug("the text was null and was converted to 0");
            return 0;
        }
        Pattern regex = Pattern.compile("pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?", Pattern.CASE_INSENSITIVE);
        Matcher matches = regex.matcher(offset);
        if (!matches.matches()) {
            LOG.debug("the format of the text is not supported for convertion to a time. return 0");
            return 0;
        }
        if (offset.equalsIgnoreCase("post")) {
            return duration;
        } else if (offset.equalsIgnoreCase("pre")) {
            return 0;
        } else if (offset.endsWith("%")) {
            // For example, "25%" with a duration of 200 gives 200 * (25 / 100) = 50.
            return duration * (Double.parseDouble(offset.substring(0, offset.length() - 1)) / 100) ;
        } else {
            String[] parts = offset.split(":");
            double time = 0;
            for ( int index = 0 ; index <parts.length ; index++) {
                // Parts are read from the right. For "1:02:03.5" the parts are ["1","02","03.5"],
                // giving 1*3.5 + 60*2 + 3600*1 = 3723.5.
                time += SECONDS_MULTIPLIERS[index] * Double.parseDouble(parts[parts.length-1 - index]);
            }
            return time;
        }
    }
}
