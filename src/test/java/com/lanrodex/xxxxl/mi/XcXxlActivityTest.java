/*
 * Opens the game screen from the intent PermissionActivity sends, then posts DialogHandler codes
 * and checks the placeholder tree under the root frame. post idles the main looper after sending,
 * so each message is handled before the checks. find searches depth-first for a TextView with
 * exactly the given text.
 */
package com.lanrodex.xxxxl.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XcXxlActivityTest {

    private XcXxlActivity game;
    private ViewGroup content;

    /** Opens the game as the app does: a later launch of PermissionActivity starts it. */
    @Before
    public void openGame() {
        // isshowed true makes PermissionActivity go straight to the game.
        RuntimeEnvironment.getApplication().getSharedPreferences("permissdata", Context.MODE_PRIVATE)
                .edit().putBoolean("isshowed", true).commit();
        PermissionActivity first = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(first).getNextStartedActivity();
        // Built from the intent PermissionActivity started, so the game gets the same extras as in
        // the app.
        game = Robolectric.buildActivity(XcXxlActivity.class, intent).setup().get();
        // The first child of content is the root frame that doInit passes to setContentView.
        content = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void post(int code) {
        XcXxlActivity.handler.sendEmptyMessage(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(String word) {
        return find(content, word);
    }

    private static View find(View view, String word) {
        // Returns the first match in depth-first order, or null when no TextView has the word.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gameScreenSetsUpInDoInit() {
        assertSame(game, XcXxlActivity.act);
        assertNotNull(XcXxlActivity.handler);
        assertSame(Looper.getMainLooper(), XcXxlActivity.handler.getLooper());
        assertNotNull(find("游戏画面"));
    }

    @Test
    public void bannersGoIntoTheAdFrameAndComeOff() {
        post(DialogHandler.ADDFRAMELAYOUT);
        // The ad frame joins the game placeholder, making 2 children.
        assertEquals(2, content.getChildCount());
        ViewGroup frame = (ViewGroup) content.getChildAt(1);
        post(DialogHandler.ADDBANNERDOWN);
        post(DialogHandler.ADDBANNERDOWN);
        post(DialogHandler.SELFADDBANNERDOWN);
        // The second ADDBANNERDOWN adds nothing, and the own banner has its own field, so the
        // frame holds 2.
        assertEquals(2, frame.getChildCount());
        assertSame(frame, find("横幅广告").getParent());
        post(DialogHandler.REMOVEBANNERDOWN);
        assertNull(find("横幅广告"));
        assertNotNull(find("自有横幅"));
        post(DialogHandler.SELFREMOVEBANNERDOWN);
        assertNull(find("自有横幅"));
        // Removing both banners leaves the empty ad frame in the root, still 2 children.
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void interstitialAndVideoCoverTheScreenUntilTapped() {
        post(DialogHandler.ADINTERVALSHOW);
        post(DialogHandler.SHOWVIDEOAD);
        post(DialogHandler.SHOWMIVIDEOAD);
        // One interstitial and two videos (SHOWMIVIDEOAD shows the same video cover) make 1 + 3 =
        // 4 children, with the last video on top at index 3.
        assertEquals(4, content.getChildCount());
        View video = content.getChildAt(3);
        assertEquals("视频广告", ((TextView) video).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        video.performClick();
        content.getChildAt(2).performClick();
        find("插屏广告").performClick();
        // Each tap removes only its own cover, so after three taps only the game placeholder is
        // left.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void nativeAdsGoIntoTheNativeFrame() {
        post(DialogHandler.ADDNATIVEFRAMELAYOUT);
        post(DialogHandler.ADDVIVONATIVEFRAMELAYOUT);
        post(DialogHandler.INITNATIVEAD);
        // All three native frame codes share one frame, so the root gains only one child.
        assertEquals(2, content.getChildCount());
        ViewGroup frame = (ViewGroup) content.getChildAt(1);
        post(DialogHandler.SHOWNATIVEAD);
        post(DialogHandler.SHOWONESELFNATIVEAD);
        assertSame(frame, find("原生广告").getParent());
        assertSame(frame, find("自有原生广告").getParent());
        post(DialogHandler.HIDENATIVEAD);
        assertNull(find("原生广告"));
        post(DialogHandler.HIDEONESELFNATIVEAD);
        // Hiding both native ads empties the frame but leaves it in the root.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void otherGamesShowAndHide() {
        post(DialogHandler.SHOWOTHERGAME);
        assertNotNull(find("更多游戏"));
        post(DialogHandler.HIDEOTHERGAME);
        assertNull(find("更多游戏"));
    }

    @Test
    public void toastShowsTheGivenText() {
        // The toast text travels as the message's obj.
        XcXxlActivity.handler.obtainMessage(DialogHandler.SHOWTOAST, "再来一局").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再来一局", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialogOpensTheStorePage() {
        post(DialogHandler.SHOWUPDATEDIALOG);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The update dialog cannot be cancelled; only its neutral button closes it and opens the
        // store page for the package.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanrodex.xxxxl.mi", store.getDataString());
    }
}
