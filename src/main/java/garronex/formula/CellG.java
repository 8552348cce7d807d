/*
 * Turns source text into tokens and keeps a block-scoped name table for a small compiler. open
 * loads the text into a line reader and primes the current character c; each makeToken call then
 * skips blanks and @ comments and returns one token, with identifiers matched to keywords by
 * interned reference. Names live in nameTable from index 1 upward, with slot 0 used as a search
 * sentinel. blockBegin and blockEnd save and restore tIndex and localAddr per nesting level.
 * Errors add to a static counter shared by all instances and print the text of the line scanned so
 * far.
 */
package garronex.formula;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// コンパイラ 字句解析御用達クラス
public class CellG {

	static final int vI = 1; // 値の種類
	static final int aI = 2;
	static final int intID = 41;
	static final int arrI = 42;
	static final int funID = 43;
	static final int parI = 44;
	static final int SpreadCell = 45;
	static int error = 0;

	/**
	 * Indexed by the kind codes below, from 0 to end_Sym (35); index 0 stays null.
	 */
	static String[] key = new String[36];

	// [定数] 記号の種類
	static final int Print = 4; // キーワードなど
	static final int Println = 5;
	static final int Read = 3;
	static final int If = 6;
	static final int Else = 7;
	static final int For = 8;
	static final int While = 9;
	static final int Do = 10;
	static final int I = 11;
	static final int Return = 12;
	static final int Break = 13;
	static final int Plus = 15; // 記号
	static final int Minus = 16;
	static final int Mult = 17;
	static final int Div = 18;
	static final int Equal = 19;
	static final int Comma = 20;
	static final int Semicolon = 21;
	static final int Lparen = 22; // ”（”
	static final int Rparen = 23;
	static final int Lbrace = 24;
	static final int Rbrace = 25;
	static final int Lbracket = 26; // ”［”
	static final int Rbracket = 27;
	static final int Equal2 = 28; // 二文字の記号
	static final int Lss = 29; // ”＜”
	static final int Gtr = 30;
	static final int LssEq = 31; // ”＜＝”
	static final int GtrEq = 32;
	static final int NotEq = 33;
	static final int Ex = 34; // ”！”
	static final int end_Sym = 35; // ここから記述しない
	/**
	 * makeToken searches keywords only in indices below 14, while symbol text below end_Sym is
	 * echoed into errorLine.
	 */
	static final int end_KeyWd = 14; // ここから記述しない
	static final int Id = 51; // 変数など
	static final int Num = 52;
	static final int end_Token = 54; // ここから記述しない
	static final int nul = 53;

	// [定数] 文字の種類
	static final int others = 61;
	static final int digit = 62;
	static final int letter = 63;
	static final int space = 64;
	static final int tab = 65;
	static final int cr1 = 66;
	static final int dollar = 67;
	static final int at = 68;

	// ユーザ定数
	static final int MaxTable = 200; // 名前テーブルの数
	static final int MaxLevel = 20; // ブロックの深さの最大値
	/**
	 * Each new block starts allocating addresses at 2.
	 */
	static final int firstAddr = 2;
	static final int MaxName = 20; // 名前の長さ

	// 文字用内部変数
	char c; // 読み込み文字

	// 表関連
	Table nameTable[] = new Table[MaxTable];
	/**
	 * -1 means no block has been entered yet; blockBegin moves it to 0 on the first call.
	 */
	int level = -1; // ブロックの深さ
	int[] index = new int[MaxLevel]; // 各レベルの名前表インデックス退避

	int[] addr = new int[MaxLevel]; // 各レベルのアドレス退避
	int localAddr; // ブロック内で次に割り当てるアドレス
	int tIndex; // 名前表のインデックス
	int tfIndex; // 現在の関数の名前表インデックス

	// 入力関連
	int lineIndex = 0; // 現在処理行内のインデックス
	String line; // 現在処理中の行
	StringBuffer errorLine = new StringBuffer();
	int cr = 1; // 何行目
	BufferedReader file; // 入力元

	boolean pTable; // デバッグ用指示でテーブル表示

