/*
 * Shows a payment-method picker and returns the user's choice to the calling activity. onCreate
 * sets the locale from the LANGUAGE extra and reads amount, currency, font and style extras. It
 * then starts two background tasks, one for the customer's saved cards and one for the available
 * pay modes, and each fills its own container when its callback arrives. Tapping a row goes
 * through onClick, which resets every section before it expands and tints the tapped one and
 * stores that row's radio-button tag in selectedPayMode. Each pay button and each card, wallet or
 * bank callback puts selectedPayMode and a PaymentDetails under PAYMENT_FIELD_BLOCK into a result
 * intent, sets RESULT_OK and finishes.
 */
package dp.toml.directpay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import customviews.CVVEditText;
import customviews.CardEntryLayoutNew;
import customviews.ConfirmDialog;
import customviews.CustomTextView;
import customviews.CustomeTextInputLayout;
import customviews.LoadingDialog;
import customviews.LoadingView;
import customviews.VPAEditText;

import java.util.ArrayList;
import java.util.Locale;

import models.Card;
import models.DPCustomStyles;
import models.GatewayDetail;
import models.PaymentDetails;
import models.Paymode;

import org.json.JSONObject;

import payments.PaymentClient;
import utils.PaymentConstants;

/**
 * Acts as the row click listener, the card-entry callback and the bank and wallet listener, so
 * every path that produces a result ends in a method of this class.
 */
public class PaymodesActivity extends AppCompatActivity implements View.OnClickListener, CardEntryLayoutNew.CardEntryCallback, NetBankingOptions.OnBankClickListener, WalletsOptions.WalletListener {
    /**
     * Captured once at construction and passed as the last string argument to both CardsTask and
     * PaymodesTask, so both requests carry the same value.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Each tap on a saved card's delete icon replaces both the listener and the dialog, so they
     * hold only the most recent confirmation.
     */
    ConfirmDialog.ConfirmationListener listener;
    ConfirmDialog dialog;
    private String customerId = null;
    private String customerEmail = null;
    private ImageView backButton, merchantLogo;
    private CustomTextView headerText, amountText, currencyText;
    PaymentConstants.AppLanguage language;
    LoadingDialog progressDialog;
    DPCustomStyles customStyles;
    private LinearLayout paymodesContainer, savedCardsContainer, walletsContainer, layoutContainer, otherPaymodeRoot;
    private ScrollView scrollView;
    /**
     * Null until a row is tapped, or until the wallet or bank callback sets it. It is copied into
     * the result intent by the UPI, gateway-only and new-card paths.
     */
    String selectedPayMode = null;
    /**
     * A private copy of the fetched cards. deleteSavedCard removes from it and rebuilds the rows
     * from it.
     */
    ArrayList<Card> savedCards;
    /**
     * Stored as raw strings and parsed with Color.parseColor wherever a pay button is styled. They
     * are set only from non-empty style values.
     */
    String buttonBgColor;
    String buttonTextColor;
    private LoadingView loadingView;
    private RelativeLayout amountBackground;
    public Typeface typeface;
    LinearLayout parentLayout;
    /**
     * Kept as fields so onActivityResult can forward results to their other-banks helpers. They
     * stay null until the matching pay mode arrives.
     */
    private WalletsOptions walletsOptions;
    private NetBankingOptions netBankingOptions;

