/*
 * Loads a user image for map art and turns it into map-colour bytes. read checks the file against
 * byte and pixel caps, verifies PNG chunk checksums or watches JPEG decoder warnings for
 * truncation, and takes the EXIF orientation from JPEG headers. The constructor keeps the aspect
 * ratio as oriented, halves the image until it fits the preview area and applies the orientation.
 * render can then run for any grid size, reading only the stored source and the static palette,
 * which nearest searches both for dithered pixels and for the white fill.
 */
package calmefen.client.art;

import calmefen.protocol.MapArt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.IntStream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

import net.minecraft.world.level.material.MapColor;

/**
 * Decodes PNG/JPEG, applies EXIF orientation with bicubic halving downscales, then maps the
 * source into maps_wide × maps_high 128×128 map buffers with serpentine error-diffusion
 * dithering over the map palette. Uncovered areas are filled with white.
 */
final class MapArtImage {
    /**
     * Caps are 16 MiB of file bytes and 16 777 216 decoded pixels; PREVIEW_SIDE bounds the stored
     * source to 1024 × 1024 pixels' worth of area.
     */
    private static final int
            MAX_BYTES = 16 << 20, MAX_PIXELS = 16 << 20, PREVIEW_SIDE = 1024;

    /**
     * Thrown for the byte and pixel caps, so callers can catch size rejections apart from other
     * read failures.
     */
    static final class TooLarge extends IOException {
    }

    private final BufferedImage source;
    /**
     * Width over height as displayed, taken from the full-resolution image before any halving.
     */
    private final double aspect;

    private MapArtImage(BufferedImage source, int orientation) {
        // EXIF orientations 5 to 8 swap the axes, so a 4000×3000 image with orientation 6 gets an
        // aspect of 0.75.
        var rotated = orientation >= 5;
        this.aspect = rotated ? source.getHeight() / (double) source.getWidth()
                : source.getWidth() / (double) source.getHeight();
        while ((long) source.getWidth() * source.getHeight() > (long) PREVIEW_SIDE * PREVIEW_SIDE) source = halve(source);
        var width = source.getWidth();
        var height = source.getHeight();
        // Each matrix maps source pixels onto the oriented canvas; case 6 sends (x, y) to (height
        // − y, x), a quarter turn clockwise. Orientation 1 and unknown values keep the image as
        // is.
        var orient = switch (orientation) {
            case 2 -> new AffineTransform(-1, 0, 0, 1, width, 0);
            case 3 -> new AffineTransform(-1, 0, 0, -1, width, height);
            case 4 -> new AffineTransform(1, 0, 0, -1, 0, height);
            case 5 -> new AffineTransform(0, 1, 1, 0, 0, 0);
            case 6 -> new AffineTransform(0, 1, -1, 0, height, 0);
            case 7 -> new AffineTransform(0, -1, -1, 0, height, width);
            case 8 -> new AffineTransform(0, -1, 1, 0, 0, width);
            default -> null;
        };
        if (orient == null) {
            this.source = source;
            return;
        }
        // The canvas swaps its sides for orientations 5 to 8.
        this.source = new BufferedImage(
                rotated ? height : width, rotated ? width : height, BufferedImage.TYPE_INT_RGB);
        var g = this.source.createGraphics();
        try {
            g.drawImage(source, orient, null);
        } finally {
            g.dispose();
        }
    }

