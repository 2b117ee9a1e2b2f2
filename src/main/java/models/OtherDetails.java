/*
 * Groups seven string fields about a customer, a transaction source, product info and items, and
 * makes them Parcelable. Every field, including isUserLoggedIn, itemTotal and
 * ignoreValidationResult, is a plain String, so the class neither parses nor validates them.
 * Whatever format the caller sets is what gets parcelled. writeToParcel and the Parcel constructor
 * share one field order, with customerID first and ignoreValidationResult last.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherDetails implements Parcelable {
    private String customerID;
    private String transactionSource;
    private String productInfo;
    private String isUserLoggedIn;
    private String itemTotal;
    private String itemCategory;
    private String ignoreValidationResult;
    public OtherDetails(){

    }
    /**
     * Reads seven strings in the write order. If a field is added to only one of the two methods,
     * every later value shifts into the wrong field.
     */
    protected OtherDetails(Parcel in) {
        customerID = in.readString();
        transactionSource = in.readString();
        productInfo = in.readString();
        isUserLoggedIn = in.readString();
        itemTotal = in.readString();
        itemCategory = in.readString();
        ignoreValidationResult = in.readString();
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }




    public String getTransactionSource() {
        return transactionSource;
    }

    public void setTransactionSource(String transactionSource) {
        this.transactionSource = transactionSource;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getIsUserLoggedIn() {
        return isUserLoggedIn;
    }

    public void setIsUserLoggedIn(String isUserLoggedIn) {
        this.isUserLoggedIn = isUserLoggedIn;
    }

    public String getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(String itemTotal) {
        this.itemTotal = itemTotal;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getIgnoreValidationResult() {
        return ignoreValidationResult;
    }

    public void setIgnoreValidationResult(String ignoreValidationResult) {
        this.ignoreValidationResult = ignoreValidationResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with writeString, so nulls survive the round trip. describeContents
     * returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerID);
        dest.writeString(transactionSource);
        dest.writeString(productInfo);
        dest.writeString(isUserLoggedIn);
        dest.writeString(itemTotal);
        dest.writeString(itemCategory);
        dest.writeString(ignoreValidationResult);
    }
    /**
     * Sits after writeToParcel but is still a static field, so its position in the class has no
     * effect. Android finds it by the name CREATOR.
     */
    public static final Creator<OtherDetails> CREATOR = new Creator<OtherDetails>() {
        @Override
        public OtherDetails createFromParcel(Parcel in) {
            return new OtherDetails(in);
        }

        @Override
        public OtherDetails[] newArray(int size) {
            return new OtherDetails[size];
        }
    };
}
