/*
 * Holds one SVG file's name, path, state flags, optional thumbnail and parsed elements.
 * SvgDomHandle fills svg_command and read_flg when it parses, and thumbnail when it captures a
 * view.
 */
package garronex.svg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SvgData {

    public String file_name;        // ファイル名
    public String file_full_path;   // フルパス
    public boolean list_flg = false;        // リスト作成済みフラグ
    public boolean read_flg = false;        // リード済みフラグ
    public boolean select_flg = false;      // 選択中フラグ
    public boolean thumbnail_flg = false;   // サムネイル作成済み
    public Bitmap thumbnail = null;         // サムネイル（アイコン用）
    public float x0, y0, x1, y1;            // 座標

    // SVGの要素ごとの属性をMapに保管
    public List<HashMap<?, ?>> svg_command = new ArrayList<HashMap<?, ?>>();

    /**
     * Set only by the constructors: LIST for a named file, OTHER for the blank one.
     */
    public defStatus status;    // 名前とかファイル名だけの状態か、SVGデータもある状態か

    public enum defStatus {
        LIST,   // File listまで
        READ,   // File read情報あり
        OTHER
    }

    /**
     * コンストラクター
     */
    public SvgData() {

        // Used for SVG read from a string: no file, status OTHER, yet list_flg is true.
        file_name = "";
        file_full_path = "";
        status = defStatus.OTHER;
        list_flg = true;
        read_flg = false;
        select_flg = false;

    }

    /**
     * コンストラクター
     * @param fname ファイル名
     * @param fpath フルパス
     */
    public SvgData(String fname, String fpath) {

        file_name = fname;
        file_full_path = fpath;
        status = defStatus.LIST;
        list_flg = true;
        read_flg = false;
        select_flg = false;

    }
}
