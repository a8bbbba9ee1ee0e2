package cn.lc.model.testing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Reads what the server stand-in made (it appends codes and stored archives to stubs/server/target/codes.log),
 * as a user reads the SMS on the phone; and makes phone numbers no earlier run has registered.
 */
public class ServerCodes {
    private static final Path LOG = Paths.get(System.getProperty("codeLog", "stubs/server/target/codes.log"));

    /** The last code the stand-in made whose line starts with prefix and the phone number. */
    public static String last(String prefix, String mobile) throws IOException {
        List<String> lines = Files.readAllLines(LOG, StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix + " " + mobile)) {
                return lines.get(i).substring(lines.get(i).lastIndexOf(": ") + 2);
            }
        }
        throw new AssertionError("no " + prefix + " code for " + mobile + " in " + LOG);
    }

    public static String sms(String mobile) throws IOException {
        return last("SMS to", mobile);
    }

    public static String picture(String mobile) throws IOException {
        return last("Picture code for", mobile);
    }

    public static String newMobile() {
        return "15" + String.format("%09d", System.nanoTime() % 1000000000L);
    }
}
