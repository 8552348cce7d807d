/*
 * Holds shared constants; thumbnail_size sets the thumbnail's longer side in pixels.
 */
package garronex.svg;

public class consts {

    // アイコンのサイズ縮尺の目安
    public static int thumbnail_size = 60;

}
