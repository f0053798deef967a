/*
 * Drives MainActivity and GameActivity together under Robolectric on a landscape 800 by 480 dp
 * screen. A new 3 X 3 game is started from the menu, and pieces are moved through the Play calls.
 * The tests check where pieces land, the click sound, the saving and restoring of a left game, and
 * a win that drops the save and opens the results. setUp rebuilds the game list and a fresh main
 * screen before each test, so each test starts from the plain menu.
 */
package elbetor.com.puzzlegame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elbetor.com.puzzlegame.game.Game;
import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.GameListItem;
import elbetor.com.puzzlegame.game.Puzzle;
import elbetor.com.puzzlegame.game.ResultList;
import elbetor.com.puzzlegame.game.ui.MenuAdapter;
import elbetor.com.puzzlegame.game.ui.PuzzleView;
import elbetor.com.puzzlegame.tools.SizeTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameActivityTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        GameList.rebuildList();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * A new 3 X 3 game of the first picture.
     */
    private ActivityController<GameActivity> newGame() {
        // Picks row 0 and size entry 0; pausing and stopping the menu lets the started
        // GameActivity be followed.
        Play.tapRow(main.get(), 0, 0);
        main.pause().stop();
        return Play.follow(main.get(), GameActivity.class);
    }

    private static ShadowSoundPool sound(Game game) {
        // Reaches Game's soundEffects field and its soundPool by name, so renaming either field
        // breaks this lookup. The click sound is then reported to the shadow pool as loaded before
        // the tests check what was played.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "soundEffects"), "soundPool");
        ShadowSoundPool shadow = shadowOf(pool);
        shadow.notifyResourceLoaded(R.raw.clickone, true);
        return shadow;
    }

    @Test
    public void newGameScattersItsPiecesBesideTheGrid() {
        ActivityController<GameActivity> game = newGame();
        Game current = Game.getCurrentGame();
        assertEquals("img1.jpg", current.getImage());
        assertEquals(3, current.getW());
        assertEquals(3, current.getH());
        RelativeLayout holder = game.get().findViewById(R.id.puzzleHolder);
        assertEquals(9, holder.getChildCount());
        int gridEnd = Play.cellLeft(current, 3);
        for (Puzzle p : current.getPuzzles()) {
            PuzzleView v = p.getPuzzleView();
            assertEquals(v.getLeftMargin(), ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin);
            // Each piece starts wholly outside the grid: either its right edge is at or left of
            // the grid offset, or its left edge lies past the left edge of column 3, beyond the
            // last column.
            assertTrue(v.getLeftMargin() + current.getImageWidth() <= current.getGridOffset() || v.getLeftMargin() > gridEnd);
            assertFalse(p.isRight());
        }
        // The guide picture under the grid is the picture dimmed: colour * 0.5 + 50.
        ImageView help = game.get().findViewById(R.id.helpImage);
        Bitmap guide = ((BitmapDrawable) help.getDrawable()).getBitmap();
        int dimmed = guide.getPixel(guide.getWidth() / 2, guide.getHeight() / 2);
        int original = current.getOriginalImage().getPixel(228, 228);
        // The guide is checked against colour * 0.5 + 50 within 2 per channel: a red of 200 must
        // read as 150.
        assertEquals(Color.red(original) * 0.5f + 50, Color.red(dimmed), 2);
        assertEquals(Color.green(original) * 0.5f + 50, Color.green(dimmed), 2);
    }

    @Test
    public void droppedPieceSnapsWithClickAndATakenCellSendsItBack() throws InterruptedException {
        newGame();
        Game game = Game.getCurrentGame();
        ShadowSoundPool sound = sound(game);
        Puzzle first = game.getPuzzles().get(0);
        Puzzle sameRow = game.getPuzzles().get(3);
        // Dropped 10 px right of column 1 and 10 px above row 1, the piece snaps to the origin of
        // cell (1, 1) and plays the click.
        Play.drag(first, Play.cellLeft(game, 1) + 10, game.getImageInnerHeight() - 10);
        assertEquals(Play.cellLeft(game, 1), first.getPuzzleView().getLeftMargin());
        assertEquals(game.getImageInnerHeight(), first.getPuzzleView().getTopMargin());
        assertTrue(sound.wasResourcePlayed(R.raw.clickone));

        int left = sameRow.getPuzzleView().getLeftMargin();
        int top = sameRow.getPuzzleView().getTopMargin();
        // Dropped near the same cell, which is now taken, the second piece must return to its
        // earlier margins.
        Play.drag(sameRow, Play.cellLeft(game, 1) + 10, game.getImageInnerHeight() + 10);
        assertEquals(left, sameRow.getPuzzleView().getLeftMargin());
        assertEquals(top, sameRow.getPuzzleView().getTopMargin());

        // Muting from the menu screen must silence the next snap, this time into cell (2, 0).
        main.get().findViewById(R.id.muteBtn).performClick();
        sound.clearPlayed();
        Play.letTapsLapse();
        Play.drag(sameRow, Play.cellLeft(game, 2) + 10, 10);
        assertEquals(Play.cellLeft(game, 2), sameRow.getPuzzleView().getLeftMargin());
        assertFalse(sound.wasResourcePlayed(R.raw.clickone));
    }

    @Test
    public void leftGameIsListedAndReopensAsItWas() throws InterruptedException {
        ActivityController<GameActivity> game = newGame();
        Game current = Game.getCurrentGame();
        Puzzle first = current.getPuzzles().get(0);
        // Makes sure the piece is turned, so that the snap onto cell 0 still leaves isRight false
        // until Play.place puts it right.
        if (first.getRotate() == 0) {
            Play.doubleTap(first);
        }
        Play.drag(first, Play.cellLeft(current, 0) + 5, 5);
        assertEquals(Play.cellLeft(current, 0), first.getPuzzleView().getLeftMargin());
        assertFalse(first.isRight());
        Play.letTapsLapse();
        Play.place(current, first);
        assertTrue(first.isRight());
        Play.doubleTap(current.getPuzzles().get(4));
        // Three seconds of main-looper time let the one-second tick run, so the saved time is not
        // zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        int time = current.getTimePlayed();
        Map<String, String> before = pieces(current);
        // Destroying the game screen passes through onPause, which saves the unfinished game.
        game.pause().stop().destroy();

        main.restart().resume();
        Play.settle();
        RecyclerView grid = main.get().findViewById(R.id.menuGrid);
        GameListItem saved = ((MenuAdapter) grid.getAdapter()).getItemAt(0);
        assertFalse(saved.isNew());
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(SizeTools.formatSeconds(time), Play.text(row, R.id.timePlayed));
        // One of nine pieces right is 1 / 9 = 11.1 %, shown as 11 %.
        assertEquals("11 %", Play.text(row, R.id.rightCount));

        Play.tapRow(main.get(), 0, -1);
        Play.follow(main.get(), GameActivity.class);
        // Reopening the saved row must restore every piece's margins, turn and edges, and the
        // played time.
        assertEquals(before, pieces(Game.getCurrentGame()));
        assertEquals(time, Game.getCurrentGame().getTimePlayed());
    }

    private static Map<String, String> pieces(Game game) {
        Map<String, String> map = new HashMap<>();
        for (Puzzle p : game.getPuzzles()) {
            // Keys each piece by its cell and records margins, turn and the four edges run
            // together; edges 1, -1, 0, -1 give "1-10-1".
            map.put(p.getX() + "," + p.getY(), p.getPuzzleView().getLeftMargin() + ","
                    + p.getPuzzleView().getTopMargin() + "," + p.getRotate() + "," + p.getLeft() + p.getRight() + p.getTop() + p.getBottom());
        }
        return map;
    }

    @Test
    public void placingEveryPieceRightWinsAndDropsTheSave() {
        ActivityController<GameActivity> game = newGame();
        // Two seconds of ticks, then a pause that saves; the first item no longer being new shows
        // a save existed before the win.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.pause();
        assertFalse(GameList.getFreshList().get(0).isNew());
        game.resume();

        Play.solve(Game.getCurrentGame());

        assertTrue(game.get().isFinishing());
        ResultList.refreshResults();
        assertEquals(1, ResultList.getResults().size());
        assertTrue(ResultList.getResults().get(0).getPoints() > 0);
        assertTrue(GameListItem.isOpened("img1.jpg"));
        // Four items are left, the three pictures and the photo item, because the win removed the
        // only save.
        assertEquals(4, GameList.getFreshList().size());
        ActivityController<ResultsActivity> results = Play.follow(game.get(), ResultsActivity.class);
        assertEquals(1, ((RecyclerView) results.get().findViewById(R.id.resultList)).getAdapter().getItemCount());
    }
}
