package elbetor.com.puzzlegame.game;

import android.content.Context;

import elbetor.com.puzzlegame.game.ui.PuzzleView;

/**
 * One piece: its cell (x, y), its edges (1 a knob, -1 a hole, 0 flat), its quarter turns and the
 * view that shows it. The view is built from these values, so they are set first.
 */
public class Puzzle {
    int x;
    int y;
    int left;
    int right;
    int top;
    int bottom;
    int rotate;
    private PuzzleView puzzleView;

    public Puzzle(Context context, int x, int y, int left, int right, int top, int bottom, int rotate) {
        this.x = x;
        this.y = y;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.rotate = rotate;
        puzzleView = new PuzzleView(context, this);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRotate() {
        return rotate;
    }

    public PuzzleView getPuzzleView() {
        return puzzleView;
    }

    /**
     * One quarter turn clockwise; after 3 comes 0.
     */
    public void doRotate() {
        rotate = (rotate + 1) % 4;
    }

    /**
     * Unturned and exactly on its own cell's origin, the spot the snap in PuzzleView moves it to.
     */
    public boolean isRight() {
        Game game = Game.getCurrentGame();
        return rotate == 0
                && puzzleView.getLeftMargin() == game.getGridOffset() + x * game.getImageInnerWidth()
                && puzzleView.getTopMargin() == y * game.getImageInnerHeight();
    }
}
