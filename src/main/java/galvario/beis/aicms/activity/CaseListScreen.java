/*
 * Shows a searchable list of case records for one sub-code and opens a case's parameter form when
 * a row is tapped. setUpUi reads the codes and title from the launching intent or saved state and
 * builds the RecyclerView over an empty list. It then calls searchFilter("") behind a progress
 * dialog, as do the refresh item and every change in the search box. Each successful
 * SearchCaseList response replaces caseDataList and installs a new adapter over it. setVisibility
 * then switches between the list and the "no cases" text.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.adapters.CaseListAdapter;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.SearchCaseList;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.listeners.OnItemClickListener;
import galvario.beis.aicms.listeners.SearchFilterListener;
import galvario.beis.aicms.utility.MarginDecoration;
import galvario.beis.aicms.utility.UAction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CaseListScreen extends BaseActivity implements SearchFilterListener {

    /**
     * Object type sent with every SearchCaseList request made by searchFilter.
     */
    private final static String OBJECT_TYPE = "CAS";

    private AppCompatTextView caseErrorTxt;
    private RecyclerView caseListView;

    private String subcode;
    private String menuCode;
    private String title;

    /**
     * Replaced as a whole by each successful search rather than refilled. Row clicks read this
     * field at click time, so they index the list from the latest response.
     */
    private ArrayList<HashMap<String, String>> caseDataList;
    private CaseListAdapter adapter;

    public CaseListScreen() {
        mLayoutId = R.layout.case_list_screen;
        mActionBarEnable = true;
        mDrawerEnable = false;
        mSearchEnable = true;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {
        // Intent extras win whenever present; saved state is read only when the activity has no
        // extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            subcode = getIntent().getStringExtra("sub_code");
            menuCode = getIntent().getStringExtra("menu_code");
            title = getIntent().getStringExtra("title");
        } else if (savedInstanceState != null) {
            subcode = savedInstanceState.getString("sub_code");
            menuCode = getIntent().getStringExtra("menu_code");
            title = savedInstanceState.getString("title");
        }

        setActionbarTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        caseListView = findViewById(R.id.case_list);
        caseErrorTxt = findViewById(R.id.case_error);

        // Starts empty so that setVisibility has a list to size before the first response arrives.
        caseDataList = new ArrayList<>();

        caseListView.setHasFixedSize(true);

        caseListView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.padding_medium),
                getResources().getDimensionPixelSize(R.dimen.padding_small)));
        caseListView.setLayoutManager(new LinearLayoutManager(CaseListScreen.this));

        // Placeholder adapter over the empty list; searchFilter swaps in a new adapter with the
        // same click handling once data arrives.
        adapter = new CaseListAdapter(caseDataList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CaseListScreen.this, CaseParamInfoScreen.class);
                intent.putExtra("title", "Case Update");
                intent.putExtra("sub_code", subcode);
                intent.putExtra("menu_code", menuCode);
                intent.putExtra("case_data", caseDataList.get(position));
                startActivity(intent);
            }
        });
        caseListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        caseErrorTxt.setText(getString(R.string.no_cases));

        SearchView searchView = findViewById(R.id.search_view);
        // Both submitting and every keystroke send a separate server request with the current
        // text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchFilter(query);
                // Returning false leaves SearchView to run its own default submit handling after
                // the request is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchFilter(newText);
                return true;
            }
        });

        // The dialog opened here is closed by whichever searchFilter callback runs. Search-box
        // requests open no dialog, but their callbacks still call hidepDialog.
        showpDialog(getString(R.string.getting_data));
        searchFilter("");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("title", title);
        savedInstanceState.putString("sub_code", subcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies list-or-message visibility on every return to this screen, using whatever
        // caseDataList holds at that moment.
        setVisibility();
    }

    private void setVisibility() {
        if (caseDataList.size() > 0) {
            caseListView.setVisibility(View.VISIBLE);
            caseErrorTxt.setVisibility(View.GONE);
        } else {
            caseErrorTxt.setVisibility(View.VISIBLE);
            caseListView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void searchFilter(String text) {
        // An empty text is what the first load and refresh send to fetch the unfiltered list.
        new SearchCaseList(this, subcode, text, OBJECT_TYPE, new Callback() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hidepDialog();
                // Unchecked cast: the response must be a list of string maps, one map per case
                // row, or the cast throws.
                caseDataList = (ArrayList<HashMap<String, String>>) response;

                adapter = new CaseListAdapter(caseDataList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(CaseListScreen.this, CaseParamInfoScreen.class);
                        intent.putExtra("title", "Case Update");
                        intent.putExtra("sub_code", subcode);
                        intent.putExtra("menu_code", menuCode);
                        intent.putExtra("case_data", caseDataList.get(position));
                        startActivity(intent);
                    }
                });
                caseListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                setVisibility();
            }

            @Override
            public void onFailure(String message) {
                hidepDialog();
                showSnackbar(message, false);
            }

            @Override
            public void onSessionExpire(String message) {
                hidepDialog();
                // Expiry clears the stored session and sends the user to the login action.
                Session.sessionInstance().destroySession(CaseListScreen.this);
                performUserAction(UAction.ACTION_LOGIN, null, null);
            }

            @Override
            public void onLocationRequired(String message) {
                hidepDialog();
                showSnackbar(message, false);
                // Shows the message and starts location updates; the list is not re-requested from
                // here.
                startLocationUpdates();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh always reloads with an empty query, whatever text the search box currently
        // holds.
        if (item.getItemId() == R.id.action_refresh) {
            showpDialog(getString(R.string.getting_data));
            searchFilter("");
        }

        // Every item, including refresh, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
