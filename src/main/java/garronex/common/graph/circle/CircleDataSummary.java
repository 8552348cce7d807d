/*
 * Builds the pie-chart data from a table: col[0] is skipped and col[1..] name the selected
 * columns. It sums each selected column and each row over those columns, skipping cells above
 * AnalyticalData.exclude_val_limit, and sorts the rows by total, largest first. It then builds one
 * CircleData for the grand total followed by one per selected column, so circle ends up with
 * col.length entries. When there are more rows than num_element, each graph keeps its largest rows
 * and gives the last slice to the remaining share under an "other" label.
 */
package garronex.common.graph.circle;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;

/**
 * 円グラフを描くためのデータを集計する
 * 横はユニットを縦は要素
 * グラフにするアイテム数を指定してデータ化する
 */

public class CircleDataSummary {
	
	/** 1つのグラフの要素数 */
	public int num_circle_elements;	
	
	/** 表の値の桁 */
	public int _ketta;
	
	/** 表題 */
	public String _title;
	
	/** 表示するグラフたち */
	public List<CircleData> circle;	
	
	/** 対象カラムの数 */
	public int num_circle_date;	
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param org AnalyticalData
	 * @param col 集計するカラム（1番目以降が対象）
	 * @param num_element 1つのグラフの要素数の上限
	 */
	public CircleDataSummary(Context context , AnalyticalData org , int[] col ,int num_element)
	{

		// The digit setting is copied from the source table for later use by the graph code.
		_ketta = org._ketta;
		
		// 要素数所得
		int num_column = col.length;
		
		// 合計値を格納する配列
		int num_row = org.number_row;;

		// 縦列ごとの合計(0番を除くので-1)
		double[] total_col_vals	= new double[num_column - 1];

		// 横列ごとの合計
		double[] total_row_vals	= new double[num_row];

		// 縦列
		double[] row_vals		= new double[num_row];

		// 全体の合計(全体)
		double total_all = 0;
		
		// 合計値の集計
		for (int i = 1; i < col.length ; i++)
		{
			// カラム集計 合計値1(縦列)縦に即す合計値を計算する
			double sum_column = 0;
			int m = col[i];
			for (int a = 0; a < num_row; a++)
				{			
					// total_all adds every selected cell once, so it equals the sum of
					// total_col_vals. Padding of a short column (above exclude_val_limit) is no value.
					if (org.vals[a][m] > AnalyticalData.exclude_val_limit) continue;
					sum_column += org.vals[a][m];
					total_all += org.vals[a][m];
				}
	
				// Shifts by one because col[0] is not a data column; col index 1 fills slot 0.
				int n = i - 1;
				total_col_vals[n] = sum_column;
			}
			
	
		// 横列を集計する
		// 縦軸ごとの合計値(0番からユーザー選択分のみ)
		double sum_row;
		// Each row's total counts only the selected columns, and these totals decide the sort
		// order of the slices.
		for (int i = 0 ; i < num_row; i++)
		{
			sum_row = 0;
			for (int a = 1; a < col.length ; a++)
			{
				int b = col[a];
				if (org.vals[i][b] > AnalyticalData.exclude_val_limit) continue;
				sum_row += org.vals[i][b];
			}
			total_row_vals[i] = sum_row;
		}		
		
		//並び替え用のデータ構造を構築し、
		//それをソートして、並び替え
		//そのあと各グラフにする
		List<ItemElement> sorts = new ArrayList<ItemElement>();
		
		for (int i = 0 ; i < num_row; i++)
		{
			// id keeps the row's original index, so CircleData can still look up row_vals[id]
			// after sorting reorders the list.
			ItemElement elm = new ItemElement(i , org.row_labels[i] , total_row_vals[i]);
			sorts.add(elm);
		}
		DataComparator com = new DataComparator();
		// Collections.sort is stable, so rows with equal totals keep their table order.
		Collections.sort(sorts , com);
		
		
		circle = new ArrayList<CircleData>();
			
		// For example, with 8 rows and a limit of 5, every graph has 5 slices: the 4 largest rows
		// and a fifth slice holding 1 minus their combined share.
		if (num_row > num_element)
		{
			// 要素数の上限よりも行数が多い場合は一定数分のみグラフ化にする
			
			num_circle_elements = num_element;
			
			//0番目は総額の円グラフ
			CircleData circle_all = new CircleData(
					sorts,
					total_all,
					num_circle_elements,
					context.getString(R.string.budget_statics_circle_02), 
					context.getString(R.string.budget_statics_circle_01));
					circle.add(circle_all);

				// row_vals is reused for each column; this is possible because CircleData reads it
				// only while it is being constructed.
				for(int i = 1; i < col.length ;i++){
				// 列項目ごとのグラフを作る
							int c = col[i];
							// 行の値を取り出す
							for (int b = 0; b < num_row; b++)
								row_vals[b] = (org.vals[b][c] > AnalyticalData.exclude_val_limit) ? 0 : org.vals[b][c];
							circle.add(new CircleData(
									sorts,
									org.colum_labels[c],
									row_vals,
									total_col_vals[i - 1],
									num_circle_elements,
									context.getString(R.string.budget_statics_circle_01)));
							
				}			
			
		}else{
		// 要素数の上限よりも行数が少ない場合は行数分描くだけにする
			
			num_circle_elements = num_row;
			
			//総額での比率の円グラフを登録
			circle.add(new CircleData(
				sorts , 
				total_all , num_circle_elements ,
				context.getString(R.string.budget_statics_circle_02)));
			
				// Here every row gets its own slice, and no "other" slice is made.
				for(int i = 1; i < col.length ;i++){
						// 列項目ごとのグラフを作る
						int c = col[i];
						// 行の値を取り出す
						for (int b = 0; b < num_row; b++)
							row_vals[b] = (org.vals[b][c] > AnalyticalData.exclude_val_limit) ? 0 : org.vals[b][c];
						circle.add(new CircleData(sorts , 
								org.colum_labels[c] , row_vals , 
								total_col_vals[i - 1] ,	num_circle_elements));		
				}


		}	
		
		int m = col[1]; 
		// The title lists the selected column labels joined by ", ", such as "A, B, C".
		_title = org.colum_labels[m];
		int w = col.length;
		for(int a = 2; a < w; a++){
						  int n = col[a];
						_title = _title + ", " + org.colum_labels[n];
		}
		
		// This equals the number of graphs built (one total plus col.length - 1 columns), and
		// CircleActivity checks it is above 0 before drawing.
		num_circle_date = col.length;

	}
	
	/**
	 * データを並び替えるためのクラス
	 */
	public class ItemElement {
		
		/**
		 * id is the row index in org.vals, not the position in the sorted list.
		 */
		public int id;
		public String name;
		public double value;
		
		public ItemElement(int id , String name , double value){
			this.id = id;
			this.name = name;
			this.value = value;
		}
		
		public ItemElement(ItemElement org)
		{
			this.id = org.id;
			this.name = org.name;
			this.value = org.value;
		}
	}
	
	/** 合計値の降順に並べる
	 * @param o1 ユーザ選択のカラムに合致したAnalyticalDataの合計値
	 * @param o2 ユーザ選択のカラムに合致したAnalyticalDataの合計値
	 */
	public class DataComparator implements Comparator<ItemElement> {
		public int compare(ItemElement o1, ItemElement o2) {

			// Putting o2 first makes the order descending.
			return Double.compare(o2.value, o1.value);
		}
	}


}
