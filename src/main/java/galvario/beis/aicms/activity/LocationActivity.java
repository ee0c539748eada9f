/*
 * Displays every user location returned by GetUserLocations as a labelled marker on a satellite
 * map and offers a menu dialog listing each contact with a looked-up address. Control starts in
 * setUpUi, which requests the map asynchronously. onMapReady stores the map and only then starts
 * the fetch, so mMap is set before any marker is added. On success the list is kept in
 * locationList, the dialog builder is prepared, and the markers are drawn with the camera fitted
 * around them. Session expiry logs the user out, and a location-required reply sends the user to
 * the location settings flow.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetUserLocations;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.data.UserLocation;
import galvario.beis.aicms.utility.UAction;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class LocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady, and addMarkers relies on it being set first.
     */
    private GoogleMap mMap;
    /**
     * Filled only by a successful fetch; createLocationAlert reads it, so it must be assigned
     * before that call.
     */
    private ArrayList<UserLocation> locationList;
    /**
     * Stays null until the first successful fetch, which is why showLocationAlert checks it.
     */
    private AlertDialog.Builder builder;

    public LocationActivity() {
        mLayoutId = R.layout.activity_location;
        mActionBarEnable = true;
        mDrawerEnable = false;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {

        //To show back button in actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back once the map can be used.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // It is kept before the fetch starts because the fetch callback draws on this map.
        mMap = googleMap;

        //Show satellite imagery
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        //To enable zoom control in google map
        mMap.getUiSettings().setZoomControlsEnabled(true);

        //Fetch user locations, then add markers and fit the camera to them
        getUsersLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getUsersLocation() {

        // The progress dialog is hidden in every callback branch below.
        showpDialog(getString(R.string.getting_user_location));

        new GetUserLocations(this, new Callback() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hidepDialog();
                // The callback hands back an untyped Object that is cast to a list of
                // UserLocation.
                locationList = (ArrayList<UserLocation>) response;
                // The dialog text is built before the markers, so the menu item shows the data
                // from this response.
                createLocationAlert();
                addMarkers(locationList);

            }

            @Override
            public void onFailure(String msg) {
                hidepDialog();
                showSnackbar(msg, false);
            }

            @Override
            public void onSessionExpire(String msg) {
                hidepDialog();
                // The session is cleared before the login action so the login screen does not see
                // stale credentials.
                Session.sessionInstance().destroySession(LocationActivity.this);
                performUserAction(UAction.ACTION_LOGIN, null, null);

            }

            @Override
            public void onLocationRequired(String msg) {
                hidepDialog();
                // The location settings check runs first; after it succeeds, requestLocation asks
                // for a fix, and after it fails, the exception goes to the shared GPS failure
                // handler.
                locationSettings(new GPSCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        GpsFailureCallback(e);

                    }

                    @Override

                    public void onSuccess() {
                        requestLocation();
                    }
                });

            }
        });
    }


    /**
     * Adds one marker per location, labelled with the contact name, and gathers every position
     * into one bounds box for the camera.
     */
    public void addMarkers(ArrayList<UserLocation> userLocationArrayList) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Marker marker;
        IconGenerator iconFactory = new IconGenerator(this);

        for (int i = 0; i < userLocationArrayList.size(); i++) {

            UserLocation location = userLocationArrayList.get(i);
            // Latitude and longitude arrive as strings, so a value that is not a number throws
            // NumberFormatException and stops the loop.
            LatLng loc = new LatLng(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
            marker = mMap.addMarker(new MarkerOptions().position(loc));
            // IconGenerator renders the contact name into a bitmap that replaces the default pin.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(location.getContactName())));
            builder.include(marker.getPosition());

        }

        // With no one to show there are no bounds to fit, so the camera stays where it is.
        if (userLocationArrayList.isEmpty()) {
            // LatLngBounds.Builder.build throws when no point was included, so this return must
            // come before it.
            return;
        }

        LatLngBounds bounds = builder.build();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // With a 1080-pixel-wide screen the padding is 108 pixels on each edge.
        int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

        // The screen's full width and height are passed as the map size, so the bounds fit is
        // computed for the whole display.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.animateCamera(cu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Create options menu
        getMenuInflater().inflate(R.menu.location_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Check current item clicked
        if (item.getItemId() == R.id.action_locations) {
            // If the fetch has not yet succeeded, the builder is null and nothing opens.
            showLocationAlert();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog once, with one line per user holding the contact name and a short address
     * taken from the first Geocoder result.
     */
    private void createLocationAlert() {

        //Listener for alert dialog button
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the OK button is set, so every click reaches the positive case.
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

        String message = "";

        for (int i = 0; i < locationList.size(); i++) {
            //Create string builder dynamically.The string builder contains contact name with address

            UserLocation location = locationList.get(i);
            String filterAddress;
            List<Address> addresses = null;
            // The Geocoder does the lookup synchronously in this loop, one coordinate pair per
            // user.
            Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());

            try {
                // Only one result is requested, so the address text comes from the top match.
                addresses = geoCoder.getFromLocation(Double.parseDouble(location.getLatitude()),
                        Double.parseDouble(location.getLongitude()), 1);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any lookup failure, an empty result or a missing sublocality falls back to the same
            // no-address string.
            if (addresses == null || addresses.size() == 0 || addresses.get(0).getSubLocality() == null) {
                filterAddress = getString(R.string.no_address_found);
            } else {

                // If the sublocality is Riverside and the locality is null, the admin area
                // Northshire is used, giving "Riverside,Northshire".
                filterAddress =
                        addresses.get(0).getSubLocality() + ","
                                + (addresses.get(0).getLocality() == null ? addresses.get(0).getAdminArea() : addresses.get(0).getLocality());
            }

            // Each entry becomes a newline, the name, two tabs, the address and another newline;
            // an empty list leaves the message empty.
            message = message + "\n" + location.getContactName() + "\t\t" + filterAddress + "\n";

        }


        // The builder is kept so the menu can show a fresh dialog from it each time.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("User Locations")
                .setMessage(message)
                .setPositiveButton("OK", dialogClickListener);

    }

    private void showLocationAlert() {
        if (builder != null) {
            // Each call creates and shows a new dialog from the same builder.
            builder.show();
        }
    }

}
