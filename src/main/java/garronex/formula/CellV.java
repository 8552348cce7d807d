/*
 * Builds and runs a small stack machine program for a cell formula. The genCode methods append
 * instructions for cellG and share the cIndex counter. Each returns the slot it filled, so jump
 * operands can be patched later by backPatch, backPatchJ or backBreak. execute appends a stop
 * instruction and interprets the code from pc 0 over a double stack. A display array of frame
 * bases, one per nesting level, drives variable addressing, calls and returns. Built-in functions
 * are computed by execInterFunc and handed to the next valued ret through InterFuncVal and
 * InterFuncOn; the value at top when stp runs becomes CalculatorVal.
 */
package garronex.formula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * コード部
 */
public class CellV
{
  /**
   * Generating past 200 instructions is reported through cellG.error in checkMax.
   */
  static final int MAXCODE = 200;  // コードの最大値
  /**
   * ict treats any top within 500 cells of this size as overflow, so frames can use at most 1500
   * cells.
   */
  static final int MAXMEM = 2000;  // スタックの最大値
  static final int MAXREG = 500;
  // 命令語
  static final int
    ict = 1,   // ict a : top=top+a;
    lit = 2,   // lit a : reg[top]=const(a);
    lod = 3,   // lod l a : reg[top]=var(l,a);
    lda = 4,   // lda l a : reg[top]=adrs(l,a);
    sto = 5,   // sto a : reg[var(l,a)]=reg[top-1];top--;
    cal = 6,   // cal l a : 'pc'番地のコードを実行;
    ret = 7,   // ret r : 実行終了、top=top-r; pc=reg[top+1];
    dit = 8,   // dit a : reg[top]=display[a]; display[a]=top;
    dik = 9,   // dik a : top=display[a]; display[a]=reg[top];
    jmp = 10,  // jmp a : pc=a;
    jpc = 11,  // jpc a : reg[top-1]=0のとき,pc=a;
    arr = 12,  // arr k : 配列のアドレス計算
    opr = 13,  // opr o : 演算 o
    ical = 14, // ical l a : 'pc'番地のコードを実行 (内部関数の場合)
    neg = 20,  // neg : 符号反転
    add = 21,  // add : 加算
    sub = 22,  // sub : 減算
    mul = 23,  // mul : 乗算
    div = 24,  // div : 除算
    eql = 25,  // eql : 比較 ＝
    neq = 26,  // neq : 比較 ≠
    lss = 27,  // lss : 比較 ＜
    gtr = 28,  // gtr : 比較 ＞
    leq = 29,  // leq : 比較 ≦
    geq = 30,  // geq : 比較 ≧
    lid = 31,  // lid : reg[top-1]=reg[reg[top-1]]
    ini = 32,  // ini : 入力した数値をスタックに積む
    sid = 33,  // sid : reg[reg[top-2]]=reg[top-1];
    prt = 34,  // prt : スタック先頭の値を出力
    prl = 35,  // prl : 改行を出力
    stp = 36;  // stp : 停止・リターン

  /**
   * Slots 0..cIndex are filled, and execute casts each entry by its opcode, so every opcode must
   * be stored with the subclass its case expects, e.g. jmp as an InstVal.
   */
  Inst[] code = new Inst[MAXCODE];  // コード部 {命令語、内容}
  /**
   * Starts at -1 so the first checkMax advances it to slot 0.
   */
  int cIndex = -1;   // 最終コードのアドレス
  double[] stack = new double[MAXMEM];
  /**
   * Index of the first free cell: pushes write stack[top++] and pops read stack[--top].
   */
  int top = 0;
  int pc = 0;
  double CalculatorVal; // 計算式の値
  /**
   * Opcode of the last executed instruction, read by printExe on the next pass; prt and prl
   * tracing set the sentinels -1 (print only a newline) and 0 (print nothing).
   */
  int curOpCode = 0;
  /**
   * Last opr suboperation; execute leaves its loop once this equals stp.
   */
  int curOptr = 0;
  /**
   * Set by execInterFunc and consumed by the next ret of a valued function, which then clears
   * InterFuncOn.
   */
  double InterFuncVal;
  boolean InterFuncOn = false;
  CellG cellG;
  boolean pCode;  // true : コード一覧を出力
  boolean pTrace; // true : 実行のトレース

  public CellV(CellG cells, boolean showCode, boolean showTrace)
  {
    cellG = cells;
    pCode = showCode;
    pTrace = showTrace;
  }

