// Stand-in for the ad SDK's AdListener, under the obfuscated names the app overrides:
// a() loaded, b() failed to load, c() closed, d() opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
