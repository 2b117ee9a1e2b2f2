/*
 * Holds ten free-form string slots, UDF1 to UDF10, each with a getter and setter, and makes them
 * Parcelable. The Parcel constructor and writeToParcel walk the slots in ascending order, one
 * string each, and CREATOR uses that constructor to rebuild the object on the receiving side. No
 * slot is checked or required. Unset slots stay null and round-trip as null.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantFieldDetails implements Parcelable {
    private String UDF1;
    private String UDF2;
    private String UDF3;
    private String UDF4;
    private String UDF5;
    private String UDF6;
    private String UDF7;
    private String UDF8;
    private String UDF9;
    private String UDF10;

    public MerchantFieldDetails(){

    }

    /**
     * Order matters because the Parcel stores no field names: UDF1 through UDF10 must be read in
     * the same sequence writeToParcel writes them. Swapping two lines would silently move values
     * between slots instead of failing.
     */
    protected MerchantFieldDetails(Parcel in) {
        UDF1 = in.readString();
        UDF2 = in.readString();
        UDF3 = in.readString();
        UDF4 = in.readString();
        UDF5 = in.readString();
        UDF6 = in.readString();
        UDF7 = in.readString();
        UDF8 = in.readString();
        UDF9 = in.readString();
        UDF10 = in.readString();
    }


    public String getUDF1() {
        return UDF1;
    }

    public void setUDF1(String UDF1) {
        this.UDF1 = UDF1;
    }

    public String getUDF2() {
        return UDF2;
    }

    public void setUDF2(String UDF2) {
        this.UDF2 = UDF2;
    }


    public String getUDF3() {
        return UDF3;
    }

    public void setUDF3(String UDF3) {
        this.UDF3 = UDF3;
    }

    public String getUDF4() {
        return UDF4;
    }

    public void setUDF4(String UDF4) {
        this.UDF4 = UDF4;
    }

    public String getUDF5() {
        return UDF5;
    }

    public void setUDF5(String UDF5) {
        this.UDF5 = UDF5;
    }

    public String getUDF6() {
        return UDF6;
    }

    public void setUDF6(String UDF6) {
        this.UDF6 = UDF6;
    }

    public String getUDF7() {
        return UDF7;
    }

    public void setUDF7(String UDF7) {
        this.UDF7 = UDF7;
    }

    public String getUDF8() {
        return UDF8;
    }

    public void setUDF8(String UDF8) {
        this.UDF8 = UDF8;
    }

    public String getUDF9() {
        return UDF9;
    }

    public void setUDF9(String UDF9) {
        this.UDF9 = UDF9;
    }

    public String getUDF10() {
        return UDF10;
    }

    public void setUDF10(String UDF10) {
        this.UDF10 = UDF10;
    }

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<MerchantFieldDetails> CREATOR = new Creator<MerchantFieldDetails>() {
        @Override
        public MerchantFieldDetails createFromParcel(Parcel in) {
            return new MerchantFieldDetails(in);
        }

        @Override
        public MerchantFieldDetails[] newArray(int size) {
            return new MerchantFieldDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and all ten slots are written every time, even when they are null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UDF1);
        dest.writeString(UDF2);
        dest.writeString(UDF3);
        dest.writeString(UDF4);
        dest.writeString(UDF5);
        dest.writeString(UDF6);
        dest.writeString(UDF7);
        dest.writeString(UDF8);
        dest.writeString(UDF9);
        dest.writeString(UDF10);
    }

}
