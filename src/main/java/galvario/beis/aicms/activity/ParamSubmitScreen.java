package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetSubMenuParamInfo;
import galvario.beis.aicms.data.SubMenuInfo;

import android.os.Bundle;
import android.widget.Toast;

/**
 * The form of a sub-menu's parameters, as CaseParamInfoScreen builds it for a case; Save sends a
 * new record of that sub-menu and closes the screen.
 */
public class ParamSubmitScreen extends CaseParamInfoScreen {

    public ParamSubmitScreen() {
        mLayoutId = R.layout.submit_screen;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {
        super.setUpUi(savedInstanceState);
        // The fragments send the tapped sub-menu under "data", not its code under "sub_code".
        SubMenuInfo subMenu = getIntent().getParcelableExtra("data");
        if (subMenu != null) {
            subCode = subMenu.getSubObjectCode();
        }
    }

    @Override
    protected void requestParamInfo(Callback callback) {
        new GetSubMenuParamInfo(this, subCode, menuCode, callback);
    }

    @Override
    protected String saveObjectType() {
        return subCode;
    }

    @Override
    protected void onSaved(Object response) {
        // A toast outlives the screen that closes here.
        Toast.makeText(this, response.toString(), Toast.LENGTH_LONG).show();
        finish();
    }
}
