/*
 * Bank-picker panel for net banking: popular banks appear as a three-column grid of tiles, the
 * rest through a SearchableView, and a pay button hands the chosen GatewayDetail to a listener.
 * Only the two-argument constructor inflates the layout; the others leave the child views null.
 * The host calls setActivity, then setWalletsAdapter with a Paymode, and sets the bank listener
 * before pay can succeed. selectedBank is shared state: tile taps and the search callback write
 * it, and the pay button reads it. A tile tap clears the search field, and a search pick redraws
 * the grid with no tile highlighted.
 */
package dp.toml.directpay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import customviews.SearchableView;

import java.util.ArrayList;
import java.util.List;

import models.GatewayDetail;
import models.Paymode;

public class NetBankingOptions extends FrameLayout implements View.OnClickListener {

    private RecyclerView walletList;
    private Button payButton;
    private SearchableView otherBanks;

    private ArrayList<GatewayDetail> popularBanks;
    private ArrayList<GatewayDetail> otherBankList;
    private Activity activity;
    /**
     * Compared by identity against each grid item when binding, to decide which tile is
     * highlighted.
     */
    private GatewayDetail selectedBank;
    OnBankClickListener bankClickListener;

    public NetBankingOptions(Context context) {
        super(context);
    }

    public void setIBankClickListener(OnBankClickListener listener) {
        this.bankClickListener = listener;
    }

    public NetBankingOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Clears the selection, the search text and the highlight on attached tiles. Tiles bound later
     * stay plain because selectedBank is now null.
     */
    public void clearSelection() {
        selectedBank = null;
        otherBanks.setText("");
        for (int i = 0; i < walletList.getChildCount(); i++)
            walletList.getChildAt(i).setBackgroundResource(0);
    }

    public SearchableView getOtherBanks() { return otherBanks; }

    /**
     * Passed on to the search view, which needs it to start the list activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        otherBanks.setActivity(activity);
    }

    public void setWalletsAdapter(Paymode netBanks) {
        walletList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        popularBanks = new ArrayList<>();
        otherBankList = new ArrayList<>();
        // Sorts gateways by isPopularBankId into the grid or the search list. Example: 5 popular
        // and 40 other banks give 5 tiles and a searchable list of 40.
        for (GatewayDetail g : netBanks.getGatewayDetails()) {
            if (g.isPopularBankId())
                popularBanks.add(g);
            else
                otherBankList.add(g);
        }
        walletList.setAdapter(new WalletsAdapter(popularBanks));

        // With no other banks, the search field is hidden entirely.
        if (otherBankList.size() > 0) {
            otherBanks.setHint("Other Banks");
            otherBanks.setDataSet(otherBankList.toArray());
            otherBanks.setiTextSetListener(new SearchableView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int uid, int itemId, String itemName) {
                    // Maps the numeric id back to a gateway by comparing string forms: itemId 12
                    // matches gtwId "12" but not "012". If nothing matches, selectedBank keeps its
                    // earlier value.
                    for (int i = 0; i < otherBankList.size(); i++) {
                        if (otherBankList.get(i).getGtwId().equalsIgnoreCase(String.valueOf(itemId))) {
                            selectedBank = otherBankList.get(i);
                            break;
                        }
                    }
                    // A fresh adapter rebinds every tile; the selection is now a non-grid bank, so
                    // no tile matches and every highlight goes.
                    walletList.setAdapter(new WalletsAdapter(popularBanks));
                }
            });
        } else
            otherBanks.setVisibility(GONE);
    }

    public NetBankingOptions(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NetBankingOptions(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    class WalletsAdapter extends RecyclerView.Adapter<WalletsAdapter.WalletViewHolder> {

        private ArrayList<GatewayDetail> banks;

        public WalletsAdapter(List<GatewayDetail> banks) {
            // The cast needs an ArrayList; this class passes only popularBanks.
            this.banks = (ArrayList<GatewayDetail>) banks;
        }

        public WalletViewHolder createWalletHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_grid, parent, false);
            return new WalletViewHolder(view);
        }

        /**
         * Picks a logo by case-insensitive bank name, with the launcher icon as the fallback for
         * other names.
         */
        public void bindWalletHolder(WalletViewHolder holder, int position) {
            holder.logoView.setImageResource(R.mipmap.ic_launcher);
            if (banks.get(position).getGtwBankName().equalsIgnoreCase("ICICI Bank")) {
                holder.logoView.setImageResource(R.drawable.ic_dp_sdk_icici);
            } else if (banks.get(position).getGtwBankName().equalsIgnoreCase("HDFC Bank")) {
                holder.logoView.setImageResource(R.drawable.ic_dp_sdk_hdfc);
            } else if (banks.get(position).getGtwBankName().equalsIgnoreCase("Axis Bank")) {
                holder.logoView.setImageResource(R.drawable.ic_dp_sdk_axis);
            } else if (banks.get(position).getGtwBankName().equalsIgnoreCase("Kotak Bank")) {
                holder.logoView.setImageResource(R.drawable.ic_dp_sdk_kotak);
            } else if (banks.get(position).getGtwBankName().equalsIgnoreCase("State Bank Of India")) {
                holder.logoView.setImageResource(R.drawable.ic_dp_sdk_sbi);
            } else
                holder.logoView.setImageResource(R.mipmap.ic_launcher);

            holder.nameView.setText(banks.get(position).getGtwBankName());
            // A recycled tile is highlighted only when it now shows the selected bank.
            holder.rootView.setBackgroundResource(banks.get(position) == selectedBank ? R.drawable.edt_normal : 0);
            // The tag carries the bound bank, so the click handler reads the tile's current bank
            // rather than the position it had when bound.
            holder.rootView.setTag(banks.get(position));
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the highlight of the attached tiles before marking the tapped tile, so
                    // at most one tile looks selected.
                    for (int i = 0; i < walletList.getChildCount(); i++)
                        walletList.getChildAt(i).setBackgroundResource(0);
                    v.setBackgroundResource(R.drawable.edt_normal);
                    selectedBank = (GatewayDetail) v.getTag();
                    // Emptying the search field also drops its stored item, so only the tile shows
                    // as chosen.
                    otherBanks.setText("");
                }
            });
        }

        @Override
        public int getItemCount() {
            return banks.size();
        }

        @Override
        public void onBindViewHolder(WalletViewHolder holder, int position) {
            bindWalletHolder(holder, position);
        }

        @Override
        public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createWalletHolder(parent, viewType);
        }

        class WalletViewHolder extends RecyclerView.ViewHolder {
            ImageView logoView;
            TextView nameView;
            View rootView;

            public WalletViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                logoView = itemView.findViewById(R.id.imgWallet);
                nameView = itemView.findViewById(R.id.txtName);
            }
        }
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_wallet_options, null);
        payButton = view.findViewById(R.id.btnPay);
        walletList = view.findViewById(R.id.walletList);
        otherBanks = view.findViewById(R.id.edtOtherBanks);

        addView(view);
        payButton.setOnClickListener(this);

        // uid 2 makes the search list start with request code 2; the host routes that result to
        // getOtherBanks().onActivityResult.
        otherBanks.setUid(2);
    }

    @Override
    public void onClick(View v) {
        // Pay without a selection only shows a toast; the listener is not called.
        if (selectedBank == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.please_select_bank), Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener must be set by now, since a selected bank is handed straight to it.
        bankClickListener.onBankSelected(selectedBank);
    }

    public interface OnBankClickListener {
        void onBankSelected(GatewayDetail wallet);
    }
}
