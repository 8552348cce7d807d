/*
 * Holds the settings that choose and shape a series' curve: curve type, mark type, partition
 * count, least-squares degree, and the start, end and step of the sampled x range. The TextView
 * setters ignore text that fails to parse or is out of range. inter_step is recomputed only by
 * set_start_end and set_number_of_partition, so it matches whichever of the two ran last.
 */
package garronex.common.graph.oresen;

import android.widget.TextView;

import garronex.common.graph.def_enum;

/**
 * 補完曲線の種類、その制御パラメータを保持する
 * パラメータはoresenに依存しない為いちいちoresenから取り出すのは面倒
 *
 */
public class InterpolationCondition{
	//キャンバスの最大高さ(描画時に設定される)
	public int _canvas_max;

	public InterpolationCondition(int point_type){
		init_value();

		this._point_type=point_type;

	}

	//初期値設定
	private void init_value(){
		least_m=1;
	}
	//補間点の数のデフォルト値
	public void set_number_of_partition_default(int number_of_data){
		// inter_step keeps its old value here; for example, 5 data points give 10 partitions, but
		// the step only follows after set_start_end or set_number_of_partition runs.
		inter_number_of_partition=number_of_data*2;//デフォルトの補間点の数=データ点数*2
		inter_number_of_partition_min=3;
	}

	public void set_number_of_partition(TextView tv){
		String in=tv.getText().toString();
		try{
			int val=Integer.parseInt(in);
			// A count below the minimum of 3 is dropped and the previous count stays.
			if(val<inter_number_of_partition_min)return;
			inter_number_of_partition=val;
			set_inter_step();
		}catch(NumberFormatException e){
		}
	}

	public void set_least_m(TextView tv){
		String in=tv.getText().toString();
		try{
			int val=Integer.parseInt(in);
			if(val<=0)return;
			least_m=val;
		}catch(NumberFormatException e){
		}
	}


	//インターステップを計算
	private void set_inter_step(){
		// The int count is promoted to float, so start 0, end 10 and 20 partitions give a step of
		// 0.5, and samples run 0, 0.5, ... 10.
		inter_step=(inter_end_positon-inter_start_position)/inter_number_of_partition;
	}
	//値を設定する
	public void set_start_end(float start,float end){
		inter_start_position=start;
		inter_end_positon=end;
		set_inter_step();
	}
	public void set_point_type(int position){
		this._point_type=position;
	}
	public void set_curve_type(int position){
		// position indexes oresen_type.values(), so this is the inverse of
		// get_curve_type_for_spinner's ordinal.
		type= _oresen_type_values[position];
	}

	public int get_curve_type_for_spinner(){
		return type.ordinal();//spinner用
	}

	public int get_point_type_for_spinner(){
		return _point_type;
	}


	//補間の開始位置
	public float inter_start_position;
	public float inter_end_positon;
	public int inter_number_of_partition_min;
	//補間点の数
	public int inter_number_of_partition;
	//最小二乗法のM
	public int least_m;
	//補間点をポイントするステップ
	public float inter_step;


	private def_enum.oresen_type[] _oresen_type_values =  def_enum.oresen_type.values();

	//線種
	public def_enum.oresen_type type=def_enum.oresen_type.oresen;
	//点種
	public int _point_type;


}
