/*
 * A LinearLayout that places a title, inflated from edit_error_text, ahead of its XML children. It
 * switches the title text, the title colour and the second child's background between a normal
 * look and an error look. The two-argument constructor reads the normal and error titles from the
 * ErrorEditLayout styleable before initView. The other constructors therefore leave both titles
 * null.
 */
package customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import dp.toml.directpay.R;

public class ErrorEditLayout extends LinearLayout {
    TextView titleView;
    String text, errorText;
    private boolean invalid ;

    public ErrorEditLayout(Context context) {
        super(context);
        initView();

    }

    public ErrorEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The titles must be read before initView, which shows text in the title as soon as it is
        // inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ErrorEditLayout);
        text = a.getString(R.styleable.ErrorEditLayout_text);
        errorText = a.getString(R.styleable.ErrorEditLayout_errorText);
        a.recycle();
        initView();
    }

    public void setInvalid(boolean invalid) {
        if (invalid){
            titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.dark_red));
            titleView.setText(errorText);
            // Index 1 is the first XML child, because initView inserted the title at index 0. A
            // layout with no such child makes this call throw.
            getChildAt(1).setBackgroundResource(R.drawable.edt_error);
            this.invalidate();
            this.invalid =false;
        }else {
            this.invalid =true;
            titleView.setTextColor(Color.BLACK);
            titleView.setText(text);
            getChildAt(1).setBackgroundResource(R.drawable.edt_normal);
            this.invalidate();
        }

    }

    public ErrorEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ErrorEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    private void initView() {
        // Inflated against this layout for its parameters but not attached. It is then added at
        // index 0, so it precedes the children that XML inflation adds after the constructor.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.edit_error_text, this, false);
        titleView = root.findViewById(R.id.txtTitle);
        titleView.setText(text);
        addView(root, 0);

    }


}
