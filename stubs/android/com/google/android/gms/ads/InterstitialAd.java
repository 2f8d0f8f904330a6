// Stand-in for the ad SDK's InterstitialAd: no ad is fetched or shown. Loading reports loaded
// (a()) on the main looper after loadAd returns, or failed (b()) while the system property
// standin.noFill is true; show reports opened (d()) and then closed (c()).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !Boolean.getBoolean("standin.noFill");
                if (listener != null && loaded) {
                    listener.a();
                } else if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.d();
            listener.c();
        }
    }
}
