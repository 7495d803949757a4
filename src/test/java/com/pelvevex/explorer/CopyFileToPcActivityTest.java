/*
 * Drives CopyFileToPcActivity, which answers HTTP on localhost port 8080. A file path is served as
 * a download, and a folder as a zip built in storage. The text "Copy PC to phone" in place of a
 * path gives an upload form whose files are saved to Download. Closing the activity must stop the
 * server. The After method closes any activity a test leaves open, so no server is left on the
 * port for the next test.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.pelvevex.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CopyFileToPcActivityTest {
    private ActivityController<CopyFileToPcActivity> mController;

    /**
     * Builds the activity with the path extra, takes it to resumed, and settles the main looper so
     * that work posted at start-up has run.
     */
    private void start(String path) {
        mController = Robolectric.buildActivity(CopyFileToPcActivity.class, new Intent().putExtra("path", path)).setup();
        TestSupport.settle();
    }

    /**
     * The tests expect pause, stop and destroy to shut the server and remove the temporary zip.
     */
    private void close() {
        mController.pause().stop().destroy();
        mController = null;
    }

    @After
    public void stopServer() {
        if (mController != null) close();
    }

    /**
     * Timeouts of five seconds keep a stalled server from hanging the test.
     */
    private static HttpURLConnection connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/").openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /**
     * Requires status 200, then reads the whole body into memory.
     */
    private static byte[] read(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void servesTheFileUntilClosed() throws Exception {
        File storage = TestSupport.coldStart();
        File file = TestSupport.write(storage, "notes.txt", "shopping list");
        start(file.getPath());
        HttpURLConnection connection = connect();
        assertEquals("shopping list", new String(read(connection), StandardCharsets.UTF_8));
        // The header carries the file's own name, so the download is saved as notes.txt.
        assertEquals("attachment; filename=\"notes.txt\"", connection.getHeaderField("Content-Disposition"));

        close();
        // After close, a connection must be refused outright; a ConnectException is the only pass.
        try {
            connect().getResponseCode();
            fail("the server still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void servesAFolderAsAZip() throws Exception {
        File storage = TestSupport.coldStart();
        File folder = new File(storage, "Trip");
        TestSupport.write(folder, "a.txt", "day one");
        TestSupport.write(folder, "more/b.txt", "day two");
        start(folder.getPath());
        List<String> names = new ArrayList<>();
        // Entry names begin with the folder's name, and folders appear as entries that end in a
        // slash.
        try (ZipInputStream zip = new ZipInputStream(connect().getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
                if (entry.getName().equals("Trip/more/b.txt")) {
                    assertEquals("day two", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        // containsAll instead of equality, so extra entries or another order still pass. The names
        // go in the failure message.
        assertTrue(names.toString(), names.containsAll(List.of("Trip/", "Trip/a.txt", "Trip/more/", "Trip/more/b.txt")));
        // The zip is built under this name in the storage root. Closing the activity deletes it,
        // while the folder's own files stay.
        File zipFile = new File(storage, "ExplorerDownload.zip");
        assertTrue(zipFile.exists());
        close();
        assertFalse(zipFile.exists());
        assertTrue(new File(folder, "more/b.txt").exists());

        // Closed while the folder is still being zipped: no server starts afterwards.
        List<Runnable> zipping = new ArrayList<>();
        // Queues the zipping task instead of running it at once, so that the activity can close
        // before the zip exists.
        ShadowPausedAsyncTask.overrideExecutor(zipping::add);
        start(folder.getPath());
        close();
        // Running the queued work after the close must not start a server.
        zipping.forEach(Runnable::run);
        TestSupport.settle();
        try {
            connect().getResponseCode();
            fail("the server answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void savesAFileUploadedFromAnotherDevice() throws Exception {
        File storage = TestSupport.coldStart();
        // This text is not a path; it opens the upload mode.
        start("Copy PC to phone");
        String page = new String(read(connect()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<form") && page.contains("name=\"extra_data\""));

        HttpURLConnection post = connect();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // A hand-built multipart body with boundary XyZ. Its field name, extra_data, matches the
        // form's input, and its filename is the name the file is saved under.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"extra_data\"; filename=\"song list.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nfrom the computer\r\n--XyZ--\r\n";
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(read(post), StandardCharsets.UTF_8);
        // The reply lists each saved file followed by a line break tag.
        assertTrue(answer, answer.contains("song list.txt<br/>"));
        // The upload is saved in the Download folder of the fresh storage under the name that was
        // sent, space included.
        File saved = new File(storage, "Download/song list.txt");
        assertEquals("from the computer", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
