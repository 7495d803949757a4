/*
 * Checks Database against a real SQLite file under Robolectric: the recent list, favourites,
 * per-folder listings and web history. Each part is checked with its size cap, and with names that
 * hold a single quote. Every test starts on a cold-started device and opens a new database with
 * its tables created. The counts therefore start from zero, and the favourite test can expect ids
 * from 1.
 */
package com.pelvevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevex.TestSupport;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private File mStorage;
    private Context mContext;
    private Database mDb;

    @Before
    public void setUp() throws Exception {
        // The test files are written into the storage folder of this fresh device.
        mStorage = TestSupport.coldStart();
        mContext = RuntimeEnvironment.getApplication();
        mDb = new Database();
        mDb.openOrCreateLocalDatabase(mContext);
        mDb.createTable();
    }

    /**
     * Writes a file whose name is also its content, and returns the model the explorer builds from
     * it.
     */
    private ItemModel item(String name) throws Exception {
        return ExplorerUtils.getItemFromFile(TestSupport.write(mStorage, name, name));
    }

    /**
     * The names stored under key, searched with empty text, in the order getHistory returns them.
     */
    private ArrayList<String> names(String key) {
        ArrayList<String> names = new ArrayList<>();
        for (ItemModel model : mDb.getHistory(mContext, key, "")) names.add(model.mName);
        return names;
    }

    /**
     * One web page visit. Its time is stored as text, and the tests compare it as text.
     */
    private static HistoryModel page(String url, String name, long time) {
        HistoryModel model = new HistoryModel();
        model.mDir = url;
        model.mName = name;
        model.mTime = "" + time;
        model.mDate = "2024-01-01";
        return model;
    }

    @Test
    public void recentKeepsOpeningOrderMovesReopenedToTheEndAndDropsTheOldestPastTheCap() throws Exception {
        mDb.insertRecent(item("a.txt"));
        mDb.insertRecent(item("b.txt"));
        mDb.insertRecent(item("c.txt"));
        // Reopening a.txt moves it to the end instead of adding a fourth row.
        mDb.insertRecent(item("a.txt"));
        assertEquals(Arrays.asList("b.txt", "c.txt", "a.txt"), names("RECENT"));
        // The folder's own listing also holds b.txt; trimming the recent list leaves it there.
        mDb.insertHistory(mStorage.getPath(), new ArrayList<>(Arrays.asList(item("b.txt"))));

        // Three entries plus 102 more make 105. With a cap of 101, the four oldest go: b, c, a and
        // f0. That leaves f1 first and f101 last.
        for (int i = 0; i < 102; i++) mDb.insertRecent(item("f" + i + ".txt"));
        ArrayList<String> recent = names("RECENT");
        assertEquals(101, mDb.getRecentSize());
        assertEquals(101, recent.size());
        assertEquals("f1.txt", recent.get(0));
        assertEquals("f101.txt", recent.get(100));
        // Trimming removes RECENT rows only. The folder listing keyed by the storage path still
        // holds b.txt.
        assertEquals(Arrays.asList("b.txt"), names(mStorage.getPath()));
    }

    @Test
    public void favouriteIsStoredOnceOnlyForAnExistingFileNewestFirstAndDeletedById() throws Exception {
        File a = TestSupport.write(mStorage, "a.txt", "a");
        File b = new File(mStorage, "Docs");
        b.mkdirs();
        // The missing path is not stored. The ids asserted below, 1 for a and 2 for b, show that
        // it used none.
        mDb.insertFav(new File(mStorage, "missing.txt").getPath(), "missing");
        mDb.insertFav(a.getPath(), a.getPath());
        // A second insert of the same path adds no row.
        mDb.insertFav(a.getPath(), a.getPath());
        mDb.insertFav(b.getPath(), b.getPath());
        assertTrue(mDb.isFavExist(a.getPath()));

        ArrayList<ItemModel> fav = mDb.getFav(mContext);
        assertEquals(2, fav.size());
        // Newest first: b, inserted last, comes before a.
        assertEquals(b.getPath(), fav.get(0).mDir);
        assertEquals("2", fav.get(0).mId);
        assertEquals(a.getPath(), fav.get(1).mDir);
        assertEquals("1", fav.get(1).mId);

        // deleteFav takes the id as text.
        mDb.deleteFav("1");
        fav = mDb.getFav(mContext);
        assertEquals(1, fav.size());
        assertEquals(b.getPath(), fav.get(0).mDir);
    }

    @Test
    public void folderHistoryIsReplacedPerKeyAndKeepsAtMost700Items() throws Exception {
        ItemModel file = item("a.txt");
        ArrayList<ItemModel> list = new ArrayList<>();
        // 701 copies of one file's model, renamed n0 to n700, which is one past the cap.
        for (int i = 0; i < 701; i++) {
            ItemModel model = ExplorerUtils.getItemFromFile(new File(file.mDir));
            model.mName = "n" + i;
            list.add(model);
        }
        mDb.insertHistory("/big", list);
        ArrayList<String> big = names("/big");
        // Only 700 are kept, with n699 last, so n700 is the one dropped.
        assertEquals(700, big.size());
        assertEquals("n699", big.get(699));

        // A second insert under the same key replaces the listing instead of adding to it.
        mDb.insertHistory("/big", new ArrayList<>(list.subList(0, 2)));
        assertEquals(Arrays.asList("n0", "n1"), names("/big"));
        // An empty list leaves the stored listing as it was.
        mDb.insertHistory("/big", new ArrayList<>());
        assertEquals(2, names("/big").size());
    }

    @Test
    public void webHistoryPast5000RowsDropsTheOldest() {
        // Fills the web history straight through SQLite, using the file and table that Database
        // reads, with TIME rising from 1 to 5000. A single transaction keeps the 5000 inserts
        // quick.
        SQLiteDatabase file = mContext.openOrCreateDatabase("explorer3.db", 0, null);
        file.beginTransaction();
        for (int i = 1; i <= 5000; i++) {
            ContentValues row = new ContentValues();
            row.put("id", "http://site/" + i);
            row.put("name", "p" + i);
            row.put("TIME", i);
            file.insert("HISTORY_TABLE", null, row);
        }
        file.setTransactionSuccessful();
        file.endTransaction();
        file.close();
        // The 5001st row takes the count past the cap, so the oldest row, TIME 1, is dropped.
        mDb.insertHistory(page("http://site/5001", "p5001", 5001), false);
        assertEquals(5000, mDb.getHistorySize());
        // A limit of 6000 exceeds the row count, so the whole table returns newest first:
        // site/5001 at index 0 and site/2 at index 4999.
        ArrayList<HistoryModel> list = mDb.getHistoryList("", 6000);
        assertEquals("http://site/5001", list.get(0).mDir);
        assertEquals("http://site/2", list.get(4999).mDir);
    }

    @Test
    public void namesWithASingleQuoteAreStoredFoundAndRemoved() throws Exception {
        ItemModel quoted = item("it's.txt");
        mDb.insertRecent(quoted);
        // The second insert must find the first row by its quoted name, leaving one row. The
        // search text below also carries the quote.
        mDb.insertRecent(quoted);
        ArrayList<ItemModel> found = mDb.getHistory(mContext, "RECENT", "it's");
        assertEquals(1, found.size());
        assertEquals("it's.txt", found.get(0).mName);
        assertEquals(quoted.mDir, found.get(0).mDir);

        ArrayList<ItemModel> list = new ArrayList<>();
        list.add(quoted);
        mDb.insertHistory("/o'brien", list);
        assertEquals(Arrays.asList("it's.txt"), names("/o'brien"));

        mDb.insertFav(quoted.mDir, quoted.mName);
        mDb.insertFav(quoted.mDir, quoted.mName);
        assertEquals(1, mDb.getFav(mContext).size());

        mDb.insertHistory(page("http://site/it's", "Bob's page", 1), false);
        // With true, a second visit to the same address replaces the first. One row remains,
        // holding the new title and the time 2.
        mDb.insertHistory(page("http://site/it's", "Bob's new page", 2), true);
        ArrayList<HistoryModel> pages = mDb.getHistoryList("Bob's", 10);
        assertEquals(1, pages.size());
        assertEquals("Bob's new page", pages.get(0).mName);
        assertEquals("2", pages.get(0).mTime);
        // Deleting by an address that contains a quote empties the table.
        mDb.deleteWebHistory("http://site/it's");
        assertEquals(0, mDb.getHistorySize());
    }
}
