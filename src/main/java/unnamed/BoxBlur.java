package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Fast box blur over 32-bit ARGB pixel data. The box blur is performed repeatedly to build an approximation of a
 * Gaussian blur.
 */
public final class BoxBlur {
	/**
	 * Performs a single pass of a box blur along the rows of a 32-bit image with four 8-bit channels. The result is
	 * written transposed, so a second pass with width and height swapped blurs along the other axis.
	 * @param inputARGB the input image, in 32-bit format with 8-bit channels, stored as ints
	 * @param outputARGB the output image, in the same format; never use the same image for both parameters
	 * @param width the width of the image
	 * @param height the height of the image
	 * @param radius the radius to blur across
	 */
	private static void boxPass(final int[] inputARGB, final int[] outputARGB, final int width, final int height, final int radius) {
		// div is the window width and rp1 is one past the radius. For example, radius 2 gives div
		// 5 and rp1 3.
		final int
				div = radius * 2 + 1,
				rp1 = radius + 1;
		// 'd' is the size of the division lookup table
		final int d = div << 8;
		// This lookup replaces division. A window holds div values of at most 255, so a sum of at
		// most 255*div stays below div<<8. For example, radius 2 gives 1280 entries and mul[1275]
		// = 255.
		final int[] mul = new int[d];
		for (int i = 0; i < mul.length; i++) {
			mul[i] = i / div;
		}

		// caches[i] is the column offset of the i-th pixel to the right of the row start, used to
		// prime the window.
		final int[] caches = new int[rp1];
		// When radius >= width, offsets past the row end repeat the last pixel so reads stay in
		// the same row.
		if (radius < width) {
			for (int i = 0; i < caches.length; i++) {
				caches[i] = i;
			}
		} else {
			// prevents caches from gathering pixels from outside the current row
			for (int i = 0; i < width; i++) {
				caches[i] = i;
			}
			for (int i = width; i < caches.length; i++) {
				caches[i] = width - 1;
			}
		}

		for (int iter = 0, si = 0; iter < height; iter++, si += width) {
			int
					acca = 0,
					accr = 0,
					accg = 0,
					accb = 0,
					aa = 0,
					ar = 0,
					ag = 0,
					ab = 0,
					pxa,
					pxr,
					pxg,
					pxb,
					p,
					cacheAdd,
					cacheSub;
			p = inputARGB[si];
			pxa = p >> 24 & 0xFF;
			pxr = p >> 16 & 0xFF;
			pxg = p >> 8 & 0xFF;
			pxb = p & 0xFF;

			// The left edge is clamped. The first pixel counts for itself plus the radius missing
			// pixels on the left.
			acca += pxa * rp1;
			accr += pxr * rp1;
			accg += pxg * rp1;
			accb += pxb * rp1;

			for (int i = 1; i <= radius; i++) {
				p = inputARGB[si + caches[i]];
				aa = (p >> 24 & 0xFF);
				ar = (p >> 16 & 0xFF);
				ag = (p >> 8 & 0xFF);
				ab = (p & 0xFF);

				acca += aa;
				accr += ar;
				accg += ag;
				accb += ab;
			}
			// yi steps by height, so the row is written as a column. The output is the input
			// transposed.
			for (int x = 0, yi = iter; x < width; x++, yi += height) {
				outputARGB[yi] = (mul[acca] << 24) // alpha
						| (mul[accr] << 16) // red
						| (mul[accg] << 8) // green
						| mul[accb]; // blue
				// The window slides by adding the pixel at x+rp1 and dropping the one at x-radius.
				// Both are clamped to the row, so every window keeps exactly div values.
				cacheAdd = x + rp1;
				if (cacheAdd >= width) cacheAdd = width - 1;
				cacheSub = x - radius;
				if (cacheSub < 0) cacheSub = 0;
				p = inputARGB[si + cacheAdd];
				aa = (p >> 24 & 0xFF);
				ar = (p >> 16 & 0xFF);
				ag = (p >> 8 & 0xFF);
				ab = (p & 0xFF);

				p = inputARGB[si + cacheSub];
				aa -= (p >> 24 & 0xFF);
				ar -= (p >> 16 & 0xFF);
				ag -= (p >> 8 & 0xFF);
				ab -= (p & 0xFF);

				acca += aa;
				accr += ar;
				accg += ag;
				accb += ab;
			}
		}
	}

	/**
	 * Applies the box blur the given number of times, each time along both axes.
	 * @param inputARGB the input image, in 32-bit format with 8-bit channels, stored as ints
	 * @param width the width of the image
	 * @param height the height of the image
	 * @param radius the radius to blur across
	 * @param passes how many times to blur
	 * @return a copy of inputARGB with the specified blur applied to it
	 */
	private static int[] boxBlurNPasses(final int[] inputARGB, final int width, final int height, final int radius, final int passes)
	{
		// The input is copied first so it is never modified. With passes 0 the result is a plain
		// copy.
		final int[] output = new int[width * height], temporary = new int[width * height];
		System.arraycopy(inputARGB, 0, output, 0, output.length);
		for (int i = 0; i < passes; i++) {
			boxPass(output, temporary, width, height, radius);
			// Swapping width and height here transposes back, so output is in the original
			// orientation after every iteration.
			boxPass(temporary, output, height, width, radius);
		}
		return output;
	}