	/**
	 * makeToken appends this token's text to errorLine at the start of its next call.
	 */
	Token lastT = new Token(); // 最近の取得済みトークン
	/**
	 * Maps each character code below 256 either to a character class or, for one-character
	 * symbols, directly to the token kind.
	 */
	int[] cClass = new int[256];

	// コンストラクタ
	public CellG(boolean printtable) {
		pTable = printtable;
	}

	// キーワードの初期化
	void initKey() {
		// Interned so that makeToken and searchT can compare names with == instead of equals.
		key[vI] = "vI".intern();
		key[aI] = "aI".intern();

		key[Print] = "print".intern();
		key[Println] = "println".intern();
		key[Read] = "read".intern();

		key[If] = "if".intern();
		key[Else] = "else".intern();
		key[For] = "for".intern();
		key[While] = "while".intern();
		key[Do] = "do".intern();

		key[I] = "I".intern();
		key[Return] = "return".intern();
		key[Break] = "break".intern();
		key[end_KeyWd] = "dummy1";

		key[Plus] = "+";
		key[Minus] = "-";
		key[Mult] = "*";
		key[Div] = "/";
		key[Equal] = "=";
		key[Comma] = ",";
		key[Semicolon] = ";";

		key[Lparen] = "(";
		key[Rparen] = ")";
		key[Lbrace] = "{";
		key[Rbrace] = "}";
		key[Lbracket] = "[";
		key[Rbracket] = "]";

		key[Equal2] = "==";
		key[Lss] = "<";
		key[Gtr] = ">";
		key[LssEq] = "<=";
		key[GtrEq] = ">=";
		key[NotEq] = "!=";

		key[Ex] = "!";

		key[end_Sym] = "dummy2";

	}

	// 文字クラスの初期化
	void initCharClassT() {
		int i;
		// その他を入れる
		for (i = 0; i < 256; i++)
			cClass[i] = others;
		// Counting '.' as a digit makes "3.5" scan as one number; "1.2.3" also scans whole and
		// then fails in parseDouble.
		cClass['.'] = digit;
		// 「０」〜「９」が数字の場合
		for (i = '0'; i <= '9'; i++)
			cClass[i] = digit;
		// 「Ａ」〜「Ｚ」が英字の場合
		for (i = 'A'; i <= 'Z'; i++)
			cClass[i] = letter;
		// 「ａ」〜「ｚ」が英字の場合
		for (i = 'a'; i <= 'z'; i++)
			cClass[i] = letter;

		// 特殊文字によるもの（一文字の記号）
		cClass['+'] = Plus;
		cClass['-'] = Minus;
		cClass['*'] = Mult;
		cClass['/'] = Div;
		cClass['='] = Equal;

		cClass[','] = Comma;
		cClass[';'] = Semicolon;

		cClass['('] = Lparen;
		cClass[')'] = Rparen;
		cClass['{'] = Lbrace;
		cClass['}'] = Rbrace;
		cClass['['] = Lbracket;
		cClass[']'] = Rbracket;

		cClass['<'] = Lss;
		cClass['>'] = Gtr;

		cClass['!'] = Ex;

		// そのほか
		cClass[' '] = space;
		cClass['\t'] = tab;
		cClass['\n'] = cr1; // 改行は無視
		cClass['@'] = at; // コメントアウト
		cClass['$'] = dollar; // 終端
	}

	/**
	 * Gives a display name for name-table kinds and I; any other kind yields an empty string.
	 */
	static String hyouji(int k) {
		String s;
		switch (k) {
		case I:
			s = "I";
			break;
		case intID:
			s = "intID";
			break;
		case arrI:
			s = "arrI";
			break;
		case funID:
			s = "funID";
			break;
		case parI:
			s = "parI";
			break;
		case SpreadCell:
			s = "SpreadCell";
			break;
		default:
			s = "";
		}
		return s;
	}

