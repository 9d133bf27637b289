/*
 * Lists the links stored under URL_LINK whose urlType is "1" in a RecyclerView backed by
 * URLAdapter, and reloads them in onStart each time the screen becomes visible. onCreate shows a
 * StartApp ad, exits the app through a dialog if the device time is not automatic, and reads the
 * COMMON node once to block the screen when the VPN flag is set and no VPN is active.
 */
package com.norvimex.norvimex.MobileView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.norvimex.norvimex.R;
import com.norvimex.norvimex.URL.MobileViewModel;
import com.norvimex.norvimex.URL.URLAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowMobileListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private URLAdapter urlAdapter;
    /**
     * Filled in onStart and changed in place; the adapter is notified after each change.
     */
    private List<MobileViewModel> urlModelList;
    private ConnectivityManager connectivityManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mobile_list);

        recyclerView = findViewById(R.id.type1View);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        urlModelList = new ArrayList<>();
        urlAdapter = new URLAdapter(urlModelList, ShowMobileListActivity.this);
        recyclerView.setAdapter(urlAdapter);

        // Shows a StartApp ad each time the activity is created.
        StartAppAd.showAd(this);

        // The rest of onCreate still runs; the non-cancelable dialog then offers only an exit from
        // the app.
        if (!isTimeAutomatic(this)){
            showTimeDialog();
        }

        FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // isFinishing keeps a late callback from opening a dialog on an activity that is
                // already closing.
                if (snapshot.exists() && !isFinishing()){
                    // When the VPN flag is set, the screen is blocked unless a VPN is active
                    if (snapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")){
                        connectivityManager = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        // A null capabilities result, as when no network is active, counts as no
                        // VPN.
                        boolean isVpnOn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        if (isVpnOn){


                        }else {

                            // Non-cancelable dialog whose only button closes this activity.
                            Dialog vpnDialog = new Dialog(ShowMobileListActivity.this);
                            vpnDialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
                            vpnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            vpnDialog.setContentView(R.layout.vpn_connect);
                            vpnDialog.setCancelable(false);
                            vpnDialog.show();

                            RelativeLayout exitButton = vpnDialog.findViewById(R.id.exitButtonVpn);

                            exitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    vpnDialog.dismiss();
                                    finish();
                                }
                            });

                        }
                    }

                }

            }

            // A config read failure leaves the list usable.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Reloads on every return to the foreground, such as coming back from a link screen, so the
     * list reflects current data.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // equalTo("1") matches the string "1", so an entry whose urlType is stored as a number
        // does not appear.
        FirebaseDatabase.getInstance().getReference("URL_LINK").orderByChild("urlType").equalTo("1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    // Clearing before refilling keeps repeated onStart calls from adding duplicate
                    // rows.
                    urlModelList.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        String mainURL = ds.child("mainURL").getValue().toString();
                        String urlID = ds.child("urlID").getValue().toString();
                        String urlTitle = ds.child("urlTitle").getValue().toString();
                        String urlDesc = ds.child("urlDesc").getValue().toString();
                        String urlCoins = ds.child("urlCoins").getValue().toString();
                        String urlType = ds.child("urlType").getValue().toString();

                        urlModelList.add(new MobileViewModel(mainURL, urlID, urlTitle, urlDesc, urlCoins, urlType));
                        // Called after each add, so the rows appear one at a time; the final list
                        // is the same as with a single call after the loop.
                        urlAdapter.notifyDataSetChanged();
                    }

                } else {
                    // No matching entries: the list is emptied so rows from an earlier load do not
                    // remain.
                    urlModelList.clear();
                    urlAdapter.notifyDataSetChanged();
                }

            }

            // A failed query leaves the list as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Non-cancelable dialog whose button finishes the activity and ends the app process with
     * System.exit(0).
     */
    private void showTimeDialog(){

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.timeauto_dialog);
        dialog.setCancelable(false);

        CardView timeButton = dialog.findViewById(R.id.timerButton);
        dialog.show();

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });

    }

    /**
     * Reads AUTO_TIME from Settings.Global on API 17 and later and from Settings.System before
     * that; a missing setting defaults to 0 and counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        else
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }
}
