/*
 * Shows a text file as a pager page. The path arrives through the constructor or the "path"
 * argument, and onCreateView finds the views and starts a background read. The reader splits the
 * file into 30-line chunks. Files larger than 38400 bytes are shown as one list row per chunk, and
 * smaller ones as a single scrolling text. The progress bar is shown before the read and hidden
 * after it, whatever the outcome.
 */
package com.pelvevex.adapter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelvevex.explorer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DocPageFragment extends Fragment {
    private String mPath;
    private ListView listView;
    private ProgressBar pbMain;
    private TextView tvLowMain;
    private ScrollView svLowMain;

    /**
     * The fragment manager re-creates the page with this after a rotation or process death, and
     * onCreate then takes the file's path from the arguments.
     */
    public DocPageFragment() {
    }

    /**
     * The path goes into both the field and the arguments, so an instance re-created through the
     * empty constructor can recover it.
     */
    DocPageFragment(String tempPath) {
        mPath = tempPath;
        Bundle arguments = new Bundle();
        arguments.putString("path", tempPath);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An instance built with a path already has mPath; only a re-created one reads it back
        // from the arguments.
        if (mPath == null) {
            mPath = requireArguments().getString("path");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_textview, viewGroup, false);
        listView = view.findViewById(R.id.tvMain);
        pbMain = view.findViewById(R.id.pbMain);
        tvLowMain = view.findViewById(R.id.tvLowMain);
        svLowMain = view.findViewById(R.id.svLowMain);

        // The task starts only after every view lookup is done, because onPreExecute and
        // onPostExecute use these fields on the main thread.
        new TaskReadFile().execute();

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private class TaskReadFile extends AsyncTask<String, String, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            pbMain.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            ArrayList<String> arrayContent = new ArrayList<>();

            try {
                // A missing file yields an empty list, so nothing is shown later.
                if (new File(mPath).exists()) {
                    // 10485760 bytes is 10 × 1024 × 1024; a larger file gets a single message
                    // chunk instead of its content.
                    if (new File(mPath).length() < 10485760) {
                        // The reader is closed also when reading throws or runs out of memory.
                        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(mPath))) {
                            String inputLine;
                            StringBuilder text = new StringBuilder();
                            int total = 0;
                            // Split the file into chunks of 30 lines
                            while ((inputLine = bufferedReader.readLine()) != null) {
                                total++;
                                //noinspection StringConcatenationMissingWhitespace
                                text.append(inputLine).append(!inputLine.contains("\n") ? "\n" : "");
                                if (total == 30) {
                                    arrayContent.add(text.toString());
                                    text = new StringBuilder();
                                    total = 0;
                                }
                            }
                            if (total > 0) {
                                arrayContent.add(text.toString());
                            }
                        }
                    } else {
                        arrayContent.add("Only read files <10MB");
                    }
                }
            } catch (IOException | OutOfMemoryError e) {
                // The error's text is added as a chunk, so it appears where the content would be.
                arrayContent.add(e.toString());
            }
            return arrayContent;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayContent) {
            // Existence and size are checked again here rather than carried over from the
            // background step.
            if (new File(mPath).exists()) {
                // 150 × 256 = 38400 bytes; above that, each 30-line chunk becomes its own list row
                // instead of all the text going into one view.
                if (new File(mPath).length() > 150 * 256) {
                    svLowMain.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(listView.getContext(),
                            R.layout.group_text, R.id.text1, arrayContent);
                    listView.setAdapter(adapter);
                } else {
                    svLowMain.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    StringBuilder text = new StringBuilder();
                    for (String str : arrayContent) {
                        text.append(str);
                    }
                    // An empty file leaves the text view as it was.
                    if (text.toString().length() > 0) {
                        tvLowMain.setText(text.toString());
                    }
                }
            }
            pbMain.setVisibility(View.GONE);
        }
    }
}
