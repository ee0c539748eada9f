package galvario.beis.aicms.base;

import galvario.beis.aicms.R;
import galvario.beis.aicms.activity.HomeScreen;
import galvario.beis.aicms.activity.LocationActivity;
import galvario.beis.aicms.activity.LoginScreen;
import galvario.beis.aicms.activity.UrlScreen;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.fragments.AboutUsFragment;
import galvario.beis.aicms.fragments.ConfigFragment;
import galvario.beis.aicms.fragments.DashboardFragment;
import galvario.beis.aicms.fragments.MasterFragment;
import galvario.beis.aicms.fragments.ProfileFragment;
import galvario.beis.aicms.fragments.SettingFragment;
import galvario.beis.aicms.fragments.SupportFragment;
import galvario.beis.aicms.listeners.UserActionListener;
import galvario.beis.aicms.listeners.UserLocationListener;
import galvario.beis.aicms.utility.RequestCode;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

/**
 * Base class for Activity screens, the twin of {@link BaseFragment}: it sets the layout, the
 * toolbar, the drawer and the progress dialog, then calls setUpUi. It also carries out the user
 * actions that screens and fragments send, and the location checks.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, UserActionListener, UserLocationListener {

    /**
     * Indicates screen layout id, set in the subclass constructor.
     */
    protected int mLayoutId = -1;
    /**
     * Indicates whether the screen has a toolbar as its action bar.
     */
    protected boolean mActionBarEnable = false;
    /**
     * Indicates whether the screen has the navigation drawer; its layout then holds the toolbar.
     */
    protected boolean mDrawerEnable = false;
    /**
     * Indicates whether the screen searches; such screens hold their own search view.
     */
    protected boolean mSearchEnable = false;

    protected NavigationView navigationView;
    protected DrawerLayout drawer;
    /**
     * Index of the drawer's fragment shown, in the order of nav_item_activity_titles.
     */
    protected int navItemIndex = 0;
    protected String CURRENT_TAG;
    protected String[] activityTitles;

    /**
     * Drawer items that show a fragment, by navItemIndex.
     */
    private static final int[] NAV_FRAGMENT_ITEMS = {R.id.nav_dashboard, R.id.nav_masters, R.id.nav_configurations,
            R.id.nav_support, R.id.nav_settings, R.id.nav_about_us, R.id.nav_profile};

    private ProgressDialog pDialog;

    /**
     * Stores every fix as the location that the requests send.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            storeLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    /**
     * The result of a location settings check.
     */
    public interface GPSCallback {
        void onFailure(Exception e);

        void onSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActionBarEnable && !mDrawerEnable) {
            // The layout may be shared with a fragment, so the toolbar is put above it here.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            getLayoutInflater().inflate(R.layout.toolbar, root);
            getLayoutInflater().inflate(mLayoutId, root);
            setContentView(root);
        } else {
            setContentView(mLayoutId);
        }
        if (mActionBarEnable) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        if (mDrawerEnable) {
            setUpDrawer();
        }
        setPDialog();
        setUpUi(savedInstanceState);
    }

    private void setUpDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Handles the drawer's items: a fragment item shows its fragment, Location opens the map and
     * Logout asks before it ends the session.
     */
    protected void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);
            int id = item.getItemId();
            if (id == R.id.nav_location) {
                startActivity(new Intent(this, LocationActivity.class));
                return false;
            }
            if (id == R.id.nav_logout) {
                showMessageOKCancel(getString(R.string.logout_alert), (dialog, which) -> {
                    Session.sessionInstance().destroySession(this);
                    performUserAction(UAction.ACTION_LOGIN, null, null);
                });
                return false;
            }
            for (int i = 0; i < NAV_FRAGMENT_ITEMS.length; i++) {
                if (NAV_FRAGMENT_ITEMS[i] == id) {
                    navItemIndex = i;
                    CURRENT_TAG = activityTitles[i];
                    loadFragment();
                }
            }
            return true;
        });
    }

    /**
     * Shows the fragment of navItemIndex in the fragment container, with its title.
     */
    protected void loadFragment() {
        Fragment fragment;
        switch (navItemIndex) {
            case 1:
                fragment = new MasterFragment();
                break;
            case 2:
                fragment = new ConfigFragment();
                break;
            case 3:
                fragment = new SupportFragment();
                break;
            case 4:
                fragment = new SettingFragment();
                break;
            case 5:
                fragment = new AboutUsFragment();
                break;
            case 6:
                fragment = new ProfileFragment();
                break;
            default:
                fragment = new DashboardFragment();
        }
        setActionbarTitle(activityTitles[navItemIndex]);
        navigationView.getMenu().findItem(NAV_FRAGMENT_ITEMS[navItemIndex]).setChecked(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, CURRENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void performUserAction(String action, View view, HashMap<String, String> dataMap) {
        if (UAction.ACTION_HOME.equals(action)) {
            startActivity(new Intent(this, HomeScreen.class));
            finish();
        } else if (UAction.ACTION_LOGIN.equals(action)) {
            // Nothing stays behind the login screen.
            startActivity(new Intent(this, LoginScreen.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (UAction.ACTION_URL.equals(action) && dataMap != null) {
            startActivity(new Intent(this, UrlScreen.class)
                    .putExtra("link", dataMap.get("link"))
                    .putExtra("title", dataMap.get("title")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen as back does.
        if (item.getItemId() == android.R.id.home && !mDrawerEnable) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        //Add common implementation here, and implement setOnClickListener in setUpUi method
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps a showing progress dialog from outliving the visible screen.
        hidepDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    protected void setActionbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Displays dialog with specified message.
     *
     * @param message    message to show in dialog.
     * @param okListener OK button click listener.
     */
    protected void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Configure custom {@link ProgressDialog}.
     */
    private void setPDialog() {
        pDialog = new ProgressDialog(this, R.style.MyDialog);
        pDialog.setCancelable(false);
        pDialog.setOnShowListener(dialog -> {
            ProgressBar progressBar = pDialog.findViewById(android.R.id.progress);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_accent), PorterDuff.Mode.MULTIPLY);
        });
    }

    protected void showpDialog(String msg) {
        pDialog.setMessage(msg);
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    protected void showSnackbar(String msg, boolean success) {
        View view = findViewById(R.id.activity_container);
        if (view != null) {
            final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.text_primary_light));

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, success ? R.color.green_active : R.color.card_red));

            TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_primary_light));

            snackbar.show();
        }
    }

    /**
     * Succeeds when a location provider is on, else fails with the reason.
     */
    @Override
    public void locationSettings(GPSCallback callback) {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            callback.onSuccess();
        } else {
            callback.onFailure(new Exception(getString(R.string.no_location_detected)));
        }
    }

    /**
     * Tells why location failed and offers the location settings.
     */
    public void GpsFailureCallback(Exception e) {
        new AlertDialog.Builder(this)
                .setMessage(e.getMessage())
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Keeps the location up to date from every enabled provider while this screen lives.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (!UiUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission();
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 10000, 10, locationListener);
        }
        requestLocation();
    }

    /**
     * Stores the last known fix of the enabled providers, the newest first.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation() {
        if (!UiUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission();
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest != null) {
            storeLocation(latest);
        }
    }

    @Override
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, RequestCode.PERMISSIONS_REQUEST_CODE);
    }

    private void storeLocation(Location location) {
        Session.sessionInstance().setLatitude(this, String.valueOf(location.getLatitude()));
        Session.sessionInstance().setLongitude(this, String.valueOf(location.getLongitude()));
    }

    /**
     * Called from onCreate, after the layout, the action bar, the drawer and the progress dialog
     * are set.
     */
    protected abstract void setUpUi(Bundle savedInstanceState);
}
