/*
 * Encodes bitmaps into an animated GIF file. start keeps the first frame; setOutput opens the
 * file, writes the header sized from that frame, then writes the frame itself; addFrame appends
 * more frames; finish writes the trailer and closes the stream. Each frame is cut to at most 256
 * colours by quantize, which buckets pixels into 15-bit colours and splits them by median cut. The
 * nested Lzw class then packs the colour indices into sub-blocks. The shared out stream exists
 * only between setOutput and finish, so the calls must come in that order.
 */
package com.camera.function.main.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an animated GIF89a that loops for ever, 4 frames a second: start(first frame),
 * setOutput(path), addFrame(...) for the others, finish(). Each frame gets its own 256-colour
 * table, made by median cut over its colours (5 bits a channel), and LZW-compressed pixels.
 */
public class GifEncoder {
    /**
     * Written into every frame's graphic control block, in hundredths of a second.
     */
    private static final int DELAY_CS = 25;
    private Bitmap firstFrame;
    private OutputStream out;

    public void start(Bitmap frame) {
        // Nothing is written yet: setOutput needs this frame for the screen size.
        firstFrame = frame;
    }

    public void setOutput(String path) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write("GIF89a".getBytes("US-ASCII"));
        // The logical screen takes the first frame's size; every frame is placed at 0,0 with its
        // own size.
        writeShort(firstFrame.getWidth());
        writeShort(firstFrame.getHeight());
        // Packed byte 0x70 sets the colour resolution bits with no global colour table, followed
        // by background index 0 and aspect ratio 0.
        out.write(new byte[]{0x70, 0, 0});
        // NETSCAPE2.0 application extension: loop count 0, for ever
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // A 3-byte sub-block: id 1, then the little-endian loop count 0, then the zero terminator.
        out.write(new byte[]{3, 1, 0, 0, 0});
        writeFrame(firstFrame);
    }

    public void addFrame(Bitmap frame) throws IOException {
        writeFrame(frame);
    }

    public void finish() throws IOException {
        // 0x3B is the GIF trailer; after this, addFrame has no stream until setOutput runs again.
        out.write(0x3B);
        out.close();
        out = null;
    }

    private void writeFrame(Bitmap frame) throws IOException {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        int[] palette = new int[256];
        byte[] indexed = quantize(argb, palette);

        // Graphic control extension with 4 data bytes; packed 0x04 leaves each frame in place and
        // sets no transparency.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0x04});
        writeShort(DELAY_CS);
        out.write(new byte[]{0, 0});
        // Image descriptor: separator, left 0, top 0, then the frame's size.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x87 marks a local colour table with size field 7, meaning 2^(7+1) = 256 entries, and no
        // interlace. All 256 slots are written even when fewer boxes were made.
        out.write(0x87);
        for (int color : palette) {
            out.write((color >> 16) & 0xFF);
            out.write((color >> 8) & 0xFF);
            out.write(color & 0xFF);
        }
        // LZW minimum code size 8 matches the 8-bit indices, so codes start at 9 bits.
        out.write(8);
        new Lzw(out).encode(indexed);
    }

    private void writeShort(int value) throws IOException {
        // Little-endian: 300 is written as 0x2C, then 0x01.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Median cut: fills palette (0xRRGGBB) and returns each pixel's palette index. */
    static byte[] quantize(int[] argb, int[] palette) {
        // One pixel counter per 15-bit colour, 32 x 32 x 32 = 32768.
        final int[] count = new int[32768];
        for (int pixel : argb) {
            count[rgb555(pixel)]++;
        }
        List<Integer> used = new ArrayList<>();
        for (int c = 0; c < count.length; c++) {
            if (count[c] > 0) {
                used.add(c);
            }
        }
        List<List<Integer>> boxes = new ArrayList<>();
        boxes.add(used);
        // Splits until there are 256 boxes or no box with two colours is left; each box becomes
        // one palette entry.
        while (boxes.size() < 256) {
            List<Integer> widest = null;
            int widestRange = 0;
            int widestChannel = 0;
            for (List<Integer> box : boxes) {
                for (int channel = 0; channel < 3; channel++) {
                    int min = 31;
                    int max = 0;
                    for (int c : box) {
                        int v = (c >> (10 - 5 * channel)) & 31;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    // The box and channel with the widest spread of 5-bit values win, and ties go
                    // to the later candidate; a single-colour box is never picked.
                    if (box.size() > 1 && max - min >= widestRange) {
                        widest = box;
                        widestRange = max - min;
                        widestChannel = channel;
                    }
                }
            }
            if (widest == null) {
                break;
            }
            // Offset of the channel in the 15-bit colour: red 10, green 5, blue 0.
            final int shift = 10 - 5 * widestChannel;
            Collections.sort(widest, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return ((a >> shift) & 31) - ((b >> shift) & 31);
                }
            });
            long total = 0;
            for (int c : widest) {
                total += count[c];
            }
            long half = 0;
            int split = 1;
            // Cuts at the first point where the pixels before it reach half the box's total,
            // keeping split between 1 and size-1 so neither half is empty. Counts 1, 1, 6 end the
            // loop with split 2, giving {1,1} and {6}; counts 5, 1, 1 stop at split 1.
            for (int i = 0; i < widest.size() - 1; i++) {
                half += count[widest.get(i)];
                split = i + 1;
                if (half * 2 >= total) {
                    break;
                }
            }
            // The box is replaced by its two halves, copied into lists of their own.
            boxes.remove(widest);
            boxes.add(new ArrayList<>(widest.subList(0, split)));
            boxes.add(new ArrayList<>(widest.subList(split, widest.size())));
        }
        // Slots past the last box stay black.
        Arrays.fill(palette, 0);
        for (int b = 0; b < boxes.size(); b++) {
            long r = 0, g = 0, bl = 0, n = 0;
            for (int c : boxes.get(b)) {
                r += (long) expand(c >> 10) * count[c];
                g += (long) expand(c >> 5) * count[c];
                bl += (long) expand(c) * count[c];
                n += count[c];
            }
            if (n > 0) {
                // Pixel-weighted mean of the box's colours, widened back to 8 bits a channel.
                palette[b] = (int) ((r / n) << 16 | (g / n) << 8 | (bl / n));
            }
        }
        // Each distinct colour is mapped to the palette entry with the least squared RGB distance,
        // which is not always its own box's mean.
        Map<Integer, Integer> index = new HashMap<>();
        for (int c : used) {
            int best = 0;
            int bestDistance = Integer.MAX_VALUE;
            for (int p = 0; p < boxes.size(); p++) {
                int dr = expand(c >> 10) - ((palette[p] >> 16) & 0xFF);
                int dg = expand(c >> 5) - ((palette[p] >> 8) & 0xFF);
                int db = expand(c) - (palette[p] & 0xFF);
                int distance = dr * dr + dg * dg + db * db;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = p;
                }
            }
            index.put(c, best);
        }
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Every pixel's colour is in used, so the lookup always finds it; index 255 is stored
            // as byte -1.
            indexed[i] = (byte) (int) index.get(rgb555(argb[i]));
        }
        return indexed;
    }

    private static int rgb555(int argb) {
        // Keeps the top 5 bits of each channel and drops alpha: 0xFFFF8040 gives red 31, green 16,
        // blue 8.
        return ((argb >> 9) & 0x7C00) | ((argb >> 6) & 0x3E0) | ((argb >> 3) & 0x1F);
    }

    private static int expand(int c5) {
        // Only the low 5 bits count, so callers can pass c >> 10 or c >> 5 unmasked.
        c5 &= 31;
        // Repeats the top bits into the low ones, so 31 becomes 255, 0 stays 0 and 16 becomes 128
        // | 4 = 132.
        return (c5 << 3) | (c5 >> 2);
    }

    /** GIF's variable-length LZW with 8-bit pixels, written as data sub-blocks. */
    static final class Lzw {
        /**
         * Codes 0-255 are the pixel values themselves, so new strings start at 258.
         */
        private static final int CLEAR = 256;
        private static final int END = 257;
        private static final int MAX_CODES = 4096;
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int bitBuffer;
        private int bitCount;
        private int codeSize = 9;
        /**
         * The largest code that fits in codeSize bits.
         */
        private int maxCode = 511;
        private int nextCode = END + 1;
        /**
         * Lets output write a clear code at the old width before dropping back to 9 bits.
         */
        private boolean cleared;

        Lzw(OutputStream out) {
            this.out = out;
        }

        /**
         * pixels[0] is read without a check, so the array must not be empty.
         */
        void encode(byte[] pixels) throws IOException {
            Map<Integer, Integer> table = new HashMap<>();
            output(CLEAR);
            int prefix = pixels[0] & 0xFF;
            for (int i = 1; i < pixels.length; i++) {
                int c = pixels[i] & 0xFF;
                // Key for the string "prefix followed by c"; a prefix up to 4095 keeps the key
                // within 20 bits.
                int key = (prefix << 8) | c;
                Integer code = table.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                output(prefix);
                prefix = c;
                if (nextCode < MAX_CODES) {
                    table.put(key, nextCode++);
                } else {
                    // With the table full, a clear code is sent and codes restart at 258.
                    table.clear();
                    nextCode = END + 1;
                    cleared = true;
                    output(CLEAR);
                }
            }
            output(prefix);
            output(END);
            // Leftover bits are zero-padded into one last byte.
            if (bitCount > 0) {
                writeByte(bitBuffer & 0xFF);
            }
            if (blockSize > 0) {
                flushBlock();
            }
            // A zero-length sub-block ends the image data.
            out.write(0);
        }

        private void output(int code) throws IOException {
            // Codes are packed least significant bit first, and fewer than 8 bits wait in the
            // buffer between calls.
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
            if (cleared) {
                codeSize = 9;
                maxCode = 511;
                cleared = false;
            } else if (nextCode > maxCode) {
                codeSize++;
                maxCode = codeSize == 12 ? MAX_CODES : (1 << codeSize) - 1;
            }
        }

        private void writeByte(int b) throws IOException {
            block[blockSize++] = (byte) b;
            // Full 255-byte blocks go out here; encode flushes the last, shorter one.
            if (blockSize == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }
}
