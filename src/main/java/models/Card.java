/*
 * Holds one payment card's details as mutable strings plus a save-card flag, with a getter and
 * setter for each field. Only getCardNumber changes its value: it strips hyphens when read, while
 * the stored number keeps whatever formatting the caller set. Unlike most of the other model
 * classes, it is neither Parcelable nor Serializable.
 */
package models;

public class Card {
    private String cardHolderName;
    private String cardNumber;
    private String expiryMonth;
    private String expiryYear;
    private String cardType;
    private String cvv;
    private String token;
    private String expMonthYear;
    private String cardProcessor;
    private boolean isSaveCard;

    public String getCardHolderName() {
        return cardHolderName;
    }

    public boolean isSaveCard() {
        return isSaveCard;
    }

    public void setSaveCard(boolean saveCard) {
        isSaveCard = saveCard;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     * Removes every hyphen on each read, so "1234-5678-9012" comes back as "123456789012". Spaces
     * and other separators are left in. setCardNumber must have run with a non-null value first,
     * because replaceAll on a null field throws NullPointerException.
     */
    public String getCardNumber() {
        return cardNumber.replaceAll("-", "");
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getToken() {
        return token;
    }

    public String getCardProcessor() {
        return cardProcessor;
    }

    public void setCardProcessor(String cardProcessor) {
        this.cardProcessor = cardProcessor;
    }

    public String getExpMonthYear() {
        return expMonthYear;
    }

    public void setExpMonthYear(String expMonthYear) {
        this.expMonthYear = expMonthYear;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
}
