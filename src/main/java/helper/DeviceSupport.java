/*
 * Checks the default display through DisplayManager; a missing service, a missing display or a
 * display switched off all give false.
 */
package helper;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Whether the device can show a player: it has a default display that is on and has a size.
 */
public final class DeviceSupport {

    private DeviceSupport() {
    }

    public static boolean isSupported(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null || display.getState() == Display.STATE_OFF) {
            return false;
        }
        Point size = new Point();
        // getRealSize measures the whole display, system bars included, so only a display
        // reporting a zero width or height fails here.
        display.getRealSize(size);
        return size.x > 0 && size.y > 0;
    }
}
