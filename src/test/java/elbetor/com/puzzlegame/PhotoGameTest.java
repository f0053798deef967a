/*
 * Takes the photo item from the menu through Crop's picker. A cancelled pick starts nothing, while
 * a picked PNG of one solid colour becomes a new game whose middle piece shows that colour. After
 * the game is left, the saved row's preview shows the colour exactly.
 */
package elbetor.com.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;

import elbetor.com.puzzlegame.game.Game;
import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.Puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoGameTest {

    /**
     * Row index of the photo item when no saves exist: the three pictures take rows 0 to 2.
     */
    private static final int PHOTO = 3;

    private static int colorAtCentre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void pickedPhotoIsCutIntoPiecesAndListedWithItsPreview() throws IOException {
        GameList.rebuildList();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        File picked = new File(main.get().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // One flat colour means any cut of the photo shows the same colour, so the checks don't
        // depend on piece shapes.
        photo.eraseColor(Color.rgb(250, 200, 0));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(main.get());

        Play.tapRow(main.get(), PHOTO, 0);
        assertEquals(Crop.REQUEST_PICK, screen.getNextStartedActivityForResult().requestCode);
        // A cancelled result sets no game going even though photoItem was set, so no activity is
        // started.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());

        Play.tapRow(main.get(), PHOTO, 0);
        // With RESULT_OK the file's Uri reaches playPhoto, which copies the file and starts
        // GameActivity.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        main.pause().stop();
        ActivityController<GameActivity> game = Play.follow(main.get(), GameActivity.class);
        Puzzle piece = Game.getCurrentGame().getPuzzles().get(4);
        Bitmap cut = ((BitmapDrawable) piece.getPuzzleView().getDrawable()).getBitmap();
        int centre = colorAtCentre(cut);
        assertEquals(0, Color.blue(centre));
        // Blue must stay 0 and green must keep its 200 : 250 ratio to red within 3; red 250
        // expects green 200, so the check holds when all channels are scaled by one factor.
        assertEquals(Color.red(centre) * 200 / 250, Color.green(centre), 3);

        game.pause().stop().destroy();
        main.restart().resume();
        Play.settle();
        RecyclerView grid = main.get().findViewById(R.id.menuGrid);
        ImageView preview = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        assertFalse(GameList.getList().get(0).isNew());
        // The preview only rescales the copied file, so it must match rgb(250, 200, 0) exactly.
        assertEquals(Color.rgb(250, 200, 0), colorAtCentre(((BitmapDrawable) preview.getDrawable()).getBitmap()));
    }
}
