/*
 * Holds one puzzle session and keeps it in the static currentGame so other code can reach it.
 * createNewGame either rebuilds the pieces from a GameState saved in SharedPreferences under
 * "save"+key or deals a fresh shuffled grid. Both paths run initSizes first, because placing the
 * pieces reads the sizes it computes. redraw attaches the piece views and the faded helper picture
 * to the holders the UI supplies, and saveToPrefs writes the session back as JSON. checkForWin
 * records a GameResult and notifies the listener once every piece reports it is right.
 */
package elbetor.com.puzzlegame.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.game.ui.PuzzleView;
import elbetor.com.puzzlegame.tools.ImageTools;
import elbetor.com.puzzlegame.tools.Logger;

import java.util.ArrayList;
import java.util.Random;

public class Game {
    /**
     * Static session shared across the app; set by createNewGame and cleared by stopGame.
     */
    static Game currentGame;
    /**
     * Grid size in pieces: w columns (piece x runs from 0 to w-1) and h rows (piece y).
     */
    int w;
    int h;
    /**
     * Suffix of the SharedPreferences key "save"+key under which this session is stored.
     */
    String key;
    String image;
    ArrayList<Puzzle> puzzles;
    SoundEffects soundEffects;
    int timePlayed;
    Context context;
    int imageWidth;
    int imageInnerWidth;
    int imageHeight;
    /**
     * Number of pieces that isRight() reported at the last checkForWin; it is copied into
     * GameState on save.
     */
    int rightCount;
    int imageInnerHeight;
    boolean customImage;
    /**
     * Left margin, in pixels, of the board's first column inside puzzleHolder; computed by
     * initSizes.
     */
    int gridOffset;
    private RelativeLayout puzzleHolder;
    private RelativeLayout helpHolder;
    private ImageView helpImage;
    /**
     * Set once checkForWin sees every piece right; nothing here sets it back to false.
     */
    private boolean done = false;


    private GameEventsListener gameEventsListener;
    /**
     * Loaded on first use by getOriginalImage and reused for the helper picture.
     */
    private Bitmap originalImage;

    public boolean isDone() {
        return done;
    }

    public Game(Context c, String key, int w, int h, String image, RelativeLayout puzzleHolder, RelativeLayout helpHolder, ImageView helpImage, boolean isCustom, int playedTime,int rightCount) {
        this.w = w;
        this.h = h;
        this.context = c;
        this.image = image;
        this.puzzleHolder = puzzleHolder;
        this.rightCount = rightCount;
        this.helpHolder = helpHolder;
        this.helpImage = helpImage;
        this.timePlayed = playedTime;
        this.customImage = isCustom;
        this.key = key;
        soundEffects = new SoundEffects(context);
    }

    /**
     * A save under key wins: its w, h, image, custom flag, time and right count replace the w, h
     * and image passed in. Sizes are computed before the pieces because both init paths place the
     * views using gridOffset and the image sizes.
     */
    public static Game createNewGame(Context c, String key, int w, int h, String image, RelativeLayout puzzleHolder, RelativeLayout helpHolder, ImageView helpImage, GameEventsListener listener) {
        GameState gs = tryToRestore(key);
        if (gs != null) {
            currentGame = new Game(c, key, gs.getW(), gs.getH(), gs.getImage(), puzzleHolder, helpHolder, helpImage, gs.isCustomImage(), gs.getPlayedTime(),gs.rightCount);
            currentGame.initSizes();
            currentGame.initPuzzlesFromGameState(gs);
        } else {
            // A fresh game is never a custom image and starts with zero time and zero right
            // pieces.
            currentGame = new Game(c, key, w, h, image, puzzleHolder, helpHolder, helpImage, false, 0,0);
            currentGame.initSizes();
            currentGame.initPuzzles();
        }

        currentGame.gameEventsListener = listener;
        return currentGame;
    }

    public static Game getCurrentGame() {
        return currentGame;
    }

    /**
     * Drops each piece view's bitmap before forgetting the session; with no game or no pieces it
     * only clears the field.
     */
    public static void stopGame() {
        if (currentGame != null && currentGame.getPuzzles().size() > 0) {

            for (int i = currentGame.getPuzzles().size() - 1; i >= 0; i--) {
                currentGame.getPuzzles().get(i).getPuzzleView().setImageBitmap(null);
            }
        }
        currentGame = null;
    }

    /**
     * Returns null when nothing is stored under "save"+key, because the empty default string fails
     * the length check.
     */
    public static GameState tryToRestore(String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        Gson gson = new Gson();
        String json = mPrefs.getString("save" + key, "");
        GameState state = null;
        if (json.length() > 0) {
            Logger.doLog("RESTORED!");
            state = gson.fromJson(json, GameState.class);
        }
        return state;
    }

    public String getKey() {
        return key;
    }


    public int getH() {
        return h;
    }


    public int getW() {
        return w;
    }

