/*
 * Holds a reference number and a foreign amount and currency, all as strings, and makes them
 * Parcelable so they can be passed between Android components.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class DccDetails implements Parcelable {
    private String referenceNumber;
    private String foreignAmount;
    private String foreignCurrency;

    public DccDetails(){

    }

    /**
     * Reads the three strings in the same order writeToParcel writes them, so adding a field means
     * adding it at the same position in both methods. Because it is protected, code outside the
     * package and outside subclasses gets instances from the public constructor or CREATOR.
     */
    protected DccDetails(Parcel in) {
        referenceNumber = in.readString();
        foreignAmount = in.readString();
        foreignCurrency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceNumber);
        dest.writeString(foreignAmount);
        dest.writeString(foreignCurrency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DccDetails> CREATOR = new Creator<DccDetails>() {
        @Override
        public DccDetails createFromParcel(Parcel in) {
            return new DccDetails(in);
        }

        @Override
        public DccDetails[] newArray(int size) {
            return new DccDetails[size];
        }
    };


    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getForeignAmount() {
        return foreignAmount;
    }

    public void setForeignAmount(String foreignAmount) {
        this.foreignAmount = foreignAmount;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }


}
