package com.vector.ads.admob;

import com.vector.TestGame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Ads configs written inline, with single quotes for double ones. */
public final class TestAds {
    public static String json(String quoted) {
        // Every single quote becomes a double quote, so a value cannot hold an apostrophe.
        return quoted.replace('\'', '"');
    }

    public static File file(String text) throws Exception {
        File file = File.createTempFile("ads", ".json");
        // Removed when the JVM exits, not after each test.
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Starts the game with this packaged ads config. */
    public static TestGame start(String quoted) throws Exception {
        return TestGame.start(file(json(quoted)).getPath());
    }
}
