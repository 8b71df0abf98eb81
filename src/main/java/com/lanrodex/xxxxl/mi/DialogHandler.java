/*
 * Routes UI work for the game by message code. Callers post a Message whose what is one of the
 * constants below, and handleMessage, running on the handler's thread, calls the matching static
 * method or XcXxlActivity.act instance method. Some codes are accepted but do nothing, and a code
 * not listed is ignored. SHOWUPDATEDIALOG is the one code handled here: it builds a modal update
 * prompt whose single button hands off to XcXxlActivity.act.
 */
package com.lanrodex.xxxxl.mi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DialogHandler extends Handler
{

    /**
     * Message codes matched against msg.what. The values only need to be distinct from one
     * another, because each one selects exactly one case in the switch.
     */
    public static final int EXITGAME = 10000;
    public static final int ADDBANNERDOWN = 1007;
    public static final int REMOVEBANNERDOWN = 1008;
    public static final int ADINTERVALSHOW = 10009;
    public static final int INITJDANDMM = 10010;

    public static final int ADDFRAMELAYOUT = 10011;
    public static final int SHOWVIVOLINK = 10012;
    public static final int ADDFRAMELAYOUTYSAD = 10013;

    public static final int REMOVEYSAD = 10016;

    public static final int ADYSINTERVALSHOW = 10015;
    public static final int ADSHIPIN = 10017;
    //播放视频
    public static final int PLAYVIDEO = 10018;
    public static final int INITAD = 10019;
    public static final int SHOWUPDATEDIALOG = 10020;
    public static final int SHOWVIDEOAD = 10021;
    public static final int SELFADDBANNERDOWN = 10022;
    public static final int SELFREMOVEBANNERDOWN = 10023;
    public static final int SHOWTOAST = 10024;
    public static final int ADDNATIVEFRAMELAYOUT = 10025;
    public static final int SHOWNATIVEAD = 10026;
    public static final int HIDENATIVEAD = 10027;

    public static final int SHOWONESELFNATIVEAD = 10028;
    public static final int HIDEONESELFNATIVEAD = 10029;


    public static final int  INITNATIVEAD= 10030;
    public static final int  ADDVIVONATIVEFRAMELAYOUT= 10031;



    public static final int  SHOWMIVIDEOAD= 10032;
    public static final int  SHOWOTHERGAME= 10033;
    public static final int  HIDEOTHERGAME= 10034;


    public static final String TAG = "cocos2d-x debug info";

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be built on a thread that has one, and every case then runs on that thread.
     */
    public DialogHandler()
    {

    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // A what value with no case falls out of the switch without any effect.
        switch(msg.what) {

            case ADINTERVALSHOW:
                XcXxlActivity.AddIntervalShow();
                break;
            // Accepted with no action, as are the group from SHOWVIVOLINK to PLAYVIDEO, so posting
            // these codes is harmless but does nothing.
            case INITAD:
                break;
            case INITJDANDMM:
                break;
            // Cases that go through XcXxlActivity.act need that static field set before the
            // message is handled, while others call static methods directly.
            case ADDBANNERDOWN:
                XcXxlActivity.act.AddBannerDown();
                break;
            case SELFADDBANNERDOWN:
                XcXxlActivity.act.SelfAddBannerDown();
                break;
            case REMOVEBANNERDOWN:
                XcXxlActivity.act.RemoveBanner();
                break;
            case SELFREMOVEBANNERDOWN:
                XcXxlActivity.act.SelfRemoveBanner();
                break;
            case SHOWUPDATEDIALOG:
                shownoticeDialog();
                break;
            case SHOWVIDEOAD:
                XcXxlActivity.RunShowVideo();
                break;

            case ADDFRAMELAYOUT:
                XcXxlActivity.adFramelayout();
                break;

            case ADDNATIVEFRAMELAYOUT:
                XcXxlActivity.addNativeFramelayout();
                break;
            case ADDVIVONATIVEFRAMELAYOUT:
                XcXxlActivity.addVivoNativeFramelayout();
                break;

            case SHOWMIVIDEOAD:
                XcXxlActivity.showMiVideoAd();
                break;

            case SHOWNATIVEAD:
                XcXxlActivity.AddNativeAdShow();
                break;
            case HIDENATIVEAD:
                XcXxlActivity.HideNativeAd();
                break;
            case SHOWONESELFNATIVEAD:
                XcXxlActivity.AddOneSelfNativeAdShow();
                break;
            case HIDEONESELFNATIVEAD:
                XcXxlActivity.HideOneSelfNativeAd();
                break;
            case INITNATIVEAD:
                XcXxlActivity.initVivoNativeAdFrame();
                break;
            case SHOWOTHERGAME:
                XcXxlActivity.otherGameShow();
                break;
            case HIDEOTHERGAME:
                XcXxlActivity.otherGameHide();
                break;

            case SHOWVIVOLINK:
                break;

            case ADDFRAMELAYOUTYSAD:
                break;


            case REMOVEYSAD:
                break;

            case ADYSINTERVALSHOW:
                break;
            case ADSHIPIN:
                break;
            case PLAYVIDEO:
                break;

            case SHOWTOAST:

                // The sender must put a String (or null) in msg.obj, because the cast throws for
                // any other type.
                XcXxlActivity.act.ShowToast((String) msg.obj);

                break;
        }
    }

    //显示更新对话框
    public void shownoticeDialog() {
        Log.d(TAG, "shownoticeDialog====");
        // The dialog is tied to XcXxlActivity.act, so that activity must be alive when this
        // message is handled.
        AlertDialog.Builder builder = new AlertDialog.Builder(XcXxlActivity.act);
        builder.setTitle("软件版本更新");
        builder.setMessage("检测到游戏有新的版本，为了您的完整游戏体验，建议您更新新的版本");
        builder.setNeutralButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog is dismissed before the store call, so it never stays on
                        // screen behind whatever ShowGotoVivoStore opens.
                        dialog.dismiss();
                        XcXxlActivity.act.ShowGotoVivoStore();

                    }

                });
        // With cancelable off, back and touches outside cannot close the prompt, so the button is
        // the only way out.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }


}
