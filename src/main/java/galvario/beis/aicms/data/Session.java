/*
 * Keeps the logged-in user's data in shared preferences. createSession stores the raw login and
 * menu JSON strings, and the getters parse them back with Gson on each call instead of caching
 * objects. Login status and the last location live in the same user preferences. destroySession
 * clears them together with the menu and dashboard preferences, and sessionInstance hands out one
 * shared instance.
 */
package galvario.beis.aicms.data;

import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {

    private static Session mSession;
    private Gson gson;


    /**
     * Synchronized so that two threads calling at first use cannot each create a separate
     * instance.
     */
    public static synchronized Session sessionInstance() {
        if (mSession == null) {
            mSession = new Session();
        }
        return mSession;
    }


    public void createSession(Context context, JSONObject userData) throws JSONException {
        // getString throws JSONException for a missing key: a missing LoginInformation stops
        // before anything is stored, while a missing MenuInfo throws after the login entry and
        // login_status have already been applied.
        UiUtil.getUserPref(context).edit().putString("LoginInformation", userData.getString("LoginInformation")).putBoolean("login_status", true).apply();
        UiUtil.getMenuPref(context).edit().putString("MenuInfo", userData.getString("MenuInfo")).apply();
    }

    public UserInfo getUser(Context context) {
        gson = new Gson();
        // Before login or after destroySession the stored value is the empty default, and Gson
        // returns null for empty input, so callers receive null.
        return gson.fromJson(UiUtil.getUserPref(context).getString("LoginInformation", ""), UserInfo.class);
    }

    public MenuInfo getMenuInfo(Context context, String menuCode) {
        gson = new Gson();
        MenuInfo menuInfo;
        try {
            // With no stored menu the empty string fails to parse, the exception is caught and the
            // method returns null; otherwise the first entry whose code equals menuCode is
            // returned.
            JSONArray data = new JSONArray(UiUtil.getMenuPref(context).getString("MenuInfo", ""));
            for (int i = 0; i < data.length(); i++) {
                menuInfo = gson.fromJson(data.getString(i), MenuInfo.class);
                if (menuInfo != null && menuInfo.getMainMenuCode() != null) {
                    if (menuInfo.getMainMenuCode().equals(menuCode)) {
                        return menuInfo;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<MenuInfo> getAllMenuInfo(Context context) {
        ArrayList<MenuInfo> menus = new ArrayList<>();
        gson = new Gson();
        MenuInfo menuInfo;
        try {
            JSONArray data = new JSONArray(UiUtil.getMenuPref(context).getString("MenuInfo", ""));
            for (int i = 0; i < data.length(); i++) {
                menuInfo = gson.fromJson(data.getString(i), MenuInfo.class);
                menus.add(menuInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menus;
    }

    public boolean isLoggedIn(Context context) {
        return UiUtil.getUserPref(context).getBoolean("login_status", false);
    }

    public void destroySession(Context context) {
        UiUtil.getUserPref(context).edit().clear().apply();
        UiUtil.getMenuPref(context).edit().clear().apply();
        UiUtil.getDashboardPref(context).edit().clear().apply();
        Log.e("Session", "Destroyed");
    }

    public String getLatitude(Context context) {
        return UiUtil.getUserPref(context).getString("latitude", "0.0");
    }

    public String getLongitude(Context context) {
        return UiUtil.getUserPref(context).getString("longitude", "0.0");
    }

    public void setLatitude(Context context, String latitude) {
        UiUtil.getUserPref(context).edit().putString("latitude", latitude).apply();
    }

    public void setLongitude(Context context, String longitude) {
        UiUtil.getUserPref(context).edit().putString("longitude", longitude).apply();
    }

    public void removeLocation(Context context) {
        // Writes "0.0" instead of removing the keys, so the getters return the same value as for a
        // location that was never set.
        UiUtil.getUserPref(context).edit().putString("latitude", "0.0").putString("longitude", "0.0").apply();
    }
}