	// [手続] プログラム読み込み
	boolean open(String f) {
		InputStream bais;
		boolean r = false;
		try {
			// getBytes and InputStreamReader both use the platform default charset, so the text
			// round-trips unchanged.
			bais = new ByteArrayInputStream(f.getBytes());
			file = new BufferedReader(new InputStreamReader(bais));
			line = file.readLine();
			// Primes c with the first character and leaves lineIndex at 1, as makeToken expects c
			// to hold an unread character.
			c = line.charAt(lineIndex++);
			lastT.kind = nul;
			// Slot 0 is the sentinel that searchT overwrites, so real entries start at index 1.
			nameTable[0] = new Table("");
			r = true;
		} catch (IOException e) {
			System.out.println("＊ファイルを開けません。" + e);
		}
		return r;
	}

	// [手続] ファイルを閉じる
	void closeFile() {
		try {
			file.close();
		} catch (IOException e) {
			System.out.println("＊ファイルを閉じられません。" + e);
		}
	}

	// [関数・手続] ブロック入った時
	void blockBegin() {
		// On the first call only the address counter and table index are reset; later calls push
		// the current tIndex and localAddr.
		if (this.level == -1) { // ブロック以外。
			this.localAddr = firstAddr;
			this.tIndex = 0;
			this.level++;
		} else {
			if (this.level == MaxLevel - 1) // ブロックが深っ！
				this.error("ブロックが深すぎます,");
			// tIndex is saved but not reset, so inner names are appended after outer ones and
			// searchT still sees them.
			this.index[this.level] = this.tIndex;
			this.addr[this.level] = this.localAddr;
			this.localAddr = firstAddr;
			this.level++;
		}
	}

	// [関数・手続] ブロックを出た時の処理
	void blockEnd() {
		if (pTable) {
			System.out.println(" --level : " + this.level + "-- ");
			int s;
			if (this.level == 0)
				s = 1;
			else
				s = this.index[this.level - 1] + 1;
			for (int i = s; i <= this.tIndex; i++)
				System.out.println(nameTable[i]);
			System.out.println();
		}

		if (this.level == 0)
			this.level--;
		else {
			this.level--;
			// Restoring tIndex drops this block's names, so later searches no longer find them.
			this.tIndex = this.index[this.level];
			this.localAddr = this.addr[this.level];
		}
	}

	// [関数] 表定義
	void setTable(Table t) {
		// The old value is compared and the new one used as the slot, so the first entry goes to
		// index 1.
		if (this.tIndex++ < MaxTable)
			nameTable[this.tIndex] = t;
		else
			error("変数が多すぎです");
	}

	// [関数] 表に整数を登録
	int tableInt(String id) {
		Table t = new Table(id, intID, this.level, this.localAddr++);
		this.setTable(t);
		return this.tIndex;
	}

	// [関数] 一次元配列を登録
	int tableA1int(String id, int n) {
		// Reserves n consecutive addresses starting at the current localAddr.
		Table t = new TableArray(id, arrI, this.level, this.localAddr, 1, 0, n);
		this.localAddr += n;
		this.setTable(t);
		return this.tIndex;
	}

	// [関数] 二次元配列を登録
	int tableA2int(String id, int x, int v) {
		// A 3 by 4 array reserves 12 addresses.
		int n = x * v;
		Table t = new TableArray(id, arrI, this.level, this.localAddr, 2, x, v);
		this.localAddr += n;
		this.setTable(t);
		return this.tIndex;
	}

	// [関数] 表に関数を登録
	int tableFunc(String id, int c, int mm) {
		Table t = new TableFunc(id, funID, this.level, c, mm, 0);
		this.setTable(t);
		// Kept because blockEnd rolls tIndex back, while tablePint and endPar still need the
		// function entry.
		this.tfIndex = this.tIndex; // 後でパラメーターに必要。tIndexが戻るため退避
		return this.tIndex;
	}

	// [手続] 表にパラメータを登録
	int tablePint(String id) {
		// The address 0 is a placeholder that endPar replaces.
		Table t = new Table(id, parI, this.level, 0);
		this.setTable(t);
		((TableFunc) nameTable[this.tfIndex]).parIs++;
		return this.tIndex;
	}

