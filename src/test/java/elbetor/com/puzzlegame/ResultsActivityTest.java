/*
 * Checks the results screen against saved results: each test writes result records as JSON strings
 * into the default shared preferences, opens ResultsActivity and reads the rows of its list. The
 * first test also taps a row and follows the activity it starts into GameActivity, checking that
 * the current game takes that result's picture and size.
 */
package elbetor.com.puzzlegame;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import elbetor.com.puzzlegame.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * Builds one stored result with timePlayed fixed at 40 and both w and h set to size;
     * result("1", "img1.jpg", 700, 3) gives
     * {"image":"img1.jpg","timePlayed":40,"points":700,"w":3,"h":3,"id":"1"}.
     */
    private static String result(String id, String image, int points, int size) {
        return "{\"image\":\"" + image + "\",\"timePlayed\":40,\"points\":" + points + ",\"w\":" + size
                + ",\"h\":" + size + ",\"id\":\"" + id + "\"}";
    }

    @Test
    public void listsResultsHighestFirstAndTappingOneStartsItsGame() {
        PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext()).edit()
                .putString("result1", result("1", "img1.jpg", 700, 3))
                .putString("result2", result("2", "img2.jpg", 2100, 5))
                .putString("result3", result("3", "img3.jpg", 1500, 4)).commit();
        ResultsActivity screen = Robolectric.setupActivity(ResultsActivity.class);
        RecyclerView list = screen.findViewById(R.id.resultList);
        // Rows are expected by points, highest first: 2100 is the 5 X 5 result, 1500 the 4 X 4 and
        // 700 the 3 X 3, and 40 seconds shows as 00:40.
        String[] sizes = {"5 X 5", "4 X 4", "3 X 3"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("#" + (i + 1), Play.text(row, R.id.txtPlace));
            assertEquals(sizes[i], Play.text(row, R.id.txtSize));
            assertEquals("00:40", Play.text(row, R.id.txtTimePlayed));
        }

        // Row 1 holds the 4 X 4 img3.jpg result, so its game has 4 × 4 = 16 pieces.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Play.follow(screen, GameActivity.class);
        assertEquals("img3.jpg", Game.getCurrentGame().getImage());
        assertEquals(4, Game.getCurrentGame().getW());
        assertEquals(16, Game.getCurrentGame().getPuzzles().size());
    }

    @Test
    public void manyResultsWithEqualPointsAreListed() {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext()).edit();
        for (int i = 0; i < 40; i++) {
            // i % 3 cycles the points through 700, 1400 and 2100, so 13 or 14 results share each
            // score, while distinct ids and keys keep all 40 apart.
            prefs.putString("result" + i, result("" + i, "img1.jpg", 700 * (1 + i % 3), 3));
        }
        prefs.commit();
        ResultsActivity screen = Robolectric.setupActivity(ResultsActivity.class);
        RecyclerView list = screen.findViewById(R.id.resultList);
        assertEquals(40, list.getAdapter().getItemCount());
        assertEquals("2100", Play.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtPoints));
    }
}
