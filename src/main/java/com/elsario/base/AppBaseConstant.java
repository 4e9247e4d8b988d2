/*
 * Holds app-wide flags and fixed strings, and picks between production and test addresses. Each
 * getter reads isPrdModel at the moment it is called. Setting that static flag therefore changes
 * every URL returned after that point, while a URL already saved by a caller stays as it was. The
 * other string constants are fixed identifiers shared across the app.
 */
package com.elsario.base;

public class AppBaseConstant {

    /**
     * Defaults to true, so all three getters below return the production addresses unless some
     * code sets it to false.
     */
    public static boolean isPrdModel = true;
    public static boolean isPrivacyShowOnce = false;
    public static boolean isShow = false;
    public static String is_ChangeGraying = "NO";
    public static String newcomerDiscount="";
    /**
     * Returns one of the two privacy constants declared further down. They are static final
     * Strings set from literals, which makes them compile-time constants, so using them above
     * their declaration is legal.
     */
    public static String getPrivacyUrl(){
        if(isPrdModel){
            return PRIVACYURL_PRO;
        }else{
            return PRIVACYURL_TEST;
        }
    }

    public static String getTuringServerUrl(){
        if(isPrdModel){
            return "https://fp.wallet.example:30013";
        }else{
            return "http://fp.wallet-test.example:30013";
        }
    }

    /**
     * Same switch as getPrivacyUrl, but the addresses are inline literals: production uses https,
     * and the test branch uses plain http on another host and port.
     */
    public static String getSaServerUrl(){
        if(isPrdModel){
            return "https://sensors-sink.wallet.example/sa?project=production";
        }else{
            return "http://sensors-uat.sink.wallet-test.example:8106/sa?project=production";
        }
    }

    public static final String PRIVACYURL_TEST = "https://mssit.wallet-test.example:44400/commonWallet/commonWallet.html#/privacy?VNK=af9a7211";
    public static final String PRIVACYURL_PRO = "https://webapp.wallet.example/commonWallet/commonWallet.html#/privacy";
    public static final String REGISTER_URL = "https://webapp.wallet.example/commonWallet/commonWallet.html#/register";

    public static final String Workspace_Id="20210811V1";

    public static final String FIRST_PRIVACYSTATE ="FIRST_PRIVACYSTATE";
    public static final String SECOND_PRIVACYSTATE ="SECOND_PRIVACYSTATE";
    public static final String CANCEL_AUTHORIZATION ="CANCEL_AUTHORIZATION";
    public static final String DEVICE_DATA="DEVICE_DATA";
}
