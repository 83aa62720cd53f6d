// Stand-in for Google Play services' AdMob ad size: only the smart banner the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
