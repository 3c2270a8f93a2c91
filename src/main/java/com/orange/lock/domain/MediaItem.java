package com.orange.lock.domain;

/**
 * A snapshot or a recording kept in the gallery: its file name, path, creation time (milliseconds,
 * as text) and type (1 video, 2 picture), and whether it is picked in the gallery.
 */
public class MediaItem {

    private String name;
    private String path;
    private String createTime;
    private int mediaType;
    private boolean selected;

    public MediaItem(String name, String path, String createTime, int mediaType) {
        this.name = name;
        this.path = path;
        this.createTime = createTime;
        this.mediaType = mediaType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MediaItem{name=" + name + ", path=" + path + ", createTime=" + createTime + ", mediaType=" + mediaType + "}";
    }
}
