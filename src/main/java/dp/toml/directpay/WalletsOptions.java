/*
 * Reuses the bank picker unchanged for wallets. A wallet travels through the inherited selection
 * code as a GatewayDetail, and the adapter below hands it to a WalletListener.
 */
package dp.toml.directpay;

import android.content.Context;
import android.util.AttributeSet;

import models.GatewayDetail;

/**
 * The net-banking picker over the merchant's wallets: popular wallets as tiles, the others in a
 * searchable list, and the pay button reporting the chosen wallet.
 */
public class WalletsOptions extends NetBankingOptions {

    public WalletsOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Its own request code, so the host can tell its search result from the banks' (uid 2).
        getOtherBanks().setUid(3);
    }

    public void setIWalletsClickListener(final WalletListener listener) {
        // Wraps the listener as the inherited bank callback, so a wallet pick takes the same path
        // as a bank pick and reaches the caller unchanged.
        setIBankClickListener(new OnBankClickListener() {
            @Override
            public void onBankSelected(GatewayDetail wallet) {
                listener.onWalletSelected(wallet);
            }
        });
    }

    public void reset() {
        clearSelection();
    }

    public interface WalletListener {
        void onWalletSelected(GatewayDetail gatewayDetail);
    }
}
