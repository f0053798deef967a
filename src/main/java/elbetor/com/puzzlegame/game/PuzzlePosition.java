/*
 * Holds the saved values of one piece: its left and top view margins, its quarter turns, its grid
 * cell and its edge kinds as in Puzzle. The constructor sets every field once, and the getters
 * only read them.
 */
package elbetor.com.puzzlegame.game;

/**
 * The saved form of one piece inside a GameState: where it lies, how it is turned and what it is.
 */
public class PuzzlePosition {
    int marginLeft;
    int marginTop;
    int rotate;
    int x;
    int y;
    int left;
    int right;
    int top;
    int bottom;

    /**
     * The arguments come in this order: margins, turn, cell, then edges as left, right, top,
     * bottom. Two swapped ints still compile, so callers must keep the order.
     */
    public PuzzlePosition(int marginLeft, int marginTop, int rotate, int x, int y, int left, int right, int top, int bottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.rotate = rotate;
        this.x = x;
        this.y = y;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getRotate() {
        return rotate;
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
}
