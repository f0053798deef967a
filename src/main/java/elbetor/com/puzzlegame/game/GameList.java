/*
 * Builds the game picker list and caches it in a static field: saved games newest first, then
 * every asset file whose name starts with "img", then one photo entry last. getList reuses the
 * cache, while getFreshList and rebuildList rebuild it from SharedPreferences and the asset
 * folder.
 */
package elbetor.com.puzzlegame.game;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.tools.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class GameList {

    private static ArrayList<GameListItem> items;

    public static ArrayList<GameListItem> getList(){

        if (items==null){
          rebuildList();
        }
        return items;
    }
    public static ArrayList<GameListItem> getFreshList(){
        rebuildList();
        return items;

    }

    /**
     * Scans all preferences for keys starting with "save" and parses each as a GameState. Only the
     * saves are sorted, so asset images keep the order that list("") returns. If reading the
     * assets fails, the list still ends with the photo entry.
     */
    public static void rebuildList(){
        items = new ArrayList<>();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        Map<String,?> allEntries = mPrefs.getAll();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Logger.doLog(entry.getKey());
            if (entry.getKey().startsWith("save")) {
                GameState gs = gson.fromJson(entry.getValue().toString(),GameState.class);
                if(gs!=null){
                    Logger.doLog("save found: "+entry.getKey().replace("save",""));
                    items.add(GameListItem.createNewFromSave(gs, entry.getKey().replace("save","")));
                }
            }

        }
        Collections.sort(items, new CustomComparator());

        try {
            String[] list = PuzzleApp.getContext().getAssets().list("");
            if (list.length>0){
                for(String file : list){
                    if (file.startsWith("img")){
                        items.add(GameListItem.createNewImageItem(file));
                    }
                }
            }

        } catch (IOException e1) {

        }
        items.add(GameListItem.createNewPhotoItem());
    }

    /**
     * Removes the save entry with commit(), which writes before returning; both overloads use the
     * same "save" prefix.
     */
    public static void deleteSavedGame(GameListItem item){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        mPrefs.edit().remove("save"+item.getKey()).commit();
    }
    public static void deleteSavedGame(String key){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        mPrefs.edit().remove("save"+key).commit();
    }


    /**
     * Orders by lastTimePlayed descending, so the most recently played save comes first.
     */
    public static class CustomComparator implements Comparator<GameListItem> {
        @Override
        public int compare(GameListItem o1, GameListItem o2) {
            return Long.compare(o2.getLastTimePlayed(), o1.getLastTimePlayed());
        }
    }

}
