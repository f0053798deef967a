/*
 * Builds and drives one draggable jigsaw piece view inside a RelativeLayout. updateImage cuts the
 * piece's square from the game's original image and shapes each edge with a shared mask bitmap
 * into a tab, a hole or a cleared strip. It then turns the piece by its rotation, adds emboss
 * shading and sets the result as the view's bitmap. Touches move the piece by rewriting its layout
 * margins, a quick second tap rotates it, and a release snaps it to the grid cell its top-left
 * falls in, asking the current Game about occupancy and win. Mask and piece sizes are static,
 * chosen once from screen density and shared by every piece.
 */
package elbetor.com.puzzlegame.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elbetor.com.puzzlegame.PuzzleApp;
import elbetor.com.puzzlegame.R;
import elbetor.com.puzzlegame.game.Game;
import elbetor.com.puzzlegame.game.Puzzle;
import elbetor.com.puzzlegame.tools.ImageTools;
import elbetor.com.puzzlegame.tools.Logger;

/**
 * The leftMargin and topMargin fields mirror the margins this view last set, and the drop logic
 * reads them, so every position change goes through moveTo or moveToWithAnim.
 */
public class PuzzleView extends ImageView {

    Puzzle puzzle;
    /**
     * Time of the last ACTION_DOWN that started a drag, or -1 after a double tap, so that a third
     * quick tap is not taken as another double tap.
     */
    private long lastTouchTime = -1;

    /**
     * Mask and piece bitmap sizes in pixels, shared by all pieces; 0 means not yet set, and the
     * first getter call fills all four through initMaskSizes.
     */
    private static int maskWidth = 0;
    private static int maskHeight = 0;
    private static int imgWidth = 0;
    private static int imgHeight = 0;
    private int leftMargin = 0;
    /**
     * Touch offset inside the view and the margins at ACTION_DOWN; the move step subtracts the
     * offset so the piece does not jump under the finger, and a rejected drop animates back to
     * oldLeft/oldTop.
     */
    private float oldXvalue;
    private int oldLeft;
    private int oldTop;
    private boolean isDrag = false;
    private float oldYvalue;
    private int topMargin = 0;

    /**
     * Picks the large set (mask 93x60, piece 400x400) for DENSITY_HIGH and above, else the small
     * set (47x30, 200x200); getMask chooses mask.png or mask_small.png by the same density test.
     */
    private static void initMaskSizes(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) PuzzleApp.getContext().getSystemService(Context
            .WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        if(metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH){
            maskWidth = 93;
            maskHeight = 60;
            imgHeight = 400;
            imgWidth = 400;
        }else{
            maskWidth = 47;
            maskHeight = 30;
            imgHeight = 200;
            imgWidth = 200;
        }
        Logger.doLog(" SIZES MODE: "+imgHeight+"x"+imgWidth);
    }

    /**
     * Width of mask
     * @return
     */
    public static int getMaskWidth() {
        if(maskWidth == 0){
            initMaskSizes();
        }
        return maskWidth;
    }

    /**
     * Height of mask
     * @return
     */
    public static int getMaskHeight() {
        if(maskHeight == 0){
            initMaskSizes();
        }
        return maskHeight;
    }

    /**
     * Width of piece image
     * @return
     */
    public static int getImgWidth() {
        if(imgWidth == 0){
            initMaskSizes();
        }
        return imgWidth;
    }

    /**
     * Height of piece image
     * @return
     */
    public static int getImgHeight() {
        if(imgHeight == 0){
            initMaskSizes();
        }
        return imgHeight;
    }

    /**
     * updateImage runs before the layout params are set, and the view's size comes from the game's
     * image width and height rather than getImgWidth; FIT_XY in updateImage stretches the bitmap
     * to that size.
     */
    public PuzzleView(Context context, Puzzle puzzle) {
        super(context);
        this.puzzle = puzzle;
        updateImage();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Game.getCurrentGame().getImageWidth(), Game.getCurrentGame().getImageHeight());

