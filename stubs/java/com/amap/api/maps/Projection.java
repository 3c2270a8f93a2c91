// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map classes the app calls. It draws no
// map (the real SDK needs Android native libraries to render) but keeps the camera, the overlays and
// the screen-to-map projection.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Turns screen pixels of the map view into map points around the camera's center. */
public class Projection {
    private static final double METRES_PER_DEGREE = 111320;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng center = map.getCameraPosition().target;
        double scale = map.getScalePerPixel();
        double dx = point.x - map.view.width() / 2.0;
        double dy = point.y - map.view.height() / 2.0;
        double latitude = center.latitude - dy * scale / METRES_PER_DEGREE;
        double longitude = center.longitude
                + dx * scale / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, map.view.height()));
        LatLng northeast = fromScreenLocation(new Point(map.view.width(), 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
