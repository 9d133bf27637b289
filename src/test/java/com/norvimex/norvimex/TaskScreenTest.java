/*
 * Runs each behaviour once per task screen, with the parallel arrays giving, for one index, the
 * screen class, its button, its timer view and the flags its return to Home must carry. Each test
 * opens a screen with a 5-coin reward, clicks to launch the browser and moves the main-looper
 * clock with advance. Within a test, the balance and today's total carry over from one screen to
 * the next.
 */
package com.norvimex.norvimex;

import static com.norvimex.norvimex.AppTestSupport.TODAY;
import static com.norvimex.norvimex.AppTestSupport.UID;
import static com.norvimex.norvimex.AppTestSupport.put;
import static com.norvimex.norvimex.AppTestSupport.read;
import static com.norvimex.norvimex.AppTestSupport.shownDialogWith;
import static com.norvimex.norvimex.AppTestSupport.start;
import static com.norvimex.norvimex.AppTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.norvimex.norvimex.DestopView.DesktopViewActivity;
import com.norvimex.norvimex.Home.HomeActivity;
import com.norvimex.norvimex.MobileView.MobileViewActivity;
import com.norvimex.norvimex.URL.WebsiteOpenActivity;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 11 to 15: the three task screens' browser minute, reward, failure, back key and video bonus. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreenTest {

    /**
     * Index i of all four arrays refers to the same screen, so the arrays must be kept in one
     * order.
     */
    private static final Class<?>[] SCREENS = {WebsiteOpenActivity.class, DesktopViewActivity.class, MobileViewActivity.class};
    private static final int[] BUTTONS = {R.id.websiteOpenViewButton, R.id.desktopViewButton, R.id.mobileViewButton};
    private static final int[] TIMERS = {R.id.textViewTimer, R.id.desktopViewTimer, R.id.mobileViewTimer};
    /**
     * The third screen returns home with CLEAR_TOP | NEW_TASK, the first two with NEW_TASK |
     * CLEAR_TASK.
     */
    private static final int[] HOME_FLAGS = {Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK};

    @Before
    public void setUp() {
        AppTestSupport.reset();
        put("COMMON", "VPN", "NO", "requiredCoins", "50");
        put("COIN/" + UID, "avlCoins", "100");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(int screen, String urlID) {
        Class<? extends Activity> screenClass = (Class<? extends Activity>) SCREENS[screen];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass)
                .putExtra("MAIN_URL", "https://example.com/" + urlID).putExtra("URL_ID", urlID).putExtra("COINS", "5");
        return start(screenClass, intent);
    }

    private static String timer(Activity activity, int screen) {
        return ((TextView) activity.findViewById(TIMERS[screen])).getText().toString();
    }

    /** The back key as the system sends it, down then up. */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Runs every main-looper task due within the given seconds, so a countdown driven by delayed
     * posts advances by that much.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppTestSupport.idle();
    }

    @Test
    public void buttonOpensTheLinkInChromeAndStartsTheCountdown() {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            // This is read from the for-result list, so the button must use
            // startActivityForResult; a plain startActivity leaves it null and the next line
            // throws.
            Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://example.com/u" + screen, browser.getDataString());
            assertEquals("com.android.chrome", browser.getPackage());
            advance(10);
            // 50 seconds left after 10 means the countdown starts from 60.
            assertEquals("00 min: 50 sec", timer(activity, screen));
        }
    }

    @Test
    public void withoutTheBrowserAToastAndNoCountdown() {
        // Makes Robolectric throw ActivityNotFoundException for any intent that no installed
        // activity resolves, which is how this test plays a device without Chrome.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            String before = timer(activity, screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            assertEquals("Kindly installed GOOGLE Chrome", ShadowToast.getTextOfLatestToast());
            // 61 seconds is past the whole countdown, so an unchanged timer and balance show that
            // no countdown started and no reward was paid.
            advance(61);
            assertEquals(before, timer(activity, screen));
            assertEquals("100", value("COIN/" + UID + "/avlCoins"));
        }
    }

    @Test
    public void countdownEndRewardsTheUserAndReturnsHome() {
        // The balance grows by 5 per screen, from 100 to 105, 110 and 115, because each screen's
        // reward stays in the database.
        int balance = 100;
        for (int screen = 0; screen < SCREENS.length; screen++) {
            // Before the second screen, today's total is set to 20. With no record the first
            // screen makes 5, then 20 + 5 = 25 and 25 + 5 = 30, which are the values checked
            // below.
            if (screen == 1) {
                put("TODAY_COLLECT/" + TODAY + "/" + UID, "completeCoins", "20");
            }
            Activity activity = open(screen, "u" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            shadowOf(activity).getNextStartedActivityForResult();
            advance(61);

            assertEquals(String.valueOf(balance + 5), value("COIN/" + UID + "/avlCoins"));
            DataSnapshot history = null;
            // Keeps the last child: children come in key order and push keys sort by creation, so
            // this is the newest entry; with no history it stays null and the asserts below throw.
            for (DataSnapshot entry : read("COIN_HISTORY/" + UID).getChildren()) {
                history = entry;
            }
            assertEquals("5", history.child("coins").getValue());
            assertEquals("From URL Visiting", history.child("historyFrom").getValue());
            assertEquals("Added", history.child("historyType").getValue());
            assertEquals(String.valueOf(balance), history.child("previousCoins").getValue());
            assertEquals(new String[]{"5", "25", "30"}[screen], value("TODAY_COLLECT/" + TODAY + "/" + UID + "/completeCoins"));
            assertEquals("u" + screen, value("URL_COMPLETE/" + UID + "/u" + screen + "/urlID"));
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // Flags are compared with equals, so any extra flag on the Home intent fails the test.
            assertEquals(HOME_FLAGS[screen], home.getFlags());
            assertEquals("00:00", timer(activity, screen));
            balance += 5;
        }
        assertEquals(3, read("COIN_HISTORY/" + UID).getChildrenCount());
    }

    @Test
    public void backFromTheBrowserBeforeTheEndFailsTheTask() {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
            advance(20);
            // Hands back a cancel from the browser 20 seconds in, before the minute ends.
            shadowOf(activity).receiveResult(browser, Activity.RESULT_CANCELED, null);
            assertEquals("00:00", timer(activity, screen));
            assertEquals("Task Failed", ShadowToast.getTextOfLatestToast());
            // Another 61 seconds would reach the countdown's end had it kept running, so the
            // unchanged balance shows that it was stopped.
            advance(61);
            assertEquals("100", value("COIN/" + UID + "/avlCoins"));
            assertNull(value("URL_COMPLETE/" + UID));
        }
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            pressBack(activity);
            // The first back press must not finish the screen; it only shows the quit dialog.
            assertFalse(activity.isFinishing());
            Dialog dialog = shownDialogWith(R.id.quitButton);
            // quitButton closes the dialog and stays on the screen, so nothing new is started.
            dialog.findViewById(R.id.quitButton).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            pressBack(activity);
            // A second press followed by closeAppButton leads to Home with the screen's flags.
            shownDialogWith(R.id.closeAppButton).findViewById(R.id.closeAppButton).performClick();
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(HOME_FLAGS[screen], home.getFlags());
        }
    }

    @Test
    public void completedVideoAfterTheRewardCreditsTwoMore() {
        // This is the credit per screen when an ad is ready at the countdown's end: 5 plus 7 for
        // the first and third screens, 5 alone for the second. So 100 grows to 112, 117 and 129,
        // then in the second loop to 141, 146 and 158.
        int[] credited = {5 + 7, 5, 5 + 7};
        int balance = 100;
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            // The ad becomes ready after the click and before the 61 seconds run.
            UnityAds.setReadyForTest(true);
            advance(61);
            balance += credited[screen];
            assertEquals(SCREENS[screen].getSimpleName(), String.valueOf(balance), value("COIN/" + UID + "/avlCoins"));
            assertFalse(UnityAds.isReady());
        }

        // The next ad is ready again after each one, as the SDK loads it: the bonus is still credited once.
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "v" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            // Readiness is set back to true before every single task, so the ad looks ready at
            // every tick. The balance check fails if 200 tasks do not reach the end or if the
            // bonus is paid twice.
            for (int step = 0; step < 200; step++) {
                UnityAds.setReadyForTest(true);
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            UnityAds.setReadyForTest(false);
            balance += credited[screen];
            assertEquals(SCREENS[screen].getSimpleName(), String.valueOf(balance), value("COIN/" + UID + "/avlCoins"));
        }
    }

    @Test
    public void rewardWithoutACoinRecordClosesTheLoadingDialog() {
        // With the user's coin record deleted, the reward finds no balance, yet each screen's
        // loading dialog must still be closed.
        FirebaseDatabase.getInstance().getReference("COIN/" + UID).removeValue();
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Activity activity = open(screen, "u" + screen);
            activity.findViewById(BUTTONS[screen]).performClick();
            advance(61);
            assertFalse(SCREENS[screen].getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
