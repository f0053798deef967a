/*
 * Writes saved games straight into the default SharedPreferences as JSON under "save" plus the
 * game's key. It then checks the menu order, the time and percent labels, that deleting removes
 * both the row and the pref, and that the mute and background choices hold for a second
 * MainActivity.
 */
package elbetor.com.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.ui.MenuAdapter;
import elbetor.com.puzzlegame.tools.BackgroundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
    }

    /**
     * Builds one saved 3 X 3 game with no piece positions; right is the count of right pieces and
     * time the seconds played, so right 3 shows 3 / 9 = 33 %.
     */
    private static String save(int right, int time, long lastPlayed, String image) {
        return "{\"w\":3,\"h\":3,\"rightCount\":" + right + ",\"playedTime\":" + time + ",\"lastPlayed\":"
                + lastPlayed + ",\"customImage\":false,\"image\":\"" + image + "\",\"positions\":[]}";
    }

    @Test
    public void listsSavedGamesNewestFirstThenPicturesThenPhotoAndDeletes() {
        // lastPlayed 2000 is newer than 1000, so "new" must be listed before "old" whatever the
        // order of writing.
        prefs.edit().putString("saveold", save(3, 65, 1000, "img2.jpg"))
                .putString("savenew", save(9, 3725, 2000, "img3.jpg")).commit();
        GameList.rebuildList();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.menuGrid);
        MenuAdapter adapter = (MenuAdapter) grid.getAdapter();

        // Six items: 2 saves, 3 new pictures and the photo item.
        assertEquals(6, adapter.getItemCount());
        assertEquals("new", adapter.getItemAt(0).getKey());
        assertEquals("old", adapter.getItemAt(1).getKey());
        for (int i = 2; i < 5; i++) {
            assertTrue(adapter.getItemAt(i).isNew() && adapter.getItemAt(i).getImage().startsWith("img"));
        }
        assertTrue(adapter.getItemAt(5).isCustom());
        View newest = grid.findViewHolderForAdapterPosition(0).itemView;
        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05; 65 s shows as 01:05 with no hour part; 9 of
        // 9 right is 100 %.
        assertEquals("01:02:05", Play.text(newest, R.id.timePlayed));
        assertEquals("100 %", Play.text(newest, R.id.rightCount));
        View older = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("01:05", Play.text(older, R.id.timePlayed));
        assertEquals("33 %", Play.text(older, R.id.rightCount));
        // Rows of new pictures have their delete button hidden.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.deleteBtn).getVisibility());

        newest.findViewById(R.id.deleteBtn).performClick();
        assertEquals(5, adapter.getItemCount());
        assertEquals("old", adapter.getItemAt(0).getKey());
        assertFalse(prefs.contains("savenew"));
    }

    @Test
    public void soundAndBackgroundChoicesAreKeptAfterRestart() {
        GameList.rebuildList();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // No result is stored yet, so the results button starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.resultsBtn).getVisibility());
        main.findViewById(R.id.muteBtn).performClick();
        main.findViewById(R.id.bgBtn).performClick();

        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        // The second screen must read back the stored choices: mute true under "ismute", and
        // background 1, which a further tap turns back to 0.
        assertTrue(prefs.getBoolean("ismute", false));
        assertEquals(again.getString(R.string.sound_off), ((Button) again.findViewById(R.id.muteBtn)).getText().toString());
        assertEquals(1, BackgroundManager.getSavedBg());
        again.findViewById(R.id.bgBtn).performClick();
        assertEquals(0, BackgroundManager.getSavedBg());
    }
}
