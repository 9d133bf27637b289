/*
 * Runs a timed website visit that earns coins. The launching intent supplies a URL, an ID and a
 * coin amount. A tap opens the URL in Chrome and starts a one-minute countdown, and when the
 * countdown finishes showRewardDialog credits the coins. That credit is a chain of Firebase
 * Realtime Database writes, each started from the previous write's success callback, and it ends
 * with a return to HomeActivity and an optional AppLovin or Unity ad. Returning from the browser
 * before the countdown ends cancels it and fails the task; a completed Unity ad pays a bonus once
 * per instance; automatic network time is required and a server flag can demand a VPN.
 */
package com.norvimex.norvimex.URL;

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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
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

/**
 * Fields carry state shared by the click handler, the countdown, onActivityResult and the ad
 * listener; check and isTaskComplete together decide what a return from the browser means.
 */
public class WebsiteOpenActivity extends AppCompatActivity {
    /**
     * Request code for the browser launch started by the click handler.
     */
    private static final int RETURN_CODE = 1001;
    private RelativeLayout websiteOpenViewButton;
    private TextView timerText, textViewTimer;
    /**
     * Countdown length in milliseconds; the timer is built with one extra second, 59000 + 1000 =
     * 60000 ms.
     */
    private long TOTAL_TIME = 59 * 1000;
    private CountDownTimer myCountDownTimer;
    private ConnectivityManager connectivityManager;
    private int counter = 0;
    private ProgressBar postProgressBar;
    /**
     * Set false on every tick and true only in onFinish; onActivityResult reads it to tell a
     * finished visit from an early return.
     */
    private boolean isTaskComplete;
    private WebsiteOpenUnity websiteOpenUnity;
    /**
     * Read from the launching intent's extras MAIN_URL, URL_ID and COINS; totalCoins is a decimal
     * string parsed with Integer.valueOf each time a reward is paid.
     */
    private String mainUrl, urlID, totalCoins;
    private Calendar calendar = Calendar.getInstance();
    /**
     * today and hours are formatted once, when the instance is created; the kk pattern gives the
     * hour of day from 01 to 24.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("kk");
    private String today = format.format(calendar.getTime());
    private String hours = dateFormat.format(calendar.getTime());
    /**
     * 0 before any tap, 1 once the browser launch is attempted, 2 when no Chrome activity was
     * found; only 1 makes onActivityResult judge the task.
     */
    private int check = 0;
    private AppLovinIncentivizedInterstitial myIncent;
    /**
     * Blocking progress dialog shown for the whole reward write chain and dismissed at each of its
     * ends, whether success or failure.
     */
    private Dialog mainDialog;
    /**
     * Guards the Unity ad bonus so a second completed ad in the same instance credits nothing.
     */
    private boolean isBonusGiven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_open);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Built once here and reused by every showRewardDialog call; setCancelable(false) keeps
        // Back from dismissing it mid-write.
        mainDialog = new Dialog(WebsiteOpenActivity.this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.animation_layout);
        mainDialog.setCancelable(false);

        websiteOpenUnity = new WebsiteOpenUnity();
        // The same string resource is passed as the Unity game ID and as the placement to load;
        // websiteOpenUnity receives the finish events that pay the bonus.
        UnityAds.initialize(this, getResources().getString(R.string.unityVidAds), websiteOpenUnity);
        UnityAds.load(getResources().getString(R.string.unityVidAds));

        mainUrl = getIntent().getStringExtra("MAIN_URL");
        urlID = getIntent().getStringExtra("URL_ID");
        totalCoins = getIntent().getStringExtra("COINS");

        websiteOpenViewButton = findViewById(R.id.websiteOpenViewButton);
        textViewTimer = findViewById(R.id.textViewTimer);


        // Checked here and again on each tap, so switching automatic time off after opening the
        // page still blocks the visit.
        if (!isTimeAutomatic(this)) {
            showTimeDialog();
        }

        myIncent = AppLovinIncentivizedInterstitial.create(this);
        // Preloaded with no listener so that isAdReadyToDisplay can already be true when the
        // reward chain finishes.
        myIncent.preload(null);

        websiteOpenViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTimeAutomatic(WebsiteOpenActivity.this)) {
                    // Made unclickable before launching so repeated taps cannot open a second
                    // browser and restart the countdown.
                    websiteOpenViewButton.setClickable(false);
                    check = 1;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl));
                    // Pinning the intent to Chrome means a device without it throws
                    // ActivityNotFoundException instead of offering another browser.
                    intent.setPackage("com.android.chrome");
                    try {
                        startActivityForResult(intent, RETURN_CODE);
                        // Starts only if the launch did not throw; myCountDownTimer is assigned
                        // later in onCreate, but no click is handled before onCreate returns.
                        myCountDownTimer.start();
                    } catch (ActivityNotFoundException e) {
                        // Setting 2 makes a later onActivityResult only log instead of failing the
                        // task.
                        check = 2;
                        Toast.makeText(WebsiteOpenActivity.this, "Kindly installed GOOGLE Chrome", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showTimeDialog();
                }

            }
        });

        // Runs 60000 ms with a tick about every second.
        myCountDownTimer = new CountDownTimer(TOTAL_TIME + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isTaskComplete = false;
                // Example: with 45300 ms left, 45300 / 1000 = 45 and 45 % 60 = 45 seconds, 45300 /
                // 60000 = 0 minutes, shown as 00 min: 45 sec.
                int sec = ((int) millisUntilFinished / 1000) % 60;
                int min = ((int) millisUntilFinished / (1000 * 60)) % 60;
                textViewTimer.setText(twoDigitString(min) + " min: " + twoDigitString(sec) + " sec");
            }

            // Pads to two digits: 0 gives 00, 7 gives 07 because 7 / 10 is 0, and 12 stays 12.
            private String twoDigitString(long number) {

                if (number == 0) {
                    return "00";
                }

                if (number / 10 == 0) {
                    return "0" + number;
                }

                return String.valueOf(number);
            }

            @Override
            public void onFinish() {
                Toast.makeText(WebsiteOpenActivity.this, "Task Complete", Toast.LENGTH_SHORT).show();
                isTaskComplete = true;
                textViewTimer.setText("00:00");
                // Pays the base reward from the COINS extra; Integer.valueOf throws
                // NumberFormatException if that extra is not a whole number.
                showRewardDialog(Integer.valueOf(totalCoins));
            }
        };

        // Reads the COMMON node once; when its VPN child equals YES, ignoring case, the page
        // refuses to run without an active VPN.
        DatabaseReference commonRef = FirebaseDatabase.getInstance().getReference("COMMON");
        commonRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The read completes asynchronously and can outlive the activity, so isFinishing
                // keeps a dialog from opening on a closing screen.
                if (dataSnapshot.exists() && !isFinishing()) {
                    if (dataSnapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")) {
                        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        Network network = connectivityManager.getActiveNetwork();
                        NetworkCapabilities networkCapabilities = connectivityManager.
                                getNetworkCapabilities(network);
                        // No capabilities, which is what an absent active network yields, counts
                        // as not being on a VPN.
                        boolean isNotVpn = networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        if (isNotVpn) {
                            // Not cancelable, and its only button finishes the activity, so the
                            // visit cannot go on without a VPN.
                            Dialog dialog = new Dialog(WebsiteOpenActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.vpn_connect);
                            dialog.setCancelable(false);
                            dialog.show();
                            RelativeLayout exitButton = dialog.findViewById(R.id.exitButtonVpn);
                            exitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    WebsiteOpenActivity.this.finish();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * Only the finish callback acts; ready, start and error events are ignored.
     */
    private class WebsiteOpenUnity implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Example: with COINS = 10 a completed ad credits 12 through the same chain as the
            // timed reward; skipped or failed ads credit nothing.
            if (finishState == UnityAds.FinishState.COMPLETED && !isBonusGiven) {
                isBonusGiven = true;
                showRewardDialog(Integer.valueOf(totalCoins) + 2);
            } else if (finishState == UnityAds.FinishState.SKIPPED) {

            } else if (finishState == UnityAds.FinishState.ERROR) {

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }


    /**
     * Credits coins to the signed-in user in four dependent steps: add to COIN avlCoins, push a
     * COIN_HISTORY entry, add to today's TODAY_COLLECT completeCoins, then mark URL_COMPLETE for
     * urlID. Each step starts only from the previous one's success, so a failure stops the chain
     * there, dismisses mainDialog and shows the error, while steps already written stay written.
     * getCurrentUser() is dereferenced at every step, so a signed-in user is a precondition.
     */
    private void showRewardDialog(Integer coins) {
        mainDialog.show();
        DatabaseReference coinRef = FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        coinRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A user with no COIN node is not credited; the dialog just closes.
                if (dataSnapshot.exists()) {
                    // Balances are stored as strings, parsed here and written back with
                    // String.valueOf. Example: avlCoins 50 plus 10 coins writes 60.
                    int avlCoins = Integer.valueOf(dataSnapshot.child("avlCoins").getValue().toString());
                    int finalAvlCoins = avlCoins + coins;
                    Map<String, Object> coinMap = new HashMap<>();
                    coinMap.put("avlCoins", String.valueOf(finalAvlCoins));
                    FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .updateChildren(coinMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Calendar calendar = Calendar.getInstance();
                                // 12-hour clock with an AM/PM marker, in the default locale.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                String saveCurrentDate = simpleDateFormat.format(calendar.getTime());

                                // Records the credited amount and the balance before the credit,
                                // 50 in the example above, with the label From URL Visiting and
                                // status Added.
                                CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(coins),
                                        saveCurrentDate, "From URL Visiting", "Added", String.valueOf(avlCoins));

                                // push() makes a new child key each time, so every reward adds a
                                // separate history entry.
                                FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .push().setValue(coinHistoryModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            Calendar calendar1 = Calendar.getInstance();
                                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                            // Today's total is keyed by the date in dd-MM-yyyy
                                            // with an English locale, taken when this step runs,
                                            // so a reward after midnight lands in the new day's
                                            // node.
                                            String mainDate = simpleDateFormat1.format(calendar1.getTime());
                                            DatabaseReference collectRef = FirebaseDatabase.getInstance()
                                                    .getReference("TODAY_COLLECT").child(mainDate).
                                                    child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                            collectRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    if(dataSnapshot.exists()) {
                                                        // An existing daily total is increased: 30 plus 10
                                                        // writes 40.
                                                        int todayCollectCoins = Integer.valueOf(dataSnapshot.child("completeCoins").getValue().toString());
                                                        int totalCoin = todayCollectCoins + coins;
                                                        Map<String,Object> coinMaps = new HashMap<>();
                                                        coinMaps.put("completeCoins", String.valueOf(totalCoin));
                                                        FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(mainDate)
                                                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                .updateChildren(coinMaps).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if(task.isSuccessful()){
                                                                    // Stored under URL_COMPLETE, the user ID and urlID,
                                                                    // so completing the same URL again overwrites one
                                                                    // entry rather than adding another.
                                                                    MainModel mainModel = new MainModel(urlID);
                                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                            .child(urlID).setValue(mainModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                mainDialog.dismiss();
                                                                                Intent intent = new Intent(WebsiteOpenActivity.this, HomeActivity.class);
                                                                                // Clearing the task brings up HomeActivity with this
                                                                                // activity removed from the back stack.
                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                startActivity(intent);

                                                                                // The AppLovin ad is preferred and Unity shows only
                                                                                // when AppLovin is not ready; a Unity ad shown here
                                                                                // reports to websiteOpenUnity and so may start the
                                                                                // bonus reward.
                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(WebsiteOpenActivity.this);
                                                                                } else {
                                                                                    if (UnityAds.isReady()) {
                                                                                        UnityAds.show(WebsiteOpenActivity.this);
                                                                                    }
                                                                                }

                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });

                                                                } else {
                                                                    mainDialog.dismiss();
                                                                    Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });

                                                    }else {
                                                        // With no total yet for today, this reward becomes
                                                        // the day's first value and updateChildren creates
                                                        // the node.
                                                        Map<String,Object> coinMaps = new HashMap<>();
                                                        coinMaps.put("completeCoins", String.valueOf(coins));
                                                        FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(mainDate)
                                                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                .updateChildren(coinMaps).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if(task.isSuccessful()){
                                                                    MainModel mainModel = new MainModel(urlID);
                                                                    FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                            .child(urlID).setValue(mainModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                mainDialog.dismiss();
                                                                                Intent intent = new Intent(WebsiteOpenActivity.this, HomeActivity.class);
                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                startActivity(intent);

                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(WebsiteOpenActivity.this);
                                                                                } else {
                                                                                    if (UnityAds.isReady()) {
                                                                                        UnityAds.show(WebsiteOpenActivity.this);
                                                                                    }
                                                                                }

                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });

                                                                } else {
                                                                    mainDialog.dismiss();
                                                                    Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                                    // A cancelled read of the daily total ends the chain
                                                    // after the balance and history were already
                                                    // written.
                                                    mainDialog.dismiss();
                                                    Toast.makeText(WebsiteOpenActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        } else {
                                            mainDialog.dismiss();
                                            Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } else {
                                mainDialog.dismiss();
                                Toast.makeText(WebsiteOpenActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    mainDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mainDialog.dismiss();
                Toast.makeText(WebsiteOpenActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called when the Chrome activity returns. With check at 1, a finished countdown means
     * onFinish already started the reward and only a message is shown; otherwise the countdown is
     * cancelled, so onFinish never pays, and the task is reported failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (check == 1) {
            if (isTaskComplete) {
                Log.d("WEBSITE_CODE", "onActivityResult: true");
                Toast.makeText(this, "Task Complete returned to HOME SECTION", Toast.LENGTH_SHORT).show();
            } else {
                // Keeps the button disabled, so a failed visit cannot be retried in this instance.
                websiteOpenViewButton.setClickable(false);
                Log.d("WEBSITE_CODE", "onActivityResult: false");
                myCountDownTimer.cancel();
                textViewTimer.setText("00:00");
                Toast.makeText(this, "Task Failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("WEBSITE_CODE", "onActivityResult: " + check);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Intercepts Back with a confirmation: quitButton only closes the dialog and stays on the
     * page, while closeButton goes to HomeActivity and clears the task. Returning true consumes
     * the key, so the default finish does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Dialog dialog = new Dialog(WebsiteOpenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dont_close);
            CardView quitButton = dialog.findViewById(R.id.quitButton);
            CardView closeButton = dialog.findViewById(R.id.closeAppButton);
            dialog.setCancelable(false);
            dialog.show();

            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(WebsiteOpenActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from paying a reward after the activity is
        // destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Non-cancelable notice whose only button ends the whole process with System.exit(0), not just
     * this activity.
     */
    private void showTimeDialog() {
        Dialog timeDialog = new Dialog(WebsiteOpenActivity.this);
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
                WebsiteOpenActivity.this.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reads AUTO_TIME from Settings.Global on API 17 and later and from Settings.System before
     * that; a missing setting defaults to 0 and so counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return android.provider.Settings.Global.getInt(c.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return android.provider.Settings.System.getInt(c.getContentResolver(), android.provider.Settings.System.AUTO_TIME, 0) == 1;
        }
    }

}
