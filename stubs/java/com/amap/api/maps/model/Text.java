// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map classes the app calls. It draws no
// map (the real SDK needs Android native libraries to render) but keeps the camera, the overlays and
// the screen-to-map projection.
package com.amap.api.maps.model;

/** A text label on the map. */
public class Text {
    private String text;
    private LatLng position;
    private boolean visible = true;

    public Text(TextOptions options) {
        text = options.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAlign(int x, int y) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
