package garronex.formula;

import garronex.spreadsheet.SpreadSheetView;

/**
 * Recursive-descent compiler for one cell's formula: reads tokens from cellG and emits code
 * through cellV in a single pass, so forward jumps are emitted with a placeholder and back-patched
 * once the target is known.
 */
public class CellK {

	Token token;
	boolean retI = false;
	boolean loop = false;
	int breCode = 0;
	CellV cellV;
	CellG cellG;

	public CellK(CellV v, CellG g) {
		cellV = v;
		cellG = g;
	}

	public boolean compile() { // コード生成
		CellG.error = 0; // エラー数をクリア
		token = cellG.makeToken();
		module(); 
		return CellG.error < 1; // 返値が true のときは成功
	}

	// <module> ::= { <function> } <block_body>
	void module() {
		// Placeholder instruction at the head of the module; its operand is filled by backPatch
		// only after all functions and the body have been compiled, when the block's final size is
		// known.
		int backP1 = cellV.genCodeV(CellV.ict, 0); // 後でパッチする命令
		token = cellG.checkGet(token, CellG.Lbrace); // {
		cellG.blockBegin();
		while (token.kind == CellG.I) { // 関数定義が続く間
			// JMP命令の暫定番地
			int backP = cellV.genCodeV(CellV.jmp, 0); // 関数本体を飛び越す
			function(); // 関数を生成
			cellV.backPatchJ(backP); // 関数完成後にパッチ
		} // while
		block_body(); // <module>は<block_body>を含む
		cellV.backPatch(backP1); // 先頭の命令へパッチ
		// ブロック終了処理
		cellG.blockEnd();
		token = cellG.checkGet(token, CellG.Rbrace); // }

	}

	// <block_body> ::=
	// { <variable> | <array> | <statement> }
	void block_body() {
		for (;;) { // 無限
			switch (token.kind) {
				case CellG.Rbrace: // }
				case CellG.dollar: return; // ファイル最後
				case CellG.vI: // <variable>
					variable();
					break;
				case CellG.aI: // <array>
					array();
					break;
				default: // <statement>
					statement();
			} // switch
		} // for
	}

	// <block>::= { <block_body> }
	void block() {
		token = cellG.checkGet(token, CellG.Lbrace); // {
		// ブロック処理
		int backP = cellV.genCodeV(CellV.ict, 0);
		block_body();
		cellV.backPatch(backP);
		// ブロック終了処理
		cellG.blockEnd();
		if (token.kind == CellG.dollar) { // ファイル最後
			cellG.error("}がありません"); // エラーメッセージ
		} else { // 正常ならば token は }
			token = cellG.makeToken();
		} // if
	}

	// <function> ::=
	// function Name ( { 型 Name { , 型 Name }? }? ) <block>
	void function() {
		int kind = token.kind; // 関数の型を記憶
		String name = null;
		boolean err = false; // エラーならば true
		token = cellG.makeToken();
		if (token.kind == CellG.Id) { // function 名
			name = token.id;
			token = cellG.makeToken();
		} else {
			cellG.error("関数名がありません");
		} // if
		// The entry address is the next code slot, which is the first instruction of the function
		// body, because the skip jump has already been emitted.
		cellG.tableFunc(name, cellV.nextCode(), kind); // 番地
		token = cellG.checkGet(token, CellG.Lparen); // (
		cellG.blockBegin(); // 仮引数のブロック開始
		parameter_loop: {
			if (token.kind == CellG.Rparen) { // 引数なし
				token = cellG.makeToken();
				break parameter_loop;
			} // if
			while (token.kind == CellG.I) { // 引数がある間
				token = cellG.makeToken();
				if (token.kind == CellG.Id) { // function のパラメータ
					cellG.tablePint(token.id);
					token = cellG.makeToken();
				} else {
					cellG.error("引数名がありません");
				} // if
				if (token.kind == CellG.Comma) { // ，
					token = cellG.makeToken();
				} else if (token.kind == CellG.Rparen) { // )
					cellG.endPar();
					token = cellG.makeToken();
					break parameter_loop;
				} else { // , ) がない
					cellG.error(",or) がありません");
					err = true;
					break parameter_loop;
				} // if
			} // while
			// Reached only when the parameter list neither starts with ) nor with a type token; in
			// all other outcomes the labelled block is left by break.
			cellG.error("Iがありません");
			err = true;
		} // label
		if (err) { // エラー処理
			// Error recovery skips tokens up to { or } so that block() can resume; at end of input
			// the parameter scope opened above is closed here, because block() will not run.
			for (;;) { // 無限
				if (token.kind == CellG.Lbrace || token.kind == CellG.Rbrace){ // { か } ?
					break;
				}
				if (token.kind == CellG.dollar) { // ファイル最後
					cellG.error("{ がありません"); // エラーメッセージ
					cellG.blockEnd();
					token = cellG.makeToken();
					return;
				}
				token = cellG.makeToken();
			} // for
		} // if

		block();

		// retI is set by any return statement compiled inside the body, including nested ones, and
		// is cleared after each function so the next one starts unmarked.
		if (!retI) { // returnがない関数か
			cellG.error("return文がありません"); // エラーメッセージ
		}
		retI = false;
	} // function

