/*
 * Lets the user crop a game image to the wallpaper's shape and set it as wallpaper.
 * runWallpaperCrop loads the image, inserts it into MediaStore through getImageUri, and starts the
 * crop screen with the desired wallpaper size as aspect, writing into the cache directory. The
 * activity must then hand its result arguments to checkWpCropResult, which reads the cropped image
 * back and sets it as the wallpaper.
 */
package elbetor.com.puzzlegame.tools;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class WallpaperHelper {


    public static void runWallpaperCrop(String thumbPath, Activity activity) {
        int aspectX, aspectY;
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(PuzzleApp.getContext());

        // Crop aspect follows the desired wallpaper size
        try {

            aspectX = myWallpaperManager.getDesiredMinimumWidth();
            aspectY = myWallpaperManager.getDesiredMinimumHeight();
        } catch (Exception e) {
            // Any failure reading the desired size ends the call with no crop started.
            return;
        }

        // Load the image bitmap
        Bitmap b = ImageTools.getBitmapForGame(thumbPath);

        // Save with MediaStore
        Uri imageUri = getImageUri(activity, b);
        // insertImage returns null when the MediaStore insert fails, and then no crop is started.
        if (imageUri == null) {
            return;
        }

        // The fixed file name means each crop overwrites the previous output.
        Uri outputUri = Uri.fromFile(new File(activity.getCacheDir(), "wpcropped"));
        new Crop(imageUri).output(outputUri).withAspect(aspectX, aspectY).start(activity);

    }

    public static void checkWpCropResult(Activity activity, int requestCode, int resultCode, Intent result) {
        // Set the cropped image as wallpaper
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            try {
                // Crop.getOutput gives the output Uri passed to the crop in runWallpaperCrop; if
                // loading it or setting the wallpaper throws an IOException, the trace is printed
                // and no toast is shown.
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Crop.getOutput(result));
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
                myWallpaperManager.setBitmap(bitmap);
                Toast.makeText(activity, activity.getString(R.string.wp_done), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // Save and get Uri
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }
}
