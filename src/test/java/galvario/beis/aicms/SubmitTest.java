/*
 * Checks the parameter form that the Masters tile New claim opens, on a save the server accepts
 * and on one it refuses. newClaimForm signs in, sets the replies for MenuInfo and ParamInfo, opens
 * Masters from the drawer, taps the first tile and builds ParamSubmitScreen from the intent that
 * tap started. It also checks that the ParamInfo request carried the tile's codes. Each test sets
 * its SaveCaseData reply before calling newClaimForm, presses Save, and checks where the reply
 * text appears and whether the form closes.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import galvario.beis.aicms.activity.HomeScreen;
import galvario.beis.aicms.activity.ParamSubmitScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SubmitTest extends Harness {

    /**
     * The form that a tap on the Masters tile New claim opens, once its parameters are in.
     */
    private ParamSubmitScreen newClaimForm() throws Exception {
        signIn();
        // The menu reply holds a single tile, so it sits at adapter position 0; its
        // sub_object_code and related_to_code are the values the ParamInfo request must carry.
        answer("MenuInfo", 0, "[{\"sub_object_name\":\"New claim\",\"sub_object_code\":\"NCLM\",\"related_to_code\":\"NEWM\",\"case_count\":0}]");
        // Two parameters, a textbox and a dropdown whose source "Motor,Health" gives its items;
        // each destination_column_name becomes a key of the saved JSON.
        answer("ParamInfo", 0, "[{\"param_label_name\":\"Insured\",\"param_control_type\":\"textbox\",\"param_data_type\":\"string\",\"param_default_value\":\"\",\"destination_column_name\":\"insured_name\"},"
                + "{\"param_label_name\":\"Type\",\"param_control_type\":\"dropdown\",\"param_data_source\":\"Motor,Health\",\"param_default_value\":\"\",\"destination_column_name\":\"claim_type\"}]");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_masters, 0);
        // Idling the main looper lets the fragment change started by the drawer action commit
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment masters = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView grid = masters.getView().findViewById(R.id.recyclerView);
        // The grid fills after the menu reply arrives, so the test waits for the first holder
        // before clicking it.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent the tile tap launched is passed on unchanged, so the form gets whatever the
        // tile put into it.
        Intent intent = started(home);

        ParamSubmitScreen form = Robolectric.buildActivity(ParamSubmitScreen.class, intent).setup().get();
        LinearLayout params = form.findViewById(R.id.param_container);
        // The two parameters make four children once the ParamInfo reply is applied, so reaching
        // that count means the form is built.
        await(() -> params.getChildCount() == 4);
        assertEquals("New claim", form.getSupportActionBar().getTitle().toString());
        assertEquals("NCLM", query("ParamInfo", "sub_menu_code"));
        assertEquals("NEWM", query("ParamInfo", "main_menu_code"));
        return form;
    }

    @Test
    public void newRecordIsSavedUnderItsSubMenu() throws Exception {
        answer("SaveCaseData", 0, "Record 2002 saved");
        ParamSubmitScreen form = newClaimForm();
        ((EditText) form.findViewById(0)).setText("Meera Nair");
        ((Spinner) form.findViewById(1)).setSelection(1);
        // Views with ids 0 and 1 are the textbox and the dropdown, in parameter order, so
        // selection 1 picks Health out of "Motor,Health".
        click(form, R.id.param_save_btn);
        // The save is not immediate, so the test waits until the form is finishing before reading
        // the toast.
        await(form::isFinishing);
        assertEquals("Record 2002 saved", ShadowToast.getTextOfLatestToast());
        assertEquals("NCLM", query("SaveCaseData", "object_type"));
        JSONObject saved = new JSONObject(query("SaveCaseData", "JsonDataList"));
        assertEquals("Meera Nair", saved.getString("insured_name"));
        assertEquals("Health", saved.getString("claim_type"));
        // A length of 2 shows that only the two destination columns are sent, and no other keys.
        assertEquals(2, saved.length());
    }

    @Test
    public void refusedRecordShowsItsTextAndStays() throws Exception {
        // A result of -1 marks the save as refused, and the reply text is what the user should
        // see.
        answer("SaveCaseData", -1, "Unknown object type NCLM");
        ParamSubmitScreen form = newClaimForm();
        click(form, R.id.param_save_btn);
        assertEquals("Unknown object type NCLM", snackbar(form));
        assertFalse(form.isFinishing());
        // A refusal is shown only in the snackbar: no toast appears and the form stays open.
        assertTrue(ShadowToast.shownToastCount() == 0);
    }
}
