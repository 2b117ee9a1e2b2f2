/*
 * Drives the login screen. A button click checks both fields, then a chain of async callbacks runs
 * key fetch, login request and profile parsing, and each step starts the next only on success. The
 * loading dialog spans the key fetch and the login request, and is dismissed when the key fetch
 * fails or the login reply arrives. Data passes between steps and screens through static ApiConfig
 * fields, and onActivityResult continues the flow by request code.
 */
package dp.toml.directpay.bayanpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import customviews.LoadingDialog;

import dp.toml.directpay.R;
import dp.toml.directpay.bayanpay.api.ApiConfig;
import dp.toml.directpay.bayanpay.api.KeyFetchTask;
import dp.toml.directpay.bayanpay.api.MerchantRequestTask;
import dp.toml.directpay.bayanpay.api.PaymentConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a mobile number and MPIN, fetches a key, logs in, stores the profile in ApiConfig, then
 * opens P2MActivity, after VerifyOTPActivity when the amount is above the profile's OTP amount.
 * Finishes with RESULT_OK when that returns OK.
 */
public class LoginActivity extends AppCompatActivity {

    private TextInputLayout mobileInputLayout;
    private CustomEditText mobileNumberField;
    private NumericInputField mpinField;
    private Button loginButton;
    private ImageView flagImage, logoImage, backImage;
    private RelativeLayout imageLayout;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginButton = findViewById(R.id.btnLogin);
        mpinField = findViewById(R.id.edtMPIN);
        mobileInputLayout = findViewById(R.id.textInputLayoutMobileNumber);
        mobileNumberField = findViewById(R.id.edtMobileNumber);
        imageLayout = findViewById(R.id.layoutImg);
        flagImage = findViewById(R.id.imgFlag);
        logoImage = findViewById(R.id.imgLogo);
        backImage = findViewById(R.id.imgBack);

        // Ties the prefix and placeholder behaviour of CustomEditText to the hint of the
        // surrounding TextInputLayout.
        mobileNumberField.setFocusListener(mobileInputLayout);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = null;

                // Only lengths are checked: the text left after prefix removal must be nine
                // characters and the MPIN four, so "+966 512345678" passes. The mobile check runs
                // first, so only one message is shown.
                if (mobileNumberField.getMobileNumberText().length() != 9)
                    errorMessage = "Please enter valid Mobile Number";
                else if (mpinField.getText().toString().length() != 4)
                    errorMessage = "Please enter valid MPIN";