        this.setAdjustViewBounds(false);
        this.setLayoutParams(params);
    }

    /**
     * Mask bitmap cached for the process and reused by every piece; updateImage draws it many
     * times but does not recycle it.
     */
    private static Bitmap mask;

    /**
     * Get mask
     * @return
     */
    public static Bitmap getMask(){
        // Loaded only on the first call; later calls return the cached bitmap whatever the
        // density.
        if(mask == null){
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) PuzzleApp.getContext().getSystemService(Context
                    .WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            if(metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH){
                mask = ImageTools.getBitmapFromAsset("mask.png");
            }else{
                mask = ImageTools.getBitmapFromAsset("mask_small.png");
            }
        }
        return mask;
    }

    /**
     * Get top margin
     * @return
     */
    public int getTopMargin() {
        return topMargin;
    }

    /**
     * get left margin
     * @return
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Rotation state changes only after the animation ends: doRotate, then updateImage redraws the
     * bitmap at the new angle, and only then are the sound played and the win checked.
     */
    private void onDoubleTouch(){
        rotateWithAnim(new onAnimationEnd() {
            @Override
            public void onAnimationEnded() {
                puzzle.doRotate();
                updateImage();
                Game.getCurrentGame().playClickSound();
                Game.getCurrentGame().checkForWin();

            }
        });
    }

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events of a gesture it
     * started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {

        long thisTime = System.currentTimeMillis();

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // bringToFront raises the touched piece above its siblings; invalidating the parent
            // redraws the new stacking order.
            bringToFront();
            ( (View) getParent()).invalidate();


            // A second ACTION_DOWN less than 250 ms after the last one counts as a double tap, and
            // a piece that isRight is not rotated. This branch does not set isDrag, and the
            // previous UP cleared it, so moves after a double tap do not drag.
            if ( thisTime - lastTouchTime < 250 ){
                Logger.doLog("on double touch");
                // Double click detected
                if (!puzzle.isRight()){
                    onDoubleTouch();
                }
                lastTouchTime = -1;
            } else {
                // Start of a possible drag: remember where the finger is inside the view and where
                // the view is.
                oldXvalue = me.getX();
                oldYvalue = me.getY();
                oldLeft = leftMargin;
                oldTop = topMargin;
                lastTouchTime = thisTime;
                isDrag = true;
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE && isDrag) {
            if(!puzzle.isRight()) {
                RelativeLayout parent = (RelativeLayout) getParent();

                int[] location = new int[2];
                parent.getLocationOnScreen(location);

                // New margin is the finger's screen position minus the parent's screen position
                // minus the grab offset; for example parent at screen x 40, raw x 300 and grab
                // offset 50 give left 210.
                int left = (int) (me.getRawX() - location[0] - oldXvalue);
                int top = (int) (me.getRawY() - location[1] - oldYvalue);

                // Clamp so the whole piece stays inside the parent. If the view is wider than the
                // parent the upper bound is negative and wins, since it is checked last.
                if (left < 0) {
                    left = 0;
                }

                if (top < 0) {
                    top = 0;
                }


                if (left > parent.getWidth() - getWidth()) {
                    left = parent.getWidth() - getWidth();
                }

                if (top > parent.getHeight() - getHeight()) {
                    top = parent.getHeight() - getHeight();
                }

                moveTo(left, top);
            }
        } else if(me.getAction() == MotionEvent.ACTION_UP){
            Logger.doLog("UP EVENT");
            isDrag = false;
            // Each cell (i, j) accepts the piece when leftMargin lies strictly between
            // i*width+offsetX-width/2 and (i+1)*width+offsetX-width/2, and topMargin likewise
            // without an offset. For example width 100 and offsetX 20 make cell 1 accept left
            // 71..169 and snap it to 120. A margin exactly on a boundary matches no cell, and the
            // piece stays where dropped.
            int width = Game.getCurrentGame().getImageInnerWidth();
            int height = Game.getCurrentGame().getImageInnerHeight();
            int offsetX = Game.getCurrentGame().getGridOffset();

            for(int i = 0; i < Game.getCurrentGame().getW(); i++){
                for(int j = 0; j < Game.getCurrentGame().getH(); j++){
                    if(leftMargin  > i * width + offsetX - width / 2f && leftMargin < (i + 1)  *
                            width + offsetX - width / 2f && topMargin > j *
                            height - height / 2f && topMargin < (j + 1) *
                            height - height / 2f){

                        // isPuzzleOnPosition gets the cell and this piece's own x and y; when it
                        // reports the cell taken, the piece slides back over 500 ms to where the
                        // drag began.
                        if(Game.getCurrentGame().isPuzzleOnPosition(i,j,puzzle.getX(),puzzle.getY())){
                            Logger.doLog("there is already puzzle");
                            moveToWithAnimSlow(oldLeft,oldTop);
                        }else{
                            // A piece already exactly on the cell gets no animation, so that drop
                            // plays no click sound and checks no win.
                            if(leftMargin != i * width  + offsetX || topMargin != j * height ) {
                                moveToWithAnim(i * width + offsetX, j * height, new
                                        onAnimationEnd() {
                                            @Override
                                            public void onAnimationEnded() {
                                                Game.getCurrentGame().playClickSound();
                                                Game.getCurrentGame().checkForWin();
                                            }
                                        });
                                }
                            }
                        }
                    }

                }
        }

        return true;
    }

    /**
     * Just move
     * @param left
     * @param top
     */
    public void moveTo(int left, int top){
        // Sets fresh layout params at the game's image size with the given margins, and keeps
        // leftMargin/topMargin in step so the drop test sees the new place.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Game.getCurrentGame().getImageWidth()
                ,  Game.getCurrentGame().getImageHeight());
        params.leftMargin = left;
        params.topMargin = top;
        leftMargin = left;
        topMargin = top;

        this.setLayoutParams(params);
    }

    /**
     * Move with anim
     * @param left
     * @param top
     */
    public void moveToWithAnim(int left, int top){
        // Same move over 200 ms with no callback.
        moveToWithAnim(left, top, null, 200);
    }

    /**
     * Move with anim
     * @param left
     * @param top
     */
    public void moveToWithAnimSlow(int left, int top){
        // Same move over 500 ms with no callback; the drop handler uses it to send a piece back
        // from an occupied cell.
        moveToWithAnim(left, top, null, 500);
    }

    /**
     * Move with anim
     * @param left
     * @param top
     * @param onAnimationEndCallback
     */
    public void moveToWithAnim(int left, int top, final onAnimationEnd onAnimationEndCallback){
        moveToWithAnim(left, top, onAnimationEndCallback, 200);
    }

    /**
     * Move with anim
     * @param left
     * @param top
     * @param onAnimationEndCallback
     * @param duration
     */
    public void moveToWithAnim(int left, int top, final onAnimationEnd
            onAnimationEndCallback, int duration){

        // fromLeft and fromTop are captured before the fields change below; diffLeft reads
        // leftMargin, which at this point still equals fromLeft.
        final int fromLeft = leftMargin;
        final int fromTop = topMargin;
        final int toLeft = left;
        final int toTop = top;


        final int diffLeft = toLeft - leftMargin;
        final int diffTop = toTop  - fromTop;


        // Each frame rewrites the current margins to the linear blend from start to target by
        // interpolatedTime; for example from 20 to 120 at 0.5 gives 70.
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = (RelativeLayout
                        .LayoutParams)getLayoutParams();

                params.leftMargin = (int)(fromLeft + diffLeft * interpolatedTime);
                params.topMargin = (int)(fromTop + diffTop * interpolatedTime);

                setLayoutParams(params);
            }
        };

        // The listener is attached only when a callback is given.
        if(onAnimationEndCallback != null){
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(onAnimationEndCallback != null){
                        onAnimationEndCallback.onAnimationEnded();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // The fields take the target at once, before any frame runs, so a touch during the
        // animation starts its drag from the target position.
        leftMargin = left;
        topMargin = top;

        anim.setDuration(duration);
        startAnimation(anim);
    }

    /**
     * Rotate puzzle with animation
     * @param onAnimationEndCallback
     */
    public void rotateWithAnim(final onAnimationEnd
            onAnimationEndCallback){
        // The rotate animation comes from resources, but setDuration below forces 200 ms; the
        // callback then swaps in a bitmap drawn at the new angle.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        if(onAnimationEndCallback != null){
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(onAnimationEndCallback != null){
                        onAnimationEndCallback.onAnimationEnded();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        anim.setDuration(200);
        startAnimation(anim);
    }


    /**
     * Rebuilds the piece bitmap from the game's original image and the puzzle's edge codes and
     * rotation. Edge code 1 keeps a mask-shaped tab in the edge strip, 0 clears the strip, and -1
     * clears it and cuts a mask-shaped hole just inside it. Each intermediate bitmap is recycled
     * once it has been copied.
     */
    private  void updateImage(){

        Bitmap original = Game.getCurrentGame().getOriginalImage();
        // Cell size in source pixels; the int divisions truncate before Math.round, and taking the
        // smaller side keeps the cut square.
        int imageOffsetX = Math.round(original.getWidth() / Game.getCurrentGame().getW());
        int imageOffsetY = Math.round(original.getHeight() / Game.getCurrentGame().getH());
        int imageOffset = Math.min(imageOffsetX, imageOffsetY);
        // Extra margin scaled by the mask-to-piece height ratio; for example an 800x800 image on a
        // 4x4 grid gives imageOffset 200 and, with the large sizes, additional round(60/400*200) =
        // 30.
        int additional = Math.round(PuzzleView.getMaskHeight() * 1.0f / PuzzleView.getImgHeight() *
                imageOffset);

        // Cells step by imageOffset minus additional, so neighbouring crops overlap; in the
        // example piece (1,2) is cut at (170, 340) with size 230x230.
        Bitmap croppedBmp = Bitmap.createBitmap(original, (imageOffset - additional)*puzzle.getX(),
                (imageOffset - additional)*puzzle.getY(),
                imageOffset + additional, imageOffset + additional);
        Bitmap mask = getMask();
        Bitmap result = Bitmap.createBitmap(PuzzleView.getImgWidth(),
                PuzzleView.getImgHeight(), Bitmap.Config.ARGB_8888);

        // DST_IN keeps existing pixels only where the mask is opaque, DST_OUT removes them where
        // it is opaque, and CLEAR erases the rectangle.
        final Paint paintIn = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        final Paint paintZero = new Paint();
        paintZero.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Canvas mCanvas = new Canvas(result);
        // The crop is stretched to imgWidth x imgHeight, so all later geometry is in piece pixels,
        // not source pixels.
        mCanvas.drawBitmap(croppedBmp, null, new Rect(0, 0, PuzzleView.getImgWidth(),
                PuzzleView.getImgHeight()),null);
        croppedBmp.recycle();

        // Tab on top: clear the mask-height strip on both sides of the centred band, then draw the
        // mask over the band with DST_IN. With the small sizes the mask covers x 77..124 and the
        // cleared parts are 0..77 and 123..200.
        if(puzzle.getTop() == 1) {
            mCanvas.drawRect(0, 0, PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getMaskHeight(), paintZero);
            mCanvas.drawRect(PuzzleView.getImgWidth() / 2 + PuzzleView.getMaskWidth() / 2, 0, PuzzleView.getImgWidth(),
                   PuzzleView.getMaskHeight(), paintZero);
            mCanvas.drawBitmap(mask, PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2, 0, paintIn);
        }else if(puzzle.getTop() == 0){
            mCanvas.drawRect(0, 0, PuzzleView.getImgWidth(), PuzzleView.getMaskHeight(), paintZero);
        }else if(puzzle.getTop() == -1){
            mCanvas.drawRect(0, 0, PuzzleView.getImgWidth(), PuzzleView.getMaskHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(180.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate(PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getMaskHeight());
            mCanvas.drawBitmap(mask, matrix, paintOut);
        }

        // Bottom mirrors top: the tab draws the mask turned 180 degrees inside the bottom strip,
        // and the hole draws it unturned, ending at the strip's top edge, at y imgHeight minus two
        // mask heights.
        if(puzzle.getBottom() == 1) {
            mCanvas.drawRect(0, PuzzleView.getImgHeight() - PuzzleView.getMaskHeight(),
                    PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getImgHeight(), paintZero);
            mCanvas.drawRect(PuzzleView.getImgWidth() / 2 + PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getImgHeight() - PuzzleView.getMaskHeight(),
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(180.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate(PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getImgHeight() - PuzzleView.getMaskHeight());
            mCanvas.drawBitmap(mask, matrix, paintIn);
        }else if(puzzle.getBottom() == 0){
            mCanvas.drawRect(0, PuzzleView.getImgHeight() - PuzzleView.getMaskHeight(),
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
        }else if(puzzle.getBottom() == -1){
            mCanvas.drawRect(0, PuzzleView.getImgHeight() - PuzzleView.getMaskHeight(),
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
            mCanvas.drawBitmap(mask, PuzzleView.getImgWidth() / 2 - PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getImgHeight() - PuzzleView.getMaskHeight() -
                    PuzzleView.getMaskHeight(), paintOut);
        }

        // Left and right draw the mask turned by 90 degrees so its width runs along the edge. The
        // translation adds (maskHeight - maskWidth)/2 to line the turned mask up again, and for
        // holes it shifts the mask one mask height inward.
        if(puzzle.getLeft() == 1) {
            mCanvas.drawRect(0, 0,
                    PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskWidth() / 2,
                    paintZero);
            mCanvas.drawRect(0,
                    PuzzleView.getImgHeight() / 2 + PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate((PuzzleView.getMaskHeight() - PuzzleView.getMaskWidth()) / 2,
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskHeight() / 2);
            mCanvas.drawBitmap(mask, matrix, paintIn);
        }else if(puzzle.getLeft() == 0){
            mCanvas.drawRect(0, 0,
                    PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight(), paintZero);
        }else if(puzzle.getLeft() == -1){
            mCanvas.drawRect(0, 0,
                    PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate((PuzzleView.getMaskHeight() - PuzzleView.getMaskWidth()) / 2 +
                    PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskHeight() / 2);
            mCanvas.drawBitmap(mask, matrix, paintOut);
        }

        if(puzzle.getRight() == 1) {
            mCanvas.drawRect(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight(),
                    0, PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskWidth() / 2,
                    paintZero);
            mCanvas.drawRect(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight() / 2 + PuzzleView.getMaskWidth() / 2,
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight() +
                    (PuzzleView.getMaskHeight() - PuzzleView.getMaskWidth()) / 2,
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskHeight() / 2);
            mCanvas.drawBitmap(mask, matrix, paintIn);
        }else if(puzzle.getRight() == 0){
            mCanvas.drawRect(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight(),
                    0,
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
        }else if(puzzle.getRight() == -1){
            mCanvas.drawRect(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight(),
                    0,
                    PuzzleView.getImgWidth(),
                    PuzzleView.getImgHeight(), paintZero);
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f, PuzzleView.getMaskWidth()/2,
                    PuzzleView.getMaskHeight()/2);
            matrix.postTranslate(PuzzleView.getImgWidth() - PuzzleView.getMaskHeight() +
                            (PuzzleView.getMaskHeight() - PuzzleView.getMaskWidth()) / 2 -
                            PuzzleView.getMaskHeight(),
                    PuzzleView.getImgHeight() / 2 - PuzzleView.getMaskHeight() / 2);
            mCanvas.drawBitmap(mask, matrix, paintOut);
        }

        // Rotation codes 1 to 3 mean 90, 180 and 270 degrees clockwise; any other non-zero code
        // leaves angle 0.
        float angle = 0f;
        if(puzzle.getRotate() != 0 ) {
            switch (puzzle.getRotate()){
                case 1:
                    angle = 90f;
                    break;
                case 2:
                    angle = 180f;
                    break;
                case 3:
                    angle = 270f;
                    break;
            }
            mCanvas.rotate(angle);
        }

        // The angle is baked into a new bitmap; the piece sizes are square, so the bitmap keeps
        // its size at every angle.
        Matrix matrixBig = new Matrix();
        matrixBig.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(result,
                0, 0, result.getWidth(), result.getHeight(), matrixBig, true);
        result.recycle();

        Bitmap maskImg = Bitmap.createBitmap(PuzzleView.getImgWidth(),
            PuzzleView.getImgHeight(), Bitmap.Config.ARGB_8888);

        Canvas alphaCanvas = new Canvas(maskImg);

        // The piece's alpha shape is drawn in mid grey through an emboss filter whose blur radius
        // is imgWidth/40 (10 px large, 5 px small), and MULTIPLY below lays that shading over the
        // piece.
        Bitmap alpha = rotated.extractAlpha();
        Paint paint = new Paint();

        paint.setColor(Color.rgb(128, 128, 128));
        paint.setAntiAlias(true);

        //Emboss filter
        EmbossMaskFilter emboss_filter = new EmbossMaskFilter(
                new float[] { 1.0f, 1.0f, 1.0f }, //direction of the light source
                1, // ambient light between 0 to 1
                0, // specular highlight
                PuzzleView.getImgWidth() / 40f
        );
        paint.setMaskFilter(emboss_filter);
        alphaCanvas.drawBitmap(alpha, 0,0, paint);
        alpha.recycle();

        mCanvas = new Canvas(rotated);

        Paint multiplyPaint = new Paint();
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        mCanvas.drawBitmap(maskImg, 0, 0, multiplyPaint);

        maskImg.recycle();

        // FIT_XY stretches the 400 or 200 px bitmap to the view's layout size.
        setImageBitmap(rotated);
        setScaleType(ScaleType.FIT_XY);

    }

    /**
     * Invert image
     * @param inversion
     * @return
     */
    public Bitmap invert(Bitmap inversion){
        // Turns every pixel with any alpha into black with alpha 255 minus its alpha and leaves
        // fully transparent pixels unchanged; for example alpha 200 becomes 55. It writes into the
        // given bitmap, which setPixels requires to be mutable, and returns that same bitmap.
        int width = inversion.getWidth();
        int height = inversion.getHeight();

        int[] pixel = new int[width * height];
        inversion.getPixels(pixel, 0, width, 0, 0, width, height);
        for(int i = 0; i < width * height; i++){
            int alpha = Color.alpha(pixel[i]);
            if(alpha > 0) {
                pixel[i] = Color.argb(255-Color.alpha(pixel[i]), 0, 0, 0);
            }
        }
        inversion.setPixels(pixel, 0, width, 0, 0, width, height);
        return inversion;

    }

    /**
     * Callback run at the end of a move or rotate animation.
     */
    interface onAnimationEnd {
        void onAnimationEnded();
    }

}
