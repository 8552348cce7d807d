/*
 * Callback receiving the confirmed color string and the caller-supplied identity.
 */
package garronex.com.color;

public interface OnSelectColorListener
{
	public void colorSelected(int identity, String color);
}
