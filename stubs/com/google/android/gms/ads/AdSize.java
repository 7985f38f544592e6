// Stand-in for the Google Mobile Ads SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Height is fixed at 50 dp here, while the SDK's smart banner picks 32, 50 or 90 dp from the
     * screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        if (widthDp == FULL_WIDTH) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return dpToPx(context, widthDp);
    }

    public int getHeightInPixels(Context context) {
        return dpToPx(context, heightDp);
    }

    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize size = (AdSize) other;
        return widthDp == size.widthDp && heightDp == size.heightDp;
    }

    @Override
    public int hashCode() {
        return 31 * widthDp + heightDp;
    }
}
