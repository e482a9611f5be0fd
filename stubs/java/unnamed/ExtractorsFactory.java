/*
 * Stand-in for media3's DefaultExtractorsFactory: the stand-in player reads no media, so it
 * makes no extractors.
 */
package unnamed;

public final class ExtractorsFactory {
}
