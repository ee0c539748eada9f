/*
 * Checks the in-app web page: the one reached from a file link on a case, and the About us page in
 * the home drawer. linkFromACase builds the case form from CaseTest's form reply, taps its link
 * control and builds UrlScreen from the intent that tap started. The tests check the loaded URL
 * and title, that a download is handed to DownloadManager, that tapped links stay in the WebView,
 * and how load failures and a missing network show the refresh section. tapThenFail holds the
 * tap-and-fail checks that both the link page and the About us fragment share.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import galvario.beis.aicms.activity.CaseParamInfoScreen;
import galvario.beis.aicms.activity.HomeScreen;
import galvario.beis.aicms.activity.UrlScreen;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UrlTest extends Harness {

    private UrlScreen linkFromACase() throws Exception {
        // The case form is built from CaseTest's form reply, and ten children in its container
        // mean the form is fully built.
        answer("ParamInfo_Case_Update", 0, CaseTest.FORM);
        CaseParamInfoScreen form = CaseTest.caseForm(this);
        LinearLayout params = form.findViewById(R.id.param_container);
        await(() -> params.getChildCount() == 10);
        // The view with id 4 is the form's file link, and tapping it starts UrlScreen.
        form.findViewById(4).performClick();
        Intent page = started(form);
        assertEquals(UrlScreen.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(UrlScreen.class, page).setup().get();
    }

    @Test
    public void fileLinkOfACaseOpensItsPageAndDownloads() throws Exception {
        UrlScreen page = linkFromACase();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://host/files/claim_1001.pdf", shadowOf(web).getLastLoadedUrl());
        // The title is the last path segment of the loaded URL; for example,
        // ".../files/claim_1001.pdf" gives claim_1001.pdf.
        assertEquals("claim_1001.pdf", page.getSupportActionBar().getTitle().toString());

        // The listener gets the URL, an empty user agent and content disposition, the PDF mime
        // type and a length of 100.
        shadowOf(web).getDownloadListener().onDownloadStart("http://host/files/claim_1001.pdf", "", "", "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://host/files/claim_1001.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
        // Once the download is queued and the toast shown, the page closes.
        assertTrue(page.isFinishing());
    }

    /**
     * A tap on a link of the page, as the WebView hands it to its client.
     */
    private static WebResourceRequest tap(String url) {
        // A request as a tap makes it: main frame, user gesture, GET, not a redirect and no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    /**
     * A tapped link opens in the page, and a page that fails shows the refresh section and why.
     */
    private static void tapThenFail(WebView web, View page) {
        // The client loads the tapped URL into the same WebView, as the last loaded URL shows, and
        // does not leave the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap("http://host/files/other.pdf"));
        assertEquals("http://host/files/other.pdf", shadowOf(web).getLastLoadedUrl());
        // A failure passed through the four-argument onReceivedError hides the WebView and puts
        // the description in refresh_msg.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", "http://host/files/other.pdf");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.refresh_section).getVisibility());
        assertEquals("net::ERR_CONNECTION_REFUSED", ((TextView) page.findViewById(R.id.refresh_msg)).getText().toString());
    }

    @Test
    public void linksInThePageOpenAndFailuresShowTheRefreshSection() throws Exception {
        UrlScreen page = linkFromACase();
        tapThenFail(page.findViewById(R.id.webview), page.getWindow().getDecorView());
    }

    @Test
    public void offlineLinkShowsTheRefreshSection() throws Exception {
        UrlScreen page = linkFromACase();
        WebView web = page.findViewById(R.id.webview);
        // A null active network makes the device offline before the string form of
        // shouldOverrideUrlLoading is called.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://host/files/other.pdf");
        LinearLayout section = page.findViewById(R.id.refresh_section);
        // Offline, the refresh section shows right away and the WebView is hidden, before any
        // error arrives.
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "http://host/files/other.pdf");
        // Idling lets the layout settle, so the visible rectangles measured next are current.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = page.findViewById(R.id.refresh_msg);
        assertEquals("net::ERR_INTERNET_DISCONNECTED", error.getText().toString());
        Rect reload = new Rect(), shown = new Rect();
        assertTrue(section.getChildAt(0).getGlobalVisibleRect(reload));
        assertTrue(error.getGlobalVisibleRect(shown));
        // The reload control, the section's first child, and the error text must both be visible,
        // and must not overlap.
        assertFalse(reload + " overlaps " + shown, Rect.intersects(reload, shown));
    }

    @Test
    public void aboutUsLoadsThePageThatTheServerNames() throws Exception {
        answer("AboutUs", 0, "http://host/files/about.html");
        signIn();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment about = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView web = about.getView().findViewById(R.id.webview);
        // The About us URL comes from the server reply, so the test waits until the WebView has
        // loaded it.
        await(() -> "http://host/files/about.html".equals(shadowOf(web).getLastLoadedUrl()));
        calls("AboutUs");
        // The About us fragment's WebView keeps taps in the page and shows failures in its refresh
        // section, just as UrlScreen does.
        tapThenFail(web, about.getView());
    }
}
