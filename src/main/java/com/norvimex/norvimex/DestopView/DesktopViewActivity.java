/*
 * Runs one timed URL-visit task. The URL, its id and its coin reward arrive as intent extras. The
 * button opens the URL in Chrome and starts a 60-second countdown, and when the countdown finishes
 * the reward is credited in Firebase before the app returns to HomeActivity. The isTaskComplete
 * flag, set by the timer's onFinish, and the check field, set by the button, are read in
 * onActivityResult to decide whether coming back from Chrome counts as success or failure. At
 * creation it also loads Unity and AppLovin rewarded ads, and when the COMMON node requires it, it
 * blocks use unless a VPN transport is active.
 */
package com.norvimex.norvimex.DestopView;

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
import android.provider.Settings;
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

public class DesktopViewActivity extends AppCompatActivity {
    private RelativeLayout desktopViewButton;
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("kk");
    private String today = format.format(calendar.getTime());
    private String hours = dateFormat.format(calendar.getTime());
    private Sprite sprite;
    private ProgressBar progressBar;
    /**
     * AppLovin rewarded ad, preloaded in onCreate and shown after a successful credit; the Unity
     * ad is used only when this one is not ready.
     */
    private AppLovinIncentivizedInterstitial myIncent;
    private String mainUrl;
    /**
     * Request code passed when Chrome is launched; onActivityResult does not compare against it
     * and relies on check instead.
     */
    private final static int RETURN_CODE = 1001;
    /**
     * Intent extras. urlID keys the URL_COMPLETE record, and totalCoins is parsed with
     * Integer.valueOf when the countdown finishes, so it must hold a decimal integer string.
     */
    private String urlID, totalCoins;
    private DesktopUnity desktopUnity;
    private TextView textViewTimer;
    private CountDownTimer myCountDownTimer;
    /**
     * True only between the countdown's onFinish and the next tick; onActivityResult reads it to
     * tell a full 60-second visit from an early return.
     */
    private boolean isTaskComplete;
    /**
     * Launch state: 0 before the button is used, 1 once Chrome has been launched, 2 when Chrome
     * could not be found. Only state 1 makes onActivityResult judge the task.
     */
    private int check = 0;
    private ConnectivityManager connectivityManager;
    /**
     * Non-cancelable progress dialog shown while showRewardDialog runs; each ending of that chain
     * dismisses it.
     */
    private Dialog mainDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        desktopUnity = new DesktopUnity();
        // The listener is registered at initialize, and the video placement is loaded right away
        // so it can be ready when the reward chain ends.
        UnityAds.initialize(DesktopViewActivity.this, getResources().getString(R.string.unityAppID), desktopUnity);
        UnityAds.load(getResources().getString(R.string.unityVidAds));
        desktopViewButton = findViewById(R.id.desktopViewButton);
        textViewTimer = findViewById(R.id.desktopViewTimer);
        mainDialog = new Dialog(DesktopViewActivity.this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.animation_layout);
        mainDialog.setCancelable(false);

