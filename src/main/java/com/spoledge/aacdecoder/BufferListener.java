/*
 * Receives reader events: start with the buffer size, each buffer, then stop.
 */
package com.spoledge.aacdecoder;

import com.spoledge.aacdecoder.BufferReader.Buffer;

public interface BufferListener {

    void onBufferReadingStart(int bufferSize);
    void onBuffer( Buffer buffer );
    void onBufferReadingStop();
}
