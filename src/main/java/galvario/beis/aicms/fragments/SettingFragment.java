/*
 * Shows the sub menus of the settings main menu as a two-column grid and opens ParamSubmitScreen
 * for the one tapped. setUpUi builds the grid around an empty adapter, then getMenuInfoData looks
 * up the settings MenuInfo in Session and asks GetSubMenuData for its sub menus. A successful
 * reply replaces both the list and the adapter, and the refresh action repeats the same load. The
 * menuInfo field set during a load is read again in onItemClick to pass the parent menu code on.
 */
package galvario.beis.aicms.fragments;

import galvario.beis.aicms.R;
import galvario.beis.aicms.activity.ParamSubmitScreen;
import galvario.beis.aicms.adapters.SubMenuInfoAdapter;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetSubMenuData;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.base.BaseFragment;
import galvario.beis.aicms.data.MenuInfo;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.data.SubMenuInfo;
import galvario.beis.aicms.utility.BundleKeys;
import galvario.beis.aicms.utility.Constants;
import galvario.beis.aicms.utility.MarginDecoration;
import galvario.beis.aicms.utility.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;

public class SettingFragment extends BaseFragment implements SubMenuInfoAdapter.SubItemListener {

    // Views
    private RecyclerView recyclerView;

    // Object reference
    private MenuInfo menuInfo;

    // Array list to hold sub menu data
    private ArrayList<SubMenuInfo> masterDataList;

    // Submenu Adapter
    private SubMenuInfoAdapter adapter;

    /**
     * Only stores the layout id and two inherited flags; setUpUi later looks up R.id.recyclerView
     * inside mRootView, so that layout must contain it.
     */
    public SettingFragment() {
        mLayoutId = R.layout.setting_screen;
        mIsRetain = true;
        mHasMenu = true;
    }

    /**
     * An empty list and adapter are attached first so the grid has an adapter before the request
     * answers; real rows come later from getMenuInfoData.
     */
    @Override
    protected void setUpUi(Bundle pBundle) {

        //Initializing views
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        // Sub menu Array List
        masterDataList = new ArrayList<SubMenuInfo>();

        // Adapter
        adapter = new SubMenuInfoAdapter(getActivity(), masterDataList, this);

        // Adding Data to Recyclerview
        recyclerView.setAdapter(adapter);

        // Layout Manager
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        // Two columns, vertical scroll. The decoration below pads every item by padding_medium on
        // all sides, so neighbours sit twice that apart: at 8px, cells are 16px from each other
        // and 8px from the edge.
        recyclerView.setLayoutManager(mGridLayoutManager);

        // Add Item Decoration
        recyclerView.addItemDecoration(new MarginDecoration(getResources().
                getDimensionPixelSize(R.dimen.padding_medium), getResources().
                getDimensionPixelSize(R.dimen.padding_medium)));

        getMenuInfoData();
    }

    /**
     * Loads the sub menus of the settings menu
     */
    private void getMenuInfoData() {

        // The progress dialog goes up before the lookup, and each of the four callback branches
        // hides it.
        showpDialog(getString(R.string.getting_data));
        menuInfo = Session.sessionInstance().getMenuInfo(getActivity(), Menus.SETTING);
        // Without a settings entry in the session, the session is destroyed, the host activity
        // finished, and no request is sent.
        if (menuInfo == null) {
            Session.sessionInstance().destroySession(getActivity());
            getActivity().finish();
            return;
        }

        new GetSubMenuData(getActivity(), menuInfo.getMainMenuCode(), menuInfo.getMainMenuName(),
                new Callback() {

                    // A fresh adapter is built around the returned list instead of refilling the
                    // old one, so masterDataList and adapter always name the pair on screen.
                    @Override
                    public void onSuccess(Object response) throws JSONException {

                        //Getting sub menu data
                        masterDataList = (ArrayList<SubMenuInfo>) response;

                        //Initializing Adapter
                        adapter = new SubMenuInfoAdapter(getActivity(), masterDataList, SettingFragment.this);

                        //Adding Data to recyclerview
                        recyclerView.setAdapter(adapter);

                        //Notifying adapter
                        adapter.notifyDataSetChanged();

                        hidepDialog();
                    }

                    @Override
                    public void onFailure(String response) {
                        hidepDialog();
                        showSnackbar(response, false);
                    }

                    @Override
                    public void onSessionExpire(String msg) {
                        hidepDialog();
                        Session.sessionInstance().destroySession(getActivity());
                    }

                    // The host activity is cast to BaseActivity here, so this fragment must live
                    // in a BaseActivity subclass or the cast throws.
                    @Override
                    public void onLocationRequired(String msg) {
                        hidepDialog();
                        showSnackbar(msg, false);
                        ((BaseActivity) getActivity()).startLocationUpdates();
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_refresh) {
            // Refresh repeats the whole load, Session lookup included, so menuInfo is replaced
            // too.
            getMenuInfoData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(SubMenuInfo item) {
        // The sub menu name goes under the title key, the parent menu code under menu_code, and
        // the item under data; the cast requires every SubMenuInfo to be Parcelable.
        Intent paramSubmit = new Intent(getActivity(), ParamSubmitScreen.class);
        paramSubmit.putExtra(BundleKeys.KEY_TITLE, item.getSubObjectName());
        paramSubmit.putExtra(Constants.KEY_MENU_CODE, menuInfo.getMainMenuCode());
        paramSubmit.putExtra(BundleKeys.KEY_DATA, (Parcelable) item);
        startActivity(paramSubmit);
    }
}
