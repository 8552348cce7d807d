/*
 * Turns a table of analysis data into line series: column 0 supplies the x values and each later
 * column becomes one series, with automatic ranges computed for both axes and handed to
 * OresenView. The activity is passed to setDrawData as its callback target, and two callbacks open
 * overlay panels. One panel holds a seekbar that moves a single axis limit. The other edits the
 * interpolation settings of one chosen line. The seekbar callback stores _id_scale, _scale_range
 * and _scale_origin, which reFresh_Scale later reads, and _line_condition links the settings panel
 * to the chosen line.
 */
package garronex.common.graph.oresen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garronex.com.toolbox.function;
import garronex.common.graph.Axis;
import garronex.common.graph.GraphMainActivity;
import garronex.common.graph.coordinate;
import garronex.common.graph.def_enum;
import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;

/** 折れ線グラフ */

public class OresenActivity extends Activity implements OresenView.OresenView_Interface
{
    // View
	private OresenView mGV;
    private LinearLayout _seekbar_scale_frame;       //レンジ・フレーム
    private TextView    _seekbar_scale_title;        //レンジ・タイトル
    private SeekBar     _seekbar_scale;              //レンジ・シークバー
    /**
     * Both callbacks apply the current progress, so the axis follows the thumb while dragging and
     * gets the final value again on release.
     */
    private SeekBar.OnSeekBarChangeListener seek_listner = new SeekBar.OnSeekBarChangeListener(){
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        { reFresh_Scale(_seekbar_scale.getProgress()); }
        public void onStartTrackingTouch(SeekBar seekBar) {}
        public void onStopTrackingTouch(SeekBar seekBar)
        { reFresh_Scale(_seekbar_scale.getProgress()); }
    };
    /**
     * Only hides the panel; the axis keeps whatever limit the last seekbar move wrote.
     */
    private View.OnClickListener seek_close_listner = new View.OnClickListener() {
        public void onClick(View v)
        { setScaleFrame(false); }
    };
    private LinearLayout    _input_condition_frame;     //補間曲線設定・フレーム
    private LinearLayout    _condition_interpolate_frame;   //補間設定部分
    private LinearLayout    _condition_least_frame;         //最小二乗法独自の設定部分
    private LinearLayout    _condition_lagrange_frame;      //ラグランジュ法独自の設定部分
    private LinearLayout    _condition_spline_frame;        //スプライン法独自の設定部分
    private Spinner         _condition_point_type;          //点種別
    private Spinner         _condition_curve_type;          //曲線種別
    private TextView        _condition_number_of_partition; //区間分割数　入力
    private TextView        _condition_data_name;           //データ名称　表示
    private TextView        _condition_least_m;
    /**
     * Static, so it is shared by all instances and replaced by each initProcess with the resource
     * array.
     */
    public static String[]  _point_types;
    /**
     * Stays null until a line is reported through OresenView_Interface_curve_condition; the two
     * spinner handlers do nothing while it is null.
     */
    private InterpolationCondition _line_condition = null;
    private View.OnClickListener condition_close_listner = new View.OnClickListener() {
        public void onClick(View v) { setCurveFrame(false); }
    };
    /**
     * Hands the two input TextViews to the condition, which reads the partition count and m from
     * them, then redraws the graph with the new settings.
     */
    private View.OnClickListener condition_draw_listner = new View.OnClickListener() {
        public void onClick(View v) {
            _line_condition.set_number_of_partition(_condition_number_of_partition);
            _line_condition.set_least_m(_condition_least_m);
            mGV.invalidate();
        }
    };
    /**
     * The spinner position is forwarded unchanged as the point type index.
     */
    private AdapterView.OnItemSelectedListener _point_type_listner=
            new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            exec_point_type(position);
        }
        public void onNothingSelected(AdapterView<?> parent) {
            Toast.makeText(getApplicationContext(), "nothing", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The spinner position is forwarded unchanged as the curve type index.
     */
    private AdapterView.OnItemSelectedListener _curve_type_listner=
            new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            exec_curve_type(position);
        }
        public void onNothingSelected(AdapterView<?> parent) {
            Toast.makeText(getApplicationContext(), "nothing", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Built once in initProcess and reused on every resume.
     */
    private List<Oresen> _oresen_lines;
    private garronex.common.statics.data.AnalyticalData AnalyticalData;
    private Axis _x_axis;
    private Axis _y_axis;
    /**
     * Which axis limit the seekbar edits: 1 Y max, 2 Y min, 3 X max, 4 X min.
     */
    private int _id_scale;
    /**
     * Value span covered by seekbar progress 0..100; set together with _scale_origin, the value at
     * progress 0.
     */
    private float _scale_range;
    private float _scale_origin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(function.setLayout(this, R.layout.graph_oresen_activity,
                new int[]{R.layout.graph_oresen_activity_free},
                new String[]{"garronex.spreadsheet_trial"}));
        // Views and data are built once here, so onResume only has to show them.
        initProcess();
    }

    public void onResume() {
        super.onResume();
        // Each resume closes both panels and hands the same lines and axes to the view again.
        execProcess();
    }

    public void onPause() {
        super.onPause();
        endProcess();
    }

    @SuppressLint("NewApi")
    private void initProcess() {
        // Reads the shared data at creation only; later changes to
        // GraphMainActivity.AnalyticalData_2 are not seen until the activity is created again.
        this.AnalyticalData = GraphMainActivity.AnalyticalData_2;
        _x_axis = new Axis(def_enum.xy_axis.X);
        _y_axis = new Axis(def_enum.xy_axis.Y);
        // The axes must exist before this call because makeOresenData sets their auto ranges.
        _oresen_lines = makeOresenData(AnalyticalData);
        this.mGV = (OresenView)findViewById(R.id.graph_view);
        this.mGV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //レンジ
        _seekbar_scale_frame = (LinearLayout)findViewById(R.id.seekbar_scale_frame);
        _seekbar_scale_title = (TextView)findViewById(R.id.seekbar_scale_title);
        Button btn = (Button)findViewById(R.id.seekbar_scale_close);
        btn.setOnClickListener(seek_close_listner);
        _seekbar_scale = (SeekBar)findViewById(R.id.seekbar_scale);
        _seekbar_scale.setOnSeekBarChangeListener(seek_listner);
        //補間曲線設定
        _input_condition_frame = (LinearLayout)findViewById(R.id.input_condition_frame);
        _condition_interpolate_frame =
                (LinearLayout)findViewById(R.id.condition_interpolate_frame);
        _condition_least_frame = (LinearLayout)findViewById(R.id.condition_least_frame);
        _condition_lagrange_frame = (LinearLayout)findViewById(R.id.condition_lagrange_frame);
        _condition_spline_frame = (LinearLayout)findViewById(R.id.condition_spline_frame);
        Button btn1 = (Button)findViewById(R.id.input_condition_draw);
        btn1.setOnClickListener(condition_draw_listner);
        Button btn2 = (Button)findViewById(R.id.input_condition_close);
        btn2.setOnClickListener(condition_close_listner);
        _point_types = getResources().getStringArray(R.array.graph_oresen_point_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner, _point_types);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        _condition_point_type = (Spinner)findViewById(R.id.condition_point_type);
        _condition_point_type.setAdapter(adapter);
        _condition_point_type.setOnItemSelectedListener(_point_type_listner);
        String[] curve_types = this.getResources().getStringArray(R.array.graph_oresen_curve_type);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.spinner, curve_types);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown);
        _condition_curve_type = (Spinner)findViewById(R.id.condition_curve_type);
        _condition_curve_type.setAdapter(adapter1);
        _condition_curve_type.setOnItemSelectedListener(_curve_type_listner);
        _condition_number_of_partition = (TextView)findViewById(R.id.condition_number_of_partition);
        _condition_data_name = (TextView)findViewById(R.id.condition_data_name);
        _condition_least_m = (TextView)findViewById(R.id.condition_least_m);
    }

    private void execProcess() {
        setScaleFrame(false);
        setCurveFrame(false);
        mGV.setDrawData(_oresen_lines, _x_axis, _y_axis, this);
        mGV.invalidate();
    }

    private void endProcess() {
    }

    /**
     * Column 0 is x for every series, and the y range covers all series together. Example rows (0,
     * 5, -1) and (2, 3, 7) give two series, y range -1..7 and x range 0..2. Reading vals[0][1]
     * requires at least one row with two columns.
     */
    private List<Oresen> makeOresenData(garronex.common.statics.data.AnalyticalData org) {
        List<Oresen> oo = new ArrayList<>();
        // Seeded from row 0, which the loop scans again, so a one-row column also works.
        float max = (float) org.vals[0][1];
        float min = max;
        // 1列目以降:y軸のデータ
        for (int colmn = 1; colmn < org.number_colum; colmn++) {
            coordinate[] dd = new coordinate[org.number_row];
            for (int row = 0; row < org.number_row; row++) {
                dd[row] = new coordinate(org.vals[row][0], org.vals[row][colmn]);
                max = (float) Math.max(max, org.vals[row][colmn]);
                min = (float) Math.min(min, org.vals[row][colmn]);
            }
            // The line receives its points, its column label, its column index and the x column
            // label.
            oo.add(new Oresen(dd, org.colum_labels[colmn], colmn, org.colum_labels[0]));
        }
        _y_axis.setAutoRange(max, min);
        // The x range is seeded again from row 0 of column 0, independent of the y range found
        // above.
        max = (float)org.vals[0][0];
        min = max;
        int colmn = 0;
        for(int row = 0; row < org.number_row; row++) {
            max = (float)Math.max(max, org.vals[row][colmn]);
            min = (float)Math.min(min, org.vals[row][colmn]);
        }
        _x_axis.setAutoRange(max, min);
        return oo;
    }

    @Override
    public void OresenView_Interface_scale(int id) {
        _id_scale = id;
        String title = "";
        float now_scale = 0;
        switch(id) {
            case 1:
                title = "Y maximum";
                _scale_range = Math.abs(_y_axis._value_max_init - _y_axis._value_min_init) * 2;
                _scale_origin = _y_axis._value_min_init;
                now_scale = _y_axis._value_max - _scale_origin;
                break;
            case 2:
                title = "Y minimum";
                _scale_range = Math.abs(_y_axis._value_max_init - _y_axis._value_min_init) * (float)(2.0);
                _scale_origin = _y_axis._value_min_init - _scale_range * (float)0.5;
                now_scale = _y_axis._value_min - _scale_origin;
                break;
            case 3:
                title = "X maximum";
                _scale_range = Math.abs(_x_axis._value_max_init - _x_axis._value_min_init) * 2;
                _scale_origin = _x_axis._value_min_init;
                now_scale = _x_axis._value_max - _scale_origin;
                break;
            case 4:
                title = "X minimum";
                _scale_range = Math.abs(_x_axis._value_max_init - _x_axis._value_min_init) * (float)(2.0);
                _scale_origin = _x_axis._value_min_init - _scale_range * (float)0.5;
                now_scale = _x_axis._value_min - _scale_origin;
                break;
        }

        // The secondary bar marks the current limit. For the id 1 example with a current max of
        // 30, now_scale is 20 and the mark is 20/40*100 = 50. Primary progress is left unchanged.
        int secondaryProgress = (int)((now_scale / _scale_range) * 100);
        _seekbar_scale.setSecondaryProgress(secondaryProgress);
        _seekbar_scale_title.setText(title);
        setScaleFrame(true);
    }

    private void reFresh_Scale(int progress) {
        // This inverts the mapping above: progress 75 with range 40 and origin -10 gives 20. The
        // value is written straight into the axis field, and an id outside 1..4 changes nothing
        // but still redraws.
        float now_scale = (_scale_range * progress) / (float)100.0 + _scale_origin;
        switch(_id_scale) {
            case 1:
                _y_axis._value_max = now_scale;
                break;
            case 2:
                _y_axis._value_min = now_scale;
                break;
            case 3:
                _x_axis._value_max = now_scale;
                break;
            case 4:
                _x_axis._value_min = now_scale;
                break;
        }
        mGV.invalidate();
    }

    /**
     * INVISIBLE keeps the panel's layout space, so the graph does not shift when it opens or
     * closes.
     */
    private void setScaleFrame(boolean flg) {
        if(flg) {
            _seekbar_scale_frame.setVisibility(LinearLayout.VISIBLE);
        } else {
            _seekbar_scale_frame.setVisibility(LinearLayout.INVISIBLE);
        }

    }

    @Override
    public void OresenView_Interface_curve_condition(Oresen line) {
        _line_condition = line._inter_condition;
        _condition_data_name.setText(line.name);
        // Spinner positions come from the condition, so they must match the order of the string
        // arrays loaded in initProcess.
        _condition_point_type.setSelection(_line_condition.get_point_type_for_spinner());
        _condition_curve_type.setSelection(_line_condition.get_curve_type_for_spinner());
        _condition_number_of_partition.
                setText(String.valueOf(_line_condition.inter_number_of_partition));
        _condition_least_m.setText(String.valueOf(_line_condition.least_m));
        setCurveFrame(true);
        // The sub-frames are set last, from the condition's current type.
        cntl_interpolate_frame(_line_condition.type);
    }

    private void setCurveFrame(boolean flg) {
        if(flg) {
            _input_condition_frame.setVisibility(LinearLayout.VISIBLE);
        } else {
            _input_condition_frame.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * Shows only the settings block that belongs to the type. For plain oresen the whole
     * interpolation block is hidden and its sub-frames are left as they were, hidden with their
     * parent.
     */
    private void cntl_interpolate_frame(def_enum.oresen_type type) {
        switch (type) {
            case oresen:
                _condition_interpolate_frame.setVisibility(LinearLayout.INVISIBLE);
                break;
            case least:
                _condition_interpolate_frame.setVisibility(LinearLayout.VISIBLE);
                _condition_least_frame.setVisibility(LinearLayout.VISIBLE);
                _condition_lagrange_frame.setVisibility(LinearLayout.INVISIBLE);
                _condition_spline_frame.setVisibility(LinearLayout.INVISIBLE);
                break;
            case lagrange:
                _condition_interpolate_frame.setVisibility(LinearLayout.VISIBLE);
                _condition_least_frame.setVisibility(LinearLayout.INVISIBLE);
                _condition_lagrange_frame.setVisibility(LinearLayout.VISIBLE);
                _condition_spline_frame.setVisibility(LinearLayout.INVISIBLE);
                break;
            case spline:
                _condition_interpolate_frame.setVisibility(LinearLayout.VISIBLE);
                _condition_least_frame.setVisibility(LinearLayout.INVISIBLE);
                _condition_lagrange_frame.setVisibility(LinearLayout.INVISIBLE);
                _condition_spline_frame.setVisibility(LinearLayout.VISIBLE);
                break;
        }
    }

    private void exec_point_type(int position) {
        if(_line_condition != null) {
            _line_condition.set_point_type(position);
        }
    }

    /**
     * The sub-frames are refreshed after set_curve_type, so they follow the type that the position
     * has just set.
     */
    private void exec_curve_type(int position) {
        if(_line_condition != null) {
            _line_condition.set_curve_type(position);
            cntl_interpolate_frame(_line_condition.type);
        }
    }


}
