/*
 * Reacts to map events for BookDetailFragment3. When the map loads, it shows both location
 * buttons. When the camera becomes idle, it marks the map ready, recalculates padding from the
 * fare card's height and requests the current location, which places or moves the marker.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivitra.mapprovider.map.QUpMap;

public final class MapStateListener extends QUpMap.MapListener {
    public final BookDetailFragment3 fragment;

    public MapStateListener(BookDetailFragment3 bookDetailFragment3) {
        this.fragment = bookDetailFragment3;
    }

    @Override
    public void onMapLoaded() {
        FloatingActionButton btn_location = (FloatingActionButton) this.fragment.getCachedView(ViewIds.btn_location);
        Intrinsics.checkNotNullExpressionValue(btn_location, "btn_location");
        ViewExtensionsKt.showView(btn_location);
        FloatingActionButton btn_st_location = (FloatingActionButton) ((LinearLayout) this.fragment.getCachedView(ViewIds.fl_street_hailing)).findViewById(ViewIds.btn_st_location);
        Intrinsics.checkNotNullExpressionValue(btn_st_location, "fl_street_hailing.btn_st_location");
        ViewExtensionsKt.showView(btn_st_location);
    }

    @Override
    public void onCameraIdle() {
        // This must come before the location request, because moveToCurrentLocation only updates
        // the marker once mapReady is true.
        BookDetailFragment3.access$setMapReady$p(this.fragment, true);
        BookDetailFragment3.updateMapPadding$default(this.fragment, null, 1, null);
        BookDetailFragment3.access$moveToCurrentLocation(this.fragment);
    }
}
