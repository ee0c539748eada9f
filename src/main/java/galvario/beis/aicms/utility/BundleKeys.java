/*
 * Shared string keys for Intent extras and Bundle entries, so writer and reader use the same
 * spelling. Interface fields are implicitly public static final constants.
 */
package galvario.beis.aicms.utility;

public interface BundleKeys {

    String EXTRA_TYPE = "brodcast_type";
    String EXTRA_MESSAGE = "brodcast_message";
    String RECENT_TAB_POS = "recent_selected_tab";
    String TEAMWISE_TAB_POS = "teamwise_selected_tab";
    String CHART_TAB_POS = "chart_selected_tab";
    String MENU_POSITION = "position";
    String ACCOUNT_LIST = "AccountList";
    String SYNC_STATUS = "SYNC STATUS";
    String TAG_TICKET_NO = "transNo";
    /**
     * TAG_TYPE, KEY_TYPE and TYPE all hold the same value, so putting two of them into one Bundle
     * makes the later write replace the earlier.
     */
    String TAG_TYPE = "type";
    String TAG_VIEW_ID = "view_id";
    String FILTER = "filter";
    String KEY_TITLE = "title";
    String KEY_SUBTITLE = "sub_title";
    String KEY_TAG = "tag";
    String KEY_TYPE = "type";
    String KEY_SEARCH = "search";
    String KEY_ACTION = "action";
    String KEY_SECTION = "section";
    String TYPE = "type";
    /**
     * Same value as Constants.KEY_DATA, and KEY_SUBCODE below matches Constants.KEY_SUB_MENU_CODE,
     * so either constant reads the other's entry.
     */
    String KEY_DATA = "data";
    String KEY_LINK = "link";
    String ID = "id";
    String KEY_SUBCODE = "sub_code";
}