    static MapArtImage read(Path file) throws IOException {
        if (!Files.isRegularFile(file)) throw new IOException("Invalid image file");
        try (var in = new FileImageInputStream(file.toFile())) {
            if (in.length() > MAX_BYTES) throw new TooLarge();
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw new IOException("Unknown image format");
            var reader = readers.next();
            try {
                var format = reader.getFormatName();
                var orientation = 1;
                // A one-element array lets the warning listener, which must capture an effectively
                // final variable, flag a truncated JPEG.
                var incomplete = new boolean[]{false};
                if (format.equalsIgnoreCase("jpeg")) {
                    orientation = jpegOrientation(in);
                    reader.addIIOReadWarningListener((r, w) -> {
                        // Because && binds first, warnings about extraneous bytes are tolerated,
                        // while other corrupt-data, premature-end and EOI warnings mark the image
                        // incomplete.
                        if (w.contains("EOI") || w.contains("Premature end")
                                || w.contains("Corrupt JPEG data") && !w.contains("extraneous bytes"))
                            incomplete[0] = true;
                    });
                } else if (format.equalsIgnoreCase("png")) checkPng(in);
                else throw new IOException("Expected PNG or JPEG");
                // The header checks moved the stream position, so it is rewound before the reader
                // takes over.
                in.seek(0);
                reader.setInput(in, true, true);
                var width = reader.getWidth(0);
                var height = reader.getHeight(0);
                if (width <= 0 || height <= 0) throw new IOException("Invalid image dimensions");
                // Checked from the header before decoding; 5000×4000 is 20 M pixels and is
                // rejected.
                if ((long) width * height > MAX_PIXELS) throw new TooLarge();
                var image = reader.read(0);
                // Warnings arrive while read runs, so the flag is only meaningful after it
                // returns.
                if (incomplete[0]) throw new IOException("Incomplete image");
                return new MapArtImage(image, orientation);
            } finally {
                reader.dispose();
            }
        }
    }

    /**
     * Walks JPEG segments after the 2-byte start marker and stops at start-of-scan or
     * end-of-image. Standalone markers carry no length and are stepped over. Returns 1 when no
     * usable orientation tag is found.
     */
    private static int jpegOrientation(FileImageInputStream in) throws IOException {
        in.seek(2);
        // Repeated 0xff fill bytes before a marker code are skipped; a non-0xff byte where a
        // marker should start ends the scan.
        while (in.readUnsignedByte() == 0xff) {
            int marker;
            do
                marker = in.readUnsignedByte();
            while (marker == 0xff);
            if (marker == 0xda || marker == 0xd9) break;
            if (marker == 0x01 || marker >= 0xd0 && marker <= 0xd8) continue;
            // The stored length counts its own two bytes.
            var length = in.readUnsignedShort() - 2;
            if (length < 0) throw new IOException("Invalid JPEG segment");
            var next = in.getStreamPosition() + length;
            // Only an APP1 segment opening with the Exif identifier and two zero bytes is parsed;
            // those 6 bytes are consumed, leaving the TIFF block.
            if (marker == 0xe1 && length >= 16 && in.readInt() == 0x45786966
                    && in.readUnsignedShort() == 0) {
                var tiff = new byte[length - 6];
                in.readFully(tiff);
                var b = ByteBuffer.wrap(tiff);
                // The TIFF block must start with II (little-endian) or MM (big-endian) and then
                // the value 42; anything else ends the scan with orientation 1.
                if (b.getShort(0) == 0x4949) b.order(ByteOrder.LITTLE_ENDIAN);
                else if (b.getShort(0) != 0x4d4d) break;
                if (b.getShort(2) != 42) break;
                var ifd = b.getInt(4);
                // The first IFD offset must leave room for its 2-byte entry count.
                if (ifd < 8 || ifd > tiff.length - 2) break;
                var count = Short.toUnsignedInt(b.getShort(ifd));
                // Entries are 12 bytes each; the loop wants the orientation tag 0x0112 with type
                // SHORT and count 1, whose value sits in the first two bytes of the value field. A
                // value outside 1 to 8 yields 1.
                for (var offset = ifd + 2; count-- > 0 && offset <= tiff.length - 12; offset += 12)
                    if (b.getShort(offset) == 0x0112 && b.getShort(offset + 2) == 3
                            && b.getInt(offset + 4) == 1) {
                        var value = b.getShort(offset + 8);
                        return value >= 1 && value <= 8 ? value : 1;
                    }
                // Only the first Exif segment is examined; without the tag the result is 1.
                break;
            }
            // Jumps to the next segment however much of this one was read.
            in.seek(next);
        }
        return 1;
    }

