/*
 * Callback through which a color picker hands over a packed Android color int.
 */
package garronex.com.color;

public interface OnColorChangedListener
{
    public void colorChanged(int color);
}
