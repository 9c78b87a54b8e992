// Stand-in for the ad service's initialisation status (not served by any registry).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
