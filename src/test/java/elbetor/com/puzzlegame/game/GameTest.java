/*
 * Checks how a new game of 4 columns and 3 rows cuts its pieces: neighbouring edges must interlock
 * and edges on the border must be flat. Pieces are placed into a grid by their x and y, and then
 * each edge value is compared with its neighbour's.
 */
package elbetor.com.puzzlegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void newGameCutsMatchingEdgesAndFlatBorders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout holder = new RelativeLayout(activity);
        holder.layout(0, 0, 470, 320);
        Game game = Game.createNewGame(activity, "edges", 4, 3, "img1.jpg", holder,
                new RelativeLayout(activity), new ImageView(activity), null);

        assertEquals(12, game.getPuzzles().size());
        Puzzle[][] grid = new Puzzle[4][3];
        for (Puzzle p : game.getPuzzles()) {
            grid[p.getX()][p.getY()] = p;
        }
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                Puzzle p = grid[x][y];
                if (x == 0) {
                    assertEquals(0, p.getLeft());
                } else {
                    assertNotEquals(0, p.getLeft());
                    // An inner left edge is the negated right edge of the piece to its left, so a
                    // tab meets a matching blank; zero is kept for flat border edges.
                    assertEquals(-grid[x - 1][y].getRight(), p.getLeft());
                }
                if (y == 0) {
                    assertEquals(0, p.getTop());
                } else {
                    assertNotEquals(0, p.getTop());
                    assertEquals(-grid[x][y - 1].getBottom(), p.getTop());
                }
                // Right and bottom edges are zero exactly on the last column (x 3) and the last
                // row (y 2).
                assertEquals(x == 3, p.getRight() == 0);
                assertEquals(y == 2, p.getBottom() == 0);
            }
        }
    }
}
