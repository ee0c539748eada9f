/*
 * Shows a web page in a WebView, using the link and title from the launching intent. File
 * downloads are handed to DownloadManager, which saves them to the public Downloads folder, and
 * the screen then closes. PageClient switches between the page and a refresh section according to
 * connectivity and load errors, and the refresh menu item reloads the page.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.utility.UiUtil;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

public class UrlScreen extends BaseActivity {
    /**
     * Holds the X position of the last ACTION_DOWN; later move, up and cancel events are pinned to
     * it.
     */
    private float mDownX;
    private WebView webView;
    private AppCompatTextView pageReloadTxt;
    private String link,title;
    private LinearLayout refreshSection;
    public UrlScreen(){
        mLayoutId = R.layout.url_screen;
        mActionBarEnable = true;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {

        // The extras bundle must be present for the intent branch to run; otherwise the link and
        // title come from savedInstanceState.
        if (getIntent()!=null && getIntent().getExtras()!=null){
            link=getIntent().getStringExtra("link");
            title=getIntent().getStringExtra("title");
        }
        else if (savedInstanceState != null){
            link=savedInstanceState.getString("type");
            title=savedInstanceState.getString("title");
        }
        setActionbarTitle(title);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webview);
        pageReloadTxt=findViewById(R.id.refresh_msg);
        refreshSection=findViewById(R.id.refresh_section);
        initWebView();
        Log.e("Link", link);
        webView.loadUrl(link);
        // Each download gets its own DownloadManager request. The request is visible to the media
        // scanner, shows a notification when finished, and is saved under a name guessed from the
        // URL, Content-Disposition and MIME type. finish() then closes the screen.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    private void initWebView(){

        webView.setWebViewClient(new PageClient());

        // Clearing the cache and history before the first load means each visit fetches the page
        // again and starts with no back stack.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true); // enable java Script
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Keeps the page from scrolling sideways by pinning touches to the initial X position
        webView.setOnTouchListener((v, event) -> {
            // Events with more than one pointer are consumed here, so the WebView never gets
            // multi-touch gestures such as pinch.
            if (event.getPointerCount() > 1) {
                // Multi touch detected
                return true;
            }
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Replacing X with the down position removes the horizontal part of a drag, so
                    // only vertical scrolling reaches the WebView.
                    event.setLocation(mDownX, event.getY());
                    break;
            }

            // Returning false lets the WebView handle the event after its X has been changed.
            return false;
        });
    }

    /**
     * A non-negative status from UiUtil.isOnline counts as online and shows the page; a negative
     * status shows the refresh section instead.
     */
    private void updateView(){
        int status=UiUtil.isOnline(this);
        if (status>=0){
            webView.setVisibility(View.VISIBLE);
            refreshSection.setVisibility(View.GONE);
        }else {
            webView.setVisibility(View.GONE);
            refreshSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the reload, the item is still passed to the superclass, which handles the other
        // menu items.
        if (item.getItemId()==R.id.action_refresh){
            webView.reload();
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageClient extends WebViewClient {

        /**
         * Left empty, so resource loads trigger no action.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * This overload returns true, so the WebView does not load the new URL itself; the link
         * is loaded here instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest){
            // Checks connectivity before each navigation so the correct section is visible.
            updateView();
            view.loadUrl(resourceRequest.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older String overload reloads the current page and returns false, which lets the
            // WebView load the URL itself.
            updateView();
            view.reload();
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            Log.e("WebView"  , "onPageFinished");
            // Enabling the WebView after each finish, HTTP error and load error makes sure it
            // accepts input again however a load ends.
            webView.setEnabled(true);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e("WebView"  , "onReceivedHttpError");

            webView.setEnabled(true);
        }

        /**
         * On a load error the WebView gives way to the refresh section, and the error description
         * goes into the reload message.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode , String description, String failingUrl) {

            Log.e("WebView"  , "onReceivedError");

            webView.setVisibility(View.GONE);
            refreshSection.setVisibility(View.VISIBLE);
            pageReloadTxt.setText(description);
            webView.setEnabled(true);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * A new page load shows the WebView again and hides the refresh section, undoing what
         * onReceivedError showed.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setVisibility(View.VISIBLE);
            refreshSection.setVisibility(View.GONE);

        }
    }

}
