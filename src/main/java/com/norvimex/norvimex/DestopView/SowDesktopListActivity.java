/*
 * Lists the URL tasks whose urlType is "2" from the URL_LINK node in a RecyclerView through
 * URLAdapter. At creation it shows a StartApp ad, blocks the app when automatic time is off, and
 * applies the same COMMON/VPN check as the desktop-view screen. The list is loaded in onStart
 * rather than onCreate, so it refreshes each time the screen becomes visible again.
 */
package com.norvimex.norvimex.DestopView;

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
import android.view.WindowManager;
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

public class SowDesktopListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private URLAdapter urlAdapter;
    /**
     * The adapter is built on this same list, so clearing and refilling it and then notifying the
     * adapter updates the rows.
     */
    private List<MobileViewModel> urlModelList;
    private ConnectivityManager connectivityManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sow_desktop_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shows a StartApp ad each time this screen is created.
        StartAppAd.showAd(SowDesktopListActivity.this);
        recyclerView = findViewById(R.id.type2View);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        urlModelList = new ArrayList<>();
        urlAdapter = new URLAdapter(urlModelList, this);
        recyclerView.setAdapter(urlAdapter);
        // Checked once at creation; the dialog it opens ends the process.
        if (!isTimeAutomatic(this)) {
            showTimeDialog();
        }
        FirebaseDatabase.getInstance().getReference("COMMON")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists() && !isFinishing()) {

                            // Same rule as the desktop-view screen: with VPN set to "YES" and no
                            // VPN transport on the active network, a non-cancelable dialog lets
                            // the user only leave.
                            if (snapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")) {
                                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                Network network = connectivityManager.getActiveNetwork();
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                                boolean Vpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                                if (!Vpn) {
                                    final Dialog vpnDialog = new Dialog(SowDesktopListActivity.this);
                                    vpnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    vpnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    vpnDialog.setContentView(R.layout.vpn_connect);
                                    vpnDialog.setCancelable(false);
                                    vpnDialog.show();
                                    RelativeLayout exitButton = vpnDialog.findViewById(R.id.exitButtonVpn);
                                    exitButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            vpnDialog.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Read failures leave the list usable without the VPN check.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Server-side filter on urlType equal to the string "2"; Firebase matches by type, so a
        // numeric 2 would not be returned.
        FirebaseDatabase.getInstance().getReference("URL_LINK").orderByChild("urlType")
                .equalTo("2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Cleared before refilling so repeated onStart calls do not duplicate rows.
                    urlModelList.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Each matching child must carry all six fields, since every value is
                        // converted with toString.
                        String mainUrl = dataSnapshot.child("mainURL").getValue().toString();
                        String urlID = dataSnapshot.child("urlID").getValue().toString();
                        String urlTitle = dataSnapshot.child("urlTitle").getValue().toString();
                        String urlDesc = dataSnapshot.child("urlDesc").getValue().toString();
                        String urlCoins = dataSnapshot.child("urlCoins").getValue().toString();
                        String urlType = dataSnapshot.child("urlType").getValue().toString();
                        urlModelList.add(new MobileViewModel(mainUrl, urlID, urlTitle, urlDesc, urlCoins, urlType));
                        urlAdapter.notifyDataSetChanged();
                    }
                } else {
                    // No matching tasks leaves an empty list on screen.
                    urlModelList.clear();
                    urlAdapter.notifyDataSetChanged();
                }
            }

            // A failed read keeps whatever rows were shown before.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same exit-only dialog as in DesktopViewActivity: the button finishes this activity and then
     * calls System.exit.
     */
    private void showTimeDialog() {
        final Dialog timeDialog = new Dialog(SowDesktopListActivity.this);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timeDialog.setContentView(R.layout.timeauto_dialog);
        timeDialog.setCancelable(false);
        CardView timerButton = timeDialog.findViewById(R.id.timerButton);
        timeDialog.show();
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeDialog.dismiss();
                finish();
                System.exit(0);
            }
        });


    }

    /**
     * Same check as DesktopViewActivity.isTimeAutomatic: AUTO_TIME from Global on API 17 and
     * above, from System before that, with a missing value treated as manual time.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

}
