// Stand-in for the legacy AdMob ad size: only the smart banner's height, which the game uses to
// leave room for the banner. A smart banner is 32 dp high on screens up to 400 dp high, 50 dp up
// to 720 dp and 90 dp above.
package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return (int) (bannerDp * metrics.density + 0.5f);
    }
}
