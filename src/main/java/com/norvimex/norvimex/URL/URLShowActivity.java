/*
 * Screen listing the entries of URL_LINK whose urlType is "3", shown through URLAdapter with a
 * list both classes share. onCreate wires the RecyclerView, shows a StartApp ad and blocks use
 * with an exit-only dialog when the device clock is not set automatically. It then reads COMMON
 * once and demands an active VPN when its VPN child is YES. onStart reloads the list each time the
 * screen becomes visible, so it is fresh when the user comes back from another screen.
 */
package com.norvimex.norvimex.URL;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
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

import java.util.ArrayList;
import java.util.List;

public class URLShowActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private URLAdapter urlAdapter;
    /**
     * The adapter holds this same instance, so it must be cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<MobileViewModel> urlModelList;
    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urlshow);

        recyclerView = findViewById(R.id.urlRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        urlModelList = new ArrayList<>();
        urlAdapter = new URLAdapter(urlModelList,URLShowActivity.this);
        recyclerView.setAdapter(urlAdapter);

        StartAppAd.showAd(this);

        // The rest of onCreate still runs after this dialog shows, so the VPN dialog below can
        // open on top of it.
        if (!isTimeAutomatic(this)){
            showTimeDialog();
        }

        FirebaseDatabase.getInstance().getReference("COMMON")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The reply can arrive after the user has left; a finishing activity gets
                        // no VPN dialog.
                        if (snapshot.exists() && !isFinishing()){
                            if (snapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")){

                                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                Network network = connectivityManager.getActiveNetwork();

                                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                                // Same test as the adapter's tap handler: missing capabilities or
                                // no VPN transport both count as no VPN.
                                if (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                                    Dialog dialogVpn = new Dialog(URLShowActivity.this);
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
                                            finish();
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The filter runs in the query, so only entries whose urlType child equals "3" arrive
        // here.
        FirebaseDatabase.getInstance().getReference("URL_LINK")
                .orderByChild("urlType").equalTo("3")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            // The list is cleared before refilling; an empty query clears it too.
                            urlModelList.clear();
                            for (DataSnapshot ds : snapshot.getChildren()){
                                // Each entry needs all six children, and each value is kept in its
                                // text form, so a numeric urlCoins becomes its string.
                                String mainURL = ds.child("mainURL").getValue().toString();
                                String urlID = ds.child("urlID").getValue().toString();
                                String urlTitle = ds.child("urlTitle").getValue().toString();
                                String urlDesc = ds.child("urlDesc").getValue().toString();
                                String urlCoins = ds.child("urlCoins").getValue().toString();
                                String urlType = ds.child("urlType").getValue().toString();

                                urlModelList.add(new MobileViewModel(mainURL,urlID,urlTitle,urlDesc,urlCoins,urlType));
                                urlAdapter.notifyDataSetChanged();
                            }
                        } else {
                            urlModelList.clear();
                            urlAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }

    /**
     * The only button finishes the activity and ends the process, so the app can't be used while
     * automatic time is off. The check runs again on the next onCreate.
     */
    private void showTimeDialog(){

        Dialog dialogAuto = new Dialog(this);
        dialogAuto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAuto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAuto.setContentView(R.layout.timeauto_dialog);
        dialogAuto.setCancelable(false);

        CardView cardView = dialogAuto.findViewById(R.id.timerButton);
        dialogAuto.show();

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAuto.dismiss();
                finish();
                System.exit(0);
            }
        });

    }

    /**
     * Reads the AUTO_TIME setting, which lives in Settings.Global from API 17 and in
     * Settings.System before that. A missing setting defaults to 0 and so counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }
}
