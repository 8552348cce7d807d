/*
 * Mutable 2D point with float x and y. The ratio constructor scales both values, so (2, 3, 1.5)
 * gives (3, 4.5).
 */
package garronex.belle.kaleidoscope;

/**
 * 座標クラス
 */
public class coordinate {
	public float x;
	public float y;
	public coordinate() {
		super();
		this.x=0;
		this.y=0;
	}
	public coordinate(float x, float y) {
		super();
		this.x=x;
		this.y=y;
	}
	public coordinate(coordinate in) {
		super();
		this.x=in.x;
		this.y=in.y;
	}
	public coordinate(float x, float y, float ratio) {
		super();
		this.x=x*ratio;
		this.y=y*ratio;
	}
	public void setVal(float x, float y) {
		this.x=x;
		this.y=y;
	}
	
}
