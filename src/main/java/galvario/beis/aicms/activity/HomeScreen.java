/*
 * Home activity that requires a logged-in session and otherwise sends the user to login. When
 * logged in, it fills the drawer header with a welcome line and profile picture. On a fresh start
 * it selects the first drawer item and loads its fragment. Its overrides defer to BaseActivity.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.CircleTransform;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class HomeScreen extends BaseActivity  {

    private AppCompatImageView userProfileImage;
    private AppCompatTextView welcomeNoteTxt;

    public HomeScreen(){
        // Read by BaseActivity to pick the layout and turn on the action bar and drawer.
        mLayoutId          = R.layout.home_screen;
        mActionBarEnable   = true;
        mDrawerEnable      = true;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {

        // Verifying if user is logged in.
        if (!Session.sessionInstance().isLoggedIn(HomeScreen.this)){
            // Clears leftover session data before going to login, and the return skips header
            // setup, which needs getUser.
            Session.sessionInstance().destroySession(HomeScreen.this);
            performUserAction(UAction.ACTION_LOGIN,null,null);
            return;
        }

        // Header view 0 is the drawer header that holds the welcome text and picture.
        welcomeNoteTxt = navigationView.getHeaderView(0).findViewById(R.id.nav_welcome);
        userProfileImage = navigationView.getHeaderView(0).findViewById(R.id.nav_profile_pic);

        userProfileImage.setOnClickListener(this);
        welcomeNoteTxt.setOnClickListener(this);

        loadNavHeader();

        setUpNavigationView();

        // Skipped when the activity is recreated, so the first item is only chosen on a fresh
        // launch.
        if (savedInstanceState == null) {
            navItemIndex    = 0;
            CURRENT_TAG     = activityTitles[navItemIndex];
            loadFragment();
        }
    }


    /**
     * Builds the image URL from the server_ip setting, or a default host if unset, plus the user's
     * image path. It loads at half size, cropped to a circle and cached on disk.
     */
    private void loadNavHeader() {
        welcomeNoteTxt.setText(getString(R.string.welcome_user)
                +" "+Session.sessionInstance().getUser(this).getContactFullName());
        String baseUrl = "http://"+UiUtil.getSettingPref(HomeScreen.this)
                .getString("server_ip","portal.example:13772");
        // loading profile image
        Glide.with(this)
                .load(baseUrl+Session.sessionInstance().getUser(this).getContactProfileImg())
                .apply(RequestOptions.sizeMultiplierOf(0.5f))
                .apply(RequestOptions.bitmapTransform(new CircleTransform()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userProfileImage);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing, so the action bar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
