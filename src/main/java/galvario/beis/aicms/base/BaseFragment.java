/*
 * Provides the shared lifecycle plumbing for fragment screens: subclasses set mLayoutId, mIsRetain
 * and mHasMenu, and implement setUpUi. onCreate enables the options menu from mHasMenu, and
 * onCreateView inflates the layout and picks the state bundle. onActivityCreated builds the
 * progress dialog before handing control to setUpUi. Helpers for a blocking progress dialog,
 * OK/Cancel dialogs, the soft keyboard and colored snackbars rely on the inflated root view and
 * the host activity. Each overridden callback also logs its name under the "Frag State" tag.
 */
package galvario.beis.aicms.base;

import galvario.beis.aicms.R;
import galvario.beis.aicms.listeners.UserActionListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base class for Fragment screens. Includes a few common functionalities whichever are used frequently.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
    /**
     * Indicates screen layout id, by default it is -1.
     */
    protected int mLayoutId = -1;
    /**
     * Indicates {@link UserActionListener}.
     */
    protected UserActionListener mActionListener;
    /**
     * State handed to subclasses: the saved instance state when recreating, otherwise the fragment
     * arguments, otherwise null.
     */
    protected Bundle mBundle;
    /**
     * Indicates current view object inflated by Layout ID.
     */
    protected View mRootView;

    /**
     * Indicates whether to retain fragment instance on orientation change.
     */
    protected boolean mIsRetain = false;

    /**
     * Indicates whether current fragment has options menu.
    */
    protected boolean mHasMenu = false;

    /**
     * Created in onActivityCreated, so it is null until then; showpDialog relies on it existing,
     * while hidepDialog checks for null.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Frag State", "onCreate");
        // mHasMenu is read here, so a subclass must set it before onCreate runs, e.g. in its
        // constructor or a field initializer.
        if (mHasMenu) {
            setHasOptionsMenu(true);
            Log.e("Frag State", "setHasOptionsMenu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Frag State", "onCreateView");
        // With the default -1 no layout is inflated and the superclass result becomes mRootView;
        // showSnackbar needs a non-null root view.
        if (mLayoutId == -1) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            mRootView = inflater.inflate(mLayoutId, container, false);
        }

        // Saved state takes priority over arguments, so after recreation the subclass sees the
        // saved bundle even if arguments were also supplied.
        if (savedInstanceState != null) {
            mBundle = savedInstanceState;
        } else if (getArguments() != null) {
            mBundle = getArguments();
        }

        // Applied each time the view is created, using whatever mIsRetain holds at that moment.
        setRetainInstance(mIsRetain);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.e("Frag State", "onAttach");
        // The listener stays null when the host activity does not implement UserActionListener, so
        // subclasses must check before calling it.
        if (activity instanceof UserActionListener) {
            mActionListener = (UserActionListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Frag State", "onResume");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("Frag State", "onActivityCreated");
        // The dialog is built before setUpUi so subclasses can show it from their setup code;
        // setUpUi also runs before the superclass call.
        setPDialog();
        setUpUi(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Frag State", "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Frag State", "onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("Frag State", "onSaveInstanceState");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Frag State", "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Frag State", "onStop");
        // Dismissing here keeps the progress dialog from staying on screen once the fragment is
        // stopped.
        hidepDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("Frag State", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Frag State", "onDetach");
    }

    @Override
    public void onClick(View v) {
        // The base implementation only logs; subclasses register this listener in setUpUi and
        // override it.
        Log.e("Frag State", "onClick");
        //Add common implementation here, and implement setOnClickListener in setUpUi method
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Frag State", "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Frag State", "onRequestPermissionsResult");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Frag State", "onViewCreated");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("Frag State", "onViewStateRestored");
    }

    /**
     * Displays dialog with specified message.
     *
     * @param message message to show in dialog.
     * @param okListener   OK button click listener.
     */
    protected void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so it only dismisses; the fragment must be attached
        // so getActivity() is non-null.
        new AlertDialog.Builder(getActivity())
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
        pDialog = new ProgressDialog(getActivity(), R.style.MyDialog);
        // Back presses and outside touches cannot close it; only hidepDialog does.
        pDialog.setCancelable(false);

        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The progress bar is looked up in onShow because the dialog's views exist once it
                // is shown; the tint is reapplied on each show.
                ProgressBar progressBar = pDialog.findViewById(android.R.id.progress);
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_accent), PorterDuff.Mode.MULTIPLY);
            }
        });
    }

    /**
     * Show {@link #setPDialog()}, if not visible.
     *
     * @param msg message text to show in {@link #setPDialog()}.
     */
    protected void showpDialog(String msg) {
        // Must only be called after onActivityCreated; if the dialog is already visible, repeated
        // calls just change the text.
        pDialog.setMessage(msg);
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Hide {@link #setPDialog()}, if visible.
     */
    protected void hidepDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.e("Frag State",  "onCreateOptionsMenu");
        // Clearing discards items already added by the host or earlier fragments, so subclasses
        // must inflate their own items after calling super.
        menu.clear();
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Does nothing when no view in the activity has focus.
        if (getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    protected void showSnackbar(String msg, boolean success) {
        // The snackbar is anchored to a view with id activity_container inside this fragment's
        // layout; if the layout lacks it, nothing is shown.
        View view = mRootView.findViewById(R.id.activity_container);
        if (view != null) {
            final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.text_primary_light));

            View snackBarView = snackbar.getView();
            // Green background for success, red otherwise; the text and action colors are always
            // the light primary text color.
            if (success) {
                snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_active));
            } else {
                snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.card_red));
            }

            TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_primary_light));

            snackbar.show();
        }
    }

    /**
     * Called from onActivityCreated once the view exists and the progress dialog is ready;
     * subclasses bind views and listeners here.
     */
    protected abstract void setUpUi(Bundle savedInstanceState);
}
