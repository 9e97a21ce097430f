// Stand-in for the Google Maps SDK's MapsInitializer (com.google.android.gms:play-services-maps),
// not served here. It grants the renderer asked for and reports it to the callback.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private static Renderer renderer;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (renderer == null) renderer = preferredRenderer == null ? Renderer.LATEST : preferredRenderer;
        if (callback != null) callback.onMapsSdkInitialized(renderer);
        return 0;
    }
}
