/*
 * Shows one in-app browser page, starting from the "path" extra of the launching intent, and lets
 * the user type either a URL or search terms into an edit box that takes the title's place. A
 * custom WebChromeClient drives the progress bar and records each fully loaded page in the history
 * database. It also puts the first icon the page reports into imgIcon and that history row, and
 * hosts fullscreen video by attaching the page's custom view to the window's decor view. The
 * imgLoadSize counter links loads and icon callbacks: loads started here reset it, so each page
 * stores one icon. On destroy the current URL is saved as a preference.
 */
package com.pelvevex.explorer;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.ViewUtils;
import com.pelvevex.view.NestedWebView;

public class WebviewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvName;
    private NestedWebView wvMain;
    private ProgressBar pbLoading;
    private EditText etSearch;
    private ImageView imgIcon, imgCast;
    /**
     * Holds the initial path, then the URL of each page once it finishes loading; the icon button
     * loads that URL's host.
     */
    private String curLink;
    /**
     * Counts icons reported since the last reset; only an icon arriving while it is 0 is stored
     * and shown.
     */
    private int imgLoadSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        overridePendingTransition(0, 0);
        ImageView imgBack = findViewById(R.id.imgBack);
        tvName = findViewById(R.id.tvName);
        wvMain = findViewById(R.id.wvMain);
        pbLoading = findViewById(R.id.pbLoading);
        etSearch = findViewById(R.id.etSearch);
        ImageView imgRefresh = findViewById(R.id.imgRefresh);
        ImageView imgShare = findViewById(R.id.imgShare);
        String path = getIntent().getStringExtra("path");
        tvName.setText(path);
        imgIcon = findViewById(R.id.imgIcon);
        imgCast = findViewById(R.id.imgCast);

        // While the page has history, the toolbar arrow asks for confirmation and does not go
        // back; the system back callback below steps back through history instead.
        imgBack.setOnClickListener(v -> {
            if (wvMain.canGoBack()) {
                ViewDialog.showConfirmExit(this);
            } else {
                finish();
            }
        });
        imgIcon.setOnClickListener(v -> {
            loadUrl(Utils.getHost(curLink));
        });
        // Must be set before initSetting, which ends by loading curLink.
        curLink = path;
        initSetting();

        imgRefresh.setOnClickListener(view -> {
            // Zeroed so the reloaded page's icon is stored again, since reload() does not go
            // through loadUrl.
            imgLoadSize = 0;
            wvMain.reload();
        });
        imgShare.setOnClickListener(view -> IntentUtils.shareLink(this, wvMain.getUrl()));
        TouchEffectUtils.attach(imgRefresh);
        TouchEffectUtils.attach(imgShare);
        imgCast.setOnClickListener(this);
        tvName.setOnClickListener(this);
        initSearch();
        // Loaded here and shown from onDestroy.
        InterstitialAds.LoadInterstitial(getApplicationContext());
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (wvMain.canGoBack()) {
                    wvMain.goBack();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Pads the top of the layout by the status bar height.
        findViewById(R.id.llMain).setPadding(0, Utils.getStatusBarHeight(getApplicationContext()),0,0);
    }

    private void doSearch() {
        Utils.hideKeyboard(this);
        String text = this.etSearch.getText().toString();
        if (!text.equals("")) {
            if (!KeyUtils.isURL(text)) {
                loadUrl(KeyUtils.search_list[Utils.getIntPreferences(getApplicationContext(), "HOME_SEARCH")][2] + Uri.encode(text));
            } else {
                loadUrl(!text.startsWith("http") ? "http://" + text : text);
            }
            etSearch.setText("");
        }
        this.tvName.setVisibility(View.VISIBLE);
        this.etSearch.setVisibility(View.GONE);
        imgLoadSize = 0;
        // Clears the previous page's icon until the new page reports one.
        imgIcon.setImageDrawable(null);
    }

    private void initSearch() {
        // Soft keyboards send a null event, accepted only for DONE; hardware keys search only on
        // key down with DONE or IME_NULL, so the key-up does not search twice. Returning false
        // leaves default handling in place.
        this.etSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (keyEvent == null) {
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                doSearch();
            } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL)) {
                doSearch();
            }
            return false;
        });
        // Shows the selected engine's icon from column 1 of the same search_list row.
        imgIcon.setImageResource(Utils.getNumber(KeyUtils.search_list[Utils.getIntPreferences(getApplicationContext(), "HOME_SEARCH")][1]));
    }

    private void initSetting() {
        WebViewClient webviewClient = new WebViewClient();
        WebChromeClient webChromeClient = new WebChromeClient() {
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            private int mOriginalOrientation;
            private int mOriginalSystemUiVisibility;

            // The visibility check makes the 100% branch run once per load: it hides the bar, and
            // only a later progress below 100 shows it again.
            public void onProgressChanged(WebView webView, int newProgress) {
                pbLoading.setProgress(newProgress);
                if (newProgress >= 100 && pbLoading.getVisibility() != View.GONE) {
                    tvName.setText(webView.getTitle());
                    pbLoading.setVisibility(View.GONE);
                    curLink = webView.getUrl();
                    // A failed history insert is only logged; the title and search box are still
                    // reset below.
                    try {
                        HistoryModel model = new HistoryModel();
                        model.mDir = webView.getUrl();
                        model.mName = webView.getTitle();
                        model.mDisplayName = Utils.getHost(webView.getUrl());
                        model.mTime = String.valueOf(System.currentTimeMillis());
                        model.mDate = Utils.getCurrentDate();
                        // The icon starts empty; the icon callbacks fill it in later through
                        // updateHistory, keyed by page URL.
                        model.mIcon = "";
                        model.mType = "";
                        Globals.mDatabase.insertHistory(model, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tvName.setVisibility(View.VISIBLE);
                    etSearch.setVisibility(View.GONE);
                    return;
                }
                if (newProgress < 100 && pbLoading.getVisibility() != View.VISIBLE) {
                    pbLoading.setVisibility(View.VISIBLE);
                }
            }

            // Touch icons and favicons share the counter, so whichever arrives first for a page is
            // stored.
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                if (imgLoadSize == 0) {
                    Globals.mDatabase.updateHistory(view.getUrl(), "ICON", url);
                    ViewUtils.loadImage(imgIcon, url, false, R.drawable.ic_web);
                }
                imgLoadSize++;
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }

            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                if (imgLoadSize == 0) {
                    String host = Utils.getHost(view.getUrl()).replace(".", "_");
                    if (!host.equals("unknown") && Globals.mDatabase != null) {
                        String fileCache = getCacheDir().getPath() + "/ImageUrl/" + host + ".png";
                        Utils.saveBitmap(fileCache, bitmap, false);
                        Globals.mDatabase.updateHistory(view.getUrl(), "ICON", fileCache);
                        ViewUtils.loadImage(imgIcon, fileCache, false, R.drawable.ic_web);
                    }
                }
                imgLoadSize++;
                super.onReceivedIcon(view, bitmap);
            }

            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // A show request while a view is already attached hides the current one rather
                // than adding another.
                if (mCustomView != null) {
                    onHideCustomView();
                } else {
                    mCustomView = view;
                    mCustomView.setBackgroundColor(Color.BLACK);
                    // Saved so onHideCustomView can restore the system UI flags and orientation.
                    mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                    mOriginalOrientation = getRequestedOrientation();
                    mCustomViewCallback = callback;
                    ((FrameLayout) getWindow().getDecorView()).addView(mCustomView);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                super.onShowCustomView(view, callback);
            }

            // Reverses onShowCustomView, then notifies the page through the stored callback,
            // cleared afterwards so it is not called again.
            public void onHideCustomView() {
                ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;
                getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                setRequestedOrientation(mOriginalOrientation);
                WebChromeClient.CustomViewCallback callback = mCustomViewCallback;
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
                mCustomViewCallback = null;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                wvMain.clearFocus();
                super.onHideCustomView();
            }
        };
        wvMain.setWebChromeClient(webChromeClient);
        wvMain.setWebViewClient(webviewClient);
        wvMain.getSettings().setBuiltInZoomControls(true);
        wvMain.getSettings().setDisplayZoomControls(false);
        // Turns on JavaScript, DOM storage, pinch zoom without on-screen buttons, and file and
        // content access, and leaves multiple-window support off.
        wvMain.getSettings().setDomStorageEnabled(true);
        wvMain.getSettings().setDatabaseEnabled(true);
        wvMain.getSettings().setSupportZoom(true);
        wvMain.getSettings().setJavaScriptEnabled(true);
        wvMain.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvMain.getSettings().setUseWideViewPort(true);
        wvMain.getSettings().setSupportMultipleWindows(false);
        wvMain.getSettings().setAllowContentAccess(true);
        wvMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wvMain.getSettings().setAllowContentAccess(true);
        wvMain.getSettings().setAllowFileAccess(true);
        wvMain.getSettings().setMediaPlaybackRequiresUserGesture(false);
        loadUrl(curLink);
    }

    /**
     * In-activity navigations go through here so the icon counter is reset first.
     */
    private void loadUrl(String path) {
        imgLoadSize = 0;
        wvMain.loadUrl(path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InterstitialAds.ShowInterstitial(this);
        // Stores the last URL under HISTORY_LINK.
        Utils.setStringPref(getApplicationContext(), "HISTORY_LINK", wvMain.getUrl());
    }

    @Override
    public void onClick(View view) {
        if (view == tvName) {
            this.tvName.setVisibility(View.GONE);
            this.etSearch.setVisibility(View.VISIBLE);
            this.etSearch.setFocusable(true);
            this.etSearch.requestFocus();
            Utils.showKeyboard(this);
        } else if (view == imgCast) {
            IntentUtils.enablingWiFiDisplay(this);
        }
    }

}
