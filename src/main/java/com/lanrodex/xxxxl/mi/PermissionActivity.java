/*
 * Shows a first-launch consent screen with agreement and privacy links, asks for runtime
 * permissions through PermissionHelper, and then hands off to the game. JumpGameActivity sets up
 * analytics and the MiMo ad SDK, and either SDK callback starts XcXxlActivity and finishes this
 * screen. Progress is stored in the "permissdata" preferences: "isshowed" marks a finished consent
 * and makes later launches jump straight on, and a non-zero "openIndex" jumps as well. The links
 * open in a WebView laid over the window's decor view, and the back key walks back through its
 * history and then removes it.
 */
package com.lanrodex.xxxxl.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class PermissionActivity extends Activity {


    public static final String TAG = "cocos2d-x debug info";
    private PermissionHelper mPermissionHelper;
    private WebView webView;
    /**
     * Decor view that hosts the web page overlay. It is non-null exactly while a page is open, and
     * ShowWebPage and onKeyDown use it as that flag.
     */
    private FrameLayout m_layout =null;
    /**
     * Same object as this, kept for the anonymous listeners and runnables, where this would mean
     * the inner object.
     */
    private PermissionActivity _activity = null;
    private Button cancelbtn;
    private Button surebtn;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by every save path, and each write is followed by commit(), which writes
     * synchronously, so the flag is on disk before the jump starts.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);
        _activity = PermissionActivity.this;
        setHideVirtualKey();
        sharedPreferences= getSharedPreferences("permissdata", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Defaults to false, so a first launch or cleared data shows the consent screen.
        boolean isshowed = sharedPreferences.getBoolean("isshowed",false);
        if (isshowed) {
            Log.d(TAG, "PermissionActivety---debug---PermissionActivety--0000--");
            Log.d(TAG, "PermissionActivety---debug---PermissionActivety--aaaa----1111--");
            // The jump waits for the ad SDK callback, so onCreate goes on to build the screen,
            // which stays up until that callback finishes this activity.
            JumpGameActivity();
        } else {
            Log.d(TAG, "PermissionActivety---debug---PermissionActivety--11111--");
            // Any non-zero stored value jumps as if consent were done, and values of 3 or more are
            // reset before saving. For example, stored 2 jumps and saves 2, stored 4 jumps and
            // saves 0, and stored 0 shows the screen and saves 0.
            int iOpenIndex = sharedPreferences.getInt("openIndex", 0);
            Log.d(TAG, "PermissionActivety---iOpenIndex：" + iOpenIndex);
            if (iOpenIndex != 0) {
                Log.d(TAG, "PermissionActivety---debug---PermissionActivety--aaaa----22222--");
                JumpGameActivity();
            }
            if (iOpenIndex >= 3) {
                iOpenIndex = 0;
            }
            editor.putInt("openIndex", iOpenIndex);
            editor.commit();
        }

        TextView mTitleTextView = findViewById(R.id.contentTextTitle);
        mTitleTextView.setText(getString(R.string.tips_content_0));


        SpannableString agreementString = new SpannableString(getString(R.string.tips_content_6));
        // Opens the agreement page in the overlay, and ShowWebPage ignores the tap while another
        // page is still open.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShowWebPage(PermissionActivity.this,"https://h5.gamestudio.example/proto/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#78a9de")); //设置文件颜色
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole string, so the entire agreement text is tappable.
        agreementString.setSpan(agreementSpan, 0, agreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyString = new SpannableString(getString(R.string.tips_content_8));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShowWebPage(PermissionActivity.this,"https://h5.gamestudio.example/proto/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#78a9de")); //设置文件颜色
                ds.setUnderlineText(false);
            }
        };
        // Same as the agreement span: the whole privacy text opens its page.
        privacyString.setSpan(privacySpan, 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView mContentTextView = findViewById(R.id.contentTextView);
        mContentTextView.setText(getString(R.string.tips_content_1));
        mContentTextView.append(getString(R.string.tips_content_2));
        mContentTextView.append(getString(R.string.tips_content_3));
        mContentTextView.append(getString(R.string.tips_content_4));

        TextView permissionExplainTextView = findViewById(R.id.permissionexplainTextView1);
        permissionExplainTextView.setText(getString(R.string.tips_content_4_1));

        TextView permissionTitleTextView1 = findViewById(R.id.permissionTitleTextView1);
        permissionTitleTextView1.setText(getString(R.string.tips_content_4_2));

        TextView permissionMsgTextView1 = findViewById(R.id.permissionMsgTextView1);
        permissionMsgTextView1.setText(getString(R.string.tips_content_4_3));

        TextView permissionTitleTextView2 = findViewById(R.id.permissionTitleTextView2);
        permissionTitleTextView2.setText(getString(R.string.tips_content_4_4));

        TextView permissionMsgTextView2 = findViewById(R.id.permissionMsgTextView2);
        permissionMsgTextView2.setText(getString(R.string.tips_content_4_5));

        TextView mUrlTextView = findViewById(R.id.contentUrl);
        // Returning true consumes the long press, so the text view's own long-press handling does
        // not run on the link line.
        mUrlTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mUrlTextView.setText(getString(R.string.tips_content_5));
        mUrlTextView.append(agreementString);
        mUrlTextView.append(getString(R.string.tips_content_7));
        mUrlTextView.append(privacyString);
        mUrlTextView.setMovementMethod(LinkMovementMethod.getInstance()); //添加这一行可以作出超链接直接点击能用


        // The helper gets the system's results only through onRequestPermissionsResult and
        // onActivityResult below, which forward to it.
        mPermissionHelper = new PermissionHelper(this);
        // Runs once the helper finishes a request. The game opens whether or not everything was
        // granted, but "isshowed" is saved only on a full grant, so a refusal brings this screen
        // back on the next launch. surebtn is assigned below; the request only starts from its
        // click, so the field is set by then.
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                Log.d(TAG, "PermissionActivety---debug---PermissionActivety--aaaa----33333--");
                if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                    Log.d(TAG, "PermissionActivety---debug---PermissionActivety---bbbb-3333--");
                    surebtn.setEnabled(false);
                    editor.putBoolean("isshowed", true);
                    editor.commit();

                }
                JumpGameActivity();
            }
        });

        surebtn = findViewById(R.id.sure_bn);
        cancelbtn = findViewById(R.id.cancel_bn);

        // Cancel only shows a toast and never leaves the screen, so accepting is the only way
        // forward from a first launch.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_activity,"您需要阅读并同意后才可以使用本应用",Toast.LENGTH_SHORT).show();
            }
        });

        surebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 23 permissions are granted at install time, so consent is saved and
                // the game opens with no request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    MobclickAgent.onEvent(_activity, "PermissionActivity", "step3");
                    surebtn.setEnabled(false);
                    editor.putBoolean("isshowed", true);
                    editor.commit();
                    Log.d(TAG, "PermissionActivety---debug---PermissionActivety--aaaa----4444--");
                    JumpGameActivity();
                } else {
                    Log.d(TAG, "PermissionActivety---debug---PermissionActivety--22222--");
                    // Shows the plain background and hides the consent panel before any permission
                    // request, so the system dialogs appear over the background.
                    RelativeLayout layout = findViewById(R.id.native_ad_container);
                    layout.setBackgroundResource(R.drawable.bg_app);
                    RelativeLayout relativeLayout = findViewById(R.id.relatvebg);
                    relativeLayout.setVisibility(View.GONE);
                    // Permissions already held need no request, so this path saves and jumps at
                    // once.
                    if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                        Log.d(TAG, "PermissionActivety----debug---PermissionActivety--3333--");
                        surebtn.setEnabled(false);
                        editor.putBoolean("isshowed", true);
                        editor.commit();
                        Log.d(TAG, "PermissionActivety----debug---PermissionActivety--aaaa----5555--");
                        JumpGameActivity();
                    } else {
                        MobclickAgent.onEvent(_activity, "PermissionActivity", "step6");
                        // The outcome comes back through the listener registered above, which
                        // opens the game granted or not.
                        mPermissionHelper.applyPermissions();
                    }
                }
            }
        });

    }
    /**
     * Starts the analytics task, pre-initialises analytics, and then starts the MiMo SDK with
     * debug on and staging off. The game opens only from the SDK callbacks, so this method returns
     * before the switch happens.
     */
    public void JumpGameActivity() {
        Log.d(TAG, "初始化----------------------------");
        // onPreExecute of the task runs on this thread during execute(), so the analytics init and
        // page mode are applied here, and contextApp must already be set.
        new MainApplication.AddStringTask().execute();
        UMConfigure.preInit(this, null, null);
        Log.d(TAG, "初始化----------------------------11111");
        MiMoNewSdk.init(this, "YOUR_MIMO_APP_ID", "星星乐- 全民经典消除", new MIMOAdSdkConfig.Builder().setDebug(true).setStaging(false).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "xiaomi ad init success...");

                        Intent intent = new Intent(PermissionActivity.this, XcXxlActivity.class);          //启动一个新的Activity
                        startActivity(intent);                                   //显示要启动的Activity
                        MobclickAgent.onEvent(_activity, "PermissionActivityToSplash2");
                        // finish() takes this screen off the back stack, so back from the game
                        // does not return to consent.
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode) {

                        Intent intent = new Intent(PermissionActivity.this, XcXxlActivity.class);          //启动一个新的Activity
                        startActivity(intent);                                   //显示要启动的Activity
                        MobclickAgent.onEvent(_activity, "PermissionActivityToSplash2");
                        finish();
                        // The failure code is only logged.
                        Log.d(TAG, "xiaomi ad init onFailed i = " + errorCode);
                    }
                });
        Log.d(TAG, "初始化----------------------------222222");
    }
    /**
     * Repeats the sure-button decision without the layout change or analytics events. It reads
     * surebtn, so it can only run after onCreate has assigned it.
     */
    public void fetchSplashAd() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            surebtn.setEnabled(false);
            editor.putBoolean("isshowed", true);
            editor.commit();
            Log.d(TAG, "PermissionActivety----debug---PermissionActivety--aaaa----6666--");
            JumpGameActivity();
        }
        else
        {
            if(mPermissionHelper.isAllRequestedPermissionGranted())
            {
                surebtn.setEnabled(false);
                editor.putBoolean("isshowed", true);
                editor.commit();
                Log.d(TAG, "PermissionActivety----debug---PermissionActivety--aaaa----7777--");
                JumpGameActivity();
            }
            else
                mPermissionHelper.applyPermissions();

        }

    }

    /**
     * Sets the window fullscreen, then on API 28 and above hands off to openFullScreenModel. Below
     * that it replaces the system UI flags with an immersive set.
     */
    public void setHideVirtualKey(){
        //设置活动全屏，这样系统状态栏不显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 如果系统版本高于P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openFullScreenModel();

        }else {
            int uiOptions;
            // The two flag sets differ only in SYSTEM_UI_FLAG_LOW_PROFILE, which is added on
            // versions below KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        }
    }
    /**
     * 打开刘海屏全屏显示模式
     */
    public void openFullScreenModel() {
        // The cutout field exists only from API 28, so this check lets the method run on any
        // version, with older ones getting only the flag part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许使用刘海屏区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //配置全屏显示模式
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        int flag =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flagOld = getWindow().getDecorView().getSystemUiVisibility();
        // ORing with the current flags keeps any already set. For example, a stored
        // SYSTEM_UI_FLAG_LAYOUT_STABLE stays on next to the four added here.
        flag = (flagOld | flag);

        getWindow().getDecorView().setSystemUiVisibility(flag);
    }
    /**
     * Every permission result is handed to the helper, which is how its listener in onCreate gets
     * fired.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, without filtering on request code.
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * m_layout also marks an open page on this screen. While it is non-null, further calls do nothing,
     * until back closes the page and resets it.
     */
    public void ShowWebPage(Context context, final String webUrl) {
        if(m_layout == null){
            // The platform's decor view extends FrameLayout, which is what makes this cast hold.
            // Setting m_layout here, before the posted runnable runs, blocks a second call at
            // once.
            m_layout = (FrameLayout)this._activity.getWindow().getDecorView();

            // Span taps already arrive on the UI thread, where runOnUiThread runs the block
            // immediately.
            this._activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A WebView still present is reused, and onKeyDown clears it on close, so the
                    // next link gets a fresh one.
                    if(webView ==null)
                        webView = new WebView(_activity);
                    webView.loadUrl(webUrl);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDefaultTextEncodingName("UTF-8");
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings. setLoadWithOverviewMode(true);
                    webSettings.setDefaultFontSize(40);
                    webSettings.setBuiltInZoomControls(true);
                    webView.setWebViewClient(new WebViewClient() {
                        //页面开始加载
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }
                        //当页面加载完成
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true; // 防止重定向
                        }
                    });
                    //设置WebChromeClient
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                        }
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                        }
                    });

                    // The page is added on top of the decor view's current content with
                    // WRAP_CONTENT sizing.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    m_layout.addView(webView, layoutParams);

                };
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press returns true, even with no page open, so the default back handling is
        // skipped on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(webView!=null){
                if (webView.canGoBack()) {
                    webView.goBack();
                }  else {
                    // Clearing both fields removes the overlay and lets ShowWebPage open the next
                    // link.
                    if(m_layout!=null){
                        m_layout.removeView(webView);
                        webView =null;
                        m_layout = null;
                    }
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
