// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map classes the app calls. It draws no
// map (the real SDK needs Android native libraries to render) but keeps the camera, the overlays and
// the screen-to-map projection.
package com.amap.api.maps.model;

/** Where the map looks: its center and zoom level (tilt and bearing are kept only). */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
