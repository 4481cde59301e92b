/*
 * Keeps the login flag and the member id in the private "ArcSession" preferences file, so a
 * sign-in survives app restarts.
 */
package com.selvazo.arc.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in member in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "ArcSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_ID = "id";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id) {
        // apply() writes to disk in the background, while the in-memory values are readable at
        // once.
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_ID, id)
                .apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // With no stored id, the map holds "id" mapped to null.
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        return user;
    }
}
