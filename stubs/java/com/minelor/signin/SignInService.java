package com.minelor.signin;

import android.util.Log;

/**
 * Stand-in for the Facebook and Google+ sign-in services, which are not rebuilt here. Nobody is
 * signed in unless a test's own call sets an account.
 */
public final class SignInService {
    public static final int FACEBOOK = 0;
    public static final int GOOGLE_PLUS = 1;

    private static final String[][] accounts = new String[2][];

    /** For tests only: the account that the next sign-in with provider gives. */
    public static synchronized void setAccount(int provider, String id, String name, String accessToken) {
        accounts[provider] = new String[] { id, name, accessToken };
    }

    /** The signed-in account as {id, name, access token}, or null when not signed in. */
    public static synchronized String[] login(int provider) {
        Log.i("SignInService", "login(" + provider + ") " + (accounts[provider] != null ? "signed in" : "not signed in"));
        return accounts[provider];
    }

    public static synchronized void logout(int provider) {
        Log.i("SignInService", "logout(" + provider + ")");
        accounts[provider] = null;
    }
}
