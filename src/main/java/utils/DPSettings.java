package utils;

/**
 * Each field starts as a placeholder equal to its own key name (MerchantKey starts as "Key"), so
 * getters return that text until a setter runs.
 */
public class DPSettings {
	private String MerchantID="MerchantID";
	private String DCC="DCC";
	private String FRM="FRM";
	private String CollaboratorID="CollaboratorID";
	private String Billing="Billing";
	private String Shipping="Shipping";
	private String IntegrationType="IntegrationType";
	private String MerchantKey="Key";
	private String PlatformType="PlatformType";
	
	public String getPlatformType() {
		return PlatformType;
	}

	/**
	 * Stores the enum's string, so getPlatformType returns "Java" or "PHP"; a null argument throws
	 * NullPointerException.
	 */
	public void setPlatformType(PaymentConstants.PlatformType platformType) {
		this.PlatformType = platformType.value;
	}

	public String getMerchantID() {
		return MerchantID;
	}

	/**
	 * Merchant ID to identify the merchant for payment
	 * @param merchantID
	 */
	public void setMerchantID(String merchantID) {
		MerchantID = merchantID;
	}

	public String getDCC() {
		return DCC;
	}

	public String getFRM() {
		return FRM;
	}

	public String getCollaboratorID() {
		return CollaboratorID;
	}

	public String getBilling() {
		return Billing;
	}

	public String getShipping() {
		return Shipping;
	}

	public String getIntegrationType() {
		return IntegrationType;
	}

	/**
	 * Indicate that you require Dcc
	 * @param dCC
	 */
	public void setDCC(String dCC) {
		DCC = dCC;
	}

	/**
	 * Indicate that you require Fraud
	 * @param fRM
	 */
	public void setFRM(String fRM) {
		FRM = fRM;
	}

	/**
	 * Name of the Collaborator
	 * @param collaboratorID Accepts only TOML or BAYANPAY
	 */
	public void setCollaboratorID(PaymentConstants.COLLABORATORS collaboratorID) {
		CollaboratorID = collaboratorID.value;
	}

	/**
	 * Indicate that you require Billing address
	 * @param billing
	 */
	public void setBilling(String billing) {
		Billing = billing;
	}

	/**
	 * Indicate that you require shipping address
	 * @param shipping
	 */
	public void setShipping(String shipping) {
		Shipping = shipping;
	}

	/**
	 * 
	 * @param integrationType Accepts only Merchant Hosted or Aggregator Hosted
	 */
	public void setIntegrationType(PaymentConstants.IntegrationType integrationType) {
		IntegrationType = integrationType.value;
	}

	public String getMerchantKey() {
		return MerchantKey;
	}

	/**
	 * Security key of the merchant
	 * @param merchantKey
	 */
	public void setMerchantKey(String merchantKey) {
		MerchantKey = merchantKey;
	}

}
