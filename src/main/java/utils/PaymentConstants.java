/*
 * Gathers the string keys, codes, endpoint URLs and enums shared across the payment classes, plus
 * one network check. Each enum keeps the exact string for its constant in a public value field.
 * Callers such as the DPSettings setters read that field when they take an enum, so they store the
 * value text and not the constant name. The string keys have no behaviour. isDPCOLLABORATOR is the
 * one mutable static field, so any code that sets it changes it for the whole process.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PaymentConstants {
	//Activity status response
	public static final String isSuccess = "isSuccess";
	public static final String ResponseMessage = "ResponseMessage";
	public static final String TRANSACTION_RESPONSE="TRANSACTION_RESPONSE";
	public static final String ErrorCode = "ErrorCode";

	//Payment details keys
	public static final String TRANSACTION_BLOCK = "TRANSACTION_BLOCK";
	public static final String BILLING_BLOCK = "BILLING_BLOCK";
	public static final String SHIPPING_BLOCK = "SHIPPING_BLOCK";
	public static final String MERCHANT_FIELD_BLOCK = "MERCHANT_FIELD_BLOCK";
	public static final String PAYMENT_FIELD_BLOCK = "PAYMENT_FIELD_BLOCK";
	public static final String OTHER_DETAILS_BLOCK = "OTHER_DETAILS_BLOCK";
	public static final String DCC_DETAILS_BLOCK = "DCC_DETAILS_BLOCK";
	public static final String  AMOUNT_KEY="amount";
	
	//UI Related keys
	public static final String SESSION_ID="SESSION_ID";
	public static final String CUSTOMER_DETAILS="CUSTOMER_DETAILS";
	public static final String CUSTOME_STYLE="CUSTOME_STYLE";

    /**
     * These values are lowercase camel case, unlike the constants around them, so a key spelled
     * from a constant's name would not match, e.g. CUST_ID_KEY is "custId".
     */
    public static final String CURRENCY_KEY = "currency";
    public static final String CUST_ID_KEY = "custId";
    public static final String CUST_EMAIL_KEY = "custEmail";
    public static final String SELECTED_PAYMODE_KEY = "selectedPayMode";
	
	/**
	 * Non-final static flag shared by every caller in the process; it starts false and is the only
	 * mutable static field in this class.
	 */
	public static boolean isDPCOLLABORATOR=false;
	public static final int REQUEST_CODE_BAYANPAY = 2;
	
	/**
	 * Two-character transaction codes; TransactionType reuses them, so changing one here also
	 * changes that enum's value.
	 */
	public static final String SALE = "01";
	public static final String AUTHORIZATION = "02";
	
	public static final String MERCHANT_ID="MERCHANT_ID";
	public static final String INTEGRATION_TYPE="INTEGRATION_TYPE";
	public static final String COLLABORATOR_ID="COLLABORATOR_ID";
	public static final String PLATFORM_TYPE="PLATFORM_TYPE";
	public static final String KEY="KEY";
	public static final String TRANSACTION_URL="TRANSACTION_URL";

	public static final String HIDE_TITLE_BAR = "HIDE_TITLE_BAR";
	public static final String CUSTOM_TITLE_TEXT = "CUSTOM_TITLE_TEXT";
	public static final String HIDE_TITLE_BAR_TEXT = "HIDE_TITLE_BAR_TEXT";
	public static final String MERCHANT_LOGO = "MERCHANT_LOGO";
	public static final String CUSTOM_FONT = "CUSTOM_FONT";
	public static final String LANGUAGE = "LANGUAGE";

	public enum TransactionType {
		/**
		 * Takes its values from the string constants above, e.g. SALE.value is "01" and
		 * AUTHORIZATION.value is "02".
		 */
		SALE(PaymentConstants.SALE), AUTHORIZATION(PaymentConstants.AUTHORIZATION);
		public String value;

		TransactionType(String value) {
			this.value = value;
		}
	};

    public enum ChannelMode{
	    /**
	     * Each value equals its constant's name, so value and name() agree here, unlike in
	     * PaymentMode.
	     */
	    INTERNET("INTERNET"), MOTO("MOTO"), RECURRING("RECURRING");

        public String value;

        ChannelMode(String value) {
            this.value = value;
        }
    }
	
	public enum PaymentMode{
		/**
		 * The value is a short code, not always the name: CREDIT_CARD carries "CC", DEBIT_CARD
		 * "DD" and NETBANKING "NB", while the other five carry their own names.
		 */
		CREDIT_CARD("CC"), DEBIT_CARD("DD"), NETBANKING("NB"),PAYPAL("PAYPAL"), 
		DIRECT_DEBIT("DIRECT_DEBIT"), WALLET("WALLET"),UPI("UPI"),AMAZONPAY("AMAZONPAY");
		
		public String value;
		
		PaymentMode(String value) {
			this.value = value;
		}
		
		/**
		 * Linear scan that compares each value with equals, so matching is exact and
		 * case-sensitive: "CC" gives CREDIT_CARD, but "cc" or "CREDIT_CARD" gives null. A null
		 * argument also gives null, since equals(null) is false.
		 */
		public static PaymentMode getEnumByValue(String paymentModeType) {
			for (PaymentMode paymode : PaymentMode.values()) {
				if (paymode.value.equals(paymentModeType)) {
					return paymode;
				}
			}
			return null;
		}
		
	}
	
	public enum CurrencyCode {
		INR("INR"), AED("AED"),SAR("SAR");

		public String value;

		CurrencyCode(String value) {
			this.value = value;
		}
	}
	
	public enum AppLanguage {
		/**
		 * Values are two-letter language codes, "en" and "ar", not the constant names.
		 */
		English("en"), Arabic("ar");
		
		public String value;
		
		AppLanguage(String value) {
			this.value = value;
		}
	}
	
	
	 public enum CardType {
			/**
			 * MASTER_CARD maps to "MASTERCARD" without the underscore; the rest keep their names.
			 */
			VISA("VISA"), MASTER_CARD("MASTERCARD"), DINERS("DINERS"),AMEX("AMEX"),JCB("JCB"),MADA("MADA");

	        public String value;

	        CardType(String value) {
	            this.value = value;
	        }
	    }


	 public enum Bank {
		 /**
		  * Values are mixed-case bank names, e.g. INDUSIND gives "IndusInd", so compare by value
		  * and not by name().
		  */
		 AXIS("Axis"), ICICI("Icici"),INDUSIND("IndusInd"),KOTAK("Kotak"),HDFC("Hdfc");

		 public String value;

		 Bank(String value) {
			 this.value = value;
		 }
	 }
	 
	 public enum COLLABORATORS {
		 TOML("TOML"), BAYANPAY("BAYANPAY");

		 public String value;

		 COLLABORATORS(String value) {
			 this.value = value;
		 }
	 }
	 
	 public enum PlatformType{
		 Java("Java"),PHP("PHP");

		 public String value;

		 PlatformType(String value) {
			 this.value = value;
		 }
	 }
	 
	 public enum IntegrationType{
		 /**
		  * Values contain a space, e.g. "Merchant Hosted"; DPSettings.setIntegrationType stores
		  * this text.
		  */
		 MerchantHosted("Merchant Hosted"),AggregatorHosted("Aggregator Hosted");

		 public String value;

		 IntegrationType(String value) {
			 this.value = value;
		 }
	 }
	 /**
	  * A fixed list from 2016 to 2050; a year outside it has no constant.
	  */
	 public enum ExpiryYear {
		 /**
		  * Names need the leading underscore because Java identifiers cannot start with a digit;
		  * value is the four-digit year, e.g. _2025 gives "2025".
		  */
		 _2016("2016"), _2017("2017"), _2018("2018"), _2019("2019"), _2020("2020"), 
		 _2021("2021"), _2022("2022"), _2023("2023"), _2024("2024"), _2025("2025"), 
		 _2026("2026"), _2027("2027"), _2028("2028"), _2029("2029"), _2030("2030"), 
		 _2031("2031"), _2032("2032"), _2033("2033"), _2034("2034"), _2035("2035"),
		 _2036("2036"), _2037("2037"), _2038("2038"), _2039("2039"), _2040("2040"),
		 _2041("2041"), _2042("2042"), _2043("2043"), _2044("2044"), _2045("2045"),
		 _2046("2046"), _2047("2047"), _2048("2048"), _2049("2049"), _2050("2050");
		 
		public String value;

		ExpiryYear(String value) {
			this.value = value;
		}
	 }
	 
	 public enum ExpiryMonth {
		 /**
		  * Zero-padded two-digit month strings, so _01.value is "01" and not "1"; there are twelve
		  * constants, one per month.
		  */
		 _01("01"), _02("02"), _03("03"), _04("04"), _05("05"), _06("06"), _07("07"),
		 _08("08"), _09("09"), _10("10"),_11("11"),_12("12");
		 
		 public String value;

		 ExpiryMonth(String value) {
			 this.value = value;
		 }
	 }
	 
	 
	 /**
	  * Two endpoint sets with the same paths on different hosts; in each set, the saved-card and
	  * pay-mode URLs are the base URL plus one path segment.
	  */
	 public static final String BAYAN_SAVED_CARD_URL = "https://staging.partner-gateway.example/gateway/secure/PaymentsMerchStoredCardDtlsAPI";
	 public static final String BAYAN_PAYMODES_URL = "https://staging.partner-gateway.example/gateway/secure/PaymentsMerchGtwMappingAPI";
	 public static final String BAYAN_BASE_URL = "https://staging.partner-gateway.example/gateway/secure/";

	 public static final String DP_SAVED_CARD_URL = "https://test.payment-gateway.example/gateway/secure/PaymentsMerchStoredCardDtlsAPI";
	 public static final String DP_PAYMODES_URL = "https://test.payment-gateway.example/gateway/secure/PaymentsMerchGtwMappingAPI";
	 public static final String DP_BASE_URL = "https://test.payment-gateway.example/gateway/secure/";


    /**
     * Returns true when getActiveNetworkInfo gives any object and false when it gives null; the
     * context is used only to fetch the connectivity service.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return true;
        }
        return false;
    }
}
