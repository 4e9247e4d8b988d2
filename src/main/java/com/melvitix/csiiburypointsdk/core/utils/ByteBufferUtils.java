/*
 * Helpers for ByteBuffer: a fresh zero-capacity buffer, and a bounded copy that moves as many
 * remaining bytes from one buffer into another as fit.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import java.nio.ByteBuffer;

/**
 * byte buffer tools
 */

public class ByteBufferUtils {
    private ByteBufferUtils(){
    }

    /**
     * 获取一个0长度的缓冲区
     * @return 0长度缓冲区
     */
    public static ByteBuffer getEmptyByteBuffer() {
        return ByteBuffer.allocate(0);
    }

    /**
     * 将源缓冲区数据转移到目标缓冲区内，并返回传输的数据长度
     * @param source  源缓冲区
     * @param destination  目标缓冲区
     * @return 传输的数据长度
     */
    public static int transferByteBuffer(ByteBuffer source, ByteBuffer destination){
        if (source == null || destination == null){
            throw new IllegalArgumentException();
        }
        int srcLen = source.remaining();
        int dstLen = destination.remaining();
        int charGet = 0;
        if (srcLen <= dstLen) {
            destination.put(source);
            charGet = srcLen;
        } else {
            charGet = Math.min(srcLen, dstLen);
            int oldLimit = source.limit();
            // Narrowing the limit makes put copy only charGet bytes instead of overflowing. For
            // example, 10 bytes remaining into 4 free copies 4 and advances the source by 4; once
            // the limit is restored, 6 are left to read.
            source.limit(source.position() + charGet);
            destination.put(source);
            source.limit(oldLimit);
        }
        return charGet;
    }
}
