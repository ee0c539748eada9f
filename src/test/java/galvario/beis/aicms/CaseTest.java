/*
 * Drives the case screens against the web-service answers set through Harness. Each test sets the
 * answers it needs and opens the case list or the case update form through an Intent carrying
 * title, sub_code, menu_code and case_data. It then steps the main looper until the screen reacts
 * and checks both the views and the query parameters the app sent. The list tests follow a search
 * from server results, through an empty result, to opening a case. The form tests build controls
 * from FORM, edit them, save through SaveCaseData and follow the hand-on to the upload screen, or
 * check what stays in place when the service refuses.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import galvario.beis.aicms.activity.CaseListScreen;
import galvario.beis.aicms.activity.CaseParamInfoScreen;
import galvario.beis.aicms.activity.ImageUploadScreen;
import galvario.beis.aicms.activity.LoginScreen;
import galvario.beis.aicms.data.Session;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CaseTest extends Harness {

    /**
     * Five form parameters, one for each control type the form tests touch. The tests find each
     * control by its position here used as view id (0 to 4). Values are saved under
     * destination_column_name, and the dropdown's choices come from the comma list in
     * param_data_source.
     */
    static final String FORM = "[{\"param_label_name\":\"Case No\",\"param_control_type\":\"label\",\"param_default_value\":\"1001\",\"destination_column_name\":\"id\"},"
            + "{\"param_label_name\":\"Insured\",\"param_control_type\":\"textbox\",\"param_data_type\":\"string\",\"param_default_value\":\"Meera\",\"destination_column_name\":\"insured_name\"},"
            + "{\"param_label_name\":\"Status\",\"param_control_type\":\"dropdown\",\"param_data_source\":\"Open,Surveyed,Closed\",\"param_default_value\":\"Surveyed\",\"destination_column_name\":\"status\"},"
            + "{\"param_label_name\":\"Survey date\",\"param_control_type\":\"datetime\",\"param_default_value\":\"\",\"destination_column_name\":\"survey_date\"},"
            + "{\"param_label_name\":\"Claim form\",\"param_control_type\":\"file\",\"param_default_value\":\"http://host/files/claim_1001.pdf\",\"destination_column_name\":\"claim_form\"}]";

    /**
     * Signs in first so the screen has a session, then runs the list screen up to resumed.
     * sub_code and menu_code come back as object_code and object_type of the SearchCaseList
     * request.
     */
    private CaseListScreen caseList() throws Exception {
        signIn();
        Intent intent = new Intent(app, CaseListScreen.class).putExtra("title", "Open claims")
                .putExtra("sub_code", "OPEN").putExtra("menu_code", "CAS");
        return Robolectric.buildActivity(CaseListScreen.class, intent).setup().get();
    }

    /**
     * Static and given the test, so any Harness subclass can open the form. case_data carries only
     * the case id, which the form sends as object_id when it asks ParamInfo_Case_Update for its
     * controls.
     */
    static CaseParamInfoScreen caseForm(Harness test) throws Exception {
        test.signIn();
        HashMap<String, String> caseData = new HashMap<>();
        caseData.put("id", "1001");
        Intent intent = new Intent(test.app, CaseParamInfoScreen.class).putExtra("title", "Case Update")
                .putExtra("sub_code", "OPEN").putExtra("menu_code", "CAS").putExtra("case_data", caseData);
        return Robolectric.buildActivity(CaseParamInfoScreen.class, intent).setup().get();
    }

    @Test
    public void searchShowsTheServersCasesAndOpensOne() throws Exception {
        // One case with two fields, so the first item of the list should hold two label-value
        // rows.
        answer("SearchCaseList", 0, "[{\"id\":\"1001\",\"insured_name\":\"Meera Nair\"}]");
        CaseListScreen screen = caseList();
        RecyclerView list = screen.findViewById(R.id.case_list);
        // Waits for both the item count and a bound view holder, because the adapter can hold the
        // item before layout has made its row.
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("OPEN", query("SearchCaseList", "object_code"));
        assertEquals("CAS", query("SearchCaseList", "object_type"));
        assertEquals("", query("SearchCaseList", "searchstring"));
        assertEquals("Open claims", screen.getSupportActionBar().getTitle().toString());
        TableLayout rows = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.case_item_container);
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(0);
        String label = ((TextView) row.findViewById(R.id.case_item_label)).getText().toString();
        // The test does not fix the field order in a row, so the expected value follows whichever
        // label came first: id gives 1001, any other label the insured name.
        assertEquals(label.equals("id") ? "1001" : "Meera Nair", ((TextView) row.findViewById(R.id.case_item_value)).getText().toString());

        // answer replaces the stored response, so the next search gets the empty list. The query
        // is set without submitting, and the screen searches with it anyway.
        answer("SearchCaseList", 0, "[]");
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("karan", false);
        // An empty result hides the list and shows the no_cases text in its place.
        await(() -> list.getVisibility() == View.GONE);
        assertEquals("karan", query("SearchCaseList", "searchstring"));
        TextView error = screen.findViewById(R.id.case_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.no_cases), error.getText().toString());

        // A non-empty result after an empty one must bring the list back before its row is
        // clicked.
        answer("SearchCaseList", 0, "[{\"id\":\"1002\",\"insured_name\":\"Karan Mehta\"}]");
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("kar", false);
        await(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // started takes the next started Intent off the shadow, so this is the one the row click
        // made.
        Intent form = started(screen);
        assertEquals(CaseParamInfoScreen.class.getName(), form.getComponent().getClassName());
        assertEquals("1002", ((HashMap<?, ?>) form.getSerializableExtra("case_data")).get("id"));
        assertEquals("OPEN", form.getStringExtra("sub_code"));
    }

    @Test
    public void expiredSessionOnSearchGoesBackToLogin() throws Exception {
        // Code -2 must send the screen on to login and drop the stored session.
        answer("SearchCaseList", -2, "Session expired");
        CaseListScreen screen = caseList();
        assertEquals(LoginScreen.class.getName(), started(screen).getComponent().getClassName());
        assertFalse(Session.sessionInstance().isLoggedIn(app));
    }

    @Test
    public void locationRequiredOnSearchShowsTheText() throws Exception {
        // Code -3 shows the service's own text in a snackbar and leaves the list open.
        answer("SearchCaseList", -3, "Location is required");
        CaseListScreen screen = caseList();
        assertEquals("Location is required", snackbar(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void updateFormShowsEachControlAndSavesItsValues() throws Exception {
        answer("ParamInfo_Case_Update", 0, FORM);
        answer("SaveCaseData", 0, "Case 1001 updated");
        CaseParamInfoScreen screen = caseForm(this);
        LinearLayout form = screen.findViewById(R.id.param_container);
        // Ten children for the five entries of FORM is the sign that the whole form is built.
        await(() -> form.getChildCount() == 10);
        assertEquals("1001", query("ParamInfo_Case_Update", "object_id"));
        assertEquals("1001", ((TextView) screen.findViewById(0)).getText().toString());
        assertEquals("Surveyed", ((Spinner) screen.findViewById(2)).getSelectedItem());
        // The file control shows only the name after the last slash of its default value.
        assertEquals("claim_1001.pdf", ((TextView) screen.findViewById(4)).getText().toString());

        ((EditText) screen.findViewById(1)).setText("Meera Nair");
        ((Spinner) screen.findViewById(2)).setSelection(2);
        // Tapping the datetime field opens a date picker, and confirming it leads on to a time
        // picker.
        screen.findViewById(3).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 comes out as 12 in the field's text below.
        date.getDatePicker().updateDate(2026, 11, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the date button, so the latest dialog is then the time
        // picker.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 45);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String when = ((TextView) screen.findViewById(3)).getText().toString();
        // Only the prefix is fixed, and the assertion message prints the whole text when it does
        // not match.
        assertTrue(when, when.startsWith("20-12-2026 09:45"));

        // Saving sends the value of each control, then hands the case on to the upload screen and
        // closes the form.
        click(screen, R.id.param_save_btn);
        Intent upload = started(screen);
        assertEquals(ImageUploadScreen.class.getName(), upload.getComponent().getClassName());
        assertEquals("1001", ((HashMap<?, ?>) upload.getSerializableExtra("case_data")).get("id"));
        // JsonDataList holds the saved values keyed by destination_column_name. The label keeps
        // 1001, the spinner's position 2 reads Closed from Open,Surveyed,Closed, and the file
        // control keeps just its name.
        JSONObject saved = new JSONObject(query("SaveCaseData", "JsonDataList"));
        assertEquals("1001", saved.getString("id"));
        assertEquals("Meera Nair", saved.getString("insured_name"));
        assertEquals("Closed", saved.getString("status"));
        assertEquals(when, saved.getString("survey_date"));
        assertEquals("claim_1001.pdf", saved.getString("claim_form"));
        assertEquals("CAS", query("SaveCaseData", "object_type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void valuesEnteredStayAfterAFileLink() throws Exception {
        answer("ParamInfo_Case_Update", 0, FORM);
        signIn();
        HashMap<String, String> caseData = new HashMap<>();
        caseData.put("id", "1001");
        // A controller rather than just the activity, so the test can drive the screen through
        // leaving and coming back. No title extra is given here.
        ActivityController<CaseParamInfoScreen> controller = Robolectric.buildActivity(CaseParamInfoScreen.class,
                new Intent(app, CaseParamInfoScreen.class).putExtra("sub_code", "OPEN").putExtra("menu_code", "CAS")
                        .putExtra("case_data", caseData)).setup();
        CaseParamInfoScreen screen = controller.get();
        LinearLayout form = screen.findViewById(R.id.param_container);
        await(() -> form.getChildCount() == 10);
        ((EditText) screen.findViewById(1)).setText("Meera Nair");
        // Tapping the file control starts another activity. started consumes that Intent so it
        // does not linger in the shadow.
        screen.findViewById(4).performClick();
        started(screen);
        // The lifecycle of returning from the started activity. The checks below expect a single
        // ParamInfo_Case_Update call and the typed text still in place.
        controller.pause().stop().restart().start().resume();
        // Waits until the screen's latest dialog has closed before counting the requests.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, calls("ParamInfo_Case_Update").size());
        assertEquals("Meera Nair", ((EditText) screen.findViewById(1)).getText().toString());
    }

    @Test
    public void saveOfAFormThatDidNotLoadSendsNothing() throws Exception {
        // Code -1 makes the form show the service's text instead of building controls.
        answer("ParamInfo_Case_Update", -1, "Unknown case");
        CaseParamInfoScreen screen = caseForm(this);
        assertEquals("Unknown case", snackbar(screen));
        click(screen, R.id.param_save_btn);
        // One looper step, with the clock moved on, lets a save request be queued, if there is
        // one, before the check.
        await(() -> true);
        assertTrue(requests.stream().noneMatch(r -> r.getPath().contains("SaveCaseData")));
    }

    @Test
    public void caseWithoutParametersGoesStraightToUpload() throws Exception {
        // An empty parameter list skips the form: the screen goes straight to upload and closes
        // itself.
        answer("ParamInfo_Case_Update", 0, "[]");
        CaseParamInfoScreen screen = caseForm(this);
        assertEquals(ImageUploadScreen.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedSaveShowsTheTextAndStays() throws Exception {
        answer("ParamInfo_Case_Update", 0, FORM);
        // The form loads, but the save is refused with code -1, so the text shows and the form
        // stays open.
        answer("SaveCaseData", -1, "Invalid data");
        CaseParamInfoScreen screen = caseForm(this);
        LinearLayout form = screen.findViewById(R.id.param_container);
        await(() -> form.getChildCount() == 10);
        click(screen, R.id.param_save_btn);
        assertEquals("Invalid data", snackbar(screen));
        assertFalse(screen.isFinishing());
    }
}
