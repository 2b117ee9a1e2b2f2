/*
 * Names a payment mode and keeps a list of GatewayDetail entries for it. Both classes are
 * Serializable, so a Paymode can be serialized together with its list.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Paymode implements Serializable {
    private String payModeName;
    List<GatewayDetail> gatewayDetails;
    public Paymode(){
        gatewayDetails = new ArrayList<GatewayDetail>();
    }

    public String getPayModeName() {
        return payModeName;
    }

    public void setPayModeName(String payModeName) {
        this.payModeName = payModeName;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this Paymode.
     */
    public List<GatewayDetail> getGatewayDetails() {
        return gatewayDetails;
    }

    public void addGatewayDtls(GatewayDetail gatewayDetail) {
        gatewayDetails.add(gatewayDetail);
    }

    @Override
    public String toString() {
        return this.payModeName;
    }
}
