package garronex.common.graph.circle;

import java.util.List;

/**
 * 円グラフを描くためのデータコレクション
 * 円グラフを作るために必要なデータを集計しておく
 */

public class CircleData 
{
	/** 合計値 */
	public double total_value;
	
	/** 
	 * 要素ごとの比率 
	 * 0〜1の値で登録しておく
	 */
	public double[] ratios;
	
	/** 各項目名 */
	public String[] labels;
	
	/** グラフのタイトル */
	public String title;
	
	/** データ数 */
	public int num;
		
	/**
	 * コンストラクタ
	 * 全体の構成比率を集計する
	 * @param elements	
	 * @param sum
	 * @param num_element
	 * @param title
	 */
	public CircleData(List<CircleDataSummary.ItemElement> elements , double sum , 
			int num_element , String title , String label_etc)
	{
		this.title = title;
		this.num = num_element;
		this.total_value = sum;
		//グラフにする要素ごとの比率を歩合をして、相対的な割合で集計する
		this.ratios = new double[num];
		this.labels = new String[num];
		
		//最後の要素以外を集計する
		double total_ratio = 0;
		double ratio = 0;
		CircleDataSummary.ItemElement elm;
		int i;
		// The last slot is kept for "other" and takes whatever ratio is left, so the ratios always
		// add up to 1; e.g. 0.5 and 0.3 leave 0.2.
		for (i = 0; i <  num - 1; i++)
		{
			elm = elements.get(i);
			// A zero sum gives NaN or Infinity ratios; num_element must be at least 1 and no
			// larger than the list size.
			ratio = elm.value / this.total_value;
			this.ratios[i] = ratio;
			this.labels[i] = elm.name;
			total_ratio += ratio;
		}
		
		//その他のための要素は残りの比率
		this.ratios[i] = 1.0 - total_ratio;
		this.labels[i] = label_etc;
		
	}
	
	/**
	 * コンストラクタ
	 * 全体の構成比率を集計する
	 * その他の項目を入れない
	 * @param elements	
	 * @param sum
	 * @param num_element
	 * @param title
	 */
	public CircleData(List<CircleDataSummary.ItemElement> elements , double sum , 
			int num_element , String title)
	{
		this.title = title;
		this.num = num_element;
		this.total_value = sum;
		//グラフにする要素ごとの比率を歩合をして、相対的な割合で集計する
		this.ratios = new double[num];
		this.labels = new String[num];
		
		//全要素を集計する
		double ratio = 0;
		CircleDataSummary.ItemElement elm;
		for (int i = 0; i <  num; i++)
		{
			elm = elements.get(i);
			// Without an "other" slot the ratios add up to 1 only when elements covers everything
			// that went into sum.
			ratio = elm.value / this.total_value;
			this.ratios[i] = ratio;
			this.labels[i] = elm.name;
		}
		

		
	}
	
	/**
	 * コンストラクタ
	 * カラムごとの比率を集計する
	 * @param label 表の項目の名前
	 * @param vals 要素の値を保持した配列、行の数と同じ長さを持つ
	 * @param column_sum 表の縦一列の合計値
	 * @param num_element 集計する個数
	 * @param label_etc その他の要素の項目の名前
	 */
	public CircleData(List<CircleDataSummary.ItemElement> elements , String label , 
			double[] vals , double column_sum , 
			int num_element , String label_etc)
	{
		this.title = label;
		this.num = num_element;
		//グラフにする要素ごとの比率を歩合をして、相対的な割合で集計する
		this.ratios = new double[num];
		this.labels = new String[num];
		
		//最後の要素以外を集計する
		double total_ratio = 0.0;;
		double ratio = 0.0;
		this.total_value = column_sum;
		CircleDataSummary.ItemElement elm;
		int i;
		for (i = 0; i <  num - 1; i++)
		{
			elm = elements.get(i);
			//元の表のindex番目の値を求める
			int index = elm.id;
			// elm.id is the original row index, so vals must be in table row order even though
			// elements is sorted.
			double itemValue = vals[index];
			ratio = itemValue / this.total_value;
			this.ratios[i] = ratio;
			this.labels[i] = elm.name;
			total_ratio += ratio;
		}
		
		//その他のための要素は残りの比率
		this.ratios[i] = 1.0 - total_ratio;
		this.labels[i] = label_etc;
	}
	
	/**
	 * コンストラクタ
	 * カラムごとの比率を集計する
	 * その他の項目を入れない
	 * @param label 列の名前
	 * @param vals 要素の値を保持した配列、行の数と同じ長さを持つ
	 * @param column_sum 表の縦一列の合計値
	 * @param num_element 集計する個数
	 */
	public CircleData( List<CircleDataSummary.ItemElement> elements , String label , 
			double[] vals , double column_sum , int num_element)
	{
		this.title = label;
		this.num = num_element;
		//グラフにする要素ごとの比率を歩合をして、相対的な割合で集計する
		this.ratios = new double[num];
		this.labels = new String[num];
		
		//全要素を集計する
		double ratio = 0.0;
		this.total_value = column_sum;
		CircleDataSummary.ItemElement elm;
		for (int i = 0; i <  num; i++)
		{
			elm = elements.get(i);
			//元の表のindex番目の値を求める
			int index = elm.id;
			double itemValue = vals[index];
			ratio = itemValue / this.total_value;
			this.ratios[i] = ratio;
			this.labels[i] = elm.name;
		}
		

	}

}
