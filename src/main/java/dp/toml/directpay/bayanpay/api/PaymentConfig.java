package dp.toml.directpay.bayanpay.api;

import java.util.List;

/**
 * The logged-in wallet user's profile. LoginActivity fills it by position, not by name: name is
 * FirstName, code LastName, type MobileNumber, category OtpAmount.
 */
public class PaymentConfig {
    private String name;
    private String code;
    private String type;
    private String description;
    private String amount;
    private String currency;
    private String reference;
    private String category;
    private String logo;
    private List<PaymentOption> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOptions(List<PaymentOption> options) {
        this.options = options;
    }

    /**
     * The wallet whose IsPrimary (code) is "true", else the first one.
     */
    public PaymentOption getDefaultOption() {
        for (PaymentOption option : options) {
            if ("true".equalsIgnoreCase(option.code))
                return option;
        }
        return options.get(0);
    }

    /**
     * One wallet, filled by position: code is IsPrimary, label WalletId, value Balance.
     */
    public static class PaymentOption {
        private String id;
        private String code;
        private String label;
        private String value;
        private String type;
        private String status;

        public void setId(String id) {
            this.id = id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWalletId() {
            return label;
        }

        public String getBalance() {
            return value;
        }
    }
}
