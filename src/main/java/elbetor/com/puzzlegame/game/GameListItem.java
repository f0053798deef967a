/*
 * Describes one entry of the game picker: a saved game, an unplayed asset picture, or the entry
 * for taking a custom photo. The factory methods fill the fields for each case. The opened flag
 * comes from a preference that GameResult sets when a picture is solved.
 */
package elbetor.com.puzzlegame.game;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.tools.SizeTools;

public class GameListItem {

    String image;
    int timePlayed = 0;
    int rightCount = 0;
    /**
     * True for entries that start a new game rather than resume a save.
     */
    boolean isNew = false;
    boolean isCustom = false;
    String key;
    boolean isOpened;
    int w=0;
    int h=0;
    long lastTimePlayed;

    public GameListItem(String image, String key, int timePlayed, boolean isNew, boolean isCustom, boolean isOpened,int w,int h,long lastTimePlayed,int rightCount) {
        this.image = image;
        this.key = key;
        this.timePlayed = timePlayed;
        this.rightCount = rightCount;
        this.isNew = isNew;
        this.isCustom = isCustom;
        this.isOpened = isOpened;
        this.lastTimePlayed = lastTimePlayed;
        this.w = w;
        this.h = h;
    }

    public int getRightCount() {
        return rightCount;
    }

    public long getLastTimePlayed() {
        return lastTimePlayed;
    }

    /**
     * New asset picture: empty key, no time played and the default grid size from SizeTools.
     */
    public static GameListItem createNewImageItem(String image){
        return new GameListItem(image, "", 0, true, false, isOpened(image),SizeTools.getDefaultW(),SizeTools.getDefaultH(),0,0);
    }

    /**
     * Custom photo entry: fixed image name, not opened, default grid size.
     */
    public static GameListItem createNewPhotoItem(){
        return new GameListItem("puzzle.jpg", "",0, true, true,false,SizeTools.getDefaultW(),SizeTools.getDefaultH(),0,0);
    }

    /**
     * Copies the save's image, sizes, time, right count and last-played time; key is the save
     * suffix without the "save" prefix.
     */
    public static GameListItem createNewFromSave(GameState gs,String key){
        return new GameListItem(gs.getImage(), key, gs.getPlayedTime(), false, gs.isCustomImage(), isOpened(gs.getImage()),gs.getW(),gs.getH(),gs.getLastPlayed(),gs.rightCount);
    }

    /**
     * Reads "isOpened"+image, which stays false until a GameResult for that image has been
     * created.
     */
    public static boolean isOpened(String image){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        return (mPrefs.getBoolean("isOpened"+image,false));
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isOpened() {
        return isOpened;
    }


    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
