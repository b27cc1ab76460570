/*
 * Maps player error and warning codes to Android string resources and fills numbered placeholders
 * in the looked-up text with caller-supplied details.
 */
package com.bitmovin.player.errors;

import android.content.Context;
import android.util.SparseIntArray;

import com.bitmovin.player.R;

import org.apache.commons.lang3.StringUtils;

public class ErrorMessages {
    /**
     * Keyed by code, with string resource ids as values, filled once in the static block.
     */
    private static final SparseIntArray messageIds = new SparseIntArray();

    static {
        messageIds.put(1016, R.string.license_error);
        messageIds.put(1017, R.string.license_error_invalid_domain);
        messageIds.put(1018, R.string.license_error_invalid_server_url);

        messageIds.put(1020, R.string.source_error);

        messageIds.put(3011, R.string.drm_http_status_error);
        messageIds.put(4004, R.string.drm_key_expired);

        messageIds.put(3000, R.string.unknown_error);
        messageIds.put(4005, R.string.player_setup_error);

        messageIds.put(3021, R.string.drm_unsupported_error);
        messageIds.put(4000, R.string.drm_session_error);
        messageIds.put(4001, R.string.file_access_error);
        messageIds.put(3019, R.string.drm_request_error);
        messageIds.put(4002, R.string.locked_folder_error);
        messageIds.put(4003, R.string.dead_lock_error);
        messageIds.put(4007, R.string.no_options_available_error);

        messageIds.put(2200, R.string.offline_error);
        messageIds.put(2201, R.string.offline_insufficient_storage);
        messageIds.put(2202, R.string.offline_download_failed);

        messageIds.put(5002, R.string.unsupported_codec_or_format);

        messageIds.put(4006, R.string.could_not_load_track);
        messageIds.put(4008, R.string.drm_security_level_setup_warning);
    }

    public static String getMessage(Context context, int errorCode, String... extraDetails) {
        // The code must be one of those registered above, since the resource id comes straight
        // from this map.
        String errorMessage = context.getString(messageIds.get(errorCode));
        // Each detail i replaces every {{i}} in turn: for a template such as "Failed: {{0}}
        // ({{1}})" with details "a" and "b" the result is "Failed: a (b)". Surplus details change
        // nothing and unmatched placeholders stay literal. Because the passes run in index order,
        // a {{1}} inside the first detail is itself replaced by the second.
        for (int i = 0; i < extraDetails.length; i++) {
            errorMessage = StringUtils.replace(errorMessage, "{{"+i+"}}", extraDetails[i]);
        }
        return errorMessage;
    }
}
