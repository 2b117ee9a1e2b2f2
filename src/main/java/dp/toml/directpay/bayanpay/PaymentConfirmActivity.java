/*
 * Confirms a merchant payment. It shows the payer, the balance and the amount from ApiConfig, and
 * on confirm it sends a PayMerchant request that carries the MPIN received from P2MActivity in the
 * "mpin" intent extra. A loading dialog stays up during the request, and the outcome goes back to
 * P2MActivity as RESULT_OK or RESULT_CANCELED before this activity closes.
 */
package dp.toml.directpay.bayanpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import customviews.LoadingDialog;

import dp.toml.directpay.R;
import dp.toml.directpay.bayanpay.api.ApiConfig;
import dp.toml.directpay.bayanpay.api.MerchantRequestTask;
import dp.toml.directpay.bayanpay.api.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmActivity extends AppCompatActivity {

    private Button cancelButton, confirmButton;
    private CustomTextView nameText,
            balanceText,
            amountText;
    private ImageView logo;
    PaymentConfig user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        amountText = findViewById(R.id.txtTxnAmt);
        balanceText = findViewById(R.id.txtBalance);
        nameText = findViewById(R.id.txtName);
        logo = findViewById(R.id.imgLogo);

        // The same shared config that P2MActivity read supplies the displayed details and the
        // mobile number and wallet id for the request.
        user = ApiConfig.paymentConfig;

        nameText.setText(user.getFirstName() + " " + user.getLastName());
        balanceText.setText("SAR " + user.getDefaultOption().getBalance());
        amountText.setText("SAR " + ApiConfig.amount);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_CANCELED, as back does, so P2MActivity stays open and the
                // merchant is not told that the wallet was debited.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void submitPayment() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // If put throws, the stack trace is printed and the request is still sent with the fields
        // added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNumber", user.getMobileNumber());
            jsonObject.put("Amount", ApiConfig.amount);
            jsonObject.put("MerchantId", ApiConfig.countryCode);
            // The MPIN extra is read from the launching intent and passed through ApiConfig.sign
            // before it is sent as Tpin.
            jsonObject.put("Tpin", ApiConfig.sign(getIntent().getStringExtra("mpin")));
            jsonObject.put("WalletId", user.getDefaultOption().getWalletId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The operation name and the JSON body are passed to execute, and the callback receives a
        // success flag and the response text.
        new MerchantRequestTask(new MerchantRequestTask.ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // The dialog is dismissed first. On failure the server response is shown as a
                // toast and RESULT_CANCELED leaves P2MActivity open; only a debited wallet returns
                // RESULT_OK, which also closes P2MActivity.
                dialog.dismiss();

                if(!success)
                    Toast.makeText(PaymentConfirmActivity.this, response, Toast.LENGTH_SHORT).show();

                setResult(success ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        }).execute("PayMerchant", jsonObject.toString());
    }
}
