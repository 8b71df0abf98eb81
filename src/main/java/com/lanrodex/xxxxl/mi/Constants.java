/*
 * Holds one app id string as a public constant.
 */
package com.lanrodex.xxxxl.mi;

public class Constants {

    public static final String WXAPP_ID = "YOUR_WX_APP_ID"; /*你的AppId*/

}
