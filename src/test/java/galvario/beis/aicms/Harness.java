/*
 * Runs each test's screens under Robolectric against a local MockWebServer that answers the app's
 * web-service calls. Before each test the server starts and its address is written into the app's
 * settings. The dispatcher records every request and answers by the last path segment, and the
 * server shuts down after the test. Tests put answers in by method name and sign in through the
 * session. They then use await, which steps the main looper while the server threads reply, to
 * wait for requests, snackbars and started activities.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UiUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's web service played by MockWebServer: each method answers what the test puts under
 * its name in answers; pictures and pages that the app asks for get 404 unless named in files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Concurrent collections, because the dispatcher reads and writes them on server threads while
     * the test thread fills and checks them.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * One-shot answers: the dispatcher removes an entry when it uses it, so later calls fall back
     * to answers.
     */
    protected final Map<String, MockResponse> firstAnswers = new ConcurrentHashMap<>();
    /**
     * Bodies keyed by full encoded path, for example /files/profile.png, used only when no method
     * answer matches.
     */
    protected final Map<String, String> files = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, kept for the whole test.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected MockWebServer server;
    protected Application app;

    /**
     * Login information in the shape the service returns under LoginInformation. signIn and the
     * login test both pair it with MENUS.
     */
    protected static final String USER = "{\"APIKEY\":\"key-1\",\"contact_id\":101,\"contact_full_name\":\"Asha Rao\","
            + "\"contact_login_id\":\"asha\",\"contact_profile_img\":\"/files/profile.png\"}";
    protected static final String MENUS = "[{\"main_menu_name\":\"Dashboard\",\"main_menu_code\":\"DASH\"},"
            + "{\"main_menu_name\":\"Masters\",\"main_menu_code\":\"NEWM\"},{\"main_menu_name\":\"Configurations\",\"main_menu_code\":\"CONF\"},"
            + "{\"main_menu_name\":\"Support\",\"main_menu_code\":\"SUPP\"},{\"main_menu_name\":\"Settings\",\"main_menu_code\":\"SETT\"},"
            + "{\"main_menu_name\":\"Profile\",\"main_menu_code\":\"PROF\"}]";

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                // The method name is the text after the last slash, so a path ending in
                // /SaveCaseData gives SaveCaseData. A files path such as /files/logo.png is first
                // tried as logo.png.
                String method = path.substring(path.lastIndexOf('/') + 1);
                // A one-shot answer wins over the standing one for the same method.
                MockResponse answer = firstAnswers.containsKey(method) ? firstAnswers.remove(method) : answers.get(method);
                if (answer != null) {
                    return answer;
                }
                // Anything else is served from files by full path, or answered with a 404.
                return files.containsKey(path) ? new MockResponse().setBody(files.get(path)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // commit rather than apply, so the settings are written before the test opens any screen.
        UiUtil.getSettingPref(app).edit().putString("server_ip", host())
                .putString("server_url", server.url("/mobileService.asmx/").toString()).commit();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected String host() {
        // host:port, the form the login screen's server field takes.
        return server.getHostName() + ":" + server.getPort();
    }

    /**
     * The web service answers method with this code and ResponseString (JSON text, or a plain
     * string when it is no JSON).
     */
    protected void answer(String method, int code, String value) {
        answers.put(method, response(code, value));
    }

    /**
     * The first call of method gets this answer, the later ones that of answer.
     */
    protected void answerFirst(String method, int code, String value) {
        firstAnswers.put(method, response(code, value));
    }

    private static MockResponse response(int code, String value) {
        // A value starting with { or [ goes in as JSON, and anything else is quoted as a string.
        // For example, answer("X", -2, "Session expired") gives
        // {"ResponseCode":-2,"ResponseString":"Session expired"}.
        String json = value.startsWith("{") || value.startsWith("[") ? value : JSONObject.quote(value);
        return new MockResponse().setBody("{\"ResponseCode\":" + code + ",\"ResponseString\":" + json + "}");
    }

    protected void signIn() throws Exception {
        // Creates the session from the same JSON shape a successful ValidateLogin returns, then
        // gives it a location as strings.
        Session.sessionInstance().createSession(app, new JSONObject("{\"LoginInformation\":" + USER + ",\"MenuInfo\":" + MENUS + "}"));
        Session.sessionInstance().setLatitude(app, "19.07");
        Session.sessionInstance().setLongitude(app, "72.87");
    }

    /**
     * Runs the main looper until the condition holds, while the web service answers; its clock
     * moves on as the wait goes on, so delayed work runs too.
     */
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time before the wait fails with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock 10 ms, running posted and delayed work, before the
            // condition is checked. So even await(() -> true) runs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep gives the server threads time to answer between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The requests made of method so far, waiting for the first.
     */
    protected List<RecordedRequest> calls(String method) {
        List<RecordedRequest> found = new ArrayList<>();
        await(() -> {
            // Cleared each round so that a request is not counted twice as the scan repeats.
            found.clear();
            for (RecordedRequest r : requests) {
                // Matched by path suffix, so query strings do not affect the match.
                if (r.getRequestUrl().encodedPath().endsWith("/" + method)) {
                    found.add(r);
                }
            }
            return !found.isEmpty();
        });
        return found;
    }

    protected String query(String method, String name) {
        List<RecordedRequest> found = calls(method);
        // The last matching request, so after several searches this reads the newest one.
        return found.get(found.size() - 1).getRequestUrl().queryParameter(name);
    }

    /**
     * The text of the snackbar that the activity shows, once it shows.
     */
    protected static String snackbar(Activity activity) {
        TextView[] text = new TextView[1];
        // A one-slot array, because the lambda cannot assign a local. The wait ends once the
        // snackbar's text view is in the decor view.
        await(() -> (text[0] = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)) != null);
        return text[0].getText().toString();
    }

    protected static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // activity started.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
