/*
 * Checks the home screen: the hand-on to login without a session, the drawer header, the drawer
 * items and the fragments and screens they open, the sub-menu grids the server fills through
 * MenuInfo, logout, and two layouts shown on their own. Helpers sign in and start HomeScreen and
 * pick drawer items by id. They idle the main looper so that fragment changes have landed before
 * the fragment in fragment_container is read. Grid tests set a one-tile sub-menu answer before
 * selecting a menu, then follow the Intent the tile click starts.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import galvario.beis.aicms.activity.CaseListScreen;
import galvario.beis.aicms.activity.HomeScreen;
import galvario.beis.aicms.activity.LocationActivity;
import galvario.beis.aicms.activity.LoginScreen;
import galvario.beis.aicms.activity.NewCase;
import galvario.beis.aicms.activity.ParamSubmitScreen;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.data.SubMenuInfo;
import galvario.beis.aicms.fragments.AboutUsFragment;
import galvario.beis.aicms.fragments.ComplaintFragment;
import galvario.beis.aicms.fragments.ConfigFragment;
import galvario.beis.aicms.fragments.DashboardFragment;
import galvario.beis.aicms.fragments.HelpFragment;
import galvario.beis.aicms.fragments.MasterFragment;
import galvario.beis.aicms.fragments.ProfileFragment;
import galvario.beis.aicms.fragments.SettingFragment;
import galvario.beis.aicms.fragments.SupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends Harness {

    /**
     * One sub-menu for a main menu code. subMenus("DASH", 2) names it Sub DASH, codes it SDASH,
     * ties it to CAS and gives it a case count of 2.
     */
    private static String subMenus(String code, int count) {
        return "[{\"sub_object_name\":\"Sub " + code + "\",\"sub_object_code\":\"S" + code + "\",\"related_to_code\":\"CAS\","
                + "\"sub_object_icon_url\":\"/files/s.png\",\"case_count\":" + count + "}]";
    }

    private HomeScreen home() throws Exception {
        signIn();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /**
     * Idling first lets a pending fragment transaction commit, so the fragment read is the one
     * just selected.
     */
    private static Fragment shown(HomeScreen home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void select(HomeScreen home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the item as if it were tapped in the drawer.
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first tile of the grid that the fragment shows, once the server's sub-menus are in.
     */
    private static RecyclerView.ViewHolder firstTile(Fragment fragment) {
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        // Waits for a bound view holder, not just items, so the tile can be clicked.
        await(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        return grid.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void launcherWithoutSessionHandsOnToLogin() {
        // There is no signIn here, so the screen starts without a session.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(LoginScreen.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeGreetsTheUserAndItsDashboardOpensCaseLists() throws Exception {
        answer("MenuInfo", 0, subMenus("DASH", 2));
        HomeScreen home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The header greets the user with contact_full_name from USER.
        assertEquals("Welcome Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_welcome)).getText().toString());
        assertEquals("Dashboard", home.getSupportActionBar().getTitle().toString());

        RecyclerView.ViewHolder tile = firstTile(shown(home));
        assertEquals("DASH", query("MenuInfo", "main_menu_code"));
        // The tile text is the sub-menu name, a line break, then its case count.
        assertEquals("Sub DASH\n2", ((TextView) tile.itemView.findViewById(R.id.nameTxt)).getText().toString());
        tile.itemView.performClick();
        Intent cases = started(home);
        assertEquals(CaseListScreen.class.getName(), cases.getComponent().getClassName());
        // A dashboard tile opens the case list with the sub-menu code as sub_code, related_to_code
        // as menu_code and the name as title.
        assertEquals("SDASH", cases.getStringExtra("sub_code"));
        assertEquals("CAS", cases.getStringExtra("menu_code"));
        assertEquals("Sub DASH", cases.getStringExtra("title"));
    }

    @Test
    public void drawerItemsOpenTheirScreensInMenuOrder() throws Exception {
        HomeScreen home = home();
        // The three arrays line up by index. Dashboard comes last, so the switch back to the
        // starting fragment is checked too.
        int[] items = {R.id.nav_masters, R.id.nav_configurations, R.id.nav_support, R.id.nav_settings, R.id.nav_about_us, R.id.nav_profile, R.id.nav_dashboard};
        Class<?>[] fragments = {MasterFragment.class, ConfigFragment.class, SupportFragment.class, SettingFragment.class,
                AboutUsFragment.class, ProfileFragment.class, DashboardFragment.class};
        String[] titles = {"Masters", "Configurations", "Support", "Settings", "About Us", "Profile", "Dashboard"};
        for (int i = 0; i < items.length; i++) {
            select(home, items[i]);
            assertEquals(fragments[i], shown(home).getClass());
            assertEquals(titles[i], home.getSupportActionBar().getTitle().toString());
        }
        // Location opens an activity instead of a fragment.
        select(home, R.id.nav_location);
        assertEquals(LocationActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void locationRefusalOnEachMenuShowsItsText() throws Exception {
        // Both methods the menus call refuse with -3, so whichever one a menu uses gives the same
        // text.
        answer("AboutUs", -3, "Location is required");
        answer("MenuInfo", -3, "Location is required");
        for (int item : new int[]{R.id.nav_about_us, R.id.nav_configurations, R.id.nav_dashboard, R.id.nav_masters,
                R.id.nav_support, R.id.nav_settings, R.id.nav_profile}) {
            // A fresh screen for each item, so a snackbar left by an earlier item cannot pass the
            // check.
            HomeScreen home = home();
            select(home, item);
            assertEquals("Location is required", snackbar(home));
            // The latest dialog must be closed once the refusal shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void gridsOfTheOtherMenusOpenTheSubmitForm() throws Exception {
        HomeScreen home = home();
        int[] items = {R.id.nav_masters, R.id.nav_configurations, R.id.nav_support, R.id.nav_settings, R.id.nav_profile};
        String[] codes = {"NEWM", "CONF", "SUPP", "SETT", "PROF"};
        for (int i = 0; i < items.length; i++) {
            // The answer is set for each menu, so the tile clicked carries that menu's codes.
            answer("MenuInfo", 0, subMenus(codes[i], 0));
            select(home, items[i]);
            firstTile(shown(home)).itemView.performClick();
            Intent form = started(home);
            // Tiles of these menus open the submit form with the main menu code, and with the
            // chosen sub-menu as a parcelable under data.
            assertEquals(ParamSubmitScreen.class.getName(), form.getComponent().getClassName());
            assertEquals(codes[i], form.getStringExtra("menu_code"));
            assertEquals("Sub " + codes[i], form.getStringExtra("title"));
            assertEquals("S" + codes[i], ((SubMenuInfo) form.getParcelableExtra("data")).getSubObjectCode());
        }
    }

    @Test
    public void logoutAsksThenEndsTheSession() throws Exception {
        HomeScreen home = home();
        select(home, R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_alert), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The user is still signed in while the question is open.
        assertTrue(Session.sessionInstance().isLoggedIn(app));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = started(home);
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        // The login screen is started with CLEAR_TASK set, and the session is gone.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(Session.sessionInstance().isLoggedIn(app));
    }

    @Test
    public void fixedScreensShowTheirLayouts() throws Exception {
        // NewCase is built without signIn, and its container must still show.
        NewCase newCase = Robolectric.buildActivity(NewCase.class).setup().get();
        assertTrue(newCase.findViewById(R.id.activity_container).isShown());
        HomeScreen home = home();
        for (Fragment fragment : new Fragment[]{new ComplaintFragment(), new HelpFragment()}) {
            // commitNow, so each fragment's view exists before it is checked.
            home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
            assertTrue(fragment.getView().isShown());
        }
    }
}