	// <variable> ::=
	// Name { = <expression> }? { , Name { = <expression> }? }? ;
	void variable() {
		int ti;
		token = cellG.makeToken();
		while (token.kind == CellG.Id) {
			ti = cellG.tableInt(token.id);
			token = cellG.makeToken();
			if (token.kind == CellG.Equal) { // = 代入がある
				token = cellG.makeToken();
				expression();
				cellV.genCodeT(CellV.sto, ti); // 初期値の代入コード
			} // if
			if (token.kind == CellG.Comma) { // ,
				token = cellG.makeToken();
				continue;
			} else if (token.kind == CellG.Semicolon) { // ;
				token = cellG.makeToken();
			} else {
				cellG.error("= or , or ; がありません");
			} // if
			// Returns after the first declarator when it ends in ; or an error; only a comma loops
			// back for another name.
			return;
		} // while
		cellG.error("変数名がありません");

	} // variable

	// <array> ::=
	// Name [ Dec ] { , Name [ Dec ] }? ;
	// Name [ Dec ! Dec ]
	void array() {
		int ti2, value;
		token = cellG.makeToken();
		array_loop: {
			while (token.kind == CellG.Id) {
				String id = token.id;
				token = cellG.checkGet(cellG.makeToken(), CellG.Lbracket); // [
				if (token.kind != CellG.Num) {
					cellG.error("数字がありません");
					break array_loop;
				} // if 
				value = (int)token.value;
				token = cellG.makeToken();
				if (token.kind == CellG.Rbracket) { // 配列
					// 配列名とdimensionを登録
					cellG.tableA1int(id, value);
					token = cellG.makeToken();
				} else if (token.kind == CellG.Ex) { // 2次元配列
					token = cellG.makeToken();
					if (token.kind != CellG.Num) {
						cellG.error("数字がありません");
						break array_loop;
					} // if 
					ti2 = (int)token.value;
					cellG.tableA2int(id, value, ti2);
					token = cellG.checkGet(cellG.makeToken(), CellG.Rbracket); // ]
				} else {
					cellG.error("]or!がありません");
					break array_loop;
				} // if
				if (token.kind == CellG.Comma) { // ,
					token = cellG.makeToken();
					continue;
				} else if (token.kind == CellG.Semicolon) { // ;
					token = cellG.makeToken();
				} else {
					cellG.error("; or , がありません");
				}
				break array_loop;
			} // while
		// Also runs after a normal ; ending, since break array_loop leaves only the while, not the
		// labelled block.
		cellG.error("名前がありません");
		} // label
	} // array

