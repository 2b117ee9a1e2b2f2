/*
 * Runs one payment in a WebView and returns a TransactionResponse to the caller through setResult.
 * For the merchant-hosted flow, onCreate first launches PaymodesActivity, and onActivityResult
 * stores the entered payment details before calling startTransaction. For any other integration
 * type, onCreate calls startTransaction directly on a worker thread. startTransaction checks the
 * intent extras and builds the request with PaymentRequestBuilder, then encrypts it according to
 * the platform type and posts it to the transaction URL. The page reports back through
 * JsResponseBridge, whose reply is decrypted and decoded by parseResponse; every failure path goes
 * through finishWithError.
 */
package dp.toml.directpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

import customviews.LoadingDialog;

import models.BillingDetails;
import models.DPCustomStyles;
import models.OtherDetails;
import models.PaymentDetails;
import models.TransactionDetails;
import models.TransactionResponse;

import utils.DPSettings;
import utils.PaymentConstants;

public class PaymentActivity extends AppCompatActivity {

    static {
        // Loads the native library once, when the class is initialised and before any instance
        // runs onCreate.
        System.loadLibrary("native-lib");
    }

    WebView webView;
    LoadingDialog progressDialog;
    /**
     * Result of PaymentRequestBuilder.buildRequest: "isSuccess" selects the path, and
     * "ResponseMessage" holds either the plain request or the error text.
     */
    Map<String, String> responseMap;
    /**
     * Shared between the worker threads and the UI thread; finishWithError and the JS bridge fill
     * it just before it is returned in the result intent.
     */
    TransactionResponse transactionResponse = null;
    String customFont = "";
    String collaboratorId = "";
    /**
     * Passed unchanged to AesCipher or AesEncryptor for both request encryption and response
     * decryption.
     */
    String key;

    private OtherDetails otherDetails;
    private TransactionDetails transactionDetails;
    /**
     * Stays null on the direct path; only onActivityResult sets it, from the PaymodesActivity
     * result.
     */
    private PaymentDetails paymentDetails;
    private DPCustomStyles customStyles;
    private BillingDetails billingDetails;

    String transactionUrl = "";
    String platformType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        try {
            // Each title bar option sits in its own try, so a missing action bar or extra only
            // skips that option and onCreate carries on.
            if (getIntent().hasExtra("HIDE_TITLE_BAR") && getIntent().getBooleanExtra("HIDE_TITLE_BAR", false))
                getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("CUSTOM_TITLE_TEXT") && (!TextUtils.isEmpty(getIntent().getStringExtra("CUSTOM_TITLE_TEXT")))) {
                String title = getIntent().getStringExtra("CUSTOM_TITLE_TEXT");
                getSupportActionBar().setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("HIDE_TITLE_BAR_TEXT") && getIntent().getBooleanExtra("HIDE_TITLE_BAR_TEXT", false))
                getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Read here because both the worker thread in startTransaction and the JS bridge use the
        // field later.
        key = getIntent().getStringExtra("KEY");

        if (getIntent().hasExtra("TRANSACTION_BLOCK")) {
            transactionDetails = getIntent().getParcelableExtra("TRANSACTION_BLOCK");
        }
        if (getIntent().hasExtra("OTHER_DETAILS_BLOCK")) {
            otherDetails = getIntent().getParcelableExtra("OTHER_DETAILS_BLOCK");
        }
        if (getIntent().hasExtra("BILLING_BLOCK")) {
            billingDetails = getIntent().getParcelableExtra("BILLING_BLOCK");
        }
        if (getIntent().hasExtra("CUSTOME_STYLE")) {
            customStyles = getIntent().getParcelableExtra("CUSTOME_STYLE");
        }

        // Sets a static flag that the cipher constructors read later, so it must be set before
        // startTransaction runs; it is true only when the extra equals the TOML value exactly,
        // with case counting.
        PaymentConstants.isDPCOLLABORATOR = PaymentConstants.COLLABORATORS.TOML.value.equals(getIntent().getStringExtra("COLLABORATOR_ID"));

        collaboratorId = getIntent().getStringExtra("COLLABORATOR_ID");

        if (getIntent().hasExtra("CUSTOM_FONT")) {
            customFont = getIntent().getStringExtra("CUSTOM_FONT");
        }


        webView = findViewById(R.id.webview1);

