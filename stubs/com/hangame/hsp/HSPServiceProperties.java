/*
 * Stand-in for the HSP SDK's service properties (com.hangame.hsp.HSPServiceProperties). Addresses
 * are made from the phase that the SDK was created with and the name asked for; the service is
 * always open.
 */
package com.hangame.hsp;

public class HSPServiceProperties {
    public enum HSPWebName { HSP_WEBNAME_NOTICE, HSP_WEBNAME_HELP, HSP_WEBNAME_TERMS }
    public enum HSPServerName { HSP_SERVERNAME_GAME, HSP_SERVERNAME_PAYMENT }
    public enum HSPLaunchingState { HSP_LAUNCHINGSTATE_OK, HSP_LAUNCHINGSTATE_MAINTENANCE }

    public interface HSPLoadServicePropertiesCB { void onServicePropertiesLoad(HSPResult result); }

    private final String phase;

    HSPServiceProperties(String phase) { this.phase = phase; }

    public String getWebURL(HSPWebName name) { return "hsp://" + phase + "/web/" + name; }
    public String getServerAddress(HSPServerName name) { return "hsp://" + phase + "/server/" + name; }
    public HSPLaunchingState getLaunchingState() { return HSPLaunchingState.HSP_LAUNCHINGSTATE_OK; }
    public int getMaxRankingSize() { return 100; }
    public void loadServiceProperties(HSPLoadServicePropertiesCB cb) { cb.onServicePropertiesLoad(HSPResult.ok()); }
}
