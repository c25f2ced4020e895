/*
 * Wraps the BASS audio library to play network streams or local files through a ten-band
 * equalizer, reporting progress and metadata to a BASSEventListener. The constructor configures
 * and initializes BASS and loads native libraries as plugins. play sends URLs starting with "http"
 * to a background OpenURL thread and anything else to openFile. Each request increments
 * requestNumber under lock, so a slower request that has been superseded discards its stream. For
 * network streams, a timer on the handler polls buffering, then installs sync callbacks and the
 * equalizer, and starts playback. streamHandle is shared by the caller's thread, OpenURL threads
 * and the handler.
 */
package com.un4seen.bass.player;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class BASSMediaPlayer {

    public final static int EQ_LINES=10;  // number of equalizer bands (lines)
    private final static float EQ_GAIN_MAX=15, EQ_BANDWIDHT_MAX=36; // limits
    /**
     * new Handler() binds to the constructing thread's Looper, so the player must be built on a
     * thread that has one; the buffering timer runs there.
     */
    private final Handler handler=new Handler(); // handler used to poll the buffering progress
    private final Object lock=new Object();
    /**
     * Incremented once per play request; OpenURL keeps its stream only if its number is still
     * current, and StatusProc compares its user value against it.
     */
    private int requestNumber;
    private final Context context;
    /**
     * Handle of the current stream or MOD music, or 0 when opening failed.
     */
    private int streamHandle;
    private static String tag = BASSMediaPlayer.class.getSimpleName();
    private final BASSEventListener eventListener;
    static boolean	inDebug =false;
    /**
     * Effect handles per band filled by initEQ; setEQParam indexes them, so it relies on initEQ
     * having run for the current stream.
     */
    private final int[] equalizer= new int[EQ_LINES];
    /**
     * Centre frequencies in Hz, one per band, at the same index as equalizer.
     */
    private final int[] eq={32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private Runnable timer;

    public static void log(String msg) {
        if (inDebug &&msg!=null)
            Log.w(tag, msg);
    }

    public static void log(String[] msg) {
        if (inDebug &&msg!=null)
            for(String str:msg)  Log.w(tag,str);
    }

    public BASSMediaPlayer(Context context, BASSEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        initBass();
    }

    public void release() {
        BASS.BASS_Free();
        BASS.BASS_PluginFree(0);
        eventListener.onReleased();
    }

    private void initBass() {
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);
        // A prebuffer of 0 lets stream creation return without waiting for data; the timer below
        // does its own waiting.
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0);
        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_AGENT, "kjhk31uwfgdgseyhfd5y1g");
        // initialize default output device
        if (!BASS.BASS_Init(-1, 44100, 0)) {
            log("Can't initialize device " + BASS.BASS_ErrorGetCode());
            eventListener.onError();
        } else {
            // Load BASS plugins
            loadPlugins();
            // Timer polling the buffer fill level before playback starts.
            timer = new Runnable() {
                public void run() {
                    // Multiplying before dividing keeps the long arithmetic exact: 150000 buffered
                    // of 200000 gives 75, and 151000 also gives 75 after truncation. Both are not
                    // over 75, so polling continues.
                    long progress = BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_BUFFER) * 100 / BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_END); // percentage of buffer filled
                    // A connected position of 0 means the download has closed, so no more data
                    // will arrive and waiting longer would not help.
                    if (progress > 75 || BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_CONNECTED) == 0) { // over 75% full (or end of download)
                        // Syncs are set before playing so that later title changes and the end of
                        // the stream are reported; DoMeta after play reports the current title
                        // once.
                        BASS.BASS_ChannelSetSync(streamHandle,BASS.BASS_SYNC_META, 0, MetaSync, 0); // set Meta sync
                        BASS.BASS_ChannelSetSync(streamHandle,BASS.BASS_SYNC_OGG_CHANGE, 0, MetaSync, 0); // set Ogg tag change sync
                        BASS.BASS_ChannelSetSync(streamHandle, BASS.BASS_SYNC_END, 0, EndSync, 0);
                        initEQ();
                        eventListener.onStartPlayback();
                        BASS.BASS_ChannelPlay(streamHandle, false); // start playing
                        DoMeta();


                    } else {
                        eventListener.onBuffering(progress);
                        // Re-posts itself every 50 ms; stop and openFile remove it with
                        // removeCallbacks.
                        handler.postDelayed(this, 50); // Buffered <75%
                    }
                }
            };
            eventListener.onInitCompleted();
        }
    }

    private void initEQ(){
        for(int a=0;a<EQ_LINES;a++) {
            // Each band is a separate parametric EQ effect on the stream, starting at gain 0 so
            // the sound is unchanged.
            equalizer[a]=BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_PARAMEQ, 0);
            BASS.BASS_DX8_PARAMEQ p=new BASS.BASS_DX8_PARAMEQ();
            p.fGain=0;
            p.fBandwidth=12;
            p.fCenter=eq[a];
            BASS.BASS_FXSetParameters(equalizer[a], p);
        }
    }


    public void setEQParam(int line, float value){
        // -1 changes bandwidth on all bands, scaled by value (0.5 gives 18); any other line must
        // be 0 to 9 and gets gain, scaled by value (0.4 gives 6).
        if(line==-1){
            for(int a=0;a<EQ_LINES;a++) {
                BASS.BASS_DX8_PARAMEQ p=new BASS.BASS_DX8_PARAMEQ();
                // Reading the current parameters first keeps each band's gain while only the
                // bandwidth changes.
                BASS.BASS_FXGetParameters(equalizer[a], p);
                p.fBandwidth=EQ_BANDWIDHT_MAX*value;
                p.fCenter=eq[a];
                log("Set Bandwidth param " + p.fCenter + " to " + p.fBandwidth);
                BASS.BASS_FXSetParameters(equalizer[a], p);
            }
        }else{
            BASS.BASS_DX8_PARAMEQ p=new BASS.BASS_DX8_PARAMEQ();
            BASS.BASS_FXGetParameters(equalizer[line], p);
            p.fGain=EQ_GAIN_MAX*value;
            log("Set Gain param " + p.fCenter + " to " + p.fGain);
            BASS.BASS_FXSetParameters(equalizer[line], p);
        }

    }

    public void setVolume(float volume){
        // BASS_SetVolume sets the output device's volume, so it applies regardless of which stream
        // is open.
        BASS.BASS_SetVolume(volume);
    }


    public void play(String url, String host){
        log(url);
        // Setting the proxy before opening makes the new connection use it.
        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, host);

        // Connecting blocks, so URLs run on their own thread; "https" URLs also match this prefix.
        if (url.startsWith("http")) {  // Playing from URL
            new Thread(new OpenURL(url)).start();
        } else { //Playing from file
            openFile(url);
        }
    }

    private void openFile(String url) {
        synchronized(lock) {
            // Incrementing invalidates any OpenURL still connecting, and removing the timer
            // cancels a pending network start.
            requestNumber++;
            handler.removeCallbacks(timer);
        }
        // Both free calls are made because the handle may come from either the stream or the music
        // loader.
        BASS.BASS_MusicFree(streamHandle);
        BASS.BASS_StreamFree(streamHandle);
        streamHandle = BASS.BASS_StreamCreateFile(url, 0, 0, BASS.BASS_SAMPLE_LOOP);
        // Falls back to the MOD music loader when the stream loader fails; both loop. Playback
        // starts at once with no syncs, so no metadata or completion events follow.
        if (streamHandle != 0 || (streamHandle = BASS.BASS_MusicLoad(url, 0L, 0, BASS.BASS_MUSIC_RAMP | BASS.BASS_SAMPLE_LOOP, 1)) != 0) {
            initEQ();
            BASS.BASS_ChannelPlay(streamHandle, false);
        }
    }


    public void stop(){
        // Removing the timer first stops polling against the handle about to be freed.
        handler.removeCallbacks(timer);
        BASS.BASS_MusicFree(streamHandle);
        BASS.BASS_StreamFree(streamHandle);
        eventListener.onStopPlayback();
    }

    public void pause() {
        // The stream is kept, not freed, yet listeners get the same onStopPlayback as with stop.
        BASS.BASS_ChannelPause(streamHandle);
        eventListener.onStopPlayback();
    }

    /**
     * Registered for both META and OGG_CHANGE syncs, so every title change re-reads the tags.
     */
    private final BASS.SYNCPROC MetaSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            DoMeta();
        }
    };

    private final BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            eventListener.onComplete();
        }
    };

    private void DoMeta() {
        BASS.BASS_CHANNELINFO info=new BASS.BASS_CHANNELINFO();
        BASS.BASS_ChannelGetInfo(streamHandle, info);
        String meta = (String) BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_META);
        if (meta != null) { // got Shoutcast metadata
            // 13 is the length of "StreamTitle='". For "StreamTitle='Band - Song';", the text is
            // "Band - Song", split at the first " - " into artist "Band" and title "Song". Without
            // " - ", the whole text is the artist and the title is empty.
            int ti = meta.indexOf("StreamTitle='");
            if (ti >= 0) {
                int lastIndex = meta.indexOf("';", ti + 13);
                if (lastIndex == -1) lastIndex = meta.length(); // no trailing "';" for last entry
                meta = meta.substring(ti + 13, lastIndex);
                String artist = meta, title = "";
                if (meta.indexOf(" - ",0) != -1) {
                    title = meta.substring(meta.indexOf(" - ", 0) + 3, meta.length()); //Song Name
                    artist = meta.substring(0, meta.indexOf(" - ", 0)); //Author
                }
                eventListener.onMetaInfo(artist, title);
            }
        }else{
            // Ogg comments are "key=value" strings matched case-insensitively, and a later match
            // overwrites an earlier one. A title alone is sent as the artist; without a title,
            // nothing is sent.
            String[] ogg = (String[])BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_OGG);
            if (ogg != null) { // got Ogg tags
                String artist=null,title=null;
                for(String s:ogg){
                    if(s.regionMatches(true, 0, "artist=", 0, 7)) artist=s.substring(7);
                    else if(s.regionMatches(true, 0, "title=", 0, 6)) title=s.substring(6);
                }
                if (title != null) {
                    if (artist != null)
                        eventListener.onMetaInfo(artist, title);
                    else
                        eventListener.onMetaInfo(title, "");
                }
            }else{
                // Neither kind of tag exists, so listeners are told to clear the display.
                eventListener.onMetaInfo("", "");
            }
        }
    }


    // start a BASS_StreamCreateURL connection
    public class OpenURL implements Runnable {
        String url;
        public OpenURL(String url) {
            this.url=url;
        }
        public void run() {
            int r;
            synchronized(lock) { // make sure only 1 thread at a time can do the following
                // Taken under lock so two threads never get the same number.
                r=++requestNumber;
            }
            stop(); // stop current playback
            eventListener.onStartConnecting();
            // r is passed as the user value so StatusProc can tell which request the downloaded
            // data belongs to.
            final int s = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK|BASS.BASS_STREAM_STATUS|BASS.BASS_STREAM_AUTOFREE, StatusProc, r);
            synchronized(lock) {
                // A newer play may have started while this call blocked, so its stream wins and
                // this one is freed.
                if (r!=requestNumber) { // there is a new request, discard this stream
                    if (s!=0) BASS.BASS_StreamFree(s);
                    return;
                } else {
                    streamHandle=s;
                }
            }
            if (streamHandle==0) { // failed to open
                log("Can't play the stream");
                eventListener.onError();
            } else {
                // Now wait until buffer is >75%, then start playing
                synchronized(lock) {
                    // Rechecked because another request may have arrived since streamHandle was
                    // set.
                    if (r==requestNumber) handler.postDelayed(timer, 50);
                }
            }
        }
    }

    // Download status processing.
    private final BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
        public void DOWNLOADPROC(final ByteBuffer buffer, final int length, final Object user) {
            if (buffer != null && length == 0 && (Integer) user == requestNumber) { // got HTTP/ICY tags, and this is still the current request
                try {
                    CharsetDecoder dec = Charset.forName("UTF-8").newDecoder();
                    ByteBuffer temp=ByteBuffer.allocate(buffer.limit());
                    temp.put(buffer);
                    temp.position(0);
                    // Headers arrive as NUL-separated strings, so splitting on "\0" yields one
                    // entry per header line.
                    dec.decode(temp).toString().split("\0");
                } catch(Exception e) {
                }
            }
        }
    };

    private void loadPlugins(){
        // Every file in the app's native library directory is passed to BASS_PluginLoad.
        String sMainPath=context.getApplicationInfo().nativeLibraryDir;
        String[] sPluginsList=new File(sMainPath).list();
        for (String s:sPluginsList)
            BASS.BASS_PluginLoad(sMainPath+"/"+s, 0);
    }
}
