/*
 * Verifies a one-time password for a P2M transaction. An OTP is requested as soon as the screen
 * opens, and a LoadingView covers the scroll content until GenerateOTP answers; on failure the
 * error is shown with retry, and both retry and the resend button request a new OTP. Confirm needs
 * four characters in the field and sends them with ValidateOTP. Success returns RESULT_OK and
 * closes the screen, while failure shows a toast and keeps the screen open for another try.
 */
package dp.toml.directpay.bayanpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import customviews.LoadingDialog;
import customviews.LoadingView;

import dp.toml.directpay.R;
import dp.toml.directpay.bayanpay.api.MerchantRequestTask;
import dp.toml.directpay.bayanpay.api.ApiConfig;
import dp.toml.directpay.bayanpay.api.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity {

    private Button resendButton, confirmButton;
    private NumericInputField mpinInput;
    private CustomTextView timerText, secondsText;
    private ScrollView scrollRoot;
    private ImageView logo;
    private LoadingView loadingView;

    PaymentConfig user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        loadingView = findViewById(R.id.loadingView);
        scrollRoot = findViewById(R.id.scrollRoot);
        confirmButton = findViewById(R.id.btnConfirm);
        mpinInput = findViewById(R.id.edtMPIN);
        resendButton = findViewById(R.id.btnResendOTP);
        secondsText = findViewById(R.id.txtSeconds);
        timerText = findViewById(R.id.txtTimer);
        logo = findViewById(R.id.imgLogo);

        // The shared config supplies the mobile number for every request, so it must be set before
        // this activity opens.
        user = ApiConfig.paymentConfig;

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mpinInput.getText().length() != 4) {
                    Toast.makeText(VerifyOTPActivity.this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                } else {
                   submitOtp();
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp();
            }
        });

        // The loading view is bound to the scroll root before requestOtp runs, because requestOtp
        // shows the loading state straight away.
        loadingView.attachRootView(scrollRoot,
                getResources().getColor(R.color.loader_background));

        loadingView.setiOnRetry(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                requestOtp();
            }
        });

        requestOtp();
    }

    private void submitOtp() {
        JSONObject jsonObject = new JSONObject();

        final LoadingDialog dialog = new LoadingDialog(VerifyOTPActivity.this);
        dialog.show();

        try {
            jsonObject.put("MobileNumber", user.getMobileNumber());
            jsonObject.put("TxnType", "P2M");
            // The OTP sent is the field's displayed text from getText, not getPasswordText.
            jsonObject.put("OTP", mpinInput.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new MerchantRequestTask(new MerchantRequestTask.ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                dialog.dismiss();

                // On failure the dialog is already closed and the activity stays open, so the user
                // can correct the code or resend it.
                if(!success) {
                    Toast.makeText(VerifyOTPActivity.this, response, Toast.LENGTH_SHORT).show();
                    return;
                }

                setResult(RESULT_OK);
                finish();
            }
        }).execute("ValidateOTP", jsonObject.toString());
    }

    /**
     * Each call shows the loading state again, so a resend hides the form until the server
     * answers; success reveals the content, and failure shows the response text.
     */
    private void requestOtp() {
        JSONObject jsonObject = new JSONObject();
        loadingView.showLoading();

        try {
            jsonObject.put("MobileNumber", user.getMobileNumber());
            jsonObject.put("TxnType", "P2M");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new MerchantRequestTask(new MerchantRequestTask.ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if(!success) {
                    loadingView.showError(response, true);

                    return;
                }

                loadingView.showContent();
            }
        }).execute("GenerateOTP", jsonObject.toString());
    }
}
