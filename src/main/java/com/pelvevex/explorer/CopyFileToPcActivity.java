/*
 * Lets a browser on the same network either download the file at the intent's "path" extra or,
 * when that extra is the literal "Copy PC to phone", open an upload page whose posted files are
 * saved on the phone. Both run through a NanoHTTPD server on port 8080. onCreate reads the path
 * and calls startCopy, which writes the on-screen instructions and starts the server. A folder is
 * first zipped by ZipTask, which then points mPath at the zip and starts the server itself. The
 * server thread reads mPath on every request, and onDestroy runs stopCopy to remove the zip and
 * stop the server.
 */
package com.pelvevex.explorer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.dialog.LoadingDialog;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.KeyUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

public class CopyFileToPcActivity extends AppCompatActivity {
    /**
     * Holds a file or folder path, or the "Copy PC to phone" marker that selects upload mode;
     * after zipping it holds the zip path, so later requests serve the archive.
     */
    private String mPath;
    /**
     * Stays null until startCopy or ZipTask creates a server, which is why stopCopy checks it.
     */
    private WebServer server;
    private ImageView imgFile;
    private TextView tvName, tvNote, tvLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_file_to_pc);
        ImageView imgBack = findViewById(R.id.imgBack);
        tvName = findViewById(R.id.tvName);
        tvNote = findViewById(R.id.tvNote);
        tvLink = findViewById(R.id.tvLink);
        imgFile = findViewById(R.id.imgFile);
        mPath = getIntent().getStringExtra("path");
        imgBack.setOnClickListener(v -> finish());
        startCopy();
        new BannerAds(this).showBanner();
    }

    private void startCopy() {
        try {
            // Upload mode is chosen by comparing with the marker string; the return skips all of
            // the download setup below.
            if (mPath.equals("Copy PC to phone")) {
                tvName.setText(getString(R.string.TRANSFER_FILES_FROM_OTHER_DEVICES).toUpperCase());
                server = new WebServer();
                // start binds the port and can throw IOException, which the catch below turns into
                // onError.
                server.start();
                // The link must use the same port that WebServer passes to NanoHTTPD; change both
                // together.
                tvLink.setText("http://" + Utils.getLocalIpAddress(getApplicationContext()) + ":8080");
                tvLink.setVisibility(View.VISIBLE);
                tvNote.setText("=== " + getString(R.string.HOW_TO_USE) + " ===\n1. " + getString(R.string.Connect_other_devices_and_phone) + "\n" +
                        "2. " + getString(R.string.Enter_link) + " '" + tvLink.getText().toString() + "' " + getString(R.string.on_your_browser_select_and_upload));
                return;
            }

            tvName.setText(getString(R.string.Copy) + " '" + new File(mPath).getName() + "' " + getString(R.string.to_other_devices));
            tvLink.setText("http://" + Utils.getLocalIpAddress(getApplicationContext()) + ":8080");
            tvLink.setVisibility(View.VISIBLE);
            tvNote.setText("=== " + getString(R.string.HOW_TO_USE) + " ===\n1. " + getString(R.string.Connect_other_devices_and_phone) + "\n" +
                    "2. " + getString(R.string.Enter_link) + " '" + tvLink.getText().toString() + "' " + getString(R.string.to_your_browser_to_download_files) +
                    "\n---------------" + getString(R.string.Note) + "---------------\n" + getString(R.string.If_the_data_is_a_folder));
            ExplorerUtils.setIcon(imgFile, ExplorerUtils.getItemFromFile(new File(mPath)), new RequestOptions());
            // A single file is streamed directly, but a folder has to be zipped first, off the UI
            // thread, and ZipTask starts the server once the archive exists.
            if (!new File(mPath).isDirectory()) {
                server = new WebServer();
                server.start();
            } else {
                new ZipTask().execute();
            }
        } catch (IOException e) {
            onError();
        }
    }

    private void onError() {
        Toast.makeText(getApplicationContext(), getString(R.string.Cant_download_this_file), Toast.LENGTH_LONG).show();
        server.stop();
        finish();
    }

    private void stopCopy() {
        // Download mode removes the zip at the same fixed path ZipTask writes to, whether or not a
        // folder was zipped.
        if (!mPath.equals("Copy PC to phone"))
            FileUtils.deleteFiles(new File(KeyUtils.SDCARD_PATH + "/ExplorerDownload.zip"));
        if (server != null)
            server.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCopy();
    }

    /**
     * serve runs on NanoHTTPD's threads and reads the activity's mPath, so a change made by
     * ZipTask is seen by the next request.
     */
    private class WebServer extends NanoHTTPD {

        WebServer() {
            super(8080);
        }

        @Override
        public Response serve(String uri, Method method, Map<String, String> header, Map<String, String> parameters, Map<String, String> files) {
            if (mPath.equals("Copy PC to phone")) {
                try {
                    // Every request in upload mode gets this page, read byte by byte into memory;
                    // a plain GET shows only the form.
                    InputStream inputStream = getResources().openRawResource(R.raw.v_my_upload);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int i = inputStream.read();
                    while (i != -1) {
                        byteArrayOutputStream.write(i);
                        i = inputStream.read();
                    }
                    inputStream.close();
                    String msg = byteArrayOutputStream.toString();
                    // Only a POST with at least one file and an "extra_data" field counts as an
                    // upload; any other request just gets the page again.
                    if (Method.POST.equals(method) && files.size() > 0 && parameters.containsKey("extra_data")) {
                        File mTempFolder = new File(KeyUtils.DOWNLOAD_PATH);
                        if (!mTempFolder.exists())
                            mTempFolder.mkdir();

                        String listFiles = "";
                        for (String fileName : files.keySet()) {
                            File f = new File(Objects.requireNonNull(files.get(fileName)));
                            if (f.exists()) {
                                String newFileName = parameters.get(fileName);
                                // Keep only the last path segment so uploads stay inside the target folder
                                String safeFileName = new File(String.valueOf(newFileName)).getName();
                                // For example, a client name "a/b/photo.jpg" is reduced to
                                // "photo.jpg" and copied into the download folder.
                                FileUtils.copyFile(f, new File(mTempFolder.getPath() + "/" + safeFileName));
                                // The confirmation lists the name as the client sent it, not the
                                // reduced one.
                                listFiles += newFileName + "<br/>";
                                // The temporary upload file is deleted once it has been copied.
                                f.delete();
                            }
                        }
                        msg += "<br />" + listFiles + "<br /> was saved to" + mTempFolder;
                    }
                    return newFixedLengthResponse(Response.Status.OK, "text/html", msg);
                } catch (Exception e) {
                    // Any failure while reading the page or copying still answers with an HTML
                    // page that carries the exception text.
                    return newFixedLengthResponse("<html><body>Files were saved to " + e + "</html></body>");
                }
            } else {
                // The request URI is ignored, so every path on the server returns this same file.
                File fileDownload = new File(mPath);
                try {
                    FileInputStream fis = new FileInputStream(fileDownload);
                    // NanoHTTPD guesses the MIME type from the file extension.
                    String mimeType = getMimeTypeForFile(mPath);
                    Response response = newChunkedResponse(Response.Status.OK, mimeType, fis);
                    // The attachment disposition makes the browser save the file under its own
                    // name instead of displaying it.
                    response.addHeader("Content-Disposition", "attachment; filename=\"" + fileDownload.getName() + "\"");
                    return response;
                } catch (Exception e) {
                    // If the file can't be opened the screen closes, and onDestroy then stops the
                    // server.
                    finish();
                    return newFixedLengthResponse("<html><body>error</html></body>");
                }
            }
        }
    }

    private class ZipTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog stays up for the whole compression and is cancelled in onPostExecute.
            LoadingDialog.showDialog(CopyFileToPcActivity.this, "Compressing. Please, don't close this app");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // This fixed path is the same one stopCopy deletes, so only one zip exists at a time.
            String zipName = KeyUtils.SDCARD_PATH + "/ExplorerDownload.zip";
            FileUtils.zip(mPath, zipName);
            return zipName;
        }

        @Override
        protected void onPostExecute(String dir) {
            try {
                // mPath is switched before the server starts, so the first request already gets
                // the zip.
                mPath = dir;
                server = new WebServer();
                // A screen closed while zipping has already run stopCopy, so no server starts.
                if (!isDestroyed()) server.start();
                FileUtils.deleteFiles(new File(KeyUtils.SDCARD_PATH + "/ExplorerDownload"));
            } catch (IOException e) {
                onError();
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.done), Toast.LENGTH_LONG).show();
            LoadingDialog.cancelDialog();
        }
    }
}
