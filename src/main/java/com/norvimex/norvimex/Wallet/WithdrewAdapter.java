/*
 * Binds a list of WithdrewModel records to RecyclerView rows inflated from withdrew_layout.
 * onCreateViewHolder inflates a row, and WithdrewViewHolder looks up its five views once.
 * onBindViewHolder then only sets text and an icon for the record at the given position. The list
 * passed to the constructor is held by reference, so its current size is the row count.
 */
package com.norvimex.norvimex.Wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvimex.norvimex.R;

import java.util.List;

public class WithdrewAdapter extends RecyclerView.Adapter<WithdrewAdapter.WithdrewViewHolder> {
    /**
     * Stored as given and not copied, so later changes to the caller's list show up in
     * getItemCount.
     */
    private List<WithdrewModel> withdrewModelList;
    private Context context;

    public WithdrewAdapter(List<WithdrewModel> withdrewModelList, Context context) {
        this.withdrewModelList = withdrewModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public WithdrewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrew_layout, parent, false);
        return new WithdrewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrewViewHolder holder, int position) {
        holder.withdrewStatusTv.setText(withdrewModelList.get(position).getWithdrewStatus());
        holder.withdrewDate.setText(withdrewModelList.get(position).getWithdrewDate());
        // The coin count is shown as plain text between a fixed prefix and suffix; e.g. "150"
        // becomes "Exchanged for 150" followed by the suffix word.
        holder.withdrewCoinTv.setText("Exchanged for "+withdrewModelList.get(position).getExchangeCoins()+" পয়েন্ট");

        // Set the image based on the payment type
        if (withdrewModelList.get(position).getWithdrewType().equalsIgnoreCase("বিকাশ")) {
            holder.withdrewImage.setImageResource(R.drawable.bkash_);
            holder.withdrewBalanceTv.setText(withdrewModelList.get(position).getAmountSend() + "৳");
        } else if (withdrewModelList.get(position).getWithdrewType().equalsIgnoreCase("রিচার্জ")) {
            holder.withdrewImage.setImageResource(R.drawable.recharge_);
            holder.withdrewBalanceTv.setText(withdrewModelList.get(position).getAmountSend() + "৳");
        }
    }

    @Override
    public int getItemCount() {
        return withdrewModelList.size();
    }

    /**
     * Holds the row's views so that binding a recycled row needs no further findViewById calls.
     */
    public class WithdrewViewHolder extends RecyclerView.ViewHolder {
        public ImageView withdrewImage;
        public TextView withdrewCoinTv, withdrewBalanceTv, withdrewDate, withdrewStatusTv;

        public WithdrewViewHolder(@NonNull View itemView) {
            super(itemView);
            // Initialize UI elements
            withdrewImage = itemView.findViewById(R.id.withdrewIcon);
            withdrewCoinTv = itemView.findViewById(R.id.withdrewCoinTv);
            // The balance field is bound to the view with id withdrewAmountTv.
            withdrewBalanceTv = itemView.findViewById(R.id.withdrewAmountTv);
            withdrewDate = itemView.findViewById(R.id.withdrewDateTv);
            withdrewStatusTv = itemView.findViewById(R.id.withdrewStatusTv);
        }
    }
}
