/*
 * Saves and reads the last chosen graph type as a string in a private SharedPreferences file. Both
 * methods use the same file name and key, so a value written by writeGraphType is the one that
 * getGraphType returns.
 */
package garronex.common.graph;

import android.content.Context;
import android.content.SharedPreferences;

// グラフ・ツール

public class graph_tool 
{

	// クラス定数

	// 最終グラフの種類（データの保存場所）
    private static String writeGraphType_type = "writeGraphType_type";
    /**
     * Both the preference file name and the key inside it are fixed strings shared by both
     * methods.
     */
    private static String writeGraphType_key = "writeGraphType_key";
    
    // 種類の保存
    // 引数 ：コンテキスト、グラフの種類を示す文字列
    public static void writeGraphType(Context context , String value_type)
    {
        // グラフの種類を保存する
    	SharedPreferences preferences = context.getSharedPreferences(writeGraphType_type , Context.MODE_PRIVATE);
        
        // EditorオブジェクトからPreferenceの値を変更する
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(writeGraphType_key , value_type);
        // commit writes synchronously on the calling thread, and its success flag is not checked.
        editor.commit();
    }
    
    // 種類を取得する
    // 引数 ：コンテキスト
    // 戻値 ：グラフの種類を示す文字列
    public static String getGraphType(Context context)
    {
        // グラフの種類を読み込む
    	SharedPreferences preferences = context.getSharedPreferences(writeGraphType_type , Context.MODE_PRIVATE);

        // Returns null when no type has been saved yet.
        return preferences.getString(writeGraphType_key , null);
    }
    
}