	// パラメータ登録後に
	void endPar() {
		int pI = ((TableFunc) nameTable[this.tfIndex]).parIs;
		if (pI == 0) // パラメータなし
			;
		else {
			int i = 0;
			for (int j = 1; j <= pI; j++) {
				// Parameters are taken as the entries right after the function; with three of them
				// they get addresses -3, -2 and -1 in order.
				nameTable[this.tfIndex + j].raddr.addr = i - pI;
				i++;
			}
		}
	}

	// [関数] 名前表検索
	int searchT(String id) {
		int i = this.tIndex;
		// Putting id in slot 0 ends the backward scan there, so a missing name returns 0.
		nameTable[0].name = id;
		// Compares references, so id must be interned; scanning from the newest entry lets an
		// inner name hide an outer one.
		while (id != nameTable[i].name)
			i--;
		if (i <= 0)
			i = 0;
		return i;
	}

	// [関数] Index のアドレスだけ取る
	Raddr tAddr(int n) {
		return nameTable[n].raddr;
	}

	// [関数] ブロック深さ
	int bLevel() {
		return this.level;
	}

	int funcParIs() {
		return ((TableFunc) nameTable[this.tfIndex]).parIs;
	}

	int funcModori() {
		return ((TableFunc) nameTable[this.tfIndex]).modori;
	}

	boolean funcInter(int n) {
		return ((TableFunc) nameTable[n]).isInter;
	}

	String funcName(int n) {
		return ((TableFunc) nameTable[n]).name;
	}

	int pKazuI(int n) {
		return ((TableFunc) nameTable[n]).parIs;
	}

	int tKind(int n) {
		// Index 0, the not-found result, reports kind 0 without reading the sentinel.
		return (n == 0) ? 0 : nameTable[n].kind;
	}

	// 次元数
	Raddr hairetu(int n) {
		Raddr ad = new Raddr(((TableArray) nameTable[n]).gyou,
				((TableArray) nameTable[n]).retu);
		return ad;
	}

	int numAddr() {
		return this.localAddr;
	}

	// それはないでしょチェック
	Token checkGet(Token t, int k) {
		// On a mismatch the error is counted and the same token returned, so no input is consumed.
		if (t.kind != k)
			this.error("入力間違いです-" + key[k]);
		else
			t = this.makeToken();
		return t;
	}

	// 配列の次元数
	int jigen(int i) {
		return ((TableArray) nameTable[i]).jigen;
	}

	boolean checkIn(String n) {
		// Returns false only for a non-empty string whose every character is in the digit class,
		// which includes '.'; otherwise true.
		boolean r = true;
		if (n.length() != 0)
			for (int i = 0; i < n.length(); i++) {
				if (charClass(n.charAt(i)) != digit)
					return r;
			}
		else
			return r;
		return false;
	}

	// 内部処理用
	// エラー処理
	void error(String er) {
		error++;
		System.out.println((this.cr + " : " + this.errorLine + " : " + er)
				+ "。");
	}

	// 次の文字を読みこみ
	char nextChar() {
		char ch = '\n';
		// Once past the last character it reads the next line but returns '\n' without consuming
		// from it, so line breaks reach makeToken as cr1 and advance cr.
		if (line.length() - 1 < this.lineIndex) { // 行内完了
			this.lineIndex = 0;
			try {
				line = this.file.readLine(); // 次の行を取得
			} catch (IOException e) {
				System.out.println((this.cr + " : 次の行を取得できません。" + e)
						+ '\n' + "エラー個数：" + (error + 1));
				System.exit(1);
			}
			// Reaching the end of input before '$' stops the whole process with exit code 1.
			if (line == null) { // ファイルおわり
				System.out.println((this.cr + " : ファイル終了、$がありません。")
						+ '\n' + "エラー個数：" + (error + 1));
				System.exit(1);
			}
		} else
			ch = line.charAt(this.lineIndex++); // 次の文字
		return ch;

	}

	// 文字クラス（表にない文字はその他）
	private int charClass(char ch) {
		// Characters at or above 256 fall outside the table and count as others.
		return (ch < cClass.length) ? cClass[ch] : others;
	}

