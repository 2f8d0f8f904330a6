// Stand-in for the ad SDK's AdSize: g is the banner size the app asks for (320 x 50 dp).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
