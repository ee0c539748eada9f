/*
 * Fetches parameter definitions for updating an existing case and delivers them as an ArrayList of
 * ParamInfo. The case is identified by sub-menu code, menu code, object type and object id. The
 * constructor reads the API key, contact id and coordinates from the Session singleton, checks
 * connectivity and the API instance, and enqueues paramInfo_Case_Update. If either check fails,
 * callback.onFailure runs before the constructor returns. The asynchronous handler maps
 * ResponseCode to the Callback methods and, on code 0, turns each element of the ResponseString
 * array into a ParamInfo with Gson.
 */
package galvario.beis.aicms.api.methods;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.data.ParamInfo;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GetCaseParamInfo {
    public GetCaseParamInfo(Context context, String subMenuCode, String menuCode, String objectType, String objectId, Callback callback) {
        if (UiUtil.isOnline(context) >= 0) {
            if (UiUtil.getApi(context) != null) {
                // Session values are read here, outside the try, so an exception from getUser or
                // its getters propagates to whoever constructed this object instead of reaching
                // the callback. The contact id becomes text by string concatenation.
                UiUtil.getApi(context).paramInfo_Case_Update(
                        Session.sessionInstance().getUser(context).getAPIKEY(),
                        "" + Session.sessionInstance().getUser(context).getContactId(),
                        subMenuCode,
                        menuCode,
                        objectType,
                        objectId,
                        Session.sessionInstance().getLongitude(context),
                        Session.sessionInstance().getLatitude(context))
                        .enqueue(new retrofit2.Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                try {
                                    // Only the encoded path is logged, not the query string.
                                    Log.e("Request", call.request().url().encodedPath());
                                    if (response.isSuccessful()) {
                                        Log.e("Response", "" + response.body());
                                        // Routing: -3 means location required, -2 session expired,
                                        // -1 or a missing code a server failure with its message,
                                        // and 0 success. Any other value, such as 1, gives the
                                        // generic server error.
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
                                                ArrayList<ParamInfo> dataList = new ArrayList<>();
                                                Gson gson = new Gson();
                                                // Unlike the sub-menu requests, a missing or null
                                                // ResponseString is not an error here: the list
                                                // stays empty and onSuccess still fires.
                                                if (!response.body().isNull("ResponseString")) {
                                                    JSONArray array = response.body().getJSONArray("ResponseString");
                                                    for (int i = 0; i < array.length(); i++) {
                                                        // Each element is read as a string and parsed
                                                        // separately, so a three-element array gives three
                                                        // ParamInfo objects in array order. One malformed
                                                        // element makes Gson throw, and the whole list is
                                                        // dropped in favour of the generic error.
                                                        String data = array.getString(i);
                                                        dataList.add(gson.fromJson(data, ParamInfo.class));
                                                    }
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
                                    ex.printStackTrace();
                                    callback.onFailure(context.getString(R.string.server_response_error));
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                // The throwable's message may be null.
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
