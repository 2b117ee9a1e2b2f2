/*
 * An expiry date field that appends a slash after the month as the user types. It reports the date
 * as MMYY only when it parses as the current month or a later one. ExpiryTextWatcher does the
 * formatting, and isValidExpiry does the checking. getExpiryDate reruns that check on every call,
 * rebuilding the expiry field. The two-argument constructor also makes layout and text direction
 * follow the locale.
 */
package customviews;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;

import dp.toml.directpay.R;

import java.util.Calendar;

public class CardExpEditText extends AppCompatEditText {
    /**
     * Holds the checked date with the slash removed, filled by isValidExpiry.
     */
    private String expiry;
    ExpiryTextWatcher watcher;
    ErrorEditLayout errorLayout;

    public CardExpEditText(Context context) {
        super(context);
        watcher = new ExpiryTextWatcher();
        addTextChangedListener(watcher);
    }

    /**
     * For example, 07/28 gives 0728 when not past, and any invalid text gives an empty string.
     */
    public String getExpiryDate() {
        if (isValidExpiry()) {
            return expiry;
        } else {
            return "";
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CardExpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
        watcher = new ExpiryTextWatcher();
        addTextChangedListener(watcher);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    public void setErrorEditLayout(ErrorEditLayout errorLayout) {
        this.errorLayout = errorLayout;
    }


    public CardExpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watcher = new ExpiryTextWatcher();
        addTextChangedListener(watcher);

    }

    /**
     * Each part must be two characters, with the month from 01 to 12 and the year at most 50, the
     * last PaymentConstants.ExpiryYear; a month before the current one is refused.
     * Non-numeric parts make parseInt throw to the caller.
     */
    private boolean isValidExpiry() {
        expiry = "";
        Calendar now = Calendar.getInstance();
        String[] numbers = getText().toString().split("/");
        if (numbers.length != 2) {
            return false;
        }
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i].length() != 2) {
                return false;
            } else {
                // Both parts are checked on every pass of the loop, so each pass appends its own
                // part only after the whole date has passed.
                if (Integer.parseInt(numbers[0]) > 12 || Integer.parseInt(numbers[0]) < 1) {
                    return false;
                } else if (Integer.parseInt(numbers[1]) > 50 || (2000 + Integer.parseInt(numbers[1])) * 12 + Integer.parseInt(numbers[0])
                        < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                    return false;
                }
                expiry += numbers[i];
            }
        }
        return true;
    }

    class ExpiryTextWatcher implements TextWatcher {
        int replacedCount;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Zero replaced characters means an insertion, so deleting the slash does not add it
            // back.
            replacedCount = i1;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            try {
                if (replacedCount == 0) {
                    // After an insertion leaves two characters, the slash is appended, e.g. typing
                    // 0 then 7 gives 07/.
                    if (getText().length() == 2) {

                        // Detaches itself so its own setText does not re-enter this watcher.
                        removeTextChangedListener(this);
                        setText(getText() + "/");
                        setSelection(getText().length());
                        addTextChangedListener(this);
                    }

                }
            } catch (Exception e) {

            }



        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
