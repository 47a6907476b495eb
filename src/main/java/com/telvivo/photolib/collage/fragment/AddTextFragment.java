/*
 * Runs the text panel of the collage editor. Each trimmed change typed into the EditText goes to
 * the shared TextStickerView held by PuzzleActivity, and clicks in the color and font lists
 * restyle the sticker's current text piece. onActivityCreated(Bundle) wires the views and adapters
 * once, after the base class has set activity. addTextPiece() then enters text mode, creating and
 * selecting a new TextPiece when none is current, and updatePanel() copies that piece's text,
 * color and font back into the input and both lists. resetPanel() undoes this: it removes unsaved
 * pieces and returns the pager to item 0 at a height of 70 dp.
 */
package com.telvivo.photolib.collage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.util.LogUtils;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.view.TextPiece;
import com.telvivo.photolib.collage.view.TextStickerView;
import com.telvivo.photolib.util.ScreenUtils;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.FontListAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.PaintColorAdapter;
import com.brinelin.imageeditlibrary.editimage.util.font.FontUtils;
import com.brinelin.imageeditlibrary.editimage.view.CurrentColorView;

import java.util.ArrayList;
import java.util.List;

public class AddTextFragment extends BaseCollageFragment implements TextWatcher, ColorListAdapter.OnColorClickListener, FontListAdapter.OnFontClickListener {

  public static final String TAG = "com.telvivo.photolib.collage.fragment.b";
  private View rootView;
  private InputMethodManager inputMethodManager;
  private ImageView textColorButton;
  private View backToMainButton;
  EditText textInput;
  TextStickerView stickerView;
  private LinearLayout colorListLayout;
  private LinearLayout fontListLayout;
  /**
   * Set to false when setup finishes, so a later onActivityCreated(Bundle) call does not add a second text
   * listener or new adapters.
   */
  private boolean needsSetup = true;
  private ImageView dismissColorListButton;
  private ImageView dismissFontListButton;
  private int currentColor = -1;
  private CurrentColorView currentColorView;
  private ImageView textFontButton;
  private RecyclerView colorListView;
  private PaintColorAdapter colorAdapter;
  private RecyclerView fontListView;
  private FontListAdapter fontAdapter;
  ImageView textClearButton;

