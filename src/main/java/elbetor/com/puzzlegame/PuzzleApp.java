package elbetor.com.puzzlegame;

import android.app.Application;
import android.content.Context;

/**
 * The Application. Keeps the application context for the static helpers that have no other.
 */
public class PuzzleApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
