/*
 * Runs a one-time update check on a background thread and publishes the outcome as a Result that
 * UI code reads through current(). start lets only its first call proceed. It reads the manifest
 * and fallback download URIs from LaunchConfig, and does nothing when no manifest is configured.
 * fetch downloads the manifest, capped at 64 KiB, and hands the body to evaluate. evaluate
 * classifies it by comparing the version, protocol and Minecraft/NeoForge strings with the
 * installed build. Any failure is swallowed, so current stays Result.NONE.
 */
package calmefen.client.title;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateChecker {
    public enum Status {
        NONE, UP_TO_DATE, ANNOUNCEMENT, AVAILABLE, REQUIRED, NEW_INSTANCE
    }

    public record Installed(String version, String minecraft, String neoforge) {
    }

    public record Result(Status status, String version, String summary, String announcement, URI downloadUri) {
        public static final Result NONE = new Result(Status.NONE, "", "", "", null);

        /**
         * NEW_INSTANCE counts as required too. visible adds AVAILABLE and ANNOUNCEMENT, so NONE
         * and UP_TO_DATE are never shown.
         */
        public boolean required() {
            return status == Status.REQUIRED || status == Status.NEW_INSTANCE;
        }

        public boolean visible() {
            return required() || status == Status.AVAILABLE || status == Status.ANNOUNCEMENT;
        }
    }

    private static final int MAX_BYTES = 64 * 1024;
    /**
     * The compare-and-set makes only the first start call, from any thread, spawn a check. Later
     * calls return at once.
     */
    private static final AtomicBoolean STARTED = new AtomicBoolean();
    /**
     * volatile so the thread that reads current sees the Result written by the check thread.
     */
    private static volatile Result current = Result.NONE;

    private UpdateChecker() {
    }

    public static Result current() {
        return current;
    }

    public static void start(Installed installed, int protocol) {
        if (!STARTED.compareAndSet(false, true)) return;
        LaunchConfig config = LaunchConfig.load();
        URI manifest = config.manifestUri();
        if (manifest == null) return;
        URI fallbackDownload = config.downloadUri();
        Thread thread = new Thread(() -> fetch(manifest, installed, protocol, fallbackDownload),
                "calmefen-update-check");
        // A daemon thread cannot keep the JVM alive if the request is still pending when the game
        // exits.
        thread.setDaemon(true);
        thread.start();
    }

    private static void fetch(URI manifest, Installed installed, int protocol, URI fallbackDownload) {
        try {
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(4))
                    .followRedirects(HttpClient.Redirect.NORMAL)
                    .build();
            HttpRequest request = HttpRequest.newBuilder(manifest)
                    .timeout(Duration.ofSeconds(5))
                    .header("Accept", "application/json")
                    .header("User-Agent", "CalmeFen-Client/" + installed.version())
                    .GET()
                    .build();
            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream stream = response.body()) {
                // Returning here still closes the body stream through try-with-resources.
                if (response.statusCode() != 200) return;
                String body = readBounded(stream, MAX_BYTES);
                if (body != null) {
                    current = evaluate(body, installed, protocol, fallbackDownload);
                }
            }
        } catch (IOException | InterruptedException | RuntimeException ignored) {
            // A failed check must never block the game session.
        }
    }

    private static String readBounded(InputStream stream, int maxBytes) throws IOException {
        // Reading one byte past the limit tells a body of exactly 64 KiB, which is accepted, from
        // a larger one, which yields null and leaves current unchanged.
        byte[] bytes = stream.readNBytes(maxBytes + 1);
        if (bytes.length > maxBytes) return null;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static Result evaluate(String rawJson, Installed installed, int protocol, URI fallbackDownload) {
        JsonElement root = JsonParser.parseString(rawJson);
        if (!root.isJsonObject()) return Result.NONE;
        JsonObject json = root.getAsJsonObject();
        // A missing schema defaults to 1. Any other number rejects the manifest.
        if (intField(json, "schema", 1) != 1) return Result.NONE;

        String latest = LaunchConfig.clean(stringField(json, "version"), 40);
        if (latest.isEmpty()) return Result.NONE;
        // A missing protocol defaults to the installed one, so it can never trigger REQUIRED by
        // itself.
        int latestProtocol = intField(json, "protocol", protocol);
        String summary = LaunchConfig.clean(stringField(json, "summary"), 80);
        String announcement = LaunchConfig.clean(stringField(json, "announcement"), 96);
        URI download = LaunchConfig.safeHttps(stringField(json, "downloadUrl"));
        if (download == null) download = fallbackDownload;

        int version = compareVersions(latest, installed.version());
        String minecraft = stringField(json, "minecraft");
        String neoforge = stringField(json, "neoforge");
        // && binds tighter than ||. The stack counts as changed only when the manifest names a
        // non-blank minecraft or neoforge value that differs from the installed one.
        boolean stackChanged = !minecraft.isBlank() && !minecraft.equals(installed.minecraft())
                || !neoforge.isBlank() && !neoforge.equals(installed.neoforge());
        // Checks run from strongest to weakest: NEW_INSTANCE, REQUIRED, AVAILABLE, ANNOUNCEMENT,
        // UP_TO_DATE. For example, installed 1.2.0 on protocol 3 against manifest 1.3.0 on
        // protocol 3 with a different neoforge gives NEW_INSTANCE. A changed stack with no newer
        // version or protocol falls through to the later checks.
        if (stackChanged && (version > 0 || latestProtocol > protocol)) {
            return new Result(Status.NEW_INSTANCE, latest, summary, announcement, download);
        }
        if (latestProtocol > protocol) {
            return new Result(Status.REQUIRED, latest, summary, announcement, download);
        }
        if (version > 0) {
            return new Result(Status.AVAILABLE, latest, summary, announcement, download);
        }
        if (!announcement.isEmpty()) {
            // An announcement-only result drops the summary.
            return new Result(Status.ANNOUNCEMENT, latest, "", announcement, download);
        }
        return new Result(Status.UP_TO_DATE, latest, "", "", download);
    }

    /** Compares versions by their dot-separated core and ranks a prerelease below the final release. */
    public static int compareVersions(String rawLeft, String rawRight) {
        // Null is treated as an empty version. Example: "1.2.0-beta.2" against "1.2.0" has equal
        // cores and only the left is a prerelease, so the result is -1.
        String left = rawLeft == null ? "" : rawLeft;
        String right = rawRight == null ? "" : rawRight;
        String[] leftParts = splitCorePre(left.strip());
        String[] rightParts = splitCorePre(right.strip());
        int core = compareTokens(leftParts[0], rightParts[0]);
        if (core != 0) return core;
        boolean leftPrerelease = !leftParts[1].isEmpty();
        boolean rightPrerelease = !rightParts[1].isEmpty();
        if (!leftPrerelease && !rightPrerelease) return 0;
        if (!leftPrerelease) return 1;
        if (!rightPrerelease) return -1;
        return compareTokens(leftParts[1], rightParts[1]);
    }

    /**
     * Build metadata after '+' is removed first, then the first '-' splits core from prerelease.
     * So "1.0.0-rc.1+7" becomes {"1.0.0", "rc.1"}, and any later dashes stay in the prerelease.
     */
    private static String[] splitCorePre(String version) {
        String withoutBuild = version;
        int plus = withoutBuild.indexOf('+');
        if (plus >= 0) withoutBuild = withoutBuild.substring(0, plus);
        int dash = withoutBuild.indexOf('-');
        if (dash < 0) return new String[]{withoutBuild, ""};
        return new String[]{withoutBuild.substring(0, dash), withoutBuild.substring(dash + 1)};
    }

    private static int compareTokens(String rawLeft, String rawRight) {
        String[] left = rawLeft.split("\\.");
        String[] right = rawRight.split("\\.");
        int count = Math.max(left.length, right.length);
        for (int i = 0; i < count; i++) {
            // When all shared tokens are equal, the side with fewer tokens ranks lower, so "1.2"
            // comes before "1.2.0".
            if (i >= left.length) return -1;
            if (i >= right.length) return 1;
            String a = left[i];
            String b = right[i];
            boolean numericA = isDigits(a);
            boolean numericB = isDigits(b);
            // A numeric token ranks below a non-numeric one. Two non-numeric tokens compare by
            // String.compareTo character codes.
            int result = numericA && numericB ? compareDigits(a, b)
                    : numericA ? -1 : numericB ? 1 : a.compareTo(b);
            if (result != 0) return result;
        }
        return 0;
    }

    private static boolean isDigits(String value) {
        if (value.isEmpty()) return false;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < '0' || value.charAt(i) > '9') return false;
        }
        return true;
    }

    private static int compareDigits(String rawLeft, String rawRight) {
        String left = stripLeadingZeros(rawLeft);
        String right = stripLeadingZeros(rawRight);
        // Comparing digit strings by length and then lexically avoids int overflow on long
        // numbers. Example: "010" against "9" strips to "10" and "9", and length 2 beats 1, giving
        // 1.
        if (left.length() != right.length()) return Integer.compare(left.length(), right.length());
        return left.compareTo(right);
    }

    private static String stripLeadingZeros(String value) {
        int index = 0;
        while (index < value.length() - 1 && value.charAt(index) == '0') index++;
        return value.substring(index);
    }

    private static String stringField(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // A missing key or an object/array value reads as "". A number primitive yields its text.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static int intField(JsonObject json, String key, int fallback) {
        JsonElement value = json.get(key);
        if (value == null || !value.isJsonPrimitive()) return fallback;
        try {
            // Values that cannot be read as an int, such as non-numeric strings, return the
            // fallback instead of failing the whole evaluation.
            return value.getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException ignored) {
            return fallback;
        }
    }
}
