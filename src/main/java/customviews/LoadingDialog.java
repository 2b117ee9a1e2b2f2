/*
 * Full-screen, non-cancelable progress dialog with a transparent window and a settable message
 * line. Building it also tries to hide the soft keyboard. Callers show it with show(), change its
 * text with setMessage, and must dismiss it themselves.
 */
package customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dp.toml.directpay.R;

public class LoadingDialog extends Dialog {

    TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.loading_dialog_view);
        messageView = findViewById(R.id.txtMessage);

        // A transparent background plus MATCH_PARENT on both axes removes the default dialog
        // frame, so the inflated layout covers the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside touches cannot close it; only an explicit dismiss does.
        this.setCancelable(false);

    /*
     * here we just hide the keyboard if any
     */
        InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Hides the keyboard directly only when the focused view is an EditText that has a window
        // token; otherwise asks the window to keep the keyboard hidden.
        if (null != view && null != view.getWindowToken() && EditText.class.isAssignableFrom(view.getClass()))
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        else
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
