/*
 * Gives callers an AuthProvider, a new AuthFacebook on every create call.
 */
package com.pridalio.android.gamebase.auth.facebook;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public final class AuthProviderFactory {
    
    public static AuthProvider create() {
        return new AuthFacebook();
    }
}
