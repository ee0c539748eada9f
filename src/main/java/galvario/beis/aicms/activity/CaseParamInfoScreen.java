/*
 * Builds a data-entry form at runtime from parameter descriptions fetched for one case, and sends
 * the entered values back as one JSON object. onStart fetches the descriptions once. getParamInfo
 * turns each ParamInfo into a header plus a textbox, dropdown, date-time text, label or file link,
 * and gives each input view its list index as view id. Save runs getData, which walks
 * paramInfoList again and finds each view by that index, so the list and the views must stay in
 * step. An empty description list, or a successful save with the default onSaved, moves on to
 * ImageUploadScreen with the case data. requestParamInfo, saveObjectType and onSaved are protected
 * so a subclass can change the request, the save type and the follow-up.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetCaseParamInfo;
import galvario.beis.aicms.api.methods.SaveNewCase;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.ParamInfo;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseParamInfoScreen extends BaseActivity {

    private LinearLayout paramContainer;
    private AppCompatButton saveBtn;

    private String title;
    protected String subCode;
    protected String menuCode;
    /**
     * The case row handed over by the list screen. Its "id" entry is sent with the parameter
     * request, and the whole map goes on to ImageUploadScreen.
     */
    private HashMap<String, String> caseData;

    /**
     * Null until the first successful fetch; onStart and saveData both use null to mean no form is
     * loaded yet.
     */
    private ArrayList<ParamInfo> paramInfoList;

    private LayoutInflater inflater;

    public CaseParamInfoScreen() {
        mLayoutId = R.layout.case_param_screen;
        mDrawerEnable = false;
        mActionBarEnable = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setUpUi(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            subCode = getIntent().getStringExtra("sub_code");
            menuCode = getIntent().getStringExtra("menu_code");
            caseData = (HashMap<String, String>) getIntent().getSerializableExtra("case_data");
        } else if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            subCode = savedInstanceState.getString("sub_code");
            menuCode = savedInstanceState.getString("menu_code");
            caseData = (HashMap<String, String>) savedInstanceState.getSerializable("case_data");
        }

        setActionbarTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        paramContainer = findViewById(R.id.param_container);
        saveBtn = findViewById(R.id.param_save_btn);
        // The activity is the click listener; onClick below picks out the save button by id.
        saveBtn.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The form is fetched until one arrives; returning from another screen, such as a file
        // link, keeps the values entered so far.
        if (paramInfoList == null) {
            getParamInfo();
        }
    }

    private void getParamInfo() {
        showpDialog(getString(R.string.getting_data));
        requestParamInfo(new Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object response) throws JSONException {
                paramInfoList = (ArrayList<ParamInfo>) response;
                hidepDialog();

                ParamInfo paramInfo;
                // An empty description list means there is no form to fill in, handled by the else
                // branch.
                if (paramInfoList.size() > 0) {
                    // Clears whatever the layout held before the generated controls are added.
                    paramContainer.removeAllViews();

                    // One LayoutParams instance is shared by every header and control: full width,
                    // wrapped height and a medium bottom margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.margin_medium));

                    for (int i = 0; i < paramInfoList.size(); i++) {
                        paramInfo = paramInfoList.get(i);
                        // Control types are matched case-insensitively against string resources. A
                        // type matching none of the five adds no view, and getData skips it too.
                        if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.textbox))) {
                            View headerContainer = inflater.inflate(R.layout.text_header, null);
                            AppCompatTextView textHeader = headerContainer.findViewById(R.id.text_header);
                            textHeader.setText(paramInfo.getParamLabelName());
                            textHeader.setLayoutParams(layoutParams);
                            paramContainer.addView(textHeader);

                            View textBoxContainer = inflater.inflate(R.layout.text_box_item, null);
                            AppCompatEditText editText = textBoxContainer.findViewById(R.id.edit_text);

                            // Any data type other than "string" or "integer" keeps the input type
                            // set in the layout.
                            if (paramInfo.getParamDataType().equalsIgnoreCase("string")) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (paramInfo.getParamDataType().equalsIgnoreCase("integer")) {
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            // getData looks this view up by this same index when saving.
                            editText.setId(i);
                            editText.setTag(paramInfo.getDestinationColumnName());
                            editText.setText(paramInfo.getParamDefaultValue());
                            editText.setLayoutParams(layoutParams);
                            paramContainer.addView(editText);

                        } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.dropdown))) {
                            View headerContainer = inflater.inflate(R.layout.text_header, null);
                            AppCompatTextView textHeader = headerContainer.findViewById(R.id.text_header);
                            textHeader.setText(paramInfo.getParamLabelName());
                            textHeader.setLayoutParams(layoutParams);
                            paramContainer.addView(textHeader);

                            View dropdownContainer = inflater.inflate(R.layout.dropdown_item, null);
                            AppCompatSpinner dropdown = dropdownContainer.findViewById(R.id.dropdown_item);
                            dropdown.setTag(paramInfo.getDestinationColumnName());
                            // The data source is split on commas without trimming. For example,
                            // "Open,Closed,Pending" gives three options, and a default of "Closed"
                            // selects index 1. A default not in the list gives -1, so the first
                            // option is selected.
                            List<String> options = Arrays.asList(paramInfo.getParamDataSource().split(","));
                            spinnerFeed(dropdown, options);
                            int selected = options.indexOf(paramInfo.getParamDefaultValue());
                            dropdown.setSelection(selected >= 0 ? selected : 0);

                            dropdown.setId(i);

                            dropdown.setLayoutParams(layoutParams);
                            paramContainer.addView(dropdown);

                        } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.datetime))) {
                            View headerContainer = inflater.inflate(R.layout.text_header, null);
                            AppCompatTextView textHeader = headerContainer.findViewById(R.id.text_header);
                            textHeader.setText(paramInfo.getParamLabelName());
                            textHeader.setLayoutParams(layoutParams);
                            paramContainer.addView(textHeader);

                            View datetimeContainer = inflater.inflate(R.layout.datetime_item, null);
                            AppCompatTextView datetime = datetimeContainer.findViewById(R.id.datetime_text);
                            datetime.setTag(paramInfo.getDestinationColumnName());

                            // Tapping runs the date picker, then the time picker, and writes the
                            // result back into this same view.
                            datetime.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDatePicker((AppCompatTextView) v);
                                }
                            });
                            // The default value is shown as-is until the user picks a date and
                            // time.
                            datetime.setText(paramInfo.getParamDefaultValue());

                            datetime.setId(i);

                            datetime.setLayoutParams(layoutParams);
                            paramContainer.addView(datetime);

                        } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.label))) {
                            View headerContainer = inflater.inflate(R.layout.text_header, null);
                            AppCompatTextView textHeader = headerContainer.findViewById(R.id.text_header);
                            textHeader.setText(paramInfo.getParamLabelName());
                            textHeader.setLayoutParams(layoutParams);
                            paramContainer.addView(textHeader);

                            View labelContainer = inflater.inflate(R.layout.label_text, null);
                            AppCompatTextView labelView = labelContainer.findViewById(R.id.label_text);
                            labelView.setTag(paramInfo.getDestinationColumnName());
                            labelView.setText(paramInfo.getParamDefaultValue());

                            labelView.setId(i);

                            labelView.setLayoutParams(layoutParams);
                            paramContainer.addView(labelView);
                        } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.file))) {
                            final AppCompatTextView textView;
                            // The default is a link, and only its last '/'-separated segment is
                            // displayed. "files/case/report.pdf" shows "report.pdf", and a
                            // trailing slash is dropped by split, so "a/b/" shows "b". A default
                            // of "/" splits to an empty array, which the length check below guards
                            // against.
                            String[] urlSplit = paramInfo.getParamDefaultValue().split("/");

                            View wrapperView = inflater.inflate(R.layout.text_header, null);
                            AppCompatTextView textHeader = wrapperView.findViewById(R.id.text_header);
                            textHeader.setText(paramInfo.getParamLabelName());
                            textHeader.setLayoutParams(layoutParams);
                            paramContainer.addView(textHeader);

                            View labelContainer = inflater.inflate(R.layout.link_text, null);
                            textView = labelContainer.findViewById(R.id.link_text);
                            // Unlike the other controls, the tag here holds the full link rather
                            // than the destination column.
                            textView.setTag(paramInfo.getParamDefaultValue());

                            if (urlSplit.length > 0) {
                                textView.setText(urlSplit[urlSplit.length - 1]);
                            }

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> data = new HashMap<>();
                                    // Hands the full link from the tag and the displayed file name
                                    // to the URL action.
                                    data.put("link", textView.getTag().toString());
                                    data.put("title", textView.getText().toString());
                                    performUserAction(UAction.ACTION_URL, null, data);
                                }
                            });

                            textView.setId(i);

                            textView.setLayoutParams(layoutParams);
                            paramContainer.addView(textView);
                        }
                    }
                } else {
                    // With no parameters the form is skipped. finish() removes this screen, so
                    // going back does not return to an empty form.
                    Intent intent = new Intent(CaseParamInfoScreen.this, ImageUploadScreen.class);
                    intent.putExtra("case_data", caseData);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                hidepDialog();
                showSnackbar(message, false);
            }

            @Override
            public void onSessionExpire(String message) {
                hidepDialog();
                // Only clears the session; no navigation follows from here.
                Session.sessionInstance().destroySession(CaseParamInfoScreen.this);
            }

            @Override
            public void onLocationRequired(String message) {
                hidepDialog();
            }
        });
    }

    /**
     * Asks for the parameters of the form; ParamSubmitScreen asks for a sub-menu's instead.
     */
    protected void requestParamInfo(Callback callback) {
        // Always requests with object type "CAS" and the case's "id", so caseData must have been
        // set by setUpUi.
        new GetCaseParamInfo(CaseParamInfoScreen.this, subCode, menuCode, "CAS", caseData.get("id"), callback);
    }

    /**
     * The object type that Save sends the values under.
     */
    protected String saveObjectType() {
        // The menu code doubles as the object type the values are saved under.
        return menuCode;
    }

    /**
     * After a successful Save the case's files are attached next.
     */
    protected void onSaved(Object response) {
        Intent intent = new Intent(CaseParamInfoScreen.this, ImageUploadScreen.class);
        intent.putExtra("case_data", caseData);
        startActivity(intent);
        finish();
    }

    /**
     * spinner_item styles the closed spinner and spinner_dropdown_item styles each row of the open
     * list.
     */
    private void spinnerFeed(AppCompatSpinner spinner, List<String> list) {
        if (spinner == null) {
            return;
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(CaseParamInfoScreen.this,
                R.layout.spinner_item, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * The picker opens on today's date. Its date-set listener is empty because the custom OK
     * button below reads the picker directly and chains to the time picker.
     */
    private void showDatePicker(final AppCompatTextView textView) {
        if (textView == null) {
            return;
        }

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(CaseParamInfoScreen.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            }
        }, year, month, day);

        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                showTimePicker(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), textView);
            }
        });

        // Cancelling leaves the view's current text unchanged.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        datePickerDialog.show();
    }

    private void showTimePicker(final int year, final int month, final int dayOfMonth, final AppCompatTextView textView) {
        final Calendar c = Calendar.getInstance();
        // The time picker opens on the current hour and minute, in 12-hour display since the last
        // constructor argument is false.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(CaseParamInfoScreen.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Starts from the current moment and overwrites date, hour and minute. Seconds and
                // milliseconds keep their current values and appear only if UiUtil.dateTimeFormat
                // prints them.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                textView.setText(UiUtil.dateTimeFormat.format(calendar.getTime()));
            }
        }, hour, minute, false);

        // DatePickerDialog inherits this constant from DialogInterface, so it names the time
        // dialog's own negative button.
        timePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        timePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the save button then triggers a save.
        super.onClick(v);
        if (v.getId() == R.id.param_save_btn) {
            saveData();
        }
    }

    private void saveData() {
        // Without a fetched form there is nothing to save.
        if (paramInfoList == null) {
            return;
        }
        // Values are read from the views before the dialog is shown and the request is sent.
        String data = getData();
        showpDialog(getString(R.string.saving_data));
        new SaveNewCase(CaseParamInfoScreen.this, saveObjectType(), data, new Callback() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hidepDialog();
                // What happens after a save is delegated to onSaved.
                onSaved(response);
            }

            @Override
            public void onFailure(String message) {
                hidepDialog();
                showSnackbar(message, false);
            }

            @Override
            public void onSessionExpire(String message) {
                hidepDialog();
                Session.sessionInstance().destroySession(CaseParamInfoScreen.this);
            }

            @Override
            public void onLocationRequired(String message) {
                hidepDialog();
            }
        });
    }

    /**
     * Builds one JSON object keyed by destination column. For example, a textbox "remarks" holding
     * "ok" and a dropdown "status" on "Closed" give {"remarks":"ok","status":"Closed"}. Two
     * parameters with the same column leave only the later value. File controls send the displayed
     * file name, not the link held in their tag.
     */
    private String getData() {
        JSONObject jsonData = new JSONObject();
        try {
            ParamInfo paramInfo;
            // Each input view was given its index in paramInfoList as id
            for (int i = 0; i < paramInfoList.size(); i++) {
                paramInfo = paramInfoList.get(i);

                if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.textbox))) {
                    jsonData.put(paramInfo.getDestinationColumnName(),
                            ((AppCompatEditText) findViewById(i)).getText());

                } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.dropdown))) {
                    jsonData.put(paramInfo.getDestinationColumnName(),
                            ((AppCompatSpinner) findViewById(i)).getSelectedItem().toString());

                } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.datetime))) {
                    jsonData.put(paramInfo.getDestinationColumnName(),
                            ((AppCompatTextView) findViewById(i)).getText().toString());

                } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.label))) {
                    jsonData.put(paramInfo.getDestinationColumnName(),
                            ((AppCompatTextView) findViewById(i)).getText().toString());

                } else if (paramInfo.getParamControlType().equalsIgnoreCase(getString(R.string.file))) {
                    jsonData.put(paramInfo.getDestinationColumnName(),
                            ((AppCompatTextView) findViewById(i)).getText().toString());
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and whatever keys were added so far are still returned.
            e.printStackTrace();
        }

        // The whole payload, including every entered value, is written to the log at error level.
        Log.e("jsonData", jsonData.toString());

        return jsonData.toString();
    }
}