        mainUrl = getIntent().getStringExtra("MAIN_URL");
        urlID = getIntent().getStringExtra("URL_ID");
        totalCoins = getIntent().getStringExtra("COINS");
        myIncent = AppLovinIncentivizedInterstitial.create(this);
        // Preloads with no listener; readiness is checked later with isAdReadyToDisplay.
        myIncent.preload(null);
        desktopViewButton.setOnClickListener(v -> {
            // The visit only starts when the device uses network-provided time; otherwise the
            // blocking time dialog ends the app.
            if (isTimeAutomatic(DesktopViewActivity.this)) {
                // Disabled before launching so a second tap cannot start a second visit and timer.
                desktopViewButton.setClickable(false);
                check = 1;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl));
                // Pinning the Chrome package makes the launch throw ActivityNotFoundException when
                // Chrome is missing, instead of offering another browser.
                intent.setPackage("com.android.chrome");
                try {
                    startActivityForResult(intent, RETURN_CODE);
                    // The countdown starts only if the launch did not throw. It is already
                    // constructed here because clicks can only be delivered after onCreate
                    // returns.
                    myCountDownTimer.start();
                } catch (ActivityNotFoundException ex) {
                    // Marks the failed launch so onActivityResult only logs it.
                    check = 2;
                    Toast.makeText(DesktopViewActivity.this, "Kindly installed GOOGLE Chrome", Toast.LENGTH_SHORT).show();
                }
            } else {
                showTimeDialog();
            }
        });
        // 60 seconds in total with a tick every second; it keeps running while Chrome is in front.
        myCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Reset on every tick so the flag only becomes true through onFinish.
                isTaskComplete = false;
                // Example: 59400 ms left gives 59 seconds and 0 minutes, shown as "00 min: 59
                // sec"; integer division drops the partial second.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                textViewTimer.setText(twoDigitString(minutes) + " min: " + twoDigitString(seconds) + " sec");
            }

            // Pads to two digits: 0 gives "00", 7 gives "07" because 7/10 is 0, and 12 gives "12".
            private String twoDigitString(long number) {
                if (number == 0) {
                    return "00";
                }
                if (number / 10 == 0) {
                    return "0" + number;
                }
                return String.valueOf(number);
            }

            // Runs after the full 60 seconds. It sets the flag that onActivityResult checks and
            // starts crediting the reward parsed from the COINS extra.
            public void onFinish() {
                Toast.makeText(DesktopViewActivity.this, "Task Complete", Toast.LENGTH_SHORT).show();
                isTaskComplete = true;
                textViewTimer.setText("00:00");
                showRewardDialog(Integer.valueOf(totalCoins));
            }
        };
        // One-time read of the shared COMMON node; a "YES" under VPN switches on the VPN
        // requirement for this screen.
        FirebaseDatabase.getInstance().getReference("COMMON")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // isFinishing keeps a dialog from being shown on an activity that is
                        // already closing when the asynchronous read returns.
                        if (snapshot.exists() && !isFinishing()) {

                            if (snapshot.child("VPN").getValue().toString().equalsIgnoreCase("YES")) {
                                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                Network network = connectivityManager.getActiveNetwork();
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                                // Null capabilities, such as when there is no active network,
                                // count as no VPN.
                                boolean Vpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                                if (!Vpn) {
                                    final Dialog vpnDialog = new Dialog(DesktopViewActivity.this);
                                    vpnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    vpnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    vpnDialog.setContentView(R.layout.vpn_connect);
                                    // Non-cancelable, so the exit button, which closes this
                                    // activity, is the only way out.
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

                    // Read failures are ignored, which leaves the screen usable without the VPN
                    // check.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Called when the user comes back from Chrome. If the countdown has already finished, the
     * reward chain is already running. If not, the visit counts as failed: the timer stops, the
     * display resets and the button stays disabled, so the task cannot be retried from this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (check == 1) {
            if (isTaskComplete) {
                Log.d("WEBSITE_CODE", "onActivityResult: true");
                Toast.makeText(DesktopViewActivity.this, "Task Complete returned to HOME SECTION", Toast.LENGTH_SHORT).show();
            } else {
                desktopViewButton.setClickable(false);
                Log.d("WEBSITE_CODE", "onActivityResult: false");
                myCountDownTimer.cancel();
                textViewTimer.setText("00:00");
                Toast.makeText(DesktopViewActivity.this, "Task Failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached for state 0 or 2, where no visit was started.
            Log.d("WEBSITE_CODE", "onActivityResult: " + check);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot credit coins or touch views after the activity is
        // destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity and ends the whole process
     * with System.exit, so nothing in the app keeps running while the time is set manually.
     */
    private void showTimeDialog() {
        final Dialog timeDialog = new Dialog(DesktopViewActivity.this);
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
     * Reads AUTO_TIME from Settings.Global on API 17 and above, and from Settings.System below
     * that. A missing value defaults to 0 and so counts as manual time.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Listener handed to UnityAds.initialize; none of its callbacks changes any activity state.
     */
    private class DesktopUnity implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (finishState == UnityAds.FinishState.COMPLETED || finishState == UnityAds.FinishState.SKIPPED) {


            } else if (finishState == UnityAds.FinishState.ERROR) {


            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    /**
     * Intercepts Back with a non-cancelable confirmation. quitButton only dismisses it and keeps
     * the visit going, while closeAppButton opens HomeActivity in a fresh task, which clears this
     * activity. Returning true consumes the key, so the default finish does not happen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = new Dialog(DesktopViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dont_close);
            CardView quitButton = dialog.findViewById(R.id.quitButton);
            CardView closeAppButton = dialog.findViewById(R.id.closeAppButton);
            dialog.setCancelable(false);
            dialog.show();
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            closeAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(DesktopViewActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Credits the reward through a chain of asynchronous Firebase calls, each started in the
     * success callback of the one before. It adds to COIN/uid/avlCoins, pushes a COIN_HISTORY
     * entry, adds to TODAY_COLLECT/date/uid/completeCoins, then writes URL_COMPLETE/uid/urlID. A
     * failure at any step dismisses the progress dialog, shows the error and attempts no later
     * steps. A signed-in user is needed because getCurrentUser is dereferenced at each step.
     */
    private void showRewardDialog(Integer totalCoins) {
        mainDialog.show();
        FirebaseDatabase.getInstance().getReference("COIN")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Without an existing COIN record nothing is credited and the dialog just closes.
                if (snapshot.exists()) {
                    // Balances are stored as strings. Example: a stored "150" plus a reward of 20
                    // is written back as "170".
                    int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                    int finalAvlCoins = avlCoins + totalCoins;
                    Map<String, Object> mainMap = new HashMap<>();
                    mainMap.put("avlCoins", String.valueOf(finalAvlCoins));
                    FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .updateChildren(mainMap).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Calendar calendar = Calendar.getInstance();
                            // Timestamp for the history entry in 12-hour form with an AM/PM
                            // marker.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                            String calDate = simpleDateFormat.format(calendar.getTime());
                            // Passes the reward, the timestamp, two fixed labels and the balance
                            // read before the credit (150 in the example above).
                            CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(totalCoins), calDate, "From URL Visiting", "Added", String.valueOf(avlCoins));
                            // push creates a new uniquely keyed child, so each credit adds its own
                            // history entry.
                            FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push()
                                    .setValue(coinHistoryModel).addOnCompleteListener(task2 -> {
                                if (task2.isSuccessful()) {
                                    Calendar calendar2 = Calendar.getInstance();
                                    // Locale.ENGLISH keeps the day key in the same digits whatever
                                    // the device locale, so one day always maps to one key.
                                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                    String date2 = dateFormat1.format(calendar2.getTime());
                                    FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date2).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // An existing total for today is increased; otherwise
                                            // the else branch creates it with just this reward.
                                            if (snapshot.exists()) {
                                                int todayCoins = Integer.valueOf(snapshot.child("completeCoins").getValue().toString());
                                                // Example: "40" already collected today plus a
                                                // reward of 20 is written as "60".
                                                int norvimex = todayCoins + totalCoins;
                                                Map<String, Object> mainMap = new HashMap<>();
                                                mainMap.put("completeCoins", String.valueOf(norvimex));
                                                FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date2).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .updateChildren(mainMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            // Writing under urlID records this URL as done for
                                                            // the user.
                                                            MainModel mainModel = new MainModel(urlID);
                                                            FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                    .child(urlID).setValue(mainModel)
                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                // Dismissed before navigation. HomeActivity then
                                                                                // starts in a cleared task and an ad is shown:
                                                                                // AppLovin when loaded, else Unity if ready.
                                                                                mainDialog.dismiss();
                                                                                Intent intent = new Intent(DesktopViewActivity.this, HomeActivity.class);
                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                startActivity(intent);
                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(DesktopViewActivity.this);
                                                                                } else {
                                                                                    if (UnityAds.isReady()) {
                                                                                        UnityAds.show(DesktopViewActivity.this);
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(DesktopViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            mainDialog.dismiss();
                                                            Toast.makeText(DesktopViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // First credit of the day: updateChildren creates
                                                // the node with completeCoins equal to the reward.
                                                Map<String, Object> mainMap = new HashMap<>();
                                                mainMap.put("completeCoins", String.valueOf(totalCoins));
                                                FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(date2).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .updateChildren(mainMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            MainModel mainModel = new MainModel(urlID);
                                                            FirebaseDatabase.getInstance().getReference("URL_COMPLETE").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                    .child(urlID).setValue(mainModel)
                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            // Same completion steps as in the branch for an
                                                                            // existing daily total.
                                                                            if (task.isSuccessful()) {
                                                                                mainDialog.dismiss();
                                                                                Intent intent = new Intent(DesktopViewActivity.this, HomeActivity.class);
                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                startActivity(intent);
                                                                                if (myIncent.isAdReadyToDisplay()) {
                                                                                    myIncent.show(DesktopViewActivity.this);
                                                                                } else {
                                                                                    if (UnityAds.isReady()) {
                                                                                        UnityAds.show(DesktopViewActivity.this);
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                mainDialog.dismiss();
                                                                                Toast.makeText(DesktopViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            mainDialog.dismiss();
                                                            Toast.makeText(DesktopViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            // A failed read of the daily total ends the chain the
                                            // same way a failed write does.
                                            mainDialog.dismiss();
                                            Toast.makeText(DesktopViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else {
                                    mainDialog.dismiss();
                                    Toast.makeText(DesktopViewActivity.this, task2.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            mainDialog.dismiss();
                            Toast.makeText(DesktopViewActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mainDialog.dismiss();
                }
            }

            // A cancelled balance read stops the chain before anything is written.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mainDialog.dismiss();
                Toast.makeText(DesktopViewActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
