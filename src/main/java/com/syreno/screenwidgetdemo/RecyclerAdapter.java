/*
 * Binds a list of ListItem objects to RecyclerView rows: each new row is inflated from
 * R.layout.list_item and wrapped in a ViewHolder, and each bind copies one item's header and text
 * into it, leaving extra unused.
 */
package com.syreno.screenwidgetdemo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each ListItem's header and text in a row of R.layout.list_item.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView header;
        public TextView text;

        /**
         * Looks up the two TextViews once per row, so rebinding a recycled row needs no view
         * search.
         */
        public ViewHolder(View view)
        {
            super(view);
            header = view.findViewById(R.id.header);
            text = view.findViewById(R.id.text);
        }
    }

    public List<ListItem> items;

    public RecyclerAdapter(List<ListItem> items)
    {
        // Keeps the list it is given; its size and order set the row count and each row's item.
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with attachToRoot false lets the row take its layout params while
        // RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        ListItem item = items.get(position);

        holder.header.setText(item.header);
        holder.text.setText(item.text);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
