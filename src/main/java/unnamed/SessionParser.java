/*
 * Contract for parsers that fill themselves from text and return themselves, or null on failure.
 */
package unnamed;

public interface SessionParser {
    SessionParser parse(String text);
}
