/*
 * Carries one sign-in result to the engine. It is queued on the GL thread by
 * GameActivity.loginFacebook or loginGooglePlus, and facebook picks which SoCailUtils callback it
 * calls.
 */
package com.minelor.spartanwar;

import com.minelor.spartanwar.utils.socail.SoCailUtils;

/**
 * Hands a sign-in result to the engine on the GL thread. account is {id, name, access token}, or
 * null when not signed in.
 */
final class SignInResultTask implements Runnable {
    final boolean facebook;
    final String[] account;

    SignInResultTask(boolean facebook, String[] account) {
        this.facebook = facebook;
        this.account = account;
    }

    @Override
    public void run() {
        // A null account becomes signedIn false with three empty strings, so the callback never
        // gets null strings.
        boolean signedIn = account != null;
        String id = signedIn ? account[0] : "";
        String name = signedIn ? account[1] : "";
        String token = signedIn ? account[2] : "";
        if (facebook)
            SoCailUtils.onFBLoginSucess(signedIn, id, name, token);
        else
            SoCailUtils.onGPLoginSucess(signedIn, id, name, token);
    }
}
