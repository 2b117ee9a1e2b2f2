/*
 * Shows the payer's name and balance and the amount from ApiConfig, takes a four-character MPIN,
 * and passes the stored MPIN to PaymentConfirmActivity. When that activity returns RESULT_OK, this
 * activity passes the result and its data on to its own caller and closes; any other result leaves
 * it open.
 */
package dp.toml.directpay.bayanpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dp.toml.directpay.R;
import dp.toml.directpay.bayanpay.api.ApiConfig;
import dp.toml.directpay.bayanpay.api.PaymentConfig;

public class P2MActivity extends AppCompatActivity {

    private Button cancelButton, confirmButton;
    private NumericInputField mpinInput;
    private CustomTextView nameText,
            balanceText,
            amountText;
    private ImageView logo;
    PaymentConfig user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_m);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        mpinInput = findViewById(R.id.edtMPIN);
        amountText = findViewById(R.id.txtTxnAmt);
        balanceText = findViewById(R.id.txtBalance);
        nameText = findViewById(R.id.txtName);
        logo = findViewById(R.id.imgLogo);

        // The shared config is read at once for the name, the balance and the default option, so
        // it must be set before this activity starts.
        user = ApiConfig.paymentConfig;

        nameText.setText(user.getFirstName() + " " + user.getLastName());
        balanceText.setText("SAR " + user.getDefaultOption().getBalance());
        amountText.setText("SAR " + ApiConfig.amount);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check counts the displayed characters across the field, while the value sent
                // is getPasswordText, the characters stored behind the bullets.
                if(mpinInput.getText().length() != 4) {
                    Toast.makeText(P2MActivity.this, "Please enter valid MPIN", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(P2MActivity.this, PaymentConfirmActivity.class);
                    intent.putExtra("mpin", mpinInput.getPasswordText());

                    startActivityForResult(intent, 1);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK is forwarded, whatever the request code; a cancel keeps this screen open
        // so the MPIN can be entered again.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);

            finish();
        }
    }
}
