/*
 * Shows link entries in a RecyclerView and checks the signed-in user's progress in Firebase
 * Realtime Database for each bound row. On bind it reads URL_COMPLETE/<uid> and compares its child
 * count with the child count of URL_LINK. When the user has reached that count, the whole
 * completion node is deleted; otherwise the bound row is removed from the list if its id is
 * already recorded there. A tap reads COMMON and, when its VPN child is YES, requires an active
 * VPN before opening the link; otherwise the link opens directly. The entry's type code picks the
 * screen, and the address, id and coins travel as extras.
 */
package com.norvimex.norvimex.URL;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.DestopView.DesktopViewActivity;
import com.norvimex.norvimex.MobileView.MobileViewActivity;
import com.norvimex.norvimex.R;

import java.util.List;

public class URLAdapter extends RecyclerView.Adapter<URLAdapter.URLViewHolder> {

    /**
     * The same list instance URLShowActivity clears and refills, so its changes and the removals
     * made in onBindViewHolder both show up through getItemCount.
     */
    private List<MobileViewModel> urlModelList;
    /**
     * Used for the dialogs, the toasts and starting the link screens.
     */
    private Context context;

    public URLAdapter(List<MobileViewModel> urlModelList, Context context) {
        this.urlModelList = urlModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public URLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.url_layout,parent,false);
        return new URLViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull URLViewHolder holder, int position) {

        // A non-cancelable loading dialog made for this bind; it stays on screen until one of the
        // callbacks below dismisses it.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.animation_layout);
        dialog.setCancelable(false);
        MobileViewModel model = urlModelList.get(position);

        // Once every link is completed the user's completion list is reset, otherwise completed links are hidden
        FirebaseDatabase.getInstance().getReference("URL_COMPLETE")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // With no completion node there is nothing to reset or hide, so the dialog
                        // is dismissed without ever being shown.
                        if (snapshot.exists()){
                            dialog.show();
                            // getChildrenCount returns a long, which is turned into an int through
                            // its text form, so 5 completed ids give 5.
                            int totalChild = Integer.valueOf(String.valueOf(snapshot.getChildrenCount()));

                            FirebaseDatabase.getInstance().getReference("URL_LINK")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // If URL_LINK has no children, nothing is reset, no row
                                            // is removed and the dialog is dismissed.
                                            if (snapshot.exists()){
                                                int totalChildUrl = Integer.valueOf(String.valueOf(snapshot.getChildrenCount()));

                                                // Example: 4 completed ids and 4 children under
                                                // URL_LINK give 4 >= 4, so the whole completion node
                                                // is deleted and every link counts as new again.
                                                // With 3 of 4, only this row's id is looked up. The
                                                // count covers every child of URL_LINK, not just the
                                                // type "3" entries the activity lists.
                                                if (totalChild >= totalChildUrl){
                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE")
                                                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                            .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            // The dialog closes on both outcomes; only a failure
                                                            // also shows the error text.
                                                            if (task.isSuccessful()){
                                                                dialog.dismiss();
                                                            }else {
                                                                dialog.dismiss();
                                                                Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                }else {
                                                    // Looks up just this row's id under the user's
                                                    // completion node.
                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE")
                                                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                            .child(model.getUrlID())
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    if (snapshot.exists()){
                                                                        // The row looked up is found again in the list, as the
                                                                        // holder may show another row by now. The list shrinks
                                                                        // first so the count RecyclerView reads after
                                                                        // notifyItemRemoved matches.
                                                                        int index = urlModelList.indexOf(model);
                                                                        if (index != -1){
                                                                            urlModelList.remove(index);
                                                                            notifyItemRemoved(index);
                                                                        }
                                                                        dialog.dismiss();
                                                                    }else {
                                                                        // The id is not recorded, so the row stays in the
                                                                        // list.
                                                                        dialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {
                                                                    dialog.dismiss();
                                                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                }
                                            }else {
                                                dialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            dialog.dismiss();
                                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        // The row text is set at once, without waiting for the database reads above, which may
        // later remove this row.
        holder.coinTv.setText("\u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f : "+urlModelList.get(position).getUrlCoins());
        holder.titleTv.setText(urlModelList.get(position).getUrlTitle());
        holder.descTv.setText(urlModelList.get(position).getUrlDesc());

    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so it drops after a bind-time removal and goes to zero when the
        // activity clears the list.
        return urlModelList.size();
    }

    /**
     * Not static, so the click listener can reach the adapter's urlModelList and context.
     */
    public class URLViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv,descTv,coinTv;

        public URLViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.urlTitleTv);
            descTv = itemView.findViewById(R.id.urlDescTv);
            coinTv = itemView.findViewById(R.id.urlCoinsTv);

            // One loading dialog per holder, made once and reused each time this holder's row is
            // tapped, whichever entry it shows then.
            Dialog dialog = new Dialog(itemView.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.animation_layout);
            dialog.setCancelable(false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    // COMMON is read again on every tap, so a change to its VPN child applies from
                    // the next tap on.
                    FirebaseDatabase.getInstance().getReference("COMMON")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()){
                                        // Only the text YES, in any letter case, turns on the VPN
                                        // requirement; any other value opens the link directly.
                                        if (snapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")){
                                            dialog.dismiss();
                                            // The view's context is cast to AppCompatActivity, so
                                            // the row must sit in such an activity; that activity
                                            // is the one the VPN dialog's exit button finishes.
                                            AppCompatActivity appCompatActivity = (AppCompatActivity) v.getContext();
                                            ConnectivityManager connectivityManager = (ConnectivityManager) appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                            // A null capabilities result counts as no VPN, the
                                            // same as a network without the VPN transport.
                                            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                                                // getAdapterPosition is read at tap time, so it
                                                // gives the row's current position even after
                                                // earlier rows were removed. Type "1" opens
                                                // WebsiteOpenActivity, "2" opens DesktopViewActivity
                                                // and "3" opens MobileViewActivity. Any other code
                                                // opens nothing, and the loading dialog has already
                                                // been dismissed.
                                                if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("1")){
                                                    Intent intent = new Intent(context, WebsiteOpenActivity.class);
                                                    intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                    intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                    intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                    // NEW_TASK with CLEAR_TASK makes the started screen
                                                    // the root of a fresh task, so the list screen is
                                                    // cleared from it and Back does not return there.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(intent);
                                                }else if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("2")){
                                                    Intent intent = new Intent(context, DesktopViewActivity.class);
                                                    intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                    intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                    intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(intent);
                                                }else if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("3")){
                                                    Intent intent = new Intent(context, MobileViewActivity.class);
                                                    intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                    intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                    intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(intent);
                                                }
                                            }else {
                                                // VPN is required but absent: a non-cancelable
                                                // dialog whose only way out finishes the activity
                                                // holding the list.
                                                Dialog dialogVpn = new Dialog(context);
                                                dialogVpn.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialogVpn.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialogVpn.setContentView(R.layout.vpn_connect);
                                                dialogVpn.setCancelable(false);

                                                dialogVpn.show();

                                                RelativeLayout exitVpn = dialogVpn.findViewById(R.id.exitButtonVpn);

                                                exitVpn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialogVpn.dismiss();
                                                        appCompatActivity.finish();
                                                    }
                                                });
                                            }
                                        }else {
                                            // The VPN requirement is off, so the loading dialog
                                            // closes and the same type-code choice as above runs
                                            // without any network check.
                                            dialog.dismiss();
                                            if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("1")){
                                                Intent intent = new Intent(context, WebsiteOpenActivity.class);
                                                intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            }else if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("2")){
                                                Intent intent = new Intent(context, DesktopViewActivity.class);
                                                intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            }else if (urlModelList.get(getAdapterPosition()).getUrlType().equalsIgnoreCase("3")){
                                                Intent intent = new Intent(context, MobileViewActivity.class);
                                                intent.putExtra("MAIN_URL",urlModelList.get(getAdapterPosition()).getMainURL());
                                                intent.putExtra("URL_ID",urlModelList.get(getAdapterPosition()).getUrlID());
                                                intent.putExtra("COINS",urlModelList.get(getAdapterPosition()).getUrlCoins());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }else {
                                        // Without a COMMON node nothing opens; the tap only
                                        // flashes the loading dialog.
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    dialog.dismiss();
                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });

        }
    }
}
