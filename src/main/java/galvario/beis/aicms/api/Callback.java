/*
 * Receives a request's outcome: success payload, session expiry, failure, or location requirement.
 */
package galvario.beis.aicms.api;

import org.json.JSONException;

public interface Callback {
    void onSuccess(Object object) throws JSONException;
    void onSessionExpire(String message);
    void onFailure(String message);
    void onLocationRequired(String message);
}