    public int getGridOffset() {
        return gridOffset;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageInnerWidth() {
        return imageInnerWidth;
    }

    public int getImageInnerHeight() {
        return imageInnerHeight;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isCustomImage() {
        return customImage;
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(int timePlayed) {
        this.timePlayed = timePlayed;
    }

    public Bitmap getOriginalImage() {

        if (originalImage == null) {
            originalImage = ImageTools.getBitmapForGame(getImage());
        }
        return originalImage;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Puzzle> getPuzzles() {
        return puzzles;
    }

    /**
     * Fits the grid into puzzleHolder, so the holder must already be laid out; before layout its
     * width and height are 0, and so is every size. coef is the tab depth relative to the inner
     * square of the mask picture, and each piece needs its inner size plus one tab on each side.
     * Example: mask 20 and image width 140 give coef 20/100 = 0.2; a 1000 px wide holder with w =
     * 4 gives 1000/4.4 ≈ 227.3, so the inner size is 227 and the full size 318 when height is not
     * the tighter limit.
     */
    public void initSizes() {
        float coefX = PuzzleView.getMaskHeight() * 1f / (PuzzleView.getImgWidth() - PuzzleView.getMaskHeight() * 2f);
        float coefY = PuzzleView.getMaskHeight() * 1f / (PuzzleView.getImgHeight() - PuzzleView.getMaskHeight() * 2f);

        float xSize = puzzleHolder.getWidth() / (w + 2f * coefX);
        float ySize = puzzleHolder.getHeight() / (h + 2f * coefY);
        float size = Math.min(xSize, ySize);
        imageInnerWidth = Math.round(size);
        imageInnerHeight = Math.round(size);
        imageWidth = Math.round(size + size * coefX * 2);
        imageHeight = Math.round(size + size * coefY * 2);
        Logger.doLog(" calculated w" + imageWidth);
        // Centres the board horizontally: w-1 inner steps plus one full piece. With the numbers
        // above, (1000 - 681 - 318)/2 = 0 after integer division.
        gridOffset = (puzzleHolder.getWidth() - (imageInnerWidth * (w - 1)) - imageWidth) / 2;
    }


    /**
     * Cuts out the part of the original picture that the grid covers and fades it for use as a
     * guide behind the pieces. imageOffset is the pixel size of one cell in the source, taken from
     * the tighter axis. additional is the tab margin scaled to that cell and trimmed off the
     * top-left corner.
     */
    private Bitmap getHelperImg() {
        Bitmap original = getOriginalImage();
        Logger.doLog(" helper img w:" + original.getWidth() + ", h:" + original.getHeight());
        int imageOffsetX = Math.round(original.getWidth() / getCurrentGame().getW());
        int imageOffsetY = Math.round(original.getHeight() / getCurrentGame().getH());
        int imageOffset = Math.min(imageOffsetX, imageOffsetY);
        int additional =Math.round(PuzzleView.getMaskHeight()*1f/PuzzleView.getImgWidth()*imageOffset);
        return  ImageTools.changeBitmapContrastBrightness(Bitmap.createBitmap(original, additional, additional, (imageOffset - additional) * w, (imageOffset - additional) * h),0.5f,50);
    }

    /**
     * Rebinds the session to new holder views. Only when the piece holder is empty does it move
     * every piece view into it, set the helper picture and size the help holder to exactly w by h
     * inner cells.
     */
    public void redraw(RelativeLayout puzzleHolder, RelativeLayout helpHolder, ImageView helpImage) {
        this.puzzleHolder = puzzleHolder;
        this.helpHolder = helpHolder;
        this.helpImage = helpImage;

        Logger.doLog("childs: " + this.puzzleHolder.getChildCount());
        if (this.puzzleHolder.getChildCount() <= 0) {
            Logger.doLog("redraw");
            for (int i = 0; i < getCurrentGame().getPuzzles().size(); i++) {
                // A view can have only one parent, so it is detached from the old holder before it
                // is added here.
                if (getCurrentGame().getPuzzles().get(i).getPuzzleView().getParent() != null) {
                    ((RelativeLayout) getCurrentGame().getPuzzles().get(i).getPuzzleView().getParent()).removeView(getCurrentGame().getPuzzles().get(i).getPuzzleView());
                }
                this.puzzleHolder.addView(getCurrentGame().getPuzzles().get(i).getPuzzleView());
            }
            Bitmap helper = getHelperImg();
            helpImage.setImageBitmap(helper);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageInnerWidth * w, imageInnerHeight * h);
            // The help area is inset by half the tab margin so it lines up with the inner squares
            // of the placed pieces.
            params.topMargin = Math.round((imageHeight - imageInnerHeight) / 2f);
            params.leftMargin = gridOffset + Math.round((imageWidth - imageInnerWidth) / 2f);
            helpHolder.setLayoutParams(params);
        }

    }

    /**
     * Deals a new board with matching edges: each side is -1, 0 or 1, and a piece's left or top
     * side is the negation of its neighbour's right or bottom side. prevRight[j] holds the right
     * side last drawn in row j, and prevBottom holds the bottom side of the piece above in the
     * current column. Example: if piece (0,0) draws r = 1, piece (1,0) gets l = -1. Outer edges
     * are forced to 0.
     */
    private void initPuzzles() {
        puzzles = new ArrayList<>();
        int[] prevRight = new int[h];
        int prevBottom = 0;
        // Horizontal scatter range for the starting positions; vertical scatter covers top margins
        // from 0 to the top of the last row.
        int allowedOffset = Math.abs(getGridOffset() - imageWidth);
        int    allowedHeightOffset = imageInnerHeight * (h-1);
        Logger.doLog("ALLOWED OFFSET "+allowedOffset);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int l = prevRight[j] * -1;
                int t = prevBottom * -1;
                int r = getRnd();
                prevRight[j] = r;
                int b = getRnd();
                prevBottom = b;
                if (i == w - 1) {
                    r = 0;
                }
                if (j == h - 1) {
                    b = 0;
                }
                if (i == 0) {
                    l = 0;
                }
                // At j == 0 this also discards the prevBottom carried over from the previous
                // column's last piece.
                if (j == 0) {
                    t = 0;
                }
                // Random starting rotation, 0 to 3 inclusive.
                int rotate =randInt(0,3);
                // Offsets in [-allowedOffset, allowedOffset]. A negative offset is mirrored to the
                // right of the grid, |randLeft| past its right end. Randomized: an 8/8 board of 64
                // pieces yields a different layout on each new game.
                int randLeft = randInt(0-allowedOffset,allowedOffset);
                int randTop = randInt(0,allowedHeightOffset);
                if (randLeft<0){
                    randLeft = getGridOffset() + w*imageInnerWidth + (randLeft*-1);
                }
                Puzzle p = new Puzzle(context, i, j, l, r, t, b,rotate);
                p.getPuzzleView().moveToWithAnim(randLeft,randTop);
                puzzles.add(p);

            }
        }
    }


    public void playClickSound() {
        soundEffects.playBeep();
    }

    /**
     * createFromGame writes the pieces last to first and this loop reads them last to first. The
     * rebuilt list therefore has the saved game's order, and so the same stacking order once
     * redraw adds the views.
     */
    private void initPuzzlesFromGameState(GameState gs) {
        puzzles = new ArrayList<>();
        for (int i=gs.getPositions().size()-1;i>=0;i--){
            PuzzlePosition pp = gs.getPositions().get(i);
            Puzzle p = new Puzzle(context, pp.getX(), pp.getY(), pp.getLeft(), pp.getRight(),pp.getTop(), pp.getBottom(),pp.getRotate());
           p.getPuzzleView().moveToWithAnim(pp.getMarginLeft(),pp.getMarginTop());
            puzzles.add(p);
        }
    }

    /**
     * apply() writes in the background, so the save may not be on disk yet when this returns. The
     * JSON carries a fresh lastPlayed time that the saved-games list sorts by.
     */
    public void saveToPrefs(String key) {
        Logger.doLog("Trying to save with key: " + key);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PuzzleApp.getContext());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(GameState.createFromGame(this));
        Logger.doLog("gson generated " + json);
        prefsEditor.putString("save" + key, json);
        prefsEditor.apply();
        Logger.doLog("SAVED");
    }

