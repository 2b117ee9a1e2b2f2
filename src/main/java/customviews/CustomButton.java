/*
 * A button that behaves as the AppCompat button. The constructors that take attributes obtain the
 * CustomFonts attributes and recycle them at once without reading any value.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import dp.toml.directpay.R;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context) {
        super(context);

    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();

    }


}
