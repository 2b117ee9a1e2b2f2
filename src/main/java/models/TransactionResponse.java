/*
 * Flat bag of strings that PaymentActivity fills and hands back through Java serialization. No
 * field is parsed, checked or derived from another, so a value reaches the caller exactly as set
 * and unset fields stay null. CheckoutTest reads statusFlag first, then the order details on
 * success or errorMessage and errorCode on failure.
 */
package models;

import java.io.Serializable;

/**
 * The result that PaymentActivity returns in its TRANSACTION_RESPONSE extra, filled from the
 * gateway's reply or from a checked error. Serializable, like Paymode.
 */
public class TransactionResponse implements Serializable {
    /**
     * CheckoutTest sees "SUCCESS" for a completed checkout and "FAILED" for checked errors, a back
     * press, a page error and an unreadable reply. Compare it as a string, since it is not an
     * enum.
     */
    private String statusFlag;
    /**
     * May be null, empty or a code. CheckoutTest expects null for field errors such as an empty
     * order number, "" for missing settings, and "10003" or "10002" for the amount and success
     * URL.
     */
    private String errorCode;
    /**
     * The user-facing text: a string resource for checked fields, fixed text for missing settings,
     * the cancel text on a back press, or the text after "|" in the page's error.
     */
    private String errorMessage;
    /**
     * CheckoutTest expects it to echo the merchant the intent was built with.
     */
    private String merchantID;
    /**
     * CheckoutTest expects "ORD-1001" back for both the Java and the PHP platform.
     */
    private String merchantOrderNo;
    /**
     * "INR" in the Java checkout test, kept as plain text like the other fields.
     */
    private String currency;
    /**
     * Kept as text, so a reply amount such as "250.5" comes back as written, with no float
     * rounding or reformatting.
     */
    private String amount;
    private String payMode;
    private String cardType;
    /**
     * An opaque code from the reply, and CheckoutTest only checks that "01" passes through.
     */
    private String transactionType;
    private String referenceNumber;
    /**
     * A date string in whatever format the reply used, since nothing converts it.
     */
    private String txnDate;
    private String cardEnrollmentResponse;
    private String eciIndicator;
    private String gtwTraceNo;
    private String gtwIdentifier;
    private String authCode;
    /**
     * The ten udf fields carry whatever values the reply holds. CheckoutTest sees "cart-77" in
     * udf1 and "promo" in udf3.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String udf7;
    private String udf8;
    private String udf9;
    private String udf10;
    /**
     * Fraud decision and reason are passed through as separate strings, and nothing here links one
     * to the other.
     */
    private String fraudDecision;
    private String fraudReason;
    /**
     * The DCC fields keep their capitalised names, which also name their getters and setters. They
     * are part of the serialized form, so renaming one changes what a deserializing side reads.
     */
    private String DCCConverted;
    private String DCCConvertedAmount;
    private String DCCCurrency;
    private String DCCMargin;
    private String DCCExchangeRate;
    private String cardToken;
    private String cardNumber;

    /**
     * The getters and setters below only read and assign, and they accept null everywhere.
     */
    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getCardEnrollmentResponse() {
        return cardEnrollmentResponse;
    }

    public void setCardEnrollmentResponse(String cardEnrollmentResponse) {
        this.cardEnrollmentResponse = cardEnrollmentResponse;
    }

    public String getEciIndicator() {
        return eciIndicator;
    }

    public void setEciIndicator(String eciIndicator) {
        this.eciIndicator = eciIndicator;
    }

    public String getGtwTraceNo() {
        return gtwTraceNo;
    }

    public void setGtwTraceNo(String gtwTraceNo) {
        this.gtwTraceNo = gtwTraceNo;
    }

    public String getGtwIdentifier() {
        return gtwIdentifier;
    }

    public void setGtwIdentifier(String gtwIdentifier) {
        this.gtwIdentifier = gtwIdentifier;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getUdf6() {
        return udf6;
    }

    public void setUdf6(String udf6) {
        this.udf6 = udf6;
    }

    public String getUdf7() {
        return udf7;
    }

    public void setUdf7(String udf7) {
        this.udf7 = udf7;
    }

    public String getUdf8() {
        return udf8;
    }

    public void setUdf8(String udf8) {
        this.udf8 = udf8;
    }

    public String getUdf9() {
        return udf9;
    }

    public void setUdf9(String udf9) {
        this.udf9 = udf9;
    }

    public String getUdf10() {
        return udf10;
    }

    public void setUdf10(String udf10) {
        this.udf10 = udf10;
    }

    public String getFraudDecision() {
        return fraudDecision;
    }

    public void setFraudDecision(String fraudDecision) {
        this.fraudDecision = fraudDecision;
    }

    public String getFraudReason() {
        return fraudReason;
    }

    public void setFraudReason(String fraudReason) {
        this.fraudReason = fraudReason;
    }

    public String getDCCConverted() {
        return DCCConverted;
    }

    public void setDCCConverted(String DCCConverted) {
        this.DCCConverted = DCCConverted;
    }

    public String getDCCConvertedAmount() {
        return DCCConvertedAmount;
    }

    public void setDCCConvertedAmount(String DCCConvertedAmount) {
        this.DCCConvertedAmount = DCCConvertedAmount;
    }

    public String getDCCCurrency() {
        return DCCCurrency;
    }

    public void setDCCCurrency(String DCCCurrency) {
        this.DCCCurrency = DCCCurrency;
    }

    public String getDCCMargin() {
        return DCCMargin;
    }

    public void setDCCMargin(String DCCMargin) {
        this.DCCMargin = DCCMargin;
    }

    public String getDCCExchangeRate() {
        return DCCExchangeRate;
    }

    public void setDCCExchangeRate(String DCCExchangeRate) {
        this.DCCExchangeRate = DCCExchangeRate;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
