/*
 * Describes a media folder for FolderPropertiesDialog: name, path, file count, total duration and
 * size. The no-argument constructor fills in decoded default text, a count of 1 and zero duration
 * and size.
 */
package com.beldalio.videoplayerindian.model;

import app.strings.StringDecoder;

public class FolderItem {
    /**
     * FolderPropertiesDialog shows the location as this path cut before its last decoded
     * separator, so the path has to contain one.
     */
    private String name,path;
    /**
     * Duration and size stay raw numbers here; Formatter turns them into text only when the dialog
     * shows them.
     */
    private int count,duration;
    private long size;

    public FolderItem() {
        this.setName(StringDecoder.decode(23));
        this.setCount(1);
        this.setPath(StringDecoder.decode(24));
        this.setSize(0);
        this.setDuration(0);
    }

    public String getName() {
        return name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
