/*
 * Parses SVG from a file or a string into an SvgData. Both paths share one lazily built
 * DocumentBuilder and a static mSD that each read resets and the helpers append to, so reads must
 * not overlap. Only the first svg element is used: its own attributes become the first command
 * map. Each recognised shape, image or text element directly under it adds a map of its attributes
 * plus "func", and "message" for text. It also walks DOM trees and scales a view's image into a
 * thumbnail.
 */
package garronex.svg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * AndroidでSVGを扱うクラス
 */
public class SvgDomHandle {

    /**
     * Created on the first read and reused by every later one.
     */
    private static DocumentBuilder mBuilder = null;

    /**
     * Target of the parse helpers; reset at the start of each read.
     */
    private static SvgData mSD;

    private static void createBuilder() {
        try {
            DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();
            mBuilder = mFactory.newDocumentBuilder();
            // 外部エンティティは読み込まない
            mBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * ファイルからSVGデータを読み込む
     * @param sd 読み込み先のSvgData
     */
    public static void readSvgData(SvgData sd) {

        mSD = sd;
        String svg_file = sd.file_full_path;
        File file = new File(svg_file);
        // DocumentBuilderインスタンスを作成
        if(null == mBuilder) {
            createBuilder();
        }

        Document document = null;
        try {
            // A parse failure is only logged; document then stays null and nothing is read.
            document = mBuilder.parse(file);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Elementの取得(一旦、すべてのタグを取得)
        // タグ名からでもNodeListの取得可能
        String target_tag = "svg";
        if(null == document) {
            return;
        }
        NodeList nl = document.getElementsByTagName(target_tag);

        // Only the first svg element and its direct children are processed.
        if(1 <= nl.getLength()) {

            // 最初のタグ
            parseNodes_element(nl.item(0));

            // 最上層に配置された子要素を取得
            if(nl.item(0).hasChildNodes()) {
                parseNodes(nl.item(0).getChildNodes());
            }

            // read_flg stays false when the parse failed or no svg tag exists.
            mSD.read_flg = true;
        }

    }

    /**
     * SVG文字列を受け取ってSVGデータを吐き出すバージョン
     * @param text SVG文字列
     * @return SvgData クラス
     */
    public static SvgData readSvgData(String text) {

        // A new blank SvgData takes the result, so each string read returns its own object;
        // getBytes uses the platform default charset.
        mSD = new SvgData();

        // テキストからSVGデータ解析
        InputStream bais = new ByteArrayInputStream(text.getBytes());

        // DocumentBuilderインスタンスを作成
        if(null == mBuilder) {
            createBuilder();
        }

        Document document = null;
        try {
            // SVGデータを解析してDocumentオブジェクトを生成
            document = mBuilder.parse(bais);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Elementの取得(一旦、すべてのタグを取得)
        // タグ名からでもNodeListの取得可能
        String target_tag = "svg";
        if(null == document) {
            return null;
        }
        NodeList nl = document.getElementsByTagName(target_tag);

        if(nl.getLength() >= 1) {

            // 最初のタグ
            parseNodes_element(nl.item(0));

            // 最上層に配置された子要素を取得
            if(nl.item(0).hasChildNodes()) {
                parseNodes(nl.item(0).getChildNodes());
            }

            mSD.read_flg = true;

            // Returns the data; a missing svg tag or a parse failure returns null.
            return mSD;
        }

        // svgタグ無し
        return null;
    }

    /**
     * Element、Attribute、Textノードの処理をここで行う
     * @param nodeList
     */
    private static void parseNodes(NodeList nodeList) {

        // Non-element nodes and element names outside this list, groups included, are skipped
        // together with their children.
        for(int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String node_name = node.getNodeName();
            if(Node.ELEMENT_NODE == node.getNodeType()) {
                if(node_name.equals("rect")) {
                    parseNodes_element(node);
                } else if(node_name.equals("line")) {
                    parseNodes_element(node);
                } else if(node_name.equals("ellipse")) {
                    parseNodes_element(node);
                } else if(node_name.equals("circle")) {
                    parseNodes_element(node);
                } else if(node_name.equals("path")) {
                    parseNodes_element(node);
                } else if(node_name.equals("image")) {
                    parseNodes_element(node);
                } else if(node_name.equals("text")) {
                    // Takes the first child's value only; a missing child or value gives an empty
                    // message.
                    Node first_child = node.getFirstChild();
                    String first_value = (null == first_child) ? null : first_child.getNodeValue();
                    parseNodes_element(node, (null == first_value) ? "" : first_value);
                }
            }

        }
    }

    /**
     * Text属性付きparseNodes_element
     * @param node_element
     * @param text
     */
    private static void parseNodes_element(Node node_element, String text) {

        // Removes runs of newline, form feed and carriage return, but keeps spaces and tabs, so a
        // line break inside the text joins its two parts directly.
        text = text.replaceAll("[\n\f\r]+", "");

        HashMap<String, String> hash_buff = getNodeAtribute(node_element);
        // Put after the attributes, so an attribute named message or func is overwritten.
        hash_buff.put("message", text);
        hash_buff.put("func", node_element.getNodeName());
        mSD.svg_command.add(hash_buff);

    }

    /**
     * Element用の処理はここで行う
     * @param node_element
     */
    private static void parseNodes_element(Node node_element) {

        HashMap<String, String> hash_buff = getNodeAtribute(node_element);
        hash_buff.put("func", node_element.getNodeName());
        mSD.svg_command.add(hash_buff);

    }

    /**
     * 属性処理
     * @param node_element
     * @return 属性のHashMap
     */
    private static HashMap<String, String> getNodeAtribute(Node node_element) {

        // Nodeが保有する属性を取得します.生成された属性のリストを取得したい場合に使う。
        NamedNodeMap nodeMap = node_element.getAttributes();
        // Element nodes always carry an attribute map, so null comes back only for other node
        // types.
        if(null == nodeMap) return null;

        HashMap<String, String> hash_buff = new HashMap<String, String>();

        for(int j=0; j<nodeMap.getLength(); j++) {
            String attr_str = nodeMap.item(j).getNodeName();
            String vol_str = nodeMap.item(j).getNodeValue();

            hash_buff.put(attr_str, vol_str);
        }

        return hash_buff;
    }

    /**
     * NodeListを走査する　再帰処理
     */
    public static void scanNodes(NodeList source){
        // Walks depth-first, recursing into any node with children; an exception is printed and
        // ends the walk of that list only.
        try{
            for(int i = 0; i < source.getLength(); i++){
                Node node = source.item(i);
                if (Node.ELEMENT_NODE == node.getNodeType()){
                    // Nodeが保有する属性を取得します.生成された属性のリストを取得したい場合に使う。
                    NamedNodeMap nodeMap = node.getAttributes();

                    if (nodeMap != null){
                        for (int j=0; j<nodeMap.getLength(); j++){
                        }
                    }
                }
                if (node.hasChildNodes()){
                    scanNodes(node.getChildNodes());
                }
            }
        } catch (Exception e) {
             System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * サムネイルを設定する
     */
    public static void saveThumbnal(View v, SvgData sd) {

        // 描画ビュー画面をビットマップに書き出す
        v.setDrawingCacheEnabled(false);
        // Turning the cache off then on drops any earlier capture, so getDrawingCache renders the
        // view as it is now.
        v.setDrawingCacheEnabled(true);
        if(null == v.getDrawingCache()) {
            v.setDrawingCacheEnabled(true);
        }

        Bitmap bitmap_buff = null;
        // Nothing is set when the view yields no cache bitmap; otherwise the cache is copied, then
        // scaled.
        if(null != v.getDrawingCache()) {

            // 一旦コピー
            bitmap_buff = Bitmap.createBitmap(v.getDrawingCache());

            // サイズ変更
            int w = bitmap_buff.getWidth();
            int h = bitmap_buff.getHeight();
            float x_ratio = (float)(consts.thumbnail_size) / (float)(w);
            float y_ratio = (float)(consts.thumbnail_size) / (float)(h);
            // The smaller ratio fits the longer side to thumbnail_size and keeps the aspect ratio:
            // 600x300 gives 0.1 and 0.2, so 0.1 and a 60x30 thumbnail.
            float ratio = Math.min(x_ratio, y_ratio);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            sd.thumbnail = Bitmap.createBitmap(bitmap_buff, 0, 0, w, h, matrix, true);

            sd.thumbnail_flg = true;

        }

    }

}
