/*
 * Login kinds for OnGame, each with the name that AuthOnGame stores in the profile's AuthType.
 */
package com.pridalio.android.gamebase.auth.ongame;

enum OnGameAuthType {
    ONGAME("ongame"),
    ONGAME_FACEBOOK("ongame-facebook");
    
    private final String mName;
    
    OnGameAuthType(String name) {
        mName = name;
    }
    
    public String getName() {
        return mName;
    }
}
