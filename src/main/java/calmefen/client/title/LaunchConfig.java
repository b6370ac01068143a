/*
 * Holds the launch settings read from launch.json and hands out sanitized forms of them. load
 * caches its result in a volatile field, using a default record when reading throws or yields
 * null. Names and addresses lose control, format and § characters and are cut to length; URLs pass
 * only as https with a host and no user info.
 */
package calmefen.client.title;

import calmefen.content.Content;

import java.net.URI;

/** 启动配置：服务器名称与地址、更新清单与下载页地址，读自 launch.json。 */
public record LaunchConfig(
        String serverName,
        String serverAddress,
        String updateManifestUrl,
        String downloadPageUrl) {
    private static volatile LaunchConfig cached;

    public static LaunchConfig load() {
        LaunchConfig published = cached;
        // Once a config is cached, launch.json is not read again.
        if (published != null) return published;

        LaunchConfig config;
        try {
            config = Content.CLIENT.read("launch.json", LaunchConfig.class);
        } catch (RuntimeException unreadable) {
            config = null;
        }
        // The default has an empty address and URLs, so ServerEntry adds nothing and both URI
        // getters return null.
        if (config == null) config = new LaunchConfig("CalmeFen 狐川乡", "", "", "");
        cached = config;
        return config;
    }

    public String cleanServerName() {
        String value = clean(serverName, 48);
        return value.isEmpty() ? "CalmeFen 狐川乡" : value;
    }

    public String cleanServerAddress() {
        String value = clean(serverAddress, 128);
        // Any space, slash or backslash rejects the whole address rather than trimming it.
        if (value.isEmpty() || value.indexOf(' ') >= 0 || value.indexOf('/') >= 0 || value.indexOf('\\') >= 0) {
            return "";
        }
        return value;
    }

    /** 更新清单地址；不是合规的 https 地址时为 null。 */
    public URI manifestUri() {
        return safeHttps(updateManifestUrl);
    }

    public URI downloadUri() {
        return safeHttps(downloadPageUrl);
    }

    /**
     * Example: a string starting with http fails the scheme check, and an https address with user
     * info before the host is rejected too.
     */
    public static URI safeHttps(String value) {
        if (value == null) return null;
        String trimmed = value.strip();
        if (trimmed.isEmpty() || trimmed.length() > 256) return null;
        for (int index = 0; index < trimmed.length(); index++) {
            char ch = trimmed.charAt(index);
            // ch <= 0x20 also rejects spaces inside the string after stripping.
            if (ch <= 0x20 || ch == 0x7F) return null;
        }
        try {
            URI result = URI.create(trimmed);
            if (!"https".equalsIgnoreCase(result.getScheme())) return null;
            if (result.getHost() == null || result.getHost().isBlank() || result.getRawUserInfo() != null) return null;
            return result;
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }

    static String clean(String value, int maxLength) {
        if (value == null) return "";
        // The § character is removed along with control and format characters before stripping.
        String stripped = value.replaceAll("[\\p{Cntrl}\\p{Cf}§]", "").strip();
        return stripped.length() <= maxLength ? stripped : stripped.substring(0, maxLength);
    }
}
