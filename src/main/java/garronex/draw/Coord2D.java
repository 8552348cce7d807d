/*
 * A mutable float point that can be set or shifted in place, and copied with its copy constructor.
 */
package garronex.draw;

/**
 * A point on the drawing board.
 */
public class Coord2D {

	public float x;
	public float y;

	public Coord2D() {
		this(0f, 0f);
	}

	public Coord2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Coord2D(Coord2D src) {
		this(src.x, src.y);
	}

	public void setVal(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Moves the point in place: (1, 2) shifted by (3, -1) becomes (4, 1).
	 */
	public void Parallel_translation(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}
}
