/*
 * Captures device log output on a background thread that runs the logcat command and queues each
 * line in a bounded queue. When the queue nears capacity, a replaceable callback runs, which by
 * default clears it. dump drains the queued lines, writes each as a length-prefixed modified UTF-8
 * string and returns the zlib-deflated bytes. start and stop control the thread through a volatile
 * flag.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.zip.Deflater;

public class LogcatReader {
    private Thread readerThread;
    /**
     * A fair queue capped at 1000 lines.
     */
    private ArrayBlockingQueue<String> messages = new ArrayBlockingQueue<>(1000, true);
    private volatile boolean keepRunning;

    /**
     * The default full-queue action discards every queued line.
     */
    private Runnable onBecomeFull = new Runnable() {
        @Override
        public void run() {
            messages.clear();
        }
    };

    private final Log log = AndroidLog.forClass(getClass());

    public byte[] dump() {
        log.debug("Dumping messages reader thread");
        ByteArrayOutputStream uncompressedBAOS = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(uncompressedBAOS);
        ArrayList<String> cur = new ArrayList<>();
        // Takes the lines present now; lines arriving afterwards stay queued for the next dump.
        messages.drainTo(cur);
        try {
            for (int i = 0; i < cur.size(); i++) {
                // writeUTF throws UTFDataFormatException, an IOException, for a line over 65535
                // encoded bytes; that ends the loop, and the remaining lines are left out of the
                // dump.
                dos.writeUTF(cur.get(i));
            }
            dos.flush();
            dos.close();
        } catch (IOException ignored) {
            //can't be here
        }
        log.debug("Compress {} bytes ({} lines).", uncompressedBAOS.size(),
                cur.size());

        // Deflates into 1024-byte chunks until finished, since the compressed size is not known in
        // advance.
        Deflater compressor = new Deflater();
        byte[] input = uncompressedBAOS.toByteArray();
        compressor.setInput(input);
        compressor.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!compressor.finished()) {
            int bytesReturned = compressor.deflate(buffer);
            bos.write(buffer, 0, bytesReturned);
        }
        // end releases the compressor's native resources.
        compressor.end();
        byte[] output = bos.toByteArray();
        log.debug("Dump messages done. Got {} bytes. Compression ratio: {}", output.length,
                (float) input.length / output.length);
        return output;
    }

    public boolean isActive() {
        return readerThread != null && readerThread.isAlive();
    }

    public void setBecomeFullCallBack(Runnable callback) {
        onBecomeFull = callback;
    }

    public void start() {
        // The flag is set before the liveness check, so calling start after stop, while the old
        // thread is still alive, keeps that thread running instead of creating a second one.
        keepRunning = true;
        if (isActive()) {
            return;
        }
        log.debug("Creating new thread");
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader br = null;
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("logcat");
                    br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // The flag is checked only between lines, so stop takes effect after the next
                    // line arrives or the stream ends.
                    while (keepRunning && (line = br.readLine()) != null) {
                        int remCap = messages.remainingCapacity();
                        // Once 900 or more lines are queued, the callback runs and the current
                        // line is not added.
                        if (remCap < 100) {
                            onBecomeFull();
                        } else {
                            messages.add(line);
                        }
                    }
                } catch (IOException ignored) {
                } finally {
                    // The reader is closed and the logcat process destroyed however the loop ends,
                    // including on an IOException.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
        log.debug("Starting new thread");
        readerThread.start();
    }

    private void onBecomeFull() {
        onBecomeFull.run();
    }

    public void stop() {
        if (!isActive()) {
            return;
        }
        log.debug("Stopping reader thread");
        // Only clears the flag; the thread exits at its next loop check.
        keepRunning = false;
    }
}
