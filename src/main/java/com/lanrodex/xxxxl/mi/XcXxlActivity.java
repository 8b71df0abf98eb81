/*
 * Builds the game screen as one root FrameLayout, with the game placeholder as its first child and
 * ad and promotion placeholders stacked above it. doInit stores the instance in the static act and
 * creates the static handler, so every static member here, and DialogHandler through act, works
 * only after doInit has run. Banners go into an ad frame and native ads into a native frame, each
 * added to the root when first needed. Interstitials and videos cover the whole screen until
 * tapped, and the more-games strip sits straight on the root. Each banner, native ad or strip is
 * kept in a field, so showing it twice adds one view and hiding it clears the field.
 */
package com.lanrodex.xxxxl.mi;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The game screen. The game's own view is not in this project: a placeholder stands in its place,
 * and each ad or promotion is a placeholder of one colour and a word. The game posts its codes to
 * handler, and DialogHandler calls the members below through act.
 */
public class XcXxlActivity extends BaseActivity {

    /**
     * Set in doInit; the static ad methods below all reach the screen through it and throw a
     * NullPointerException if no game screen has been created.
     */
    public static XcXxlActivity act;
    public static DialogHandler handler;

    private FrameLayout mFrameLayout;
    private FrameLayout mAdFrame;
    private FrameLayout mNativeFrame;
    private View mBanner;
    private View mSelfBanner;
    private View mNativeAd;
    private View mOneSelfNativeAd;
    private View mOtherGame;

    @Override
    protected void doInit() {
        act = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created inside runOnUiThread, so DialogHandler is constructed on the UI thread.
                handler = new DialogHandler();
            }
        });
        mFrameLayout = new FrameLayout(this);
        // Added first, so every overlay added to the root later draws above the game placeholder.
        mFrameLayout.addView(placeholder("游戏画面", Color.rgb(0x26, 0x32, 0x38)),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    private TextView placeholder(String word, int color) {
        TextView view = new TextView(this);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Adds the placeholder to parent at gravity, unless it is already shown. */
    private View show(View shown, ViewGroup parent, String word, int color, int gravity) {
        // A view already shown is returned unchanged, so calling AddBannerDown twice still leaves
        // one banner.
        if (shown != null) {
            return shown;
        }
        View view = placeholder(word, color);
        // Full width and only as tall as its text; gravity puts it at the bottom, centre or top of
        // parent.
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * Removes the view from whatever parent holds it and returns null, so callers write the result
     * back to their field and the next show builds a fresh view.
     */
    private static View hide(View shown) {
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        return null;
    }

    private FrameLayout frame(FrameLayout added) {
        // Each frame is created once per field and spans the whole root, so a child's gravity
        // places it relative to the whole screen. A frame added after earlier overlays stacks
        // above them.
        if (added == null) {
            added = new FrameLayout(this);
            mFrameLayout.addView(added, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return added;
    }

    /** Covers the whole screen until tapped. */
    private void cover(String word, int color) {
        // Cover views are kept in no field, so each call stacks one more; a tap removes only the
        // tapped one through hide(v).
        View view = placeholder(word, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(v);
            }
        });
        mFrameLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static void adFramelayout() {
        act.mAdFrame = act.frame(act.mAdFrame);
    }

    public static void addNativeFramelayout() {
        act.mNativeFrame = act.frame(act.mNativeFrame);
    }

    /**
     * Does the same as addNativeFramelayout, so every native frame code ends in the one shared
     * frame.
     */
    public static void addVivoNativeFramelayout() {
        addNativeFramelayout();
    }

    public static void initVivoNativeAdFrame() {
        addNativeFramelayout();
    }

    public void AddBannerDown() {
        // Makes sure mAdFrame exists before show uses it as the parent.
        adFramelayout();
        mBanner = show(mBanner, mAdFrame, "横幅广告", Color.rgb(0x15, 0x65, 0xC0), Gravity.BOTTOM);
    }

    public void RemoveBanner() {
        mBanner = hide(mBanner);
    }

    public void SelfAddBannerDown() {
        adFramelayout();
        mSelfBanner = show(mSelfBanner, mAdFrame, "自有横幅", Color.rgb(0x6A, 0x1B, 0x9A), Gravity.BOTTOM);
    }

    public void SelfRemoveBanner() {
        mSelfBanner = hide(mSelfBanner);
    }

    public static void AddIntervalShow() {
        // Each call adds another cover, with nothing to check for one already on screen.
        act.cover("插屏广告", Color.rgb(0xC6, 0x28, 0x28));
    }

    public static void RunShowVideo() {
        act.cover("视频广告", Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static void showMiVideoAd() {
        RunShowVideo();
    }

    public static void AddNativeAdShow() {
        addNativeFramelayout();
        act.mNativeAd = act.show(act.mNativeAd, act.mNativeFrame, "原生广告", Color.rgb(0xEF, 0x6C, 0x00), Gravity.CENTER);
    }

    public static void HideNativeAd() {
        act.mNativeAd = hide(act.mNativeAd);
    }

    public static void AddOneSelfNativeAdShow() {
        addNativeFramelayout();
        act.mOneSelfNativeAd = act.show(act.mOneSelfNativeAd, act.mNativeFrame, "自有原生广告", Color.rgb(0x00, 0x83, 0x8F), Gravity.CENTER);
    }

    public static void HideOneSelfNativeAd() {
        act.mOneSelfNativeAd = hide(act.mOneSelfNativeAd);
    }

    public static void otherGameShow() {
        // Goes straight into the root frame, not the ad or native frame, and sits at the top.
        act.mOtherGame = act.show(act.mOtherGame, act.mFrameLayout, "更多游戏", Color.rgb(0xAD, 0x14, 0x57), Gravity.TOP);
    }

    public static void otherGameHide() {
        act.mOtherGame = hide(act.mOtherGame);
    }

    public void ShowToast(String text) {
        showTip(text);
    }

    public void ShowGotoVivoStore() {
        // Opens the app's own store page through the market: scheme. startActivity throws
        // ActivityNotFoundException if nothing on the device handles that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
