/*
 * Signs the user in against a server address the user can edit, then opens the home screen. A
 * login click saves that address, checks that both fields are filled and checks the fine-location
 * permission. It then confirms the location settings and sends ValidateLogin with the session's
 * latitude and longitude. A permission result retries the same path. Touching the logo seven times
 * within three seconds changes the address container's visibility. The logo shows a saved server
 * logo when one is stored, and GetLogo refreshes that stored value for later launches.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetLogo;
import galvario.beis.aicms.api.methods.ValidateLogin;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.RequestCode;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.MotionEventCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;

public class LoginScreen extends BaseActivity implements View.OnTouchListener {

    @SuppressWarnings("unused")
    private static final String TAG = LoginScreen.class.getSimpleName();

    // For toggle the view visibility of URL
    private int mCounter = 0;
    /**
     * Posts to the looper of the thread that builds the activity, so the reset runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Clears the touch count when a counting window ends without reaching seven.
     */
    private final Runnable mResetCounter = () -> mCounter = 0;
    /**
     * Flipped on each completed run of seven touches.
     */
    private boolean mToggle = false;

    /**
     * Read from the fields on each login click and reused when a permission result retries the
     * login.
     */
    private String username, password;

    public LoginScreen() {
        mLayoutId = R.layout.login_screen;
        mActionBarEnable = false;
    }

    @Override
    public void setUpUi(Bundle savedInstanceState) {
        // Hide server url on user click for 7 times
        findViewById(R.id.login_logo).setOnTouchListener(this);

        ((AppCompatEditText) findViewById(R.id.login_url_edit))
                .setText(UiUtil.getSettingPref(this).getString("server_ip", "server.example:13772"));

        // The activity itself handles the login button in onClick.
        findViewById(R.id.login_login_btn).setOnClickListener(this);

        // An empty stored logo means no server logo has been saved yet, so the bundled drawable is
        // shown.
        if (UiUtil.getSettingPref(this).getString("LOGO", "").isEmpty()) {
            ((ImageView) findViewById(R.id.login_logo)).setImageResource(R.drawable.logo);
        } else {
            // The saved logo is loaded at half size and cached on disk, so it can appear without
            // the network.
            Glide.with(this)
                    .load(UiUtil.getSettingPref(this).getString("LOGO", ""))
                    .apply(RequestOptions.sizeMultiplierOf(0.5f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) findViewById(R.id.login_logo));
        }

        // The server's logo is kept for the login screen; a failure leaves the one shown.
        new GetLogo(this, new Callback() {
            @Override
            public void onSuccess(Object response) {
                // Only the preference is updated; the image already on screen changes on the next
                // setUpUi.
                UiUtil.getSettingPref(LoginScreen.this).edit().putString("LOGO", (String) response).apply();
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSessionExpire(String message) {
            }

            @Override
            public void onLocationRequired(String message) {
            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {

        hideSoftKeyboard();

        // The address is saved before the fields are validated, so it is kept even when the login
        // goes no further.
        if (v.getId() == R.id.login_login_btn) {

            //Store url in shared preference for further use
            UiUtil.getSettingPref(this).edit()
                    .putString("server_ip", ((AppCompatEditText) findViewById(R.id.login_url_edit)).getText().toString())
                    .putString("server_url", "http://" + ((AppCompatEditText) findViewById(R.id.login_url_edit)).getText().toString() + "/mobileService.asmx/")
                    .apply();

            // get value from username and password edittext
            username = ((AppCompatEditText) findViewById(R.id.login_username_edit)).getText().toString().trim();
            // Both values are trimmed, so input made only of spaces counts as empty.
            password = ((AppCompatEditText) findViewById(R.id.login_password_edit)).getText().toString().trim();

            // Validation comes first, so the permission check runs only for filled fields; this
            // request code is the one that onRequestPermissionsResult matches.
            if (validateUser(username, password) && UiUtil.isRequestPermissionAllow(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RequestCode.PERMISSIONS_REQUEST_CODE)) {
                requestLogin();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retry the login; requestLogin asks again if the permission is still missing
        if (requestCode == RequestCode.PERMISSIONS_REQUEST_CODE) {
            requestLogin();
        }
    }


    /**
     * Continues only with the fine-location permission and working location settings, because the
     * login request sends the current latitude and longitude.
     */
    private void requestLogin() {

        if (!UiUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocationPermission();
            // Stops here; the login is retried when the permission result arrives.
            return;
        }

        locationSettings(new GPSCallback() {
            @Override
            public void onFailure(Exception e) {
                GpsFailureCallback(e);

            }

            @Override
            public void onSuccess() {

                showpDialog(getString(R.string.login_request));

                // The coordinates are read from the session at the moment the location settings
                // succeed.
                new ValidateLogin(LoginScreen.this, username, password, Session.sessionInstance().getLatitude(LoginScreen.this),
                        Session.sessionInstance().getLongitude(LoginScreen.this), new Callback() {
                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        hidepDialog();
                        // Only a successful validation leaves the login screen.
                        performUserAction(UAction.ACTION_HOME, null, null);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hidepDialog();
                        showSnackbar(msg, false);

                    }

                    @Override
                    public void onSessionExpire(String msg) {
                        hidepDialog();
                        // Unlike other screens, this stays on the login screen after clearing the
                        // session and only shows the message.
                        Session.sessionInstance().destroySession(LoginScreen.this);
                        showSnackbar(msg, false);

                    }

                    @Override
                    public void onLocationRequired(String msg) {
                        hidepDialog();
                        showSnackbar(msg, false);
                        // Location updates start so a later login attempt can send a fresh
                        // position.
                        startLocationUpdates();

                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action removes the pointer index bits, so multi-touch variants still match
        // these cases.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            // Both press and lift are counted, so a single tap adds two to the counter.
            case MotionEvent.ACTION_UP:

                if (mCounter == 0) {
                    // Only the first counted touch starts the three-second window; later touches
                    // do not extend it.
                    mHandler.postDelayed(mResetCounter, 3 * 1000);
                }

                mCounter++;

                // Exactly seven counted events inside the window complete a run.
                if (mCounter == 7) {
                    // Flip the toggle state
                    mToggle = !mToggle;

                    // reset counter & handler
                    mHandler.removeCallbacks(mResetCounter);
                    // The reset callback is removed and the counter cleared, so the next run
                    // starts a new window.
                    mCounter = 0;
                    if (mToggle) {
                        // If toggle is true then hide the url container
                        findViewById(R.id.login_url_container).setVisibility(View.GONE);
                    } else {
                        // if toggle is false then show the url container
                        findViewById(R.id.login_url_container).setVisibility(View.VISIBLE);
                    }

                    // Flip the visibility of the url container
                    setVisibility();
                }
        }

        // The touch is not consumed, so the logo view still handles it normally.
        return false;
    }

    /**
     * Switches the address container between visible and gone, based on its current state.
     */
    private void setVisibility() {
        // Check if host url is visible
        if (findViewById(R.id.login_url_container).getVisibility() == View.VISIBLE) {
            findViewById(R.id.login_url_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.login_url_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when both values are non-empty; the username is checked first, so a
     * message is shown for the first empty field.
     */
    private boolean validateUser(String pUsername, String pPassword) {

        if (pUsername.isEmpty()) {
            showSnackbar("Invalid username..!", false);

        } else if (pPassword.isEmpty()) {
            showSnackbar("Invalid password..!", false);
        } else {
            return true;
        }

        return false;
    }
}
