/*
 * A card entry form that inflates its fields, checks them in a fixed order when the pay button is
 * tapped, and hands a filled Card to the registered CardEntryCallback. Validation stops at the
 * first failing field and shows that field's message, so at most one new error appears per tap.
 * The card number and expiry checks go through CardEditText.getCardNumber and
 * CardExpEditText.getExpiryDate, which return an empty string for badly formed input.
 * setICardEntryLayout must be called before a fully valid tap, because onClick calls the callback
 * without a null check.
 */
package customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputLayout;

import dp.toml.directpay.R;

import models.Card;

public class CardEntryLayoutNew extends FrameLayout implements View.OnClickListener {
    private TextInputLayout holderLayout, expiryLayout;
    private CustomeTextInputLayout cardNumberLayout;
    private TextInputLayout cvvLayout;
    public CardEditText cardNumberEdit;
    private CheckBox saveCardCheck;
    private EditText holderEdit;
    private CVVEditText cvvEdit;
    private CardExpEditText expiryEdit;
    private Button payButton;
    CardEntryCallback callback;

    public CardEntryLayoutNew(Context context) {
        super(context);
        initViews();

    }

    public CardEntryLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public CardEntryLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    public void setICardEntryLayout(CardEntryCallback callback) {
        this.callback = callback;


    }

    private void initViews() {
        // Inflated with no parent and then added as the only child. The root's XML layout
        // parameters are therefore dropped, and addView gives it default FrameLayout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cards_new, null);
        holderEdit = view.findViewById(R.id.edtCardHolder);
        saveCardCheck = view.findViewById(R.id.chkSaveCard);
        holderLayout = view.findViewById(R.id.layoutCarHolder);
        payButton = view.findViewById(R.id.btnPay);
        cvvLayout = view.findViewById(R.id.layoutCVV);
        cvvEdit = view.findViewById(R.id.edtCVV);
        expiryLayout = view.findViewById(R.id.layoutExpiryDate);
        expiryEdit = view.findViewById(R.id.edtExpiry);
        cardNumberLayout = view.findViewById(R.id.layoutCardNo);
        cardNumberEdit = view.findViewById(R.id.edtCardNo);
        // Links the number field to its layout so the field's watcher can toggle the error state
        // at nineteen characters.
        cardNumberEdit.setErrorEditLayout(cardNumberLayout);
        addView(view);

        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Sixteen characters means the text was four groups of four. Anything else fails,
        // including the empty string.
        if (cardNumberEdit.getCardNumber().length() != 16) {
            cardNumberLayout.setError(getContext().getResources().getString(R.string.enter_valid_card_no));
        } else if (TextUtils.isEmpty(holderEdit.getText().toString())) {
            holderLayout.setError(getContext().getResources().getString(R.string.enter_card_holder_s_name));
        } else if (expiryEdit.getExpiryDate().length() != 4) {
            expiryLayout.setError(getContext().getResources().getString(R.string.enter_valid_expiry));

        } else if (cvvEdit.getText().toString().length() != 3) {
            cvvLayout.setError(getContext().getResources().getString(R.string.enter_valid_cvv));
        } else {
            Card card = new Card();
            // Stores the number as typed, with its dashes, not the digits returned by
            // getCardNumber.
            card.setCardNumber(cardNumberEdit.getText().toString());
            card.setCardHolderName(holderEdit.getText().toString());
            card.setCvv(cvvEdit.getText().toString());
            card.setSaveCard(saveCardCheck.isChecked());
            // Indexing [1] relies on getExpiryDate having confirmed two parts. For example, 07/28
            // gives month 07 and year 28, stored as 2028.
            String month = expiryEdit.getText().toString().split("/")[0];
            String year = expiryEdit.getText().toString().split("/")[1];
            Log.v("TAG", month + " " + year);
            card.setExpiryMonth(month);
            card.setExpiryYear("20" + year);
            callback.onCardReady(card);
        }
    }

    public interface CardEntryCallback {
        void onCardReady(Card card);
    }

    /**
     * Clears the number, expiry and CVV and restores their hints. The holder name and the
     * save-card box keep their values.
     */
    public void clearFields() {
        cvvEdit.setText("");
        cardNumberEdit.setText("");
        expiryEdit.setText("");
        cvvLayout.setHint(getResources().getString(R.string.cvv));
        expiryLayout.setHint(getResources().getString(R.string.expiry_date_mm_yy));
        cardNumberLayout.setHint(getResources().getString(R.string.enter_card_number));
    }
}
