/*
 * Fragment whose setUpUi is empty, so the screen shows only its complaint layout resource.
 */
package galvario.beis.aicms.fragments;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseFragment;

import android.os.Bundle;

public class ComplaintFragment extends BaseFragment {

    public ComplaintFragment() {
        mLayoutId = R.layout.complaint_screen;
        mIsRetain = true;
        mHasMenu = true;
    }

    @Override
    protected void setUpUi(Bundle pBundle) {

    }
}
