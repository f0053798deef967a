/*
 * Drives the winner button on the start screen, which offers a won picture as the system wallpaper
 * through the crop library's screen. Each test saves a game result and rebuilds the game list
 * before MainActivity opens, so the menu shows that win. The first test follows the crop request
 * through a cancel and then a real crop, checking the wallpaper and the toast; the second makes
 * the media store refuse the picture's output stream and checks that no activity starts.
 */
package elbetor.com.puzzlegame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import elbetor.com.puzzlegame.game.GameList;
import elbetor.com.puzzlegame.game.GameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void wonPictureCanBeCroppedIntoTheWallpaper() throws InterruptedException {
        new GameResult("img2.jpg", 3, 3, 20).saveToStorage();
        GameList.rebuildList();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.menuGrid);
        // The saved result shows the second row's winner button, while the first row's stays gone.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.winnerBtn).getVisibility());
        View winner = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.winnerBtn);
        assertEquals(View.VISIBLE, winner.getVisibility());

        winner.performClick();
        ShadowActivity screen = shadowOf(main);
        // The crop launch is read from the shadow twice: once as a start-for-result for its
        // request code, and once as a plain start for the intent that is replayed later.
        assertEquals(Crop.REQUEST_CROP, screen.getNextStartedActivityForResult().requestCode);
        Intent crop = screen.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        WallpaperManager wm = WallpaperManager.getInstance(main);

        // A cancelled crop must leave the system wallpaper unset.
        screen.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Runs the real crop screen from the captured intent instead of faking its result.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View done = cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // Done is ignored until a background job has put up the crop frame, and while it saves.
        for (int i = 0; i < 1000 && !cropScreen.isFinishing(); i++) {
            done.performClick();
            shadowOf(getMainLooper()).idle();
            // The sleep gives the crop screen's background work wall-clock time, and the bound of
            // 1000 rounds caps the wait at roughly ten seconds.
            Thread.sleep(10);
        }
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // Hands the crop screen's own result code and intent back to MainActivity, as if returning
        // from it.
        screen.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(main.getString(R.string.wp_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureTheMediaStoreRefusesStartsNoCrop() {
        new GameResult("img2.jpg", 3, 3, 20).saveToStorage();
        GameList.rebuildList();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.menuGrid);
        ShadowContentResolver media = shadowOf(main.getContentResolver());
        // With the next insert id set to 0, the picture put into the media store lands on the id-1
        // image URI registered below, whose output stream throws SecurityException.
        media.setNextDatabaseIdForInserts(0);
        media.registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
            throw new SecurityException("no storage permission");
        });

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.winnerBtn).performClick();
        // A picture that cannot be written must stop the flow before the crop screen is launched.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
