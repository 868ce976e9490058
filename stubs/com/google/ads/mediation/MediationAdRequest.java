// Stand-in for the older AdMob SDK (com.google.ads), not served by a registry: only the members the app calls,
// the custom-event (mediation adapter) types the older adapters implement.
package com.google.ads.mediation;

public class MediationAdRequest {
}
