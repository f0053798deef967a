/*
 * Score record for a solved game, stored in SharedPreferences as JSON under "result"+id and read
 * back by ResultList.
 */
package elbetor.com.puzzlegame.game;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import elbetor.com.puzzlegame.PuzzleApp;

import java.util.Random;

public class GameResult {
    String image;
    int timePlayed;
    int points;
    int w;
    int h;
    /**
     * Creation time in milliseconds, as a string; it is also the storage key suffix.
     */
    public String id;

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public int getPoints() {
        return points;
    }

    private int randPercent(int min, int max) {

        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Creating a result also marks image as opened in preferences right away. Points are
     * w*h/timePlayed in integer division times 100, plus w*h*55, then raised by a random 1 to 10
     * percent. Example: w = h = 4 and timePlayed = 8 give 2*100 + 880 = 1080; with 5 percent, 1080
     * + 54 = 1134.
     */
    public GameResult(String image, int h, int w,  int timePlayed) {
        this.image = image;
        this.h = h;
        this.timePlayed = timePlayed;
        this.w = w;
        this.id = ""+System.currentTimeMillis();
        points = Math.round(w*h/timePlayed)*100+w*h*55;
        points = (int) (points+points*(randPercent(1,10)/100f));
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean("isOpened"+image,true);
        prefsEditor.apply();
    }

    /**
     * Writes with commit(), so the result is on disk when this returns.
     */
    public void saveToStorage(){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(this);
        prefsEditor.putString("result" + id, json);
        prefsEditor.commit();
    }

    public static GameResult restoreByKey(String key){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        return restoreFromJson(mPrefs.getString("result" + key, ""));
    }

    /**
     * An empty string, the default when no key is found, yields null.
     */
    public static GameResult restoreFromJson(String json){
        Gson gson = new Gson();
        return json.length()>0 ? gson.fromJson(json,GameResult.class) : null;
    }
}
