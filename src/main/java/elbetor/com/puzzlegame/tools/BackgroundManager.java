package elbetor.com.puzzlegame.tools;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;

/**
 * Back GroundManager for manage Background
 */
public class BackgroundManager {


    /**
     * Set resource drawable for background depen on type of bg
     *
     * @param typeBgDb type of background, unknown types use the default one
     */
    public static Drawable getBackGroundDrawable(int typeBgDb) {
        Drawable backgroundDrawable;
        switch (typeBgDb) {
            // default is placed before case 0 on purpose, so any unknown type falls through to
            // top_bg, just as type 0 does.
            default:
            case 0:
                backgroundDrawable = ImageTools.getDrawable(R.drawable.top_bg);
                break;
            case 1:
                backgroundDrawable = ImageTools.getDrawable(R.drawable.bg_dark);
                break;
        }

        return backgroundDrawable;
    }

    public static Drawable getDefaultBackground() {

        // When nothing has been saved yet, getSavedBg returns 0, so the default background is
        // top_bg.
        return getBackGroundDrawable(getSavedBg());
    }


    /**
     * Save type of background
     *
     * @param gameBg type of background
     */
    public static void saveDefaultBg(int gameBg) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        // The key "gameBg" must match the one read in getSavedBg. commit() writes synchronously,
        // and its result is ignored.
        mPrefs.edit().putInt("gameBg", gameBg).commit();
    }

    /**
     * Get last saved background type
     */
    public static int getSavedBg() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        // Returns 0 (the top_bg type) until saveDefaultBg has been called once.
        return mPrefs.getInt("gameBg", 0);
    }

}
