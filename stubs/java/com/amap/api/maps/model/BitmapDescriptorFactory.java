// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map classes the app calls. It draws no
// map (the real SDK needs Android native libraries to render) but keeps the camera, the overlays and
// the screen-to-map projection.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
