package com.pridalio.android.gamebase.auth.ongame.intent;

import android.content.Intent;

/**
 * Web Login 결과를 전달하는 Intent
 */
public class WebLoginResultIntent extends Intent {
    /**
     * These key strings must match between the sender and the reader of the result.
     */
    private static final String EXTRA_TOKEN_ID = "token_id";
    private static final String EXTRA_USER_INFO = "user_info";
    private static final String EXTRA_ERROR = "error";
    private static final String EXTRA_ERROR_DESCRIPTION = "error_description";

    /**
     * Constructor
     */
    public WebLoginResultIntent() {
    }

    /**
     * Constructor
     *
     * @param intent Intent
     */
    public WebLoginResultIntent(Intent intent) {
        // Wraps a received intent so its extras can be read through the typed getters.
        super(intent);
    }

    /**
     * Set token id
     *
     * @param tokenId token id
     */
    public void setExtraTokenId(String tokenId) {
        putExtra(EXTRA_TOKEN_ID, tokenId);
    }

    /**
     * Get token id
     *
     * @return 성공했을 때 token id
     */
    public String getExtraTokenId() {
        // Returns null if no token id extra was put, for example on a failed login.
        return getStringExtra(EXTRA_TOKEN_ID);
    }

    /**
     * Set error message
     *
     * @param error error message
     */
    public void setExtraError(String error) {
        putExtra(EXTRA_ERROR, error);
    }

    /**
     * 실패했을 때 error message 을 반환합니다.
     *
     * @return error message
     */
    public String getExtraError() {
        // Returns null when no error was set.
        return getStringExtra(EXTRA_ERROR);
    }

    /**
     * Set error description
     *
     * @param errorDescription error description
     */
    public void setExtraErrorDescription(String errorDescription) {
        putExtra(EXTRA_ERROR_DESCRIPTION, errorDescription);
    }

    /**
     * 실패했을 때 error description 을 반환합니다.
     *
     * @return error description
     */
    public String getExtraErrorDescription() {
        return getStringExtra(EXTRA_ERROR_DESCRIPTION);
    }
}
