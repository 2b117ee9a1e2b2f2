/*
 * A Material text input layout with no added behaviour. The constructors that receive attributes
 * obtain the CustomFonts styleable and recycle it at once, reading nothing from it.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import dp.toml.directpay.R;

public class CustomeTextInputLayout extends TextInputLayout {
    public CustomeTextInputLayout(Context context) {
        super(context);
    }

    public CustomeTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
    }

    public CustomeTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
    }
}
