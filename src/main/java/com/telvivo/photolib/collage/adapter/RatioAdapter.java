/*
 * Shows the twelve crop ratios as icon rows and draws the selected row with a pressed icon. On tap
 * it records the choice and passes the ratio value to the RatioFragment. ratioValues, ratioLabels,
 * ratioIcons and pressedIcons hold one entry per row, and ratioSizes holds one width and height
 * pair per row, so all of them must keep the same order. selectedIndex is the state shared between
 * binding and clicks.
 */
package com.telvivo.photolib.collage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.helper.PreferenceHelper;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.fragment.RatioFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 比例设置列表adapter
 */
public final class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public float ratio;

    public int selectedIndex = 0;

    /**
     * Each value is width over height, and entry 0 holds 0 for the Original row. The f suffix
     * forces float division, since 4/5 alone would be the integer 0.
     */
    public float[] ratioValues = new float[]{0, 1, 4/5f, 16/9f, 9/16f, 4/3f, 3/4f, 820/312f, 2/3f, 3/2f, 2, 1 / 2f};
    /**
     * Used only in the analytics event, where the label gets a "ratio" prefix, as in "ratio4 : 5".
     */
    String[] ratioLabels = new String[]{"Original", "1 : 1", "4 : 5", "16 : 9", "9 : 16", "4 : 3", "3 : 4", "820 : 312", "2 : 3", "3 : 2", "2 : 1", "1 : 2"};
    /**
     * Sizes are in dp, two per row: row i reads index 2i for width and 2i+1 for height. For
     * example, row 3 (16 : 9) is 61 by 37 dp.
     */
    private int[] ratioSizes = new int[]{
            54, 54,
            54, 54,
            48, 57,
            61, 37,
            41, 65,
            54, 66,
            66, 54,
            70, 31,
            49, 66,
            64, 46,
            67, 40,
            40, 67,
    };

    private int[] ratioIcons = new int[]{R.drawable.ratio_original,
            R.drawable.ratio_1_1,
            R.drawable.ratio_4_5,
            R.drawable.ratio_16_9,
            R.drawable.ratio_9_16,
            R.drawable.ratio_4_3,
            R.drawable.ratio_3_4,
            R.drawable.ratio_f,
            R.drawable.ratio_2_3,
            R.drawable.ratio_3_2,
            R.drawable.ratio_2_1,
            R.drawable.ratio_1_2
    };

    private int[] pressedIcons = new int[]{R.drawable.ratio_original_pressed,
            R.drawable.ratio_1_1_pressed,
            R.drawable.ratio_4_5_pressed,
            R.drawable.ratio_16_9_pressed,
            R.drawable.ratio_9_16_pressed,
            R.drawable.ratio_4_3_pressed,
            R.drawable.ratio_3_4_pressed,
            R.drawable.ratio_f_pressed,
            R.drawable.ratio_2_3_pressed,
            R.drawable.ratio_3_2_pressed,
            R.drawable.ratio_2_1_pressed,
            R.drawable.ratio_1_2_pressed,
    };

    RatioFragment listener;
    Context context;

    public RatioAdapter(RatioFragment listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ratioValues.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collage_ratio, parent, false);
        RecyclerView.ViewHolder holder = new RatioViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;

        // Only the first row shows the none label. The others use GONE, so the label takes no
        // space.
        if (position == 0) {
            ratioViewHolder.label.setVisibility(View.VISIBLE);
            ratioViewHolder.label.setText(R.string.ratio_none);
        } else {
            ratioViewHolder.label.setVisibility(View.GONE);
        }

        // Converts the dp value to pixels for the screen density and truncates it, so at density
        // 2.0, 61 dp becomes 122 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ratioSizes[position * 2], context.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ratioSizes[position * 2 + 1], context.getResources().getDisplayMetrics());

        // The cast requires the image to carry FrameLayout params; any other kind throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ratioViewHolder.image.getLayoutParams();
        params.width = width;
        params.height = height;

        ratioViewHolder.image.setLayoutParams(params);

        // Rows are recycled, so both branches must set the icon, or a reused row would keep a
        // stale pressed drawable.
        if (selectedIndex == position) {
            ratioViewHolder.image.setImageResource(pressedIcons[position]);
        } else {
            ratioViewHolder.image.setImageResource(ratioIcons[position]);
        }

        ratioViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StringBuilder("onClick: 点击了比例 ").append(ratioValues[position]);
                // Setting selectedIndex and then rebinding every row moves the pressed icon from
                // the old row to the tapped one.
                selectedIndex = position;
                notifyDataSetChanged();
                //umeng 统计
                MobclickAgent.onEvent(context,"collage_click_ratio_para", "ratio"+ratioLabels[position]);
                // Saves the position through PreferenceHelper, then passes the float value, not
                // the position, to the fragment.
                PreferenceHelper.saveRatioPosition(context, position);
                listener.applyRatio(ratioValues[position]);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder is a RatioViewHolder and the cast in
        // onBindViewHolder holds.
        return 1;
    }

    public final class RatioViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout frame;
        public ImageView image;
        public TextView label;

        public RatioViewHolder(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView.findViewById(R.id.frame_item_layout);
            image = (ImageView) itemView.findViewById(R.id.ratio);
            label = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
