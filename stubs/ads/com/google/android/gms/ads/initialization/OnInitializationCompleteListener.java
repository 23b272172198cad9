// Stand-in for the ad service (not served, not rebuilt): only what ADHelper calls; no ad ever loads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
