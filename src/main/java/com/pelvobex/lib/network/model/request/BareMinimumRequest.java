/*
 * Immutable holder of site ID, API version, user agent and device ID, read only through getters.
 */
package com.pelvobex.lib.network.model.request;

public class BareMinimumRequest {

  private final String siteId;
  private final String apiVersion;
  private final String userAgent;
  private final String deviceUniqueId;


  /**
   * Constructor for BareMinimum request object
   */
  public BareMinimumRequest(String siteId, String apiVersion, String userAgent,
      String deviceUniqueId) {
    this.siteId = siteId;
    this.apiVersion = apiVersion;
    this.userAgent = userAgent;
    this.deviceUniqueId = deviceUniqueId;
  }

  public String getSiteId() {
    // Lowercases on every read using the default locale, so a site ID of ABC returns abc; a null
    // site ID throws here.
    return this.siteId.toLowerCase();
  }

  public String getApiVersion() {
    return this.apiVersion;
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  public String getDeviceUniqueId() {
    return this.deviceUniqueId;
  }
}
