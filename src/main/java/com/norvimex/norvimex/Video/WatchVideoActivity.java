/*
 * Plays a Unity video ad and credits the signed-in user when the player reports that it was
 * watched to completion. The button shows the ad only if one is ready, and the inner listener
 * hears the finish state and calls addVideoCoins. That method reads COIN/<uid> and writes the
 * raised avlCoins. If that write succeeds, it pushes a COIN_HISTORY entry and raises the user's
 * TODAY_COLLECT count under today's date. Balances and counts are stored as text, so they are
 * parsed, added to and written back as strings.
 */
package com.norvimex.norvimex.Video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norvimex.norvimex.Coins.CoinHistoryModel;
import com.norvimex.norvimex.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows a video ad; a video watched to the end credits 2 coins, as the task screens credit their
 * video bonus.
 */
public class WatchVideoActivity extends AppCompatActivity {

    /**
     * Added both to avlCoins and to today's completeCoins for each completed video.
     */
    private static final int VIDEO_COINS = 2;
    private Button watchVideoButton;
    private WatchVideoUnity watchVideoUnity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        watchVideoUnity = new WatchVideoUnity();
        // Initialization registers the listener that receives the finish callbacks, and the load
        // that follows requests the video placement so that isReady can become true before a
        // click.
        UnityAds.initialize(WatchVideoActivity.this, getResources().getString(R.string.unityAppID), watchVideoUnity);
        UnityAds.load(getResources().getString(R.string.unityVidAds));

        watchVideoButton = findViewById(R.id.watchVideoButton);
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no ad ready, the click only shows a toast and nothing is credited.
                if (UnityAds.isReady()) {
                    UnityAds.show(WatchVideoActivity.this);
                } else {
                    Toast.makeText(WatchVideoActivity.this, "No video is ready, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class WatchVideoUnity implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // A skipped or errored playback finishes with another state and credits nothing.
            if (result == UnityAds.FinishState.COMPLETED) {
                addVideoCoins(VIDEO_COINS);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }

    private void addVideoCoins(int coins) {
        // The uid keys every node read and written below.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("COIN").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no COIN record for the user, there is no credit, no history entry and no
                // daily count.
                if (snapshot.exists()) {
                    int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                    Map<String, Object> coinMap = new HashMap<>();
                    // For example, avlCoins "10" and coins 2 write "12", and the old 10 is
                    // recorded in the history entry as the previous balance.
                    coinMap.put("avlCoins", String.valueOf(avlCoins + coins));
                    FirebaseDatabase.getInstance().getReference("COIN").child(uid).updateChildren(coinMap).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // The history date keeps the time of day, while the day key below uses
                            // dd-MM-yyyy with an English locale, so every credit on one day lands
                            // under the same TODAY_COLLECT child.
                            String historyDate = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a").format(Calendar.getInstance().getTime());
                            CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(coins), historyDate, "From Video Watching", "Added", String.valueOf(avlCoins));
                            // push() gives each entry a fresh child key, so history entries pile
                            // up instead of overwriting one another.
                            FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(uid).push().setValue(coinHistoryModel);

                            String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                            // The daily count is touched only after the balance write has
                            // succeeded.
                            FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(today).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // No record yet for today starts the count from zero.
                                    int todayCoins = snapshot.exists() ? Integer.valueOf(snapshot.child("completeCoins").getValue().toString()) : 0;
                                    Map<String, Object> collectMap = new HashMap<>();
                                    // For example, a stored count of "4" becomes "6", and a
                                    // missing record becomes "2".
                                    collectMap.put("completeCoins", String.valueOf(todayCoins + coins));
                                    FirebaseDatabase.getInstance().getReference("TODAY_COLLECT").child(today).child(uid).updateChildren(collectMap);
                                    // The toast is shown as soon as the daily update is sent,
                                    // without waiting for it to complete.
                                    Toast.makeText(WatchVideoActivity.this, coins + " points added", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        } else {
                            // A failed balance write shows its error and skips both the history
                            // entry and the daily count.
                            Toast.makeText(WatchVideoActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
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