	// <statement> ::=
	// Name = <expression> ;
	// | Name [ <expression> ] = <expression> ;
	// | Name [ <expression> ! <expression> ] = <expression> ;
	// | if ( <condition> ) <statement> { else <statement> }?
	// | for ( <statement> <condition> ; <statement> ) <statement>
	// | while ( <condition> ) <statement>
	// | do <statement> while ( <condition> ) ;
	// | { <block_body> }
	// | break ;
	// | return <expression> ;
	void statement() {
		int tIndex;
		int tk; // 変数の型を入れる

		// The loop repeats only for error recovery (continue), skipping a token and retrying;
		// every successful statement ends with the break after the switch.
		for (;;) {
			switch (token.kind) {
				case CellG.vI: // <variable>
				case CellG.aI: // <array>
				case CellG.Rbrace: // }
				case CellG.dollar: // ファイル最後
					return;
				case CellG.Read: // 変数を指定する文
					token = cellG.makeToken();
					if (token.kind != CellG.Id) {
						cellG.error("識別子がありません");
						token = cellG.makeToken();
						continue;
					}
					tIndex = cellG.searchT(token.id);
					tk = cellG.tKind(tIndex);
					if (tk == 0) { // 未宣言
						cellG.error("宣言されていません");
						token = cellG.makeToken();
						continue;
					}
					cellV.genCodeT(CellV.lda, tIndex); // 対象のアドレスをプッシュ
					if (tk == CellG.arrI) { // 配列
						if (!hairetu(tIndex)) {
							continue;
						}
					} else {
						token = cellG.makeToken();
					}
					// Reads a value and stores it into the address pushed above.
					cellV.genCodeO(CellV.ini);
					cellV.genCodeO(CellV.sid);
					token = cellG.checkGet(token, CellG.Semicolon); // ;
					break;
				case CellG.Print:
				case CellG.Println: { // 式を並べる文
					int kind = token.kind;
					do {
						token = cellG.makeToken();
						if (token.kind == CellG.Semicolon || token.kind == CellG.Rbrace) { // ; か }
							break;
						}
						expression();
						cellV.genCodeO(CellV.prt);
					} while (token.kind == CellG.Comma); // ,
					// Kind 5 differs from kind 4 only by one extra instruction after the last
					// expression.
					if (kind == CellG.Println) { // 5 のときは最後に命令を追加
						cellV.genCodeO(CellV.prl);
					}
					token = cellG.checkGet(token, CellG.Semicolon); // ;
					break;
				}
				case CellG.Id: // 名前
					tIndex = cellG.searchT(token.id);
					tk = cellG.tKind(tIndex);
					switch (tk) {
						case CellG.intID: // 変数
						case CellG.parI:
							cellV.genCodeT(CellV.lda, tIndex); // 代入先のアドレスをプッシュ
							token = cellG.makeToken();
							break;
						case CellG.arrI: // 配列
							cellV.genCodeT(CellV.lda, tIndex); 
							if (!hairetu(tIndex)) {
								continue;
							}
							break;
						default: // 未宣言
							cellG.error("宣言されていません");
							token = cellG.makeToken();
							continue;
					}
					token = cellG.checkGet(token, CellG.Equal); // =
					expression(); // 変数の値を計算
					cellV.genCodeO(CellV.sid); // stackの番地からVに入れる
					token = cellG.checkGet(token, CellG.Semicolon); // ;
					break;
				case CellG.Lbrace: // { <block_body> }
					cellG.blockBegin();
					// The block instruction gets the level after blockBegin; the closing one gets
					// level + 1 because block() has already called blockEnd and lowered the level.
					cellV.genCodeV(CellV.dit, cellG.bLevel());
					block(); // 最後の } を読む
					cellV.genCodeV(CellV.dik, cellG.bLevel() + 1);
					break;
				case CellG.If: { // if
					token = cellG.makeToken();
					token = cellG.checkGet(token, CellG.Lparen); // (
					condition(); // <condition> ok
					token = cellG.checkGet(token, CellG.Rparen); // )
					int backP1 = cellV.genCodeV(CellV.jpc, 0); // cond が false なら else 節
					statement();
					if (token.kind == CellG.Else) { // else
						int backP2 = cellV.genCodeV(CellV.jmp, 0); // 最後に飛ぶ
						cellV.backPatchJ(backP1); // else節の先頭へパッチ
						token = cellG.makeToken();
						statement();
						cellV.backPatchJ(backP2); // if文の最後へパッチ
					} else { // else なし
						cellV.backPatchJ(backP1); // else節がないときの途中へパッチ
					} // if
					break;
				}
				case CellG.For: { // for
					token = cellG.makeToken();
					token = cellG.checkGet(token, CellG.Lparen); // (
					statement(); // 初期化
					int backP2 = cellV.nextCode(); // 条件判断の先頭をメモ
					condition(); // <condition> ok
					token = cellG.checkGet(token, CellG.Semicolon); // ;
					// Jump order here lays out condition, exit jump, jump to body, update, then
					// back to condition; the body comes after the update, so the update and the
					// body each end with a jump to keep the run order condition, body, update.
					int backP3 = cellV.genCodeV(CellV.jpc, 0); // cond が false なら out
					int backP4 = cellV.genCodeV(CellV.jmp, 0); // 本体へ
					int backP5 = cellV.nextCode(); // 更新処理の先頭を記憶
					statement(); // 更新処理
					cellV.genCodeV(CellV.jmp, backP2); // 条件判断へジャンプ
					token = cellG.checkGet(token, CellG.Rparen); // )
					cellV.backPatchJ(backP4); // 本体の先頭へパッチ
					boolean loopTaihi = loop;
					loop = true;
					// The enclosing loop's break chain is saved and reset, so breaks in the body
					// attach only to this loop; it is restored after backBreak has consumed the
					// inner chain.
					int breTaihi = breCode;
					breCode = 0; // break の番地の連鎖を初期化
					// 繰り返し処理
					statement(); // 繰り返す処理
					cellV.genCodeV(CellV.jmp, backP5); // 更新処理へジャンプ
					cellV.backPatchJ(backP3); // 終了処理先へパッチ
					cellV.backBreak(breCode); //ブレイク時のアドレスへいく命令
					// loop is set back to the outer value, so after an inner loop ends, a break
					// still inside an enclosing loop is accepted.
					loop = loopTaihi;
					breCode = breTaihi;
					break;
				}
				case CellG.While: { // while
					token = cellG.makeToken();
					token = cellG.checkGet(token, CellG.Lparen); // (
					int backP2 = cellV.nextCode(); //繰り返し処理の先頭をメモ
					condition(); // <condition> ok
					token = cellG.checkGet(token, CellG.Rparen); // )
					int backP3 = cellV.genCodeV(CellV.jpc, 0); // cond が false なら out
					boolean loopTaihi = loop;
					loop = true;
					int breTaihi = breCode;
					breCode = 0; // break の番地の連鎖を初期化
					// 繰り返し処理
					statement(); // 繰り返す処理
					cellV.genCodeV(CellV.jmp, backP2); // 条件判断へジャンプ
					cellV.backPatchJ(backP3); // 終了処理先へパッチ
					cellV.backBreak(breCode); //ブレイク時のアドレスへいく命令
					loop = loopTaihi;
					breCode = breTaihi;
					break;
				}
				case CellG.Do: { // do
					token = cellG.makeToken();
					int backP2 = cellV.nextCode(); //繰り返し処理の先頭をメモ
					boolean loopTaihi = loop;
					loop = true;
					// break の番地の連鎖を初期化
					int breTaihi = breCode;
					breCode = 0;
					// 繰り返し処理
					statement(); // 繰り返す処理
					if (token.kind != CellG.While) {
						cellG.error("whileがありません"); // エラーメッセージ
						// Without while the body's code stays in place but no loop jump is
						// emitted, and loop and breCode are left as set for this loop.
						continue;
					}
					token = cellG.makeToken();
					token = cellG.checkGet(token, CellG.Lparen); // (
					condition(); // <condition> ok
					token = cellG.checkGet(token, CellG.Rparen); // )
					int backP3 = cellV.genCodeV(CellV.jpc, 0); // cond が false なら out
					cellV.genCodeV(CellV.jmp, backP2); // 先頭にジャンプ
					cellV.backPatchJ(backP3); // 終了処理先へパッチ
					cellV.backBreak(breCode); //ブレイク時のアドレスへいく命令
					loop = loopTaihi;
					breCode = breTaihi;
					token = cellG.checkGet(token, CellG.Semicolon); // セミコロン
					break;
				}
				case CellG.Return: // return
					token = cellG.makeToken();
					// return needs a value; an empty return is an error and the token is skipped
					// by the retry loop.
					if (token.kind == CellG.Semicolon || token.kind == CellG.Rbrace) { // ; か }
						cellG.error("戻り値がありません");
						continue;
					}
					expression(); // <expression>
					retI = true;
					cellV.genCodeR(); // 最後の値を戻り値
					token = cellG.checkGet(token, CellG.Semicolon); // ;
					break;
				case CellG.Break: // break
					if (loop) { // loopの中か？
						// Each break emits a jump whose operand is the previous chain head, so
						// breCode links all pending breaks of the current loop; backBreak walks
						// this chain after the loop body and points every link at the loop exit.
						breCode = cellV.genCodeV(CellV.jmp, breCode); // break の番地を連鎖に加える
					} else {
						cellG.error("ループ外です");
					}
					// tokenをチェック
					token = cellG.checkGet(cellG.makeToken(), CellG.Semicolon); // ;
					break;
				default: // 上以外
					token = cellG.makeToken();
					continue;
			} // switch
			break;
		} // for
	} // statement

