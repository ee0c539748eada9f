/*
 * Fragment whose setUpUi is empty, so the screen shows only its help layout resource.
 */
package galvario.beis.aicms.fragments;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseFragment;

import android.os.Bundle;

public class HelpFragment extends BaseFragment {

    public HelpFragment() {
        mLayoutId = R.layout.help_screen;
        mIsRetain = true;
        mHasMenu = true;
    }

    @Override
    protected void setUpUi(Bundle pBundle) {

    }
}
