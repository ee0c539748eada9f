/*
 * Requests the about-us content from the server's aboutUs endpoint and reports the outcome through
 * a Callback. The request sends only the session's longitude and latitude. All work happens in the
 * constructor: it checks connectivity and that an API instance exists, and calls
 * callback.onFailure before returning if either check fails. Otherwise it enqueues the call and
 * returns. The Retrofit response handler later maps the body's ResponseCode to a Callback method
 * and passes the ResponseString text on success.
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

public class GetAboutUs {
    public GetAboutUs(Context context, Callback callback) {
        // Any value below zero from isOnline is treated as offline.
        if (UiUtil.isOnline(context) >= 0) {
            if (UiUtil.getApi(context) != null) {
                // getApi is called again here rather than reusing the instance checked above.
                UiUtil.getApi(context).aboutUs(Session.sessionInstance().getLongitude(context), Session.sessionInstance().getLatitude(context))
                        .enqueue(new retrofit2.Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                try {
                                    // Logs the full URL, query string included, so the coordinates
                                    // appear in the log; the other request classes log only the
                                    // encoded path.
                                    Log.e("Request", call.request().url().toString());
                                    if (response.isSuccessful()) {
                                        Log.e("Response", "" + response.body());
                                        // A body without ResponseCode counts as -1, so it goes to
                                        // onFailure with ResponseString or an empty message. A
                                        // null body throws here and lands in the catch.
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
                                                // optString without a default yields an empty string
                                                // when ResponseString is absent, so success always
                                                // carries a String.
                                                callback.onSuccess(response.body().optString("ResponseString"));
                                                break;
                                            default:
                                                callback.onFailure(context.getString(R.string.server_response_error));
                                        }
                                    } else {
                                        callback.onFailure(context.getString(R.string.server_response_error));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    callback.onFailure(context.getString(R.string.server_response_error));
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                // Transport errors pass the throwable's message, which may be
                                // null.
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
