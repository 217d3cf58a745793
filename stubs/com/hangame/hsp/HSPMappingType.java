/* Stand-in for the HSP SDK's account mapping types (com.hangame.hsp.HSPMappingType). */
package com.hangame.hsp;

public enum HSPMappingType { HSP_MAPPINGTYPE_FACEBOOK, HSP_MAPPINGTYPE_TWITTER, HSP_MAPPINGTYPE_GOOGLE }
