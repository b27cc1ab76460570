/*
 * Keeps a local SQLite store for an exam app with two tables. TEST_QUESTION holds one row per
 * question for each test and student email: default and regional (_H) texts, the student's answer,
 * time taken, review mark and a subjective answer. FILE_DETAIL holds file records keyed by content
 * ID. Rows are added by insertTestData and insertFileData, changed in place by update methods
 * keyed on the row ID or CONTENTID, and read back into QuestionObject and FileDetailPojo
 * instances. Every column except ID is text, so times, marks and flags travel as strings and are
 * parsed only where a method needs a number.
 */
package com.ixnorex.thinkexam.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixnorex.thinkexam.pojos.FileDetailPojo;
import com.ixnorex.thinkexam.pojos.QuestionObject;

import java.util.ArrayList;

/**
 * Holds no instance fields, and each method opens the database through getReadableDatabase or
 * getWritableDatabase. The constants below double as table and column names. Changing a string
 * value changes the schema, but devices that already have the file only see the change after a
 * DATABASE_VERSION bump triggers onUpgrade.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper resolves this name inside the app's database directory; changing it makes
     * the helper create a new, empty database instead of opening the existing file.
     */
    private static final String DATABASE_NAME                    = "THINKEXAM_GHAI.db";
    /**
     * Table name; the constants from ID to imgFileName are its columns, and ID is also reused as
     * the key column of FILE_DETAIL.
     */
    private static final String TEST_QUESTION                    = "TEST_QUESTION";
    private static final String ID                               = "ID";
    private static final String TEST_ID                          = "TEST_ID";
    private static final String QN_ID                            = "QN_ID";
    private static final String QUESTION_TEXT                    = "QUESTION_TEXT";
    /**
     * Columns ending in _H hold a regional form of the column with the same stem;
     * updateTestData_Regional writes them and getAllTestData_H prefers them whenever they are
     * non-blank.
     */
    private static final String QUESTION_TEXT_H                  = "QUESTION_TEXT_H";
    private static final String OPT1                             = "OPT1";
    private static final String OPT2                             = "OPT2";
    private static final String OPT3                             = "OPT3";
    private static final String OPT4                             = "OPT4";
    private static final String OPT5                             = "OPT5";
    private static final String OPT6                             = "OPT6";
    private static final String OPT7                             = "OPT7";
    private static final String OPT8                             = "OPT8";
    private static final String OPT1_H                           = "OPT1_H";
    private static final String OPT2_H                           = "OPT2_H";
    private static final String OPT3_H                           = "OPT3_H";
    private static final String OPT4_H                           = "OPT4_H";
    private static final String OPT5_H                           = "OPT5_H";
    private static final String OPT6_H                           = "OPT6_H";
    private static final String OPT7_H                           = "OPT7_H";
    private static final String OPT8_H                           = "OPT8_H";
    private static final String CORRECT_ANSWER                   = "CORRECT_ANSWER";
    private static final String ESSAY_ID                         = "ESSAY_ID";
    private static final String SUBJECT_NAME                     = "SUBJECT_NAME";
    private static final String QUESTION_TYPE                    = "QUESTION_TYPE";
    private static final String RIGHT_MARKS                      = "RIGHT_MARKS";
    private static final String WRONG_MARKS                      = "WRONG_MARKS";
    private static final String EASSY_DETAILS                    = "EASSY_DETAILS";
    private static final String EASSY_DETAILS_H                  = "EASSY_DETAILS_H";
    private static final String STUDENT_ANSWER_RESPONSE          = "STUDENT_ANSWER_RESPONSE";
    /**
     * The OPTB columns form a second set of eight option texts, stored and read exactly like OPT1
     * to OPT8, each with its own _H counterpart.
     */
    private static final String OPTB1                            = "OPTB1";
    private static final String OPTB2                            = "OPTB2";
    private static final String OPTB3                            = "OPTB3";
    private static final String OPTB4                            = "OPTB4";
    private static final String OPTB5                            = "OPTB5";
    private static final String OPTB6                            = "OPTB6";
    private static final String OPTB7                            = "OPTB7";
    private static final String OPTB8                            = "OPTB8";
    private static final String OPTB1_H                          = "OPTB1_H";
    private static final String OPTB2_H                          = "OPTB2_H";
    private static final String OPTB3_H                          = "OPTB3_H";
    private static final String OPTB4_H                          = "OPTB4_H";
    private static final String OPTB5_H                          = "OPTB5_H";
    private static final String OPTB6_H                          = "OPTB6_H";
    private static final String OPTB7_H                          = "OPTB7_H";
    private static final String OPTB8_H                          = "OPTB8_H";
    /**
     * Stored as text but summed with Integer.parseInt by getTotalTimegivenbystudentviasubjectname,
     * so every value written here must be a whole number once trimmed.
     */
    private static final String QN_TIME_TAKEN                    = "QN_TIME_TAKEN";
    private static final String QN_REVIEW_MARK                   = "QN_REVIEW_MARK";
    /**
     * Together with TEST_ID this scopes reads and deletes, so rows of different students for the
     * same test coexist in one table.
     */
    private static final String STUDENT_EMAILID                  = "STUDENT_EMAILID";
    private static final String IS_IMAGE_TYPE                    = "IS_IMAGE_TYPE";
    private static final String SUBJECTIVE_ANS_BASE64            = "SUBJECTIVE_ANS_BASE64";
    /**
     * Constant and column share the lowercase name imgFileName; updateTestDataSubjectiveAns writes
     * it together with SUBJECTIVE_ANS_BASE64.
     */
    private static final String imgFileName                      = "imgFileName";
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on the next open, which drops
     * both tables with all their rows.
     */
    private static final int DATABASE_VERSION                    = 4;


    public DBHelper(Context context) {
        // Nothing is opened here; SQLiteOpenHelper creates or upgrades the file on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, and onUpgrade
     * calls it again after dropping both tables, so it must create every table any method here
     * queries.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // ID is declared integer primary key, which in SQLite makes it an alias of the rowid, so
        // an insert that omits it gets the next free number. Every other column is plain text with
        // no NOT NULL or UNIQUE constraint, so the same TEST_ID, QN_ID and STUDENT_EMAILID can
        // appear on several rows and null values are kept as NULL.
        db.execSQL("CREATE TABLE " + TEST_QUESTION + " (" +
                ID + " integer primary key, " +
                TEST_ID + " text, " +
                QN_ID + " text, " +
                QUESTION_TEXT + " text, " +
                QUESTION_TEXT_H + " text, " +
                OPT1 + " text, " +
                OPT2 + " text, " +
                OPT3 + " text, " +
                OPT4 + " text, " +
                OPT5 + " text, " +
                OPT6 + " text, " +
                OPT7 + " text, " +
                OPT8 + " text, " +
                OPT1_H + " text, " +
                OPT2_H + " text, " +
                OPT3_H + " text, " +
                OPT4_H + " text, " +
                OPT5_H + " text, " +
                OPT6_H + " text, " +
                OPT7_H + " text, " +
                OPT8_H + " text, " +
                CORRECT_ANSWER + " text, " +
                ESSAY_ID + " text, " +
                SUBJECT_NAME + " text, " +
                QUESTION_TYPE + " text, " +
                RIGHT_MARKS + " text, " +
                WRONG_MARKS + " text, " +
                EASSY_DETAILS + " text, " +
                EASSY_DETAILS_H + " text, " +
                STUDENT_ANSWER_RESPONSE + " text, " +
                OPTB1 + " text, " +
                OPTB2 + " text, " +
                OPTB3 + " text, " +
                OPTB4 + " text, " +
                OPTB5 + " text, " +
                OPTB6 + " text, " +
                OPTB7 + " text, " +
                OPTB8 + " text, " +
                OPTB1_H + " text, " +
                OPTB2_H + " text, " +
                OPTB3_H + " text, " +
                OPTB4_H + " text, " +
                OPTB5_H + " text, " +
                OPTB6_H + " text, " +
                OPTB7_H + " text, " +
                OPTB8_H + " text, " +
                QN_TIME_TAKEN + " text, " +
                QN_REVIEW_MARK + " text, " +
                STUDENT_EMAILID + " text, " +
                IS_IMAGE_TYPE + " text, " +
                SUBJECTIVE_ANS_BASE64 + " text, " +
                imgFileName + " text)");

        // CONTENTID has no UNIQUE constraint; one record per content ID comes only from the
        // existence check in insertFileData. The FILE_DETAIL constants are declared further down,
        // which Java allows for static fields used inside a method.
        db.execSQL("CREATE TABLE " + FILE_DETAIL + "(" +
                ID + " integer primary key, " +
                CONTENTID + " text, " +
                FILEPATH + " text, " +
                FILE_LENGTH + " text, " +
                FILE_NAME + " text, " +
                DOWNLOAD_STATUS + " text, " +
                FILE_LINK + " text)");
    }

    /**
     * Called only when the stored version is lower than DATABASE_VERSION; both version numbers are
     * ignored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every upgrade discards all stored questions, answers and file records instead of
        // carrying them over; IF EXISTS keeps the drop from failing when a table is already gone.
        db.execSQL("DROP TABLE IF EXISTS " + TEST_QUESTION);
        db.execSQL("DROP TABLE IF EXISTS " + FILE_DETAIL);

        // Recreates both tables empty by reusing onCreate, so a fresh install and an upgraded
        // install end up with the same schema.
        onCreate(db);
    }

    //////////////////////////////////////////////////////////////////////
    //////////                                                   /////////
    //////////         TABLE TEST_QUESTION STARTS               /////////
    //////////                                                   /////////
    //////////////////////////////////////////////////////////////////////


    public void insertTestData(String TEST_ID_val, String QN_ID_val, String QUESTION_TEXT_val, String OPT1_val, String OPT2_val, String OPT3_val, String OPT4_val,
                               String OPT5_val, String OPT6_val, String OPT7_val, String OPT8_val, String CORRECT_ANSWER_val, String ESSAY_ID_val,
                               String SUBJECT_NAME_val, String QUESTION_TYPE_val, String RIGHT_MARKS_val, String WRONG_MARKS_val, String EASSY_DETAILS_val,
                               String STUDENT_ANSWER_RESPONSE_val, String OPTB1_val, String OPTB2_val, String OPTB3_val, String OPTB4_val, String OPTB5_val,
                               String OPTB6_val, String OPTB7_val, String OPTB8_val, String QN_TIME_TAKEN_val, String QN_REVIEW_MARK_val, String STUDENT_EMAILID_val,
                               String IS_IMAGE_TYPE_val, String SUBJECTIVE_ANS_BASE64_val, String imgFileName_val) {

        // Every call appends a new row. Nothing checks for an existing row with the same TEST_ID,
        // QN_ID and STUDENT_EMAILID, so loading a test twice duplicates its questions unless
        // deleteAllTestData runs first.
        SQLiteDatabase db = this.getWritableDatabase();
        // ContentValues.put with a null String stores SQL NULL, so any argument left null comes
        // back as null from the getters.
        ContentValues values = new ContentValues();

        // ID is left out so SQLite assigns the next rowid to each new row.
        values.put(TEST_ID, TEST_ID_val);
        values.put(QN_ID, QN_ID_val);
        values.put(QUESTION_TEXT, QUESTION_TEXT_val);
        values.put(OPT1, OPT1_val);
        values.put(OPT2, OPT2_val);
        values.put(OPT3, OPT3_val);
        values.put(OPT4, OPT4_val);
        values.put(OPT5, OPT5_val);
        values.put(OPT6, OPT6_val);
        values.put(OPT7, OPT7_val);
        values.put(OPT8, OPT8_val);
        values.put(CORRECT_ANSWER, CORRECT_ANSWER_val);
        values.put(ESSAY_ID, ESSAY_ID_val);
        values.put(SUBJECT_NAME, SUBJECT_NAME_val);
        values.put(QUESTION_TYPE, QUESTION_TYPE_val);
        values.put(RIGHT_MARKS, RIGHT_MARKS_val);
        values.put(WRONG_MARKS, WRONG_MARKS_val);
        values.put(EASSY_DETAILS, EASSY_DETAILS_val);
        values.put(STUDENT_ANSWER_RESPONSE, STUDENT_ANSWER_RESPONSE_val);

        values.put(OPTB1, OPTB1_val);
        values.put(OPTB2, OPTB2_val);
        values.put(OPTB3, OPTB3_val);
        values.put(OPTB4, OPTB4_val);
        values.put(OPTB5, OPTB5_val);
        values.put(OPTB6, OPTB6_val);
        values.put(OPTB7, OPTB7_val);
        values.put(OPTB8, OPTB8_val);

        // getTotalTimegivenbystudentviasubjectname trims and parses this column, so a fresh
        // question needs a whole-number string here such as "0"; a null makes that sum throw.
        values.put(QN_TIME_TAKEN, QN_TIME_TAKEN_val);
        values.put(QN_REVIEW_MARK, QN_REVIEW_MARK_val);
        values.put(STUDENT_EMAILID, STUDENT_EMAILID_val);
        values.put(IS_IMAGE_TYPE, IS_IMAGE_TYPE_val);
        values.put(SUBJECTIVE_ANS_BASE64,SUBJECTIVE_ANS_BASE64_val);
        values.put(imgFileName, imgFileName_val);

        // insert returns the new row ID, or -1 on failure without throwing, and both are dropped
        // here; callers learn a row's ID only by reading it back as ID_PRIMARY through
        // getAllTestData or getAllTestData_H.
        db.insert(TEST_QUESTION, null, values);
    }

    /**
     * Writes every regional column of one row in a single update addressed by row ID, so a caller
     * that changes only some texts must still pass the current values of the others, or they are
     * overwritten.
     */
    public void updateTestData_Regional(String ID_val, String QUESTION_TEXT_H_val, String OPT1_H_val, String OPT2_H_val, String OPT3_H_val, String OPT4_H_val,
                                        String OPT5_H_val, String OPT6_H_val, String OPT7_H_val, String OPT8_H_val, String EASSY_DETAILS_H_val,
                                        String OPTB1_H_val, String OPTB2_H_val, String OPTB3_H_val, String OPTB4_H_val, String OPTB5_H_val,
                                        String OPTB6_H_val, String OPTB7_H_val, String OPTB8_H_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUESTION_TEXT_H, QUESTION_TEXT_H_val);
        values.put(OPT1_H, OPT1_H_val);
        values.put(OPT2_H, OPT2_H_val);
        values.put(OPT3_H, OPT3_H_val);
        values.put(OPT4_H, OPT4_H_val);
        values.put(OPT5_H, OPT5_H_val);
        values.put(OPT6_H, OPT6_H_val);
        values.put(OPT7_H, OPT7_H_val);
        values.put(OPT8_H, OPT8_H_val);
        values.put(EASSY_DETAILS_H, EASSY_DETAILS_H_val);

        values.put(OPTB1_H, OPTB1_H_val);
        values.put(OPTB2_H, OPTB2_H_val);
        values.put(OPTB3_H, OPTB3_H_val);
        values.put(OPTB4_H, OPTB4_H_val);
        values.put(OPTB5_H, OPTB5_H_val);
        values.put(OPTB6_H, OPTB6_H_val);
        values.put(OPTB7_H, OPTB7_H_val);
        values.put(OPTB8_H, OPTB8_H_val);

        // A null _H value makes getAllTestData_H fall back to the default text. If nothing is
        // passed, those columns stay NULL from insertTestData, which never sets any _H column.
        db.update(TEST_QUESTION, values, ID + " = ? ", new String[] { ID_val } );
    }

    /**
     * Overwrites only STUDENT_ANSWER_RESPONSE of the row whose ID equals ID_val; an ID with no row
     * changes nothing and raises no error, since update just reports zero rows affected.
     */
    public void updateTestData(String ID_val, String STUDENT_ANSWER_RESPONSE_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STUDENT_ANSWER_RESPONSE, STUDENT_ANSWER_RESPONSE_val);
        // ID_val is bound as text against the integer ID column; SQLite converts it to a number
        // for the comparison, so "12" matches row 12.
        db.update(TEST_QUESTION, values, ID + " = ? ", new String[] { ID_val } );
    }

    /**
     * Writes the subjective answer and its file name in one update, so through this method the two
     * columns always change as a pair; a null argument clears its column.
     */
    public void updateTestDataSubjectiveAns(String ID_val, String SUBJECTIVE_ANS_BASE64_val, String imgFileName_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUBJECTIVE_ANS_BASE64, SUBJECTIVE_ANS_BASE64_val);
        values.put(imgFileName, imgFileName_val);
        db.update(TEST_QUESTION, values, ID + " = ? ", new String[] { ID_val } );
    }


    /**
     * Replaces the stored time rather than adding to it, so any accumulation across visits to a
     * question has to happen in the caller before this call.
     */
    public void updateQuestionTimeTakenData(String ID_val, String QN_TIME_TAKEN_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QN_TIME_TAKEN, QN_TIME_TAKEN_val);
        db.update(TEST_QUESTION, values, ID + " = ? ", new String[] { ID_val } );
    }

    /**
     * Stores the review mark text exactly as given; this class attaches no meaning to its values
     * and only copies it into QN_REVIEW_MARK on read.
     */
    public void updateQuestionMarkReview(String ID_val, String QN_REVIEW_MARK_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QN_REVIEW_MARK, QN_REVIEW_MARK_val);
        db.update(TEST_QUESTION, values, ID + " = ? ", new String[] { ID_val } );
    }

    public void deleteAllTestData(String TEST_ID_val, String STUDENT_EMAILID_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every question row of one test for one student, leaving other students' rows for
        // the same test in place; the literal column names in the where clause match the TEST_ID
        // and STUDENT_EMAILID constants.
        db.delete(TEST_QUESTION, "TEST_ID=? AND STUDENT_EMAILID=?", new String[]{TEST_ID_val, STUDENT_EMAILID_val});
    }

    public void deleteAllTestsbyEmail(String STUDENT_EMAILID_val) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all tests of one student in one statement; FILE_DETAIL is not touched, so file
        // records survive this call.
        db.delete(TEST_QUESTION, "STUDENT_EMAILID=?", new String[]{STUDENT_EMAILID_val});
    }

    /**
     * ID is the primary key, so the query yields at most one row and the loop runs once or not at
     * all. With no matching row the QuestionObject comes back as freshly constructed, with none of
     * its setters called.
     */
    public QuestionObject getSingleTestData(String ID_val) {

        QuestionObject object1 = new QuestionObject();

        String query = "select * from " + TEST_QUESTION + " where " + ID + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        // String.valueOf turns a null ID_val into the text "null", which equals no integer ID, so
        // a null argument also yields the unfilled object.
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(ID_val) });

        // On an empty result moveToFirst leaves the cursor with isAfterLast true, so the loop body
        // never reads from an empty cursor.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // Only default texts are copied here; none of the _H columns are read, so this object
            // ignores regional text even when it is stored.
            object1.setID_PRIMARY(cursor.getString(cursor.getColumnIndex(ID)));
            object1.setTEST_ID(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            object1.setQN_ID(cursor.getString(cursor.getColumnIndex(QN_ID)));

            object1.setQUESTION_TEXT(cursor.getString(cursor.getColumnIndex(QUESTION_TEXT)));

            object1.setOPT1(cursor.getString(cursor.getColumnIndex(OPT1)));
            object1.setOPT2(cursor.getString(cursor.getColumnIndex(OPT2)));
            object1.setOPT3(cursor.getString(cursor.getColumnIndex(OPT3)));
            object1.setOPT4(cursor.getString(cursor.getColumnIndex(OPT4)));
            object1.setOPT5(cursor.getString(cursor.getColumnIndex(OPT5)));
            object1.setOPT6(cursor.getString(cursor.getColumnIndex(OPT6)));
            object1.setOPT7(cursor.getString(cursor.getColumnIndex(OPT7)));
            object1.setOPT8(cursor.getString(cursor.getColumnIndex(OPT8)));

            object1.setCORRECT_ANSWER(cursor.getString(cursor.getColumnIndex(CORRECT_ANSWER)));
            object1.setESSAY_ID(cursor.getString(cursor.getColumnIndex(ESSAY_ID)));
            object1.setSUBJECT_NAME(cursor.getString(cursor.getColumnIndex(SUBJECT_NAME)));
            object1.setQUESTION_TYPE(cursor.getString(cursor.getColumnIndex(QUESTION_TYPE)));
            object1.setRIGHT_MARKS(cursor.getString(cursor.getColumnIndex(RIGHT_MARKS)));
            object1.setWRONG_MARKS(cursor.getString(cursor.getColumnIndex(WRONG_MARKS)));

            object1.setEASSY_DETAILS(cursor.getString(cursor.getColumnIndex(EASSY_DETAILS)));

            object1.setSTUDENT_ANSWER_RESPONSE(cursor.getString(cursor.getColumnIndex(STUDENT_ANSWER_RESPONSE)));

            object1.setOPTB1(cursor.getString(cursor.getColumnIndex(OPTB1)));
            object1.setOPTB2(cursor.getString(cursor.getColumnIndex(OPTB2)));
            object1.setOPTB3(cursor.getString(cursor.getColumnIndex(OPTB3)));
            object1.setOPTB4(cursor.getString(cursor.getColumnIndex(OPTB4)));
            object1.setOPTB5(cursor.getString(cursor.getColumnIndex(OPTB5)));
            object1.setOPTB6(cursor.getString(cursor.getColumnIndex(OPTB6)));
            object1.setOPTB7(cursor.getString(cursor.getColumnIndex(OPTB7)));
            object1.setOPTB8(cursor.getString(cursor.getColumnIndex(OPTB8)));

            object1.setQN_TIME_TAKEN(cursor.getString(cursor.getColumnIndex(QN_TIME_TAKEN)));
            object1.setQN_REVIEW_MARK(cursor.getString(cursor.getColumnIndex(QN_REVIEW_MARK)));
            object1.setSTUDENT_EMAILID(cursor.getString(cursor.getColumnIndex(STUDENT_EMAILID)));
            object1.setIS_IMAGE_TYPE(cursor.getString(cursor.getColumnIndex(IS_IMAGE_TYPE)));
            object1.setSUBJECTIVE_ANS_BASE64(cursor.getString(cursor.getColumnIndex(SUBJECTIVE_ANS_BASE64)));
            object1.setImgFileName(cursor.getString(cursor.getColumnIndex(imgFileName)));
            // Advancing is what ends the loop; without it isAfterLast would never become true.
            cursor.moveToNext();
        }

        return object1;
    }

    /**
     * Returns one QuestionObject per matching row, with default texts only, in whatever order
     * SQLite returns since the query has no ORDER BY. An empty list, never null, means the test
     * has no rows for that student.
     */
    public ArrayList<QuestionObject> getAllTestData(String TEST_ID_val, String STUDENT_EMAILID_val) {

        ArrayList<QuestionObject> questionList = new ArrayList<QuestionObject>();

        String query = "select * from "+ TEST_QUESTION + " where " + TEST_ID + " = ?" +
                " AND " + STUDENT_EMAILID + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        // Both filters are bound parameters, so emails or test IDs containing quotes need no
        // escaping here, unlike the string-built query in insertFileData.
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(TEST_ID_val), String.valueOf(STUDENT_EMAILID_val) });

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // A new object per row is needed; reusing one instance would leave every list entry
            // pointing at the values of the last row.
            QuestionObject object1 = new QuestionObject();

            object1.setID_PRIMARY(cursor.getString(cursor.getColumnIndex(ID)));
            object1.setTEST_ID(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            object1.setQN_ID(cursor.getString(cursor.getColumnIndex(QN_ID)));
            object1.setQUESTION_TEXT(cursor.getString(cursor.getColumnIndex(QUESTION_TEXT)));

            object1.setOPT1(cursor.getString(cursor.getColumnIndex(OPT1)));
            object1.setOPT2(cursor.getString(cursor.getColumnIndex(OPT2)));
            object1.setOPT3(cursor.getString(cursor.getColumnIndex(OPT3)));
            object1.setOPT4(cursor.getString(cursor.getColumnIndex(OPT4)));
            object1.setOPT5(cursor.getString(cursor.getColumnIndex(OPT5)));
            object1.setOPT6(cursor.getString(cursor.getColumnIndex(OPT6)));
            object1.setOPT7(cursor.getString(cursor.getColumnIndex(OPT7)));
            object1.setOPT8(cursor.getString(cursor.getColumnIndex(OPT8)));

            object1.setCORRECT_ANSWER(cursor.getString(cursor.getColumnIndex(CORRECT_ANSWER)));
            object1.setESSAY_ID(cursor.getString(cursor.getColumnIndex(ESSAY_ID)));
            object1.setSUBJECT_NAME(cursor.getString(cursor.getColumnIndex(SUBJECT_NAME)));
            object1.setQUESTION_TYPE(cursor.getString(cursor.getColumnIndex(QUESTION_TYPE)));
            object1.setRIGHT_MARKS(cursor.getString(cursor.getColumnIndex(RIGHT_MARKS)));
            object1.setWRONG_MARKS(cursor.getString(cursor.getColumnIndex(WRONG_MARKS)));

            object1.setEASSY_DETAILS(cursor.getString(cursor.getColumnIndex(EASSY_DETAILS)));
            object1.setSTUDENT_ANSWER_RESPONSE(cursor.getString(cursor.getColumnIndex(STUDENT_ANSWER_RESPONSE)));

            object1.setOPTB1(cursor.getString(cursor.getColumnIndex(OPTB1)));
            object1.setOPTB2(cursor.getString(cursor.getColumnIndex(OPTB2)));
            object1.setOPTB3(cursor.getString(cursor.getColumnIndex(OPTB3)));
            object1.setOPTB4(cursor.getString(cursor.getColumnIndex(OPTB4)));
            object1.setOPTB5(cursor.getString(cursor.getColumnIndex(OPTB5)));
            object1.setOPTB6(cursor.getString(cursor.getColumnIndex(OPTB6)));
            object1.setOPTB7(cursor.getString(cursor.getColumnIndex(OPTB7)));
            object1.setOPTB8(cursor.getString(cursor.getColumnIndex(OPTB8)));

            object1.setQN_TIME_TAKEN(cursor.getString(cursor.getColumnIndex(QN_TIME_TAKEN)));
            object1.setQN_REVIEW_MARK(cursor.getString(cursor.getColumnIndex(QN_REVIEW_MARK)));
            object1.setSTUDENT_EMAILID(cursor.getString(cursor.getColumnIndex(STUDENT_EMAILID)));
            object1.setIS_IMAGE_TYPE(cursor.getString(cursor.getColumnIndex(IS_IMAGE_TYPE)));
            object1.setSUBJECTIVE_ANS_BASE64(cursor.getString(cursor.getColumnIndex(SUBJECTIVE_ANS_BASE64)));
            object1.setImgFileName(cursor.getString(cursor.getColumnIndex(imgFileName)));

            // Entries are added in cursor order, so list positions follow the order SQLite
            // returned the rows in.
            questionList.add(object1);
            cursor.moveToNext();
        }

        return questionList;
    }

    // Uses the regional (_H) text of each field when present, otherwise the default text.
    public ArrayList<QuestionObject> getAllTestData_H(String TEST_ID_val, String STUDENT_EMAILID_val) {

        // Selects the same rows with the same filters as getAllTestData; only the text fields that
        // have an _H column can differ between the two results.
        ArrayList<QuestionObject> questionList = new ArrayList<QuestionObject>();

        String query = "select * from "+ TEST_QUESTION + " where " + TEST_ID + " = ?" +
                " AND " + STUDENT_EMAILID + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(TEST_ID_val), String.valueOf(STUDENT_EMAILID_val) });

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            QuestionObject object1 = new QuestionObject();

            // ID_PRIMARY, TEST_ID and QN_ID are copied unchanged, so each entry matches the same
            // row that getAllTestData returns for that ID.
            object1.setID_PRIMARY(cursor.getString(cursor.getColumnIndex(ID)));
            object1.setTEST_ID(cursor.getString(cursor.getColumnIndex(TEST_ID)));
            object1.setQN_ID(cursor.getString(cursor.getColumnIndex(QN_ID)));

            String QUESTION_TEXT_H_val = cursor.getString(cursor.getColumnIndex(QUESTION_TEXT_H));
            // A NULL QUESTION_TEXT_H falls back to QUESTION_TEXT. That NULL is what a row holds
            // when only insertTestData has run and updateTestData_Regional has not.
            // Whitespace-only regional text counts as empty and falls back to QUESTION_TEXT.
            if(QUESTION_TEXT_H_val == null || TextUtils.isEmpty(QUESTION_TEXT_H_val.trim()))
                object1.setQUESTION_TEXT(cursor.getString(cursor.getColumnIndex(QUESTION_TEXT)));
            else
                object1.setQUESTION_TEXT(cursor.getString(cursor.getColumnIndex(QUESTION_TEXT_H)));

            // The same rule holds for every option below: each NULL or blank _H column falls back
            // to the matching default column on its own. One question can
            // therefore mix regional and default text across its options.
            String OPT1_H_val = cursor.getString(cursor.getColumnIndex(OPT1_H));
            // The blank test trims, but the chosen regional text is re-read from the cursor and
            // kept untrimmed: OPT1_H "  " gives OPT1, while " Yes " is returned with its spaces.
            if(OPT1_H_val == null || TextUtils.isEmpty(OPT1_H_val.trim()))
                object1.setOPT1(cursor.getString(cursor.getColumnIndex(OPT1)));
            else
                object1.setOPT1(cursor.getString(cursor.getColumnIndex(OPT1_H)));

            String OPT2_H_val = cursor.getString(cursor.getColumnIndex(OPT2_H));
            if(OPT2_H_val == null || TextUtils.isEmpty(OPT2_H_val.trim()))
                object1.setOPT2(cursor.getString(cursor.getColumnIndex(OPT2)));
            else
                object1.setOPT2(cursor.getString(cursor.getColumnIndex(OPT2_H)));

            String OPT3_H_val = cursor.getString(cursor.getColumnIndex(OPT3_H));
            if(OPT3_H_val == null || TextUtils.isEmpty(OPT3_H_val.trim()))
                object1.setOPT3(cursor.getString(cursor.getColumnIndex(OPT3)));
            else
                object1.setOPT3(cursor.getString(cursor.getColumnIndex(OPT3_H)));

            String OPT4_H_val = cursor.getString(cursor.getColumnIndex(OPT4_H));
            if(OPT4_H_val == null || TextUtils.isEmpty(OPT4_H_val.trim()))
                object1.setOPT4(cursor.getString(cursor.getColumnIndex(OPT4)));
            else
                object1.setOPT4(cursor.getString(cursor.getColumnIndex(OPT4_H)));

            String OPT5_H_val = cursor.getString(cursor.getColumnIndex(OPT5_H));
            if(OPT5_H_val == null || TextUtils.isEmpty(OPT5_H_val.trim()))
                object1.setOPT5(cursor.getString(cursor.getColumnIndex(OPT5)));
            else
                object1.setOPT5(cursor.getString(cursor.getColumnIndex(OPT5_H)));

            String OPT6_H_val = cursor.getString(cursor.getColumnIndex(OPT6_H));
            if(OPT6_H_val == null || TextUtils.isEmpty(OPT6_H_val.trim()))
                object1.setOPT6(cursor.getString(cursor.getColumnIndex(OPT6)));
            else
                object1.setOPT6(cursor.getString(cursor.getColumnIndex(OPT6_H)));

            String OPT7_H_val = cursor.getString(cursor.getColumnIndex(OPT7_H));
            if(OPT7_H_val == null || TextUtils.isEmpty(OPT7_H_val.trim()))
                object1.setOPT7(cursor.getString(cursor.getColumnIndex(OPT7)));
            else
                object1.setOPT7(cursor.getString(cursor.getColumnIndex(OPT7_H)));

            String OPT8_H_val = cursor.getString(cursor.getColumnIndex(OPT8_H));
            if(OPT8_H_val == null || TextUtils.isEmpty(OPT8_H_val.trim()))
                object1.setOPT8(cursor.getString(cursor.getColumnIndex(OPT8)));
            else
                object1.setOPT8(cursor.getString(cursor.getColumnIndex(OPT8_H)));

            // CORRECT_ANSWER, ESSAY_ID, SUBJECT_NAME, QUESTION_TYPE and the marks have no _H
            // columns, so they read the same in both list methods.
            object1.setCORRECT_ANSWER(cursor.getString(cursor.getColumnIndex(CORRECT_ANSWER)));
            object1.setESSAY_ID(cursor.getString(cursor.getColumnIndex(ESSAY_ID)));
            object1.setSUBJECT_NAME(cursor.getString(cursor.getColumnIndex(SUBJECT_NAME)));
            object1.setQUESTION_TYPE(cursor.getString(cursor.getColumnIndex(QUESTION_TYPE)));
            object1.setRIGHT_MARKS(cursor.getString(cursor.getColumnIndex(RIGHT_MARKS)));
            object1.setWRONG_MARKS(cursor.getString(cursor.getColumnIndex(WRONG_MARKS)));

            // Essay details use the same per-field fallback, preferring EASSY_DETAILS_H over
            // EASSY_DETAILS.
            String EASSY_DETAILS_H_val = cursor.getString(cursor.getColumnIndex(EASSY_DETAILS_H));
            if(EASSY_DETAILS_H_val == null || TextUtils.isEmpty(EASSY_DETAILS_H_val.trim()))
                object1.setEASSY_DETAILS(cursor.getString(cursor.getColumnIndex(EASSY_DETAILS)));
            else
                object1.setEASSY_DETAILS(cursor.getString(cursor.getColumnIndex(EASSY_DETAILS_H)));

            // The student's response has a single column, so switching between the two reading
            // methods keeps the saved answer.
            object1.setSTUDENT_ANSWER_RESPONSE(cursor.getString(cursor.getColumnIndex(STUDENT_ANSWER_RESPONSE)));

            // The second option set falls back field by field as well, OPTB1_H to OPTB1 through
            // OPTB8_H to OPTB8.
            String OPTB1_H_val = cursor.getString(cursor.getColumnIndex(OPTB1_H));
            if(OPTB1_H_val == null || TextUtils.isEmpty(OPTB1_H_val.trim()))
                object1.setOPTB1(cursor.getString(cursor.getColumnIndex(OPTB1)));
            else
                object1.setOPTB1(cursor.getString(cursor.getColumnIndex(OPTB1_H)));

            String OPTB2_H_val = cursor.getString(cursor.getColumnIndex(OPTB2_H));
            if(OPTB2_H_val == null || TextUtils.isEmpty(OPTB2_H_val.trim()))
                object1.setOPTB2(cursor.getString(cursor.getColumnIndex(OPTB2)));
            else
                object1.setOPTB2(cursor.getString(cursor.getColumnIndex(OPTB2_H)));

            String OPTB3_H_val = cursor.getString(cursor.getColumnIndex(OPTB3_H));
            if(OPTB3_H_val == null || TextUtils.isEmpty(OPTB3_H_val.trim()))
                object1.setOPTB3(cursor.getString(cursor.getColumnIndex(OPTB3)));
            else
                object1.setOPTB3(cursor.getString(cursor.getColumnIndex(OPTB3_H)));

            String OPTB4_H_val = cursor.getString(cursor.getColumnIndex(OPTB4_H));
            if(OPTB4_H_val == null || TextUtils.isEmpty(OPTB4_H_val.trim()))
                object1.setOPTB4(cursor.getString(cursor.getColumnIndex(OPTB4)));
            else
                object1.setOPTB4(cursor.getString(cursor.getColumnIndex(OPTB4_H)));

            String OPTB5_H_val = cursor.getString(cursor.getColumnIndex(OPTB5_H));
            if(OPTB5_H_val == null || TextUtils.isEmpty(OPTB5_H_val.trim()))
                object1.setOPTB5(cursor.getString(cursor.getColumnIndex(OPTB5)));
            else
                object1.setOPTB5(cursor.getString(cursor.getColumnIndex(OPTB5_H)));

            String OPTB6_H_val = cursor.getString(cursor.getColumnIndex(OPTB6_H));
            if(OPTB6_H_val == null || TextUtils.isEmpty(OPTB6_H_val.trim()))
                object1.setOPTB6(cursor.getString(cursor.getColumnIndex(OPTB6)));
            else
                object1.setOPTB6(cursor.getString(cursor.getColumnIndex(OPTB6_H)));

            String OPTB7_H_val = cursor.getString(cursor.getColumnIndex(OPTB7_H));
            if(OPTB7_H_val == null || TextUtils.isEmpty(OPTB7_H_val.trim()))
                object1.setOPTB7(cursor.getString(cursor.getColumnIndex(OPTB7)));
            else
                object1.setOPTB7(cursor.getString(cursor.getColumnIndex(OPTB7_H)));

            String OPTB8_H_val = cursor.getString(cursor.getColumnIndex(OPTB8_H));
            if(OPTB8_H_val == null || TextUtils.isEmpty(OPTB8_H_val.trim()))
                object1.setOPTB8(cursor.getString(cursor.getColumnIndex(OPTB8)));
            else
                object1.setOPTB8(cursor.getString(cursor.getColumnIndex(OPTB8_H)));

            // Time, review mark, email, image flag and subjective answer come straight from the
            // row, as in getAllTestData.
            object1.setQN_TIME_TAKEN(cursor.getString(cursor.getColumnIndex(QN_TIME_TAKEN)));
            object1.setQN_REVIEW_MARK(cursor.getString(cursor.getColumnIndex(QN_REVIEW_MARK)));
            object1.setSTUDENT_EMAILID(cursor.getString(cursor.getColumnIndex(STUDENT_EMAILID)));
            object1.setIS_IMAGE_TYPE(cursor.getString(cursor.getColumnIndex(IS_IMAGE_TYPE)));
            object1.setSUBJECTIVE_ANS_BASE64(cursor.getString(cursor.getColumnIndex(SUBJECTIVE_ANS_BASE64)));
            object1.setImgFileName(cursor.getString(cursor.getColumnIndex(imgFileName)));

            questionList.add(object1);
            cursor.moveToNext();
        }

        return questionList;
    }

    /**
     * Runs a complete SQL text with no bound arguments and returns how many rows it yields, 0 for
     * none; any value inside the query must already be quoted, as insertFileData does with
     * DatabaseUtils.sqlEscapeString.
     */
    public int getRowsCount(String query){

        int count = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor     = db.rawQuery(query, null);
        count             = cursor.getCount();

        // Only the count is needed, so the cursor is closed before returning.
        cursor.close();

        return count;
    }

    /**
     * Adds up QN_TIME_TAKEN over the rows of one test, student and subject and returns 0 when none
     * match; the int total is boxed into the Integer result.
     */
    public Integer getTotalTimegivenbystudentviasubjectname(String TEST_ID_val, String STUDENT_EMAILID_val, String SUBJECT_NAME_VAL){

        int timeinsec = 0;

        SQLiteDatabase database = this.getReadableDatabase();

        String query = "select * from "+ TEST_QUESTION + " where " + TEST_ID + " = ?" +
                " AND " + STUDENT_EMAILID + " = ? AND " +
                SUBJECT_NAME + " = ?";

        // All three filters are bound, and String.valueOf turns any null among them into the text
        // "null", which matches only rows storing that exact text.
        Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(TEST_ID_val),
                String.valueOf(STUDENT_EMAILID_val), String.valueOf(SUBJECT_NAME_VAL) });

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // Each value is trimmed before parsing, so " 45 " counts as 45. A NULL column makes
            // trim throw NullPointerException, and text such as "12.5" or "" makes parseInt throw
            // NumberFormatException; neither is caught here, so the exception reaches the caller.
            String time = cursor.getString(cursor.getColumnIndex(QN_TIME_TAKEN)).trim();

            // Worked sum: rows holding "30", " 45 " and "5" give running totals of 30, 75, then
            // 80. The total is an int, so a sum beyond Integer.MAX_VALUE wraps to a negative
            // number.
            timeinsec = timeinsec + Integer.parseInt(time);

            cursor.moveToNext();
        }

        return timeinsec;
    }


    //////////////////////////////////////////////////////////////////////
    //////////                TABLE FILE DETAIL STARTS           ////////
    //////////////////////////////////////////////////////////////////////


    private static final String FILE_DETAIL          = "FILE_DETAIL";
    /**
     * Column names of FILE_DETAIL, which also reuses ID as its integer primary key; FILE_LENGTH
     * and DOWNLOAD_STATUS are text like every other column.
     */
    private static final String CONTENTID            = "CONTENTID";
    private static final String FILEPATH             = "FILEPATH";
    private static final String FILE_LENGTH          = "FILE_LENGTH";
    private static final String FILE_NAME            = "FILE_NAME";
    private static final String DOWNLOAD_STATUS      = "DOWNLOAD_STATUS";
    private static final String FILE_LINK            = "FILE_LINK";

    public void insertFileData(String CONTENTID_val, String FILEPATH_val,String FILE_LENGTH_val, String FILE_NAME_val, String FILE_LINK_val) {

        // getRowsCount takes no bound arguments, so the content ID is embedded as a quoted literal
        // by sqlEscapeString, which doubles any single quote inside it. A null ID becomes the
        // literal 'null'.
        String query = "select * from " + FILE_DETAIL + " where " + CONTENTID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(CONTENTID_val));

        // Inserts only when no row has this content ID. An existing record keeps its old path,
        // name, link, length and status, because nothing is updated in that case.
        if(getRowsCount(query) <= 0) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(CONTENTID, CONTENTID_val);
            values.put(FILEPATH, FILEPATH_val);
            // A new record always starts as "false"; only updateFileDownloadStatus changes it, and
            // selectFileData lists just rows whose status is exactly "true".
            values.put(DOWNLOAD_STATUS, "false");
            // An unknown length is stored as "1" instead of empty or zero: null, "" and "0" all
            // become "1", while "00" or " " pass the checks and are kept as given.
            values.put(FILE_LENGTH, FILE_LENGTH_val == null || TextUtils.isEmpty(FILE_LENGTH_val) || FILE_LENGTH_val.equalsIgnoreCase("0") ? "1" : FILE_LENGTH_val);
            values.put(FILE_NAME,FILE_NAME_val);
            values.put(FILE_LINK,FILE_LINK_val);
            // As in insertTestData, the returned row ID or -1 is not used.
            db.insert(FILE_DETAIL, null, values);
        }
    }

    /**
     * Sets FILE_LENGTH as given, without the null or zero replacement insertFileData applies, so a
     * "0" written here stays "0".
     */
    public void updateFileData(String CONTENTID_VAL, String FILE_LENGTH_VAL) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FILE_LENGTH, FILE_LENGTH_VAL);
        // Every row with this content ID is updated; a content ID with no record changes nothing
        // and raises no error.
        db.update(FILE_DETAIL, contentValues, CONTENTID + " = ? ", new String[]{CONTENTID_VAL});
    }

    /**
     * Accepts any status text, but selectFileData compares against the exact lowercase "true" with
     * SQLite's default case-sensitive text comparison, so "TRUE" or "1" leaves the file out of
     * that list.
     */
    public void updateFileDownloadStatus(String CONTENTID_VAL, String DOWNLOAD_STATUS_VAL) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DOWNLOAD_STATUS, DOWNLOAD_STATUS_VAL);
        db.update(FILE_DETAIL, contentValues, CONTENTID + " = ? ", new String[]{CONTENTID_VAL});
    }

    public FileDetailPojo getSingleFileData(String CONTENTID_val) {

        FileDetailPojo pojo = new FileDetailPojo();

        // Any exception during the query or the reads is printed and swallowed, so the caller gets
        // an empty or partly filled pojo instead of an error.
        try {

            String query = "select * from " + FILE_DETAIL + " where " + CONTENTID + " = ?";

            SQLiteDatabase database = this.getReadableDatabase();
            // A null content ID is bound as the text "null" by String.valueOf and matches only a
            // record stored under that exact text.
            Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(CONTENTID_val) });

            cursor.moveToFirst();

            // If several rows share the content ID, each pass overwrites the same pojo and the
            // last row returned wins; with none, the pojo keeps its constructed state.
            while (!cursor.isAfterLast()) {

                // CONTENTID itself is not copied into the pojo, so callers must keep the ID they
                // passed in.
                pojo.setStr_idPrimary(cursor.getString(cursor.getColumnIndex(ID)));
                pojo.setStr_filePath(cursor.getString(cursor.getColumnIndex(FILEPATH)));
                pojo.setStr_fileLength(cursor.getString(cursor.getColumnIndex(FILE_LENGTH)));
                pojo.setStr_fileName(cursor.getString(cursor.getColumnIndex(FILE_NAME)));
                // The status is passed on as stored text: "false" from insertFileData, or whatever
                // updateFileDownloadStatus last wrote.
                pojo.setIsDownload(cursor.getString(cursor.getColumnIndex(DOWNLOAD_STATUS)));
                pojo.setStr_fileUrl(cursor.getString(cursor.getColumnIndex(FILE_LINK)));

                cursor.moveToNext();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The same pojo instance is returned on success, on no match and after a caught exception.
        return pojo;
    }

    public void deleteFileData(String CONTENTID_VAL) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every record with this content ID; a later insertFileData for the same ID then
        // passes its existence check and inserts a new record with status "false".
        db.delete(FILE_DETAIL, CONTENTID + " = ? ", new String[]{CONTENTID_VAL});
    }

    public ArrayList<FileDetailPojo> selectFileData() {

        ArrayList<FileDetailPojo> list = new ArrayList<FileDetailPojo>();

        try {

            // The status is compared with a fixed literal, so the query has no arguments and needs
            // no escaping.
            String query = "select * from " + FILE_DETAIL + " where " + DOWNLOAD_STATUS + "= 'true'";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                FileDetailPojo pojo = new FileDetailPojo();

                // Only ID, path, length and name are copied; DOWNLOAD_STATUS and FILE_LINK are
                // left unset on these pojos, unlike in getSingleFileData, even though every listed
                // row has status "true".
                pojo.setStr_idPrimary(cursor.getString(cursor.getColumnIndex(ID)));
                pojo.setStr_filePath(cursor.getString(cursor.getColumnIndex(FILEPATH)));
                pojo.setStr_fileLength(cursor.getString(cursor.getColumnIndex(FILE_LENGTH)));
                pojo.setStr_fileName(cursor.getString(cursor.getColumnIndex(FILE_NAME)));

                // Records are listed in whatever order SQLite returns, since the query has no
                // ORDER BY.
                list.add(pojo);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {

            // A failure is printed and swallowed, keeping whatever pojos were added before it.
            e.printStackTrace();
        }

        // Returns an empty list, never null, both when no record has status "true" and when the
        // query fails before the first row.
        return list;
    }

}
