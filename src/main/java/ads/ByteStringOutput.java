/*
 * Collects written bytes in a growing chain of buffers and joins them into one ByteSequence on
 * demand. Writes fill the current buffer. When it is full, flushFullBuffer seals it into
 * flushedBuffers and starts a bigger one, and toByteString seals whatever is pending. The write
 * methods and toByteString change state only while holding the instance lock.
 */
package ads;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public final class ByteStringOutput extends OutputStream {
    /**
     * Next free index in buffer; it equals buffer.length when the buffer is full.
     */
    public int bufferPos;
    /**
     * Total bytes already sealed in flushedBuffers, so the stream size is flushedBytes plus
     * bufferPos.
     */
    public int flushedBytes;
    public final int initialCapacity;
    public final ArrayList flushedBuffers = new ArrayList();
    public byte[] buffer = new byte[128];

    public ByteStringOutput() {
        this.initialCapacity = 128;
    }

    // Moves the current buffer to the flushed list and allocates a larger one.
    public final void flushFullBuffer(int i) {
        this.flushedBuffers.add(new ByteArraySequence(this.buffer));
        int length = this.flushedBytes + this.buffer.length;
        this.flushedBytes = length;
        // The new size is at least 128, at least the bytes still to be written, and at least half
        // of everything flushed so far. For example, flushes at 128, 256 and 384 total bytes give
        // new buffers of 128, 128 and 192.
        this.buffer = new byte[Math.max(this.initialCapacity, Math.max(i, length >>> 1))];
        this.bufferPos = 0;
    }

    public final synchronized ByteSequence toByteString() {
        int i = this.bufferPos;
        byte[] bArr = this.buffer;
        // A partly filled buffer is copied down to its used bytes, because it stays in place and
        // later writes overwrite it from index 0. A full buffer is handed over whole and replaced
        // by EMPTY_BYTES, so the next write goes through flushFullBuffer.
        if (i < bArr.length) {
            if (i > 0) {
                byte[] copyOf = Arrays.copyOf(bArr, i);
                this.flushedBuffers.add(new ByteArraySequence(copyOf));
            }
        } else {
            this.flushedBuffers.add(new ByteArraySequence(this.buffer));
            this.buffer = EMPTY_BYTES;
        }
        // Resetting bufferPos after counting keeps the returned sequence covering everything
        // written so far, while later writes append after it.
        this.flushedBytes += this.bufferPos;
        this.bufferPos = 0;
        return ByteSequence.concat(this.flushedBuffers);
    }

    @Override
    public final String toString() {
        String hash = Integer.toHexString(System.identityHashCode(this));
        int i;
        synchronized (this) {
            i = this.flushedBytes + this.bufferPos;
        }
        return String.format("<ByteString.Output@%s size=%d>", hash, Integer.valueOf(i));
    }

    @Override // java.io.OutputStream
    public final void write(int i) {
        synchronized (this) {
            if (this.bufferPos == this.buffer.length) {
                flushFullBuffer(1);
            }
            byte[] bArr = this.buffer;
            int i2 = this.bufferPos;
            this.bufferPos = i2 + 1;
            bArr[i2] = (byte) i;
        }
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bArr, int i, int i2) {
        synchronized (this) {
            byte[] bArr2 = this.buffer;
            int length = bArr2.length;
            int i3 = this.bufferPos;
            int i4 = length - i3;
            // When the chunk does not fit, the rest of the current buffer is filled first, and the
            // remainder sets the minimum size of the next buffer. For example, a 20-byte write at
            // position 120 of a 128-byte buffer copies 8 bytes, flushes, then copies 12 bytes.
            if (i2 <= i4) {
                System.arraycopy(bArr, i, bArr2, i3, i2);
                this.bufferPos += i2;
            } else {
                System.arraycopy(bArr, i, bArr2, i3, i4);
                int i5 = i2 - i4;
                flushFullBuffer(i5);
                System.arraycopy(bArr, i + i4, this.buffer, 0, i5);
                this.bufferPos = i5;
            }
        }
    }

    public static final byte[] EMPTY_BYTES = new byte[0];
}
