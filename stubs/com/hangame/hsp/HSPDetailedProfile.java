/* Stand-in for the HSP SDK's detailed profile (com.hangame.hsp.HSPDetailedProfile): only its type and genders. */
package com.hangame.hsp;

public class HSPDetailedProfile {
    public enum HSPGender { HSP_GENDER_MALE, HSP_GENDER_FEMALE, HSP_GENDER_UNKNOWN }
}
