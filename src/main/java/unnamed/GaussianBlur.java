/*
 * Approximates a Gaussian blur on a Pixmap with repeated box blurs. blur converts the input to
 * RGBA8888 if needed and unpacks the bytes into one int per pixel. It then runs two rounds of a
 * radius-2 box blur, first along rows and then along columns, packs the result back into bytes and
 * copies it into a new pixmap. Each pass writes its output transposed, so running the same row
 * routine again with width and height swapped blurs the columns and restores the original
 * orientation.
 */
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;

public final class GaussianBlur {
    // one horizontal running-sum box blur pass; rows are written transposed into out
    private static void boxBlurPass(
            int[] in, int[] out,
            int width, int height,
            int radius
    ) {
        // scaler is radius + 1 because the first window counts pixel 0 once for itself and radius
        // more times for the clamped pixels to its left.
        final int diameter = radius * 2 + 1;
        final int scaler = radius + 1;

        // This is a lookup table for sum / diameter. A channel sum is at most 255 * diameter, so
        // 256 * diameter entries cover every value. With radius 2, there are 1280 entries and the
        // largest sum is 1275.
        final int[] divTable = new int[256 * diameter];
        for (int i = 0; i < divTable.length; i++)
            divTable[i] = i / diameter;
        // This maps the first window's right-hand offsets onto the row. When the row is not wider
        // than radius, offsets past the end repeat the last pixel. For example, width 2 and radius
        // 2 give [0, 1, 1].
        final int[] edgeIndexRemap = new int[scaler];
        if (radius < width) {
            for (int i = 0; i < edgeIndexRemap.length; i++)
                edgeIndexRemap[i] = i;
        } else {
            for (int i = 0; i < width; i++)
                edgeIndexRemap[i] = i;

            for (int i = width; i < edgeIndexRemap.length; i++)
                edgeIndexRemap[i] = width - 1;
        }

        // outputI starts at y and advances by height, so pixel (x, y) is written to index x *
        // height + y, which is the transposed position.
        for (int y = 0, inputI = 0, outputI = y;
             y < height;
             y++, inputI += width, outputI = y)
        {
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            {
                final int pixel = in[inputI];
                sumA += ((pixel >> 24) & 0xFF) * scaler;
                sumR += ((pixel >> 16) & 0xFF) * scaler;
                sumG += (   (pixel >> 8) & 0xFF) * scaler;
                sumB += (   pixel         & 0xFF) * scaler;
            }
            for (int i = 1; i <= radius; i++) {
                final int pixel = in[inputI + edgeIndexRemap[i]];
                sumA += (pixel >> 24) & 0xFF;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (   pixel >> 8) & 0xFF;
                sumB += (   pixel         & 0xFF);
            }
            // After each write, the window slides right by one: it adds the pixel at x + radius +
            // 1 and drops the pixel at x - radius, each clamped into the row. For radius 2 and x =
            // 0, it adds index 3 and drops index 0, which clamps from -2, turning window 0,0,0,1,2
            // into 0,0,1,2,3.
            for (int x = 0; x < width; x++, outputI += height) {
                // The lookup floors each channel average, and each averaged channel is shifted
                // back into its own byte.
                out[outputI] = (divTable[sumA] << 24) | (divTable[sumR] << 16) | (divTable[sumG] << 8) | divTable[sumB];
                int nextPixIndx = x + scaler;
                if (nextPixIndx >= width) nextPixIndx = width - 1;
                int prevPixIndx = x - radius;
                if (prevPixIndx < 0) prevPixIndx = 0;
                final int nextPixel = in[inputI + nextPixIndx];
                final int prevPixel = in[inputI + prevPixIndx];
                sumA += ((nextPixel >> 24) & 0xFF) - ((prevPixel >> 24) & 0xFF);
                sumR += ((nextPixel >> 16) & 0xFF) - ((prevPixel >> 16) & 0xFF);
                sumG += ((nextPixel >> 8) & 0xFF) - ((prevPixel >> 8) & 0xFF);
                sumB += (nextPixel & 0xFF) - (prevPixel & 0xFF);
            }
        }
    }

