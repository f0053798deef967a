/*
 * Fills a RecyclerView with GameResult entries, one result_item row each showing the preview
 * image, rank, play time, points and grid size. The rank is the row position plus one, so it
 * follows the order of the list given to the constructor or to updateItems. A tap on a row's
 * itemHolder hands that row's GameResult to the registered ClickListener.
 */
package elbetor.com.puzzlegame.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import elbetor.com.puzzlegame.R;
import elbetor.com.puzzlegame.game.GameResult;
import elbetor.com.puzzlegame.tools.ImageTools;
import elbetor.com.puzzlegame.tools.SizeTools;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    private ArrayList<GameResult> items = new ArrayList<GameResult>();
    private ClickListener clickListener;
    private int itemCounter = 1;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView timePlayed;
            public TextView txtSize;
            public TextView txtPoints;
            public TextView txtPlace;
            public View itemHolder;

            public ViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.image);
                timePlayed = v.findViewById(R.id.txtTimePlayed);
                txtSize = v.findViewById(R.id.txtSize);
                txtPoints = v.findViewById(R.id.txtPoints);
                txtPlace = v.findViewById(R.id.txtPlace);
                itemHolder = v.findViewById(R.id.itemHolder);
            }
        }

        /**
         * Constructor
         * @param context
         * @param items
         */
        public ResultAdapter(Context context, ArrayList<GameResult> items) {
            // The list is kept by reference, so changes made to it elsewhere show up only after a
            // notify call.
            this.items = items;
            this.ctx = context;
        }

        /**
         * Update list of result items
         * @param items
         */
        public void updateItems(ArrayList<GameResult> items){
            // Swaps in the new list and rebinds every row, since notifyDataSetChanged carries no
            // per-item change information.
            this.items = items;
            this.notifyDataSetChanged();
        }

        Context ctx;
        public void setOnClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }
        // Create new views (invoked by the layout manager)
        @Override
        public ResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout_width and layout_height set on the row's
            // XML root are not applied.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_item, null);
            return new ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ResultAdapter.ViewHolder holder, int position) {
            // The click listener captures this row's item, and the row view stores the same item
            // as its tag. clickListener is read at click time, so a listener set later through
            // setOnClickListener still receives clicks.
            final GameResult item = items.get(position);
            Bitmap img = ImageTools.getPreview(item.getImage());
            holder.image.setImageBitmap(img);
            holder.txtPlace.setText("#" + (position       + 1));
            holder.timePlayed.setText (SizeTools.formatSeconds(item.getTimePlayed()));
            holder.txtPoints.setText(item.getPoints() + "");
            holder.txtSize.setText(item.getW()+" X "+item.getH());
            holder.itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onResultClick(item);
                    }
                }
            });
            holder.itemView.setTag(item);
        }

    /**
     * Get item at position
     * @param position
     * @return
     */
    public GameResult getItemAt(int position){
        // Returns null for a position at or past the end; a negative position still goes to
        // items.get.
        if(position < items.size()) {
            return items.get(position);
        }
        return null;
    }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return items.size();
        }

    public interface ClickListener {
        void onResultClick(GameResult result);
    }

    }
