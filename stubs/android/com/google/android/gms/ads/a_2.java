// Stand-in for the ad SDK: a_2 is the listener type some stages hand to setAdListener, the same
// callbacks as AdListener.
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
