/*
 * String identifiers for the authentication API calls: IdP login, token login, logout, add and
 * remove mapping, and withdraw, each a fixed constant.
 */
package com.pridalio.android.gamebase.base.constant;

/**
 * Authentication APIID.
 */
public class AuthAPIID {
    public static final String IDP_LOGIN = "idPLogin";
    public static final String TOKEN_LOGIN = "tokenLogin";
    public static final String LOGOUT = "logout";
    public static final String ADD_MAPPING = "addMapping";
    public static final String REMOVE_MAPPING = "removeMapping";
    public static final String WITHDRAW = "withdraw";
}
