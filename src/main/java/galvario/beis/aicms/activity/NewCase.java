/*
 * Activity that only sets the save_screen layout and builds no UI in setUpUi.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseActivity;

import android.os.Bundle;

public class NewCase extends BaseActivity {

    public NewCase() {
        mLayoutId = R.layout.save_screen;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {

    }
}
