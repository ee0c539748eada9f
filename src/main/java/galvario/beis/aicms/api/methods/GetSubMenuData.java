/*
 * Loads the sub-menu entries for a menu code and related-to value and delivers them as an
 * ArrayList of SubMenuInfo. The constructor gathers the API key, contact id and coordinates from
 * Session and checks connectivity and the API instance. Failed checks are reported synchronously;
 * otherwise it enqueues getMenuInfo. On ResponseCode 0 the asynchronous handler parses each
 * element of the ResponseString array with Gson. Codes -3, -2 and -1 go to the location, session
 * and failure callbacks with the server's message.
 */
package galvario.beis.aicms.api.methods;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.data.SubMenuInfo;
import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GetSubMenuData {
    public GetSubMenuData(Context context, String menuCode, String relatedTo, Callback callback) {
        if (UiUtil.isOnline(context) >= 0) {
            if (UiUtil.getApi(context) != null) {
                // Parameters go in the order API key, contact id, menu code, related-to,
                // longitude, latitude. These lookups run outside the try, so their exceptions
                // reach the caller, not the callback.
                UiUtil.getApi(context).getMenuInfo(
                        Session.sessionInstance().getUser(context).getAPIKEY(),
                        "" + Session.sessionInstance().getUser(context).getContactId(),
                        menuCode,
                        relatedTo,
                        Session.sessionInstance().getLongitude(context),
                        Session.sessionInstance().getLatitude(context))
                        .enqueue(new retrofit2.Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                try {
                                    Log.e("Request", call.request().url().encodedPath());
                                    if (response.isSuccessful()) {
                                        Log.e("Response", "" + response.body());
                                        // A missing ResponseCode reads as -1; a null body throws
                                        // and is caught below as the generic error.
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
                                                // There is no null check here: a missing or null
                                                // ResponseString throws JSONException and becomes
                                                // the generic error instead of an empty list. An
                                                // empty array does give an empty list.
                                                JSONArray array = response.body().getJSONArray("ResponseString");
                                                ArrayList<SubMenuInfo> dataList = new ArrayList<>();
                                                Gson gson = new Gson();
                                                for (int i = 0; i < array.length(); i++) {
                                                    // Element values are read as strings and each is
                                                    // parsed into its own SubMenuInfo, keeping array
                                                    // order, so two elements give two objects.
                                                    String data = array.getString(i);
                                                    dataList.add(gson.fromJson(data, SubMenuInfo.class));
                                                }
                                                callback.onSuccess(dataList);
                                                break;
                                            default:
                                                callback.onFailure(context.getString(R.string.server_response_error));
                                        }
                                    } else {
                                        callback.onFailure(context.getString(R.string.server_response_error));
                                    }
                                } catch (Exception ex) {
                                    // One bad element, or an exception from the callback itself,
                                    // replaces the whole result with the generic server error.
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
