/*
 * Checks the payment request blocks in a caller-supplied map and, if the mandatory ones pass,
 * turns them into one pipe-delimited request string. buildRequest runs the block validators in a
 * fixed order; each validator returns a map with isSuccess and, on success, a ResponseMessage of
 * the form flags|values, where the flags hold one digit per field and the values list only the
 * fields that are present. The transaction validator stores payMode for the payment validator, and
 * appendStatus reads the shared result field, so the order of calls matters. Settings decide which
 * blocks are checked at all.
 */
package dp.toml.directpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;

import models.BillingDetails;
import models.MerchantFieldDetails;
import models.OtherDetails;
import models.PaymentDetails;
import models.ShippingDetails;
import models.TransactionDetails;

import utils.DPSettings;
import utils.PaymentConstants;

public class PaymentRequestBuilder {
    /**
     * Keyed by block names such as TRANSACTION_BLOCK and BILLING_BLOCK; each value is cast to its
     * model type, so a value of the wrong type throws ClassCastException.
     */
    private Map<String, Object> requestData;
    private Context context;
    /**
     * Collects each passed block's ResponseMessage, each followed by "||".
     */
    private StringBuilder messages = new StringBuilder();
    /**
     * Holds one digit per block in the order transaction, billing, shipping, payment, merchant
     * fields, other details: 1 when the block was included, 0 when it was skipped or failed.
     */
    private StringBuilder statusCodes = new StringBuilder();
    /**
     * Holds the most recent validator result; appendStatus reads its ResponseMessage, so it must
     * be assigned before each appendStatus call.
     */
    Map<String, String> result = null;
    /**
     * Set by validateTransaction and read by validatePaymentFields, which therefore only works
     * after the transaction block has been validated.
     */
    private String payMode = null;
    DPSettings settings;

    public PaymentRequestBuilder(Context context, Map<String, Object> requestData, DPSettings settings) {
        this.requestData = requestData;
        this.context = context;
        this.settings = settings;
    }

    /**
     * Transaction, billing, shipping and payment failures stop the build and return the
     * validator's own failure map. Merchant-field and other-detail failures only record a 0.
     * Example: billing and shipping disabled, aggregator-hosted integration, merchant fields
     * present and other details missing give status "100010" and the message
     * "100010||<transaction>||<merchant fields>".
     */
    public Map<String, String> buildRequest() {
        result = validateTransaction();
        if (result.get("isSuccess").equals("false")) {
            return result;
        } else {
            appendStatus("1");
        }

        // Billing is checked only when the setting reads ENABLED, compared without regard to case;
        // any other value records 0 and adds no message.
        if (settings.getBilling().equalsIgnoreCase("ENABLED")) {
            result = validateBilling();
            if (result.get("isSuccess").equals("false")) {
                return result;
            } else {
                appendStatus("1");
            }
        } else {
            statusCodes.append("0");
        }

        if (settings.getShipping().equalsIgnoreCase("ENABLED")) {
            result = validateShipping();
            if (result.get("isSuccess").equals("false")) {
                return result;
            } else {
                appendStatus("1");
            }
        } else {
            statusCodes.append("0");
        }
        // Payment fields are required only for merchant-hosted integration; in that case payMode
        // is already set because validateTransaction ran first.
        if (settings.getIntegrationType().equalsIgnoreCase(PaymentConstants.IntegrationType.MerchantHosted.value)) {
            result = validatePaymentFields();
            if (result.get("isSuccess").equals("false")) {
                return result;
            } else {
                appendStatus("1");
            }
        } else {
            statusCodes.append("0");
        }
        // An absent or all-empty merchant block is not an error; it only contributes a 0 digit.
        result = validateMerchantFields();
        if (result.get("isSuccess").equals("false")) {
            statusCodes.append("0");
        } else {
            appendStatus("1");
        }
        result = validateOtherDetails();
        if (result.get("isSuccess").equals("false"))
            statusCodes.append("0");
        else
            appendStatus("1");
        // A new map replaces the last validator's result, so the caller never sees an individual
        // block's map on success.
        result = new HashMap<>();
        result.put("isSuccess", "true");
        // The messages always hold at least the transaction message and its "||" at this point, so
        // lastIndexOf finds a separator and the trailing "||" is cut off.
        result.put("ResponseMessage", statusCodes + "||" + messages.substring(0, messages.toString().lastIndexOf("||")));
        return result;
    }

