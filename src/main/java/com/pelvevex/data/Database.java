/*
 * Stores an explorer's favourites, saved item lists and browsing history in one app-private SQLite
 * file with three tables: favourite paths, HISTORY rows that flatten ItemModel lists under a key
 * (RECENT holds recently opened items), and HISTORY_TABLE records built from HistoryModel and
 * keyed by directory path. Callers must run openOrCreateLocalDatabase and then createTable before
 * anything else, since every other method works through the shared mLocalDatabase. Most failures
 * are caught and printed, giving empty lists, zero or false. getFav and getHistory instead close,
 * reopen and rebuild the schema. Text values in hand-built SQL have single quotes doubled;
 * favourite deletes use bound arguments.
 */
package com.pelvevex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.pelvevex.model.HistoryModel;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;

import java.io.File;
import java.util.ArrayList;

public class Database {
    /**
     * Null until openOrCreateLocalDatabase succeeds; every other method reads and writes through
     * this one connection.
     */
    private SQLiteDatabase mLocalDatabase = null;

    public void openOrCreateLocalDatabase(Context context) {
        try {
            // MODE_PRIVATE opens the file as app-private. If opening fails the process exits.
            mLocalDatabase = context.openOrCreateDatabase("explorer3.db", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            System.exit(0);
        }
    }

    public void closeDatabase() {
        try {
            // Calling this before the database is opened throws on the null field, and the catch
            // only prints it.
            mLocalDatabase.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createTable() {
        // isDataExist is false only when selecting from favourite throws, as on a fresh file
        // without tables, so all three tables are created together on first run and skipped on
        // later runs.
        if (!isDataExist()) {

            String query = "CREATE TABLE favourite (id INTEGER ,path TEXT , name TEXT)";

            // invoking the sqlite query to create a table
            mLocalDatabase.execSQL(query);

            // getHistory reads this table by column position (mKey is 0, mIsDirectory is 10), so
            // the column order here must stay in step with it.
            query = "CREATE TABLE HISTORY ( mKey TEXT , mId TEXT ,mName TEXT , mPath TEXT , mDir TEXT , ";
            query += "mSize TEXT , ";
            query += "mType TEXT , ";
            query += "mModifiedDate LONG , ";
            query += "mImageString TEXT , ";
            query += "mImageId INTEGER , ";
            query += "mIsDirectory TEXT)";
            mLocalDatabase.execSQL(query);

            // id holds a directory path and is the primary key, which is why
            // insertHistory(HistoryModel, boolean) checks isHistoryExist before inserting.
            query = "CREATE TABLE HISTORY_TABLE (id TEXT  PRIMARY KEY,name TEXT , ROOT TEXT , TIME LONG , ";
            query += "DATE DATE , ";
            query += "ICON TEXT , ";
            query += "IMAGE TEXT)";

            mLocalDatabase.execSQL(query);
        }
    }

    public void insertFav(String path, String name) {
        // A path is stored only if it is non-null, exists on disk and is not already saved, so
        // each favourite path appears at most once.
        if (path != null && new File(path).exists() && !isFavExist(path)) {
            ContentValues contentValues = new ContentValues();

            // New id is the current maximum plus one: an empty table gives 0 from getMaxId, so the
            // first favourite gets id 1.
            contentValues.put("id", getMaxId() + 1);
            contentValues.put("path", path);
            contentValues.put("name", name);

            mLocalDatabase.insert("favourite", null, contentValues);
        }
    }

    public void insertHistory(String key, ArrayList<ItemModel> arrayList) {
        if (key == null || arrayList == null || arrayList.isEmpty()) {
            return;
        }
        // Clears every row under this key first, so the list replaces the saved one rather than
        // adding to it; the empty condition leaves only the key filter.
        deleteHistory(key, "", false);
        int length = arrayList.size();
        // Caps the saved list at 700 entries: a list of 1000 items keeps indices 0 to 699 and
        // drops the rest.
        if (length > 700) {
            length = 700;
        }

        for (int i = 0; i < length; i++) {
            insertHistory(arrayList.get(i), key);
        }

    }

    public void insertHistory(ItemModel data, String key) {
        if (data != null) {

            try {

                // The path array is joined with "@@@", e.g. {"a","b","c"} becomes "a@@@b@@@c"; a
                // null or empty array is stored as "", which getHistory reads back as a null
                // mPath.
                StringBuilder path = new StringBuilder("");

                if (data.mPath != null && data.mPath.length > 0) {

                    for (int i = 0; i < data.mPath.length; i++) {
                        path.append(data.mPath[i]);
                        if (i < (data.mPath.length - 1)) {
                            path.append("@@@");
                        }
                    }
                }

                ContentValues contentValues = new ContentValues();

                contentValues.put("mKey", key);
                contentValues.put("mId", data.mId);
                contentValues.put("mName", data.mName);
                contentValues.put("mPath", path.toString());
                contentValues.put("mDir", data.mDir);
                contentValues.put("mSize", data.mSize);
                contentValues.put("mType", data.mType);
                contentValues.put("mModifiedDate", data.mModifiedDate);
                contentValues.put("mImageString", data.mImageString);
                contentValues.put("mImageId", data.mImageId);
                // getHistory turns this value back into a boolean by comparing the stored text
                // with "1".
                contentValues.put("mIsDirectory", data.mIsDirectory);
                mLocalDatabase.insert("HISTORY", null, contentValues);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void insertRecent(ItemModel data) {
        if (data != null) {

            try {
                int currentRecentSize = getRecentSize();
                // The count is checked before inserting, so with exactly 100 RECENT rows no trim
                // happens and the table grows to 101; with 105 the subquery selects the mDir of 5
                // RECENT rows.
                if (currentRecentSize > 100) {
                    // The condition follows the mKey filter, so only RECENT rows go: those of the
                    // oldest directories past the cap, however many there are.
                    String deleteCondition = " and mDir IN (SELECT mDir FROM HISTORY WHERE mKey='RECENT' LIMIT " + (currentRecentSize - 100) + ")";
                    deleteHistory("RECENT", deleteCondition, false);
                }

                // Drops any RECENT row for the same directory so reopening it re-adds one row
                // instead of a duplicate; a null mDir throws here and the outer catch skips the
                // insert.
                if (isRecentExist(data.mDir)) {
                    String deleteCondition = " and mDir='" + data.mDir.replace("'", "''") + "'";
                    deleteHistory("RECENT", deleteCondition, false);
                }

                insertHistory(data, "RECENT");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<ItemModel> getFav(Context context) {
        ArrayList<ItemModel> arrayList = new ArrayList<ItemModel>();
        try {

            // Column 1 is id, so the highest ids, the most recently added favourites, come first.
            String query = "SELECT * FROM favourite ORDER BY 1" + " desc";

            Cursor cursor = mLocalDatabase.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Column 1 is the stored path; each item is rebuilt from the file on disk and
                // keeps only the row's id, and paths for which getItemFromFile returns null are
                // left out.
                File file = new File(cursor.getString(1));
                ItemModel itemModel = ExplorerUtils.getItemFromFile(file);
                if (itemModel != null) {
                    itemModel.mId = cursor.getString(0);
                    arrayList.add(itemModel);
                }
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            // Any failure, such as a missing table, triggers a reconnect and schema check; the
            // items collected before the failure are still returned.
            closeDatabase();
            openOrCreateLocalDatabase(context);
            createTable();
        }
        return arrayList;
    }

    public ArrayList<ItemModel> getHistory(Context context, String key, String searchCondition) {
        ArrayList<ItemModel> array = new ArrayList<ItemModel>();
        try {

            // searchCondition is matched as a substring of mName; an empty string returns every
            // row under the key.
            String query = "SELECT * FROM HISTORY where mKey='" + key.replace("'", "''") + "'";

            if (!searchCondition.equals("")) {
                query += " and mName like '%" + searchCondition.replace("'", "''") + "%'";
            }

            Cursor cursor = mLocalDatabase.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ItemModel itemModel = new ItemModel();
                // Each row is parsed in its own try, so a row that fails (for example a null
                // column) is skipped while the loop continues.
                try {
                    itemModel.mId = cursor.getString(1);
                    itemModel.mName = cursor.getString(2);
                    if (!cursor.getString(3).equals("")) {
                        itemModel.mPath = cursor.getString(3).split("@@@");
                    }
                    itemModel.mDir = cursor.getString(4);
                    itemModel.mSize = cursor.getString(5);
                    itemModel.mType = cursor.getString(6);
                    itemModel.mModifiedDate = cursor.getLong(7);
                    itemModel.mImageString = cursor.getString(8);
                    itemModel.mImageId = cursor.getInt(9);
                    itemModel.mIsDirectory = cursor.getString(10).equals("1");
                    // "App manager" rows are kept regardless of disk state; all other rows are
                    // kept only while their mDir exists, and both later branches add the row
                    // whenever it does, with or without a search.
                    if (itemModel.mType.equals("App manager")) {
                        array.add(itemModel);

                    } else {
                        File directory = new File(itemModel.mDir);
                        if (directory.exists() && !searchCondition.equals("")) {
                            array.add(itemModel);
                        } else if (directory.exists()) {
                            array.add(itemModel);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

            closeDatabase();
            openOrCreateLocalDatabase(context);
            createTable();
        }
        return array;
    }

    /**
     * Returns 0 when the query fails; the count covers only rows under the RECENT key.
     */
    public int getRecentSize() {
        int output = 0;
        try {
            String query = "SELECT count(*) as countHistory FROM HISTORY where mKey = 'RECENT'";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                output = cursor.getInt(0);
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public int getHistorySize() {
        int output = 0;
        try {
            // Counts HISTORY_TABLE rows; a failure is swallowed silently and reported as 0.
            String query = "SELECT count(id) as countHistory FROM HISTORY_TABLE";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                output = cursor.getInt(0);
                cursor.close();
            }

        } catch (Exception e) {

        }
        return output;
    }

    /**
     * MAX over an empty favourite table yields one row holding NULL, which getInt reads as 0, so
     * the first id becomes 1.
     */
    private int getMaxId() {
        int maxid = 0;
        try {

            String query = "SELECT MAX(Id) FROM favourite";

            Cursor cursor = mLocalDatabase.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                maxid = cursor.getInt(0);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return maxid;
    }

    /**
     * Quotes in the path are doubled before being placed in the SQL; true when at least one row
     * matches, false when none match or the query fails.
     */
    public boolean isFavExist(String path) {
        try {

            path = path.replace("'", "''");
            String query = "SELECT * FROM favourite where path = '" + path + "'";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteFav(String id) {
        try {

            // id is passed as a bound argument, so no quoting is needed; errors are dropped
            // without a trace.
            mLocalDatabase.delete("favourite", "id = ?", new String[]{id});

        } catch (Exception e) {
        }
    }

    public void deleteFavPath(String path) {
        try {

            mLocalDatabase.delete("favourite", "path = ?", new String[]{path});

        } catch (Exception e) {
        }
    }

    /**
     * With isRaw false, searchCondition is appended after the key test and must begin with " and
     * "; with isRaw true the key is ignored and searchCondition alone is the whole WHERE clause.
     */
    public void deleteHistory(String key, String searchCondition, boolean isRaw) {
        try {
            String where = " mKey= '" + key.replace("'", "''") + "'" + searchCondition;
            if (isRaw) {
                where = searchCondition;
            }
            mLocalDatabase.delete("HISTORY", where, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteWebHistory(String key) {
        try {

            // Removes the HISTORY_TABLE record whose id, the directory path, equals key.
            mLocalDatabase.delete("HISTORY_TABLE", "id = '" + key.replace("'", "''") + "'", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence is judged only by whether the query runs; an empty favourite table still counts as
     * existing.
     */
    private boolean isDataExist() {
        try {

            String query = "SELECT * FROM favourite";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void deleleTable(String tableName) {
        // A null where clause removes every row but keeps the table itself.
        mLocalDatabase.delete(tableName, null, null);
    }

    /**
     * The column name is used as given and the new value is stored as text, on the row whose id
     * equals dir.
     */
    public void updateHistory(String dir, String column, String newValue) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(column, newValue);
            mLocalDatabase.update("HISTORY_TABLE", cv, "id = '" + dir.replace("'", "''") + "'", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * New directories are inserted and the table is then trimmed; existing ones change only when
     * updateHistory is true, and then only TIME, DATE and name are refreshed, leaving ROOT, ICON
     * and IMAGE as first stored.
     */
    public void insertHistory(HistoryModel data, boolean updateHistory) {

        if (!isHistoryExist(data.mDir)) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("id", data.mDir);
            contentValues.put("name", data.mName);
            contentValues.put("ROOT", data.mDisplayName);
            contentValues.put("TIME", data.mTime);
            contentValues.put("DATE", data.mDate);
            contentValues.put("ICON", data.mIcon);
            contentValues.put("IMAGE", data.mType);
            mLocalDatabase.insert("HISTORY_TABLE", null, contentValues);
            deleteHistoryLimit();

        } else if (updateHistory) {

            // TIME is sent as text through the string concatenation.
            updateHistory(data.mDir, "TIME", "" + data.mTime);
            updateHistory(data.mDir, "DATE", data.mDate);
            updateHistory(data.mDir, "name", data.mName);
        }
    }

    /**
     * True when any RECENT row already has this mDir; failures return false silently.
     */
    private boolean isRecentExist(String path) {
        try {

            path = path.replace("'", "''");
            String query = "SELECT * FROM HISTORY where mKey = 'RECENT' and mDir ='" + path + "'";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();

        } catch (Exception ex) {
        }
        return false;
    }

    private boolean isHistoryExist(String path) {
        try {

            path = path.replace("'", "''");
            String query = "SELECT * FROM HISTORY_TABLE where id = '" + path + "'";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                cursor.close();
                return true;
            }
            cursor.close();

        } catch (Exception ex) {
        }
        return false;
    }

    public ArrayList<HistoryModel> getHistoryList(String searchText, int limit) {
        ArrayList<HistoryModel> arrayList = new ArrayList<HistoryModel>();
        try {

            // Matches searchText against name or id, newest TIME first, returning at most limit rows.
            String query = "SELECT * FROM HISTORY_TABLE where name like '%" + searchText.replace("'", "''") + "%'" + " or id like '%" + searchText.replace("'", "''") + "%' order by TIME desc limit " + limit;

            Cursor cursor = mLocalDatabase.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                try {
                    HistoryModel recordModel = new HistoryModel();
                    // Columns are looked up by name, so this read does not depend on column order
                    // the way getHistory does.
                    recordModel.mDir = cursor.getString(cursor.getColumnIndex("id"));
                    recordModel.mName = cursor.getString(cursor.getColumnIndex("name"));
                    recordModel.mDisplayName = cursor.getString(cursor.getColumnIndex("ROOT"));
                    recordModel.mTime = cursor.getString(cursor.getColumnIndex("TIME"));
                    recordModel.mDate = cursor.getString(cursor.getColumnIndex("DATE"));
                    recordModel.mIcon = cursor.getString(cursor.getColumnIndex("ICON"));
                    recordModel.mType = cursor.getString(cursor.getColumnIndex("IMAGE"));
                    arrayList.add(recordModel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Runs after each new HISTORY_TABLE insert; above 5000 rows it deletes the one row with the
     * smallest time, so a table at 5001 drops back to 5000.
     */
    private void deleteHistoryLimit() {
        try {
            String query = "SELECT count(*) FROM HISTORY_TABLE";
            Cursor cursor = mLocalDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int output = cursor.getInt(0);

                cursor.close();

                if (output > 5000) {
                    String delete = "Delete FROM HISTORY_TABLE where id in (select id from HISTORY_TABLE order by time limit 1)";
                    // The delete is issued through rawQuery, and moveToFirst is what makes the
                    // cursor actually run the statement before it is closed.
                    cursor = mLocalDatabase.rawQuery(delete, null);
                    cursor.moveToFirst();
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
