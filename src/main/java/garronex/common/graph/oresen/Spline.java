package garronex.common.graph.oresen;

/**
 * Natural cubic spline through n+1 points, with n intervals. The x values must be strictly
 * increasing, or h becomes zero or negative. The arrays read at index 1 have n+1 slots, so two
 * points (n = 1) give the straight line through them.
 */
public class Spline {
    // 曲線内挿：x,yプロット 引数：プロット数、 x,y値
    private double[] h;
    private double[] a;
    private double[] g;
    private double[] b;
    private double[] rhs;
    private double[] d;
    private double[] c;
    private double[] x2;
    private double[] y2;
    private int n;

    Spline(int num, double[] x, double[] y) {
        n = num;
        h = new double[n + 1];
        a = new double[n + 1];
        g = new double[n + 1];
        b = new double[n + 1];
        rhs = new double[n + 1];
        // d holds half the second derivative at each knot. Its two ends are set to 0, which is the
        // natural boundary.
        d = new double[n + 1];
        c = new double[n];
        x2 = new double[n + 1];
        y2 = new double[n + 1];
        // x,yデータの保存
        for (int i = 0; i <= n; i++) {
            x2[i] = x[i];
            y2[i] = y[i];
        }
        // 制御点間の距離
        for (int i = 0; i < n; i++) {
            h[i] = x2[i + 1] - x2[i];
        }
        for (int i = 1; i < n; i++) {
            a[i] = 2 * (h[i] + h[i - 1]);
            rhs[i] = 3 * ((y2[i + 1] - y2[i]) / h[i] - (y2[i] - y2[i - 1]) / h[i - 1]);
        }
        // Forward sweep of the tridiagonal solve over the interior knots 1 to n-1.
        g[1] = h[1] / a[1];
        for (int i = 2; i < n - 1; i++) {
            g[i] = h[i] / (a[i] - h[i - 1] * g[i - 1]);
        }
        b[1] = rhs[1] / a[1];
        for (int i = 2; i < n; i++) {
            b[i] = (rhs[i] - h[i - 1] * b[i - 1]) / (a[i] - h[i - 1] * g[i - 1]);
        }
        d[0] = 0;
        d[n] = 0;
        d[n - 1] = b[n - 1];
        // Back substitution for the interior second-derivative terms.
        for (int i = n - 2; i >= 1; i--) {
            d[i] = b[i] - g[i] * d[i + 1];
        }
        // 曲線パラメータは次のとおり。
        for (int i = 0; i < n; i++) {
            // c is the slope at the knot start and b is reused as the cubic coefficient. Each
            // interval is then y + c·dx + d·dx² + b·dx³.
            c[i] = (y2[i + 1] - y2[i]) / h[i] - h[i] * (d[i + 1] + 2 * d[i]) / 3;
            b[i] = (d[i + 1] - d[i]) / (3 * h[i]);
        }
    }

    double value(double x) {
        double s = 0;
        int i;
        int j = -1;
        // Picks the first interval whose right knot exceeds x. Points left of x2[0] use interval 0
        // and points past the end use interval n-1, both extrapolated.
        for (i = 1; i < n; i++) {
            if (x < x2[i] && j < 0) j = i - 1;
        }
        if (j < 0) j = n - 1;
        double dx = x - x2[j];
        s = y2[j] + (c[j] + (d[j] + b[j] * dx) * dx) * dx;
        return s;
    }
}
