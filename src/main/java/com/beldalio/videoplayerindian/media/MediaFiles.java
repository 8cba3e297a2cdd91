/*
 * Static helpers for video files: reading duration metadata, formatting byte sizes and millisecond
 * times, listing a folder's videos newest first, copying a file, and telling the media scanner
 * about a file. listVideos stores its result in the shared static videoFiles field as well as
 * returning it. Each call replaces that field with a new list, and lists returned by earlier calls
 * are left unchanged.
 */
package com.beldalio.videoplayerindian.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.strings.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MediaFiles {

    public static ArrayList<File> videoFiles;

    /**
     * The result is the metadata duration in milliseconds. If the duration key is missing,
     * extractMetadata returns null and Long.parseLong throws NumberFormatException. The retriever
     * is released in finally whether the read succeeds or throws.
     */
    public static long getDuration(File file, Context context) {
        long duration;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(context, Uri.fromFile(file));
            duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try { metaRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        return duration;
    }

    public static String formatSize(long size) {
        String hrSize;
        // A size of zero or less gets a fixed string. This also keeps log10 away from 0 (negative
        // infinity) and from negative values (NaN).
        if (size <= 0) {
            hrSize = StringDecoder.decode(167);
        }
        else {
            String[] units = {StringDecoder.decode(168), StringDecoder.decode(169), StringDecoder.decode(170), StringDecoder.decode(171), StringDecoder.decode(172)};
            // For example, 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so group 1, and
            // 1536/1024 = 1.5 with units[1]. 500 bytes gives group 0. Sizes of 1024^5 or more give
            // group 5 or higher, past the five units, and the lookup throws.
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(173));
            hrSize = decimalFormat.format(size / Math.pow(1024, digitGroups)) + StringDecoder.decode(174) + units[digitGroups];
        }
        return hrSize;
    }

    public static ArrayList<File> listVideos(File folder) {
        videoFiles = new ArrayList<>();
        videoFiles.clear();
        // listFiles returns null when folder is not a readable directory. In that case the method
        // returns an empty list.
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in one of two decoded suffixes are kept, and the match is
                // case-sensitive.
                if (file.getName().endsWith(StringDecoder.decode(165))
                        || file.getName().endsWith(StringDecoder.decode(166))) {
                     if (!videoFiles.contains(file)) videoFiles.add(file);
                }
            }
        }
        // Files are sorted newest first: a larger lastModified returns -1 and so comes earlier.
        // For example, times 200 and 100 put the file at 200 first. Ties return 0, and
        // Collections.sort keeps them in listing order.
        Collections.sort(videoFiles, new Comparator<File>(){
            @Override
            public int compare(final File object1, final File object2) {
                int compare;
                if (object1.lastModified() > object2.lastModified()){
                    compare = -1;
                }else if (object1.lastModified() < object2.lastModified()){
                    compare = 1;
                }else{
                    compare = 0;
                }
                return compare;
            }
        });
        return videoFiles;
    }

    public static void notifyMediaScanner(Activity activity, File file) {
        Intent mediaScanIntent = new Intent(StringDecoder.decode(164));
        mediaScanIntent.setData(Uri.fromFile(new File(file.getAbsolutePath())));
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Only one missing parent level is created, because mkdir does not make ancestors. dest is
     * overwritten from offset 0. IOExceptions are printed and not rethrown; the result tells
     * whether the copy was made.
     */
    public static boolean copyFile(File dest, File src, Activity activity) {
        // dest must have a parent path, because getParentFile is dereferenced without a null
        // check.
        if (!dest.getParentFile().exists()) dest.getParentFile().mkdir();
        if (!dest.exists()) {
            try {
                // A failure here is only printed. The FileOutputStream below creates or truncates
                // dest on its own.
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // The finally block closes both channels again, and closing an already closed
            // FileChannel has no effect.
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
            // The scanner is told about dest only after the transfer finished without an
            // IOException.
            notifyMediaScanner(activity, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try { if (inChannel != null) inChannel.close(); } catch (IOException e) { e.printStackTrace(); }
            try { if (outChannel != null) outChannel.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static String formatTime(long ms) {
        // For example, 125000 ms gives secs 125, min 2 and seconds 5. The 5 is a single digit, so
        // it gets the decoded prefix. Minutes are not capped: 3725000 ms gives 62.
        long secs = ms / 1000L;
        long min = secs / 60;

        // For non-negative ms, secs % 60 is between 0 and 59, so the two-character cut leaves
        // two-digit values as they are.
        String sec = Long.toString(secs % 60);
        if (sec.length() >= 2) sec = sec.substring(0, 2);
        else sec = StringDecoder.decode(175)+ sec;

        return min + StringDecoder.decode(176)+ sec;
    }
}
