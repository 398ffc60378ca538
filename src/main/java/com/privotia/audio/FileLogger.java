/*
 * Appends lines to one text file, created at construction in the given folder and named from
 * formatTimestamp. The constructor opens one buffered stream, log writes and flushes each prefixed
 * line, and close releases it. When the folder is null or the file cannot be opened, the stream
 * stays null and every log call returns without writing.
 */
package com.privotia.audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:实时日志
 */

public class FileLogger {

    private String filePath;
    private BufferedOutputStream stream;
    private StringBuffer lineBuffer;

    public FileLogger(String folder) {

        if (folder == null) {
            return;
        }

        File folder1 = new File(folder);
        if (!folder1.exists()) {
            folder1.mkdirs();
        }
        String audioUrl = formatTimestamp();
        prepareFile(folder);
        // The slash is added only when the folder lacks a trailing one, so "logs" and "logs/" give
        // the same file path.
        filePath = folder + (folder.endsWith("/") ? "" : "/") + audioUrl + ".txt";
        openStream();
    }

    private String formatTimestamp() {
        return new SimpleDateFormat("").format(new Date());
    }


    private void prepareFile(String folder) {
    }

    private void openStream() {
        try {
            stream = new BufferedOutputStream(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void close() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
            stream = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that lines from several threads do not interleave in the shared lineBuffer
     * or stream. The buffer is emptied and reused for each line.
     */
    public synchronized void log(String msg) {
        if (stream == null) {
            return;
        }
        if (lineBuffer == null) {
            lineBuffer = new StringBuffer();
        }
        lineBuffer.delete(0, lineBuffer.length());
        lineBuffer.append(formatTimestamp()).append(":  ");
        lineBuffer.append(msg).append("\n");
        try {
            stream.write(lineBuffer.toString().getBytes());
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
