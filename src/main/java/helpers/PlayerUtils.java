/*
 * Hands a stream to one of two external player apps through an ACTION_VIEW intent pinned to that
 * app's package. It also checks whether a package is installed and opens an app's store page.
 */
package helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Playing in the players of other apps, and their store pages.
 */
public final class PlayerUtils {

    private static final String MX_PLAYER = "com.mxtech.videoplayer.ad";
    private static final String VLC = "org.videolan.vlc";

    private PlayerUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info; only the NameNotFoundException matters, since it
            // tells an absent package from an installed one.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void playInMxPlayer(Context context, Uri uri) {
        play(context, uri, MX_PLAYER);
    }

    public static void playInVlc(Context context, Uri uri) {
        play(context, uri, VLC);
    }

    private static void play(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The wildcard video type lets the player accept any stream container.
        intent.setDataAndType(uri, "video/*");
        // setPackage limits resolution to that one app, so without it installed startActivity
        // throws ActivityNotFoundException; isPackageInstalled tells this beforehand.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /** The app's page in the store app, or on the store's site without one. */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
