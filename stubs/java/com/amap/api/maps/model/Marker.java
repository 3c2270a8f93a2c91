// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map classes the app calls. It draws no
// map (the real SDK needs Android native libraries to render) but keeps the camera, the overlays and
// the screen-to-map projection.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

/**
 * A marker: at a map position, or fixed at a screen pixel (setPositionByPixels), where its
 * position is whatever map point lies under that pixel.
 */
public class Marker {
    private final Projection projection;
    private LatLng position = new LatLng(0, 0);
    private Point pixel;
    private boolean visible = true;

    public Marker(Projection projection, MarkerOptions options) {
        this.projection = projection;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public LatLng getPosition() {
        return pixel != null ? projection.fromScreenLocation(pixel) : position;
    }

    public void setRotateAngle(float angle) {
    }

    public void setFlat(boolean flat) {
    }

    public void showInfoWindow() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