  /**
   * Opcodes (1–14) and opr suboperations (20–36) share this one table because their values do not
   * overlap; an unknown value gives a single space.
   */
  String codeName(int op)
  {
  /**
   * 命令語の文字列
   */
    String s;
    switch( op )
    {
      case ict : s = "ict"; break;
      case lit : s = "lit"; break;
      case lod : s = "lod"; break;
      case lda : s = "lda"; break;
      case sto : s = "sto"; break;
      case cal : s = "cal"; break;
      case ret : s = "ret"; break;
      case dit : s = "dit"; break;
      case dik : s = "dik"; break;
      case jmp : s = "jmp"; break;
      case jpc : s = "jpc"; break;
      case arr : s = "arr"; break;
      case opr : s = "opr"; break;
      case ical : s = "ical"; break;
      case neg : s = "neg"; break;
      case add : s = "add"; break;
      case sub : s = "sub"; break;
      case mul : s = "mul"; break;
      case div : s = "div"; break;
      case eql : s = "eql"; break;
      case neq : s = "neq"; break;
      case lss : s = "lss"; break;
      case gtr : s = "gtr"; break;
      case geq : s = "geq"; break;
      case leq : s = "leq"; break;
      case lid : s = "lid"; break;
      case ini : s = "ini"; break;
      case sid : s = "sid"; break;
      case prt : s = "prt"; break;
      case prl : s = "prl"; break;
      case stp : s = "stp"; break;
      default : s = " ";
    }
    return s;
  }

  /**
   * checkMax advances cIndex before the slot is written, so the returned index is the new
   * instruction's own address.
   */
  int genCodeT(int op, int target)
  {
  /** 記号表の「target」のアドレスを持つ命令語 */
    checkMax();
    code[cIndex] = new InstAddr(op, cellG.tAddr(target));
    return cIndex;
  }

  /**
   * The symbol index is also kept as inter_no, which ical passes to cellG.funcName to choose the
   * built-in.
   */
  int genCodeT_Inter(int op, int target)
  {
  /** 記号表の「target」のアドレスを持つ命令語 (+内部関数番号) */
    checkMax();
    code[cIndex] = new InstAddr(op, cellG.tAddr(target), target);
    return cIndex;
  }

  int genCodeA(int op, Raddr addr)
  {
  /** オペランドの2番目が2項の命令語 (lod lda sto cal) */
    checkMax();
    code[cIndex] = new InstAddr(op, addr);
    return cIndex;
  }

  int genCodeV(int op, double val)
  {
  /*** 値をオペランドに持つ命令語 */
    checkMax();
    code[cIndex] = new InstVal(op, val);
    return cIndex;
  }

  int genCodeO(int optr)
  {
  /*** 算術演算命令語 */
    checkMax();
    code[cIndex] = new InstOp(opr, optr);
    return cIndex;
  }

  /**
   * Level, parameter count and return kind are taken from cellG when the code is generated, not
   * when it runs.
   */
  int genCodeR()
  {
  /*** return文 */
    checkMax();
    code[cIndex] = new InstRet(ret, cellG.bLevel(), cellG.funcParIs(),
      cellG.funcModori());
    return cIndex;
  }

//******************

  void checkMax()
  {
  /** コードの領域をチェック */
    if( ++cIndex >= MAXCODE )
      cellG.error(" ＊ コードオーバーです。");
  }

  /**
   * The instruction at index must be an InstVal; its operand becomes cellG.numAddr().
   */
  void backPatch(int index)
  {
  /** コードのアドレスを後から埋める */
    ( (InstVal)code[index] ).value = cellG.numAddr();
  }

  /**
   * Points the InstVal at index just past the current end of code, the next slot to be generated.
   */
  void backPatchJ(int index)
  {
    ( (InstVal)code[index] ).value=cIndex+1;
  }

  /**
   * Pending break jumps are chained through their own operands: each holds the index of the
   * previous one, and 0 ends the chain. E.g. head 12 holding 7, slot 7 holding 0, cIndex 20: slots
   * 12 and 7 both become 21.
   */
  void backBreak(int head)
  {
  /* break処理 */
    double next;
    for( double cur = head; (int)cur != 0; cur = next )
    {
      next = ( (InstVal)code[(int)cur] ).value;
      ( (InstVal)code[(int)cur] ).value = cIndex+1;
    }
  }

