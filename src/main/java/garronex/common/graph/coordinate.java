/*
 * Holds an x and y point as floats, with constructors that narrow doubles or scale by a density
 * factor.
 */
package garronex.common.graph;

// 座標

public class coordinate 
{ 
    // 座標値
    public float x; 
    public float y;
    
    // コンストラクタ
    public coordinate(float x, float y) 
    {
        this.x = x; this.y = y; 
    }
    
    // コンストラクタ
    public coordinate(double x, double y) 
    {
        this.x = ((float)x); this.y = ((float)y); 
    }
    
    // コンストラクタ（倍率を掛ける）
    public coordinate(float x, float y, float density) 
    {
        // Both values are multiplied by the factor; (10, 20) with a density of 1.5 becomes (15,
        // 30).
        this.x = (x * density); this.y = (y * density); 
    }
    
 
}
