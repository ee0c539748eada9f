/*
 * Callback passing an action name, its source view and string data.
 */
package galvario.beis.aicms.listeners;

import android.view.View;

import java.util.HashMap;

public interface UserActionListener {
    void performUserAction(String action, View view, HashMap<String, String> dataMap);
}
