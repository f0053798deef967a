/*
 * Feeds a RecyclerView with GameListItem rows for a game menu. Each row shows a preview image, or
 * a placeholder for new custom games. Rows with a saved game also show play time and the
 * percentage of correct pieces, and the new/saved state decides which buttons are shown. Taps on
 * the delete button, the winner button or the image go to a single ClickListener set by
 * setOnClickListener, with the row's item passed along. Clicks are ignored while no listener is
 * set.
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
import elbetor.com.puzzlegame.game.GameListItem;
import elbetor.com.puzzlegame.tools.ImageTools;
import elbetor.com.puzzlegame.tools.Logger;
import elbetor.com.puzzlegame.tools.SizeTools;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private ArrayList<GameListItem> items = new ArrayList<>();
    private int itemCounter = 1;
    Context ctx;
    private MenuAdapter.ClickListener clickListener;

    /**
     * Callbacks for the three tappable parts of a row, each given the bound item.
     */
    public interface ClickListener {
        public void onDeleteGame(GameListItem item);
        public void onPlayGame(GameListItem item);
        public void onWinnerButton(GameListItem item);
    }

    public MenuAdapter(Context context, ArrayList<GameListItem> gamesList) {
        // Keeps the caller's list itself, so changes made to it later show up only after a notify
        // call.
        this.items = gamesList;
        this.ctx = context;
    }

    public void updateItems(ArrayList<GameListItem> list) {
        // Replaces the whole list and rebinds every visible row.
        this.items = list;
        notifyDataSetChanged();
    }

    public void setOnClickListener(MenuAdapter.ClickListener listener) {
        this.clickListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, null);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GameListItem item = items.get(position);
        // A new custom game has no image yet, so a generic photo drawable is shown.
        if((item.isCustom() && item.isNew())) {
            holder.image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.photo));
        } else {
            Bitmap img = ImageTools.getPreview(item.getImage());
            holder.image.setImageBitmap(img);
        }
        // The parents of the stat text views are hidden or shown, which hides or shows each stat
        // with its surrounding container.
        if (item.isNew()) {
            ((View) holder.timePlayed.getParent()).setVisibility(View.GONE);
            ((View) holder.rightCount.getParent()).setVisibility(View.GONE);

        } else {
            ((View) holder.timePlayed.getParent()).setVisibility(View.VISIBLE);
            ((View) holder.rightCount.getParent()).setVisibility(View.VISIBLE);
            Logger.doLog("right count: " + item.getRightCount());
            // The 1.0f forces float division: 12 correct of a 4x4 board gives 12/16*100 = 75,
            // shown as "75 %".
            holder.rightCount.setText(Math.round(item.getRightCount() / (item.getW() * item.getH() * 1.0f) * 100.0f) + " %");
            holder.timePlayed.setText(SizeTools.formatSeconds(item.getTimePlayed()));
        }

        holder.deleteBtn.setVisibility(item.isNew() ? View.GONE : View.VISIBLE);
        // The winner button is shown only for an item that is both new and opened.
        holder.winnerBtn.setVisibility(item.isNew() && item.isOpened() ? View.VISIBLE : View.GONE);
        holder.gameDescription.setText(item.isNew() ?"NEW GAME" : "SAVED GAME");
        // Listeners are set again on every bind, so a recycled holder reports the item it now
        // shows, captured in the final local.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onDeleteGame(item);
            }
        });
        holder.winnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onWinnerButton(item);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onPlayGame(item);
            }
        });
        // Tags the row view with its item, so code holding only the view can get its item back.
        holder.itemView.setTag(item);
    }


    public GameListItem getItemAt(int position) {
        // Returns null instead of throwing when the position is at or past the end.
        return position < items.size() ?  items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // holds references to the views of each RecyclerView item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View deleteBtn;
        public View winnerBtn;
        public TextView timePlayed, rightCount, gameDescription;


        /**
         * Child views are found once per holder and then reused on every bind.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            image = itemLayoutView.findViewById(R.id.image);
            deleteBtn = itemLayoutView.findViewById(R.id.deleteBtn);
            winnerBtn = itemLayoutView.findViewById(R.id.winnerBtn);

            timePlayed = itemLayoutView.findViewById(R.id.timePlayed);
            rightCount = itemLayoutView.findViewById(R.id.rightCount);
            gameDescription = itemLayoutView.findViewById(R.id.gameDescription);
        }


    }
}