                if (errorMessage != null) {
                    Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                checkMobile();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts the chain. The dialog created here is dismissed in the failure branch below or later
     * in login's callback.
     */
    private void checkMobile() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        KeyFetchTask keyFetchTask = new KeyFetchTask(new KeyFetchTask.KeyResultCallback() {
            @Override
            public void onResult(boolean success, String result) {

                if (success) {
                    // The number is stored before login runs, using the same prefix-stripped text
                    // that was sent for the key.
                    ApiConfig.mobileNumber = mobileNumberField.getMobileNumberText();
                    login();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        });

        keyFetchTask.execute(mobileNumberField.getMobileNumberText());
    }


    private void login() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNumber", mobileNumberField.getMobileNumberText());
            // The Mpin field carries ApiConfig.sign applied to the MPIN text, not the text itself.
            jsonObject.put("Mpin", ApiConfig.sign(mpinField.getPasswordText()));
            jsonObject.put("DeviceId", "1234");
            jsonObject.put("DeviceName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MerchantRequestTask merchantRequestTask = new MerchantRequestTask(new MerchantRequestTask.ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {

                // Dismissed before either branch, so the dialog closes whether login succeeds or
                // fails.
                loadingDialog.dismiss();

                if (success) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // SessionId sits under Header. If it is missing, the exception is only
                        // logged and loadProfile still runs on the same result.
                        jsonObject = jsonObject.getJSONObject("Header");
                        ApiConfig.sessionId = jsonObject.getString("SessionId");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadProfile(result);
                } else {
                    Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first argument names the operation and the second is the JSON body as text.
        merchantRequestTask.execute("Login", jsonObject.toString());
    }

    /**
     * Parses the login reply into a PaymentConfig and routes on the amount. Every field is read
     * with a throwing getter, so one missing key sends control to the catch, which shows the
     * exception message; ApiConfig.paymentConfig then keeps its previous value.
     */
    private void loadProfile(String profileResult) {
        try {
            JSONObject jsonObject = new JSONObject(profileResult);

            // ResponseDetails is read as text and parsed again as its own object.
            jsonObject = new JSONObject(jsonObject.getString("ResponseDetails"));

            PaymentConfig config = new PaymentConfig();
            config.setFirstName(jsonObject.getString("FirstName"));
            config.setLastName(jsonObject.getString("LastName"));
            config.setMobileNumber(jsonObject.getString("MobileNumber"));
            config.setEmailId(jsonObject.getString("EmailID"));
            config.setKycStatus(jsonObject.getString("KycStatus"));
            config.setMinTxnAmount(jsonObject.getString("MinTxnAmount"));
            config.setMaxTxnAmount(jsonObject.getString("MaxTxnAmount"));
            config.setOtpAmount(jsonObject.getString("OtpAmount"));
            config.setPgTxnAmountLimit(jsonObject.getString("PgTxnAmountLimit"));

            JSONObject walletObject = jsonObject.getJSONObject("Wallets");
            // The options come from Wallets.Wallet, and each wallet entry needs all six keys.
            JSONArray optionsArray = walletObject.getJSONArray("Wallet");

            List<PaymentConfig.PaymentOption> options = new ArrayList<>();

            for (int i = 0; i < optionsArray.length(); i++) {
                JSONObject optionObject = optionsArray.getJSONObject(i);
                PaymentConfig.PaymentOption option = new PaymentConfig.PaymentOption();

                option.setAccountType(optionObject.getString("AccountType"));
                option.setIsPrimary(optionObject.getString("IsPrimary"));
                option.setWalletId(optionObject.getString("WalletId"));
                option.setBalance(optionObject.getString("Balance"));
                option.setToken(optionObject.getString("Token"));
                option.setCardHolderName(optionObject.getString("CardHolderName"));

                options.add(option);
            }
            config.setOptions(options);
            // Stored before the amount is read, so a failure in the comparison below still leaves
            // the new profile in place.
            ApiConfig.paymentConfig = config;
            // The amount comes from the "amount" extra of the launching intent and is null when
            // the caller did not pass one.
            ApiConfig.amount = getIntent().getStringExtra("amount");

            // Above the profile's OTP amount the OTP is verified first (request code 1), and
            // onActivityResult then opens P2MActivity. Request code 2 makes onActivityResult
            // finish this activity with RESULT_OK once P2MActivity returns OK.
            if (Double.parseDouble(ApiConfig.amount) > Double.parseDouble(config.getOtpAmount()))
                startActivityForResult(new Intent(this, VerifyOTPActivity.class), 1);
            else
                startActivityForResult(new Intent(this, P2MActivity.class), 2);

        } catch (Exception e) {
            // This also catches a null or non-numeric amount or OtpAmount, since parseDouble
            // throws on both, and no activity is started then. The comparison is strict, so amount
            // 100 with OtpAmount 100 skips the OTP step.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK from either child leaves this activity open with no
        // further action.
        if (resultCode == RESULT_OK) {
            // Request code 1 (a verified OTP) returning OK opens P2MActivity with code 2, the
            // same as after a profile load below the OTP amount.
            if (requestCode == 1) {
                Intent intent = new Intent(this, P2MActivity.class);
                startActivityForResult(intent, 2);

            } else if (requestCode == 2) {

                // Only P2MActivity returning OK reaches here, and this activity passes RESULT_OK
                // on to its own caller.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
