/*
 * Collects the payment instrument data for one request: card fields, mobile number, MMID, OTP,
 * gateway id, card token, VPA, bank and a save-card flag. Several setters take PaymentConstants
 * enums and store only their value, so the object holds strings while callers are limited to the
 * enum choices. The class is Parcelable. writeToParcel and the Parcel constructor handle thirteen
 * strings followed by one byte for the flag, in one fixed order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import utils.PaymentConstants;

public class PaymentDetails implements Parcelable {
    private String cardNumber;
    private String expMonth;
    private String expYear;
    private String cvv;
    private String cardHolderName;
    private String cardType;
    private String custMobileNumber;
    private String MMID;
    private String OTP;
    private String gatewayID;
    private String cardToken;
    private String vpa;
    private String bank;
    /**
     * Stays false until setSaveCard is called, and crosses the Parcel as a single byte.
     */
    private boolean isSaveCard;

    public PaymentDetails(){

    }
    /**
     * Mirrors writeToParcel with thirteen readString calls, then a byte turned back into the
     * boolean, where any non-zero byte means true.
     */
    protected PaymentDetails(Parcel in) {
        cardNumber = in.readString();
        expMonth = in.readString();
        expYear = in.readString();
        cvv = in.readString();
        cardHolderName = in.readString();
        cardType = in.readString();
        custMobileNumber = in.readString();
        MMID = in.readString();
        OTP = in.readString();
        gatewayID = in.readString();
        cardToken = in.readString();
        vpa = in.readString();
        bank = in.readString();
        isSaveCard = in.readByte() != 0;
    }

    public boolean isSaveCard() {
        return isSaveCard;
    }

    public void setSaveCard(boolean saveCard) {
        isSaveCard = saveCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpMonth() {
        return expMonth;
    }

    /**
     * Stores expMonth.value rather than the enum, so getExpMonth returns a String. Passing null
     * throws NullPointerException because the argument is dereferenced at once. The same holds for
     * setExpYear, setCardType and setBank.
     */
    public void setExpMonth(PaymentConstants.ExpiryMonth expMonth) {
        this.expMonth = expMonth.value;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(PaymentConstants.ExpiryYear expYear) {
        this.expYear = expYear.value;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(PaymentConstants.CardType cardType) {
        this.cardType = cardType.value;
    }

    public String getCustMobileNumber() {
        return custMobileNumber;
    }

    public void setCustMobileNumber(String custMobileNumber) {
        this.custMobileNumber = custMobileNumber;
    }

    public String getMMID() {
        return MMID;
    }

    public void setMMID(String MMID) {
        this.MMID = MMID;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getGatewayID() {
        return gatewayID;
    }

    public void setGatewayID(String gatewayID) {
        this.gatewayID = gatewayID;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(PaymentConstants.Bank bank) {
        this.bank = bank.value;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag goes last as a byte, 1 for true and 0 for false, and the constructor reads it back
     * after the thirteen strings. A new field must be inserted at the same position in both
     * methods, or the flag and later strings will be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(expMonth);
        dest.writeString(expYear);
        dest.writeString(cvv);
        dest.writeString(cardHolderName);
        dest.writeString(cardType);
        dest.writeString(custMobileNumber);
        dest.writeString(MMID);
        dest.writeString(OTP);
        dest.writeString(gatewayID);
        dest.writeString(cardToken);
        dest.writeString(vpa);
        dest.writeString(bank);
        dest.writeByte((byte) (isSaveCard ? 1 : 0));
    }
}
