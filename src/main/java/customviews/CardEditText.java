/*
 * A card number field that inserts a dash after each group of four characters as the user types.
 * It shows a brand icon chosen from the leading characters. It yields the sixteen digits only when
 * the text is four dash-separated groups of four. CardTextWatcher both rewrites the text and picks
 * the icon, removing itself around its own setText so the rewrite does not re-enter it.
 * getCardPatterns supplies regexes whose indexes line up with cardIcons, so the two lists must
 * keep the same order and length.
 */
package customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import dp.toml.directpay.R;

import java.util.ArrayList;

public class CardEditText extends AppCompatEditText {
    private String cardNumber = "";
    CardTextWatcher watcher;
    ErrorEditLayout errorLayout;
    CustomeTextInputLayout inputLayout;
    /**
     * When true, afterTextChanged shows a fixed alternate icon instead of matching the brand
     * patterns.
     */
    public boolean madaCard = false;
    /**
     * Parallel to getCardPatterns: entry j is shown when pattern j matches.
     */
    Integer[] cardIcons = {R.drawable.ic_dp_sdk_visa, R.drawable.ic_dp_sdk_mastercard, R.drawable.ic_dp_sdk_discover, R.drawable.ic_dp_sdk_dinners, R.drawable.ic_dp_sdk_amex, R.drawable.ic_dp_sdk_jcb};

    public CardEditText(Context context) {
        super(context);
        // Only this constructor keeps the watcher in the field; the other two attach an
        // unreferenced instance.
        watcher = new CardTextWatcher();
        addTextChangedListener(watcher);
    }

    public ErrorEditLayout getErrorEditLayout() {
        return errorLayout;
    }

    public void setErrorEditLayout(CustomeTextInputLayout errorLayout) {
        this.inputLayout = errorLayout;
    }


    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
        addTextChangedListener(new CardTextWatcher());

    }

    /**
     * Returns the digits with the dashes removed, e.g. 4111-1111-1111-1111 gives 4111111111111111.
     * Any other shape gives an empty string.
     */
    public String getCardNumber() {
        if (isValidNumber()) {
            return cardNumber;
        } else {
            return "";
        }
    }


    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new CardTextWatcher());

    }

    /**
     * Rebuilds cardNumber from scratch on each call, checking only the group count and each
     * group's length.
     */
    private boolean isValidNumber() {
        String[] numbers = getText().toString().split("-");
        cardNumber = "";
        if (numbers.length != 4) {
            return false;
        }
        for (String s : numbers) {
            if (s.length() != 4) {
                return false;
            } else {
                cardNumber += s;
            }
        }
        return true;
    }


    public class CardTextWatcher implements TextWatcher {
        String previousText;
        int replacedCount;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Stores how many characters are being replaced. Zero means a pure insertion, so
            // deletions skip the dash insertion and the user can backspace over a dash.
            replacedCount = i1;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int size = charSequence.toString().length();
            if (previousText == null) {
                previousText = charSequence.toString();
            }
            try {
                if (replacedCount == 0) {
                    // Lengths 4, 9 and 14 mark the end of the first three groups, counting the
                    // dashes already inserted. For example, 1234 becomes 1234-, and 1234-5678
                    // becomes 1234-5678-.
                    if (size == 4 || size == 9 || size == 14) {
                        previousText = charSequence.toString() + "-";
                        // Detaches itself so its own setText does not fire this watcher again,
                        // then puts the cursor at the end.
                        removeTextChangedListener(this);
                        setText(previousText);
                        setSelection(previousText.length());
                        addTextChangedListener(this);
                    }
                }
                String text = charSequence.toString();

                // Only the first two characters are tested, so just the two-character patterns can
                // match here. For example, 41 matches index 0, and 37 matches index 4.
                if (text.length() >= 2) {
                    for (int j = 0; j < CardEditText.getCardPatterns().size(); j++) {
                        if (text.substring(0, 2).matches(CardEditText.getCardPatterns().get(j))) {
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, cardIcons[j], 0);
                        }

                    }
                }

            } catch (Exception e) {
            }

            try {
                // Nineteen characters is sixteen digits plus three dashes, and the layout's error
                // flag then follows isValidNumber. With no linked layout, the exception is printed
                // and ignored.
                if (size == 19) {
                    if (!isValidNumber()) {
                        inputLayout.setErrorEnabled(true);
                    } else {
                        inputLayout.setErrorEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Matches each pattern against the whole current text, dashes included, and the last
            // matching pattern sets the icon. An empty field clears the icon.
            if (!getText().toString().equalsIgnoreCase("")) {
                if (madaCard) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mada, 0);
                } else {
                    for (int i = 0; i < CardEditText.getCardPatterns().size(); i++) {
                        if (getText().toString().matches(CardEditText.getCardPatterns().get(i))) {
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, cardIcons[i], 0);
                        }
                    }
                }

            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Builds a new list on every call, and index j pairs with cardIcons[j].
     */
    @SuppressLint("WrongConstant")
    public static ArrayList<String> getCardPatterns() {
        ArrayList<String> cardPatterns = new ArrayList<>();
        cardPatterns.add("^4[0-9]$");
        cardPatterns.add("^5[1-5]$");
        cardPatterns.add("^6(?:011|5[0-9]{2})$");
        cardPatterns.add("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$");
        cardPatterns.add("^3[47]$");
        cardPatterns.add("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");
        return cardPatterns;

    }
}
