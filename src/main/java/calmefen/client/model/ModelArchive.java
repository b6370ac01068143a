/*
 * Keeps split model parts in memory and persists them in one binary file tied to a SHA-256 hash of
 * a source file. The constructor hashes the source and loads the file only if its format, source
 * hash and trailing digest all match; any mismatch or parse error leaves the archive empty.
 * remember adds entries and marks the archive dirty, find serves lookups, and save writes all
 * entries to a temporary file moved over the old one. Layout: format, source hash, array count and
 * strings, model count, then per model its key, array index and metadata, then a digest of all
 * prior bytes.
 */
package calmefen.client.model;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

final class ModelArchive {
    record Parts(String elements, String metadata) {
    }

    private static final int FORMAT = 0x46435801;
    private static final int MAX_BYTES = 64 * 1024 * 1024;
    private static final int MAX_STRING = 512 * 1024;
    private static final int MAX_MODELS = 16_384;
    /**
     * SHA-256 length, used for both the header source hash and the trailing digest.
     */
    private static final int HASH_BYTES = 32;

    private final Path file;
    private final byte[] source;
    private final ConcurrentHashMap<String, Parts> entries = new ConcurrentHashMap<>();
    private final LongAdder hits = new LongAdder();
    /**
     * Set by remember and cleared only after a successful save, so an unchanged archive is not
     * rewritten.
     */
    private volatile boolean dirty;

    ModelArchive(Path file, Path source) throws IOException {
        this.file = file;
        MessageDigest digest = sha256();
        try (var input = Files.newInputStream(source)) {
            input.transferTo(new DigestOutputStream(OutputStream.nullOutputStream(), digest));
        }
        this.source = digest.digest();
        // A missing file leaves the archive empty; after a failed read every partially loaded
        // entry is cleared.
        if (!Files.isRegularFile(file)) return;
        try {
            read();
        } catch (IOException | RuntimeException ignored) {
            entries.clear();
        }
    }

    Parts find(String model) {
        return entries.get(model);
    }

    void hit() {
        hits.increment();
    }

    long hits() {
        return hits.sum();
    }

    int size() {
        return entries.size();
    }

    void remember(String model, Parts parts) {
        // At the cap, even an existing key is no longer replaced.
        if (entries.size() < MAX_MODELS) {
            entries.put(model, parts);
            dirty = true;
        }
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException failure) {
            throw new AssertionError(failure);
        }
    }

    private void read() throws IOException {
        long length = Files.size(file);
        // Smallest valid file: format, source hash, two counts and trailing hash.
        if (length < Integer.BYTES * 3 + HASH_BYTES * 2L || length > MAX_BYTES) return;
        // That minimum is 3 × 4 + 2 × 32 = 76 bytes; sizes outside 76 bytes to 64 MiB leave the
        // archive empty.
        byte[] bytes = new byte[(int) length];
        try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
            input.readFully(bytes);
            // A file longer than its measured size is rejected rather than read partially.
            if (input.read() != -1) return;
        }
        int bodyLength = bytes.length - HASH_BYTES;
        ByteBuffer input = ByteBuffer.wrap(bytes, 0, bodyLength);
        // The stored source hash must match the current file, so any change to the source
        // invalidates the whole cache.
        if (input.getInt() != FORMAT || !Arrays.equals(source, 0, HASH_BYTES, bytes, 4, 4 + HASH_BYTES)) return;
        MessageDigest digest = sha256();
        digest.update(bytes, 0, bodyLength);
        // The last 32 bytes must equal the SHA-256 of all bytes before them, as save writes.
        if (!Arrays.equals(digest.digest(), 0, HASH_BYTES, bytes, bodyLength, bytes.length)) return;
        input.position(4 + HASH_BYTES);

        // Arrays come first so models can refer to them by index.
        String[] elements = new String[count(input, 512)];
        for (int index = 0; index < elements.length; index++) {
            elements[index] = text(input);
        }

        int count = count(input, MAX_MODELS);
        for (int index = 0; index < count; index++) {
            String model = text(input);
            // The index bound is elements.length - 1; with no arrays it is -1, so any model entry
            // then throws.
            Parts parts = new Parts(elements[count(input, elements.length - 1)], text(input));
            if (entries.put(model, parts) != null) throw new IOException("Duplicate model");
        }
        if (input.hasRemaining()) throw new IOException("Unexpected model cache data");
    }

    private static int count(ByteBuffer input, int maximum) throws IOException {
        int value = input.getInt();
        if (value < 0 || value > maximum) throw new IOException("Invalid model cache length");
        return value;
    }

    private static String text(ByteBuffer input) throws IOException {
        // The length is capped by MAX_STRING and by the bytes left after the length field, which
        // remaining() still counts. Decoding reads the backing array at the buffer position, valid
        // because the buffer wraps from offset 0.
        int length = count(input, Math.min(MAX_STRING, input.remaining() - Integer.BYTES));
        String value = new String(input.array(), input.position(), length, StandardCharsets.UTF_8);
        input.position(input.position() + length);
        return value;
    }

    private static void text(DataOutputStream output, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Counts the length prefix and trailing digest so the written file stays within the size
        // read accepts.
        if (bytes.length > MAX_STRING || output.size() + bytes.length + Integer.BYTES + HASH_BYTES > MAX_BYTES) {
            throw new IOException("Model cache limit exceeded");
        }
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    boolean save() throws IOException {
        // Nothing is written when no entry was added since loading or saving, or when the map is
        // empty.
        if (!dirty || entries.isEmpty()) return false;
        // Assigns each distinct array string an index in first-seen order; equal strings share one
        // index.
        LinkedHashMap<String, Integer> elements = new LinkedHashMap<>();
        for (Parts parts : entries.values()) {
            elements.putIfAbsent(parts.elements(), elements.size());
        }
        // Returns false without writing when read would reject the counts.
        if (elements.size() > 512 || entries.size() > MAX_MODELS) return false;

        Files.createDirectories(file.getParent());
        // The temporary file sits beside the target so the atomic move replaces the old file with
        // a complete new one in one step.
        Path temporary = Files.createTempFile(file.getParent(), "models-", ".tmp");
        try {
            MessageDigest digest = sha256();
            try (DataOutputStream output = new DataOutputStream(new DigestOutputStream(
                    new BufferedOutputStream(Files.newOutputStream(temporary)), digest))) {
                output.writeInt(FORMAT);
                output.write(source);
                output.writeInt(elements.size());
                for (String value : elements.keySet()) {
                    text(output, value);
                }
                output.writeInt(entries.size());
                for (var entry : entries.entrySet()) {
                    text(output, entry.getKey());
                    output.writeInt(elements.get(entry.getValue().elements()));
                    text(output, entry.getValue().metadata());
                }
                output.write(digest.digest());
            }
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            dirty = false;
            return true;
        } finally {
            // Removes the temporary file after a failure; after a successful move it is gone and
            // this does nothing.
            Files.deleteIfExists(temporary);
        }
    }
}
