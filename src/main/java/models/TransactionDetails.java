/*
 * Describes one transaction request: order number, success and failure URLs, channel, pay mode,
 * transaction type, currency code and a double amount. The four enum-typed setters store only each
 * PaymentConstants enum's value, so the getters return Strings. The object is Parcelable.
 * writeToParcel and the Parcel constructor agree on seven strings followed by the double.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import utils.PaymentConstants;

public class TransactionDetails implements Parcelable {
    private String orderNo;
    private String successURL;
    private String failureURL;
    private String channelMode;
    private String payMode;
    private String transactionType;
    private String currencyCode;
    /**
     * Kept as a double and parcelled with writeDouble, so the exact binary value is carried
     * across. It stays 0.0 until setAmount runs.
     */
    private double amount;
    public TransactionDetails(){

    }
    /**
     * The double must be read last with readDouble because it is written last. Reading it among
     * the strings would misalign every later value.
     */
    protected TransactionDetails(Parcel in) {
        orderNo = in.readString();
        successURL = in.readString();
        failureURL = in.readString();
        channelMode = in.readString();
        payMode = in.readString();
        transactionType = in.readString();
        currencyCode = in.readString();
        amount = in.readDouble();
    }

    public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
        @Override
        public TransactionDetails createFromParcel(Parcel in) {
            return new TransactionDetails(in);
        }

        @Override
        public TransactionDetails[] newArray(int size) {
            return new TransactionDetails[size];
        }
    };

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSuccessURL() {
        return successURL;
    }

    public void setSuccessURL(String successURL) {
        this.successURL = successURL;
    }

    public String getFailureURL() {
        return failureURL;
    }

    public void setFailureURL(String failureURL) {
        this.failureURL = failureURL;
    }

    public String getChannelMode() {
        return channelMode;
    }

    /**
     * Requires a non-null enum, because channelMode.value is read straight away and null throws
     * NullPointerException. setPayMode, setTransactionType and setCurrencyCode follow the same
     * rule.
     */
    public void setChannelMode(PaymentConstants.ChannelMode channelMode) {
        this.channelMode = channelMode.value;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(PaymentConstants.PaymentMode payMode) {
        this.payMode = payMode.value;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(PaymentConstants.TransactionType transactionType) {
        this.transactionType = transactionType.value;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(PaymentConstants.CurrencyCode currencyCode) {
        this.currencyCode = currencyCode.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused, so the object is written the same way whether or not it is a return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(successURL);
        dest.writeString(failureURL);
        dest.writeString(channelMode);
        dest.writeString(payMode);
        dest.writeString(transactionType);
        dest.writeString(currencyCode);
        dest.writeDouble(amount);
    }

}
