/*
 * Shows a yes/no dialog as soon as it is constructed, inflating a custom layout with a message
 * line and two buttons. Each button first dismisses the dialog, then reports the choice through
 * the ConfirmationListener passed in. The constructor stores the activity and listener before
 * calling buildDialog, because the dialog is already on screen when buildDialog returns and a tap
 * can reach the listener from then on.
 */
package customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dp.toml.directpay.R;

public class ConfirmDialog {

    public Dialog dialog;
    private ConfirmationListener listener;
    private Activity activity;
    TextView messageView;
    Button yesButton;
    Button noButton;

    /**
     * Exactly one of these is called per button tap, after the dialog has been dismissed.
     */
    public interface ConfirmationListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Activity context, ConfirmationListener listener) {
        this.listener = listener;
        this.activity = context;
        buildDialog();
    }

    private void buildDialog() {
        // The dialog uses the app's custom dialog style, and the title bar is removed before the
        // content view is set.
        dialog = new Dialog(activity, R.style.CustomeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, R.layout.custom_dialog, null);
        dialog.setContentView(view);

        messageView = view.findViewById(R.id.txtmessage);
        yesButton = view.findViewById(R.id.btnyes);
        noButton = view.findViewById(R.id.btnno);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before the listener runs, even when
                // the listener opens another dialog.
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });

        dialog.show();
    }
}
