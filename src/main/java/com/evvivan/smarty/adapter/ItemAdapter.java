/*
 * Feeds a RecyclerView from a list of Item records. Every row inflates the same card layout, and
 * binding copies an item's text and drawable ids into its views. Each holder remembers the item
 * last bound to it and reports that item to the optional click listener when the row is tapped.
 * The list is held by reference, so its size and contents at bind time decide what is shown.
 */
package com.evvivan.smarty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.smarty.R;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter {
    ArrayList<Item> items;
    Context context;
    protected ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every row gets the same holder type, which is what makes the cast
        // in onBindViewHolder hold.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    public ItemAdapter(Context context, ArrayList<Item> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cromo, parent, false);
        return new ItemViewHolder(view);

    }


    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView, starsView;
        public TextView titleView, pointsView, timeView;
        /**
         * Set on each bind, so a recycled holder's click reports its current item, not the one it
         * first showed.
         */
        Item item;

        public ItemViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.txt);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            starsView = (ImageView) itemView.findViewById(R.id.estrellas);
            pointsView = (TextView) itemView.findViewById(R.id.puntosm);
            timeView = (TextView) itemView.findViewById(R.id.tiempom);
        }

        public void bind(Item item) {

            this.item = item;
            titleView.setText(item.title);
            pointsView.setText(item.points);
            imageView.setImageResource(item.imageRes);
            starsView.setImageResource(item.stars);
            timeView.setText(item.time);

        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                listener.onItemClick(item);
            }

        }

    }
}