    private static int[] boxBlurRepeated(
            final int[] inputBufferARGB,
            final int width, final int height,
            final int kernelSize, final int iterations)
    {
        final int bufferSize = width * height;
        int[] intermediate = new int[bufferSize];
        int[] output = new int[bufferSize];

        // make a copy we can write into
        System.arraycopy(inputBufferARGB, 0, output, 0, output.length);

        // Each round is one row pass into intermediate and one column pass back into output.
        for (int i = 0; i < iterations; i++) {
            boxBlurPass(output, intermediate, width, height, kernelSize);

            // The intermediate buffer is transposed, so its rows are height long and there are
            // width of them.
            boxBlurPass(intermediate, output, height, width, kernelSize);
        }

        return output;
    }


    /**
     * The four bytes of each pixel are packed in buffer order into the int from the high byte
     * down. toByteBuffer writes them back in that same order, so each channel returns to its own
     * byte position.
     */
    private static int[] toArgbInts(final ByteBuffer inputRGBA) {
        final int[] inputARGB = new int[inputRGBA.limit() / 4];
        for (int i = 0; i < inputARGB.length; i++) {
            inputARGB[i] = ((inputRGBA.get() & 0xFF) << 24)
                    |  ((inputRGBA.get() & 0xFF) << 16)
                    |  ((inputRGBA.get() & 0xFF) << 8)
                    |   (inputRGBA.get() & 0xFF)
            ;
        }
        return inputARGB;
    }

    private static ByteBuffer toByteBuffer(final int[] outputARGB) {
        // flip sets the limit to the bytes written and rewinds to 0, so the buffer can be read
        // from the start.
        final ByteBuffer outputRGBA = BufferUtils.newByteBuffer(outputARGB.length * 4);
        for (int ARGB : outputARGB) {
            // alpha
            outputRGBA.put((byte) ((ARGB & 0xFF000000) >>> 24));
            // red
            outputRGBA.put((byte) ((ARGB & 0xFF0000) >>> 16));
            // green
            outputRGBA.put((byte) ((ARGB & 0xFF00) >>> 8));
            // blue
            outputRGBA.put((byte) (ARGB & 0xFF));
        }
        outputRGBA.flip();
        return outputRGBA;
    }

    // the size and dispose arguments are not used: the result keeps the pixmap's own size
    public static Pixmap blur(
            Pixmap pixmap,
            final int scaleWidth, final int scaleHeight,
            final boolean dispose
    ) {
        // The width and height are taken from the pixmap itself, so only a format other than
        // RGBA8888 triggers the conversion. In both paths the pixmap passed in ends up disposed:
        // here after conversion, or at the end of the method.
        boolean disposeInput = true;
        final int width = pixmap.getWidth();
        final int height = pixmap.getHeight();
        {
            Pixmap in = pixmap;
            if(pixmap.getWidth() != width
                    || pixmap.getHeight() != height
                    || pixmap.getFormat() != Pixmap.Format.RGBA8888) {
                Pixmap newPixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
                newPixmap.drawPixmap(pixmap,
                        0, 0, pixmap.getWidth(), pixmap.getHeight(),
                        0, 0, width, height);
                pixmap = newPixmap;
                in.dispose();
                disposeInput = true;
            }
        }
        final ByteBuffer inputRGBA = pixmap.getPixels();

        // This guards that the pixel buffer holds exactly four bytes per pixel.
        if(inputRGBA.limit() != width * height * 4) {
            throw new IllegalArgumentException("inputRGBA must be in RGBA format");
        }

        final int[] inputARGB = toArgbInts(inputRGBA);
        // Two rounds with radius 2 give a 5-wide kernel applied four times along each axis.
        final int[] outputARGB = boxBlurRepeated(inputARGB, width, height, 2, 2);
        final ByteBuffer outputRGBA = toByteBuffer(outputARGB);
        Pixmap blurredPixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = blurredPixmap.getPixels();
        // The new pixmap's buffer is cleared, filled with the blurred bytes and then flipped back
        // to start at position 0.
        pixels.clear();
        pixels.put(outputRGBA);
        pixels.flip();

        if (disposeInput) {
            pixmap.dispose();
        }

        return blurredPixmap;
    }

}
