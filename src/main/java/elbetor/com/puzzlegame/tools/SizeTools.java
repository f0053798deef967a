/*
 * Turns the board size strings from resources into width and height numbers, and formats elapsed
 * seconds as a clock string. getSizes loads the string array once and caches it, taking the larger
 * array on extra-large screens; getDefaultW and getDefaultH parse its first entry through getW and
 * getH.
 */
package elbetor.com.puzzlegame.tools;

import android.content.res.Configuration;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;

public class SizeTools {

    private static String[] sizes;

    public static String[] getSizes() {

        // The array is chosen on the first call only, so a later screen configuration change does
        // not switch it.
        if (sizes == null) {
            sizes = PuzzleApp.getContext().getResources().getStringArray(isTablet() ? R.array.sizes_big : R.array.sizes);
        }

        return sizes;
    }

    public static int getDefaultW() {
        return getW(getSizes()[0]);
    }

    public static int getDefaultH() {
        return getH(getSizes()[0]);
    }

    public static int getW(String size) {
        // Expects entries like "4 X 3", giving 4 here and 3 in getH; other formats throw.
        return Integer.parseInt(size.split(" X ")[0]);
    }

    public static int getH(String size) {
        return Integer.parseInt(size.split(" X ")[1]);
    }

    public static String formatSeconds(int totalSecs) {
        // Format as hh:mm:ss, or mm:ss under an hour
        int hours = totalSecs / 3600;
        // Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds, formatted as "01:02:05".
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public static boolean isTablet() {
        return (PuzzleApp.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
