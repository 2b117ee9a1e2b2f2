/*
 * An edit field for a card security code that always reports a fixed boxed drawable as its
 * background and, once it holds any text, clears the error on a linked CustomeTextInputLayout. The
 * layout is linked through the setErrorEditLayout overload that takes a CustomeTextInputLayout.
 * The watcher is attached only by the two-argument constructor, which is the one used when the
 * view is inflated from XML.
 */
package customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import dp.toml.directpay.R;

public class CVVEditText  extends AppCompatEditText {
    private ErrorEditLayout errorLayout;
    CustomeTextInputLayout inputLayout;


    public CVVEditText(Context context) {
        super(context);

    }
    public void setErrorEditLayout(ErrorEditLayout errorLayout) {
        this.errorLayout=errorLayout;
    }

    public void setErrorEditLayout(CustomeTextInputLayout errorLayout) {
        this.inputLayout=errorLayout;
    }

    public CVVEditText(Context context, AttributeSet attrs ) {
        super(context, attrs);
        // Obtains the CustomFonts attributes and recycles the TypedArray at once, reading no value
        // from it.
        context.obtainStyledAttributes(attrs, R.styleable.CustomFonts).recycle();
        addTextChangedListener(new CvvTextWatcher());


    }
    @Override
    public Drawable getBackground() {
        // Loads the box drawable from resources on every call, whatever background was set on the
        // view.
        return ContextCompat.getDrawable(getContext(),R.drawable.edt_black_box);

    }

    public CVVEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
     class CvvTextWatcher implements TextWatcher{

         @Override
         public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

         }

         @Override
         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
             // Any non-empty text clears the linked layout's error. The null check covers a field
             // that was never linked.
             if (charSequence.toString().length()>0){
                 if (inputLayout != null) {
                     inputLayout.setError("");
                 }             }
         }

         @Override
         public void afterTextChanged(Editable editable) {

         }
     }


}
