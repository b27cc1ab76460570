package com.ixnorex.thinkexam.pojos;

/**
 * The student's profile as saved whole in preferences (AppPreferenceManager.saveProfilObject);
 * no caller reads a member of it.
 */
public class ProfileResponse {
}
