/*
 * Runs a timed visit to one link: the URL, link ID and coin amount arrive as intent extras, a tap
 * opens the link in Chrome and starts a 60-second countdown, and returning from the browser before
 * the countdown ends cancels it and fails the task. When the countdown finishes, showRewardDialog
 * credits the coins through a chain of dependent Firebase writes, opens the home screen and shows
 * an AppLovin or Unity ad. A completed Unity ad runs the same chain once more with two extra
 * coins. The fields check, isTaskComplete and isBonusGiven carry the task state between the click
 * handler, the timer, onActivityResult and the Unity listener. On start the screen may also be
 * blocked by a VPN dialog, depending on a flag in the COMMON node.
 */
package com.norvimex.norvimex.MobileView;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.Coins.CoinHistoryModel;
import com.norvimex.norvimex.Home.HomeActivity;
import com.norvimex.norvimex.R;
import com.norvimex.norvimex.Registaration.MainModel;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MobileViewActivity extends AppCompatActivity {
    /**
     * Request code for the browser launch; onActivityResult does not compare against it and judges
     * the visit by check and isTaskComplete instead.
     */
    private static final int RETURN_CODE=1001;
    /**
     * Non-cancelable loading dialog shown for the whole reward write chain; each success or
     * failure end of that chain dismisses it.
     */
    private Dialog mainDialog;
    /**
     * Filled from the MAIN_URL, URL_ID and COINS extras; totalCoins is later parsed with
     * Integer.valueOf, so it must hold a decimal integer string or the reward step throws
     * NumberFormatException.
     */
    private String urlID,totalCoins,mainUrl;
    /**
     * Created in onCreate after the click listener is installed; that is enough, because onCreate
     * returns before any click can be delivered.
     */
    private CountDownTimer myCountDownTimer;
    /**
     * Reset to false on every tick and set to true only in onFinish, so onActivityResult can tell
     * a full 60-second visit from an early return.
     */
    private boolean isTaskComplete;
    private Sprite sprite;
    private ProgressBar progressBar;
    private ConnectivityManager connectivityManager;
    /**
     * 0 before any tap, 1 once a browser launch is attempted, 2 when Chrome could not be started;
     * only 1 makes onActivityResult judge the visit.
     */
    private int check=0;
    private TextView textViewTimer;
    private RelativeLayout mobileViewButton;
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("kk");
    private String today = format.format(calendar.getTime());
    private String hours = dateFormat.format(calendar.getTime());
    /**
     * AppLovin rewarded interstitial, preloaded in onCreate and shown after a successful reward
     * only if it is ready by then.
     */
    private AppLovinIncentivizedInterstitial myIncent;
    private MobileViewUnity mobileViewUnity;
    /**
     * Guards the Unity bonus so a completed ad grants the extra reward at most once per activity
     * instance.
     */
    private boolean isBonusGiven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_view);
        // Hides the status bar for the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Builds the loading dialog once here, so the reward flow only has to show and dismiss it;
        // a transparent background and no title let the layout draw the whole dialog.
        mainDialog = new Dialog(this);
        mainDialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.animation_layout);
        // Not cancelable, so the back key cannot close it while Firebase writes are still running.
        mainDialog.setCancelable(false);

        // The listener is passed to UnityAds.initialize, which routes ad finish events to
        // onUnityAdsFinish and the bonus reward.
        mobileViewUnity = new MobileViewUnity();

        UnityAds.initialize(MobileViewActivity.this,getResources().getString(R.string.unityAppID),mobileViewUnity);
        // Requests the video placement now so that UnityAds.isReady can be true when the reward
        // chain finishes.
        UnityAds.load(getResources().getString(R.string.unityVidAds));


        mainUrl = getIntent().getStringExtra("MAIN_URL");
        urlID = getIntent().getStringExtra("URL_ID");
        totalCoins = getIntent().getStringExtra("COINS");

        mobileViewButton = findViewById(R.id.mobileViewButton);
        textViewTimer = findViewById(R.id.mobileViewTimer);

        myIncent = AppLovinIncentivizedInterstitial.create(this);
        // Preloads with a null listener; readiness is polled later with isAdReadyToDisplay.
        myIncent.preload(null);

        mobileViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A device without automatic time cannot start the task; showTimeDialog then
                // offers only an exit from the app.
                if (isTimeAutomatic(MobileViewActivity.this)){

                    // Disabled before launching so a second tap cannot open another browser or
                    // restart the countdown.
                    mobileViewButton.setClickable(false);

                    // Set before the launch, so the later onActivityResult knows that a visit was
                    // attempted.
                    check = 1;
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl));
                    // Pins the intent to Chrome; if Chrome is not installed,
                    // startActivityForResult throws ActivityNotFoundException instead of opening
                    // another browser.
                    intent1.setPackage("com.android.chrome");
                    try {
                        startActivityForResult(intent1, RETURN_CODE);
                        // Starts after the launch succeeds, so the countdown runs while the user
                        // is in the browser; a failed launch skips it.
                        myCountDownTimer.start();
                    }catch (ActivityNotFoundException e) {
                        // Marks the failed launch so onActivityResult only logs and does not
                        // cancel anything.
                        check=2;
                        Toast.makeText(MobileViewActivity.this, "Kindly installed GOOGLE Chrome", Toast.LENGTH_SHORT).show();

                    }

                }else {
                    showTimeDialog();
                }
            }
        });

         // 60 000 ms in total with a tick every 1 000 ms, so the label counts down once per
         // second.
         myCountDownTimer=new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Cleared on each tick so the flag stays false until onFinish runs.
                isTaskComplete = false;
                // The cast is lossless because the value never exceeds 60 000; for example 59 000
                // gives seconds 59 % 60 = 59 and minutes 0, shown as "00 min: 59 sec".
                int millis = (int) millisUntilFinished;
                int seconds = ((millis / 1000) % 60);
                int minutes = ((millis / (1000 * 60)) % 60);
                textViewTimer.setText(twoDigitString(minutes) + " min: " + twoDigitString(seconds) + " sec");
            }

            // Pads to two digits: 0 gives "00", 7 gives "07" because 7 / 10 is 0, and 45 stays
            // "45".
            private String twoDigitString(long number) {

                if (number == 0) {
                    return "00";
                }

                if (number / 10 == 0) {
                    return "0" + number;
                }

                return String.valueOf(number);
            }

            // Runs only if the timer was not cancelled, meaning the user stayed away for the full
            // minute.
            public void onFinish() {


                Toast.makeText(MobileViewActivity.this, "Task Complete", Toast.LENGTH_SHORT).show();

                // Set before the reward starts, so a later return from the browser reports
                // completion instead of failure.
                isTaskComplete = true;
                textViewTimer.setText("00:00");


                // Starts the credit chain with the coin amount from the COINS extra.
                showRewardDialog(Integer.valueOf(totalCoins));

            }
        };


        // Reads the shared config once; the VPN gate is checked only when the screen opens.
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
                        // With no active network, getNetworkCapabilities yields null, which counts
                        // as no VPN and shows the blocking dialog.
                        boolean isVpnOn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        // A VPN is active, so the screen stays usable and nothing more is done.
                        if (isVpnOn){

                        }else {

                            // Non-cancelable dialog whose only way out is the exit button, which
                            // closes this activity.
                            Dialog vpnDialog = new Dialog(MobileViewActivity.this);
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

            // A read failure leaves the screen unblocked.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Replaces the default back action, which would finish the activity and abandon the running
     * visit, with a confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Dialog dialog1 = new Dialog(MobileViewActivity.this);
            dialog1.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.setContentView(R.layout.dont_close);

            // quitButton only dismisses the dialog and keeps the user here; closeAppButton opens
            // the home screen.
            CardView exitButton = dialog1.findViewById(R.id.quitButton);
            CardView homeButton = dialog1.findViewById(R.id.closeAppButton);

            dialog1.setCancelable(false);
            dialog1.show();

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });

            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                    Intent intent1 = new Intent(MobileViewActivity.this,HomeActivity.class);
                    // CLEAR_TOP together with NEW_TASK brings an existing home activity to the
                    // front and removes the activities above it, this one included.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            });

            // Returning true consumes the key, so super.onKeyDown never handles back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the user comes back from Chrome; the result code and data are ignored and only
     * check and isTaskComplete decide the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (check == 1){
            // The countdown already finished and onFinish has started the reward, so only a
            // message is shown.
            if(isTaskComplete){
                Log.d("WEBSITE_CODE", "onActivityResult: " + isTaskComplete);
                Toast.makeText(this, "Task Complete returned to HOME SECTION", Toast.LENGTH_SHORT).show();
            }else {
                // The user returned before 60 seconds: cancelling the timer keeps onFinish from
                // ever running, so nothing is credited, and the button stays unclickable for this
                // visit.
                mobileViewButton.setClickable(false);
                Log.d("WEBSITE_CODE", "onActivityResult: " + isTaskComplete);
                myCountDownTimer.cancel();
                textViewTimer.setText("00:00");
                Toast.makeText(this, "Task Failed", Toast.LENGTH_SHORT).show();
            }
        }else {
            Log.d("WEBSITE_CODE", "onActivityResult: " + check);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from starting a reward on a destroyed activity.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Non-cancelable dialog whose button finishes the activity and then calls System.exit(0),
     * which ends the whole app process.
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
     * that; the default 0 treats a missing setting as not automatic. The per-day keys in
     * showRewardDialog are built from the device clock.
     */
    public static boolean isTimeAutomatic(Context c) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        else
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    /**
     * Credits coins through dependent steps, each started only when the previous one succeeds: add
     * to COIN/uid/avlCoins, push a COIN_HISTORY entry, add to TODAY_COLLECT/date/uid, then mark
     * URL_COMPLETE/uid/urlID. Any failure dismisses the loading dialog and shows the error, and
     * the writes already made stay in place.
     */
    private void showRewardDialog(Integer coins) {
        mainDialog.show();

        // Requires a signed-in Firebase user, because getCurrentUser().getUid() is used for every
        // path in the chain.
        FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Without a COIN record, nothing is credited and the dialog is simply dismissed.
                if (snapshot.exists()) {



                    // Balances are stored as strings, so the value is parsed and the sum written
                    // back as a string: avlCoins "120" plus 10 coins gives "130".
                    int currentCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());

                    int mainCoins = coins + currentCoins;

                    // updateChildren rewrites only avlCoins and leaves the other fields of the
                    // record unchanged.
                    Map map = new HashMap();
                    map.put("avlCoins", String.valueOf(mainCoins));

                    FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                Calendar c = Calendar.getInstance();
                                // Timestamp for the history entry in 12-hour form with an AM/PM
                                // marker, formatted in the default locale.
                                SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                String date = dff.format(c.getTime());

                                // Records the balance from before this credit (currentCoins), not
                                // the new total mainCoins.
                                CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(coins), date, "From URL Visiting", "Added", String.valueOf(currentCoins));

                                // push() adds a child under a newly generated key, so every reward
                                // gets its own history entry.
                                FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(coinHistoryModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            Calendar c = Calendar.getInstance();
                                            // Locale.ENGLISH keeps the dd-MM-yyyy day key in ASCII
                                            // digits whatever the device locale, so every reward
                                            // on one day lands under the same key.
                                            SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                            String date = dff.format(c.getTime());

                                            FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                    // An existing day total is increased: completeCoins
                                                    // "30" plus 10 coins gives "40".
                                                    if (snapshot.exists()) {

                                                        int colectCoins = Integer.valueOf(snapshot.child("completeCoins").getValue().toString());
                                                        int mainCollectCoins = colectCoins + coins;

                                                        Map map1 = new HashMap();
                                                        map1.put("completeCoins", String.valueOf(mainCollectCoins));

                                                        FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {

                                                                if (task.isSuccessful()) {
                                                                    MainModel mainModel = new MainModel(urlID);

                                                                    // setValue at a path keyed by urlID overwrites the
                                                                    // entry, so a repeated completion of the same link
                                                                    // leaves a single entry.
                                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(urlID).setValue(mainModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {



                                                                                // The home screen opens first; the ad is then shown
                                                                                // from this activity, with AppLovin tried first and
                                                                                // Unity as the fallback, and no ad is shown if
                                                                                // neither is ready.
                                                                                mainDialog.dismiss();
                                                                                Intent returnIntent = new Intent(MobileViewActivity.this, HomeActivity.class);
                                                                                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                startActivity(returnIntent);

                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(MobileViewActivity.this);
                                                                                } else if (UnityAds.isReady()){

                                                                                    // A completed Unity ad reaches onUnityAdsFinish,
                                                                                    // which can rerun this whole chain with the bonus
                                                                                    // amount.
                                                                                    UnityAds.show(MobileViewActivity.this);

                                                                                }


                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });


                                                                } else {
                                                                    mainDialog.dismiss();
                                                                    Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });

                                                    } else {

                                                        // First reward of the day: the day total starts at
                                                        // this reward's coin amount.
                                                        Map map1 = new HashMap();
                                                        map1.put("completeCoins", String.valueOf(coins));

                                                        FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {

                                                                if (task.isSuccessful()) {
                                                                    MainModel mainModel = new MainModel(urlID);

                                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(urlID).setValue(mainModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {

                                                                                mainDialog.dismiss();
                                                                                Intent returnIntent = new Intent(MobileViewActivity.this, HomeActivity.class);
                                                                                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                startActivity(returnIntent);



                                                                                // Same ending as the branch for an existing day
                                                                                // total: go home, then show whichever ad is ready.
                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(MobileViewActivity.this);
                                                                                } else if (UnityAds.isReady()){

                                                                                    UnityAds.show(MobileViewActivity.this);

                                                                                }


                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });


                                                                } else {
                                                                    mainDialog.dismiss();
                                                                    Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });

                                                    }

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {
                                                    // The day-total read failed after the balance and
                                                    // history were already written; the dialog closes
                                                    // and the error message is shown.
                                                    mainDialog.dismiss();
                                                    Toast.makeText(MobileViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });


                                        } else {
                                            mainDialog.dismiss();
                                            Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } else {
                                mainDialog.dismiss();
                                Toast.makeText(MobileViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });


                } else {
                    // No COIN record for this user, so the chain stops before any write.
                    mainDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mainDialog.dismiss();
                Toast.makeText(MobileViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Receives Unity ad events; only the finish event has an effect.
     */
    private class MobileViewUnity implements IUnityAdsListener{
        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

            // Only a fully watched ad pays the bonus, and isBonusGiven limits it to once: with
            // COINS "10", 12 coins go through the full chain, adding a second history entry and
            // another 12 to the day total.
            if (result == UnityAds.FinishState.COMPLETED && !isBonusGiven) {

                isBonusGiven = true;
                int coins = Integer.valueOf(totalCoins) + 2;
                showRewardDialog(coins);

            } else if (result == UnityAds.FinishState.SKIPPED) {

            } else if (result == UnityAds.FinishState.ERROR) {

            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }

}
