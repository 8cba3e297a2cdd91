/*
 * Carries one video's title, duration text, file name, path, media type, folder id, size, playback
 * position and an optional thumbnail bitmap. Several setters have empty bodies, so what is passed
 * to them is dropped and has no getter.
 */
package com.beldalio.videoplayerindian.model;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.strings.StringDecoder;

public class VideoItem implements Serializable {

    /**
     * Duration is kept as text here, unlike FolderItem's int duration.
     */
    private String title, duration;
    private String path,fileName;
    private int mediaType,folderId , position;
    private long size;
    /**
     * Null until set, since the constructor clears it.
     */
    private Bitmap thumbnail;

    /**
     * Of the calls below, setFlags, setLanguage, setSubtitle, setPlaceholder and setNote keep
     * nothing. Only title, duration, file name, path, media type, folder id, size, position and
     * thumbnail end up with defaults, the numbers all zero and the thumbnail null.
     */
    public VideoItem() {
        this.setFlags(0);
        this.setTitle(StringDecoder.decode(8));
        this.setDuration(StringDecoder.decode(9));
        this.setFileName(StringDecoder.decode(10));
        this.setPath(StringDecoder.decode(11));
        this.setLanguage(StringDecoder.decode(12));
        this.setSubtitle(StringDecoder.decode(13));

        this.setMediaType(0);
        this.setFolderId(0);
        this.setSize(0);
        this.setPosition(0);
        this.setPlaceholder(0);
        this.setThumbnail(null);
        this.setNote(null);
    }

    public int getPosition() { return this.position; }
    public void setPosition(int position) { this.position = position; }
    public void setSize(long size) { this.size = size; }
    public void setThumbnail(Bitmap thumbnail) { this.thumbnail = thumbnail; }
    // not stored
    public void setSubtitle(String subtitle) { }
    public int getFolderId() { return this.folderId; }
    public void setFolderId(int folderId) { this.folderId = folderId; }
    // not stored
    public void setLanguage(String language) { }
    public String getTitle() { return this.title; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public void setTitle(String title) { this.title = title; }
    // not stored
    public void setFlags(int flags) { }
    public int getMediaType() { return this.mediaType; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return this.path; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    // not stored
    public void setPlaceholder(int placeholder) { }
    public String getFileName() { return this.fileName; }
    // not stored
    public void setNote(String note) { }
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
    public long getSize() {
        return this.size;
    }


    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

}
