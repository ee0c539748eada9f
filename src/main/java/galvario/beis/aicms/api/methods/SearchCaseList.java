/*
 * Sends the case search request for the signed-in user and turns the server's JSON reply into
 * Callback events. The constructor does all the work: it checks connectivity and the API client,
 * then builds the call from the stored session (API key, contact id, longitude, latitude) plus the
 * caller's search fields. It queues that call with Retrofit. The reply's ResponseCode picks which
 * Callback method runs, and on success the ResponseString array is flattened into a list of string
 * maps.
 */
package galvario.beis.aicms.api.methods;

import galvario.beis.aicms.R;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SearchCaseList
{
    public SearchCaseList(final Context context, String type, String key, String objectType, final Callback callback)
    {
        // Any value of zero or above from isOnline counts as connected; a negative result skips
        // the request and reports the network_error string.
        if (UiUtil.isOnline(context)>=0)
        {
            // getApi is checked for null here and called again below; a null client reports
            // invalid_server instead of sending anything.
            if (UiUtil.getApi(context)!=null)
            {
                // A user must already be stored in Session, since getUser(context) is dereferenced
                // directly for the API key and contact id; the contact id is turned into a String
                // by concatenation.
                Call<JSONObject> call = UiUtil.getApi(context).searchCaseList(Session.sessionInstance().getUser(context).getAPIKEY(), "" + Session.sessionInstance().getUser(context).getContactId(), objectType, type, key, Session.sessionInstance().getLongitude(context), Session.sessionInstance().getLatitude(context));

                call.enqueue(new retrofit2.Callback<JSONObject>()
                {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
                    {
                        try
                        {
                            Log.e("Request", call.request().url().encodedPath());
                            if (response.isSuccessful())
                            {
                                Log.e("Response", "" + response.body());

                                // A missing or non-numeric ResponseCode falls back to -1 and is
                                // treated as an ordinary failure carrying whatever ResponseString
                                // holds, or an empty message.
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
                                        // getJSONArray throws if ResponseString is absent or not
                                        // an array; the catch below turns that into the generic
                                        // server_response_error.
                                        JSONArray responseString = response.body().getJSONArray("ResponseString");

                                        ArrayList<HashMap<String, String>> responseList = new ArrayList<>();

                                        // Each array element becomes one map keyed by its own
                                        // field names, e.g. [{"CaseId":"7","Status":"Open"}]
                                        // yields a one-element list holding {CaseId=7,
                                        // Status=Open}; an empty array yields an empty list.
                                        for (int i = 0; i < responseString.length(); i++)
                                        {
                                            JSONObject jsonObject = responseString.getJSONObject(i);

                                            HashMap<String, String> map = new HashMap<>();

                                            Iterator<String> it = jsonObject.keys();

                                            while (it.hasNext())
                                            {
                                                String name = it.next();

                                                // getString coerces non-string values to text, so
                                                // numbers arrive as strings; an element that is not
                                                // an object makes getJSONObject throw and abandons
                                                // the whole list.
                                                map.put(name, jsonObject.getString(name));
                                            }

                                            responseList.add(map);
                                        }

                                        callback.onSuccess(responseList);//Success

                                        break;
                                    default:
                                        callback.onFailure(context.getString(R.string.server_response_error));
                                        break;
                                }
                            } else {
                                // A non-2xx HTTP status ends here without reading the body.
                                callback.onFailure(context.getString(R.string.server_response_error));
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply, including a null body on a
                            // 2xx response, is reported as the generic server error.
                            e.printStackTrace();
                            callback.onFailure(context.getString(R.string.server_response_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t)
                    {
                        // Network or conversion failures forward the throwable's message
                        // unchanged, which can be null.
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