  int nextCode()
  {
    return cIndex+1;
  }

  void printCode()
  {
  /* コード一覧出力 */
    System.out.println("--- code ---");
    for( int i = 0; i <= cIndex; i++ )
    {
      System.out.println(i+" : "+code[i]);
    }
  }

  /**
   * Runs before the next fetch, so it shows the effect of the previous instruction on top, the
   * stack and pc.
   */
  void printExe() // 出力 [トレース用]
  {
  /* コード実行トレース */
    if( curOpCode == 0 ) return;
    if( curOpCode == -1 ) { System.out.println(); return; }
    if( curOpCode != opr ) System.out.print(codeName(curOpCode)+" : ");
    switch( curOpCode )
    {
      case ict:
        System.out.println("Istack="+top);
        break;
      case lit: case lod: case lda: case arr:
        System.out.println("Istack="+(top-1)+" : "+stack[top-1]);
        break;
      case sto: System.out.println(stack[top]); break;
      case cal: case ret: case jmp: case jpc: case ical: System.out.println(pc); break;
      case dit: case dik: System.out.println(); break;
      case opr:
        System.out.print(codeName(curOptr)+" : ");
        // Suboperations numbered below ini print the cell at top-1, the range from ini up to prt
        // prints stack[top], and prt and prl print nothing here.
        if( curOptr < ini ) System.out.println("Istack="+(top-1)+" : "+stack[top-1]);
        else if( curOptr < prt ) System.out.println(stack[top]);
    }
  }

  /**
   * pc already names the next instruction to fetch, so the current instruction completes and the
   * run stops right after; the code array is changed in place.
   */
  void error()
  {
    /* 次の命令を停止命令に置き換えて実行を終了させる */
    code[pc] = new InstOp(opr, stp);
  }

