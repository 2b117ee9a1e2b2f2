/*
 * A check box that behaves as the AppCompat check box. Its two attribute-taking constructors
 * obtain the CustomFonts attributes and recycle them immediately without reading any value.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import dp.toml.directpay.R;

public class CustomCheckBox extends AppCompatCheckBox {
    public CustomCheckBox(Context context) {
        super(context);

    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();

    }


}
