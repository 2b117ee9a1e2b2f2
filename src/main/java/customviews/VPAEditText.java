/*
 * An AppCompatEditText that can hold an ErrorEditLayout reference set by its owner. When inflated
 * from XML it obtains and recycles the CustomFonts styled attributes without reading them, then
 * attaches a text watcher. The code-only and three-argument constructors attach no watcher.
 */
package customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import dp.toml.directpay.R;

public class VPAEditText extends AppCompatEditText {

    private ErrorEditLayout errorEditLayout;

    public VPAEditText(Context context) {
        super(context);
    }

    public VPAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFonts);
        a.recycle();

        // Only the XML-inflation constructor registers this watcher.
        addTextChangedListener(new EmptyTextWatcher());
    }

    public void setErrorEditLayout(ErrorEditLayout errorLayout) {
        this.errorEditLayout = errorLayout;
    }

    public VPAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three callbacks have empty bodies, so edits cause no side effect here.
     */
    class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
