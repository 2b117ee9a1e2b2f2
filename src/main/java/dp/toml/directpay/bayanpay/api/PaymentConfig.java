/*
 * Mutable holder that is filled field by field through setters. Only the name, mobile number, OTP
 * amount and wallet getters read it back, and getDefaultOption picks one wallet from the options
 * list.
 */
package dp.toml.directpay.bayanpay.api;

import java.util.List;

/**
 * The logged-in wallet user's profile, as LoginActivity reads it from the Login reply.
 */
public class PaymentConfig {
    private String firstName;
    private String lastName;
    private String mobileNumber;
    private String emailId;
    private String kycStatus;
    /**
     * Amounts are kept as the strings the server sent, and nothing here parses or compares them.
     */
    private String minTxnAmount;
    private String maxTxnAmount;
    private String otpAmount;
    private String pgTxnAmountLimit;
    /**
     * Must be set and non-empty before getDefaultOption: null throws NullPointerException, and an
     * empty list throws IndexOutOfBoundsException from get(0).
     */
    private List<PaymentOption> options;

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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setKycStatus(String kycStatus) {
        this.kycStatus = kycStatus;
    }

    public void setMinTxnAmount(String minTxnAmount) {
        this.minTxnAmount = minTxnAmount;
    }

    public void setMaxTxnAmount(String maxTxnAmount) {
        this.maxTxnAmount = maxTxnAmount;
    }

    public String getOtpAmount() {
        return otpAmount;
    }

    public void setOtpAmount(String otpAmount) {
        this.otpAmount = otpAmount;
    }

    public void setPgTxnAmountLimit(String pgTxnAmountLimit) {
        this.pgTxnAmountLimit = pgTxnAmountLimit;
    }

    public void setOptions(List<PaymentOption> options) {
        this.options = options;
    }

    /**
     * The wallet whose IsPrimary is "true", else the first one.
     */
    public PaymentOption getDefaultOption() {
        // The first flagged wallet wins when several are primary. The match ignores case, so
        // "TRUE" counts, while "yes" or null does not.
        for (PaymentOption option : options) {
            if ("true".equalsIgnoreCase(option.isPrimary))
                return option;
        }
        // Example: flags ["false", "false"] fall through and return the first wallet, even though
        // it is not primary.
        return options.get(0);
    }

    /**
     * One of the user's wallets.
     */
    public static class PaymentOption {
        private String accountType;
        /**
         * A string that is compared against "true" rather than parsed.
         */
        private String isPrimary;
        private String walletId;
        /**
         * The balance as the server sent it, which getBalance returns unparsed.
         */
        private String balance;
        private String token;
        private String cardHolderName;

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setIsPrimary(String isPrimary) {
            this.isPrimary = isPrimary;
        }

        public void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public String getWalletId() {
            return walletId;
        }

        public String getBalance() {
            return balance;
        }
    }
}
