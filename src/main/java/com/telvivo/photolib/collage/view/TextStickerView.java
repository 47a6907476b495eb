package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telvivo.photolib.collage.fragment.AddTextFragment;

/**
 * Holds the collage's text pieces. The text panel edits the current piece through this view; a
 * touch on a piece selects it (and shows it in the panel) and drags it.
 */
public class TextStickerView extends FrameLayout {
    public Context context;
    public int textPieceCount;
    public int textPieceWidth;
    public int textPieceHeight;
    public TextPiece currentTextPiece;
    public boolean showInputText;
    public TextTouchListener textTouchListener;
    private AddTextFragment addTextFragment;
    private EditText editText;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setAddTextFragment(AddTextFragment fragment) {
        addTextFragment = fragment;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setShowInputText(boolean show) {
        showInputText = show;
        if (editText != null) editText.setVisibility(show ? VISIBLE : GONE);
    }

    public void hideInputText() {
        setShowInputText(false);
    }

    public void setText(String text) {
        if (currentTextPiece != null) currentTextPiece.setText(text);
    }

    public void setTextColor(int color) {
        if (currentTextPiece != null) currentTextPiece.setTextColor(color);
    }

    public void setTextFont(String font) {
        if (currentTextPiece != null) currentTextPiece.setTextFont(font);
    }

    public void setTextTypeface(Typeface typeface) {
        if (currentTextPiece != null) currentTextPiece.setTypeface(typeface);
    }

    public TextPiece getCurrentTextPiece() {
        return currentTextPiece;
    }

    public void setCurrentTextPiece(TextPiece piece) {
        currentTextPiece = piece;
    }

    public void selectTextPiece(TextPiece piece) {
        clearSelection();
        piece.selected = true;
        piece.invalidate();
        currentTextPiece = piece;
    }

    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextPiece) getChildAt(i)).selected = false;
            getChildAt(i).invalidate();
        }
    }

    /**
     * Keeps every piece: the panel's cancel no longer removes them.
     */
    public void commitText() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextPiece) getChildAt(i)).saved = true;
        }
        clearSelection();
        currentTextPiece = null;
    }

    public class TextTouchListener implements View.OnTouchListener {
        private float lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextPiece piece = (TextPiece) v;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selectTextPiece(piece);
                    if (addTextFragment != null) addTextFragment.updatePanel();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    piece.setTranslationX(piece.getTranslationX() + event.getRawX() - lastX);
                    piece.setTranslationY(piece.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
