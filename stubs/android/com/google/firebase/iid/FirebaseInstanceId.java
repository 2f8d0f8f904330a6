// Stand-in for the push-messaging SDK's FirebaseInstanceId: the token is made once per install
// (kept in the app's private preferences) instead of being issued by the push service.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String KEY = "token";

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        SharedPreferences prefs = application().getSharedPreferences("firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString(KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, token).apply();
        }
        return token;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