	/**
	 * Utility method to convert a ByteBuffer (such as one obtained from Pixmap.getPixels()) into an int[] that stores
	 * each pixel as one int. The same int[] this returns can be passed to toByteBuffer() to do the reverse conversion.
	 * @param buffer a ByteBuffer returned by Pixmap.getPixels()
	 * @return a new int[] of exactly 1/4 the size of buffer
	 */
	private static int[] toIntArray(final ByteBuffer buffer) {
		// Relative get() reads from the current position onward, four bytes per pixel. Channel
		// order does not matter to the blur because it treats all four channels the same way.
		int[] converted = new int[buffer.limit() / 4];
		for (int ctr = 0; ctr < converted.length; ++ctr)
		{
			converted[ctr] = ((buffer.get() & 0xFF) << 24) | ((buffer.get() & 0xFF) << 16) | ((buffer.get() & 0xFF) << 8) | (buffer.get() & 0xFF);
		}
		return converted;
	}

	/**
	 * Utility method to convert an int[] storing one pixel per int into a ByteBuffer that can be copied into a
	 * Pixmap with Pixmap.Format.RGBA8888. The same int[] that this accepts can be produced by toIntArray().
	 * @param pixels an int[] where each int corresponds to one 32-bit pixel
	 * @return a new ByteBuffer of exactly 4x the size of pixels, flipped and ready to be read
	 */
	private static ByteBuffer toByteBuffer(final int[] pixels) {
		// Bytes are written in the same order toIntArray read them.
		ByteBuffer buffer = BufferUtils.newByteBuffer(pixels.length * 4);
		for (int i = 0; i < pixels.length; i++) {
			buffer.put((byte)((pixels[i] & 0xff000000)>>>24))
					.put((byte)((pixels[i] & 0xff0000)>>>16))
					.put((byte)((pixels[i] & 0xff00)>>>8))
					.put((byte)(pixels[i] & 0xff));
		}
		((Buffer) buffer).flip();
		return buffer;
	}

	/**
	 * Gets a new RGBA8888 Pixmap with a box blur applied to it. If inputRGBA is not in RGBA8888 format, or the source
	 * or destination size differs from its size, the srcWidth x srcHeight region is first drawn, scaled, into a new
	 * dstWidth x dstHeight RGBA8888 Pixmap, which is then blurred.
	 * @param inputRGBA a Pixmap in any format
	 * @param srcX unused
	 * @param srcY unused
	 * @param srcWidth the width of the region of inputRGBA to use
	 * @param srcHeight the height of the region of inputRGBA to use
	 * @param dstX unused
	 * @param dstY unused
	 * @param dstWidth the width of the output
	 * @param dstHeight the height of the output
	 * @param blurRadius the radius to blur across on both axes
	 * @param iterations the number of times to blur
	 * @param bicubic unused
	 * @return a new RGBA8888 Pixmap of dstWidth x dstHeight with the blurred image
	 * @throws IllegalArgumentException if the pixel data doesn't have dstWidth * dstHeight * 4 bytes
	 */
	public static Pixmap blur (Pixmap inputRGBA, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight, int blurRadius, int iterations, boolean bicubic) {
		// Any size or format mismatch redraws the region from 0,0 into a new RGBA8888 Pixmap at
		// the output size.
		Pixmap temp = null;
		if (srcWidth != inputRGBA.getWidth() || srcHeight != inputRGBA.getHeight() || dstWidth != inputRGBA.getWidth() || dstHeight != inputRGBA.getHeight() || inputRGBA.getFormat() != Pixmap.Format.RGBA8888) {
			temp = new Pixmap(dstWidth, dstHeight, Pixmap.Format.RGBA8888);
			temp.drawPixmap(inputRGBA, 0, 0, srcWidth, srcHeight, 0, 0, dstWidth, dstHeight);
			inputRGBA = temp;
		}
		ByteBuffer data = inputRGBA.getPixels();
		((Buffer) data).position(0);
		// This expects exactly 4 bytes per pixel at the output size.
		if (data.limit() != dstWidth * dstHeight * 4) {
			if (temp != null) temp.dispose();
			throw new IllegalArgumentException("inputRGBA must be in RGBA format");
		}

		final int[] inputARGB = toIntArray(data), outputARGB = boxBlurNPasses(inputARGB, dstWidth, dstHeight, blurRadius, iterations);
		if (temp != null) temp.dispose();
		Pixmap outputRGBA = new Pixmap(dstWidth, dstHeight, Pixmap.Format.RGBA8888);
		ByteBuffer buffer = toByteBuffer(outputARGB),  realBuffer = outputRGBA.getPixels();
		((Buffer) realBuffer).clear();
		realBuffer.put(buffer);
		((Buffer) realBuffer).flip();
		return outputRGBA;
	}
}
