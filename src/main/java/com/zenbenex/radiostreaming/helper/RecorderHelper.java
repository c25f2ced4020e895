/*
 * Client-side access to the recording service: it sends commands as startService intents and gets
 * results back as broadcasts. Each command builds an explicit intent for serviceClass and sets an
 * action; start also adds the folder, cover path and split flag. The constructor registers a
 * receiver for the three recorder event actions, and that receiver forwards them to the listener.
 * Call unregister once when the helper is no longer used.
 */
package com.zenbenex.radiostreaming.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class RecorderHelper {

    private IntentFilter filter;
    private Context context;
    private Class<?> serviceClass;
    RecorderHelper$RecorderEventListener listener;
    private RecorderHelper$EventReceiver receiver;

    /**
     * The receiver is registered before the constructor returns, so events can reach the listener
     * from then on. The package-private listener field is what the receiver reads.
     */
    public RecorderHelper(Context context, Class<?> serviceClass, RecorderHelper$RecorderEventListener listener) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.listener = listener;
        receiver = new RecorderHelper$EventReceiver(this);
        filter = new IntentFilter();
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RECORDER_STATUS");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RECORDER_NEW_FILE_INFO");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RECORDER_ERROR");
        // From API 33 a non-exported flag is required for runtime receivers. It also keeps other
        // apps from delivering these events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters the receiver that the constructor registered. A second call, without registering
     * again, is rejected by Context.
     */
    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    /**
     * The service is expected to answer with a status broadcast, which comes back through
     * onRecordigStatus.
     */
    public void requestRecorderStatus(){
        Intent i = new Intent(context, serviceClass);
        i.setAction("com.zenbenex.radiostreaming.ACTION_REQUEST_RECORDER_STATUS");
        context.startService(i);
    }


    /**
     * The folder, cover path and split flag travel as extras beside the record action. Null
     * strings are put into the intent as they are.
     */
    public void startRecord(String recordFolder, String coverPath, boolean splitTracks){
        Intent i = new Intent(context, serviceClass);
        i.putExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_RECORDING_DIRECTORY", recordFolder);
        i.putExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_COVER_PATH", coverPath);
        i.putExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_SPLIT_TRACKS", splitTracks);

        i.setAction("com.zenbenex.radiostreaming.ACTION_RECORDER_RECORD_STREAM");
        context.startService(i);
    }

    public void stopRecord(){
        Intent i = new Intent(context, serviceClass);
        i.setAction("com.zenbenex.radiostreaming.ACTION_RECORDER_STOP_RECORDING");
        context.startService(i);
    }
}