    /**
     * Uniform integer in [min, max], both ends included.
     */
    public int randInt(int min, int max) {

        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Tab direction: -1 or 1, each with a probability of about one half.
     */
    private int getRnd() {
        return Math.random() > 0.5 ? -1 : 1;
    }

    /**
     * True when some piece other than the one at grid (x, y) has its margins exactly on cell
     * (column, row). The cell origin is gridOffset on the left and 0 on top, and a piece that is
     * one pixel off does not count.
     */
    public boolean isPuzzleOnPosition(int column, int row, int x, int y) {
        for (int i = getPuzzles().size() - 1; i >= 0; i--) {
            if (getPuzzles().get(i).getY() != y || getPuzzles().get(i).getX() != x) {
                if (getPuzzles().get(i).getPuzzleView().getLeftMargin() == getGridOffset() + getImageInnerWidth() * column &&
                        getPuzzles().get(i).getPuzzleView().getTopMargin() == getImageInnerHeight() * row) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recounts the right pieces on every call so rightCount stays current for the next save. On
     * victory it builds a GameResult (which also marks the image as opened), stores it, sets done
     * and tells the listener. An empty piece list also leaves isVictory true.
     */
    public void checkForWin() {
        boolean isVictory = true;
        int rightc = 0;
        for (int i = getPuzzles().size() - 1; i >= 0; i--) {
            if (!getPuzzles().get(i).isRight()) {
                isVictory = false;
            }else{
                rightc++;
            }
        }
        rightCount = rightc;
        if (isVictory) {
            Logger.doLog("WIN");
            GameResult result = new GameResult(image,w,h,getTimePlayed());
            result.saveToStorage();

            done = true;
            if (gameEventsListener != null) {
                gameEventsListener.onWin(result);
            }
        }
    }

    /**
     * Callback for the screen that hosts the game; onWin receives the stored result.
     */
    public interface GameEventsListener{
        public void onWin(GameResult result);
    }
}
