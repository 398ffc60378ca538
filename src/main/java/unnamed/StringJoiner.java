/*
 * Builds a dotted name by putting a period between the two strings.
 */
package unnamed;

public class StringJoiner {

    public static String join(String tag, String className) {
        return tag + "." + className;
    }


}
