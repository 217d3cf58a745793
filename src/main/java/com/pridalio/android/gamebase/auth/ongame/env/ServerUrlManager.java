package com.pridalio.android.gamebase.auth.ongame.env;

import com.pridalio.android.gamebase.base.Validate;

/**
 * Web Login Server 에 대한 API URL 을 관리하는 클래스
 */
public class ServerUrlManager implements ServerUrl {
    /**
     * The holder class creates INSTANCE on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class Singleton {
        private static final ServerUrlManager INSTANCE = new ServerUrlManager();
    }

    // web login server url
    private ServerUrl mUrl;

    /**
     * Constructor
     */
    private ServerUrlManager() {
    }

    /**
     * Web Login server 에 대한 API URL 을 관리하는 {@link ServerUrlManager} 객체를 반환합니다.
     *
     * @return ServerUrlManager 객체
     */
    public static ServerUrlManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Web Login Server url 을 지정한 custom domain 으로 초기화
     *
     * @param domain custom domain
     */
    public void initialize(String domain) {
        // Replaces any earlier setting, so the last initialize call wins.
        mUrl = new ServerCustomUrl(domain);
    }

    /**
     * Web Login Server url 을 지정한 envType 으로 초기화
     *
     * @param envType env type
     */
    public void initialize(EnvType envType) {
        // A null envType throws NullPointerException here, and mUrl stays unchanged.
        switch (envType) {
            case ALPHA:
                mUrl = new ServerAlphaUrl();
                break;
            case REAL:
                mUrl = new ServerRealUrl();
                break;
        }
    }

    @Override
    public String getLoginUrl() {
        // Guards against use before either initialize overload has set mUrl.
        Validate.notNull(mUrl, "mUrl");
        return mUrl.getLoginUrl();
    }

    @Override
    public String getUserInfoUrl() {
        Validate.notNull(mUrl, "mUrl");
        return mUrl.getUserInfoUrl();
    }

    @Override
    public String getVerifyFacebookAccessTokenUrl() {
        Validate.notNull(mUrl, "mUrl");
        return mUrl.getVerifyFacebookAccessTokenUrl();
    }

    @Override
    public String getLogoutUrl() {
        Validate.notNull(mUrl, "mUrl");
        return mUrl.getLogoutUrl();
    }
}
