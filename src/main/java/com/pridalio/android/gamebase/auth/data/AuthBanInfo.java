/*
 * Value object carrying a user's ban: banType, message, csInfo, csUrl, userId, and beginDate and
 * endDate held as long values.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class AuthBanInfo extends ValueObject {
    public String banType;
    public long beginDate;
    public String csInfo;
    public String csUrl;
    public long endDate;
    public String message;
    public String userId;
}
