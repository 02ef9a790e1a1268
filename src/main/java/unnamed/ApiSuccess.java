/*
 * Holds one route chosen from a directions-style JSON response: its summed distance and duration,
 * encoded overview polyline and bounding box. The nested Gson deserializer reads the optional
 * status, sums the legs of every route, and keeps the shortest one, breaking ties by duration. It
 * then reads the polyline and bounds from only that route. Any parsing exception is printed, and
 * the object filled so far is returned instead of being thrown.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;

public final class ApiSuccess extends RouteResponse {
    public double distance;
    public long duration;
    public String overview_polyline;
    public LatLngBounds bounds;

    public final double getDistance() {
        return this.distance;
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final String getOverview_polyline() {
        return this.overview_polyline;
    }

    public final void setOverview_polyline(String overview_polyline) {
        this.overview_polyline = overview_polyline;
    }

    public final LatLngBounds getBounds() {
        return this.bounds;
    }

    public final void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public ApiSuccess() {
    }

    public static final class DirectionsRouteDeserializer implements JsonDeserializer<ApiSuccess> {

        @Override
        public ApiSuccess deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ApiSuccess directionsRoute = new ApiSuccess();

            try {
                JsonObject rootObj = json.getAsJsonObject();
                // Status is optional, so setStatus is only called when the key is present and
                // otherwise keeps whatever RouteResponse starts with.
                if (rootObj.has("status")) {
                    directionsRoute.setStatus(rootObj.get("status").getAsString());
                }

                // If "routes" is absent, Gson returns null here and the iterator call throws, so
                // the catch returns an object carrying only the status.
                JsonArray routes = rootObj.getAsJsonArray("routes");
                // These are sentinels. With an empty routes array the loop never runs, both maxima
                // are stored, and routes.get(0) throws into the catch, leaving the polyline and
                // bounds null.
                double minDistance = Double.MAX_VALUE;
                long minDuration = Long.MAX_VALUE;
                int routeWithMinDistanceIndex = 0;
                int i = 0;

                // Pick the route with the shortest total distance, ties broken by shorter duration.
                for (Iterator<JsonElement> routeIterator = routes.iterator(); routeIterator.hasNext(); ++i) {
                    JsonObject route = routeIterator.next().getAsJsonObject();
                    JsonArray legs = route.getAsJsonArray("legs");

                    long duration = 0L;
                    double distance = 0.0D;
                    for (Iterator<JsonElement> legIterator = legs.iterator(); legIterator.hasNext(); ) {
                        JsonObject leg = legIterator.next().getAsJsonObject();
                        distance += leg.getAsJsonObject("distance").get("value").getAsDouble();
                        // Each leg's duration is truncated to a long before summing, so 12.9
                        // counts as 12.
                        duration += (long) leg.getAsJsonObject("duration").get("value").getAsDouble();
                    }

                    // Example: (5000 m, 600 s) then (5000 m, 550 s) selects the second route
                    // because the distances tie and its duration is lower. On a full tie the
                    // strict comparison keeps the earlier route.
                    if (minDistance > distance || (minDistance == distance && minDuration > duration)) {
                        minDistance = distance;
                        minDuration = duration;
                        routeWithMinDistanceIndex = i;

                    }
                }

                directionsRoute.setDistance(minDistance);
                directionsRoute.setDuration(minDuration);
                // The loop increments i once per route, so the index matches the position in the
                // routes array.
                JsonObject route = routes.get(routeWithMinDistanceIndex).getAsJsonObject();
                directionsRoute.setOverview_polyline(route.getAsJsonObject("overview_polyline").get("points").getAsString());
                JsonObject bounds = route.getAsJsonObject("bounds");
                JsonObject northeast = bounds.getAsJsonObject("northeast");
                JsonObject southwest = bounds.getAsJsonObject("southwest");
                double southwestLat = southwest.get("lat").getAsDouble();
                double southwestLng = southwest.get("lng").getAsDouble();
                double northeastLat = northeast.get("lat").getAsDouble();
                double northeastLng = northeast.get("lng").getAsDouble();
                // The LatLngBounds constructor takes the southwest corner first and the northeast
                // corner second, which is the reverse of the JSON reading order above.
                directionsRoute.setBounds(new LatLngBounds(new LatLng(southwestLat, southwestLng), new LatLng(northeastLat, northeastLng)));
                return directionsRoute;
            } catch (Exception e) {
                e.printStackTrace();
                return directionsRoute;
            }
        }


    }
}
