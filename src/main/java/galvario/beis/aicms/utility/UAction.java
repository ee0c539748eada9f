/*
 * Custom broadcast action strings, prefixed with the app package so they stay apart from other
 * apps' actions. Intent actions match exactly and case-sensitively, so senders and receivers must
 * share these constants rather than retyping values.
 */
package galvario.beis.aicms.utility;

public interface UAction {

    String ACTION_ALERT = "galvario.beis.aicms.receiver.alert";

    String ACTION_NETWORK_ERROR = "galvario.beis.aicms.receiver.network_error";

    String ACTION_SERVER_ERROR = "galvario.beis.aicms.receiver.server_error";

    String ACTION_SERVER_AVAIL_ERROR = "galvario.beis.aicms.receiver.server_avail_error";

    String ACTION_SERVER_RESPONSE_ERROR = "galvario.beis.aicms.receiver.response_error";

    String ACTION_LOGOUT_ERROR = "galvario.beis.aicms.receiver.logout_error";

    String ACTION_LOCATION = "galvario.beis.aicms.receiver.ACTION_LOCATION";

    String ACTION_HOME = "galvario.beis.aicms.receiver.ACTION_HOME";

    String ACTION_URL = "galvario.beis.aicms.receiver.ACTION_URL";

    String ACTION_SIGNOUT = "galvario.beis.aicms.receiver.ACTION_SIGNOUT";

    String ACTION_LOGIN = "galvario.beis.aicms.receiver.ACTION_LOGIN";

    String ACTION_PROGRESS = "galvario.beis.aicms.receiver.PROGRESS";
}
