/*
 * Builds one text item per entry of the filter-name array; a tap runs filter on the activity's
 * current bitmap with that item's position and hands the result to showPreview. filter picks a
 * ColorMatrix for the position and draws the source through it into a new bitmap of the same size,
 * so the source bitmap itself is not drawn on.
 */
package image.beauty.com.imagebeauty.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.beauty.com.imagebeauty.R;

/**
 * Beauty filters: a row of colour looks; a tap shows the picture in that look.
 */
public class BeautyFilterFragment extends BaseMenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_page_list, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.beauty_item_list);
        String[] names = getResources().getStringArray(R.array.beauty_filter_names);
        for (int i = 0; i < names.length; i++) {
            // The listener needs a final copy of the loop index; i itself cannot be captured by
            // the anonymous class.
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.beauty_list_item, list, false);
            item.setText(names[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreview(filter(activity.currentBitmap, index));
                }
            });
            list.addView(item);
        }
        return root;
    }

    @Override
    public void onSelected() {
        enterTool(9);
    }

    /** 0 natural (more colour), 1 rosy, 2 warm, 3 cool, 4 mono. */
    static Bitmap filter(Bitmap source, int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 0: matrix.setSaturation(1.25f); break;
            // Channel scales are clamped by the colour filter: red 200 becomes 224, but red 240
            // becomes 255 rather than about 269.
            case 1: matrix.setScale(1.12f, 1f, 1.05f, 1f); break;
            case 2: matrix.setScale(1.1f, 1.04f, 0.88f, 1f); break;
            case 3: matrix.setScale(0.9f, 1f, 1.12f, 1f); break;
            // Any index above 3, or below 0, lands here, so extra names in the array would all
            // give the mono look.
            default: matrix.setSaturation(0f); break;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