    /**
     * The locale is updated before setContentView, so the inflated layout and later getString
     * calls resolve in the chosen language.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, language stays null and the else branch falls back to English.
        if (getIntent().hasExtra("LANGUAGE")) {
            language = (PaymentConstants.AppLanguage) getIntent().getSerializableExtra("LANGUAGE");
        }
        // Any failure while updating the configuration is logged, and the activity goes on with
        // whatever locale the resources already had.
        try {
            if (language != null) {
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // The enum's value field is used directly as the language tag for the Locale.
                conf.setLocale(new Locale(language.value));
                res.updateConfiguration(conf, dm);
            } else {
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(new Locale("en"));
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content view must be set before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.activity_paymodes);
        layoutContainer = findViewById(R.id.layoutContainer);
        parentLayout = findViewById(R.id.ll_parent);
        paymodesContainer = findViewById(R.id.ContainerPaymodes);
        savedCardsContainer = findViewById(R.id.ContainerSavedCards);
        walletsContainer = findViewById(R.id.ContainerWallets);
        loadingView = findViewById(R.id.loadingView);
        otherPaymodeRoot = findViewById(R.id.otherPaymodeRoot);
        scrollView = findViewById(R.id.scrollView);
        amountText = findViewById(R.id.txtAmt);
        currencyText = findViewById(R.id.txtCurrency);
        headerText = findViewById(R.id.txt_header);
        amountBackground = findViewById(R.id.rl_amountbg);
        // The dialog cannot be dismissed by the user. It blocks the screen only while a saved-card
        // deletion request is running.
        progressDialog = new LoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        try {
            // CUSTOM_FONT is an asset path. If loading it fails, typeface stays null and
            // loadPaymodes skips applyFontToViews.
            if (getIntent().hasExtra("CUSTOM_FONT")) {
                typeface = Typeface.createFromAsset(getAssets(), getIntent().getStringExtra("CUSTOM_FONT"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton = findViewById(R.id.imgBack);
        merchantLogo = findViewById(R.id.imgvwLogo);
        // The amount string is shown as passed and is also sent unchanged to PaymodesTask.
        amountText.setText(getIntent().getStringExtra("amount"));
        currencyText.setText(getIntent().getStringExtra("currency"));
        if (getIntent().hasExtra("CUSTOME_STYLE")) {
            customStyles = getIntent().getParcelableExtra("CUSTOME_STYLE");
        }
        // Each style value is applied only when it is set. Button colors are only stored here and
        // are applied later as the pay buttons are built.
        if (customStyles != null) {
            // A resource id of 0 means no logo was given, so the layout's default image stays.
            if (customStyles.getMerchantLogo() != 0)
                merchantLogo.setImageResource(customStyles.getMerchantLogo());
            if (!TextUtils.isEmpty(customStyles.getTitleBgColor()))
                amountBackground.setBackgroundColor(Color.parseColor(customStyles.getTitleBgColor()));
            if (!TextUtils.isEmpty(customStyles.getTitleTextColor())) {
                headerText.setTextColor(Color.parseColor(customStyles.getTitleTextColor()));
                currencyText.setTextColor(Color.parseColor(customStyles.getTitleTextColor()));
                amountText.setTextColor(Color.parseColor(customStyles.getTitleTextColor()));
            }
            if (!TextUtils.isEmpty(customStyles.getButtonBgColor())) {
                buttonBgColor = customStyles.getButtonBgColor();
            }
            if (!TextUtils.isEmpty(customStyles.getButtonTextColor())) {
                buttonTextColor = customStyles.getButtonTextColor();
            }
        }
        // Both requests start together, and neither depends on the other, so their callbacks may
        // arrive in either order.
        loadSavedCards();
        loadPaymodes();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Walks the view tree depth first. ViewGroups only recurse and get no typeface themselves.
     * EditText is tested before TextView because it extends TextView. Each branch ORs the subpixel
     * flag into the existing paint flags rather than replacing them.
     */
    private void applyFontToViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyFontToViews(viewGroup.getChildAt(i));
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setTypeface(typeface);
            ((EditText) view).setPaintFlags(((EditText) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } else if (view instanceof Button) {
            ((Button) view).setTypeface(typeface);
            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    /**
     * Reveals the fixed UPI row. The radio button is made non-clickable so taps reach the row's
     * listener, this activity's onClick, which does the selection. The pay button accepts any
     * non-empty VPA and returns the first gateway's id.
     */
    private void setupUpiOption(final Paymode paymode) {
        View upiContainer = findViewById(R.id.ContainerUPI);
        upiContainer.setVisibility(View.VISIBLE);
        View upi = findViewById(R.id.upi);
        final RadioButton rb = upi.findViewById(R.id.rb);
        rb.setClickable(false);
        rb.setTag(PaymentConstants.PaymentMode.UPI.value);
        upi.setOnClickListener(PaymodesActivity.this);
        rb.setButtonDrawable(R.drawable.ic_dp_sdk_upi);
        final CustomeTextInputLayout inputLayout = upi.findViewById(R.id.layoutCarHolder);
        Button btnPay = upi.findViewById(R.id.btnPay);
        final VPAEditText vpaEditText = upi.findViewById(R.id.edtVPA);
        if (!TextUtils.isEmpty(buttonBgColor))
            btnPay.setBackgroundColor(Color.parseColor(buttonBgColor));
        if (!TextUtils.isEmpty(buttonTextColor))
            btnPay.setTextColor(Color.parseColor(buttonTextColor));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here. An empty field shows the error and leaves the
                // activity open.
                if (TextUtils.isEmpty(vpaEditText.getText().toString())) {
                    inputLayout.setError(getString(R.string.enter_valid_vpa));
                    return;
                } else {
                    PaymentDetails details = new PaymentDetails();
                    details.setVpa(vpaEditText.getText().toString());
                    // Only the first gateway entry is used. showPaymodes calls this only when that
                    // list is non-empty.
                    details.setGatewayID(paymode.getGatewayDetails().get(0).getGtwId());
                    Intent intent = new Intent();
                    intent.putExtra("selectedPayMode", selectedPayMode);
                    intent.putExtra("PAYMENT_FIELD_BLOCK", details);
                    setResult(RESULT_OK, intent);
                    PaymodesActivity.this.finish();
                }
            }
        });

    }

    /**
     * Reveals the fixed wallet row and hands the pay mode to WalletsOptions. WalletsOptions
     * reports a choice back through onWalletSelected, which builds the result.
     */
    private void setupWalletsOption(final Paymode paymode) {
        View walletsContainerView = findViewById(R.id.ContainerWallets);
        walletsContainerView.setVisibility(View.VISIBLE);
        View wallets = findViewById(R.id.wallets);
        final RadioButton rb = wallets.findViewById(R.id.rb);
        rb.setTag(PaymentConstants.PaymentMode.WALLET.value);
        rb.setButtonDrawable(R.drawable.ic_dp_sdk_wallet);
        rb.setClickable(false);
        walletsOptions = wallets.findViewById(R.id.walletsOptions);
        walletsOptions.setWalletsAdapter(paymode);
        walletsOptions.setIWalletsClickListener(this);
        walletsOptions.setActivity(PaymodesActivity.this);
        wallets.setOnClickListener(PaymodesActivity.this);
    }

    /**
     * Reveals the fixed net-banking row and hands the pay mode to NetBankingOptions.
     * NetBankingOptions reports a choice through onBankSelected.
     */
    private void setupNetBankingOption(final Paymode paymode) {
        View banksContainer = findViewById(R.id.ContainerBanks);
        banksContainer.setVisibility(View.VISIBLE);
        View banks = findViewById(R.id.banks);
        final RadioButton rb = banks.findViewById(R.id.rb);
        rb.setTag(PaymentConstants.PaymentMode.NETBANKING.value);
        rb.setButtonDrawable(R.drawable.ic_dp_sdk_netbanking);
        rb.setClickable(false);
        netBankingOptions = banks.findViewById(R.id.bankOptions);
        netBankingOptions.setWalletsAdapter(paymode);
        netBankingOptions.setIBankClickListener(this);
        netBankingOptions.setActivity(PaymodesActivity.this);
        banks.setOnClickListener(PaymodesActivity.this);
    }

    /**
     * Keeps the saved-card section hidden until cards arrive. Without a custId extra no request is
     * made and the section stays hidden.
     */
    private void loadSavedCards() {
        savedCardsContainer.setVisibility(View.GONE);
        try {
            customerId = getIntent().getStringExtra("custId");
            customerEmail = getIntent().getStringExtra("custEmail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String collabID = getIntent().getStringExtra("COLLABORATOR_ID");
        String secKey = getIntent().getStringExtra("KEY");
        if (customerId == null) {
            return;
        }
        // A null list from the task leaves the section hidden. A non-null list, even an empty one,
        // goes to showSavedCards.
        CardsTask task = new CardsTask(new CardsTask.CardsCallback() {
            @Override
            public void onCardsReceived(ArrayList<Card> cards) {
                if (cards != null) {
                    showSavedCards(cards);
                }
            }
        });
        // The argument order is merchant id, customer id, email, key, collaborator id, start time.
        task.execute(getIntent().getStringExtra("MERCHANT_ID"), customerId, customerEmail, secKey, collabID, String.valueOf(startTime));
    }

    /**
     * Hides every option container first. Each one becomes visible again only when a matching pay
     * mode arrives in showPaymodes.
     */
    private void loadPaymodes() {
        findViewById(R.id.ContainerPaymodes).setVisibility(View.GONE);
        findViewById(R.id.ContainerUPI).setVisibility(View.GONE);
        findViewById(R.id.ContainerWallets).setVisibility(View.GONE);
        findViewById(R.id.ContainerAmazonPay).setVisibility(View.GONE);
        findViewById(R.id.ContainerBanks).setVisibility(View.GONE);
        String collabID = getIntent().getStringExtra("COLLABORATOR_ID");
        String secKey = getIntent().getStringExtra("KEY");
        String amount = getIntent().getStringExtra("amount");
        // The loading view covers the other-options area until the callback replaces it with
        // content or an error.
        loadingView.setRootView(otherPaymodeRoot);
        loadingView.showLoading();
        PaymodesTask task = new PaymodesTask(new PaymodesTask.PaymodesCallback() {
            @Override
            public void onPaymodesReceived(ArrayList<Paymode> paymodes) {
                loadingView.showContent();
                // A null list shows the generic error. A non-null list, even an empty one, is
                // passed to showPaymodes.
                if (paymodes != null) {
                    Log.v("TAG", paymodes.toString());
                    showPaymodes(paymodes);
                    // The font is applied after showPaymodes, so it also reaches the card rows
                    // that were just inflated.
                    if (typeface != null) {
                        applyFontToViews(parentLayout);
                    }
                } else {
                    loadingView.showError(getString(R.string.something_went_wrong), false);
                }
            }
        });
        // The argument order is merchant id, amount, collaborator id, key, start time.
        task.execute(getIntent().getStringExtra("MERCHANT_ID"), amount, collabID, secKey, String.valueOf(startTime));
    }

    /**
     * The gateway type of each pay mode's first gateway detail picks the row to set up. For
     * example "CC" adds a credit block (type 0) and "DD" a debit block (type 1). Entries with no
     * gateway details or an unknown type are skipped. A repeated card type appends another card
     * block, because setupCardOption inflates a new view on each call.
     */
    private void showPaymodes(ArrayList<Paymode> paymodes) {
        for (Paymode paymode : paymodes) {
            if (paymode.getGatewayDetails() != null && paymode.getGatewayDetails().size() > 0)
                switch (paymode.getGatewayDetails().get(0).getGtwType()) {
                    case "CC":
                        setupCardOption(0);
                        break;
                    case "DD":
                        setupCardOption(1);
                        break;
                    case "WALLET":
                        setupWalletsOption(paymode);
                        break;
                    case "NB":
                        setupNetBankingOption(paymode);
                        break;
                    case "UPI":
                        setupUpiOption(paymode);
                        break;
                    case "AMAZONPAY":
                        setupAmazonPayOption(paymode);
                        break;
                }

        }
    }

    /**
     * Reveals a fixed row whose pay button needs no input. It returns only the first gateway's id
     * with the current selectedPayMode.
     */
    private void setupAmazonPayOption(final Paymode paymode) {
        View amazonPay_Container = findViewById(R.id.ContainerAmazonPay);
        amazonPay_Container.setVisibility(View.VISIBLE);
        View amazonPay = findViewById(R.id.amazonPay);
        RadioButton rb = amazonPay.findViewById(R.id.rb);
        rb.setClickable(false);
        rb.setTag(PaymentConstants.PaymentMode.AMAZONPAY.value);
        amazonPay.setOnClickListener(PaymodesActivity.this);
        rb.setButtonDrawable(R.drawable.ic_dp_sdk_amazon);
        Button btnPay = amazonPay.findViewById(R.id.btnPay);
        if (!TextUtils.isEmpty(buttonBgColor))
            btnPay.setBackgroundColor(Color.parseColor(buttonBgColor));
        if (!TextUtils.isEmpty(buttonTextColor))
            btnPay.setTextColor(Color.parseColor(buttonTextColor));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentDetails details = new PaymentDetails();
                details.setGatewayID(paymode.getGatewayDetails().get(0).getGtwId());
                Intent intent = new Intent();
                intent.putExtra("selectedPayMode", selectedPayMode);
                intent.putExtra("PAYMENT_FIELD_BLOCK", details);
                setResult(RESULT_OK, intent);
                PaymodesActivity.this.finish();
            }
        });

    }

    /**
     * Appends one inflated row per card to savedCardsContainer. The same method rebuilds the list
     * after a deletion, once the container is cleared. The divider shows on every row but the
     * last: with three cards, rows 0 and 1 show it and row 2 hides it.
     */
    private void showSavedCards(final ArrayList<Card> cards) {
        // The section is visible only while at least one card exists.
        savedCardsContainer.setVisibility(cards.size() > 0 ? View.VISIBLE : View.GONE);
        // The old list is replaced by a fresh copy. When deleteSavedCard passes savedCards itself,
        // the parameter still points at the old list, so the copy is still complete.
        savedCards = new ArrayList<>();
        savedCards.addAll(cards);
        for (int i = 0; i < savedCards.size(); i++) {
            final Card card = savedCards.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_saved_cards, null);
            LinearLayout layoutCC = view.findViewById(R.id.layoutCC);
            ImageView imageView = layoutCC.findViewById(R.id.imglogo);
            ImageView deleteImg_View = layoutCC.findViewById(R.id.img_delete);
            final CustomeTextInputLayout layoutcvv = view.findViewById(R.id.layoutcvv);
            RadioButton radioButton = layoutCC.findViewById(R.id.rb);
            // This tag becomes selectedPayMode in onClick. applyCheckedTint and resetSavedCards
            // use it to swap between the check and uncheck drawables.
            radioButton.setTag("Saved Cards");
            View v = layoutCC.findViewById(R.id.divider);
            radioButton.setClickable(false);
            Button btnPay = view.findViewById(R.id.btnPay);
            if (!TextUtils.isEmpty(buttonBgColor))
                btnPay.setBackgroundColor(Color.parseColor(buttonBgColor));
            if (!TextUtils.isEmpty(buttonTextColor))
                btnPay.setTextColor(Color.parseColor(buttonTextColor));
            final CVVEditText edtCVV = view.findViewById(R.id.edtCVV);
            edtCVV.setErrorEditLayout(layoutcvv);
            layoutCC.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.txtPayMode)).setText(card.getCardHolderName());
            ((TextView) view.findViewById(R.id.txtMaskedCard)).setText(card.getCardNumber());
            // The processor name, matched ignoring case, picks the logo. Any unmatched processor
            // keeps the layout's default image.
            if (card.getCardProcessor().equalsIgnoreCase("visa")) {
                imageView.setImageResource(R.drawable.ic_dp_sdk_visa);
            } else if (card.getCardProcessor().equalsIgnoreCase("mastercard")) {
                imageView.setImageResource(R.drawable.ic_dp_sdk_mastercard);
            } else if (card.getCardProcessor().equalsIgnoreCase("maestro")) {
                imageView.setImageResource(R.drawable.ic_dp_sdk_maestro);
            } else if (card.getCardProcessor().equalsIgnoreCase("mada")) {
                imageView.setImageResource(R.drawable.ic_mada_large);
            } else if (card.getCardProcessor().equalsIgnoreCase("amex")) {
                imageView.setImageResource(R.drawable.ic_dp_sdk_amex);
            } else if (card.getCardProcessor().equalsIgnoreCase("jcb")) {
                imageView.setImageResource(R.drawable.ic_dp_sdk_jcb);
            }
            if (i != savedCards.size() - 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
            savedCardsContainer.addView(view);
            // The card is stored as a tag so each click handler reads its own card from the tapped
            // view, not from the loop variable.
            btnPay.setTag(card);
            deleteImg_View.setTag(card);
            if (!TextUtils.isEmpty(buttonBgColor))
                btnPay.setBackgroundColor(Color.parseColor(buttonBgColor));
            if (!TextUtils.isEmpty(buttonTextColor))
                btnPay.setTextColor(Color.parseColor(buttonTextColor));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a CVV of exactly three characters passes. Any other length sets the
                    // error and leaves the activity open.
                    if (edtCVV.getText().toString().length() != 3) {
                        layoutcvv.setError(getString(R.string.enter_valid_cvv));
                        return;
                    }
                    Card savedCard = (Card) view.getTag();
                    PaymentDetails details = new PaymentDetails();
                    details.setCvv(edtCVV.getText().toString());
                    details.setCustMobileNumber("5550100100");
                    details.setCardToken(savedCard.getToken());
                    Intent intent = new Intent();
                    // On this path the result's mode is the card's own type, not the
                    // selectedPayMode field.
                    intent.putExtra("selectedPayMode", savedCard.getCardType());
                    intent.putExtra("PAYMENT_FIELD_BLOCK", details);
                    setResult(RESULT_OK, intent);
                    PaymodesActivity.this.finish();
                }
            });
            deleteImg_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // On confirm, the card is read from the tapped icon's tag and deleted. Cancel
                    // does nothing.
                    dialog = new ConfirmDialog(PaymodesActivity.this, listener = new ConfirmDialog.ConfirmationListener() {
                        @Override
                        public void onConfirm() {
                            Card deviceCard = (Card) view.getTag();
                            deleteSavedCard(deviceCard);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends a delete request for one saved card through PaymentClient while the loading dialog
     * blocks the screen. The sessionId is the current time in milliseconds. On success the card
     * leaves savedCards and the rows are rebuilt. On error the server's message is shown in a
     * toast and the list is unchanged.
     */
    public void deleteSavedCard(final Card card) {
        progressDialog.show();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sessionId", System.currentTimeMillis());
            jsonObject.put("merchantId", getIntent().getStringExtra("MERCHANT_ID"));
            jsonObject.put("custId", getIntent().getStringExtra("custId"));
            jsonObject.put("emailId", getIntent().getStringExtra("custEmail"));
            jsonObject.put("tokenNo", card.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PaymentClient.getInstance(getIntent().getStringExtra("COLLABORATOR_ID"), getIntent().getStringExtra("KEY"), getIntent().getStringExtra("MERCHANT_ID"), getApplicationContext()).sendRequest(jsonObject, new PaymentClient.PaymentCallback() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // All rows are removed first because showSavedCards only appends. Without this
                // step, the remaining cards would appear twice.
                savedCardsContainer.removeAllViews();
                // The card is the same instance held in savedCards, taken from the row's tag, so
                // remove(Object) finds it.
                savedCards.remove(card);
                // Removing the last card gives an empty list, and showSavedCards then hides the
                // section.
                showSavedCards(savedCards);
            }

            @Override
            public void onError(String code, String message) {
                progressDialog.dismiss();
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inflates a new credit (type 0) or debit (type 1) block, appends it to paymodesContainer and
     * makes the container visible. The type is also stored as the card entry's tag.
     */
    private void setupCardOption(int type) {
        findViewById(R.id.ContainerPaymodes).setVisibility(View.VISIBLE);
        View ccDc = LayoutInflater.from(this).inflate(R.layout.layout_cc_dc, null);
        LinearLayout layoutCcDc = ccDc.findViewById(R.id.layoutCC);
        LinearLayout ll_child = ccDc.findViewById(R.id.ll_child_paymode);
        Button btnPay = ccDc.findViewById(R.id.btnPay);
        try {
            if (!TextUtils.isEmpty(buttonTextColor))
                btnPay.setTextColor(Color.parseColor(buttonTextColor));

            if (!TextUtils.isEmpty(buttonBgColor))
                btnPay.setBackgroundColor(Color.parseColor(buttonBgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 48 passed to setMargins is a raw pixel value, not dp.
        layoutParams.setMargins(0, 48, 0, 0);
        layoutCcDc.setLayoutParams(layoutParams);
        RadioButton radioButton = layoutCcDc.findViewById(R.id.rb);
        final CardEntryLayoutNew cardEntryLayout = ccDc.findViewById(R.id.cardEntry);
        cardEntryLayout.setTag(type);
        radioButton.setClickable(false);
        // The click listener goes on the inner row, so in onClick the row's parent is the block
        // that holds layoutExpandCard and lineview.
        ll_child.setOnClickListener(this);
        final CVVEditText edtCvv = ccDc.findViewById(R.id.edtCVV);
        edtCvv.setErrorEditLayout((CustomeTextInputLayout) ccDc.findViewById(R.id.layoutcvv));
        TextView textView = ccDc.findViewById(R.id.txtPayMode);
        if (type == 0) {
            radioButton.setTag(PaymentConstants.PaymentMode.CREDIT_CARD.value);
            textView.setText(getString(R.string.credit_card));
            radioButton.setButtonDrawable(R.drawable.ic_dp_sdk_cc);
            // For the collaborator constant checked here, the card number field's madaCard flag is
            // false for credit blocks and true for debit blocks. onClick sets the flag again when
            // a row is tapped.
            if (getIntent().getStringExtra("COLLABORATOR_ID").equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)) {
                cardEntryLayout.cardNumberEdit.madaCard = false;
            }
        } else {
            radioButton.setTag(PaymentConstants.PaymentMode.DEBIT_CARD.value);
            textView.setText(getString(R.string.debit_card));
            if (getIntent().getStringExtra("COLLABORATOR_ID").equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)) {
                cardEntryLayout.cardNumberEdit.madaCard = true;
            }
            radioButton.setButtonDrawable(R.drawable.ic_dp_sdk_dc);
        }
        cardEntryLayout.setICardEntryLayout(PaymodesActivity.this);
        paymodesContainer.addView(ccDc);
    }


    /**
     * Every section is reset first so that only the tapped row stays expanded and checked. The
     * tapped view must contain an rb and a txtPayMode, and its parent must contain
     * layoutExpandCard. Otherwise an exception is thrown before the selection is recorded.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // These resets look up the fixed UPI, wallet, bank and gateway-only rows even while they
        // are hidden, so the layout must always contain them.
        resetNetBankingOption();
        resetSavedCards();
        resetWalletsOption();
        resetUpiOption();
        resetAmazonPayOption();
        resetCardOptions();
        RadioButton radioButton = v.findViewById(R.id.rb);
        LinearLayout layoutExpandCard = ((View) v.getParent()).findViewById(R.id.layoutExpandCard);
        layoutExpandCard.setVisibility(View.VISIBLE);
        TextView textView = v.findViewById(R.id.txtPayMode);
        // A null typeface here yields the default family in bold, so rows still look selected
        // without a custom font.
        textView.setTypeface(typeface, Typeface.BOLD);
        radioButton.setChecked(true);
        selectedPayMode = (String) radioButton.getTag();
        try {
            if (getIntent().getStringExtra("COLLABORATOR_ID").equalsIgnoreCase(PaymentConstants.COLLABORATORS.BAYANPAY.value)) {
                CardEntryLayoutNew cardEntryLayout = layoutExpandCard.findViewById(R.id.cardEntry);
                // madaCard is true only when the tag equals "DD", ignoring case. Rows without a
                // cardEntry, such as saved cards, give a null lookup here, and that exception is
                // caught and logged below.
                if (selectedPayMode.equalsIgnoreCase("DD")) {
                    cardEntryLayout.cardNumberEdit.madaCard = true;
                } else {
                    cardEntryLayout.cardNumberEdit.madaCard = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Tinting and showing the parent's lineview are wrapped together, so a missing
            // lineview is only logged.
            applyCheckedTint(radioButton, selectedPayMode);
            ((View) v.getParent()).findViewById(R.id.lineview).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved-card rows first swap in the check drawable, because resetSavedCards swaps in the
     * uncheck one. All rows then tint the current drawable with the active color.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void applyCheckedTint(final RadioButton radioButton, String paymode) {
        try {
            if (paymode.equalsIgnoreCase("Saved Cards")) {
                radioButton.setButtonDrawable(R.drawable.ic_dp_sdk_check02);
                DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.active_color));
            } else {
                DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.active_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the gateway-only row to its idle look: inactive tint, no lineview, unchecked, normal
     * typeface and collapsed. The lineview lookup is caught separately because the row may not
     * contain one.
     */
    @SuppressLint("NewApi")
    private void resetAmazonPayOption() {
        View amazonPay = findViewById(R.id.amazonPay);
        final RadioButton radioButton = amazonPay.findViewById(R.id.rb);
        try {
            DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.nonactive_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            amazonPay.findViewById(R.id.lineview).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioButton.setChecked(false);
        TextView textView = amazonPay.findViewById(R.id.txtPayMode);
        textView.setTypeface(typeface, Typeface.NORMAL);
        LinearLayout layoutExpandCard = amazonPay.findViewById(R.id.layoutExpandCard);
        layoutExpandCard.setVisibility(View.GONE);
    }

    /**
     * Besides the idle look, this clears the VPA text and its error, so switching away discards
     * any VPA that was typed.
     */
    @SuppressLint("NewApi")
    private void resetUpiOption() {
        View upi = findViewById(R.id.upi);
        RadioButton radioButton = upi.findViewById(R.id.rb);
        radioButton.setChecked(false);
        try {
            DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.nonactive_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            upi.findViewById(R.id.lineview).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((CustomeTextInputLayout) findViewById(R.id.layoutCarHolder)).setError("");
        ((VPAEditText) upi.findViewById(R.id.edtVPA)).setText("");
        TextView textView = upi.findViewById(R.id.txtPayMode);
        textView.setTypeface(typeface, Typeface.NORMAL);
        LinearLayout layoutExpandCard = upi.findViewById(R.id.layoutExpandCard);
        layoutExpandCard.setVisibility(View.GONE);
    }

    /**
     * Also calls WalletsOptions.reset, so the wallet component's own state is cleared along with
     * the row.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resetWalletsOption() {
        View wallets = findViewById(R.id.wallets);
        LinearLayout layoutCC = wallets.findViewById(R.id.layoutCC);
        RadioButton radioButton = layoutCC.findViewById(R.id.rb);
        radioButton.setChecked(false);
        try {
            DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.nonactive_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wallets.findViewById(R.id.lineview).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = wallets.findViewById(R.id.txtPayMode);
        textView.setTypeface(typeface, Typeface.NORMAL);
        LinearLayout layoutExpandCard = wallets.findViewById(R.id.layoutExpandCard);
        WalletsOptions walletsOptions = wallets.findViewById(R.id.walletsOptions);
        walletsOptions.reset();
        layoutExpandCard.setVisibility(View.GONE);
    }

    /**
     * Also clears the bank list's selection through NetBankingOptions.clearSelection.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resetNetBankingOption() {
        View banks = findViewById(R.id.banks);
        RadioButton radioButton = banks.findViewById(R.id.rb);
        radioButton.setChecked(false);
        try {
            DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.nonactive_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            banks.findViewById(R.id.lineview).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = banks.findViewById(R.id.txtPayMode);
        textView.setTypeface(typeface, Typeface.NORMAL);
        LinearLayout layoutExpandCard = banks.findViewById(R.id.layoutExpandCard);
        NetBankingOptions bankOptions = banks.findViewById(R.id.bankOptions);
        bankOptions.clearSelection();
        layoutExpandCard.setVisibility(View.GONE);
    }

    /**
     * Loops over every saved-card row, swaps back to the uncheck drawable, clears the CVV text and
     * error, and collapses the row. The lineview is null-checked because not every row is
     * guaranteed to contain one.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resetSavedCards() {
        View view;
        LinearLayout layoutCC;
        RadioButton radioButton;
        CustomeTextInputLayout layoutcvv;
        View v;
        for (int i = 0; i < savedCardsContainer.getChildCount(); i++) {
            view = savedCardsContainer.getChildAt(i);
            layoutCC = view.findViewById(R.id.layoutCC);
            radioButton = layoutCC.findViewById(R.id.rb);
            radioButton.setChecked(false);
            radioButton.setButtonDrawable(R.drawable.ic_dp_sdk_uncheck);
            layoutcvv = view.findViewById(R.id.layoutcvv);
            v = layoutCC.findViewById(R.id.lineview);
            try {
                if (v != null)
                    v.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((EditText) layoutCC.findViewById(R.id.edtCVV)).setText("");
            LinearLayout layoutExpandCard = view.findViewById(R.id.layoutExpandCard);
            layoutExpandCard.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.txtPayMode);
            textView.setTypeface(typeface, Typeface.NORMAL);
            layoutcvv.setError("");
        }
    }

    /**
     * Loops over every card block and clears its card entry fields, so switching to another option
     * discards card data already typed. It also restores the inactive tint and the collapsed
     * state.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void resetCardOptions() {
        View view;
        LinearLayout layoutCC;
        RadioButton radioButton;
        LinearLayout layoutExpandCard;
        for (int i = 0; i < paymodesContainer.getChildCount(); i++) {
            view = paymodesContainer.getChildAt(i);
            layoutCC = view.findViewById(R.id.layoutCC);
            radioButton = view.findViewById(R.id.rb);
            radioButton.setChecked(false);
            layoutExpandCard = view.findViewById(R.id.layoutExpandCard);
            ((CardEntryLayoutNew) view.findViewById(R.id.cardEntry)).clearFields();
            try {
                DrawableCompat.setTint(radioButton.getButtonDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.nonactive_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                layoutCC.findViewById(R.id.lineview).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutExpandCard.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.txtPayMode);
            textView.setTypeface(typeface, Typeface.NORMAL);
        }
    }


    /**
     * Builds a result from a completed new-card entry. Expiry values are turned into enum
     * constants by adding an underscore prefix: month "07" becomes valueOf("_07"). A value with no
     * matching constant makes valueOf throw IllegalArgumentException. The mode sent is whatever
     * row was last tapped.
     */
    @Override
    public void onCardReady(Card card) {
        PaymentDetails details = new PaymentDetails();
        details.setCardHolderName(card.getCardHolderName());
        details.setCardNumber(card.getCardNumber());
        details.setExpMonth(PaymentConstants.ExpiryMonth.valueOf("_" + card.getExpiryMonth()));
        details.setExpYear(PaymentConstants.ExpiryYear.valueOf("_" + card.getExpiryYear()));
        details.setCvv(card.getCvv());
        details.setSaveCard(card.isSaveCard());
        details.setCardType(PaymentConstants.CardType.VISA);
        Intent intent = new Intent();
        intent.putExtra("selectedPayMode", selectedPayMode);
        intent.putExtra("PAYMENT_FIELD_BLOCK", details);
        setResult(RESULT_OK, intent);
        PaymodesActivity.this.finish();

    }

    /**
     * Sets the mode to WALLET itself, so the result does not depend on which row was tapped
     * before.
     */
    @Override
    public void onWalletSelected(GatewayDetail gatewayDetail) {

        selectedPayMode = PaymentConstants.PaymentMode.WALLET.value;
        PaymentDetails details = new PaymentDetails();
        details.setGatewayID(gatewayDetail.getGtwId());
        Intent intent = new Intent();
        intent.putExtra("selectedPayMode", selectedPayMode);
        intent.putExtra("PAYMENT_FIELD_BLOCK", details);
        setResult(RESULT_OK, intent);
        PaymodesActivity.this.finish();
    }

    /**
     * Forwards a result to the other-banks helper whose uid equals the request code. The wallet
     * helper is checked first, and results matching neither helper are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (walletsOptions != null && walletsOptions.getOtherBanks() != null && requestCode == walletsOptions.getOtherBanks().getUid()) {
            walletsOptions.getOtherBanks().onActivityResult(requestCode, resultCode, data);
        } else if (netBankingOptions != null && netBankingOptions.getOtherBanks() != null && requestCode == netBankingOptions.getOtherBanks().getUid()) {
            netBankingOptions.getOtherBanks().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the mode to NETBANKING and returns the chosen bank's gateway id.
     */
    @Override
    public void onBankSelected(GatewayDetail gatewayDetail) {
        selectedPayMode = PaymentConstants.PaymentMode.NETBANKING.value;
        PaymentDetails details = new PaymentDetails();
        details.setGatewayID(gatewayDetail.getGtwId());
        Intent intent = new Intent();
        intent.putExtra("selectedPayMode", selectedPayMode);
        intent.putExtra("PAYMENT_FIELD_BLOCK", details);
        setResult(RESULT_OK, intent);
        PaymodesActivity.this.finish();
    }
}
