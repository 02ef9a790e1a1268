/*
 * Receives location broadcasts with the process-updates action, extracts the Play services
 * LocationResult, and re-sends its last location inside the app through LocalBroadcastManager
 * under another action and extra key. Other actions and null intents are ignored.
 */
package com.mivitra.mapprovider.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;

import kotlin.jvm.internal.Intrinsics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocationUpdatesBroadcastReceiver
extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (intent != null && Intrinsics.areEqual("location.update.action.PROCESS_UPDATES", intent.getAction())) {
            try {
                // An intent without a location result fails the null check that follows, and the
                // catch below drops it, so nothing is re-broadcast.
                LocationResult locationResult = LocationResult.extractResult(intent);
                Intrinsics.checkNotNullExpressionValue(locationResult, "extractResult(intent)");
                intent = new Intent("com.ralvalix.apps.broadcast");
                intent.putExtra("com.ralvalix.apps.location", locationResult.getLastLocation());
                // Local broadcast keeps the location within this app's process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            catch (Throwable throwable) {}
        }
    }
}
