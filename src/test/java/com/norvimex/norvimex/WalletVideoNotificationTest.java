/*
 * Checks three screens against data seeded straight into the in-memory database: the wallet's list
 * of the signed-in user's withdrawals, the coin credit for a watched video, and the notification
 * list. setUp resets the database before each test, and each test seeds with put before starting
 * its activity, so the screen reads the seeded values when it loads.
 */
package com.norvimex.norvimex;

import static com.norvimex.norvimex.AppTestSupport.TODAY;
import static com.norvimex.norvimex.AppTestSupport.UID;
import static com.norvimex.norvimex.AppTestSupport.put;
import static com.norvimex.norvimex.AppTestSupport.read;
import static com.norvimex.norvimex.AppTestSupport.start;
import static com.norvimex.norvimex.AppTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.norvimex.norvimex.Notification.NotificationActivity;
import com.norvimex.norvimex.Video.WatchVideoActivity;
import com.norvimex.norvimex.Wallet.WalletActivity;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 to 18: Wallet, Watch video, Notifications. */
@RunWith(RobolectricTestRunner.class)
public class WalletVideoNotificationTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void withdrawal(String id, String userId, String type, String amount) {
        // The date is "0" + id + "-12-2026", so id 1 gives 01-12-2026; only the id, user, type and
        // amount vary between rows.
        put("WITHDREW/" + id, "userId", userId, "withdrewDate", "0" + id + "-12-2026", "withdrewStatus", "Paid",
                "exchangeCoins", "1000", "amountSend", amount, "withdrewId", id, "withdrewType", type);
    }

    @Test
    public void walletListsTheUsersWithdrawals() {
        withdrawal("1", UID, "\u09ac\u09bf\u0995\u09be\u09b6", "50");
        // This row belongs to another user and must not be listed, so the count below is 2, not 3.
        withdrawal("2", "otherUser", "\u09ac\u09bf\u0995\u09be\u09b6", "70");
        withdrawal("3", UID, "\u09b0\u09bf\u099a\u09be\u09b0\u09cd\u099c", "20");

        // The database returns WITHDREW children in key order, so position 0 is id 1 and position
        // 1 is id 3.
        RecyclerView list = start(WalletActivity.class).findViewById(R.id.withdrewRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View bkash = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("01-12-2026", text(bkash, R.id.withdrewDateTv));
        assertEquals("Paid", text(bkash, R.id.withdrewStatusTv));
        assertEquals("Exchanged for 1000 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f", text(bkash, R.id.withdrewCoinTv));
        assertEquals("50\u09f3", text(bkash, R.id.withdrewAmountTv));
        // The icon follows withdrewType: the first type string gives bkash_ and the other gives
        // recharge_, checked through the resource id the drawable was made from.
        assertEquals(R.drawable.bkash_, shadowOf(((ImageView) bkash.findViewById(R.id.withdrewIcon)).getDrawable()).getCreatedFromResId());
        View recharge = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("20\u09f3", text(recharge, R.id.withdrewAmountTv));
        assertEquals(R.drawable.recharge_, shadowOf(((ImageView) recharge.findViewById(R.id.withdrewIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void completedVideoCreditsTwoCoins() {
        // Balance 10 and today's 4 are each raised by 2, giving 12 and 6, with 10 kept as
        // previousCoins in the history entry.
        put("COIN/" + UID, "avlCoins", "10");
        put("TODAY_COLLECT/" + TODAY + "/" + UID, "completeCoins", "4");
        // The ad is ready before the click, so the first tap shows the ad and credits it.
        UnityAds.setReadyForTest(true);

        start(WatchVideoActivity.class).findViewById(R.id.watchVideoButton).performClick();
        AppTestSupport.idle();

        assertEquals("12", value("COIN/" + UID + "/avlCoins"));
        assertEquals("6", value("TODAY_COLLECT/" + TODAY + "/" + UID + "/completeCoins"));
        // This is the only history entry, since nothing else is credited in this test.
        DataSnapshot history = read("COIN_HISTORY/" + UID).getChildren().iterator().next();
        assertEquals("2", history.child("coins").getValue());
        assertEquals("From Video Watching", history.child("historyFrom").getValue());
        assertEquals("10", history.child("previousCoins").getValue());
    }

    @Test
    public void videoRules() {
        put("COIN/" + UID, "avlCoins", "10");
        WatchVideoActivity activity = start(WatchVideoActivity.class);

        // No ready ad: a toast, no credit.
        activity.findViewById(R.id.watchVideoButton).performClick();
        AppTestSupport.idle();
        assertEquals("No video is ready, try again later", ShadowToast.getTextOfLatestToast());
        assertEquals("10", value("COIN/" + UID + "/avlCoins"));

        // Without a record for today, the record is created with the 2 coins.
        UnityAds.setReadyForTest(true);
        activity.findViewById(R.id.watchVideoButton).performClick();
        AppTestSupport.idle();
        assertEquals("2", value("TODAY_COLLECT/" + TODAY + "/" + UID + "/completeCoins"));
        // A video credit adds no URL_COMPLETE record.
        assertNull(value("URL_COMPLETE/" + UID));
    }

    @Test
    public void notificationsAreListed() {
        put("NOTIFICATION/n1", "notificationTitle", "First", "notificationText", "Hello");
        put("NOTIFICATION/n2", "notificationTitle", "Second", "notificationText", "World");

        // Each item is the title, a line break and the text, in key order: n1 then n2.
        ListView list = start(NotificationActivity.class).findViewById(R.id.notificationListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First\nHello", list.getAdapter().getItem(0));
        assertEquals("Second\nWorld", list.getAdapter().getItem(1));
    }
}
