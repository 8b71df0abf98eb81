/*
 * Drives the consent screen under Robolectric, steering it through the "permissdata" preferences:
 * isshowed true sends a launch straight to the game, and an openIndex value is read at launch.
 * launch builds the activity and idles the main looper, so work posted at start-up, such as the ad
 * SDK's init answer, runs before any check. assertGameOpened checks three things: XcXxlActivity
 * was started, the activity is finishing, and the stored isshowed flag. assertAsked checks the
 * permission request, and assertStays checks that nothing else was started. Robolectric gives each
 * test a fresh application, so preferences and grants begin empty.
 */
package com.lanrodex.xxxxl.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file the activity reads; values committed here before launch set its starting state.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("permissdata", Context.MODE_PRIVATE);

    private PermissionActivity launch() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(PermissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertGameOpened(PermissionActivity activity, boolean saved) {
        // Idled again because the click's outcome may be posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so a later assertStays on the
        // same activity sees only newer starts.
        assertEquals(XcXxlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(saved, activity.getSharedPreferences("permissdata", Context.MODE_PRIVATE).getBoolean("isshowed", false));
    }

    private static ShadowActivity.PermissionsRequest assertAsked(PermissionActivity activity) {
        // The permission request is recorded as a started activity, so it is taken off the queue
        // here before assertStays checks that nothing else started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertStays(activity);
        return request;
    }

    private static void assertStays(PermissionActivity activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsFilledConsentPanel() {
        PermissionActivity activity = launch();
        assertStays(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(activity.getString(R.string.tips_content_0), text(activity, R.id.contentTextTitle));
        assertTrue(text(activity, R.id.contentTextView).endsWith(activity.getString(R.string.tips_content_4)));
        assertEquals(activity.getString(R.string.tips_content_4_1), text(activity, R.id.permissionexplainTextView1));
        assertEquals(activity.getString(R.string.tips_content_4_2), text(activity, R.id.permissionTitleTextView1));
        assertEquals(activity.getString(R.string.tips_content_4_3), text(activity, R.id.permissionMsgTextView1));
        assertEquals(activity.getString(R.string.tips_content_4_4), text(activity, R.id.permissionTitleTextView2));
        assertEquals(activity.getString(R.string.tips_content_4_5), text(activity, R.id.permissionMsgTextView2));
        Spanned url = (Spanned) ((TextView) activity.findViewById(R.id.contentUrl)).getText();
        // Both links are read as links[0] and links[1] in the link test below.
        assertEquals(2, url.getSpans(0, url.length(), ClickableSpan.class).length);
    }

    @Test
    public void declineShowsToastAndStays() {
        PermissionActivity activity = launch();
        activity.findViewById(R.id.cancel_bn).performClick();
        assertEquals("您需要阅读并同意后才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertStays(activity);
    }

    @Test
    public void agreeWithPermissionsGrantedSavesAndOpensGame() {
        // Granted before launch, so agreeing opens the game at once with no request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionActivity activity = launch();
        activity.findViewById(R.id.sure_bn).performClick();
        assertGameOpened(activity, true);
    }

    @Test
    public void agreeWithoutPermissionsAsksThenOpensGame() {
        PermissionActivity refused = launch();
        refused.findViewById(R.id.sure_bn).performClick();
        assertEquals(View.GONE, refused.findViewById(R.id.relatvebg).getVisibility());
        ShadowActivity.PermissionsRequest request = assertAsked(refused);
        // Both permissions denied: the game still opens, but isshowed stays false, so the next
        // launch shows the panel again.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertGameOpened(refused, false);

        // Launched again in the same test; isshowed is still false from the refused run, so the
        // panel shows.
        PermissionActivity granted = launch();
        granted.findViewById(R.id.sure_bn).performClick();
        request = assertAsked(granted);
        // Granted in the app as well as in grantResults, so the activity sees the grant however it
        // reads the outcome.
        shadowOf(app).grantPermissions(PERMISSIONS);
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertGameOpened(granted, true);
    }

    @Test
    public void laterLaunchGoesStraightOn() {
        prefs.edit().putBoolean("isshowed", true).commit();
        assertGameOpened(launch(), true);
    }

    @Test
    public void openIndexSkipsOnceAndLargeValuesAreStoredAsZero() {
        // With openIndex 4 the launch goes to the game without saving isshowed and stores 0. The
        // next launch then stops at the panel.
        prefs.edit().putInt("openIndex", 4).commit();
        assertGameOpened(launch(), false);
        assertEquals(0, prefs.getInt("openIndex", -1));
        assertStays(launch());
    }

    @Test
    public void failedAdInitStillOpensGame() {
        prefs.edit().putBoolean("isshowed", true).commit();
        // The ad init then answers onFailed(-1) on the main thread, and the game must open anyway.
        MiMoNewSdk.failNextInit(-1);
        assertGameOpened(launch(), true);
    }

    @Test
    public void fetchSplashAdDecidesAsAgreeWithoutLayoutChange() {
        // fetchSplashAd decides as agreeing does: without grants it asks. With grants it opens the
        // game and leaves relatvebg VISIBLE, where agreeing without grants hides it.
        PermissionActivity asked = launch();
        asked.fetchSplashAd();
        assertAsked(asked);

        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionActivity granted = launch();
        granted.fetchSplashAd();
        assertEquals(View.VISIBLE, granted.findViewById(R.id.relatvebg).getVisibility());
        assertGameOpened(granted, true);
    }

    @Test
    public void linkOpensPageThatBackStepsThroughAndCloses() {
        PermissionActivity activity = launch();
        TextView urlView = activity.findViewById(R.id.contentUrl);
        Spanned url = (Spanned) urlView.getText();
        ClickableSpan[] links = url.getSpans(0, url.length(), ClickableSpan.class);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();

        links[0].onClick(urlView);
        links[1].onClick(urlView);
        shadowOf(Looper.getMainLooper()).idle();
        // Two link clicks add only one page to the decor view, and it shows the agreement page.
        assertEquals(children + 1, decor.getChildCount());
        WebView page = (WebView) decor.getChildAt(children);
        assertEquals("https://h5.gamestudio.example/proto/agreement.html", shadowOf(page).getLastLoadedUrl());

        // Two history entries give Back something to step through: the first Back calls goBack and
        // keeps the page, and the second removes it without finishing the activity.
        shadowOf(page).pushEntryToHistory("https://h5.gamestudio.example/proto/agreement.html");
        shadowOf(page).pushEntryToHistory("https://h5.gamestudio.example/proto/next.html");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(children + 1, decor.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(children, decor.getChildCount());
        assertStays(activity);

        // A page left open on the first activity does not stop a new activity from adding its own.
        links[0].onClick(urlView);
        PermissionActivity next = launch();
        TextView nextView = next.findViewById(R.id.contentUrl);
        ViewGroup nextDecor = (ViewGroup) next.getWindow().getDecorView();
        int nextChildren = nextDecor.getChildCount();
        Spanned nextUrl = (Spanned) nextView.getText();
        nextUrl.getSpans(0, nextUrl.length(), ClickableSpan.class)[0].onClick(nextView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nextChildren + 1, nextDecor.getChildCount());
    }
}
