/*
 * Submits a login with the caller's credentials and location, plus this device's IP address, a
 * fixed "Android" platform label and the device id, then reports the outcome through Callback. As
 * in SearchCaseList, constructing the object sends the request, and the connectivity and
 * API-client checks short-circuit to onFailure. A ResponseCode of 0 stores the returned user
 * object in Session before onSuccess fires. Codes -1, -2 and -3 map to failure, session-expiry and
 * location-required, and unknown codes produce a generic error.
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

public class ValidateLogin
{
    public ValidateLogin(final Context context, String username, String password, String latitude, String longitude, final Callback callback)
    {
        // The password is left out of this log line; username, IP and device id are written at
        // error level.
        Log.e("Params", username + ", " + UiUtil.getIPAddress(context) + ", " + "Android" + ", " + UiUtil.getDeviceID(context));

        if (UiUtil.isOnline(context) >= 0)
        {
            if (UiUtil.getApi(context) != null)
            {
                // getIPAddress and getDeviceID are called again here rather than reusing the
                // logged values, so both are read twice per login.
                Call<JSONObject> call = UiUtil.getApi(context).validateLogin(username, password,
                        UiUtil.getIPAddress(context), "Android", UiUtil.getDeviceID(context), latitude, longitude);

                call.enqueue(new retrofit2.Callback<JSONObject>()
                {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        try {
                            Log.e("Request", call.request().url().encodedPath());
                            if (response.isSuccessful())
                            {
                                // Logs only the HTTP status code, not the body.
                                Log.e("Response", "" + response.code());

                                // A missing ResponseCode defaults to -1, so it is handled as a
                                // failure carrying ResponseString or an empty message.
                                switch (response.body().optInt("ResponseCode", -1))
                                {
                                    case -1:
                                        callback.onFailure(response.body().optString("ResponseString", ""));
                                        break;
                                    case -2:
                                        callback.onSessionExpire(response.body().optString("ResponseString", ""));
                                        break;
                                    case -3:
                                        callback.onLocationRequired(response.body().optString("ResponseString", ""));
                                        break;
                                    case 0:
                                        // createSession runs before onSuccess so a caller reacting
                                        // to success already finds the new user data in Session;
                                        // if ResponseString is not a JSON object, getJSONObject
                                        // throws and the catch reports server_response_error
                                        // without calling onSuccess.
                                        Session.sessionInstance().createSession(context,response.body().getJSONObject("ResponseString"));
                                        // The payload is only the literal "Success"; callers read
                                        // user details from Session rather than from this
                                        // argument.
                                        callback.onSuccess("Success");//Success

                                        break;
                                    default:
                                        callback.onFailure(context.getString(R.string.server_response_error));
                                        break;
                                }
                            } else
                            {
                                callback.onFailure(context.getString(R.string.server_response_error));
                            }
                        } catch (Exception e) {
                            // Any exception, including a null body on a 2xx response, collapses
                            // into the generic server error.
                            e.printStackTrace();
                            callback.onFailure(context.getString(R.string.server_response_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t)
                    {
                        // Network or conversion failures forward the throwable's message, which
                        // can be null.
                        callback.onFailure(t.getMessage());
                    }
                });
            } else
            {
                callback.onFailure(context.getString(R.string.invalid_server));
            }
        } else
        {
            callback.onFailure(context.getString(R.string.network_error));
        }
    }
}