  void execute()
  {
  /* 内部関数対応版 execute() */
    int lev,ad,k;
    double temp=0;
    Inst inst;
    int mo,modori;
    // This stop counts against MAXCODE like any other instruction.
    genCodeO(stp); // 終了コード格納
    if( pCode ) { printCode(); System.out.println(); }
    if( pTrace ) System.out.println("--- start execution ---");
    BufferedReader br = new BufferedReader(
                        new InputStreamReader(System.in), 1);
    // display[l] is the stack index of the current frame base for nesting level l; level 0 starts
    // at index 0.
    int[] display = new int[20];
    display[0] = 0;
    while( true ) // 実行開始
    {
      if( pTrace ) printExe();
      // pc is advanced before dispatch, so cal saves the address after the call and jumps
      // overwrite the advanced value.
      inst = code[pc++];
      switch( curOpCode=inst.opCode )
      {
        case ict : top += ( (InstVal)inst ).value;
                   if( top >= MAXMEM-500 )
                   {
                     System.out.println(" ＊ オーバーフローです。");
                     error();
                   }
                   break;
        case lit : stack[top++] = ( (InstVal)inst ).value;
                   break;
        // Address = frame base of the given level plus the offset, as in lda and sto.
        case lod : stack[top++] = stack
                     [display[( (InstAddr)inst ).addr.level]+( (InstAddr)inst ).addr.addr];
                   break;
        case lda : stack[top++] = display[( (InstAddr)inst ).addr.level]+
                                  ( (InstAddr)inst ).addr.addr;
                   break;
        case sto : stack[display[( (InstAddr)inst ).addr.level]+
                         ( (InstAddr)inst ).addr.addr] = stack[--top];
                   break;
        case cal :
          // New frame: stack[top] keeps the old display entry for level+1, stack[top+1] the return
          // pc, and display[level+1] becomes top. E.g. top 40, level 0: stack[40]=old display[1],
          // stack[41]=return pc, display[1]=40.
          ad = display[lev = ( (InstAddr)inst ).addr.level + 1];
          stack[top] = ad;
          stack[top + 1] = pc;
          display[lev] = top;
          pc = ( (InstAddr)inst ).addr.addr;
          break;
        case ical : // pc + Raddr
          // The built-in runs first on the arguments just below top; a frame is then built exactly
          // as for cal.
          execInterFunc(cellG.funcName(((InstAddr)inst).inter_no), top);
          ad = display[lev = ( (InstAddr)inst ).addr.level + 1];
          stack[top] = ad;
          stack[top + 1] = pc;
          display[lev] = top;
          pc = ( (InstAddr)inst ).addr.addr;
          break;
        case ret :
          modori = ( (InstRet)inst ).modori;
          // modori 11 marks a function with a return value, popped before the frame is discarded.
          if( modori == 11 ) temp = stack[--top]; // 返り値のある関数の場合
          // Unwinds in order: top to the frame base, the display entry from the saved cell, pc
          // from the saved return address, then pI cells dropped.
          top = display[( (InstRet)inst ).level];
          display[( (InstRet)inst ).level]=(int)stack[top];
          pc = (int)stack[top + 1];
          top -= ( (InstRet)inst ).pI;
          if( modori == 11 ) {
            // A pending built-in result replaces the value popped from the frame.
            if (InterFuncOn) {
              temp = InterFuncVal;
              InterFuncOn = false;
            }
            stack[top++] = temp;
          }// if end
          break;
        case dit :
          // Saves display[k] at stack[top] and makes top the new base for level k; dik restores
          // both.
          stack[top] = display[k = ( (int)( (InstVal)inst ).value )];
          display[k] = top;
          break;
        case dik : top = display[k = ( (int)( (InstVal)inst ).value )];
                   display[k] = (int)stack[top];
                   break;
        case jmp : pc = (int) ( (InstVal)inst ).value;
                   break;
        // Pops the condition and jumps only when it is exactly 0, otherwise falls through.
        case jpc : if( stack[--top] == 0 ) {
                         pc = (int) ( (InstVal)inst ).value;
                   }
                   break;
        // Row at top-2 and column at top-1 are checked against the bounds held in addr; the
        // element address is base (top-3) + row*addr.level + column. E.g. base 100, row 2, column
        // 3, level 5: 100+10+3 = 113, and two cells are popped.
        case arr : mo = (int)stack[top - 2];
                   modori = (int)stack[top - 1];
                   if( mo > ( (InstAddr)inst ).addr.level ||
                       modori > ( (InstAddr)inst ).addr.addr )
                   {
                     System.out.println("＊ 配列オーバーです。");
                     error();
                     break;
                   }
                   stack[top] = ( (InstAddr)inst ).addr.level;
                   stack[top-2] = mo * stack[top];
                   stack[top-3] += stack[top-2];
                   stack[top-3] += modori;
                   top -= 2;
                   break;
        case opr :
          switch( (curOptr = ( (InstOp)inst ).optr) )
          {
            case neg : stack[top-1] = -stack[top-1]; break;
            // Binary operations pop the right operand and overwrite the left one at top-1 with the
            // result.
            case add : top--; stack[top-1] += stack[top]; break;
            case sub : top--; stack[top-1] -= stack[top]; break;
            case mul : top--; stack[top-1] *= stack[top]; break;
            case div : top--; stack[top-1] /= stack[top]; break;
            // Comparisons produce 1 or 0, the form jpc tests.
            case eql : top--; stack[top-1] = stack[top-1]==stack[top]?1:0; break;
            case neq : top--; stack[top-1] = stack[top-1]!=stack[top]?1:0; break;
            case lss : top--; stack[top-1] = stack[top-1]<stack[top]?1:0; break;
            case gtr : top--; stack[top-1] = stack[top-1]>stack[top]?1:0; break;
            case leq : top--; stack[top-1] = stack[top-1]<=stack[top]?1:0; break;
            case geq : top--; stack[top-1] = stack[top-1]>=stack[top]?1:0; break;
            // Replaces the address at top-1 with the value stored there.
            case lid : stack[top-1] = stack[(int)stack[top-1]]; break;
            case ini :
              try {
                String s = br.readLine();
                // Re-prompts for as long as cellG.checkIn returns true, then pushes the line
                // parsed as an int.
                while( cellG.checkIn(s) )
                {
                  System.out.println("数字を入力してください。");
                  s = br.readLine();
                }
                stack[top++] = Integer.parseInt(s);
              } catch( IOException e ) { System.out.println(e); }
              break;
            // Stores the value at top-1 into the address at top-2 and pops both.
            case sid : stack[(int)stack[top-2]] = stack[top-1]; top -= 2; break;
            case prt :
              // The trace is printed before the pop, and -1 makes the next printExe only end the
              // line.
              if( pTrace ) { printExe(); curOpCode = -1; }
              System.out.print(stack[--top]);
              break;
            case prl :
              if( pTrace ) { printExe(); curOpCode = 0; }
              System.out.println();
          }// opr case
      }// switch
      // stp is encoded as an opr suboperation, and this check is the only exit from the loop.
      if( curOptr == stp ) break;
    } // while loop
    // Reads the cell at top: the closing print has just popped the result, which still sits there.
    CalculatorVal = stack[top--]; // 計算値格納
  } // execute()

