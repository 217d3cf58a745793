/*
 * Stand-in for Facebook SDK's com.facebook.CallbackManager (a sign-in service; not rebuilt). The
 * login stand-in opens no activity, so no activity result belongs to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
