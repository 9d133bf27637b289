/*
 * Robolectric tests of HomeActivity and of the time check it shares with the list and task
 * screens. setUp empties the database, then writes five visible HOME entries, one hidden entry,
 * and COMMON with VPN off and a requirement of 50 coins. Each test seeds extra nodes through
 * AppTestSupport.put and starts a screen with start, which runs the work the screen posted to the
 * main looper. It then inspects views, shown dialogs or the next started activity. Tests that need
 * the time dialog switch automatic time off first.
 */
package com.norvimex.norvimex;

import static com.norvimex.norvimex.AppTestSupport.TODAY;
import static com.norvimex.norvimex.AppTestSupport.UID;
import static com.norvimex.norvimex.AppTestSupport.put;
import static com.norvimex.norvimex.AppTestSupport.shownDialogWith;
import static com.norvimex.norvimex.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvimex.norvimex.DestopView.DesktopViewActivity;
import com.norvimex.norvimex.DestopView.SowDesktopListActivity;
import com.norvimex.norvimex.Home.HomeActivity;
import com.norvimex.norvimex.MobileView.MobileViewActivity;
import com.norvimex.norvimex.MobileView.ShowMobileListActivity;
import com.norvimex.norvimex.Notification.NotificationActivity;
import com.norvimex.norvimex.URL.URLShowActivity;
import com.norvimex.norvimex.URL.WebsiteOpenActivity;
import com.norvimex.norvimex.Video.WatchVideoActivity;
import com.norvimex.norvimex.Wallet.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 6: the start, Home's grid, balance and progress, the time gate, the tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    // The names HomeItemAdapter compares, runs of spaces included, with the icon and screen each picks.
    private static final String QUIZ = "\u0995\u09c1\u0987\u099c \u0996\u09c7\u09b2\u09c7  \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8";
    private static final String VISIT = "\u09ad\u09bf\u099c\u09bf\u099f \u0995\u09b0\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8";
    private static final String GAME = "\u0997\u09c7\u09ae \u09a6\u09c7\u0996\u09c7     \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8";
    private static final String VIDEO = "\u09ad\u09bf\u09a1\u09bf\u0993 \u09a6\u09c7\u0996\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8";
    private static final String WALLET = "\u099f\u09be\u0995\u09be \u09a4\u09c1\u09b2\u09c1\u09a8";
    /**
     * The three arrays are parallel: index i holds the tile's name, the drawable its icon must
     * come from, and the screen a click on it must open, in grid order.
     */
    private static final String[] NAMES = {QUIZ, VISIT, GAME, VIDEO, WALLET};
    private static final int[] ICONS = {R.drawable.browser_1, R.drawable.browser_2, R.drawable.browser_icon, R.drawable.video_icon, R.drawable.wallet_icon};
    private static final Class<?>[] SCREENS = {URLShowActivity.class, ShowMobileListActivity.class, SowDesktopListActivity.class, WatchVideoActivity.class, WalletActivity.class};

    @Before
    public void setUp() {
        AppTestSupport.reset();
        for (int i = 0; i < NAMES.length; i++) {
            // Keys 1 to 5 keep the entries in NAMES order, which is the order the grid tests
            // expect at each adapter position.
            put("HOME/" + (i + 1), "homeName", NAMES[i], "homeID", String.valueOf(i + 1), "homeHideOrNot", "NO");
        }
        // With homeHideOrNot set to YES, this entry must stay out of the grid, so the item count
        // equals NAMES.length.
        put("HOME/9", "homeName", "Hidden", "homeID", "9", "homeHideOrNot", "YES");
        // requiredCoins 50 is the denominator of the progress text and the level at which the stop
        // dialog appears.
        put("COMMON", "VPN", "NO", "requiredCoins", "50");
    }

    private static RecyclerView grid(Activity home) {
        return home.findViewById(R.id.homeRec);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensHome() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Confirms that the manifest's launcher entry resolves to HomeActivity, then starts the
        // screen with that same intent.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = start(HomeActivity.class, launch);
        assertFalse(home.isFinishing());
        // Automatic time is on after reset, so no time dialog may appear.
        assertNull(shownDialogWith(R.id.timerButton));
    }

    @Test
    public void gridShowsVisibleEntriesWithTheirIconsAndTheVersion() {
        HomeActivity home = start(HomeActivity.class);

        RecyclerView grid = grid(home);
        // The grid must lay out three tiles per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(NAMES.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            assertEquals(NAMES[i], ((TextView) holder.itemView.findViewById(R.id.homeTitle)).getText().toString());
            ImageView icon = holder.itemView.findViewById(R.id.homeIcon);
            // getCreatedFromResId reports which drawable resource the icon was loaded from.
            assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("@VERSION : 7", text(home, R.id.currentVersionTv));
    }

    @Test
    public void balanceIsTheUsersAvailableCoins() {
        put("COIN/" + UID, "avlCoins", "345");
        // Another user's balance is seeded so that reading the wrong record would show 999.
        put("COIN/someoneElse", "avlCoins", "999");

        assertEquals("345", text(start(HomeActivity.class), R.id.avlCoinTv));
    }

    @Test
    public void progressReachingTheRequirementShowsTheStopDialogWhichClosesHome() {
        // A count equal to the requirement already counts as reached, showing 50/50.
        put("TODAY_COLLECT/" + TODAY + "/" + UID, "completeCoins", "50");

        HomeActivity home = start(HomeActivity.class);
        assertEquals("50/50", text(home, R.id.homeText));
        // The close button inside the stop dialog must finish Home.
        shownDialogWith(R.id.closeButton).findViewById(R.id.closeButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void progressRules() {
        // No record for today reads 0/N, and a record of another day does not count.
        put("TODAY_COLLECT/01-01-2020/" + UID, "completeCoins", "80");
        // The record for another day holds 80, which is above 50, so reading 0/50 proves that only
        // today's key is read.
        HomeActivity home = start(HomeActivity.class);
        assertEquals("0/50", text(home, R.id.homeText));
        assertNull(shownDialogWith(R.id.closeButton));

        // Below the requirement: progress shows, no stop dialog.
        put("TODAY_COLLECT/" + TODAY + "/" + UID, "completeCoins", "49");
        home = start(HomeActivity.class);
        assertEquals("49/50", text(home, R.id.homeText));
        // The bar holds the raw count, 49, with the requirement of 50.
        assertEquals(49, ((ProgressBar) home.findViewById(R.id.homeProgressbar)).getProgress());
        assertNull(shownDialogWith(R.id.closeButton));
    }

    @Test
    public void timeDialogShowsWithAutomaticTimeOffAndItsButtonEndsTheApp() {
        AppTestSupport.setAutoTime(0);
        start(HomeActivity.class);

        // A security manager that records the exit status and throws stands in the way of
        // System.exit, so the test JVM keeps running; finally restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        ExitCatcher catcher = new ExitCatcher();
        System.setSecurityManager(catcher);
        try {
            shownDialogWith(R.id.timerButton).findViewById(R.id.timerButton).performClick();
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(previous);
        }
        // The time dialog's button must exit with status 0.
        assertEquals(Integer.valueOf(0), catcher.status);
    }

    @Test
    public void timeGateCoversTheListsAndTaskScreens() {
        AppTestSupport.setAutoTime(0);
        // These four screens must show the time dialog as soon as they start.
        for (Class<? extends Activity> screen : new Class[]{URLShowActivity.class, ShowMobileListActivity.class, SowDesktopListActivity.class, WebsiteOpenActivity.class}) {
            start(screen);
            assertNotNull(screen.getSimpleName(), shownDialogWith(R.id.timerButton));
        }
        // MobileView and DesktopView check when their button is pressed.
        Activity mobile = start(MobileViewActivity.class);
        mobile.findViewById(R.id.mobileViewButton).performClick();
        assertNotNull(shownDialogWith(R.id.timerButton));
        Activity desktop = start(DesktopViewActivity.class);
        desktop.findViewById(R.id.desktopViewButton).performClick();
        assertNotNull(shownDialogWith(R.id.timerButton));
    }

    @Test
    public void tilesAndNotificationIconOpenTheirScreens() {
        HomeActivity home = start(HomeActivity.class);
        RecyclerView grid = grid(home);
        for (int i = 0; i < NAMES.length; i++) {
            // Tiles are clicked in grid order, so each started activity is compared with the
            // SCREENS entry at the same index.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.notificationIcon).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("removal")
    private static final class ExitCatcher extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int exitStatus) {
            // The status is stored before throwing, because the throw unwinds out of performClick.
            status = exitStatus;
            throw new SecurityException("exit " + exitStatus);
        }
    }
}
