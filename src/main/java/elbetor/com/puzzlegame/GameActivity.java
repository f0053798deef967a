/*
 * Hosts one puzzle game. start packs the key, size and picture into the intent, and onCreate waits
 * for the puzzle holder's layout pass before asking Game to build and draw the game. A Handler
 * adds one second to the played time each second while the screen is resumed. onPause stops the
 * ticks and saves an unfinished game under its key; onWin deletes that save, opens the results at
 * the new result and closes this screen. The game field stays null until the posted build runs, so
 * the tick and onPause check for null.
 */
package elbetor.com.puzzlegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elbetor.com.puzzlegame.game.Game;
import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.GameResult;

/**
 * The game screen. The game is built once the puzzle holder is laid out, since its sizes come
 * from the holder's size.
 */
public class GameActivity extends Activity implements Game.GameEventsListener {

    /**
     * Intent extra names that start writes and onCreate reads; both sides must use the same keys.
     */
    private static final String KEY = "key", W = "w", H = "h", IMAGE = "image";
    private Game game;
    private String key;
    private final Handler handler = new Handler();
    /**
     * Adds one second to the played time and reposts itself, so it repeats every 1000 ms until
     * onPause removes it; before the game exists it only reposts.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (game != null) {
                game.setTimePlayed(game.getTimePlayed() + 1);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Opens the game under key: its save if there is one, else a new w x h game of image.
     */
    public static void start(Context context, String key, int w, int h, String image) {
        context.startActivity(new Intent(context, GameActivity.class)
                .putExtra(KEY, key).putExtra(W, w).putExtra(H, h).putExtra(IMAGE, image));
    }

    /**
     * A decimal string of the current time in milliseconds; each new game from the menu or the
     * results list gets one, and playPhoto also builds its file name from it.
     */
    public static String newKey() {
        return "" + System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        key = getIntent().getStringExtra(KEY);
        final RelativeLayout puzzleHolder = findViewById(R.id.puzzleHolder);
        // Posting to the holder defers the build until after layout, when the holder's width and
        // height are known; a missing W or H extra reads as 0.
        puzzleHolder.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout helpHolder = findViewById(R.id.helpHolder);
                ImageView helpImage = findViewById(R.id.helpImage);
                game = Game.createNewGame(GameActivity.this, key, getIntent().getIntExtra(W, 0),
                        getIntent().getIntExtra(H, 0), getIntent().getStringExtra(IMAGE),
                        puzzleHolder, helpHolder, helpImage, GameActivity.this);
                game.redraw(puzzleHolder, helpHolder, helpImage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes every pending tick, so each resume starts exactly one one-second chain.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
        // A done game is skipped here so that its save, deleted in onWin, is not written back.
        if (game != null && !game.isDone()) {
            game.saveToPrefs(key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Game.stopGame();
    }

    @Override
    public void onWin(GameResult result) {
        GameList.deleteSavedGame(key);
        ResultsActivity.start(this, result.getId());
        finish();
    }
}
