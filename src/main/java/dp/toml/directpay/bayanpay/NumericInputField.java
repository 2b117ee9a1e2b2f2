/*
 * Builds a row of boxes that together take one code, such as a PIN or an OTP, and moves focus
 * between the boxes as each one fills or empties. buildLayout creates length boxes, each capped at
 * digits characters, and gives each box an InputWatcher that knows its neighbours; backspace in an
 * empty box also steps focus left. When type is not 1, each watcher stores the typed characters in
 * the shared passwordChars list and replaces the box text with bullets, so getText returns what is
 * shown and getPasswordText returns what was typed. When the last box fills, the completion
 * listener runs, or the keyboard is hidden if no listener is set.
 */
package dp.toml.directpay.bayanpay;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dp.toml.directpay.R;

import java.util.ArrayList;

public class NumericInputField extends FrameLayout {

    /**
     * The two-argument constructor overwrites these values from XML attributes before buildLayout
     * runs, and the one-argument constructor builds with these defaults. A type of 1 gives plain
     * boxes and any other value masks input; an inputType of 1 gives a numeric keyboard and any
     * other value gives plain text.
     */
    int type = 1;
    int length = 4;
    int digits = 1;
    int padding = 12;
    /**
     * Text size in dip; 0 keeps the EditText default size.
     */
    int textSize = 0;
    int inputType = 1;
    /**
     * Color resource id, applied only when it is above 0.
     */
    int textColor = 0;
    /**
     * Typed characters behind masked boxes, held as length * digits entries that start as
     * maskChar; it stays null when type is 1, and getPasswordText then returns an empty string.
     */
    ArrayList<String> passwordChars;
    OnCompleteListener textCompleteListener;
    private ArrayList<EditText> editTexts;
    /**
     * Placeholder for any slot that has no typed character.
     */
    private String maskChar = "A";
    /**
     * Set at the start of buildLayout and used by createEditText to turn dp margins into pixels,
     * so it must be set before any box is created.
     */
    private float density;


    public NumericInputField(@NonNull Context context) {
        super(context);

        buildLayout();
    }

    public NumericInputField(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Every value is copied into the fields before the TypedArray is recycled, and this must
        // finish before buildLayout reads the fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumericInputField);
        type = array.getInt(R.styleable.NumericInputField_type, 1);
        length = array.getInt(R.styleable.NumericInputField_length, 4);
        digits = array.getInt(R.styleable.NumericInputField_digits, 1);
        padding = array.getInt(R.styleable.NumericInputField_padding, 12);
        textSize = array.getInt(R.styleable.NumericInputField_textSize, 0);
        inputType = array.getInt(R.styleable.NumericInputField_inputType, 1);
        textColor = array.getResourceId(R.styleable.NumericInputField_textcolor, 0);
        array.recycle();

        buildLayout();
    }

    public void setiOnTextCompleteListener(OnCompleteListener listener) {
        textCompleteListener = listener;
    }

    private void buildLayout() {
        final LinearLayout layout = new LinearLayout(getContext());

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        density = getContext().getResources().getDisplayMetrics().density;

        int childPadding = (int) (padding * density);

        // The row is inset by 40 dp on each side; at a density of 2.0 that is 80 px.
        params.leftMargin = (int) (40 * density);
        params.rightMargin = (int) (40 * density);

        layout.setLayoutParams(params);

        editTexts = new ArrayList<>();

        // All boxes are created first and the watchers are attached in a second pass, because each
        // watcher needs both of its neighbours to exist.
        for (int i = 0; i < length; i++) {
            EditText editText = createEditText(getContext(), i);
            editText.setTag("edit" + i);

            editTexts.add(editText);
            layout.addView(editText);
        }

        EditText previousEdit;
        EditText currentEdit;
        EditText nextEdit;

        for (int i = 0; i < length; i++) {

            currentEdit = editTexts.get(i);
            previousEdit = null;
            nextEdit = null;

            // The first box has no previous box and the last has no next box; a null next is how a
            // watcher knows it belongs to the last box and must signal completion.
            if (i > 0)
                previousEdit = editTexts.get(i - 1);
            if (i < (length - 1))
                nextEdit = editTexts.get(i + 1);

            // The indexed constructor resets passwordChars each time it runs, so after this loop
            // one list of length * digits entries is shared by all masked boxes.
            if (type == 1) {
                currentEdit.addTextChangedListener(new InputWatcher(currentEdit,
                        previousEdit,
                        nextEdit));
            } else {
                currentEdit.addTextChangedListener(new InputWatcher(currentEdit,
                        previousEdit,
                        nextEdit,
                        i));
            }
        }

        addView(layout);
    }

    /**
     * Joins the displayed text of every box in order; for masked boxes this is the bullet text
     * once the 200 ms swap has run.
     */
    public String getText() {
        StringBuilder stringBuilder = new StringBuilder();

        for (EditText editText : editTexts) {
            stringBuilder.append(editText.getText().toString());
        }

        return stringBuilder.toString();
    }

    /**
     * Joins every stored slot, including placeholders for slots not yet typed, so with length 4
     * and digits 1 the result always has four entries.
     */
    public String getPasswordText() {
        if (passwordChars == null)
            return "";

        StringBuilder stringBuilder = new StringBuilder();

        for (String digit : passwordChars) {
            stringBuilder.append(digit);
        }

        return stringBuilder.toString();
    }


