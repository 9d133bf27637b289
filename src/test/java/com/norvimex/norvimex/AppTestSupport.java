package com.norvimex.norvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Shared steps of the tests: data in and out of the database, the main looper, screens. */
final class AppTestSupport {

    /** The uid the sign-in stand-in answers. */
    static final String UID = "user1";
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

    private AppTestSupport() {
    }

    /** Empties the database, turns automatic time on and leaves no ad ready. */
    static void reset() {
        for (String node : new String[]{"HOME", "COMMON", "COIN", "TODAY_COLLECT", "URL_LINK", "URL_COMPLETE", "COIN_HISTORY", "WITHDREW", "NOTIFICATION"}) {
            FirebaseDatabase.getInstance().getReference(node).removeValue();
        }
        UnityAds.setReadyForTest(false);
        setAutoTime(1);
    }

    static void setAutoTime(int value) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, value);
    }

    /** Stores a node of string children at path: put("COIN/user1", "avlCoins", "10"). */
    static void put(String path, String... keysAndValues) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            node.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseDatabase.getInstance().getReference(path).setValue(node);
    }

    static void link(String id, String type, String coins) {
        put("URL_LINK/" + id, "mainURL", "https://example.com/" + id, "urlID", id, "urlTitle", "Title " + id,
                "urlDesc", "Desc " + id, "urlCoins", coins, "urlType", type);
    }

    /** The snapshot at path, read through the app's own listener API. */
    static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    static String value(String path) {
        Object value = read(path).getValue();
        return value == null ? null : value.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen and runs what it posted; dialogs shown before are forgotten. */
    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ShadowDialog.reset();
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** A dialog shown since the screen started, still showing, that holds the view id. */
    static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
