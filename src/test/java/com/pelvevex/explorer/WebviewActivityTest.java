/*
 * Drives the in-app browser under Robolectric by calling its WebViewClient and WebChromeClient
 * directly, as a page load would. It then checks the history database, the title bar, the share
 * intent and the search address built from typed text.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevex.TestSupport;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void opensTheAddressRecordsItWhenLoadedAndSharesIt() throws Exception {
        TestSupport.coldStart();
        // The browser is opened from the explorer, which has opened the database.
        Globals.initData(RuntimeEnvironment.getApplication());
        String url = "http://example.com/page";
        WebviewActivity activity = TestSupport.start(WebviewActivity.class, new Intent().putExtra("path", url));
        WebView web = activity.findViewById(R.id.wvMain);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Loading the address alone records nothing; history is written only once the page has
        // loaded.
        assertEquals(0, Globals.mDatabase.getHistorySize());

        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // Progress reaches 100 twice, yet only one history row is expected.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        shadow.getWebViewClient().onPageFinished(web, url);
        TestSupport.settle();
        ArrayList<HistoryModel> history = Globals.mDatabase.getHistoryList("", 10);
        assertEquals(1, history.size());
        assertEquals(url, history.get(0).mDir);
        // The display name is the host of the address.
        assertEquals("example.com", history.get(0).mDisplayName);
        assertEquals(url, ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the
        // address as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // Text that is no address is searched, sent whole.
        activity.findViewById(R.id.tvName).performClick();
        TextView search = activity.findViewById(R.id.etSearch);
        search.setText("cats & dogs #1");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Each space becomes %20, & becomes %26 and # becomes %23, so the whole text reaches the
        // query instead of being cut at & or #.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs%20%231", shadow.getLastLoadedUrl());
    }
}
