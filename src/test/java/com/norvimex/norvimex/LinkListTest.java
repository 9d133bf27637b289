/*
 * Robolectric tests of the three link lists and the screens their rows open. setUp writes COMMON
 * with VPN off and four links: a1 and a2 of type 1, b1 of type 2 and c1 of type 3, worth 5 to 8
 * coins. The parallel arrays map a link type t to the list screen and RecyclerView id at index
 * t-1, and to the screen a row click must open. Tests seed URL_COMPLETE records, start a fresh
 * list through list(), then check rows, deletions, started intents and the VPN dialog.
 */
package com.norvimex.norvimex;

import static com.norvimex.norvimex.AppTestSupport.UID;
import static com.norvimex.norvimex.AppTestSupport.link;
import static com.norvimex.norvimex.AppTestSupport.put;
import static com.norvimex.norvimex.AppTestSupport.shownDialogWith;
import static com.norvimex.norvimex.AppTestSupport.start;
import static com.norvimex.norvimex.AppTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.norvimex.norvimex.DestopView.DesktopViewActivity;
import com.norvimex.norvimex.DestopView.SowDesktopListActivity;
import com.norvimex.norvimex.MobileView.MobileViewActivity;
import com.norvimex.norvimex.MobileView.ShowMobileListActivity;
import com.norvimex.norvimex.URL.URLShowActivity;
import com.norvimex.norvimex.URL.WebsiteOpenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.HashMap;
import java.util.Map;

/** Jobs 7 to 10: the three link lists, URLAdapter's completions, a row's click, the VPN gate. */
@RunWith(RobolectricTestRunner.class)
public class LinkListTest {

    /**
     * At index type-1: type 1 is the mobile list, type 2 the desktop list and type 3 the URL list;
     * TASKS at the same index is the screen a row of that type opens.
     */
    private static final Class<?>[] LISTS = {ShowMobileListActivity.class, SowDesktopListActivity.class, URLShowActivity.class};
    private static final int[] LIST_VIEWS = {R.id.type1View, R.id.type2View, R.id.urlRecyclerView};
    private static final Class<?>[] TASKS = {WebsiteOpenActivity.class, DesktopViewActivity.class, MobileViewActivity.class};

