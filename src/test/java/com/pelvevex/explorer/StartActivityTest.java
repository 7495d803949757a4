/*
 * Checks where the app opens. On a cold start, StartActivity finishes and starts MainActivity on
 * the storage root. Once MainActivity has shown a folder, the next StartActivity opens that folder
 * instead.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvevex.TestSupport;
import com.pelvevex.libs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void opensTheStorageRootThenTheLastFolderShown() throws Exception {
        File storage = TestSupport.coldStart();
        StartActivity start = TestSupport.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // StartActivity only forwards: it finishes and leaves the MainActivity intent on the
        // application's queue of started activities.
        assertTrue(start.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(storage.getPath(), main.getStringExtra("path"));

        File docs = new File(storage, "Docs");
        docs.mkdirs();
        TestSupport.start(MainActivity.class, new Intent().putExtra("path", docs.getPath()));
        // Showing Docs stores its path under HISTORY_PATH, which StartActivity reads the next time
        // it starts.
        assertEquals(docs.getPath(), Utils.getStringPref(RuntimeEnvironment.getApplication(), "HISTORY_PATH"));
        // Clears the queue so the next read returns StartActivity's intent, not one that
        // MainActivity queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(docs.getPath(), main.getStringExtra("path"));
    }
}
