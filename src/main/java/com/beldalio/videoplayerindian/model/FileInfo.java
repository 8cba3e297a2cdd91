/*
 * Holds five display strings for one media file, which MediaFilePropertiesDialog copies straight
 * into its text views without formatting; unset fields stay null.
 */
package com.beldalio.videoplayerindian.model;

public class FileInfo {

    private String duration;
    /**
     * The properties dialog builds its title by cutting this name before the last occurrence of a
     * decoded separator, so the name has to contain it.
     */
    private String fileName;
    private String location;
    private String resolution;
    private String size;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
