/*
 * Loads every stored GameResult from SharedPreferences and keeps them in a static cache sorted by
 * points, highest first. getResults fills the cache on first use, and refreshResults reloads it.
 */
package elbetor.com.puzzlegame.game;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import elbetor.com.puzzlegame.PuzzleApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ResultList {
    private static  ArrayList<GameResult> results;

    public static  ArrayList<GameResult> getResults() {
        if (results==null){
            results = collectResults();
        }
        return results;
    }

    public static void refreshResults() {
        results = collectResults();
    }

    /**
     * Picks the keys starting with "result" and reloads each through GameResult.restoreByKey,
     * using the suffix as the id.
     */
    private static ArrayList<GameResult> collectResults(){
        ArrayList<GameResult> list = new ArrayList<>();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        Map<String, ?> allEntries = mPrefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith("result")) {
                GameResult result = GameResult.restoreByKey(entry.getKey().replace("result",""));
                list.add(result);
            }
        }
        Collections.sort(list, new CustomComparator());
        return list;
    }

    /**
     * Stops at the first "result" key, so it only tells whether any result is stored and parses
     * nothing.
     */
    public static boolean isStatsExist(){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        Map<String, ?> allEntries = mPrefs.getAll();
        boolean found = false;
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith("result")) {
                found = true;
                break;
            }
        }
      return found;
    }

    /**
     * Points descending; results with equal points keep the order the preference map returned them
     * in, since Collections.sort is stable.
     */
    public static class CustomComparator implements Comparator<GameResult> {
        @Override
        public int compare(GameResult o1, GameResult o2) {
            return Integer.compare(o2.getPoints(), o1.getPoints());
        }
    }
}
