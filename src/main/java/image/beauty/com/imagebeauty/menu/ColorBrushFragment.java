/*
 * Shows a row of colour swatches chosen by type and lets the user brush the chosen colour in the
 * activity's HairAndLipColorView. newInstance stores type both in the field and in the arguments,
 * and onCreate reads it back from the arguments. onSelected needs the swatch views already built,
 * since it sets up the brush, the compare button and a mutable copy of the current bitmap, selects
 * the first colour and swaps the image view for the gesture layout.
 */
package image.beauty.com.imagebeauty.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.UI.CompareButton;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.view.HairAndLipColorView;

/**
 * Hair colour (type 1) and lipstick (type 2): a row of colours; the user brushes the colour
 * onto the picture in the activity's HairAndLipColorView.
 */
public class ColorBrushFragment extends BaseMenuFragment {

    /**
     * Plain RGB values without alpha bits; the swatches add an opaque alpha when shown.
     */
    private static final int[] HAIR_COLORS = {0x4E342E, 0x8D2F1F, 0xD4A55A, 0xB71C1C, 0x6A1B9A, 0x1565C0};
    private static final int[] LIP_COLORS = {0xC2185B, 0xD32F2F, 0xE57373, 0xAD1457, 0x8E24AA, 0xFF7043};

    private int type;

    public static ColorBrushFragment newInstance(int type) {
        ColorBrushFragment fragment = new ColorBrushFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so a fragment restored after a recreate keeps its type.
        type = getArguments().getInt("type");
    }

    private int[] colors() {
        // Any type other than 1 falls back to the lip colours.
        return type == 1 ? HAIR_COLORS : LIP_COLORS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_page_list, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.beauty_item_list);
        for (final int color : colors()) {
            View item = inflater.inflate(R.layout.beauty_list_item, list, false);
            // Without the alpha byte the background would be fully transparent; 0x4E342E becomes
            // 0xFF4E342E.
            item.setBackgroundColor(0xFF000000 | color);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(color);
                }
            });
            list.addView(item);
        }
        return root;
    }

    private void setColor(int color) {
        HairAndLipColorView view = activity.hairAndLipColorView;
        // The same colour goes to the field and to both paint setters of the view.
        view.paintColor = color;
        view.setTempPaintColor(color);
        view.setColorPaintColor(color);
    }

    @Override
    public void onSelected() {
        enterTool(type);
        final HairAndLipColorView view = activity.hairAndLipColorView;
        view.setOnFingerTouchListener(new HairAndLipColorView.HairAndLipColorListener() {
            @Override
            public void onFingerTouch() {
                activity.compareButton.setVisibility(View.VISIBLE);
            }
        });
        activity.compareButton.setOnCompareTouchListener(new CompareButton.CompareButtonListener() {
            @Override
            public void onCompareStart() {
                view.setNeedShowOriginal(true);
                view.invalidate();
            }

            @Override
            public void onCompareEnd() {
                view.setNeedShowOriginal(false);
                view.invalidate();
            }
        });
        // Bar and brush start together: width 30 with radius 15, half the width.
        activity.brushSizeSeekBar.setProgress(30);
        view.setPaintWidth(30);
        view.setRadius(15);
        view.resetPaint();
        view.setIsTeethWhite(false);
        view.setAlpha(type == 1 ? 150 : 120);
        // A mutable copy, so brushing works on its own pixels instead of on
        // activity.currentBitmap.
        view.setBitmap(type, activity.currentBitmap.copy(activity.currentBitmap.getConfig(), true), false);
        // Selects the first swatch so the brush has a colour before any tap.
        setColor(colors()[0]);
        activity.imageView.setVisibility(View.GONE);
        activity.gestureLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        activity.brushLayout.setVisibility(View.VISIBLE);
    }
}
