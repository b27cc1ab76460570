/*
 * Wraps one SharedPreferences file, named after the app package, as a process-wide singleton with
 * typed get and save calls for primitives, string sets and several response objects. Objects are
 * stored as JSON strings through Gson under the caller's key. They are read back by parsing that
 * string into the requested class, so a value must be read with the class it was saved as. Other
 * screens share data through fixed keys, such as the fragment that reads the test list under
 * "TEST_DETAIL".
 */
package com.ixnorex.thinkexam.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnorex.thinkexam.pojos.CompletedTestResponse;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.ProfileResponse;
import com.ixnorex.thinkexam.pojos.TestResponse;
import com.ixnorex.thinkexam.pojos.UserDetail;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Set;

public class AppPreferenceManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferenceManager instance;
    private transient SharedPreferences prefs;

    private AppPreferenceManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; every key of every type lives in this one file.
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    /**
     * Only the first Context passed is used to open the preferences; later calls return the cached
     * instance and ignore their argument.
     */
    public static AppPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferenceManager(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a save already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void saveSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public Set<String> getSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    /**
     * Removes every key in the file, including stored objects such as the test list, while clear
     * removes only the given key.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public void clear(String key) {
        prefs.edit().remove(key).apply();
    }

    public void saveUserObject(String key, UserDetail user) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Stored as a JSON array string, for example ["a","b"], not as a string set, so getSet cannot
     * read it back.
     */
    public void saveUserArray(String key, ArrayList<String> list) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Only the key links writer and reader, so a string saved by another save method under the
     * same key is still parsed as UserDetail.
     */
    public UserDetail getUserObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, UserDetail.class);
    }

    /**
     * The whole response is serialized into one string, so a later save under the same key
     * replaces the earlier list entirely.
     */
    public void saveTestObject(String key, TestResponse testResponse) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(testResponse);
        editor.putString(key, json);
        editor.apply();
    }

    public void saveProfilObject(String key, ProfileResponse profileResponse) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(profileResponse);
        editor.putString(key, json);
        editor.apply();
    }

    public ProfileResponse getProfilObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, ProfileResponse.class);
    }

    /**
     * Each call reparses the stored string into a new object, so changes made to it are not kept
     * until saveTestObject is called again.
     */
    public TestResponse getTestObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, TestResponse.class);
    }

    public void saveCompletedTestObject(String key, CompletedTestResponse completedTestResponse) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(completedTestResponse);
        editor.putString(key, json);
        editor.apply();
    }

    public CompletedTestResponse getCompletedTestObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, CompletedTestResponse.class);
    }

    public void saveWaterMarkObject(String key, InstituteUrlResponse.waterMrkObject waterMrkObject) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(waterMrkObject);
        editor.putString(key, json);
        editor.apply();
    }
    public void saveStudentModuleObject(String key, InstituteUrlResponse.StudentModule studentModule) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(studentModule);
        editor.putString(key, json);
        editor.apply();
    }


    public InstituteUrlResponse.waterMrkObject getWaterMarkObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, InstituteUrlResponse.waterMrkObject.class);
    }

    public InstituteUrlResponse.StudentModule getStudentModuleObject(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, InstituteUrlResponse.StudentModule.class);
    }

    /**
     * Category objects round-trip the same way; getTestCatagory must be given the same key used
     * here.
     */
    public void saveTestCatagory(String key, DrawerTestResponse.CategoryTest testCatagory) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(testCatagory);
        editor.putString(key, json);
        editor.apply();
    }

    public DrawerTestResponse.CategoryTest getTestCatagory(String key) {
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, DrawerTestResponse.CategoryTest.class);
    }

}
