/*
 * Lists the stored results in a vertical RecyclerView, reloading them from ResultList first, and
 * scrolls to the result whose id came in the intent. A tap on a row starts a fresh game of that
 * result's picture and size under a new key.
 */
package elbetor.com.puzzlegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import elbetor.com.puzzlegame.game.GameResult;
import elbetor.com.puzzlegame.game.ResultList;
import elbetor.com.puzzlegame.game.ui.ResultAdapter;

import java.util.ArrayList;

/**
 * The stored results, highest points first. Tapping one starts a new game of its picture and size.
 */
public class ResultsActivity extends Activity implements ResultAdapter.ClickListener {

    private static final String RESULT_ID = "resultId";

    /**
     * resultId, if not null, is the result to scroll to.
     */
    public static void start(Context context, String resultId) {
        context.startActivity(new Intent(context, ResultsActivity.class).putExtra(RESULT_ID, resultId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // Reloaded before reading, so a result just stored by a win appears in the list.
        ResultList.refreshResults();
        ArrayList<GameResult> results = ResultList.getResults();
        ResultAdapter adapter = new ResultAdapter(this, results);
        adapter.setOnClickListener(this);
        RecyclerView list = findViewById(R.id.resultList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        String resultId = getIntent().getStringExtra(RESULT_ID);
        // With a null id nothing matches, because equals(null) is false, and the list stays at the
        // top; if ids repeat, the last match is the one shown.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getId().equals(resultId)) {
                list.scrollToPosition(i);
            }
        }
    }

    @Override
    public void onResultClick(GameResult result) {
        GameActivity.start(this, GameActivity.newKey(), result.getW(), result.getH(), result.getImage());
    }
}
