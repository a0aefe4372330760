// Stand-in for Firebase Cloud Messaging (the served versions no longer have these classes).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's push token: made once and kept in the app's preferences. A Firebase service
 * started by the host hands in the application context; before that there is no token (null).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public static void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    public String getToken() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
