package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One identity provider mapped to the member: its code and the provider's user id.
 */
public class AuthMappingInfo extends ValueObject {
    String idPCode;
    String userId;

    public String getIdPCode() {
        return idPCode;
    }

    public String getUserId() {
        return userId;
    }
}
