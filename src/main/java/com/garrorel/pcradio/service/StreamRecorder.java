/*
 * Copies an HTTP audio stream into a file on a new thread for each recording. The atomic
 * stopRecord flag is shared between that thread and callers of stopRecording, and it starts true
 * so an idle recorder reports stopped. The listener hears start only after the connection and
 * output file are open. It then hears stop with the byte count, or with zero and the error flag
 * after an exception.
 */
package com.garrorel.pcradio.service;

import android.util.Log;

import com.garrorel.pcradio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamRecorder {
    static String tag = "StreamRecorder";
    static boolean inDebug = true;

    public static void log(String s) {
        if (inDebug && s != null)
            Log.i(tag, s);
    }

    private AtomicBoolean stopRecord = new AtomicBoolean(true);


    public boolean isStopRecording() {
        return stopRecord.get();
    }


    public void startRecording(final String url, final String filename, final RecordingListener listener) {
        // Set before the thread starts so isStopRecording already reads false when this call
        // returns.
        stopRecord.set(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    log("startRecording");
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn1;
                    conn1 = (HttpURLConnection) httpUrl.openConnection();
                    conn1.setDoInput(true);
                    conn1.setConnectTimeout(5000);
                    conn1.connect();
                    InputStream in = conn1.getInputStream();

                    FileUtils.checkDir(filename);
                    File recordFile = new File(filename);
                    FileOutputStream fosForRecord = new FileOutputStream(recordFile, false);
                    byte[] buf = new byte[1024];
                    int len;
                    int writen = 0;
                    listener.onRecordingStart(url, filename);
                    // Copy the stream until it ends or recording is stopped
                    while ((len = in.read(buf)) > 0 && !isStopRecording()) {
                        // The read runs before the flag check, so a chunk read after a stop is
                        // dropped, and with no read timeout set a stalled stream delays the stop
                        // until data or end of stream arrives.
                        fosForRecord.write(buf, 0, len);
                        writen += len;
                    }
                    fosForRecord.close();
                    in.close();
                    conn1.disconnect();
                    // A stream that ends or is stopped before any data arrives leaves no empty
                    // file behind.
                    if (writen == 0) {
                        recordFile.delete();
                    } else {
                        log("recorded "+writen);
                    }
                    listener.onRecordingStop(url, filename, writen, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reports zero bytes even if some were written before the failure, and the
                    // file is not deleted here.
                    listener.onRecordingStop(url, filename, 0, true);
                }
            }
        }).start();

    }

    public void stopRecording() {
        stopRecord.set(true);
    }
}
