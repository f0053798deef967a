package elbetor.com.puzzlegame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import elbetor.com.puzzlegame.game.Game;
import elbetor.com.puzzlegame.game.Puzzle;
import elbetor.com.puzzlegame.game.ui.PuzzleView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * What a player does, as touches on the app's own views.
 */
class Play {

    /**
     * Taps the picture of a start-screen row; for a new game picks the size at sizeIndex.
     */
    static void tapRow(MainActivity main, int row, int sizeIndex) {
        RecyclerView grid = main.findViewById(R.id.menuGrid);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image).performClick();
        if (sizeIndex >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sizeIndex);
        }
    }

    /**
     * Starts the activity that the screen started last, and lets it lay out and settle.
     */
    static <T extends android.app.Activity> ActivityController<T> follow(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Drags a piece so that its top-left corner lands on (left, top) of the holder, and lets go.
     */
    static void drag(Puzzle p, int left, int top) {
        PuzzleView v = p.getPuzzleView();
        int[] at = new int[2];
        ((View) v.getParent()).getLocationOnScreen(at);
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        touch(v, MotionEvent.ACTION_MOVE, at[0] + left, at[1] + top);
        touch(v, MotionEvent.ACTION_UP, at[0] + left, at[1] + top);
        settle();
    }

    /**
     * PuzzleView times double taps on the wall clock: wait before touching a just-touched piece.
     */
    static void letTapsLapse() throws InterruptedException {
        Thread.sleep(300);
    }

    static void doubleTap(Puzzle p) {
        touch(p.getPuzzleView(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(p.getPuzzleView(), MotionEvent.ACTION_DOWN, 0, 0);
        settle();
    }

    private static void touch(View v, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int cellLeft(Game game, int x) {
        return game.getGridOffset() + x * game.getImageInnerWidth();
    }

    /**
     * Turns the piece upright and drops it a little off its own cell, so that it snaps there.
     */
    static void place(Game game, Puzzle p) {
        while (p.getRotate() != 0) {
            doubleTap(p);
        }
        drag(p, cellLeft(game, p.getX()) + 5, p.getY() * game.getImageInnerHeight() + 5);
    }

    static void solve(Game game) {
        for (Puzzle p : game.getPuzzles()) {
            place(game, p);
        }
    }
}
