/*
 * AppCompatTextView whose XML constructor obtains and at once recycles the CustomFonts attributes
 * without reading any, so it otherwise behaves like its base class.
 */
package dp.toml.directpay.bayanpay;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import dp.toml.directpay.R;

public class CustomTextView extends AppCompatTextView {
    private float xOffset = 0;
    private float yOffset = 0;

    public CustomTextView(Context context) {
        super(context);
    }


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
    }
}