    @Before
    public void setUp() {
        AppTestSupport.reset();
        put("COMMON", "VPN", "NO", "requiredCoins", "50");
        link("a1", "1", "5");
        link("a2", "1", "6");
        link("b1", "2", "7");
        link("c1", "3", "8");
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView list(int type) {
        // Every call starts a new screen, so the rows reflect the database as it is at that
        // moment.
        Activity activity = start((Class<? extends Activity>) LISTS[type - 1]);
        return activity.findViewById(LIST_VIEWS[type - 1]);
    }

    private static String row(RecyclerView list, int position, int id) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // for positions that are not bound.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Gives the active network a VPN transport, which the screens must treat as an active VPN.
     */
    private static void vpnActive() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @Test
    public void eachListShowsItsTypeOfLinks() {
        RecyclerView mobile = list(1);
        assertEquals(2, mobile.getAdapter().getItemCount());
        assertEquals("Title a1", row(mobile, 0, R.id.urlTitleTv));
        assertEquals("Desc a1", row(mobile, 0, R.id.urlDescTv));
        // The coins text is a fixed prefix, a colon and the link's urlCoins value, here 5.
        assertEquals("\u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f : 5", row(mobile, 0, R.id.urlCoinsTv));
        assertEquals("Title a2", row(mobile, 1, R.id.urlTitleTv));
        // list(2) runs twice in this test, and each call is a separate screen.
        assertEquals(1, list(2).getAdapter().getItemCount());
        assertEquals("Title b1", row(list(2), 0, R.id.urlTitleTv));
        assertEquals("Title c1", row(list(3), 0, R.id.urlTitleTv));
    }

    @Test
    public void listRules() {
        // A number-typed urlType does not match the string "3".
        Map<String, Object> numbered = new HashMap<>();
        numbered.put("mainURL", "u");
        numbered.put("urlID", "n1");
        numbered.put("urlTitle", "Numbered");
        numbered.put("urlDesc", "d");
        numbered.put("urlCoins", "1");
        // Stored as the number 3, this type must not match the string "3", so the URL list still
        // shows only c1.
        numbered.put("urlType", 3);
        FirebaseDatabase.getInstance().getReference("URL_LINK/n1").setValue(numbered);
        assertEquals(1, list(3).getAdapter().getItemCount());

        // The list is refilled, not doubled, on each onStart, and picks up new links.
        ActivityController<URLShowActivity> controller = Robolectric.buildActivity(URLShowActivity.class).setup();
        AppTestSupport.idle();
        link("c2", "3", "9");
        // Stopping and restarting runs onStart again. Seeing 2 rows, c1 and c2, proves the list
        // was rebuilt; appending to the old row would give 3.
        controller.pause().stop().restart().start().resume();
        AppTestSupport.idle();
        RecyclerView refilled = controller.get().findViewById(R.id.urlRecyclerView);
        assertEquals(2, refilled.getAdapter().getItemCount());
    }

    @Test
    public void completedLinksAreHiddenUntilAllAreDone() {
        // Completing a1 must leave only a2 in the mobile list.
        put("URL_COMPLETE/" + UID + "/a1", "urlID", "a1");
        RecyclerView mobile = list(1);
        assertEquals(1, mobile.getAdapter().getItemCount());
        assertEquals("Title a2", row(mobile, 0, R.id.urlTitleTv));
        put("URL_COMPLETE/" + UID + "/a2", "urlID", "a2");
        // With both type 1 links completed, the mobile list is empty.
        assertEquals(0, list(1).getAdapter().getItemCount());

        // As many completions as links: the user's completions are deleted and every row shows.
        for (String id : new String[]{"b1", "c1"}) {
            // Together with a1 and a2, this makes four completions against four links across all
            // types, which triggers the reset.
            put("URL_COMPLETE/" + UID + "/" + id, "urlID", id);
        }
        mobile = list(1);
        // value returns null once the user's URL_COMPLETE node has been removed.
        assertNull(value("URL_COMPLETE/" + UID));
        assertEquals(2, mobile.getAdapter().getItemCount());
    }

    @Test
    public void completionResetComparesCountsNotIds() {
        // None of these ids exist in URL_LINK, yet four completions against four links still
        // trigger the reset.
        for (String id : new String[]{"gone1", "gone2", "gone3", "gone4"}) {
            put("URL_COMPLETE/" + UID + "/" + id, "urlID", id);
        }
        // Another user's completion must survive this user's reset.
        put("URL_COMPLETE/otherUser/a1", "urlID", "a1");
        RecyclerView mobile = list(1);
        assertNull(value("URL_COMPLETE/" + UID));
        assertEquals("a1", value("URL_COMPLETE/otherUser/a1/urlID"));
        assertEquals(2, mobile.getAdapter().getItemCount());
    }

    @Test
    public void completionLookupsThatOutliveTheirRows() {
        // Forty mobile links, m10 to m49, plus a1 and a2, make 42 rows before any completions.
        for (int i = 10; i < 50; i++) {
            link("m" + i, "1", "1");
        }
        for (int i = 20; i < 30; i++) {
            // Ten of them, m20 to m29, are completed.
            put("URL_COMPLETE/" + UID + "/m" + i, "urlID", "m" + i);
        }
        // A fast scroll rebinds the rows before their lookups answer: the completed rows go, no others.
        RecyclerView list = list(1);
        list.scrollBy(0, 100000);
        AppTestSupport.idle();
        // 42 minus the 10 completed rows leaves 32, and the last row must still be m49.
        assertEquals(32, list.getAdapter().getItemCount());
        assertEquals("Title m49", row(list, 31, R.id.urlTitleTv));

        // The links are deleted before the lookups answer: the loading dialogs still close.
        list.scrollBy(0, -100000);
        // Removing every link while lookups are still pending checks that each loading dialog is
        // dismissed on that path as well.
        FirebaseDatabase.getInstance().getReference("URL_LINK").removeValue();
        AppTestSupport.idle();
        // No dialog shown during the test may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void clickingARowOpensTheScreenOfItsType() {
        for (int type = 1; type <= 3; type++) {
            RecyclerView list = list(type);
            // Position 0 of each list holds the first link of its type: a1, b1 and c1, worth 5, 7
            // and 8 coins.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            AppTestSupport.idle();
            Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
            assertEquals(TASKS[type - 1].getName(), intent.getComponent().getClassName());
            String id = new String[]{"a1", "b1", "c1"}[type - 1];
            assertEquals("https://example.com/" + id, intent.getStringExtra("MAIN_URL"));
            assertEquals(id, intent.getStringExtra("URL_ID"));
            assertEquals(new String[]{"5", "7", "8"}[type - 1], intent.getStringExtra("COINS"));
            // The flags must be exactly these two, because any extra flag breaks the equality.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        }

        // Without COMMON the row's loading dialog still closes.
        FirebaseDatabase.getInstance().getReference("COMMON").removeValue();
        // With COMMON removed, the click's settings read finds nothing, and the test requires only
        // that its loading dialog closes.
        list(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clickWithVpnRequiredNeedsAnActiveVpn() {
        put("COMMON", "VPN", "YES", "requiredCoins", "50");
        RecyclerView list = list(1);
        Activity activity = (Activity) list.getContext();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idle();
        // With VPN required and none active, no screen starts, and the exit button of the VPN
        // dialog finishes the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shownDialogWith(R.id.exitButtonVpn).findViewById(R.id.exitButtonVpn).performClick();
        assertTrue(activity.isFinishing());

        // Once the network carries a VPN transport, the same click on a fresh list opens
        // WebsiteOpenActivity.
        vpnActive();
        list = list(1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idle();
        assertEquals(WebsiteOpenActivity.class.getName(),
                shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vpnGateOnListAndTaskScreens() {
        Class<?>[] screens = {ShowMobileListActivity.class, SowDesktopListActivity.class, URLShowActivity.class,
                WebsiteOpenActivity.class, DesktopViewActivity.class, MobileViewActivity.class};
        for (Class<?> screen : screens) {
            start((Class<? extends Activity>) screen);
            // With VPN set to NO, none of the six screens shows the VPN dialog.
            assertNull(screen.getSimpleName(), shownDialogWith(R.id.exitButtonVpn));
        }
        put("COMMON", "VPN", "YES", "requiredCoins", "50");
        for (Class<?> screen : screens) {
            start((Class<? extends Activity>) screen);
            // With VPN set to YES and no VPN network, each screen shows the dialog when it starts.
            assertNotNull(screen.getSimpleName(), shownDialogWith(R.id.exitButtonVpn));
        }
        // Offline, with no active network, counts as no VPN.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the online state can be restored after the offline round.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        for (Class<?> screen : screens) {
            start((Class<? extends Activity>) screen);
            assertNotNull(screen.getSimpleName(), shownDialogWith(R.id.exitButtonVpn));
        }
        shadowOf(manager).setActiveNetworkInfo(online);
        // Back online with a VPN transport, no screen may show the dialog.
        vpnActive();
        for (Class<?> screen : screens) {
            start((Class<? extends Activity>) screen);
            assertNull(screen.getSimpleName(), shownDialogWith(R.id.exitButtonVpn));
        }
    }
}
