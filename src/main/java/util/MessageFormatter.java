package util;

/**
 * Joins message parts, such as a fixed text around a value.
 */
public final class MessageFormatter {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
