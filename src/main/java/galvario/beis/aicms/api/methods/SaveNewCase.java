/*
 * Submits a new case to the server. The caller supplies an object type and the case data already
 * serialized as a JSON string. The class adds the API key, the platform "Android", the device id,
 * the contact id and the coordinates. The constructor checks connectivity and the API instance and
 * reports failure synchronously, then enqueues saveNewCase. The response handler maps ResponseCode
 * to the Callback methods and passes the ResponseString text on success.
 */
package galvario.beis.aicms.api.methods;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SaveNewCase {
    public SaveNewCase(Context context, String objectType, String jsonData, Callback callback) {
        if (UiUtil.isOnline(context) >= 0) {
            if (UiUtil.getApi(context) != null) {
                // jsonData is forwarded unchanged, with no parsing or validation here. Session and
                // device id lookups run outside the try, so their exceptions propagate from the
                // constructor.
                UiUtil.getApi(context).saveNewCase(
                        Session.sessionInstance().getUser(context).getAPIKEY(),
                        "Android",
                        UiUtil.getDeviceID(context),
                        "" + Session.sessionInstance().getUser(context).getContactId(),
                        objectType,
                        jsonData,
                        Session.sessionInstance().getLongitude(context),
                        Session.sessionInstance().getLatitude(context))
                        .enqueue(new retrofit2.Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                try {
                                    Log.e("Request", call.request().url().encodedPath());
                                    if (response.isSuccessful()) {
                                        Log.e("Response", "" + response.body());
                                        // A missing ResponseCode counts as -1; codes other than -3
                                        // to 0 give the generic server error.
                                        switch (response.body().optInt("ResponseCode", -1)) {
                                            case -3:
                                                callback.onLocationRequired(response.body().optString("ResponseString", ""));
                                                break;
                                            case -2:
                                                callback.onSessionExpire(response.body().optString("ResponseString", ""));
                                                break;
                                            case -1:
                                                callback.onFailure(response.body().optString("ResponseString", ""));
                                                break;
                                            case 0:
                                                // The caller receives the server's ResponseString as
                                                // the save result, or an empty string when it is
                                                // absent.
                                                callback.onSuccess(response.body().optString("ResponseString"));
                                                break;
                                            default:
                                                callback.onFailure(context.getString(R.string.server_response_error));
                                        }
                                    } else {
                                        callback.onFailure(context.getString(R.string.server_response_error));
                                    }
                                } catch (Exception ex) {
                                    // Reached for a null body or an exception thrown inside a
                                    // callback; both are reported as the generic server error.
                                    ex.printStackTrace();
                                    callback.onFailure(context.getString(R.string.server_response_error));
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                // The message may be null.
                                callback.onFailure(t.getMessage());
                            }
                        });
            } else {
                callback.onFailure(context.getString(R.string.invalid_server));
            }
        } else {
            callback.onFailure(context.getString(R.string.network_error));
        }
    }
}