    /**
     * Starts after the 8-byte PNG signature and stops at IEND. A file that never reaches IEND runs
     * off the end, and readInt then throws EOFException.
     */
    private static void checkPng(FileImageInputStream input) throws IOException {
        input.seek(8);
        var fileLength = input.length();
        var chunk = new byte[8192];
        var crc = new CRC32();
        while (true) {
            var length = input.readInt();
            var type = input.readInt();
            // The declared data plus the 4-byte CRC must fit in the file: a 100-byte chunk whose
            // data starts at 33 needs a file of at least 137 bytes.
            if (length < 0 || input.getStreamPosition() + length + 4L > fileLength)
                throw new IOException("Incomplete PNG chunk");
            // Ancillary chunks are skipped without a checksum test.
            if ((type & 0x20000000) != 0) {
                // Skips the data and its CRC.
                input.skipBytes(length + 4);
                continue;
            }
            crc.reset();
            // The CRC covers the four type bytes, fed high byte first, then the data.
            for (var shift = 24; shift >= 0; shift -= 8) crc.update(type >>> shift);
            var remaining = length;
            while (remaining > 0) {
                var read = Math.min(remaining, chunk.length);
                input.readFully(chunk, 0, read);
                crc.update(chunk, 0, read);
                remaining -= read;
            }
            if ((int) crc.getValue() != input.readInt()) throw new IOException("Invalid PNG checksum");
            // The end chunk must carry no data.
            if (type == 0x49454e44) {
                if (length != 0) throw new IOException("Invalid PNG end");
                return;
            }
        }
    }

    /**
     * With wide set, the image is scaled to cover the whole grid and cropped; otherwise it fits
     * inside the grid with white margins. For a 2×1 grid (256×128, ratio 2) and aspect 1.5, wide
     * gives 256×170.7 cropped top and bottom, and not wide gives 192×128 with 32-pixel margins.
     */
    byte[][] render(int mapsWide, int mapsHigh, boolean wide) {
        var width = mapsWide * 128;
        var height = mapsHigh * 128;
        var byHeight = aspect < width / (double) height == wide;
        var targetWidth = byHeight ? width : height * aspect;
        var targetHeight = byHeight ? width / aspect : height;
        var sampled = source;
        // Halving first until the sample is less than twice the target means the final bicubic
        // pass shrinks by at most a factor of two.
        while (sampled.getWidth() >= 2.0d * targetWidth
                && sampled.getHeight() >= 2.0d * targetHeight) sampled = halve(sampled);
        var scaled = draw(sampled, width, height, targetWidth, targetHeight);
        // Maps run row by row across the grid; each holds 128×128 palette ids indexed y·128 + x.
        var maps = new byte[mapsWide * mapsHigh][128 * 128];
        // Error rows hold three channel values per pixel plus one pad pixel on each side, so
        // diffusion past the first and last columns stays in bounds.
        var current = new int[(width + 2) * 3];
        var next = new int[current.length];
        for (var y = 0; y < height; ++y) {
            // Even rows run left to right and odd rows right to left; step also flips which side
            // receives the forward error.
            var step = (y & 1) == 0 ? 1 : -1;
            for (var x = step > 0 ? 0 : width - 1; x >= 0 && x < width; x += step) {
                var map = maps[(y / 128) * mapsWide + x / 128];
                var mi = y % 128 * 128 + x % 128;
                var argb = scaled.getRGB(x, y);
                // Pure white gets the white entry directly and spreads no error; error already
                // diffused into that pixel is dropped.
                if (argb == 0xffffffff) {
                    map[mi] = WHITE;
                    continue;
                }
                var at = (x + 1) * 3;
                var r = adjust(argb >> 16, current[at]);
                var g = adjust(argb >> 8, current[at + 1]);
                var b = adjust(argb, current[at + 2]);
                var best = nearest(r, g, b);
                map[mi] = best.id;
                // Error is stored scaled by the weights 7, 3, 5 and 1, but adjust divides by 20,
                // so 16/20 of each error is carried on: an error of 10 adds 70 to the next pixel,
                // read back as 3.
                diffuse(current, next, at, 3 * step, r - best.r);
                diffuse(current, next, at + 1, 3 * step, g - best.g);
                diffuse(current, next, at + 2, 3 * step, b - best.b);
            }
            // Swaps the rows and clears the new next row for reuse.
            var tmp = current;
            current = next;
            next = tmp;
            Arrays.fill(next, 0);
        }
        return maps;
    }

