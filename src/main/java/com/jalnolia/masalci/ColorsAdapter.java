/*
 * Shows a fixed palette of colour resources as round swatches in a RecyclerView.
 * onCreateViewHolder builds a bare square view of 36dp with margins. onBindViewHolder paints that
 * view with an oval of the position's colour, and rings and selects the swatch whose resource id
 * equals the accent given to the constructor. A tap reports the colour's resource id, not the
 * resolved colour value, to the listener. The accent field is final, so this adapter never moves
 * the ring by itself.
 */
package com.jalnolia.masalci;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the accent colours as round swatches; the current accent is selected and ringed, and a tap
 * hands the colour's resource id to the listener.
 */
public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ColorViewHolder> {

    public interface AccentChangedListener {
        /**
         * Receives a resource id taken from COLORS, not an ARGB value.
         */
        void onAccentChanged(int color);
    }

    /**
     * The list position indexes this array directly, and getItemCount follows its length.
     */
    private static final int[] COLORS = {R.color.blue, R.color.indigo, R.color.deep_purple,
            R.color.purple, R.color.pink, R.color.red, R.color.teal, R.color.gray,
            R.color.blue_gray, R.color.orange, R.color.deep_orange, R.color.green, R.color.amber,
            R.color.cyan, R.color.brown};

    private final AccentChangedListener listener;
    private final int accent;

    public ColorsAdapter(AccentChangedListener listener, int accent) {
        this.listener = listener;
        this.accent = accent;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 36dp to pixels: at density 2 this is 72 px, so each margin is 12 px and the
        // ring drawn in bind is 9 px wide.
        int size = Math.round(36 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(params);
        return new ColorViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final int color = COLORS[position];
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ContextCompat.getColor(holder.itemView.getContext(), color));
        // The comparison is between resource ids, so an accent outside COLORS leaves every swatch
        // unselected and unringed.
        holder.itemView.setSelected(color == accent);
        if (color == accent) {
            // Reads the width set in onCreateViewHolder, so the ring is always an eighth of the
            // swatch size.
            shape.setStroke(holder.itemView.getLayoutParams().width / 8, Color.BLACK);
        }
        holder.itemView.setBackground(shape);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // color is the resource id captured in this bind; rebinding the holder replaces
                // this click listener with one for the new position.
                listener.onAccentChanged(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
