package elbetor.com.puzzlegame.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads and changes the pictures of the games.
 */
public class ImageTools {

    /**
     * Returns null when the asset can't be read.
     */
    public static Bitmap getBitmapFromAsset(String name) {
        try (InputStream in = PuzzleApp.getContext().getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The full picture of a game: the player's own photo when the app's files hold one under this
     * name, else the asset.
     */
    public static Bitmap getBitmapForGame(String image) {
        File photo = new File(PuzzleApp.getContext().getFilesDir(), image);
        return photo.exists() ? BitmapFactory.decodeFile(photo.getPath()) : getBitmapFromAsset(image);
    }

    /**
     * A copy of the game's picture menu_item_size wide, for list rows.
     */
    public static Bitmap getPreview(String image) {
        Bitmap full = getBitmapForGame(image);
        int width = Math.round(PuzzleApp.getContext().getResources().getDimension(R.dimen.menu_item_size));
        Bitmap preview = Bitmap.createScaledBitmap(full, width, width * full.getHeight() / full.getWidth(), true);
        if (preview != full) {
            full.recycle();
        }
        return preview;
    }

    /**
     * Multiplies each colour channel by contrast, then adds brightness (0 to 255); alpha stays.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(ret).drawBitmap(bmp, 0, 0, paint);
        return ret;
    }

    public static Drawable getDrawable(int resId) {
        return PuzzleApp.getContext().getResources().getDrawable(resId);
    }

    public static int dp2px(int dp) {
        return Math.round(dp * PuzzleApp.getContext().getResources().getDisplayMetrics().density);
    }
}
