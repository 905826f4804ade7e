/*
 * Shows wallet cards followed by one trailing "add wallet" card. The constructor appends a null
 * placeholder to the caller's list, and getItemViewType gives the last position the add-wallet
 * type, so the placeholder is never bound as a wallet. Wallet cards show the name and the balance
 * to two decimals, with a background gradient chosen by a counter shared across all binds. Tapping
 * the add card asks the hosting DashboardActivity to show AddWalletFragment.
 */
package com.quatazo.kopi.AdapterPackage;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
import com.quatazo.kopi.FragmentPackage.AddWalletFragment;
import com.quatazo.kopi.ModelPackage.WalletList;
import com.quatazo.kopi.R;

import java.util.List;
import java.util.Random;

public class WalletRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Random random = new Random();
    private Activity context;
    private int TYPE_REGULAR = 0;
    private int TYPE_ADD_WALLET = 1;
    private List<WalletList.WalletsItem> walletList;
    /**
     * This counter belongs to the adapter, not to any position. A card's gradient therefore
     * depends on the order of binds, and a card that is rebound after scrolling can get a
     * different gradient.
     */
    private int count = 1;



    public WalletRecyclerAdapter(Activity context,List<WalletList.WalletsItem> walletList) {
        this.walletList = walletList;
        // placeholder item for the trailing "add wallet" row
        this.walletList.add(null);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType==TYPE_REGULAR){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_recyler_row,parent,false);
            return new WalletHolder(view);
        }else if (viewType==TYPE_ADD_WALLET){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_wallet_reycler_row,parent,false);
            return new AddWalletHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only real wallets reach this branch, because the null placeholder at the last position
        // always gets an AddWalletHolder.
        if (holder instanceof WalletHolder){
            ((WalletHolder) holder).walletName.setText(walletList.get(position).getName());
            ((WalletHolder) holder).walletBalance.setText(String.format("%.2f",Double.parseDouble(walletList.get(position).getBalance())));

            // cycle through the three background gradients
            count +=1;

            // The counter is incremented before this switch, so binds run through 2, 3, 1, 2 and
            // so on. The first wallet card gets gradient two, then one, then three. At 3 the
            // counter resets to 0, so it never passes 3.
            switch (count){

                case 1:
                    ((WalletHolder) holder).wallet_background.setBackgroundResource(R.drawable.wallet_type_gradient_bg_three);
                    break;
                case 2:
                    ((WalletHolder) holder).wallet_background.setBackgroundResource(R.drawable.wallet_type_gradient_bg_two);
                    break;
                case 3:
                    count = 0;
                    ((WalletHolder) holder).wallet_background.setBackgroundResource(R.drawable.wallet_type_graident_bg_one);
                    break;
            }


        }else if (holder instanceof AddWalletHolder){

            ((AddWalletHolder) holder).addWallet.setPaintFlags(((AddWalletHolder) holder).addWallet.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        }

    }

    @Override
    public int getItemViewType(int position) {

        // The last index is the appended null. With two wallets the size is 3 and position 2 is
        // the add card; with no wallets the add card is the only row.
        if (position == walletList.size()-1){
            return TYPE_ADD_WALLET;
        }
        return TYPE_REGULAR;
    }

    @Override
    public int getItemCount() {
        return walletList.size();
    }

    class WalletHolder extends RecyclerView.ViewHolder{

        TextView walletName,walletType,walletBalance;
        CardView wallet_card;
        LinearLayout wallet_background;

        public WalletHolder(View view) {
            super(view);


            walletBalance = view.findViewById(R.id.wallet_balance);
            walletName = view.findViewById(R.id.wallet_name);

            wallet_card = view.findViewById(R.id.wallet_card);
            wallet_background = view.findViewById(R.id.wallet_background);


        }
    }

    class AddWalletHolder extends RecyclerView.ViewHolder{
        CardView walletCard;
        TextView addWallet;
        public AddWalletHolder(View view) {
            super(view);

            walletCard = view.findViewById(R.id.add_new_wallet_card);

            addWallet = view.findViewById(R.id.add_new_wallet);

            // The listener is attached once, when the holder is created. The cast requires the
            // adapter to have been built with a DashboardActivity, or tapping the card throws
            // ClassCastException.
            walletCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((DashboardActivity)context).FragmentTransaction(new AddWalletFragment());
                }
            });
        }
    }
}