	// <condition> ::=
	// <expression> { >, <, >=, <=, !=, == } <expression>
	void condition() {
		// The comparison token is read between the two operands, and its operator is emitted after
		// both, so the operands are on the stack in source order.
		int k; // <. <=, >, >=, !=, ==, の種類
		expression();
		k = token.kind;
		token = cellG.makeToken();
		expression();
		switch (k) {
			case CellG.Equal2:
				cellV.genCodeO(CellV.eql);
				break;
			case CellG.Lss:
				cellV.genCodeO(CellV.lss);
				break;
			case CellG.Gtr:
				cellV.genCodeO(CellV.gtr);
				break;
			case CellG.LssEq:
				cellV.genCodeO(CellV.leq);
				break;
			case CellG.GtrEq:
				cellV.genCodeO(CellV.geq);
				break;
			case CellG.NotEq:
				cellV.genCodeO(CellV.neq);
				break;
			default:
				cellG.error("条件式に誤りがあります");
		}
	}

	// <expression> ::= <term> { + | - <term> }?
	void expression() {
		int k;
		term();
		while (token.kind == CellG.Plus || token.kind == CellG.Minus) { // + か -
			k = token.kind;
			token = cellG.makeToken();
			term();
			if (k == CellG.Plus) {
				cellV.genCodeO(CellV.add);
			} else {
				cellV.genCodeO(CellV.sub);
			} // if
		} // while
	} // expression