    private static BufferedImage halve(BufferedImage image) {
        // Rounds up, so 1001×3 becomes 501×2.
        var width = (image.getWidth() + 1) / 2;
        var height = (image.getHeight() + 1) / 2;
        return draw(image, width, height, width, height);
    }

    private static BufferedImage draw(
            BufferedImage image, int width, int height, double targetWidth, double targetHeight) {
        var result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        var g = result.createGraphics();
        try {
            // The white fill shows behind transparent pixels and in margins; when the target is
            // larger than the canvas, the negative translation crops evenly on both sides.
            if (image.getColorModel().hasAlpha() || targetWidth < width || targetHeight < height) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, height);
            }
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.translate((width - targetWidth) / 2.0d, (height - targetHeight) / 2.0d);
            g.scale(targetWidth / image.getWidth(), targetHeight / image.getHeight());
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    private static int adjust(int value, int error) {
        // Masks off the higher channel and alpha bits, adds the scaled error (integer division
        // truncates toward zero) and clamps to 0..255.
        return Math.clamp((value & 0xff) + error / 20, 0, 255);
    }

    private static void diffuse(int[] current, int[] next, int at, int step, int error) {
        // Weights follow the direction of travel: 7 to the pixel ahead, 3 to the pixel below and
        // behind, 5 straight below and 1 below and ahead.
        current[at + step] += 7 * error;
        next[at - step] += 3 * error;
        next[at] += 5 * error;
        next[at + step] += error;
    }

    private record Shade(byte id, int r, int g, int b) {
    }

    /**
     * Holds only the packed ids MapArt.ink accepts; red is taken from the low byte and blue from
     * bits 16 to 23. It must be initialised before WHITE, whose initialiser searches it.
     */
    private static final Shade[] PALETTE = IntStream.range(0, 256)
            .filter(i -> MapArt.ink((byte) i))
            .mapToObj(i -> {
                var argb = MapColor.getColorFromPackedId(i);
                return new Shade((byte) i, argb & 0xff, argb >> 8 & 0xff, argb >> 16 & 0xff);
            }).toArray(Shade[]::new);
    // Palette entry used for pure white pixels, which are written without dithering.
    private static final byte WHITE = nearest(255, 255, 255).id;

    /**
     * Picks the shade with the least weighted squared distance, with weights 3, 4 and 2 for red,
     * green and blue. Ties keep the earlier shade, and an exact match returns at once. For (250,
     * 250, 250) against pure white, the distance is 75 + 100 + 50 = 225.
     */
    private static Shade nearest(int r, int g, int b) {
        var best = PALETTE[0];
        var bestDistance = Integer.MAX_VALUE;
        for (var shade : PALETTE) {
            var dr = r - shade.r();
            var dg = g - shade.g();
            var db = b - shade.b();
            var distance = 3 * dr * dr + 4 * dg * dg + 2 * db * db;
            if (distance < bestDistance) {
                if (distance == 0) return shade;
                best = shade;
                bestDistance = distance;
            }
        }
        return best;
    }
}
