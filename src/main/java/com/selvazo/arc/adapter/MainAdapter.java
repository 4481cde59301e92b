/*
 * Shows a fixed array of menu items as icon cells in a RecyclerView and opens a screen when a cell
 * is tapped. Binding only sets each cell's image from getImageId. The ViewHolder registers itself
 * as the click listener for the whole cell. It picks the target activity from the cell's position
 * and starts it with the context of the inflated view.
 */
package com.selvazo.arc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvazo.arc.R;
import com.selvazo.arc.ui.EditProfile;
import com.selvazo.arc.ui.HistoryTransfer;
import com.selvazo.arc.ui.ListMobil;
import com.selvazo.arc.ui.WebviewActivity;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    private ItemData[] itemsData;

    public MainAdapter(ItemData[] itemsData) {
        this.itemsData = itemsData;
    }

    @Override
    public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_main_activity, null);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        viewHolder.imgViewIcon.setImageResource(itemsData[position].getImageId());

    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemsData.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        public ImageView imgViewIcon;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Stored once so that onClick can start activities without reaching back to the
            // adapter.
            context = itemLayoutView.getContext();
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.icon_menu);
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent intent;
            // The branch order is tied to the array order: 0 opens ListMobil, 1 opens EditProfile,
            // and 2 and 3 open WebviewActivity. Reordering itemsData therefore changes which
            // screen each icon opens.
            if (getPosition() == 0) {
                intent = new Intent(context, ListMobil.class);
            }
            else if (getPosition() == 1) {
                intent = new Intent(context, EditProfile.class);
            }
            else if (getPosition() == 2) {
                intent = new Intent(context, WebviewActivity.class);
                // The boolean "key" extra is the only thing that tells the position 2 and position
                // 3 entries apart.
                intent.putExtra("key", true);
            }
            else if (getPosition() == 3) {
                intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("key", false);
            }
            else {
                // Any other position, such as 4, opens HistoryTransfer.
                intent = new Intent(context, HistoryTransfer.class);
            }

            context.startActivity(intent);
        }
    }
}
