// Stand-in for Google Play services Location's GeofencingClient (not served here). It keeps the
// registered fences in memory, per pending intent; there is no location engine behind it, so it
// raises no transitions itself.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingClient {
    private final Map<PendingIntent, List<Geofence>> registered = new LinkedHashMap<>();

    GeofencingClient() {
    }

    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        List<Geofence> list = registered.get(pendingIntent);
        if (list == null) {
            list = new ArrayList<>();
            registered.put(pendingIntent, list);
        }
        for (Geofence geofence : request.getGeofences()) {
            // A fence with the same request id replaces the earlier one.
            for (int i = list.size() - 1; i >= 0; i--) {
                // Only fences under this pending intent are replaced; Play services replaces a
                // fence with the same id whichever intent it was added with.
                if (list.get(i).getRequestId().equals(geofence.getRequestId())) list.remove(i);
            }
            list.add(geofence);
        }
        return Task.forResult(null);
    }

    public synchronized Task<Void> removeGeofences(PendingIntent pendingIntent) {
        registered.remove(pendingIntent);
        return Task.forResult(null);
    }

    /** The fences registered now, across all pending intents. */
    public synchronized List<Geofence> getRegisteredGeofences() {
        List<Geofence> all = new ArrayList<>();
        for (List<Geofence> list : registered.values()) all.addAll(list);
        return all;
    }
}
