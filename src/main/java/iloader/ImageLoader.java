package iloader;

/**
 * The photo editor's image resolver; it keeps no state of its own yet.
 */
public final class ImageLoader {
}