    /**
     * Replaces any existing input filters with a single length cap.
     */
    public void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private EditText createEditText(Context context, int position) {
        EditText editText = new EditText(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            editText.setBackground(getResources().getDrawable(R.drawable.edittext_box));
        } else {
            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_box));
        }

        // Width 0 with weight 1 splits the row equally among the boxes; each box after the first
        // gets a 20 dp left gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;

        if (position > 0) {
            layoutParams.leftMargin = (int) (20 * density);
        }

        editText.setLayoutParams(layoutParams);

        if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        if (textColor > 0) {
            editText.setTextColor(getResources().getColor(textColor));
        }

        editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        // Backspace in an empty box with the caret at the start moves focus to the box on the
        // left; returning false lets the key still reach the box.
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (editText.getText().toString().length() <= 0) {
                        if (editText.getSelectionStart() <= 0) {
                            if (editText.focusSearch(View.FOCUS_LEFT) != null) {
                                editText.focusSearch(View.FOCUS_LEFT).requestFocus();
                            }
                        }
                    }
                }
                return false;
            }
        });

        // The cap equals digits, the count each watcher compares against before it moves focus on.
        setMaxLength(editText, digits);

        return editText;
    }

    /**
     * With one box the whole text goes into it unchecked; otherwise the text must be exactly
     * length * digits characters, or an Exception is thrown through rethrow. With length 3 and
     * digits 2, "123456" splits into "12", "34" and "56", and each setText also fires that box's
     * watcher, so focus moves along and the last box triggers completion.
     */
    public void setText(String text) {
        try {
            if (length == 1) {
                editTexts.get(0).setText(text);
            } else {
                int size = this.length * digits;

                if (text.length() != size) {
                    throw new Exception("Invalid input length!!!");
                } else {
                    int currentLength = text.length() / digits,
                            start = 0,
                            end = digits;

                    String[] parts = new String[currentLength];

                    for (int i = 0; i < currentLength; i++) {
                        parts[i] = text.substring(start, end);

                        start = end;
                        end += this.digits;
                    }

                    for (int i = 0; i < editTexts.size(); i++) {
                        editTexts.get(i).setText(parts[i]);
                        editTexts.get(i).setSelection(digits);
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * The context is cast to an Activity. If the focused view is an EditText attached to a window,
     * the keyboard for that window is hidden; otherwise the window's soft input mode is set to
     * always hidden.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();

        if (null != view && null != view.getWindowToken() && EditText.class.isAssignableFrom(view.getClass())) {
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0);
        } else {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Only the four-argument constructor sets index, which selects this box's slots in
     * passwordChars; the Handler delays the masking swap.
     */
    class InputWatcher implements TextWatcher {
        EditText current, previous, next;
        int index;
        final Handler handler = new Handler();

        public InputWatcher(EditText current, EditText previous, EditText next) {
            this.current = current;
            this.previous = previous;
            this.next = next;
        }

        public InputWatcher(EditText current, EditText previous, EditText next, int index) {
            this.current = current;
            this.previous = previous;
            this.next = next;
            this.index = index;

            passwordChars = new ArrayList<>();

            for (int i = 0; i < (length * digits); i++) {
                passwordChars.add(maskChar);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A full box enables and focuses the next box.
            if (s.toString().length() == digits && next != null) {
                next.setEnabled(true);
                next.requestFocus();
            }

            // An emptied box sends focus back to the previous box and puts the caret after its
            // text, so repeated backspace keeps deleting leftwards.
            if (s.toString().length() <= 0 && previous != null) {
                if (!previous.isEnabled()) {
                    previous.setEnabled(true);
                }

                previous.requestFocus();
                previous.setSelection(previous.getText().toString().length());
            }

            // After 200 ms each typed character is stored in its slot (index * digits plus its
            // place in the box) and shown as a bullet; a later change to the box cancels a pending
            // swap. The watcher is removed during the swap so the bullets' setText does not
            // re-enter this method and overwrite the stored values.
            handler.removeCallbacksAndMessages(null);
            if (type == 2 && current != null && !TextUtils.isEmpty(current.getText().toString())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current.removeTextChangedListener(InputWatcher.this);
                        String text = current.getText().toString(), bullet = current.getContext().getString(R.string.bullet);
                        // Slots past the end of the box text go back to maskChar, and characters
                        // that already equal the bullet keep their stored value, so masking a box
                        // again does not overwrite earlier input. For box 1 with digits 2 holding
                        // "7", slot 2 becomes "7" and slot 3 becomes maskChar.
                        for (int i = 0; i < digits; i++) {
                            if (i >= text.length())
                                passwordChars.set(index * digits + i, maskChar);
                            else if (!text.substring(i, i + 1).equals(bullet))
                                passwordChars.set(index * digits + i, text.substring(i, i + 1));
                        }

                        current.setText(text.replaceAll(".", bullet));

                        current.addTextChangedListener(InputWatcher.this);
                        current.setSelection(current.getText().length());
                    }
                }, 200);
            } else if (TextUtils.isEmpty(current.getText().toString()) && passwordChars != null) {
                for (int i = 0; i < digits; i++)
                    passwordChars.set(index * digits + i, maskChar);
            }

            // Completion fires on every change that leaves the last box full, including a change
            // made by setText.
            if (next == null
                    && s.toString().length() == digits) {
                if (textCompleteListener != null) {
                    textCompleteListener.onComplete();
                } else {
                    hideKeyboard(current.getContext());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
