/*
 * Checks the login screen against the ValidateLogin and GetLogo answers set through Harness. open
 * grants fine-location permission, builds the screen and types the server address, username and
 * password, and each test then taps the login button or the logo. A good login stores the session
 * and server URL and opens home. Blank fields, a missing permission or location switched off stop
 * the login before any request, and refusals show the service's text. With code -3, the test also
 * checks that a new GPS fix reaches the session.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import galvario.beis.aicms.activity.HomeScreen;
import galvario.beis.aicms.activity.LoginScreen;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends Harness {

    private LoginScreen open(String username, String password) {
        // Granted before setup, so a test that needs the permission withheld must deny it after
        // open.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.login_url_edit)).setText(host());
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        return login;
    }

    @Test
    public void signInStoresSessionAndOpensHome() throws Exception {
        // Stored before the screen opens, so the request carries this location.
        Session.sessionInstance().setLatitude(app, "19.07");
        Session.sessionInstance().setLongitude(app, "72.87");
        answer("ValidateLogin", 0, "{\"LoginInformation\":" + USER + ",\"MenuInfo\":" + MENUS + "}");
        LoginScreen login = open("asha", "field123");
        click(login, R.id.login_login_btn);

        assertEquals(HomeScreen.class.getName(), started(login).getComponent().getClassName());
        assertEquals("asha", query("ValidateLogin", "strLoginId"));
        assertEquals("field123", query("ValidateLogin", "strPwd"));
        assertEquals("19.07", query("ValidateLogin", "latitude"));
        assertEquals("72.87", query("ValidateLogin", "longitude"));
        assertTrue(Session.sessionInstance().isLoggedIn(app));
        assertEquals("Asha Rao", Session.sessionInstance().getUser(app).getContactFullName());
        // The server URL is built from the typed host, with the http scheme and the
        // mobileService.asmx path added.
        assertEquals("http://" + host() + "/mobileService.asmx/", UiUtil.getSettingPref(app).getString("server_url", ""));
        // No log line may hold the API key from USER or the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("key-1") || item.msg.contains("field123"));
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // An empty username is refused first. A second screen then checks that a password of one
        // space is refused as well.
        LoginScreen login = open("", "field123");
        click(login, R.id.login_login_btn);
        assertEquals("Invalid username..!", snackbar(login));

        login = open("asha", " ");
        click(login, R.id.login_login_btn);
        assertEquals("Invalid password..!", snackbar(login));
        assertTrue(requests.stream().noneMatch(r -> r.getPath().contains("ValidateLogin")));
    }

    @Test
    public void withoutLocationPermissionItAsksForIt() {
        LoginScreen login = open("asha", "field123");
        // Denied after the screen is built, so only the login tap meets the missing permission,
        // and it asks for it with request code 1.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(login, R.id.login_login_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertTrue(requests.stream().noneMatch(r -> r.getPath().contains("ValidateLogin")));
    }

    @Test
    public void refusalShowsTheServersText() {
        answer("ValidateLogin", -1, "Invalid username or password");
        LoginScreen login = open("asha", "wrong");
        click(login, R.id.login_login_btn);
        assertEquals("Invalid username or password", snackbar(login));
        assertFalse(Session.sessionInstance().isLoggedIn(app));
    }

    @Test
    public void locationRequiredShowsTheTextAndStartsLocationUpdates() {
        answer("ValidateLogin", -3, "Location is required");
        LoginScreen login = open("asha", "field123");
        click(login, R.id.login_login_btn);
        assertEquals("Location is required", snackbar(login));
        // No location is stored in this test, so the request carries 0.0.
        assertEquals("0.0", query("ValidateLogin", "latitude"));

        // A GPS fix after the refusal must be written into the session as text.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        await(() -> "18.52".equals(Session.sessionInstance().getLatitude(app)));
        assertEquals("73.85", Session.sessionInstance().getLongitude(app));
    }

    @Test
    public void locationOffOffersTheSettingsAndSendsNothing() {
        // With location off on the device, the tap opens a dialog whose positive button leads to
        // the location settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        LoginScreen login = open("asha", "field123");
        click(login, R.id.login_login_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_location_detected), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(login).getAction());
        assertTrue(requests.stream().noneMatch(r -> r.getPath().contains("ValidateLogin")));
    }

    @Test
    public void serverLogoIsKeptForTheLoginScreen() {
        // A plain string answer, so response quotes it. The screen stores it in the LOGO setting.
        answer("GetLogo", 0, "http://" + host() + "/files/logo.png");
        open("", "");
        await(() -> !UiUtil.getSettingPref(app).getString("LOGO", "").isEmpty());
        assertEquals("http://" + host() + "/files/logo.png", UiUtil.getSettingPref(app).getString("LOGO", ""));
    }

    @Test
    public void sevenTapsOnTheLogoShowAndHideTheServerField() {
        // The server field starts hidden, and each run of seven presses on the logo flips it.
        LoginScreen login = open("", "");
        View container = login.findViewById(R.id.login_url_container);
        assertEquals(View.GONE, container.getVisibility());
        tapLogo(login, 7);
        assertEquals(View.VISIBLE, container.getVisibility());
        tapLogo(login, 7);
        assertEquals(View.GONE, container.getVisibility());
    }

    private static void tapLogo(LoginScreen login, int times) {
        View logo = login.findViewById(R.id.login_logo);
        // Only ACTION_DOWN events at point 1,1 are sent, with down and event times of zero.
        for (int i = 0; i < times; i++) {
            // the logo takes no clicks, so of a tap it gets only the press
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
    }
}
