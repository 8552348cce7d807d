package garronex.common.graph.oresen;

import android.graphics.Path;

import garronex.common.graph.Axis;
import garronex.common.graph.coordinate;

public class SplineInterpolation {
    // インターバル距離は外部から受ける
    public static Path getPath(coordinate[] dats, Axis xa, Axis ya, InterpolationCondition condition){
        // 曲線内挿：x,yプロット 引数：プロット数、 x,y値
        int n = dats.length - 1;
        double[] x0 = new double[n+1];
        double[] y0 = new double[n+1];
        int wk = 0;
        // x,yデータの保存
        for(coordinate dt : dats){
            x0[wk] = xa.calc_position(dt.x);
            y0[wk] = ya.calc_position(dt.y);
            wk++;
        }
        // ----------------Spline クラスで処理
        Spline lav = new Spline(n,x0,y0);
        // ------------------------
        Path path = new Path();
        // x steps in data units from the start position; the spline is evaluated at its pixel x.
        float x = condition.inter_start_position;

        float tx,ty;
        tx = xa.calc_position(x);
        ty = (float)lav.value(tx);
        // Clamps y into the range 1 to _canvas_max - 1 so the path stays inside the canvas.
        if(ty > condition._canvas_max){
            ty = condition._canvas_max - 1;
        }else if(ty <= 0.01F){
            ty = 1;
        }

        path.moveTo(tx,ty);
        // One sample per partition up to the end position, as LagrangeInterpolation does; beyond
        // the first and last data points the end cubics are extrapolated.
        for(int i = 0; i < condition.inter_number_of_partition; i++){
            x += condition.inter_step;
            tx = xa.calc_position(x);
            ty = (float)lav.value(tx);
            // 両端保護コード
            if(ty > condition._canvas_max){
                ty = condition._canvas_max - 1;
            }else if(ty <= 0.01F){
                ty = 1;
            }
            path.lineTo(tx,ty);
        }
        return path;

    }
}
