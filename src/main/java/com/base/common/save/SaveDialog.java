/*
 * Builds the whole content view in the constructor and shows it from onCreate. Each SaveSize gets
 * one radio button, with its list index as tag. confirm reads the checked size and format back and
 * answers the listener. It works whether or not the dialog is showing, which makes the silent
 * performClick path possible.
 */
package com.base.common.save;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.R;

import java.util.ArrayList;

/**
 * Asks how to save a picture: one of the offered sizes, JPEG or PNG, and whether to ask again.
 * The views exist from the constructor on, preselected with the given quality and format, so a
 * caller that remembers an earlier choice can confirm it with confirmButton.performClick()
 * without showing the dialog.
 */
public class SaveDialog extends Dialog {
    /**
     * Public so callers can trigger confirm without user input.
     */
    public View confirmButton;
    private final View contentView;
    private final ArrayList<SaveSize> sizes;
    private final SaveDialogListener listener;
    private final RadioGroup sizeGroup;
    private final RadioButton pngButton;
    private final CheckBox dontShowBox;

    public SaveDialog(Activity activity, String quality, String format, String savePath,
                      ArrayList<SaveSize> sizes, SaveDialogListener listener) {
        super(activity);
        this.sizes = sizes;
        this.listener = listener;
        contentView = View.inflate(activity, R.layout.base_dialog_save, null);
        ((TextView) contentView.findViewById(R.id.base_save_path)).setText(savePath);
        sizeGroup = (RadioGroup) contentView.findViewById(R.id.base_save_size_group);
        for (int i = 0; i < sizes.size(); i++) {
            RadioButton button = new RadioButton(activity);
            // Each added button needs its own id, so the RadioGroup keeps one choice checked and
            // confirm can find it again.
            button.setId(View.generateViewId());
            // The tag is the index into sizes that confirm reads back.
            button.setTag(i);
            button.setText(sizes.get(i).label);
            sizeGroup.addView(button);
            // The first size is checked, then a later one whose quality matches replaces it.
            // Example: with sizes low, mid and high and quality "mid", mid ends checked; an
            // unknown quality leaves low; if several match, the last wins.
            if (i == 0 || sizes.get(i).quality.equals(quality)) {
                sizeGroup.check(button.getId());
            }
        }
        pngButton = (RadioButton) contentView.findViewById(R.id.base_save_format_png);
        ((RadioGroup) contentView.findViewById(R.id.base_save_format_group)).check(".png".equals(format)
                ? R.id.base_save_format_png : R.id.base_save_format_jpg);
        dontShowBox = (CheckBox) contentView.findViewById(R.id.base_save_dont_show);
        confirmButton = contentView.findViewById(R.id.base_save_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        contentView.findViewById(R.id.base_save_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view was inflated in the constructor, so confirm reads the same views whether or not
        // the dialog was ever shown.
        setContentView(contentView);
    }

    public void showDialog() {
        show();
    }

    private void confirm() {
        // Dismissing only when showing lets the performClick path run without a window.
        if (isShowing()) {
            dismiss();
        }
        // With an empty size list nothing is checked, the id is -1, the lookup yields null and the
        // listener gets onError.
        View checked = sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId());
        if (checked == null) {
            listener.onError();
            return;
        }
        SaveSize size = sizes.get((Integer) checked.getTag());
        // The second argument is true unless "don't show again" is ticked.
        listener.onConfirm(new SaveOption(pngButton.isChecked() ? ".png" : ".jpg", size), !dontShowBox.isChecked());
    }
}
