/*
 * Reads a whole InputStream into one byte array. readStream fills a queue of chunks that grow in
 * size, each filled until it is full or the stream ends. It then hands the queue and the byte
 * count to concatChunks, which joins the chunks in order into an array of exactly that length.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Reads an InputStream into a byte array.
 */
public abstract class ByteArrayReader {
   static {
      new ByteStreamSupport();
   }

   public static byte[] concatChunks(ArrayDeque<byte[]> chunks, int totalLength) {
      if(chunks.isEmpty()) {
         return new byte[0];
      } else {
         byte[] first = chunks.remove();
         // When one chunk holds every byte, it is returned without copying.
         if(first.length == totalLength) {
            return first;
         } else {
            int remaining = totalLength - first.length;
            byte[] combined = Arrays.copyOf(first, totalLength);

            int copied;
            for(; remaining > 0; remaining -= copied) {
               byte[] next = chunks.remove();
               // The last chunk may be only partly filled, so at most the bytes still owed are
               // copied.
               copied = Math.min(remaining, next.length);
               System.arraycopy(next, 0, combined, totalLength - remaining, copied);
            }

            return combined;
         }
      }
   }

   public static byte[] readStream(InputStream inputstream) throws IOException {
      ArrayDeque<byte[]> chunks = new ArrayDeque<>(20);
      // highestOneBit(0) is 0, so the first chunk holds 128 bytes. Growth then gives 512, 2048 and
      // 8192 bytes, and doubles after that.
      int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
      int total = 0;
      while (total < 2147483639) {
         int chunkSize = Math.min(bufferSize, 2147483639 - total);
         byte[] chunk = new byte[chunkSize];
         chunks.add(chunk);
         int offset = 0;
         while (offset < chunkSize) {
            int read = inputstream.read(chunk, offset, chunkSize - offset);
            if (read == -1) {
               return concatChunks(chunks, total);
            }
            offset += read;
            total += read;
         }
         // Grow the next chunk quickly while small, then double.
         bufferSize = ReferenceHelper.toInt((long) bufferSize * (bufferSize < 4096 ? 4 : 2));
      }
      // After reaching the cap, one further byte means the stream cannot fit in an array.
      if (inputstream.read() != -1) {
         throw new OutOfMemoryError("input is too large to fit in a byte array");
      } else {
         return concatChunks(chunks, 2147483639);
      }
   }
}
