/*
 * Describes one gateway entry: ids, bank name, type, processor id and a popular flag. It is
 * Serializable, so it can travel inside a Paymode's gateway list.
 */
package models;

import java.io.Serializable;

public class GatewayDetail implements Serializable {
    private String gtwId;
    private String gtwBankName;
    private String gtwType;
    private String processorId;
    private boolean popularBankId;

    public String getGtwId() {
        return gtwId;
    }

    public void setGtwId(String gtwId) {
        this.gtwId = gtwId;
    }

    public String getGtwBankName() {
        return gtwBankName;
    }

    public void setGtwBankName(String gtwBankName) {
        this.gtwBankName = gtwBankName;
    }

    public String getGtwType() {
        return gtwType;
    }

    public void setGtwType(String gtwType) {
        this.gtwType = gtwType;
    }

    public String getProcessorId() {
        return processorId;
    }

    public void setProcessorId(String processorId) {
        this.processorId = processorId;
    }

    public boolean isPopularBankId() {
        return popularBankId;
    }

    public void setPopularBankId(boolean popularBankId) {
        this.popularBankId = popularBankId;
    }

    /**
     * Returns only the bank name, so anything that renders this object through toString shows that
     * name. It returns null while gtwBankName is unset.
     */
    @Override
    public String toString() {
        return this.gtwBankName;
    }
}
