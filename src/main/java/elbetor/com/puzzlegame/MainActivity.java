/*
 * Shows saved and new games in a two-column grid and routes each choice to GameActivity. A saved
 * game reopens under its key. A new one first takes a size from a dialog, and the photo item also
 * goes through Crop's image picker and a copy into the app's files. photoItem carries the chosen
 * item across the picker round trip to onActivityResult. The grid is reloaded from GameList on
 * restart and after a delete, and the results button shows only while stored results exist.
 */
package elbetor.com.puzzlegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.soundcloud.android.crop.Crop;

import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.GameListItem;
import elbetor.com.puzzlegame.game.ResultList;
import elbetor.com.puzzlegame.game.SoundEffects;
import elbetor.com.puzzlegame.game.ui.MenuAdapter;
import elbetor.com.puzzlegame.tools.BackgroundManager;
import elbetor.com.puzzlegame.tools.MenuGrid;
import elbetor.com.puzzlegame.tools.SizeTools;
import elbetor.com.puzzlegame.tools.WallpaperHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The start screen: saved games, pictures and the photo item, with the background, sound and
 * results controls.
 */
public class MainActivity extends Activity implements MenuAdapter.ClickListener {

    private MenuAdapter adapter;
    private View root;
    private Button muteBtn;
    private View resultsBtn;
    /**
     * The photo item whose size was just chosen: set before the picker opens and read when its
     * result arrives. It stays null until then, so a pick result with no chosen item starts
     * nothing.
     */
    private GameListItem photoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.root);
        root.setBackground(BackgroundManager.getDefaultBackground());

        MenuGrid menuGrid = findViewById(R.id.menuGrid);
        menuGrid.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MenuAdapter(this, GameList.getList());
        adapter.setOnClickListener(this);
        menuGrid.setAdapter(adapter);

        findViewById(R.id.bgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored background between 0 and 1; any stored value other than 0
                // becomes 0.
                BackgroundManager.saveDefaultBg(BackgroundManager.getSavedBg() == 0 ? 1 : 0);
                root.setBackground(BackgroundManager.getDefaultBackground());
            }
        });
        muteBtn = findViewById(R.id.muteBtn);
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.setMute(!SoundEffects.isMute());
                showMute();
            }
        });
        showMute();
        resultsBtn = findViewById(R.id.resultsBtn);
        resultsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultsActivity.start(MainActivity.this, null);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on the way back from a stopped state, such as returning from a game, so
        // the list is reloaded to show new or removed saves.
        adapter.updateItems(GameList.getFreshList());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the button appears after the first win without recreating
        // this screen.
        resultsBtn.setVisibility(ResultList.isStatsExist() ? View.VISIBLE : View.GONE);
    }

    private void showMute() {
        muteBtn.setText(SoundEffects.isMute() ? R.string.sound_off : R.string.sound_on);
    }

    @Override
    public void onDeleteGame(GameListItem item) {
        GameList.deleteSavedGame(item);
        adapter.updateItems(GameList.getFreshList());
    }

    /**
     * A saved game opens at once; a new one asks for its size first, and the photo item then for
     * the picture.
     */
    @Override
    public void onPlayGame(final GameListItem item) {
        if (!item.isNew()) {
            GameActivity.start(this, item.getKey(), item.getW(), item.getH(), item.getImage());
            return;
        }
        final String[] sizes = SizeTools.getSizes();
        // Preselects the item's current size by building a label such as "3 X 3" to match an entry
        // of getSizes; when none matches, indexOf gives -1 and no entry is checked.
        int checked = Arrays.asList(sizes).indexOf(item.getW() + " X " + item.getH());
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_size)
                .setSingleChoiceItems(sizes, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The chosen width and height are written into the item itself, so both
                        // photoItem and the start call below read the picked size.
                        item.setW(SizeTools.getW(sizes[which]));
                        item.setH(SizeTools.getH(sizes[which]));
                        if (item.isCustom()) {
                            photoItem = item;
                            // The picker's result comes back to onActivityResult with request code
                            // Crop.REQUEST_PICK.
                            Crop.pickImage(MainActivity.this);
                            return;
                        }
                        // Each new game gets a fresh key, so its save is kept apart from every
                        // older one.
                        GameActivity.start(MainActivity.this, GameActivity.newKey(), item.getW(), item.getH(), item.getImage());
                    }
                })
                .show();
    }

    @Override
    public void onWinnerButton(GameListItem item) {
        WallpaperHelper.runWallpaperCrop(item.getImage(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Every result is handed to WallpaperHelper whatever its code. A pick result then also
        // starts a photo game, but only when it is OK and a photo item was chosen.
        WallpaperHelper.checkWpCropResult(this, requestCode, resultCode, result);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK && photoItem != null) {
            playPhoto(result.getData());
        }
    }

    /**
     * Copies the picked picture into the app's files under a name of this game's own.
     */
    private void playPhoto(Uri picked) {
        // The key also names the copied file: key 12345 gives photo12345.jpg, so each photo game
        // has a file of its own.
        String key = GameActivity.newKey();
        String image = "photo" + key + ".jpg";
        try (InputStream in = getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(new File(getFilesDir(), image))) {
            byte[] buffer = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // If opening, reading or writing fails, no game starts.
            return;
        }
        // The game gets the file name as its image; ImageTools.getBitmapForGame loads a file of
        // that name from the app's files before it looks for an asset.
        GameActivity.start(this, key, photoItem.getW(), photoItem.getH(), image);
    }
}
