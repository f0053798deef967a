package elbetor.com.puzzlegame.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import elbetor.com.puzzlegame.R;

/**
 * A RecyclerView that draws a tiled wood background with a horizontal
 * shadow below each row of items.
 */
public class MenuGrid extends RecyclerView {

    // bitmaps to be drawn
    private Bitmap background, background_bottom;
    /**
     * These are tile steps in pixels. offsetBg is the distance from the first row's top to its
     * shadow.
     */
    private int backgroundWidth, backgroundHeight, backgroundWidthBottom, offsetBg;

    public MenuGrid(Context context) {
        super(context);
        // Every constructor loads the bitmaps, so dispatchDraw can rely on them being set.
        initBg();
    }

    public MenuGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBg();
    }

    public MenuGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBg();
    }


    /**
     * Init drawables and offsets of background
     */
    private void initBg() {
        // load
        background = BitmapFactory.decodeResource(getResources(), R.drawable.wood_bottom);
        background_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.wood_horizontal_shadow);

        // find sizes of bitmaps
        backgroundWidth = background.getWidth();
        backgroundWidthBottom = background_bottom.getWidth();
        backgroundHeight = background.getHeight();

        // Offset of the shadow: item size plus 20dp
        offsetBg = (int) (getResources().getDimension(R.dimen.menu_item_size) + ImageTools.dp2px(20));
        // doLog does nothing, so this line only costs one extra getDimension call.
        Logger.doLog(" OFFSET OF BG " + getResources().getDimension(R.dimen.menu_item_size));
    }

    /**
     * Draw the tiled background and row shadows, starting at the first child's top
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        final int count = getChildCount();
        int top = 0;
        if (count > 0) {
            final View child = getChildAt(0);
            // Tiling starts at the first child's top, so the background scrolls with the content.
            // The value is negative when the first row is partly scrolled off. It stays 0 when
            // there are no children.
            top = child.getTop();
        }

        final int width = getWidth();
        final int height = getHeight();

        // Tile the background
        for (int y = top; y < height; y += backgroundHeight) {
            // The last tile may extend past the view's edge. The canvas clips it.
            for (int x = 0; x < width; x += backgroundWidth) {
                canvas.drawBitmap(background, x, y, null);
            }
        }

        // Draw horizontal shadow below each row
        for (int y = top + offsetBg; y < height; y += offsetBg + ImageTools.dp2px(20)) {
            // Shadows repeat every offsetBg + 20dp. For example, with menu_item_size 100px and
            // dp2px(20) returning 40, shadows land at top+140, top+320, top+500 and so on.
            for (int x = 0; x < width; x += backgroundWidthBottom) {
                // Each shadow is lifted 5dp above its nominal line. The background is drawn before
                // super.dispatchDraw, so items paint over it.
                canvas.drawBitmap(background_bottom, x, y - ImageTools.dp2px(5), null);
            }
        }

        // draw children
        super.dispatchDraw(canvas);
    }
}
