/*
 * Shows each name of R.array.font_names as an "Aa" sample drawn in that font, and tracks one
 * selected position, drawn in gold. A tap stores the position, redraws the row and calls the
 * listener: positions 0 and 1 report their font name through onFontClick, and every later position
 * reports only its index through onTypefaceClick. setSelectedFont lets the host mark a font that
 * was chosen elsewhere.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.font.FontUtils;

/**
 * Row of fonts, each shown in its own typeface. The first two are applied by name, the others as
 * a Typeface from FontUtils.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.Holder> {
    public Context context;
    /**
     * Index into fontNames; it starts at 0, so the first font is highlighted until another is
     * chosen.
     */
    public int selectedPosition;
    private final String[] fontNames;
    private final OnFontClickListener listener;

    public FontListAdapter(Context context, OnFontClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.fontNames = context.getResources().getStringArray(R.array.font_names);
    }

    /**
     * A name not in the list leaves the selection unchanged; with duplicate names the first match
     * wins.
     */
    public void setSelectedFont(String fontName) {
        for (int i = 0; i < fontNames.length; i++) {
            if (fontNames[i].equals(fontName)) {
                selectedPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 16, 24, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText("Aa");
        // FontUtils rereads the same string array and builds the typeface from the name at this
        // position, so the sample and the listed name line up.
        view.setTypeface(FontUtils.getTypeface(context, position));
        view.setTextColor(position == selectedPosition ? 0xFFF7B935 : 0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, since the row may have moved
                // since it was bound; NO_POSITION means the row is being removed, so the tap is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                // Rebinding every row clears the gold text of the previously selected font.
                notifyDataSetChanged();
                if (selectedPosition < 2) {
                    listener.onFontClick(selectedPosition, fontNames[selectedPosition]);
                } else {
                    listener.onTypefaceClick(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    public interface OnFontClickListener {
        void onFontClick(int position, String fontName);

        void onTypefaceClick(int position);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
