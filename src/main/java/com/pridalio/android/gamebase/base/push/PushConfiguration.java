/*
 * Carries three push settings flags, pushEnabled, adAgreement and adAgreementNight, as public
 * fields of a ValueObject; the public constructor sets all three together.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;

public class PushConfiguration extends ValueObject {
    public boolean pushEnabled;
    public boolean adAgreement;
    public boolean adAgreementNight;

    private PushConfiguration() {

    }

    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }
}
