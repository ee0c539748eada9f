/*
 * Checks the team-location map. The screen asks GetUserLocations for the signed-in user's id,
 * marks each returned colleague on the map, fits the camera to them and lists them in a dialog. It
 * leaves the map alone on an empty list and shows the service's text on a refusal. Each test sets
 * the answer, signs in and opens the screen.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import galvario.beis.aicms.activity.LocationActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LocationTest extends Harness {

    private LocationActivity open() throws Exception {
        signIn();
        return Robolectric.buildActivity(LocationActivity.class).setup().get();
    }

    /**
     * Returns whatever map the callback stored before getMapAsync returned, in a one-slot array
     * because the lambda cannot assign a local.
     */
    private static GoogleMap map(LocationActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void colleaguesAreMarkedAndListed() throws Exception {
        answer("GetUserLocations", 0, "[{\"contact_name\":\"Asha Rao\",\"latitude\":\"19.0760\",\"longitude\":\"72.8777\"},"
                + "{\"contact_name\":\"Ravi Kumar\",\"latitude\":\"18.5204\",\"longitude\":\"73.8567\"}]");
        LocationActivity screen = open();
        GoogleMap map = map(screen);
        await(() -> map.getMarkers().size() == 2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        List<Marker> markers = map.getMarkers();
        LatLng asha = markers.get(0).getPosition();
        assertEquals(19.0760, asha.latitude, 1e-9);
        assertEquals(72.8777, asha.longitude, 1e-9);
        assertTrue(markers.get(1).getIcon().bitmap.getWidth() > 0);
        // The southwest corner takes the smallest latitude and the smallest longitude, even from
        // different people: 18.5204 from the second entry and 72.8777 from the first. The
        // northeast corner takes the largest of each.
        assertEquals(18.5204, map.getCameraUpdate().bounds.southwest.latitude, 1e-9);
        assertEquals(72.8777, map.getCameraUpdate().bounds.southwest.longitude, 1e-9);
        assertEquals(19.0760, map.getCameraUpdate().bounds.northeast.latitude, 1e-9);
        assertEquals(73.8567, map.getCameraUpdate().bounds.northeast.longitude, 1e-9);
        // UserId is contact_id from USER.
        assertEquals("101", query("GetUserLocations", "UserId"));

        shadowOf(screen).clickMenuItem(R.id.action_locations);
        String list = ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString();
        // Each line is the name, two tabs, then no_address_found when no address is found for the
        // point.
        assertTrue(list, list.contains("Asha Rao\t\t" + screen.getString(R.string.no_address_found)));
        assertTrue(list, list.contains("Ravi Kumar\t\t" + screen.getString(R.string.no_address_found)));
    }

    @Test
    public void noColleaguesLeaveTheMapAsItIs() throws Exception {
        answer("GetUserLocations", 0, "[]");
        LocationActivity screen = open();
        // Waits for the request, then for the latest dialog to close and for one more looper step.
        // Only then does it check that no snackbar appeared and the camera did not move.
        calls("GetUserLocations");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        await(() -> true);
        assertNull(screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
        assertNull(map(screen).getCameraUpdate());
    }

    @Test
    public void refusalShowsItsText() throws Exception {
        answer("GetUserLocations", -1, "No locations for your team");
        LocationActivity screen = open();
        assertEquals("No locations for your team", snackbar(screen));
        assertTrue(map(screen).getMarkers().isEmpty());
    }
}
