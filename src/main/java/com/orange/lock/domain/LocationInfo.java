/*
 * Carries an id, an auto_lock text, an open_purview text and an area described by a centre point,
 * a radius and an edge point. DeviceInfo keeps the centre and radius as double and int, but every
 * value here is a String, so a caller must parse it and handle null or non-numeric text itself. It
 * is Serializable and holds only String fields, so all of its state can be written by Java
 * serialization.
 */
package com.orange.lock.domain;

import java.io.Serializable;

public class LocationInfo implements Serializable{

    private String _id;
    private String auto_lock;
    private String center_latitude;
    private String center_longitude;
    private String circle_radius;
    private String edge_latitude;
    private String edge_longitude;
    private String open_purview;


    public String getAuto_lock() {
        return auto_lock;
    }

    public String getCenter_latitude() {
        return center_latitude;
    }

    public String getCenter_longitude() {
        return center_longitude;
    }

    public String getCircle_radius() {
        return circle_radius;
    }

    public String getEdge_latitude() {
        return edge_latitude;
    }

    public String getEdge_longitude() {
        return edge_longitude;
    }

    public String getOpen_purview() {
        return open_purview;
    }

    /**
     * The id accessors keep the leading underscore of the field _id in their names.
     */
    public String get_id() {
        return _id;
    }

    public void setAuto_lock(String auto_lock) {
        this.auto_lock = auto_lock;
    }

    public void setCenter_latitude(String center_latitude) {
        this.center_latitude = center_latitude;
    }

    public void setCenter_longitude(String center_longitude) {
        this.center_longitude = center_longitude;
    }

    public void setCircle_radius(String circle_radius) {
        this.circle_radius = circle_radius;
    }

    public void setEdge_latitude(String edge_latitude) {
        this.edge_latitude = edge_latitude;
    }

    public void setEdge_longitude(String edge_longitude) {
        this.edge_longitude = edge_longitude;
    }

    public void setOpen_purview(String open_purview) {
        this.open_purview = open_purview;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