        // The merchant-hosted path shows no dialog here; onActivityResult creates the dialog
        // later, once payment details have come back.
        if (PaymentConstants.IntegrationType.MerchantHosted.value.equalsIgnoreCase(getIntent().getStringExtra("INTEGRATION_TYPE")))
            launchPaymodes();
        else {

            // startTransaction builds the request off the UI thread, while the non-cancelable
            // dialog blocks input until the page loads or finishWithError dismisses it.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startTransaction();
                }
            };

            progressDialog = new LoadingDialog(PaymentActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            new Thread(runnable).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press always ends the activity with a FAILED response and never just pops the
        // WebView history.
        finishWithError("User pressed back button or Cancelled the Transaction","");
    }

    /*Below method will launch payment mode screen*/
    private void launchPaymodes() {
        Intent iLaunchPaymentMode = new Intent(PaymentActivity.this, PaymodesActivity.class);
        // Concatenating with the empty string turns the amount into text whatever its type;
        // transactionDetails must not be null here.
        iLaunchPaymentMode.putExtra("amount", transactionDetails.getAmount() + "");
        iLaunchPaymentMode.putExtra("currency", transactionDetails.getCurrencyCode());
        iLaunchPaymentMode.putExtra("CUSTOME_STYLE", customStyles);
        if (!TextUtils.isEmpty(customFont))
            iLaunchPaymentMode.putExtra("CUSTOM_FONT", customFont);
        iLaunchPaymentMode.putExtra("COLLABORATOR_ID", getIntent().getStringExtra("COLLABORATOR_ID"));
        if (otherDetails != null)
            iLaunchPaymentMode.putExtra("custId", otherDetails.getCustomerID());
        if (billingDetails != null)
            iLaunchPaymentMode.putExtra("custEmail", billingDetails.getEmail());
        iLaunchPaymentMode.putExtra("MERCHANT_ID", getIntent().getStringExtra("MERCHANT_ID"));
        iLaunchPaymentMode.putExtra("KEY", getIntent().getStringExtra("KEY"));
        iLaunchPaymentMode.putExtra("LANGUAGE", getIntent().getSerializableExtra("LANGUAGE"));
        // Request code 1 is not checked in onActivityResult, which reacts only to resultCode.
        startActivityForResult(iLaunchPaymentMode, 1);
    }


    /*Below method will collect all details from developer and start transaction*/
    private void startTransaction() {
        // Maps block names to model objects for PaymentRequestBuilder; blocks that are absent are
        // simply left out or stored as null.
        Map<String, Object> requestBlocksMap = new HashMap<>();
        DPSettings dpSettings = new DPSettings();

        // Checks run in a fixed order: merchant ID, then transaction URL, then platform type, then
        // integration type and collaborator. The first failure ends the activity with its own
        // message.
        if (getIntent().hasExtra("MERCHANT_ID")) {
            String merchantID = getIntent().getStringExtra("MERCHANT_ID");
            dpSettings.setMerchantID(merchantID);
        } else {
            finishWithError("Merchant ID is missing.","");
            return;
        }

        // The URL must be present and non-empty; it is kept in a field because postToWebView reads
        // it later on the UI thread.
        if (getIntent().hasExtra("TRANSACTION_URL") && !TextUtils.isEmpty(getIntent().getStringExtra("TRANSACTION_URL"))) {
            transactionUrl = getIntent().getStringExtra("TRANSACTION_URL");
        } else {
            finishWithError("Please set a valid transaction URL.","");
            return;
        }

        if (getIntent().hasExtra("PLATFORM_TYPE") && !TextUtils.isEmpty(getIntent().getStringExtra("PLATFORM_TYPE"))) {
            platformType = getIntent().getStringExtra("PLATFORM_TYPE");
        } else {
            finishWithError("Please set a merchant platform type.","");
            return;
        }


        /*Browsing INTEGRATION_TYPE*/
        if (getIntent().hasExtra("INTEGRATION_TYPE")) {
            // If INTEGRATION_TYPE matches neither value, no integration type is set on dpSettings
            // and no error is raised.
            if (getIntent().getStringExtra("INTEGRATION_TYPE").equalsIgnoreCase(PaymentConstants.IntegrationType.AggregatorHosted.value))
                dpSettings.setIntegrationType(PaymentConstants.IntegrationType.AggregatorHosted);
            else if (getIntent().getStringExtra("INTEGRATION_TYPE").equalsIgnoreCase(PaymentConstants.IntegrationType.MerchantHosted.value))
                dpSettings.setIntegrationType(PaymentConstants.IntegrationType.MerchantHosted);
            /*Browsing COLLABORATOR_ID*/
            if (getIntent().hasExtra("COLLABORATOR_ID")) {
                // The collaborator is checked only when the extra exists; an unknown value fails,
                // but a missing extra lets the request go ahead without one.
                if (getIntent().getStringExtra("COLLABORATOR_ID").equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value))
                    dpSettings.setCollaboratorID(PaymentConstants.COLLABORATORS.BAYANPAY);
                else if (getIntent().getStringExtra("COLLABORATOR_ID").equalsIgnoreCase(PaymentConstants.COLLABORATORS.TOML.value))
                    dpSettings.setCollaboratorID(PaymentConstants.COLLABORATORS.TOML);
                else {
                    finishWithError("Collaborator ID is missing.","");
                    return;
                }
            }
        } else {
            finishWithError("Merchant Type  is missing.","");
            return;
        }

       /*Checking whether BILLING_BLOCK is passed or not*/
        if (getIntent().hasExtra("BILLING_BLOCK")) {
            // Both the billing and the shipping flag are set only when the caller passed that
            // block.
            dpSettings.setBilling("ENABLED");
            requestBlocksMap.put("BILLING_BLOCK", billingDetails);
        }
        if (getIntent().hasExtra("SHIPPING_BLOCK")) {
            dpSettings.setShipping("ENABLED");
            requestBlocksMap.put("SHIPPING_BLOCK", getIntent().getParcelableExtra("SHIPPING_BLOCK"));
        }


        // The payment, merchant and other-details blocks are always put in the map, even when
        // null, so the builder must handle null values.
        requestBlocksMap.put("TRANSACTION_BLOCK", transactionDetails);
        requestBlocksMap.put("PAYMENT_FIELD_BLOCK", paymentDetails);
        requestBlocksMap.put("MERCHANT_FIELD_BLOCK", getIntent().getParcelableExtra("MERCHANT_FIELD_BLOCK"));
        requestBlocksMap.put("OTHER_DETAILS_BLOCK", otherDetails);


        // Receives the activity as a Context together with the collected blocks and settings.
        PaymentRequestBuilder paymentRequestBuilder = new PaymentRequestBuilder(this, requestBlocksMap, dpSettings);
        responseMap = paymentRequestBuilder.buildRequest();

        // Only the exact string "false" counts as failure; any other value takes the encryption
        // path, and a missing key would throw here.
        if (responseMap.get("isSuccess").equals("false")) {
            finishWithError(responseMap.get("ResponseMessage"),responseMap.get("ErrorCode"));
        } else {


            // Encryption runs on its own thread, and only the final WebView post goes back to the
            // UI thread.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    String strRequestDataToEncrypt = responseMap.get("ResponseMessage");

                    String encryptedData = "";

                    // Java platforms use AesCipher and PHP platforms use AesEncryptor; any other
                    // platform type leaves encryptedData empty and still sends the request.
                    if (!TextUtils.isEmpty(platformType) && platformType.equalsIgnoreCase(PaymentConstants.PlatformType.Java.value)) {
                        AesCipher aesCipher = new AesCipher(key,PaymentConstants.isDPCOLLABORATOR);
                        encryptedData = aesCipher.encrypt(strRequestDataToEncrypt);
                    } else if (!TextUtils.isEmpty(platformType) && platformType.equalsIgnoreCase(PaymentConstants.PlatformType.PHP.value)) {
                        AesEncryptor aesEncryptor = new AesEncryptor(key,PaymentConstants.isDPCOLLABORATOR);
                        encryptedData = aesEncryptor.encrypt(strRequestDataToEncrypt);
                    }

                    // Payload layout is merchantID||collaboratorID||cipherText; for example,
                    // merchant "M1" with collaborator TOML and cipher text "abc" gives
                    // "M1||TOML||abc", where the middle part is the enum's string form.
                    String requestString = dpSettings.getMerchantID() + "||" + dpSettings.getCollaboratorID() + "||" + encryptedData;

                    // Uri.encode percent-encodes the "|" separators and other reserved characters,
                    // so the whole payload forms a single form field value.
                    final String POST_PARAM = "requestParameter=" + Uri.encode(requestString);
                    Log.v("TAG", "POST_PARAM " + POST_PARAM);
                    // WebView methods must be called on the UI thread, so the post is handed back
                    // to it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            postToWebView(POST_PARAM);
                        }
                    });
                }
            };
            Thread t = new Thread(r);
            t.start();


        }
    }

    /*Below method will fill the TransactionResponse class with error details and finish the activity*/
    private void finishWithError(String errorMessage,String errorCode) {
        // The dialog is null on paths that fail before any dialog is created, hence the null
        // check.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Overwrites any earlier response in the shared field, so the caller receives only this
        // error.
        transactionResponse = new TransactionResponse();
        transactionResponse.setStatusFlag("FAILED");
        transactionResponse.setErrorMessage(errorMessage);
        transactionResponse.setErrorCode(errorCode);
        Intent intent = new Intent();
        intent.putExtra("TRANSACTION_RESPONSE", transactionResponse);
        // Failures are also returned with RESULT_OK; callers must check the status flag "FAILED"
        // in TRANSACTION_RESPONSE and not the result code.
        setResult(RESULT_OK, intent);
        finish();
    }

    /*Below method will prepare the web view  and post the respective data in WebView*/
    private void postToWebView(String POST_PARAM) {
        // JavaScript must be enabled so the page can call the "DPResponse" bridge registered
        // below.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentChromeClient());
        // Registered under the name "DPResponse"; the page calls pgResponse or onError on this
        // object to end the transaction.
        webView.addJavascriptInterface(new JsResponseBridge(), "DPResponse");
        // Sends the payload as a POST body to the URL that startTransaction checked.
        webView.postUrl(transactionUrl, POST_PARAM.getBytes());
    }

    /**
     * Shows the dialog while a page loads and hides it once the page becomes visible or finishes;
     * progressDialog must already exist before the first page starts loading.
     */
    public class PaymentWebViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the dialog again on every new page load, such as a redirect to the gateway.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Changes the message for the next time onPageStarted shows the dialog again.
            progressDialog.dismiss();
            progressDialog.setMessage("Processing Transaction");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every navigation is loaded inside this same WebView, so redirects stay in the
            // activity and the bridge stays reachable.
            webView.loadUrl(url);
            return true;
        }
    }

    public class PaymentChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.v("TAG", " JS ALert");
            return false;
        }

    }


    class JsResponseBridge {
        String responseData, response;
        LoadingDialog loadingDialog;

        /*Below method will be invoked from Javascript code in case of success or failure if gateway passes response*/
        @JavascriptInterface
        public void pgResponse(String responseString) {
            // Stored in a field so the worker thread below can read it.
            this.responseData = responseString;
            // The dialog is created on the UI thread asynchronously; the worker thread later
            // dismisses it, also through runOnUiThread, so the two tasks run in queue order.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = new LoadingDialog(PaymentActivity.this);
                    loadingDialog.setMessage("Please wait");
                    loadingDialog.show();
                }
            });
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // The gateway reply has the form merchantID||cipherText; only the first
                        // two parts are read.
                        Scanner scanEncryptedData = new Scanner(responseData);
                        scanEncryptedData.useDelimiter(Pattern.quote("||"));
                        String merchantID = scanEncryptedData.next();
                        String encryptedData = scanEncryptedData.next();
                        // Uses the same key and collaborator flag that were used to encrypt the
                        // request.
                        AesCipher aesCipher = new AesCipher(key, encryptedData,PaymentConstants.isDPCOLLABORATOR);
                        response = aesCipher.decrypt();
                        transactionResponse = parseResponse(merchantID, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in splitting, decryption or parseResponse ends up here as a
                        // FAILED response, with the exception text as the message.
                        transactionResponse = new TransactionResponse();
                        transactionResponse.setStatusFlag("FAILED");
                        transactionResponse.setErrorMessage(e.toString());
                    }
                    // The response always goes back with RESULT_OK, whether parsing succeeded or
                    // not.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("TRANSACTION_RESPONSE", transactionResponse);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            });
            thread.start();
        }

        /*Below method will be invoked from Javascript code in case of gateway has not passed response or having some other issue*/
        @JavascriptInterface
        public void onError(String errorResponse) {
            // Keeps only the text after the last "|": for "E|12|Timeout" the message is "Timeout".
            // Without any "|", lastIndexOf returns -1, so the whole string is used.
            finishWithError(errorResponse.substring(errorResponse.lastIndexOf("|") + 1),"");
        }

    }

    /*Below method will parse the response string and prepare the TransactionResponse object */
    private TransactionResponse parseResponse(String merchantID, String data) {

        // A local object, separate from the field, so nothing is shared until the caller assigns
        // the result.
        TransactionResponse transactionResponse = new TransactionResponse();
        Scanner scanBlocks = new Scanner(data);
        transactionResponse.setMerchantID(merchantID);
        scanBlocks.useDelimiter(Pattern.quote("||"));
        // The first "||" part is a string of block flags, and each later part is a block read in
        // flag order. For example, the header "1010000" reads a transaction block and then a
        // status block.
        String blocksHeaders = scanBlocks.next();
        // Inside each block, the first "|" field is another flag string, and each '1' consumes the
        // next field in order. For example, transaction flags "101000" with fields "ORD7|50.00"
        // set the order number to ORD7 and the amount to 50.00.
        if (blocksHeaders.charAt(0) == '1') {
            String transactionBlockString = scanBlocks.next();
            Scanner scanTranBlock = new Scanner(transactionBlockString);
            scanTranBlock.useDelimiter(Pattern.quote("|"));
            String transactionBlockFlag = scanTranBlock.next();
            // Flag positions must line up with the field order; a '0' skips a setter without
            // consuming a field.
            if (transactionBlockFlag.charAt(0) == '1') {
                transactionResponse.setMerchantOrderNo(scanTranBlock.next());
            }
            if (transactionBlockFlag.charAt(1) == '1') {
                transactionResponse.setCurrency(scanTranBlock.next());
            }
            if (transactionBlockFlag.charAt(2) == '1') {
                transactionResponse.setAmount(scanTranBlock.next());
            }
            if (transactionBlockFlag.charAt(3) == '1') {
                transactionResponse.setPayMode(scanTranBlock.next());
            }
            if (transactionBlockFlag.charAt(4) == '1') {
                transactionResponse.setCardType(scanTranBlock.next());
            }
            if (transactionBlockFlag.charAt(5) == '1') {
                transactionResponse.setTransactionType(scanTranBlock.next());
            }
        }
        // The second header flag controls the block of gateway reference, date, enrollment, ECI,
        // trace number, identifier and auth code.
        if (blocksHeaders.charAt(1) == '1') {
            String pgBlockString = scanBlocks.next();
            Scanner scanPGBlock = new Scanner(pgBlockString);
            scanPGBlock.useDelimiter(Pattern.quote("|"));
            String pgBlockFlag = scanPGBlock.next();
            if (pgBlockFlag.charAt(0) == '1') {
                transactionResponse.setReferenceNumber(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(1) == '1') {
                transactionResponse.setTxnDate(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(2) == '1') {
                transactionResponse.setCardEnrollmentResponse(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(3) == '1') {
                transactionResponse.setEciIndicator(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(4) == '1') {
                transactionResponse.setGtwTraceNo(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(5) == '1') {
                transactionResponse.setGtwIdentifier(scanPGBlock.next());
            }
            if (pgBlockFlag.charAt(6) == '1') {
                transactionResponse.setAuthCode(scanPGBlock.next());
            }
        }
        // The third header flag controls the status block; the status flag here is what callers
        // use to tell success from failure.
        if (blocksHeaders.charAt(2) == '1') {
            String statuscodeString = scanBlocks.next();
            Scanner scanstatuscode = new Scanner(statuscodeString);
            scanstatuscode.useDelimiter(Pattern.quote("|"));
            String statuscodeFlag = scanstatuscode.next();
            if (statuscodeFlag.charAt(0) == '1') {
                transactionResponse.setStatusFlag(scanstatuscode.next());
            }
            if (statuscodeFlag.charAt(1) == '1') {
                transactionResponse.setErrorCode(scanstatuscode.next());
            }
            if (statuscodeFlag.charAt(2) == '1') {
                transactionResponse.setErrorMessage(scanstatuscode.next());
            }
        }
        // The fourth flag controls ten user-defined fields, so the udf flag string must hold at
        // least ten characters.
        if (blocksHeaders.charAt(3) == '1') {
            String udfString = scanBlocks.next();
            Scanner scanudf = new Scanner(udfString);
            scanudf.useDelimiter(Pattern.quote("|"));
            String udfFlag = scanudf.next();
            if (udfFlag.charAt(0) == '1') {
                transactionResponse.setUdf1(scanudf.next());
            }
            if (udfFlag.charAt(1) == '1') {
                transactionResponse.setUdf2(scanudf.next());
            }
            if (udfFlag.charAt(2) == '1') {
                transactionResponse.setUdf3(scanudf.next());
            }
            if (udfFlag.charAt(3) == '1') {
                transactionResponse.setUdf4(scanudf.next());
            }
            if (udfFlag.charAt(4) == '1') {
                transactionResponse.setUdf5(scanudf.next());
            }
            if (udfFlag.charAt(5) == '1') {
                transactionResponse.setUdf6(scanudf.next());
            }
            if (udfFlag.charAt(6) == '1') {
                transactionResponse.setUdf7(scanudf.next());
            }
            if (udfFlag.charAt(7) == '1') {
                transactionResponse.setUdf8(scanudf.next());
            }
            if (udfFlag.charAt(8) == '1') {
                transactionResponse.setUdf9(scanudf.next());
            }
            if (udfFlag.charAt(9) == '1') {
                transactionResponse.setUdf10(scanudf.next());
            }
        }
        // The fifth flag controls the fraud decision and reason block.
        if (blocksHeaders.charAt(4) == '1') {
            String fraudString = scanBlocks.next();
            Scanner scanFraud = new Scanner(fraudString);
            scanFraud.useDelimiter(Pattern.quote("|"));
            String fraudFlag = scanFraud.next();
            if (fraudFlag.charAt(0) == '1') {
                transactionResponse.setFraudDecision(scanFraud.next());
            }
            if (fraudFlag.charAt(1) == '1') {
                transactionResponse.setFraudReason(scanFraud.next());
            }
        }
        // The sixth flag controls the currency conversion block with five fields.
        if (blocksHeaders.charAt(5) == '1') {
            String dccString = scanBlocks.next();
            Scanner scanDcc = new Scanner(dccString);
            scanDcc.useDelimiter(Pattern.quote("|"));
            String dccFlag = scanDcc.next();
            if (dccFlag.charAt(0) == '1') {
                transactionResponse.setDCCConverted(scanDcc.next());
            }
            if (dccFlag.charAt(1) == '1') {
                transactionResponse.setDCCConvertedAmount(scanDcc.next());
            }
            if (dccFlag.charAt(2) == '1') {
                transactionResponse.setDCCCurrency(scanDcc.next());
            }
            if (dccFlag.charAt(3) == '1') {
                transactionResponse.setDCCMargin(scanDcc.next());
            }
            if (dccFlag.charAt(4) == '1') {
                transactionResponse.setDCCExchangeRate(scanDcc.next());
            }
        }
        // The seventh flag controls the card token and card number block; the header must
        // therefore hold at least seven characters.
        if (blocksHeaders.charAt(6) == '1') {
            String cardString = scanBlocks.next();
            Scanner scanCard = new Scanner(cardString);
            scanCard.useDelimiter(Pattern.quote("|"));
            String cardFlag = scanCard.next();
            if (cardFlag.charAt(0) == '1') {
                transactionResponse.setCardToken(scanCard.next());
            }
            if (cardFlag.charAt(1) == '1') {
                transactionResponse.setCardNumber(scanCard.next());
            }
        }
        return transactionResponse;
    }

    /*Below method will be executed after entering all credit card details by user*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from PaymodesActivity counts as cancellation.
        if (resultCode == RESULT_OK) {
            paymentDetails = data.getParcelableExtra("PAYMENT_FIELD_BLOCK");
            // The pay mode picked on the pay-mode screen replaces the one in the caller's
            // transaction block before the request is built.
            transactionDetails.setPayMode(PaymentConstants.PaymentMode.getEnumByValue(data.getStringExtra("selectedPayMode")));
            // Clears the customer ID when there is no saved-card token and the card is not to be
            // saved.
            if (TextUtils.isEmpty(paymentDetails.getCardToken()) && !paymentDetails.isSaveCard() && otherDetails != null) {
                otherDetails.setCustomerID("");
            }
            // This runs on the UI thread, so the dialog can be created directly; it is not set
            // non-cancelable like the one in onCreate.
            progressDialog = new LoadingDialog(PaymentActivity.this);
            progressDialog.show();

            // For the BAYANPAY collaborator, debit card payments are forced to the MADA card type.
            if(collaboratorId.equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value) && transactionDetails.getPayMode().equalsIgnoreCase(PaymentConstants.PaymentMode.DEBIT_CARD.value)){
                paymentDetails.setCardType(PaymentConstants.CardType.MADA);
            }
            // Runs on the UI thread here, unlike the worker-thread call in onCreate; only the
            // encryption step moves off the UI thread.
            startTransaction();
        } else {
            finishWithError("User pressed back button or Cancelled the Transaction","");
        }
    }
}
