/*
 * App-wide string constants used as keys for stored values, extras and response fields. Being
 * interface fields, they are implicitly public static final and usable unqualified by implementing
 * classes.
 */
package galvario.beis.aicms.utility;

public interface Constants {

    String USERDATA = "user_data";
    String LAT = "latitude";
    String LONG = "longitude";
    String CURRENT_TAG = "current_tag";
    String TIMER = "timer";
    String DEVICE_TYPE = "Android";
    String BITMAP = "bitmap";
    String FILENAME = "filename";
    String PASSWORD = "password";
    String USERNAME = "username";
    String FILE_COUNT = "file_count";
    String TOTAL_COUNT = "total_count";
    String PROGRESS_COUNT = "progress_count";
    String PROGRESS_TYPE = "progress_type";
    String NULL_DATE = "1900";
    String SHOW = "show";
    /**
     * Exact field names; a lookup with a different letter case would not match them.
     */
    String RESPONSECODE = "ResponseCode";
    String RESPONSESTRING = "ResponseString";
    String KEY_DATA = "data";

    /**
     * Keys for extras between screens; KEY_MENU_CODE is the key SettingFragment and
     * SupportFragment use for the parent menu code.
     */
    String KEY_MSG = "msg";
    String KEY_MENU_CODE = "menu_code";
    String KEY_SUB_MENU = "sub_menu";
    String KEY_SUB_MENU_CODE = "sub_code";

    String SERVER = "server_ip";
    String SERVER_URL = "server_url";

    // SETTINGS
    String SETTINGS = "settings";

    //SESSION
    String USER_SESSION = "Session";
    /**
     * Names under which session pieces are kept; a reader must use the same constant as the
     * writer.
     */
    String LOGIN_INFO = "LoginInformation";
    String MENU_INFO = "MenuInfo";
    String MENUS = "Menus";
    String DASHBOARD = "Dashboard";
    String LOGIN_STATUS = "login_status";
}
