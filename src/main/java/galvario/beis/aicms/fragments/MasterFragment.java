/*
 * Lists the sub-menu entries of the master main menu in a two-column grid and opens
 * ParamSubmitScreen for the tapped entry. setUpUi attaches an adapter over an empty list and then
 * calls getMenuInfoData. That method reads the MenuInfo for Menus.MASTER from the Session and
 * requests its sub-menu data with the menu's code and name. On success a new adapter replaces the
 * empty one. The menuInfo field written there is read later by onItemClick. If no MenuInfo is
 * found, the session is destroyed and the host activity is finished instead of sending a request.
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
import galvario.beis.aicms.utility.MarginDecoration;
import galvario.beis.aicms.utility.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;

public class MasterFragment extends BaseFragment implements SubMenuInfoAdapter.SubItemListener {

    private RecyclerView recyclerView;
    private SubMenuInfoAdapter adapter;
    private ArrayList<SubMenuInfo> masterDataList;
    /**
     * Set by each getMenuInfoData call and read in onItemClick for the main menu code.
     */
    private MenuInfo menuInfo;

    /**
     * Shares the dashboard_screen layout with the dashboard and configuration screens.
     */
    public MasterFragment() {
        mLayoutId = R.layout.dashboard_screen;
        mIsRetain = true;
        mHasMenu = true;
    }

    @Override
    protected void setUpUi(Bundle pBundle) {

        recyclerView = mRootView.findViewById(R.id.recyclerView);

        // An empty list gives the grid an adapter before the request returns.
        masterDataList = new ArrayList<>();
        adapter = new SubMenuInfoAdapter(getActivity(), masterDataList, this);
        recyclerView.setAdapter(adapter);

        // Two columns and vertical scrolling; the MarginDecoration receives padding_medium for
        // both of its values.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.padding_medium), getResources().getDimensionPixelSize(R.dimen.padding_medium)));

        getMenuInfoData();
    }

    /**
     * Runs on setup and on refresh; the progress dialog is shown first and is hidden by whichever
     * callback runs.
     */
    private void getMenuInfoData() {
        showpDialog(getString(R.string.getting_data));
        menuInfo = Session.sessionInstance().getMenuInfo(getActivity(), Menus.MASTER);
        // A null MenuInfo means no request is made, and the host activity is closed after its
        // session is destroyed.
        if(menuInfo == null) {
            Session.sessionInstance().destroySession(getActivity());
            getActivity().finish();
        } else {
            new GetSubMenuData(getActivity(), menuInfo.getMainMenuCode(), menuInfo.getMainMenuName(), new Callback() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    // A fresh adapter over the returned list replaces the adapter from setUpUi, so
                    // the grid shows the returned entries.
                    masterDataList = (ArrayList<SubMenuInfo>) response;
                    adapter = new SubMenuInfoAdapter(getActivity(), masterDataList, MasterFragment.this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    hidepDialog();
                }

                @Override
                public void onFailure(String error) {
                    hidepDialog();
                    showSnackbar(error, false);
                }

                @Override
                public void onSessionExpire(String msg) {
                    // Only the session is destroyed here; no login action is requested from this
                    // fragment.
                    hidepDialog();
                    Session.sessionInstance().destroySession(getActivity());
                }

                @Override
                public void onLocationRequired(String error) {
                    hidepDialog();
                    showSnackbar(error, false);
                    ((BaseActivity) getActivity()).startLocationUpdates();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh re-reads menuInfo from the Session before requesting again.
            getMenuInfoData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(SubMenuInfo item) {
        // Passes the entry name as the title, the main menu code taken from menuInfo, and the
        // entry itself; the cast selects the putExtra(String, Parcelable) overload.
        Intent intent = new Intent(getActivity(), ParamSubmitScreen.class);
        intent.putExtra("title", item.getSubObjectName());
        intent.putExtra("menu_code", menuInfo.getMainMenuCode());
        intent.putExtra("data", (Parcelable) item);
        startActivity(intent);
    }
}