  public static AddTextFragment newInstance() {
    AddTextFragment addTextFragment = new AddTextFragment();
    return addTextFragment;
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Fetched here and not in the constructor because it needs the host activity; hideKeyboard()
    // reads this field without a null check, so it relies on onCreateView having run first.
    if (inputMethodManager == null) {
      inputMethodManager =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // The inflated view is kept and returned on every later call, so the listeners wired once in
    // onActivityCreated(Bundle) stay attached to it.
    if (rootView == null) {
      // With a null parent, the root element's layout_* attributes in the XML are not applied when
      // inflating.
      rootView = inflater.inflate(R.layout.fragment_edit_collage_add_text, null);
    }
    return rootView;
  }

  @Override
  public final void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    if (needsSetup) {

      // This must come after super.onActivityCreated(bundle), which sets activity.
      stickerView = activity.textStickerView;

      backToMainButton = rootView.findViewById(R.id.back_to_main);
      textInput = (EditText) rootView.findViewById(R.id.text_input);
      textColorButton = (ImageView) rootView.findViewById(R.id.text_color);

      backToMainButton.setOnClickListener(new BackToMainListener());
      textColorButton.setOnClickListener(new ShowColorListListener());

      textInput.addTextChangedListener(this);
      // Runs for every key event with the Enter code, key down and key up alike. Returning true
      // consumes the key, so Enter never inserts a newline into the input.
      textInput.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String text = textInput.getText().toString().trim();
            // The keyboard is hidden before clearFocus(), because hideKeyboard() needs a focused
            // view to take the window token from.
            hideKeyboard();
            textInput.clearFocus();
            stickerView.setEditText(textInput);
            if (stickerView.showInputText) {
              stickerView.setShowInputText(false);
            }
            return true;
          }
          return false;
        }
      });
      // The Enter handler above hands the same input to the sticker view again once focus is
      // cleared.
      stickerView.setEditText(textInput);

      colorListLayout = (LinearLayout) rootView.findViewById(R.id.colorlist_layout);
      fontListLayout = (LinearLayout) rootView.findViewById(R.id.fontlist_layout);

      dismissColorListButton = (ImageView) rootView.findViewById(R.id.dismiss_colorlist);
      dismissColorListButton.setOnClickListener(new HideColorListListener());
      dismissFontListButton = (ImageView) rootView.findViewById(R.id.dismiss_fontlist);
      dismissFontListButton.setOnClickListener(new HideFontListListener());

      currentColorView = (CurrentColorView) rootView.findViewById(R.id.current_color);

      textFontButton = (ImageView) rootView.findViewById(R.id.text_font);
      textFontButton.setOnClickListener(new ShowFontListListener());

      colorListView = (RecyclerView) rootView.findViewById(R.id.paint_color_list);
      fontListView = (RecyclerView) rootView.findViewById(R.id.paint_font_list);

      colorListView.setHasFixedSize(false);

      LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      colorListView.setLayoutManager(layoutManager);
      // An existing adapter is reused rather than replaced, so the selection it holds survives.
      if (colorAdapter == null) {
        colorAdapter = new PaintColorAdapter(getContext(), this);
      }

      colorListView.setAdapter(colorAdapter);
      fontListView.setHasFixedSize(false);

      LinearLayoutManager fontLM = new LinearLayoutManager(activity);
      fontLM.setOrientation(LinearLayoutManager.HORIZONTAL);
      fontListView.setLayoutManager(fontLM);

      if (fontAdapter == null) {
        fontAdapter = new FontListAdapter(getContext(), this);
      }

      FontListAdapter fontListAdapter = fontAdapter;
      Context context = getActivity();
      // Points the adapter's context field at the host activity each time setup runs.
      fontListAdapter.context = context;

      fontListView.setAdapter(fontAdapter);

      textClearButton = (ImageView) rootView.findViewById(R.id.text_clear);
      textClearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (textInput != null) {
            // Setting "" runs afterTextChanged, which sends the empty text to the sticker view and
            // also hides the undo button.
            textInput.setText("");
            textClearButton.setVisibility(View.GONE);
          }
        }
      });

      colorListLayout.setClickable(false);
      colorListLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Consume touches so they don't reach the views below the color list
          return true;
        }
      });

      needsSetup = false;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Trimming means whitespace alone counts as empty. For example, "  hi " reaches the sticker as
    // "hi", while "   " becomes "" and hides both the undo and clear buttons.
    String text = s.toString().trim();

    stickerView.setText(text);

    if (text != null && text.length() > 0) {
      activity.undoImageView.setVisibility(View.VISIBLE);
      textClearButton.setVisibility(View.VISIBLE);
    }

    if (text != null && text.length() == 0) {
      activity.undoImageView.setVisibility(View.GONE);
      textClearButton.setVisibility(View.GONE);
    }
  }

  /**
   * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown forcibly. Nothing happens when no view
   * has focus.
   */
  public final void hideKeyboard() {
    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
      if (inputMethodManager.isActive()) {
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  public final void resetPanel() {
    // The keyboard is hidden first, while the input may still hold focus. The selection and
    // current piece are cleared before the input is emptied, and the setText("") call that follows
    // runs afterTextChanged.
    hideKeyboard();
    stickerView.clearSelection();
    stickerView.currentTextPiece = null;
    if (stickerView.showInputText) {
      stickerView.hideInputText();
    }
    textInput.setText("");
    // The value 0 is used both as the activity's mode and as the pager page to show.
    int type = 0;
    TextStickerView editableStickerView = stickerView;
    // Unsaved pieces are collected first and removed in a second loop. Removing them inside the
    // index loop would shift later children down and skip some.
    List removeList = new ArrayList();
    for (int i = 0, childSize = editableStickerView.getChildCount(); i < childSize; i++) {
      // Every child of the sticker view is cast to TextPiece, so any other kind of child would
      // throw ClassCastException here.
      TextPiece view = (TextPiece) editableStickerView.getChildAt(i);
      if (!view.saved) {
        removeList.add(view);
      }
    }
    for (int i = 0; i < removeList.size(); i++) {
      editableStickerView.removeView((View) removeList.get(i));
    }
    // Keeps the piece count in line with what remains. For example, 3 pieces with 2 unsaved leaves
    // textPieceCount at 1.
    editableStickerView.textPieceCount = editableStickerView.textPieceCount - removeList.size();
    activity.currentMode = type;
    activity.viewPager.setCurrentItem(type);
    activity.toolbarLayout.setVisibility(View.GONE);
    activity.leftTextView.setText("");
    fontListLayout.setVisibility(View.GONE);
    colorListLayout.setVisibility(View.GONE);
    activity.undoImageView.setVisibility(View.GONE);
    textClearButton.setVisibility(View.GONE);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.viewPager.getLayoutParams();
    // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The pager returns to full width and a height of
    // 70 dp, the same size addTextPiece() sets.
    params.width = -1;
    params.height = com.blankj.utilcode.util.SizeUtils.dp2px(70.0F);
    activity.viewPager.setLayoutParams(params);
  }

  /**
   * Sets mode 1 and makes a new piece only when the sticker view has no current one; otherwise the
   * current piece is edited. Any exception is caught and ignored, so the steps done before it stay
   * in effect.
   */
  public final void addTextPiece() {
    try {
      activity.currentMode = 1;
      stickerView.setVisibility(View.VISIBLE);
      textInput.clearFocus();
      TextPiece currentStickerView = stickerView.getCurrentTextPiece();
      if (currentStickerView == null) {
        stickerView.textPieceCount++;
        if (stickerView.textPieceCount > 0 && stickerView.getVisibility() == View.GONE) {
          stickerView.setVisibility(View.VISIBLE);
        }
        TextPiece sticker = new TextPiece(stickerView.getContext());
        if (stickerView.textTouchListener == null) {
          stickerView.textTouchListener = stickerView.new TextTouchListener();
        }
        sticker.setOnTextTouchListener(stickerView.textTouchListener);
        // The size is shared on the sticker view, so this runs only while either side is still 0,
        // and then both sides grow by 100 dp. For example, width 0 and height 50 px become 100 dp
        // and 50 px plus 100 dp.
        if (stickerView.textPieceWidth == 0 || stickerView.textPieceHeight == 0) {
          stickerView.textPieceWidth += ScreenUtils.dpToPx(stickerView.context, 100.0F);
          stickerView.textPieceHeight += ScreenUtils.dpToPx(stickerView.context, 100.0F);
          new StringBuilder("mTextPieceWidth: ").append(stickerView.textPieceWidth)
              .append("; mTextPieceHeight: ").append(stickerView.textPieceHeight);
          LogUtils.log();
        }

        // Each new piece wraps its content and starts at the center of the sticker view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        sticker.setLayoutParams(params);
        stickerView.addView(sticker);
        // The piece must be selected before updatePanel() runs below, which only loads a current
        // piece.
        stickerView.selectTextPiece(sticker);
      }
      updatePanel();

      activity.undoImageView.setVisibility(View.GONE);
      if (fontAdapter != null) {
        // Refreshes the font list so it reflects the font selected in updatePanel().
        fontAdapter.notifyDataSetChanged();
      }
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.viewPager.getLayoutParams();
      params.width = -1;
      params.height = com.blankj.utilcode.util.SizeUtils.dp2px(70.0F);
      activity.viewPager.setLayoutParams(params);
    } catch (Exception e) {

    }
  }

  @Override
  public final void onColorClick(int color) {
    // Repaints the color swatch, records the color, and then applies it to the sticker's text.
    currentColorView.setCurrentColor(color);
    currentColorView.postInvalidate();
    currentColor = color;
    stickerView.setTextColor(currentColor);
  }

  @Override
  public final void onFontClick(int position, String fontName) {
    // Positions 0 and 1 are applied by font name. From 2 up, the position picks a typeface, so
    // position 3 applies FontUtils.getTypeface(context, 3).
    if (position < 2) {
      stickerView.setTextFont(fontName);
    } else {
      applyTypeface(position);
    }
  }

  @Override
  public final void onTypefaceClick(int position) {
    applyTypeface(position);
  }

  private void applyTypeface(int position) {
    // The null check lets font clicks that come before setup pass without effect.
    if (stickerView != null) {
      stickerView.setTextTypeface(
          FontUtils.getTypeface(getContext().getApplicationContext(), position));
    }
  }

  final class ShowColorListListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      colorListLayout.setVisibility(View.VISIBLE);
    }
  }

  final class HideColorListListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      colorListLayout.setVisibility(View.GONE);
    }
  }

  final class ShowFontListListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      fontListLayout.setVisibility(View.VISIBLE);
    }
  }

  final class HideFontListListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      fontListLayout.setVisibility(View.GONE);
    }
  }

  final class BackToMainListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      // Going back to the main panel discards unsaved pieces by way of resetPanel().
      resetPanel();
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
  }

  public final void updatePanel() {
    // Does nothing when no text piece is selected.
    TextPiece currentTextPiece = stickerView.getCurrentTextPiece();
    if (currentTextPiece == null) {
      return;
    }

    String text = currentTextPiece.getText();
    int textColor = currentTextPiece.getTextColor();
    String font = currentTextPiece.getTextFont();
    "updatePanel text: ".concat(String.valueOf(text));
    LogUtils.log();

    if (textInput != null && text != null) {
      // This setText runs afterTextChanged, which sends the trimmed text back to the sticker view.
      textInput.setText(text);
      // The cursor goes to the trimmed length. For example, "hi  " puts it at 2, before the
      // trailing spaces.
      textInput.setSelection(text.trim().length());
    }

    colorAdapter.setSelectedColor(textColor);
    colorListView.getLayoutManager()
        .scrollToPosition(colorAdapter.getSelectedPosition());
    currentColorView.setCurrentColor(textColor);
    currentColorView.postInvalidate();

    fontAdapter.setSelectedFont(font);
    fontListView.getLayoutManager()
        .scrollToPosition(fontAdapter.selectedPosition);
  }

  @Override
  public final void onListClosed() {
  }
}
