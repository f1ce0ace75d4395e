/*
 * Stand-in for the number-auth SDK's TokenResultListener: gets, on the main looper, the TokenRet
 * JSON of each step of PhoneNumberAuthHelper (success or failure).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
