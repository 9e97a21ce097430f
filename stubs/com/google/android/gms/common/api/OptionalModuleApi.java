// Stand-in for Google Play services' OptionalModuleApi (com.google.android.gms:play-services-base),
// which is not served here: the marker interface of an API delivered as an optional module, such
// as ML Kit's barcode scanner.
package com.google.android.gms.common.api;

public interface OptionalModuleApi {
}
