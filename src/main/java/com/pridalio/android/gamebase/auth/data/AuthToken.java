/*
 * Read-only view over an authentication result made of three parts: member data, a Gamebase token
 * and ban info. Member fields are reached through getters. The member's list of identity-provider
 * mappings can be searched by provider code or reduced to its list of codes. The three parts start
 * as empty objects rather than null, though their own fields may still be null.
 */
package com.pridalio.android.gamebase.auth.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class AuthToken extends ValueObject {
    @NonNull
    Member member = new Member();
    @NonNull
    AuthGamebaseToken token = new AuthGamebaseToken();
    @NonNull
    AuthBanInfo ban = new AuthBanInfo();

    /**
     * Private holder reached only through AuthToken's getters and setAuthMappingList.
     */
    private static final class Member {
        String userId;
        String valid;
        String appId;
        long regDate;
        long lastLoginDate;
        @Nullable
        List<AuthMappingInfo> authList;
    }

    public String getUserId() {
        return member.userId;
    }

    public String getValid() {
        return member.valid;
    }

    public String getAppId() {
        return member.appId;
    }

    public long getRegDate() {
        return member.regDate;
    }
    
    public long getLastLoginDate() {
        return member.lastLoginDate;
    }
    
    @NonNull
    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    public void setGamebaseToken(@NonNull AuthGamebaseToken token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getAccessTokenSecret() {
        return token.accessTokenSecret;
    }
    
    @Nullable
    public List<AuthMappingInfo> getAuthMappingList() {
        return member.authList;
    }
    
    public void setAuthMappingList(List<AuthMappingInfo> authList) {
        member.authList = authList;
    }
    
    public List<String> getAuthMappingInfoKeyList() {
        List<AuthMappingInfo> authList = member.authList;
        // Returns null, not an empty list, when there are no mappings, so callers must null-check.
        // Otherwise the codes come out in list order with duplicates kept.
        if (authList == null || authList.size() == 0) {
            return null;
        }
        List<String> authMappingKeyList = new ArrayList<>();
        for (AuthMappingInfo authMappingInfo : authList) {
            authMappingKeyList.add(authMappingInfo.getIdPCode());
        }
        return authMappingKeyList;
    }
    
    public String getAuthMappingUserId(String providerName) {
        String result = null;
        List<AuthMappingInfo> authList = member.authList;
        // providerName is only dereferenced once a non-empty list exists, so a null name throws
        // only in that case.
        if (authList == null || authList.size() == 0) {
            return null;
        }
        
        for (AuthMappingInfo authMappingInfo : authList) {
            // The match ignores case and the first hit wins: "facebook" matches a mapping coded
            // "Facebook". With no match the result stays null.
            if (providerName.equalsIgnoreCase(authMappingInfo.getIdPCode())) {
                result = authMappingInfo.getUserId();
                break;
            }
        }
        
        return result;
    }
    
    public AuthBanInfo getBanInfo() {
        return ban;
    }
}