    /**
     * Every billing field is mandatory and checked in a fixed order; the first empty or invalid
     * one returns a failure with that field's string resource. On success the flags are eleven 1s,
     * from first name through landline, followed by "|" and the values joined by "|".
     */
    private Map<String, String> validateBilling() {
        BillingDetails billingBlock;
        Map map = new HashMap<String, String>();
        billingBlock = (BillingDetails) requestData.get("BILLING_BLOCK");
        if (billingBlock == null) {
            map.put("isSuccess", "false");
            map.put("ResponseMessage", context.getString(R.string.error_billing_details));
        } else {
            StringBuilder flagCodes = new StringBuilder();
            StringBuilder values = new StringBuilder();
            if (TextUtils.isEmpty(billingBlock.getFirstName())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.first_name_error));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getFirstName());
            }

            if (TextUtils.isEmpty(billingBlock.getLastName())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_last_name));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getLastName());
            }

            if (TextUtils.isEmpty(billingBlock.getCity())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_city));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getCity());
            }

            if (TextUtils.isEmpty(billingBlock.getStreet1())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_street1));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getStreet1());
            }

            if (TextUtils.isEmpty(billingBlock.getStreet2())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_street2));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getStreet2());
            }

            if (TextUtils.isEmpty(billingBlock.getState())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_state));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getState());
            }

            if (TextUtils.isEmpty(billingBlock.getPincode())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_pincode));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getPincode());
            }

            if (TextUtils.isEmpty(billingBlock.getCountry())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_country));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getCountry());
            }

            // The email must be non-empty and match Android's built-in email address pattern.
            if (TextUtils.isEmpty(billingBlock.getEmail()) || !Patterns.EMAIL_ADDRESS.matcher(billingBlock.getEmail()).matches()) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_email_id));
                return map;
            } else {
                appendField(flagCodes, values, "1", billingBlock.getEmail());
            }

            if (TextUtils.isEmpty(billingBlock.getMobile())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_mobile));
                return map;
            } else {
                // For one collaborator ID, compared without regard to case, a mobile number
                // shorter than 10 characters after trimming is also rejected; the failure message
                // is a literal string, not a resource. For other IDs any non-empty value is
                // accepted.
                if(settings.getCollaboratorID().equalsIgnoreCase("TOML"))
                {
                    if(billingBlock.getMobile().trim().length()<10){
                        map.put("isSuccess", "false");
                        map.put("ResponseMessage", "Please enter 10 digit valid mobile number.");
                        return map;
                    }
                }
                appendField(flagCodes, values, "1", billingBlock.getMobile());
            }
            if (TextUtils.isEmpty(billingBlock.getLandline())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_landline));
                return map;
            } else {
                // The last field is appended without appendField, so the value list ends without a
                // trailing "|".
                flagCodes.append("1");
                values.append(billingBlock.getLandline());
            }
            map.put("isSuccess", "true");
            map.put("ResponseMessage", flagCodes.toString() + "|" + values.toString());
        }
        return map;
    }

    /**
     * Same rules and order as validateBilling but without an email field, so a successful result
     * carries ten 1 flags from first name through landline.
     */
    private Map<String, String> validateShipping() {
        ShippingDetails shippingDetails;
        Map map = new HashMap<String, String>();
        shippingDetails = (ShippingDetails) requestData.get("SHIPPING_BLOCK");
        if (shippingDetails == null) {
            map.put("isSuccess", "false");
            map.put("ResponseMessage", context.getString(R.string.error_shipping_details));
        } else {
            StringBuilder flagCodes = new StringBuilder();
            StringBuilder values = new StringBuilder();
            if (TextUtils.isEmpty(shippingDetails.getFirstName())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.first_name_error));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getFirstName());
            }

            if (TextUtils.isEmpty(shippingDetails.getLastName())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_last_name));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getLastName());
            }

            if (TextUtils.isEmpty(shippingDetails.getCity())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_city));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getCity());
            }

            if (TextUtils.isEmpty(shippingDetails.getStreet1())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_street1));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getStreet1());
            }

            if (TextUtils.isEmpty(shippingDetails.getStreet2())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_street2));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getStreet2());
            }

            if (TextUtils.isEmpty(shippingDetails.getState())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_state));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getState());
            }

            if (TextUtils.isEmpty(shippingDetails.getPincode())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_pincode));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getPincode());
            }

            if (TextUtils.isEmpty(shippingDetails.getCountry())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_country));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getCountry());
            }

            if (TextUtils.isEmpty(shippingDetails.getMobile())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_mobile));
                return map;
            } else {
                appendField(flagCodes, values, "1", shippingDetails.getMobile());
            }

            if (TextUtils.isEmpty(shippingDetails.getLandline())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_landline));
                return map;
            } else {
                flagCodes.append("1");
                values.append(shippingDetails.getLandline());
            }
            map.put("isSuccess", "true");
            map.put("ResponseMessage", flagCodes.toString() + "|" + values.toString());
        }
        return map;
    }

    /**
     * Mandatory fields are checked in order: order number, amount, success URL, failure URL,
     * channel mode, pay mode, transaction type and currency, which gives eight flags. Amount and
     * URL failures also add an ErrorCode entry. Example:
     * "11111111|ORD1|100.0|s|f|APP|CC|SALE|INR", or "11111011" with no pay-mode value under
     * aggregator-hosted integration.
     */
    private Map<String, String> validateTransaction() {
        TransactionDetails transactionDetails;
        Map map = new HashMap<String, String>();
        transactionDetails = (TransactionDetails) requestData.get("TRANSACTION_BLOCK");
        if (transactionDetails == null) {
            map.put("isSuccess", "false");
            map.put("ResponseMessage", context.getString(R.string.error_transactiondetails));
        } else {
            StringBuilder flagCodes = new StringBuilder();
            StringBuilder values = new StringBuilder();
            if (TextUtils.isEmpty(transactionDetails.getOrderNo())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_order));
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getOrderNo());
            }

            // Zero and negative amounts are rejected; a valid amount is added in its default
            // string form.
            if (transactionDetails.getAmount() <= 0.0) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_amount));
                map.put("ErrorCode", "10003");
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getAmount() + "");
            }

            if (TextUtils.isEmpty(transactionDetails.getSuccessURL())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_success_url));
                map.put("ErrorCode", "10002");
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getSuccessURL());
            }

            if (TextUtils.isEmpty(transactionDetails.getFailureURL())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_fail_url));
                map.put("ErrorCode", "10002");
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getFailureURL());
            }

            if (TextUtils.isEmpty(transactionDetails.getChannelMode())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_channel_mode));
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getChannelMode());
            }

            // Stored before the integration check, so payMode is set whether or not it is used
            // here; with aggregator hosting it may still be empty.
            payMode = transactionDetails.getPayMode();

            // Aggregator-hosted requests always mark pay mode absent, even if one was supplied;
            // every other integration type requires it.
            if (settings.getIntegrationType().equalsIgnoreCase(PaymentConstants.IntegrationType.AggregatorHosted.value)) {
                appendField(flagCodes, values, "0", "");
            } else {
                if (TextUtils.isEmpty(payMode)) {
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_pay_mode));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", payMode);
                }
            }
            if (TextUtils.isEmpty(transactionDetails.getTransactionType())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_transaction_type));
                return map;
            } else {
                appendField(flagCodes, values, "1", transactionDetails.getTransactionType());
            }

            if (TextUtils.isEmpty(transactionDetails.getCurrencyCode())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_currency));
                return map;
            } else {
                // The last field is added directly so the value list carries no trailing "|".
                flagCodes.append("1");
                values.append(transactionDetails.getCurrencyCode());
            }

            map.put("isSuccess", "true");
            map.put("ResponseMessage", flagCodes.toString() + "|" + values.toString());
        }
        return map;
    }

    /**
     * All ten user-defined fields are optional, so the flags are always ten digits. Example: only
     * the first and third set gives "1010000000|a|c".
     */
    private Map<String, String> validateMerchantFields() {

        MerchantFieldDetails merchantFieldBlock;
        Map map = new HashMap<String, String>();
        merchantFieldBlock = (MerchantFieldDetails) requestData.get("MERCHANT_FIELD_BLOCK");
        if (merchantFieldBlock == null) {
            map.put("isSuccess", "false");
        } else {
            StringBuilder flagCodes = new StringBuilder();
            StringBuilder values = new StringBuilder();
            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF1())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF1());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF2())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF2());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF3())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF3());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF4())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF4());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF5())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF5());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF6())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF6());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF7())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF7());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF8())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF8());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF9())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF9());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(merchantFieldBlock.getUDF10())) {
                appendField(flagCodes, values, "1", merchantFieldBlock.getUDF10());
            } else {
                appendField(flagCodes, values, "0", "");
            }
            // When no field is set there is no ResponseMessage at all, and buildRequest records a
            // 0 without calling appendStatus.
            if (!flagCodes.toString().contains("1")) {
                map.put("isSuccess", "false");
            } else {
                map.put("isSuccess", "true");
                // At least one value is present here, so the trailing "|" always exists and is
                // trimmed.
                map.put("ResponseMessage", flagCodes.toString() + "|" + values.substring(0, values.lastIndexOf("|")));
            }
        }
        return map;
    }

    /**
     * Builds a 12-digit flag string in every branch: card number, expiry month, expiry year, CVV,
     * holder name and card type (6), mobile, MMID and OTP (3), gateway ID (1), card token (1) and
     * VPA (1). A saved card token switches to the layout "0001000000" + "1" + the VPA digit. Reads
     * payMode, so validateTransaction must have run.
     */
    private Map<String, String> validatePaymentFields() {
        PaymentDetails paymentDetails;
        Map map = new HashMap<String, String>();
        paymentDetails = (PaymentDetails) requestData.get("PAYMENT_FIELD_BLOCK");
        if (paymentDetails == null) {
            map.put("isSuccess", "false");
            map.put("ResponseMessage", context.getString(R.string.error_payment_details));
            return map;
        }

        StringBuilder flagCodes = new StringBuilder();
        StringBuilder values = new StringBuilder();

        int tokenizedFlag = 0;
        int creditCardFlag = 0;

        // Card modes branch three ways: a card token marks the request as tokenised; a credit card
        // with a gateway ID skips the card fields; otherwise full card details are required.
        if (payMode.equals(PaymentConstants.PaymentMode.CREDIT_CARD.value) || payMode.equals(PaymentConstants.PaymentMode.DEBIT_CARD.value)) {
            if (!TextUtils.isEmpty(paymentDetails.getCardToken())) {
                tokenizedFlag = 1;
            } else if (payMode.equals(PaymentConstants.PaymentMode.CREDIT_CARD.value) && !TextUtils.isEmpty(paymentDetails.getGatewayID())) {
                flagCodes.append("000000");
                creditCardFlag = 1;
            } else {

                // 16 digits, or 15 for an AMEX card.
                if (TextUtils.isEmpty(paymentDetails.getCardNumber()) || paymentDetails.getCardNumber().length() != 16
                        && !(PaymentConstants.CardType.AMEX.value.equals(paymentDetails.getCardType()) && paymentDetails.getCardNumber().length() == 15)) {
                    // Reached when the number is empty, or is not 16 characters and is not a
                    // 15-character number of the card type named in the check above; for example,
                    // 15 digits with any other card type fails.
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_card_number));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getCardNumber());
                }
                if (TextUtils.isEmpty(paymentDetails.getExpMonth())) {
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_expiry_month));
                    map.put("ErrorCode", "10004");
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getExpMonth());
                }

                if (TextUtils.isEmpty(paymentDetails.getExpYear())) {
                    map.put("isSuccess", "false");
                    map.put("ErrorCode", "10005");
                    map.put("ResponseMessage", context.getString(R.string.error_expiry_year));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getExpYear());
                }
                // A null card type skips the length check here, while any non-null type other than
                // the one exempted needs exactly 3 characters; an empty type is rejected two
                // checks later, after the CVV has been accepted.
                if (TextUtils.isEmpty(paymentDetails.getCvv())
                        || paymentDetails.getCardType() != null && !paymentDetails.getCardType().equals(PaymentConstants.CardType.AMEX.value) && paymentDetails.getCvv().length() != 3) {
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_card_verification_value));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getCvv());
                }


                if (TextUtils.isEmpty(paymentDetails.getCardHolderName())) {
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_card_holder_name));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getCardHolderName());
                }

                if (TextUtils.isEmpty(paymentDetails.getCardType())) {
                    map.put("isSuccess", "false");
                    map.put("ResponseMessage", context.getString(R.string.error_card_type));
                    return map;
                } else {
                    appendField(flagCodes, values, "1", paymentDetails.getCardType());
                }
            }
        } else {
            // Non-card modes hold six 0 flags in the card-field positions so the later positions
            // line up with the card layout.
            flagCodes.append("000000");
        }

        // Skipped for tokenised cards because those flags are rebuilt below; each of the three
        // fields is optional.
        if (tokenizedFlag == 0) {
            if (!TextUtils.isEmpty(paymentDetails.getCustMobileNumber())) {
                appendField(flagCodes, values, "1", paymentDetails.getCustMobileNumber());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(paymentDetails.getMMID())) {
                appendField(flagCodes, values, "1", paymentDetails.getMMID());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(paymentDetails.getOTP())) {
                appendField(flagCodes, values, "1", paymentDetails.getOTP());
            } else {
                appendField(flagCodes, values, "0", "");
            }

        }

        // The listed non-card modes and the credit-card-with-gateway route must supply a gateway
        // ID; every other case records a 0 in that slot.
        if (payMode.equals(PaymentConstants.PaymentMode.NETBANKING.value) || payMode.equals(PaymentConstants.PaymentMode.PAYPAL.value) || payMode.equals(PaymentConstants.PaymentMode.WALLET.value) || payMode.equals(PaymentConstants.PaymentMode.UPI.value) || payMode.equals(PaymentConstants.PaymentMode.AMAZONPAY.value) || creditCardFlag == 1) {
            if (TextUtils.isEmpty(paymentDetails.getGatewayID())) {
                map.put("isSuccess", "false");
                map.put("ResponseMessage", context.getString(R.string.error_gateway_id));
                return map;
            } else {
                appendField(flagCodes, values, "1", paymentDetails.getGatewayID());
            }
        } else {
            appendField(flagCodes, values, "0", "");
        }

        // For a tokenised card the flags gathered so far are discarded. No values were added
        // before this point, because the card fields and the mobile, MMID and OTP block were
        // skipped and the gateway slot recorded a 0, so values now hold only the CVV and the token
        // in that order.
        if (tokenizedFlag != 0) {
            flagCodes = new StringBuilder();
            flagCodes.append("000");
            // The CVV is not validated on this path; appendField leaves out an empty one but still
            // sets its flag to 1.
            appendField(flagCodes, values, "1", paymentDetails.getCvv());
            flagCodes.append("000000");
            appendField(flagCodes, values, "1", paymentDetails.getCardToken());

        } else {
            appendField(flagCodes, values, "0", "");
        }


        // The VPA is appended only for UPI and is not checked for emptiness; an empty VPA still
        // sets the flag to 1.
        if (payMode.equals(PaymentConstants.PaymentMode.UPI.value))
            appendField(flagCodes, values, "1", paymentDetails.getVpa());
        else
            appendField(flagCodes, values, "0", "");

        map.put("isSuccess", "true");
        // lastIndexOf returns -1 when values is empty, which makes substring throw; that happens
        // only if no field in any branch added a value.
        map.put("ResponseMessage", flagCodes.toString() + "|" + values.substring(0, values.lastIndexOf("|")));
        return map;
    }

    /**
     * All seven fields are optional, so the flags are always seven digits from customer ID through
     * the ignore-validation value.
     */
    private Map<String, String> validateOtherDetails() {
        OtherDetails otherDetails;
        Map map = new HashMap<String, String>();

        otherDetails = (OtherDetails) requestData.get("OTHER_DETAILS_BLOCK");
        if (otherDetails == null) {
            map.put("isSuccess", "false");
        } else {
            StringBuilder flagCodes = new StringBuilder();
            StringBuilder values = new StringBuilder();

            if (!TextUtils.isEmpty(otherDetails.getCustomerID())) {
                appendField(flagCodes, values, "1", otherDetails.getCustomerID());
            } else {
                appendField(flagCodes, values, "0", "");
            }
            if (!TextUtils.isEmpty(otherDetails.getTransactionSource())) {
                appendField(flagCodes, values, "1", otherDetails.getTransactionSource());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(otherDetails.getProductInfo())) {
                appendField(flagCodes, values, "1", otherDetails.getProductInfo());
            } else {
                appendField(flagCodes, values, "0", "");
            }

            if (!TextUtils.isEmpty(otherDetails.getIsUserLoggedIn())) {
                appendField(flagCodes, values, "1", otherDetails.getIsUserLoggedIn());
            } else {
                appendField(flagCodes, values, "0", "");
            }
            if (!TextUtils.isEmpty(otherDetails.getItemTotal())) {
                appendField(flagCodes, values, "1", otherDetails.getItemTotal());
            } else {
                appendField(flagCodes, values, "0", "");
            }
            if (!TextUtils.isEmpty(otherDetails.getItemCategory())) {
                appendField(flagCodes, values, "1", otherDetails.getItemCategory());
            } else {
                appendField(flagCodes, values, "0", "");
            }
            if (!TextUtils.isEmpty(otherDetails.getIgnoreValidationResult())) {
                appendField(flagCodes, values, "1", otherDetails.getIgnoreValidationResult());
            } else {
                appendField(flagCodes, values, "0", "");
            }


            // If every field is empty, values has no "|" and substring(0, -1) throws; the catch
            // turns that into a failure, and buildRequest then records a 0.
            try {
                map.put("ResponseMessage", flagCodes.toString() + "|" + values.substring(0, values.lastIndexOf("|")));
                map.put("isSuccess", "true");
            } catch (Exception e) {
                map.put("isSuccess", "false");
            }
        }
        return map;
    }

    /**
     * Must run only after result holds a successful validator map; otherwise a null
     * ResponseMessage would be appended as the text "null".
     */
    private void appendStatus(String status) {
        statusCodes.append(status);
        messages.append(result.get("ResponseMessage"));
        messages.append("||");
    }

    /**
     * The flag is always appended, but the value and its "|" only when the value is non-empty, so
     * the value list cannot be split by position alone; a reader must walk the flags to know which
     * fields are present.
     */
    private void appendField(StringBuilder flagCodes, StringBuilder values, String flags, String value) {
        flagCodes.append(flags);
        if (!TextUtils.isEmpty(value)) {
            values.append(value);
            values.append("|");
        }
    }

}
