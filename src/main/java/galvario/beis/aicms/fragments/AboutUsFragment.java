/*
 * Shows a web page whose URL comes from the GetAboutUs request, inside a WebView that has a
 * refresh section as an alternative view. setUpUi finds the views, configures the WebView, and
 * then requests the URL. A successful response's string is loaded into the WebView. PageClient and
 * updateView switch between the WebView and the refresh section, depending on page events and the
 * result of the connectivity check. The toolbar refresh item repeats the URL request. An expired
 * session is destroyed and the host is asked to show login, while a location-required answer
 * starts location updates on the host activity.
 */
package galvario.beis.aicms.fragments;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetAboutUs;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.base.BaseFragment;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import org.json.JSONException;

public class AboutUsFragment extends BaseFragment {

    private WebView webView;
    private AppCompatTextView pageReloadTxt;
    private LinearLayout refreshSection;
    /**
     * X position of the most recent ACTION_DOWN; later events of the same gesture are moved back
     * to this X.
     */
    private float mDownX;

    /**
     * Sets the inherited layout resource and turns on both inherited flags for retaining and for
     * the options menu.
     */
    public AboutUsFragment() {
        mLayoutId = R.layout.url_screen;
        mIsRetain = true;
        mHasMenu = true;
    }

    @Override
    protected void setUpUi(Bundle pBundle) {

        webView = mRootView.findViewById(R.id.webview);
        pageReloadTxt = mRootView.findViewById(R.id.refresh_msg);
        refreshSection = mRootView.findViewById(R.id.refresh_section);

        // The client and touch listener are attached before the URL request, so they are in place
        // when a URL is loaded.
        initWebView();
        getAboutUsUrl();
    }

    private void initWebView() {
        webView.setWebViewClient(new PageClient());
        // Cache and history are cleared on every UI setup, so pages from an earlier load are
        // neither reused from cache nor reachable with back navigation.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(false);

        // Block multi-touch and lock horizontal movement to the initial touch position
        webView.setOnTouchListener((v, event) -> {

            // Returning true consumes the whole event, so the WebView never sees multi-pointer
            // gestures such as a pinch, even though built-in zoom controls are on.
            if (event.getPointerCount() > 1) {
                //Multi touch detected
                return true;
            }

            // Worked example: a finger goes down at x=120 and then moves to x=300; the move is
            // delivered with x=120 and its real y, so only vertical scrolling takes effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    event.setLocation(mDownX, event.getY());
                    break;
                }
            }

            // False lets the WebView handle the event with the rewritten position.
            return false;
        });
    }

    /**
     * Keeps the WebView and the refresh section in step with load events, and re-enables the
     * WebView when a load finishes or fails.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest) {
            // The link is loaded here after the online check, and true stops the WebView from
            // loading it a second time.
            updateView();
            view.loadUrl(resourceRequest.getUrl().toString());
            return true;
        }

        /**
         * In this older overload the connectivity check runs and the current page is reloaded;
         * returning false then lets the WebView load the url as well.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            updateView();
            view.reload();
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("WebView", "onPageFinished");
            // Re-enabling here means a completed load leaves the WebView responsive to input.
            webView.setEnabled(true);
        }
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e("WebView", "onReceivedHttpError");
            // An HTTP error status only logs and re-enables; the page stays visible and the
            // refresh section is not shown.
            webView.setEnabled(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("WebView", "onReceivedError");
            // The refresh section replaces the page, and the refresh message shows the error
            // description passed in by the WebView.
            webView.setVisibility(View.GONE);
            refreshSection.setVisibility(View.VISIBLE);
            pageReloadTxt.setText(description);
            webView.setEnabled(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Every new load shows the WebView again and hides the refresh section, undoing the view
         * left by an earlier onReceivedError.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setVisibility(View.VISIBLE);
            refreshSection.setVisibility(View.GONE);
        }
    }

    /**
     * UiUtil.isOnline returns a number: zero or more shows the WebView, and any negative result
     * shows the refresh section. A fragment that is not added also takes the else branch.
     */
    private void updateView() {
        if (isAdded() && !(UiUtil.isOnline(getActivity()) < 0)) {
            webView.setVisibility(View.VISIBLE);
            refreshSection.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            refreshSection.setVisibility(View.VISIBLE);
        }
    }

    private void getAboutUsUrl() {
        // Returns early when detached, because getString and getActivity below need an attached
        // fragment.
        if (!isAdded())
            return;

        showpDialog(getString(R.string.getting_data));
        // The result arrives in one of four callback methods, and each one hides the progress
        // dialog first.
        new GetAboutUs(getActivity(), new Callback() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hidepDialog();
                // The response's string form is used as the URL; onPageStarted then makes the
                // WebView visible.
                webView.loadUrl(response.toString());
            }

            @Override
            public void onFailure(String error) {
                hidepDialog();
                showSnackbar(error, false);
            }

            @Override
            public void onSessionExpire(String msg) {
                hidepDialog();
                // The session is destroyed before the login action, so login starts from a cleared
                // session.
                Session.sessionInstance().destroySession(getActivity());
                mActionListener.performUserAction(UAction.ACTION_LOGIN, null, null);
            }

            @Override
            public void onLocationRequired(String error) {
                hidepDialog();
                showSnackbar(error, false);
                ((BaseActivity) getActivity()).startLocationUpdates();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh re-requests the URL instead of reloading the page already shown.
        if (item.getItemId() == R.id.action_refresh) {
            getAboutUsUrl();
        }

        return super.onOptionsItemSelected(item);
    }
}
