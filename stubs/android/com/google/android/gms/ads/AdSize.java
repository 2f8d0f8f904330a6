// Stand-in for the ad SDK's AdSize: g is the banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
