/*
 * Edit text for a mobile number that can keep a fixed "+966 " prefix, move focus to another field
 * and hide the keyboard at a set length. The XML constructor reads showCountryCode and attaches a
 * MobileNumberWatcher. On every change the watcher re-imposes the prefix, clears the parent
 * TextInputLayout's error and checks the length trigger. setFocusListener adds placeholder
 * handling on focus changes and removes the watcher around each of its own setText calls, so the
 * watcher does not rewrite those edits.
 */
package dp.toml.directpay.bayanpay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import dp.toml.directpay.R;

public class CustomEditText extends AppCompatEditText {

    /**
     * Read from the showCountryCode styleable attribute. Only the attribute constructor sets it,
     * so the other constructors leave it false unless it is assigned directly.
     */
    public boolean showCountryCode;

    int hideKeyboardLength = 0; // text length at which focus moves on or the keyboard hides

    CustomEditText nextEditText;

    private boolean hideKeyboardAtLength = false;

    private MobileNumberWatcher textWatcher = new MobileNumberWatcher();

    CustomEditText spareEditText;

    private int pendingIndex = -1;

    public CustomEditText(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CustomEditText(Context context, AttributeSet attrs) {
        // Only this constructor attaches the watcher, so fields built with the other two
        // constructors get none of the prefix, error-clearing or length behaviour.
        super(context, attrs);
        spareEditText = new CustomEditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFonts);
        showCountryCode = a.getBoolean(R.styleable.CustomFonts_showCountryCode, false);
        a.recycle();
        addTextChangedListener(textWatcher);
    }

    /**
     * Once this is called, the keyboard is hidden whenever the text length equals the value;
     * nothing in this class turns that off again.
     */
    public void sethideKeybordLength(int hideKeyboardLength) {
        this.hideKeyboardLength = hideKeyboardLength;
        hideKeyboardAtLength = true;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setErrorMessage(String errorMessage) {
        // Does nothing unless the accessibility parent is a TextInputLayout. In that case it shows
        // the error there and moves focus to this field.
        if (getParentForAccessibility() instanceof TextInputLayout) {
            TextInputLayout parent = (TextInputLayout) getParentForAccessibility();
            parent.setErrorEnabled(true);
            parent.setError(errorMessage);
            requestFocus();
        }
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusListener(TextInputLayout textInputLayout) {
        // Below Jelly Bean no listener is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFocusable(true);
            setFocusableInTouchMode(true);

            this.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.v("TAG", "Focused " + hasFocus + "===");

                    if (hasFocus) {
                        // Gaining focus on an empty field inserts the prefix and the floating
                        // hint; the caret move to the end of the prefix is posted to run 100 ms
                        // later.
                        if (getText().toString().length() == 0) {
                            removeTextChangedListener(textWatcher);
                            setText("+966 ");
                            addTextChangedListener(textWatcher);
                            textInputLayout.setHint(getContext().getString(R.string.mobile_number));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSelection("+966 ".length());
                                }
                            }, 100);
                        }

                        // After the block above, an empty field now holds five characters, so this
                        // fires only for text of one to four characters, which is cleared back to
                        // the placeholder hint.
                        if (getText().toString().length() < 5) {
                            removeTextChangedListener(textWatcher);
                            setHint("+966 5XXXXXXXX");
                            textInputLayout.setHint("");
                            setText("");
                            addTextChangedListener(textWatcher);
                        }

                    } else {
                        // Losing focus with nothing but the prefix clears the text so the
                        // placeholder hint shows again.
                        if (getText().toString().equals("+966 ")) {
                            removeTextChangedListener(textWatcher);
                            textInputLayout.setHint("");
                            setText("");
                            setHint("+966 5XXXXXXXX");
                            addTextChangedListener(textWatcher);
                        }
                    }
                }
            });
        }
    }


    /**
     * Trim runs before replace, so "+966 512345678" gives "512345678". The bare prefix, though,
     * trims to "+966" and comes back unchanged rather than empty.
     */
    public String getMobileNumberText() {
        return getText().toString().trim().replace("+966 ", "");
    }

    /**
     * The context must be an Activity. If the focused view is an EditText with a window token, the
     * keyboard is hidden from that window; otherwise the window's soft input mode is set to always
     * hidden.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (null != view && null != view.getWindowToken() && EditText.class.isAssignableFrom(view.getClass()))
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        else
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * editText is the field that owns this watcher.
     */
    class MobileNumberWatcher implements TextWatcher {
        CustomEditText editText = CustomEditText.this;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (editText.showCountryCode) {
                int countryCodeLength = "+966 ".length();
                // Any edit that cuts into the prefix, such as a backspace leaving "+966", restores
                // "+966 " with the caret after it.
                if (s.toString().length() < countryCodeLength) {
                    editText.removeTextChangedListener(this);
                    editText.setText("+966 ");
                    editText.setSelection(countryCodeLength);
                    editText.addTextChangedListener(this);
                } else {
                    if (s.toString().startsWith("+966 ")) {
                        // NO ACTION

                    } else {
                        editText.removeTextChangedListener(this);
                        editText.setText("+966 ");
                        editText.setSelection(countryCodeLength);
                        editText.addTextChangedListener(this);
                    }

                    try {
                        // A 0 typed as the first character after the prefix is rejected by
                        // resetting to the bare prefix. When the text is exactly the prefix,
                        // charAt throws and the empty catch skips the check.
                        char ch = s.toString().charAt(countryCodeLength);
                        if (ch == '0') {
                            editText.removeTextChangedListener(this);
                            editText.setText("+966 ");
                            editText.setSelection(countryCodeLength);
                            editText.addTextChangedListener(this);
                        }
                    } catch (Exception ex) {

                    }

                }
            }

            // Any change, including the resets above, clears an error shown on the parent
            // TextInputLayout.
            if (editText.getParentForAccessibility() instanceof TextInputLayout) {
                TextInputLayout parent = (TextInputLayout) editText.getParentForAccessibility();
                if (parent != null) {
                    if (parent.isErrorEnabled()) {
                        parent.setErrorEnabled(false);
                    }
                }
            }

            // The test is equality, not at-least. With the prefix on, a length of 14 matches "+966
            // " plus nine digits, and a paste that jumps past the length does not trigger. With
            // the default of 0, clearing the field triggers it.
            if (editText.nextEditText != null) {
                if ((s.toString().length() == editText.hideKeyboardLength))
                    editText.nextEditText.requestFocus();
            }

            if (editText.hideKeyboardAtLength) {
                if (s.toString().length() == editText.hideKeyboardLength)
                    hideKeyboard(editText.getContext());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
