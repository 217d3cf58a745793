/*
 * Query parameter names shared by the login URL that OnGameWebLoginActivity builds and the
 * redirect URI it parses for token_id, error and error_description.
 */
package com.pridalio.android.gamebase.auth.ongame;

class OnGameWebLoginConstants {
    static final String CLIENT_ID_KEY = "client_id";
    static final String REDIRECT_URI_KEY = "redirect_uri";
    static final String LANGUAGE_CODE_KEY = "language";
    static final String TOKEN_ID_KEY = "token_id";
    static final String ERROR_KEY = "error";
    static final String ERROR_DESCRIPTION_KEY = "error_description";
}