  /**
   * Arguments are read below istack, the last at istack-1 and the first of MOD and POWER at
   * istack-2; top is not changed. An unmatched name still sets InterFuncOn but leaves InterFuncVal
   * as it was. MOD truncates both operands, e.g. 7.9 and 3 give 7 % 3 = 1.
   */
  void execInterFunc(String func_name, int istack)
  { // 実際の内部関数処理
    InterFuncOn = true;
    if (func_name.equals("ABS"))
      InterFuncVal = Math.abs(stack[istack - 1]);
    else if (func_name.equals("ACOS"))
      InterFuncVal = Math.acos(stack[istack - 1]);
    else if (func_name.equals("ASIN"))
      InterFuncVal = Math.asin(stack[istack - 1]);
    else if (func_name.equals("ATAN"))
      InterFuncVal = Math.atan(stack[istack - 1]);
    else if (func_name.equals("COS"))
      InterFuncVal = Math.cos(stack[istack - 1]);
    else if (func_name.equals("DEGREES"))
      InterFuncVal = stack[istack - 1] / Math.PI * 180;
    else if (func_name.equals("EXP"))
      InterFuncVal = Math.exp(stack[istack - 1]);
    else if (func_name.equals("LN"))
      InterFuncVal = Math.log(stack[istack - 1]);
    else if (func_name.equals("LOG10"))
      InterFuncVal = Math.log10(stack[istack - 1]);
    else if (func_name.equals("MOD"))
      InterFuncVal = (int)stack[istack - 2] % (int)stack[istack - 1];
    else if (func_name.equals("PI"))
      InterFuncVal = Math.PI;
    else if (func_name.equals("POWER"))
      InterFuncVal = Math.pow(stack[istack - 2], stack[istack - 1]);
    else if (func_name.equals("RADIANS"))
      InterFuncVal = stack[istack - 1] / 180 * Math.PI;
    else if (func_name.equals("RND"))
      InterFuncVal = Math.random();
    else if (func_name.equals("SIN"))
      InterFuncVal = Math.sin(stack[istack - 1]);
    else if (func_name.equals("SQRT"))
      InterFuncVal = Math.sqrt(stack[istack - 1]);
    else if (func_name.equals("TAN"))
      InterFuncVal = Math.tan(stack[istack - 1]);
  }

//----------------------

  class Inst // 命令語のクラス
  {
    int opCode; // 命令語
    Inst(int op)
    {
      opCode = op;
    }
    public String toString()
    {
      return codeName(opCode);
    }
  }

  /**
   * inter_no is set only by the three-argument constructor, used for ical.
   */
  class InstAddr extends Inst  // オペランドに l,a が付くもの
  {
    Raddr addr;
    public int inter_no;
    InstAddr(int op, Raddr address)
    {
      super(op);
      addr = address;
    }
    InstAddr(int op, Raddr address, int interNo)
    {
      super(op);
      addr = address;
      inter_no = interNo;
    }
    public String toString()
    {
      return super.toString() + " , addr=" + addr;
    }
  }

  /**
   * level names the display entry to restore, pI the cells dropped after unwinding, and modori the
   * return kind (11 when a value is returned).
   */
  class InstRet extends Inst
  {
    int level;
    int pI;
    int modori;
    InstRet(int op, int l, int i, int m)
    {
      super(op);
      level = l; pI = i; modori = m;
    }
    public String toString()
    {
      return super.toString() + " , level=" + level
             + " , pI=" + pI + " , modori=" + CellG.hyouji(modori);
    }
  }

  /**
   * value is the constant for lit, the target for jmp and jpc, the count for ict and the display
   * index for dit and dik.
   */
  class InstVal extends Inst // オペランドに a だけ付くもの
  {
    double value;
    InstVal(int op, double v)
    {
      super(op);
      value = v;
    }
    public String toString()
    {
      return super.toString() + " , value=" + value;
    }
  }

  class InstOp extends Inst // operator の符号
  {
    int optr;
    InstOp(int op, int o)
    {
      super(op);
      optr = o;
    }
    public String toString()
    {
      return super.toString() + " , optr=" + codeName(optr);
    }
  }
}
