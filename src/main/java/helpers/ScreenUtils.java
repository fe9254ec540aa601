/*
 * Computes grid column counts from the display metrics.
 */
package helpers;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes worked out from the screen.
 */
public final class ScreenUtils {

    /** Width of one column of posters. */
    private static final int COLUMN_WIDTH_DP = 160;

    private ScreenUtils() {
    }

    /** How many poster columns fit the screen's width, at least 2. */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp. For example, 1920 px at density 2 is 960 dp, and 960
        // / 160 gives 6 columns; 480 px at density 2 gives 1, which is raised to 2.
        return Math.max(2, (int) (metrics.widthPixels / metrics.density / COLUMN_WIDTH_DP));
    }
}
