/*
 * Sends requests through GetLogo and SearchCaseList and records each reply through one Callback as
 * a single string. Every test then compares that string with the outcome it expects. The replies
 * come from the stubs that answer and answers register by method name, and the session comes from
 * signIn. await blocks until a reply has been recorded.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetLogo;
import galvario.beis.aicms.api.methods.SearchCaseList;
import galvario.beis.aicms.utility.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

/**
 * The rules that every request rests on, through the api/methods classes.
 */
public class ApiTest extends Harness {

    /**
     * What the request reported: "success:" with the result, or the kind of failure with its text.
     */
    private final String[] outcome = new String[1];
    /**
     * Each branch prefixes its message with the kind of reply. One string then shows both which
     * callback ran and with what text.
     */
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(Object object) {
            outcome[0] = "success:" + object;
        }

        @Override
        public void onSessionExpire(String message) {
            outcome[0] = "expired:" + message;
        }

        @Override
        public void onFailure(String message) {
            outcome[0] = "failure:" + message;
        }

        @Override
        public void onLocationRequired(String message) {
            outcome[0] = "location:" + message;
        }
    };

    /**
     * Clearing the outcome first stops a reply from the previous call from ending the wait at
     * once.
     */
    private String logo() {
        outcome[0] = null;
        new GetLogo(app, callback);
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void answersAreReadAsJsonObjects() {
        // The status number picks the callback: 0 gives success with the result, -2 an expired
        // session and -3 a location request.
        answer("GetLogo", 0, "http://host/files/logo.png");
        assertEquals("success:http://host/files/logo.png", logo());
        answer("GetLogo", -2, "Session expired");
        assertEquals("expired:Session expired", logo());
        answer("GetLogo", -3, "Location required");
        assertEquals("location:Location required", logo());
    }

    @Test
    public void bodyThatIsNoJsonOrHttpErrorIsAResponseError() {
        // HTML is no JSON object, so the converter yields no body and the request reports
        // server_response_error.
        answers.put("GetLogo", new MockResponse().setBody("<html>Server Error</html>"));
        assertEquals("failure:" + app.getString(R.string.server_response_error), logo());
        // A 500 fails even though its body "{}" is valid JSON.
        answers.put("GetLogo", new MockResponse().setResponseCode(500).setBody("{}"));
        assertEquals("failure:" + app.getString(R.string.server_response_error), logo());
    }

    @Test
    public void offlineOrBadServerSendsNothing() {
        // The space in the host makes HttpUrl.parse return null, so getApi gives no service and
        // the request stops with invalid_server.
        UiUtil.getSettingPref(app).edit().putString("server_url", "http://bad host/mobileService.asmx/").commit();
        assertEquals("failure:" + app.getString(R.string.invalid_server), logo());
        // With no active network, isOnline returns -1 and the request fails with network_error
        // before it is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("failure:" + app.getString(R.string.network_error), logo());
        // Neither failure may reach the mock server.
        assertEquals(0, server.getRequestCount());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void caseRowsBecomeStringMaps() throws Exception {
        // The request needs a signed-in session, and the query checks below expect the key and
        // longitude that come with it.
        signIn();
        // The id is a JSON number here but is expected back as the string "1001", since each row
        // becomes a map of strings.
        answer("SearchCaseList", 0, "[{\"id\":1001,\"insured_name\":\"Meera\"}]");
        new SearchCaseList(app, "OPEN", "mee", "CAS", callback);
        await(() -> outcome[0] != null);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        HashMap<String, String> row = new HashMap<>();
        row.put("id", "1001");
        row.put("insured_name", "Meera");
        rows.add(row);
        assertEquals("success:" + rows, outcome[0]);
        assertEquals("key-1", query("SearchCaseList", "szAPIKey"));
        assertEquals("72.87", query("SearchCaseList", "Long"));
    }
}