	// [関数] 次の単語を読み込み
	Token makeToken() {
		int i = 0;
		int cc;
		Token temp;
		char[] ident = new char[MaxName];
		temp = new Token();
		while (true) {

			// エラー用行保存
			switch (lastT.kind) {
			case nul:
				break;
			case end_KeyWd - 1:
			case end_Sym + 1:
				;
			default:
				if (lastT.kind < end_Sym)
					errorLine.append(key[lastT.kind]);
				else if (lastT.kind == Num)
					errorLine.append(lastT.value);
				else if (lastT.kind == Id)
					errorLine.append(lastT.id);
			}

			cc = charClass(this.c);
			while (cc == space || cc == cr1 || cc == tab) {
				if (cc == space || cc == tab)
					errorLine.append(this.c);
				if (cc == cr1) {
					cr++;
					// A new line clears the saved text, so errorLine only holds the current line.
					errorLine.delete(0, errorLine.length());
				}
				cc = charClass(this.c = this.nextChar());
			}

			switch (cc) {

			case letter:
				// 「英字」が来てないか
				do {
					// Only the first MaxName characters are stored, but i counts them all to
					// detect overlong names.
					if (i < MaxName)
						ident[i] = this.c;
					i++;
					cc = charClass(this.c = this.nextChar());
				} while (cc == letter || cc == digit);
				if (i >= MaxName) {
					this.error("名前が長すぎです");
					// The name is cut to 19 characters after reporting the error.
					i = MaxName - 1;
				}
				String id = new String(ident, 0, i).intern();

				for (i = 0; i < end_KeyWd; i++)
					// 予約語確認
					if (id == key[i]) // 予約後の配列
					{
						temp.kind = i;
						lastT = temp;
						return temp;
					}
				temp.kind = Id;
				temp.id = id;

				break;

			case digit:
				// 「数字」は来てないか
				StringBuilder sb = new StringBuilder();
				do {
					sb.append(this.c);
					cc = charClass(this.c = this.nextChar());
				} while (cc == digit);
				temp.kind = Num;
				try {
					temp.value = Double.parseDouble(sb.toString());
				} catch (Exception e) {
					// The kind stays Num, so parsing continues with the token's default value.
					this.error("数値に誤りがあります");
				}
				break;

			case others: // その他
				// An unknown character becomes a nul token and is skipped after being recorded in
				// errorLine.
				temp.kind = nul;
				errorLine.append(this.c);
				this.c = this.nextChar();
				break;

			case Gtr:
				// 「＞または＞＝」は来てないか
				if ((this.c = this.nextChar()) == '=') {
					temp.kind = GtrEq;
					this.c = this.nextChar();
				} else
					temp.kind = Gtr;
				break;

			case Lss:
				// 「＜または＜＝」は来てないか
				if ((this.c = this.nextChar()) == '=') {
					temp.kind = LssEq;
					this.c = this.nextChar();
				} else
					temp.kind = Lss;
				break;

			case Ex: // 「！」は来てないか
				if ((this.c = this.nextChar()) == '=') {
					temp.kind = NotEq;
					this.c = this.nextChar();
				} else
					temp.kind = Ex;
				break;

			case Equal: // 「＝」は来てないか
				if ((this.c = this.nextChar()) == '=') {
					temp.kind = Equal2;
					this.c = this.nextChar();
				} else
					temp.kind = Equal;
				break;

			case at:
				// @コメントアウト終わりまで読み飛ばし
				do {
					errorLine.append(this.c);
				} while ((cc = charClass(this.c = this.nextChar())) != at && cc != dollar);
				if (cc == at)
					this.c = this.nextChar();
				// Restarts the loop to return the token after the comment instead of a comment
				// token.
				continue;

			case dollar:
				// c is not advanced, so every later call returns dollar again.
				temp.kind = dollar;
				break;

			default: // 引き返しなしの記号。
				temp.kind = cc;
				this.c = this.nextChar();
			}
			lastT = temp;
			return temp;
		}
	}
}