	// <term> ::= <factor> { * | / <factor> }?
	void term() {
		int k;
		factor();
		while (token.kind == CellG.Mult || token.kind == CellG.Div) {
			k = token.kind;
			token = cellG.makeToken();
			factor();
			if (k == CellG.Mult) {
				cellV.genCodeO(CellV.mul);
			} else {
				cellV.genCodeO(CellV.div);
			} // if
		} // while
	} // term

	// <factor> ::= ( <expression> )
	// | Name
	// | Name [ <expression> ]
	// | Name [ <expression> ! <expression> ]
	// | Name ( { <expression> { , <expression> }? }? )
	// | スプレッドシートのセル名
	// | <number>
	// | + <factor> | - <factor>
	void factor() {
		int k, pi;
		int tIndex = 0;
		if (token.kind == CellG.Num) { // number
			cellV.genCodeV(CellV.lit, token.value); // 数値をスタックにプッシュ
			token = cellG.makeToken();
		} else if (token.kind == CellG.Lparen) { // ( <expression> )
			token = cellG.makeToken();
			expression();
			token = cellG.checkGet(token, CellG.Rparen); // )
		} else if ((token.kind == CellG.Plus) || (token.kind == CellG.Minus)) { 
			k = token.kind;
			token = cellG.makeToken();
			factor();
			if (k == CellG.Minus) {
				cellV.genCodeO(CellV.neg); // 符号を反転
			} 
		} else if (token.kind == CellG.Id) {
			// Names that are spreadsheet cells take priority over any declared symbol of the same
			// name; the cell's value is read now and compiled in as a constant.
			if(SpreadSheetView.isSpreadCell(token.id)) {
				k = CellG.SpreadCell; // スプレッドシートのセル
			}else {
				tIndex = cellG.searchT(token.id);
				k = cellG.tKind(tIndex);
			}
			switch (k) {
				case CellG.intID: // 変数
				case CellG.parI:
					cellV.genCodeT(CellV.lod, tIndex); // 変数の値をスタックにプッシュ
					token = cellG.makeToken();
					break;
				case CellG.arrI: // 配列
					cellV.genCodeT(CellV.lda, tIndex); // 配列の番地をスタックにプッシュ
					if (hairetu(tIndex)) {
						// Emitted only when the subscript was valid, so a failed subscript leaves
						// just the address on the stack.
						cellV.genCodeO(CellV.lid); // 二重参照プッシュ 
					}
					break;
				case CellG.funID: // function
					pi = 0; // 引数の数
					token = cellG.checkGet(cellG.makeToken(), CellG.Lparen); // (
					if (token.kind != CellG.Rparen) { // 引き数あり
						for (;;) {
							expression();
							pi++;
							if (token.kind != CellG.Comma) { // ,
								break;
							}
							token = cellG.makeToken();
						} // for
						token = cellG.checkGet(token, CellG.Rparen); // )
					} else {
						token = cellG.makeToken();
					}
					// 引数の数をチェック
					if (cellG.pKazuI(tIndex) != pi) {
						cellG.error("引数の数が合いません");
					}
					if (cellG.funcInter(tIndex)) {
						cellV.genCodeT_Inter(CellV.ical, tIndex); // システム関数
					} else {
						cellV.genCodeT(CellV.cal, tIndex); // user function
					} // if
					break;
				case CellG.SpreadCell: // スプレッドシート
					// セルの値をスタックにプッシュ
					cellV.genCodeV(CellV.lit, SpreadSheetView.getVariableValue(token.id));
					token = cellG.makeToken();
					break;
				default: // 未宣言
					cellG.error("宣言されていません");
					token = cellG.makeToken();
			} // switch
		} else {
			// number でも name でもない
			cellG.error("入力が正しくありません");
			token = cellG.makeToken();
		} // if
	} // factor

	// 配列の添字を処理する
	// Name [ <expression> ]
	// Name [ <expression> ! <expression> ]
	boolean hairetu(int ti) {
		boolean z = false;
		int j; // 1 次元か ２次元か
		token = cellG.checkGet(cellG.makeToken(), CellG.Lbracket); // [
		expression();
		if (token.kind == CellG.Rbracket) { // ]
			token = cellG.makeToken();
			j = 1;
			// One-dimensional index: the index is added to the base address already on the stack.
			cellV.genCodeO(CellV.add);
		} else if (token.kind == CellG.Ex) { // !
			token = cellG.makeToken();
			expression();
			token = cellG.checkGet(token, CellG.Rbracket); // ]
			j = 2;
			// Two-dimensional index uses a value that cellG.hairetu gives for this array; the
			// dimension check follows, so code is emitted even on a mismatch.
			cellV.genCodeA(CellV.arr, cellG.hairetu(ti));
		} else {
			cellG.error("]or! がありません");
			// Returns false without consuming more tokens; callers then retry from the current
			// token.
			return z;
		} // if
		if (cellG.jigen(ti) != j) {
			cellG.error("配列の次元が一致しません");
		} else {
			z = true;
		} // if
		return z;
	}
}
