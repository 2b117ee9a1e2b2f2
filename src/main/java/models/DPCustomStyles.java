/*
 * Carries UI styling choices, a logo as an int and four colour values as strings, and lets them
 * cross Android component boundaries as a Parcel. writeToParcel and the Parcel constructor handle
 * the five fields in the same order, and CREATOR relies on that to rebuild the object. The fields
 * are public, so callers can set them directly as well as through the setters.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class DPCustomStyles implements Parcelable {

    /**
     * Defaults to 0 and empty strings, so an untouched instance parcels empty values rather than
     * nulls. A field explicitly set to null still round-trips as null through writeString and
     * readString.
     */
    public int merchantLogo = 0;
    public String titleBgColor = "";
    public String titleTextColor = "";
    public String buttonBgColor = "";
    public String buttonTextColor = "";

    public int getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(int merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public DPCustomStyles() {

    }

    /**
     * Must read in exactly the write order, the int first and then the four strings, or values
     * land in the wrong fields.
     */
    public DPCustomStyles(Parcel in) {
        merchantLogo = in.readInt();
        titleBgColor = in.readString();
        titleTextColor = in.readString();
        buttonBgColor = in.readString();
        buttonTextColor = in.readString();
    }

    public static final Creator<DPCustomStyles> CREATOR = new Creator<DPCustomStyles>() {
        @Override
        public DPCustomStyles createFromParcel(Parcel in) {
            return new DPCustomStyles(in);
        }

        @Override
        public DPCustomStyles[] newArray(int size) {
            return new DPCustomStyles[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchantLogo);
        dest.writeString(titleBgColor);
        dest.writeString(titleTextColor);
        dest.writeString(buttonBgColor);
        dest.writeString(buttonTextColor);
    }

}
