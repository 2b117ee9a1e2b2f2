/*
 * Follows the same parcel scheme as BillingDetails for the shipping address, with ten strings and
 * no email. Setters fill it, writeToParcel writes the fields in a fixed order, and CREATOR
 * rebuilds it through the protected constructor, which reads that order back. CheckoutTest shows
 * that a fully unset instance in SHIPPING_BLOCK makes the checkout fail with the first-name error.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shipping address sent in the SHIPPING_BLOCK; read in the same order as writeToParcel writes it.
 */
public class ShippingDetails implements Parcelable {
    /**
     * All fields start null and may stay null, and writeString and readString preserve null.
     */
    private String firstName;
    private String lastName;
    private String city;
    private String street1;
    private String street2;
    private String state;
    private String pincode;
    private String country;
    private String mobile;
    private String landline;

    /**
     * Leaves all ten fields null, which is the case the first-name check rejects.
     */
    public ShippingDetails() {

    }

    /**
     * Must mirror writeToParcel field for field. Swapping two reads silently exchanges their
     * values, since every field is a string and nothing flags the mismatch.
     */
    protected ShippingDetails(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        city = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        state = in.readString();
        pincode = in.readString();
        country = in.readString();
        mobile = in.readString();
        landline = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing here needs special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(city);
        dest.writeString(street1);
        dest.writeString(street2);
        dest.writeString(state);
        dest.writeString(pincode);
        dest.writeString(country);
        dest.writeString(mobile);
        dest.writeString(landline);
    }

    /**
     * Looked up by name through reflection when the extra is read, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<ShippingDetails> CREATOR = new Creator<ShippingDetails>() {
        @Override
        public ShippingDetails createFromParcel(Parcel in) {
            return new ShippingDetails(in);
        }

        @Override
        public ShippingDetails[] newArray(int size) {
            return new ShippingDetails[size];
        }
    };
}
