/*
 * Shows a three-column grid of home entries read from Firebase Realtime Database, along with the
 * signed-in user's available coins and today's progress toward a required coin count. onCreate
 * binds the views and checks that the device clock is set automatically; if it is not, a dialog
 * that cannot be dismissed ends the process. onCreate also attaches HomeItemAdapter to
 * homeModelList and shows the app's version code. Each onStart computes today's date key and makes
 * single reads of the HOME, COIN and COMMON nodes; the COMMON result then triggers a nested read
 * of TODAY_COLLECT. These reads call getUid on the current FirebaseAuth user, so a signed-in user
 * is required.
 */
package com.norvimex.norvimex.Home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.Notification.NotificationActivity;
import com.norvimex.norvimex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private HomeItemAdapter homeItemAdapter;
    private TextView avlCoinTv, notificationIcon,progressTv, currentVersionTv;
    private ProgressBar homeProgressBar;
    /**
     * Set at the start of onStart, before the nested TODAY_COLLECT read uses it as a child key.
     */
    private String date;
    /**
     * The adapter is given this same list instance, so it must be changed in place (clear and add)
     * and never reassigned, or the grid would stop reflecting it.
     */
    private List<HomeModel> homeModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.homeRec);
        avlCoinTv = findViewById(R.id.avlCoinTv);
        notificationIcon = findViewById(R.id.notificationIcon);
        homeProgressBar = findViewById(R.id.homeProgressbar);
        progressTv = findViewById(R.id.homeText);


        // Runs once per creation, before any data is loaded, so the blocking dialog appears over
        // an otherwise empty screen.
        if (!isTimeAutomatic(HomeActivity.this)) {
            showTimeDialog();
        }

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // The activity is passed as the context the adapter uses to start activities when a cell
        // is tapped.
        homeItemAdapter = new HomeItemAdapter(homeModelList,this);
        recyclerView.setAdapter(homeItemAdapter);

        currentVersionTv = findViewById(R.id.currentVersionTv);
        // Reads this app's own package info; for example, a versionCode of 7 is shown as "@VERSION
        // : 7".
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = pInfo.versionCode;
        currentVersionTv.setText("@VERSION : "+versionCode);

    }

    //Auto Date Time Check
    private void showTimeDialog() {
        final Dialog timeDialog = new Dialog(this);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timeDialog.setContentView(R.layout.timeauto_dialog);
        // With cancel disabled, Back and taps outside the dialog are ignored, so the button below
        // is the only way out.
        timeDialog.setCancelable(false);
        CardView timerButton = timeDialog.findViewById(R.id.timerButton);
        timeDialog.show();
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes the activity, and System.exit(0) then ends the whole process
                // rather than returning to an earlier screen.
                timeDialog.dismiss();
                finish();
                System.exit(0);
            }
        });

    }

    /**
     * The AUTO_TIME setting is read from Settings.Global on API 17 and later and from
     * Settings.System on older versions. A missing setting defaults to 0, and only the exact value
     * 1 counts as automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The date string with ASCII digits (Locale.ENGLISH, whatever the device locale) is the
        // child key under TODAY_COLLECT, so day 5 of month 3 reads as "05-03-" plus the four-digit
        // year. Taken on each start, so a return after midnight reads the new day.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());

        // Only children whose homeHideOrNot equals the string "NO" are returned. The read happens
        // once, with no live updates, so changes appear only on the next onStart.
        FirebaseDatabase.getInstance().getReference("HOME").orderByChild("homeHideOrNot").equalTo("NO")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The list is cleared only when results exist, so an empty result
                                // leaves the entries from a previous start on screen.
                                if (dataSnapshot.exists()){
                                    homeModelList.clear();
                                    for (DataSnapshot dataSnapshot1: dataSnapshot.getChildren()){
                                        // Each field is converted with toString, so a numeric
                                        // homeID stored in the database arrives as its text form.
                                        final String homeName = dataSnapshot1.child("homeName").getValue().toString();
                                        final String homeId = dataSnapshot1.child("homeID").getValue().toString();
                                        final String homeHideOrNot = dataSnapshot1.child("homeHideOrNot").getValue().toString();

                                        homeModelList.add(new HomeModel(homeName, homeId, homeHideOrNot));
                                        homeItemAdapter.notifyDataSetChanged();
                                        Log.d("HOME_", "onDataChange: "+homeName);
                                    }
                                } else{
                                    Log.d("HOME_", "onDataChange: NO DATA");
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // The database's error message is shown to the user; the list is
                                // left as it was.
                                Toast.makeText(HomeActivity.this, ""+databaseError.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        });

        //Coin
        FirebaseDatabase.getInstance().getReference("COIN")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    final String avlCoins = dataSnapshot.child("avlCoins").getValue().toString();

                    avlCoinTv.setText(avlCoins);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //get Required Coin
        FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    // requiredCoins is parsed as an int; text that is not an integer makes
                    // Integer.valueOf throw NumberFormatException.
                    final int reqCoin = Integer.valueOf(snapshot.child("requiredCoins").getValue().toString());

                    // This read is nested so that reqCoin is known before either branch sets the
                    // bar's maximum. For example, with reqCoin 50 and completeCoins 20, the bar
                    // shows 20 of 50 and the text reads "20/50".
                    FirebaseDatabase.getInstance().getReference("TODAY_COLLECT")
                            .child(date).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()){
                                        final int compCoin = Integer.valueOf(snapshot.child("completeCoins").getValue().toString());

                                        homeProgressBar.setMax(reqCoin);
                                        homeProgressBar.setProgress(compCoin);

                                        progressTv.setText(compCoin+"/"+reqCoin);

                                        // The limit counts as reached when completed coins equal
                                        // or exceed the requirement, for example 50/50 or 55/50.
                                        // The isFinishing check keeps a dialog from being shown on
                                        // an activity that is already closing.
                                        if (reqCoin <= compCoin && !isFinishing()){
                                            final Dialog stopDialog = new Dialog(HomeActivity.this);
                                            stopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            stopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            stopDialog.setContentView(R.layout.stop_dialog);
                                            stopDialog.setCancelable(false);
                                            CardView closeButton = stopDialog.findViewById(R.id.closeButton);
                                            stopDialog.show();
                                            closeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    stopDialog.dismiss();
                                                    // Unlike the time dialog, this closes only the
                                                    // activity; the process keeps running.
                                                    finish();
                                                }
                                            });
                                        }

                                    }
                                    else {
                                        // No record for today's date counts as nothing collected
                                        // yet, so the bar shows 0 and the text shows "0/" followed
                                        // by the requirement.
                                        homeProgressBar.setMax(reqCoin);
                                        homeProgressBar.setProgress(0);

                                        progressTv.setText(0+"/"+reqCoin);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
