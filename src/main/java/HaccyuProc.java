/*
 * Holds one purchase order (the HACCYU header plus its MITSUMORI_SUB detail rows) as editable
 * screen state, and moves it to and from the database. The detail columns are parallel Vectors
 * indexed by row; addAll and removeAll keep them the same length, and paging shows them 10 rows at
 * a time. The usual call order is init, then select to load a row, then screen edits through the
 * setters, then dataCheack, and then insert, update or delete. Each database method wraps its work
 * in getConnection and releaseConnection. rs_subInsert runs on the connection that insert or
 * update has already opened. autoKeyCdSet draws a new order number from SEIBAN_MST.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

public class HaccyuProc extends HaFrame{

  /**基本情報の見積番号（主キー）*/
  public String MITSUMORI_CD;
  /**基本情報の顧客名*/
  public String KOKYAKUMEI;
  /**基本情報の工事名*/
  public String KOUJIMEI;
  /**基本情報の発注日*/
  public String HACCYU_DATE;
  /**基本情報の仕入先コード*/
  public String SHIRESAKI_CD;
  /**基本情報の仕入先名*/
  public String SHIRESAKIMEI;
  /**基本情報の発注件名*/
  public String HACCYU_KENMEI;
  /**基本情報の発注形態*/
  public String HACCYU_KEITAI;
  /**基本情報の納期*/
  public String NOUKI;
  /**基本情報の納入先*/
  public String NOUNYUSAKI;
  /**基本情報の担当者名*/
  public String SHAIN_NAME;
  /**基本情報の発注金額*/
  public String HACCYU_KINGAKU;
  /**明細情報の商品名*/
  public Vector SYOUHINMEI;
  /**明細情報の明細仕様*/
  public Vector MEISAISHIYOU;

  /**
   * Detail column read from MITSUMORI_SUB.S_KOSYOU, one entry per row, kept index-aligned with the
   * other detail vectors.
   */
  public Vector S_KOSYOU;
  /**明細情報の仕入数量*/
  public Vector S_SUURYOU;
  /**明細情報の単価*/
  public Vector S_TANKA;
  /**明細情報の金額*/
  public Vector S_KINGAKU;
  /**明細情報の発注CD*/
  public Vector HACCYU_CD;
  /**明細情報の入荷日*/
  public Vector NYUUKA_DATE;
  /**明細情報のＰＯＳＮＯ*/
  public Vector POS_NO;

  /**
   * One-based page number on the screen; page n covers rows (n-1)*10 through n*10-1.
   */
  public int form_page;

  public int current_no;

  /**
   * Highest POS_NO seen so far. addAll increments it before use, so each added row gets a number
   * above every loaded or earlier-added row.
   */
  public int max_pos_no;

  /**
   * Shared by select and autoKeyCdSet, which each reassign it before reading.
   */
  protected ResultSet rs;

  protected ResultSet rs_sub;

  /**
   * Validation messages from dataCheack, joined with <BR> for HTML display; empty means the data
   * passed.
   */
  public String procMsg;

  public int proc_mode;

  /**
   * Row count from the most recent executeUpdate. autoKeyCdSet reads it to decide whether to
   * retry, and rs_subInsert overwrites it with per-row counts.
   */
  public int num;

  /**
  * 画面編成データを設定します。
  */
  public void init(){

    MITSUMORI_CD = "";
    KOKYAKUMEI = "";
    KOUJIMEI = "";
    // Only the order date has a non-blank default (today); the other header fields start empty.
    HACCYU_DATE = HaUtil.getToday();
    SHIRESAKI_CD = "";
    SHIRESAKIMEI = "";
    HACCYU_KENMEI = "";
    HACCYU_KEITAI = "";
    NOUKI = "";
    NOUNYUSAKI = "";
    SHAIN_NAME = "";
    HACCYU_KINGAKU = "";
    // select appends to these vectors rather than replacing them, so init must run before each
    // select or rows from two loads pile up.
    SYOUHINMEI = new Vector();
    MEISAISHIYOU = new Vector();
    S_KOSYOU = new Vector();
    S_SUURYOU = new Vector();
    S_TANKA = new Vector();
    S_KINGAKU = new Vector();
    HACCYU_CD = new Vector();
    NYUUKA_DATE = new Vector();
    POS_NO = new Vector();
    form_page = 1;
    current_no = 0;
    max_pos_no = 0;

    procMsg = "";

  }

  /**
  * DBより画面に表示するデータを取得します。
  */
  public boolean select(){

    //dbconnection---------------------------------------------------------
    getConnection();

    boolean ok = true;
    //select---------------------------------------------------------
    try{
      // SHIRESAKI_CD is bound as a BigDecimal, so a blank or non-numeric code makes toDecimal
      // throw; the generic catch then makes select return false.
      PreparedStatement stmt = con.prepareStatement(
      HaUtil.Unicode2SJIS(
      " SELECT * FROM HACCYU " +
      " WHERE MITSUMORI_CD = ? " +
      " AND SHIRESAKI_CD = ?"));
      stmt.setString(1, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
      stmt.setBigDecimal(2, toDecimal(SHIRESAKI_CD));

      rs = stmt.executeQuery();
      // Only the first matching header row is read; if none matches, the header fields keep their
      // current values and the detail query still runs.
      if(rs.next()){
        MITSUMORI_CD = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"));
        KOKYAKUMEI = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"));
        KOUJIMEI = HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI"));
        HACCYU_DATE = HaUtil.convYMD((Date)rs.getObject("HACCYU_DATE"));
        SHIRESAKI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD"));
        SHIRESAKIMEI = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI"));
        HACCYU_KENMEI = HaUtil.SJIS2Unicode(rs.getString("HACCYU_KENMEI"));
        HACCYU_KEITAI = HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI"));
        NOUKI = HaUtil.SJIS2Unicode(rs.getString("NOUKI"));
        NOUNYUSAKI = HaUtil.SJIS2Unicode(rs.getString("NOUNYUSAKI"));
        SHAIN_NAME = HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
        HACCYU_KINGAKU = HaUtil.double2Str(rs.getString("HACCYU_KINGAKU"));
      }

      PreparedStatement subStmt = con.prepareStatement(
      HaUtil.Unicode2SJIS(
      " SELECT * FROM MITSUMORI_SUB " +
      " WHERE MITSUMORI_CD = ? " +
      " AND SHIRESAKI_CD = ? " +
      " ORDER BY LINE_NO"));
      subStmt.setString(1, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
      subStmt.setBigDecimal(2, toDecimal(SHIRESAKI_CD));

      rs_sub = subStmt.executeQuery();
      while(rs_sub.next()){
        // Tracks the largest stored POS_NO so that padding rows and later inserts get numbers
        // above it.
        if(max_pos_no < rs_sub.getInt("POS_NO"))
          max_pos_no = rs_sub.getInt("POS_NO");

        SYOUHINMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("SYOUHINMEI")));
        MEISAISHIYOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("MEISAISHIYOU")));
        S_KOSYOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("S_KOSYOU")));
        S_SUURYOU.add(HaUtil.double2Str(rs_sub.getString("S_SUURYOU")));
        S_TANKA.add(HaUtil.double2Str(rs_sub.getString("S_TANKA")));
        S_KINGAKU.add(HaUtil.double2Str(rs_sub.getString("S_KINGAKU")));
        HACCYU_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("HACCYU_CD")));
        NYUUKA_DATE.add(HaUtil.convYMD((Date)rs_sub.getObject("NYUUKA_DATE")));
        POS_NO.add(HaUtil.double2Str(rs_sub.getString("POS_NO")));
      }

      // The screen shows 10 rows per page, so the list is padded to a multiple of 10. For example,
      // 13 rows give shouwa 3, the loop runs for index 4 to 10, and 7 blank rows bring the total
      // to 20. Zero rows get 10 blank rows, and exactly 20 rows get none.
      int count=SYOUHINMEI.size();

      // 明細行数を10行単位に揃えるため空行を補う
      int shouwa = count%10;

      if( shouwa != 0 || count==0 )
        for( int index = shouwa+1; index<=10; index++){
          addAll(count);
          count++;
        }

      rs_sub.close();
      rs.close();
      subStmt.close();
      stmt.close();
    }
    catch(SQLException e){
      // Both catches only log and clear ok, so releaseConnection below still runs on failure.
      System.err.println(e.getMessage());
      ok = false;
    }
    catch(Exception e){
      e.printStackTrace();
      ok = false;
    }

    //db release---------------------------------------------------------
    releaseConnection();

    return ok;

  }

  /**
  * 画面編成データをＤＢへ挿入します。
  */
  public boolean insert(){

    refreshId();

    //dbconnection---------------------------------------------------------
    getConnection();

    boolean ok = true;
    //insert---------------------------------------------------------
    try{
      // Text fields are spliced in through HaUtil.convCSV. The amount goes in unquoted after
      // cutKANMA strips commas, so it must be numeric text. Only the supplier code is bound as
      // parameter 1.
      PreparedStatement stmt = con.prepareStatement(
        HaUtil.Unicode2SJIS(
        " INSERT INTO HACCYU " +
        " ( MITSUMORI_CD, KOKYAKUMEI, KOUJIMEI, HACCYU_DATE, SHIRESAKI_CD, SHIRESAKIMEI, HACCYU_KENMEI, HACCYU_KEITAI, NOUKI, NOUNYUSAKI, SHAIN_NAME, HACCYU_KINGAKU ) " +
        " VALUES(" +
        HaUtil.convCSV(MITSUMORI_CD) + ", " +
        HaUtil.convCSV(KOKYAKUMEI) + ", " +
        HaUtil.convCSV(KOUJIMEI) + ", " +
        HaUtil.convCSV(HACCYU_DATE) + ", " +
        "?, " +
        HaUtil.convCSV(SHIRESAKIMEI) + ", " +
        HaUtil.convCSV(HACCYU_KENMEI) + ", " +
        HaUtil.convCSV(HACCYU_KEITAI) + ", " +
        HaUtil.convCSV(NOUKI) + ", " +
        HaUtil.convCSV(NOUNYUSAKI) + ", " +
        HaUtil.convCSV(SHAIN_NAME) + ", " +
        HaUtil.cutKANMA(HACCYU_KINGAKU) + " " +
        ")"));
      stmt.setBigDecimal(1, toDecimal(HaUtil.cutKANMA(SHIRESAKI_CD)));
      num = stmt.executeUpdate();
      stmt.close();

      // Detail rows are not inserted here; rs_subInsert only updates arrival dates of rows already
      // in MITSUMORI_SUB. Its result replaces ok, so a header that was written can still come back
      // false.
      ok = rs_subInsert();
    }
    catch(SQLException e){
      System.err.println(e.getMessage());
      ok = false;
    }
    catch(Exception e){
      e.printStackTrace();
      ok = false;
    }

    //db release---------------------------------------------------------
    releaseConnection();

    return ok;
  }

  /**
  * 画面編成データのＤＢ上の更新情報を更新します。
  */
  public boolean update(){

    refreshId();

    //dbconnection---------------------------------------------------------
    getConnection();

    boolean ok = true;
    //update---------------------------------------------------------
    try{
      // Parameter 1 is the new SHIRESAKI_CD, and parameters 2 and 3 are the key in the WHERE. Both
      // come from the same fields the SET writes, so the row is matched by the current key values.
      PreparedStatement stmt = con.prepareStatement(
        HaUtil.Unicode2SJIS(
        " UPDATE HACCYU SET " +
        " MITSUMORI_CD=" + HaUtil.convCSV(MITSUMORI_CD) + ", " +
        " KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI) + ", " +
        " KOUJIMEI=" + HaUtil.convCSV(KOUJIMEI) + ", " +
        " HACCYU_DATE=" + HaUtil.convCSV(HACCYU_DATE) + ", " +
        " SHIRESAKI_CD=?, " +
        " SHIRESAKIMEI=" + HaUtil.convCSV(SHIRESAKIMEI) + ", " +
        " HACCYU_KENMEI=" + HaUtil.convCSV(HACCYU_KENMEI) + ", " +
        " HACCYU_KEITAI=" + HaUtil.convCSV(HACCYU_KEITAI) + ", " +
        " NOUKI=" + HaUtil.convCSV(NOUKI) + ", " +
        " NOUNYUSAKI=" + HaUtil.convCSV(NOUNYUSAKI) + ", " +
        " SHAIN_NAME=" + HaUtil.convCSV(SHAIN_NAME) + ", " +
        " HACCYU_KINGAKU=" + HaUtil.cutKANMA(HACCYU_KINGAKU) + " " +
        " WHERE MITSUMORI_CD=? " +
        " AND SHIRESAKI_CD = ?"));
      stmt.setBigDecimal(1, toDecimal(HaUtil.cutKANMA(SHIRESAKI_CD)));
      stmt.setString(2, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
      stmt.setBigDecimal(3, toDecimal(SHIRESAKI_CD));
      num = stmt.executeUpdate();
      stmt.close();

      ok = rs_subInsert();
    }
    catch(SQLException e){
      System.err.println(e.getMessage());
      ok = false;
    }
    catch(Exception e){
      e.printStackTrace();
      ok = false;
    }

    //db release---------------------------------------------------------
    releaseConnection();

    return ok;
  }

  /**
  * 既存の明細行の入荷日をＤＢへ反映します。
  */
  public boolean rs_subInsert(){

    // Uses con without opening it, so it must be called only between a caller's getConnection and
    // releaseConnection, as insert and update do.
    try{
      PreparedStatement stmt = con.prepareStatement(
        HaUtil.Unicode2SJIS(
        " SELECT MITSUMORI_CD FROM MITSUMORI_SUB " +
        " WHERE MITSUMORI_CD = ? " +
        " AND POS_NO = ?"));

      // getItemCount skips trailing rows with a blank product name; for example, 13 filled rows
      // padded to 20 are visited 13 times.
      int count = getItemCount();

      for( int index = 0; index<count; index++){

        stmt.setString(1, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
        stmt.setBigDecimal(2, toDecimal(getPOS_NO(index)));
        rs_sub = stmt.executeQuery();

        // Rows are matched on MITSUMORI_CD and POS_NO only. Rows not found, such as ones added
        // with addAll, are skipped without an insert.
        boolean exists = rs_sub.next();
        rs_sub.close();

        if(exists){
        PreparedStatement updStmt = con.prepareStatement(
          HaUtil.Unicode2SJIS(
          " UPDATE MITSUMORI_SUB SET " +
          " NYUUKA_DATE=" + HaUtil.convCSV(getNYUUKA_DATE(index)) + " " +
          " WHERE MITSUMORI_CD=? " +
          " AND POS_NO = ?"));
        updStmt.setString(1, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
        updStmt.setBigDecimal(2, toDecimal(getPOS_NO(index)));
        num = updStmt.executeUpdate();
        updStmt.close();
        }

      }
      stmt.close();
    }
    catch(SQLException e){
      System.err.println(e.getMessage());
      // The first failure returns false at once; arrival dates already updated for earlier rows
      // are not reverted here.
      return false;
    }
    catch(Exception e){
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
  * 画面編成データをＤＢから削除します。
  */
  public boolean delete(){

    //dbconnection---------------------------------------------------------
    getConnection();

    boolean ok = true;
    //delete---------------------------------------------------------
    try{
      // Removes only the HACCYU header; MITSUMORI_SUB rows are left in place. No matching row
      // leaves num at 0 and still returns true.
      PreparedStatement stmt = con.prepareStatement(
        HaUtil.Unicode2SJIS(
        " DELETE FROM HACCYU " +
        " WHERE MITSUMORI_CD=? " +
        " AND SHIRESAKI_CD = ?"));
      stmt.setString(1, HaUtil.Unicode2SJIS(MITSUMORI_CD.trim()));
      stmt.setBigDecimal(2, toDecimal(SHIRESAKI_CD));
      num = stmt.executeUpdate();
      stmt.close();
    }
    catch(SQLException e){
      System.err.println(e.getMessage());
      ok = false;
    }
    catch(Exception e){
      e.printStackTrace();
      ok = false;
    }

    //db release---------------------------------------------------------
    releaseConnection();

    return ok;

  }

  /**
  * データの長さを取得します。(登録、削除処理の際に使用)
  */
  public int getItemCount(){
    try{
      int count = SYOUHINMEI.size();
      // Counts down from the end while the product name is blank, so only trailing blank rows are
      // dropped. Names A, "", B, "", "" give 3. Any exception, such as vectors not yet set by
      // init, yields 0.
      for( int index = count; 0< index && getSYOUHINMEI(index-1).equals( "" ); index-- )
        count--;
      return count;
    }
    catch(Exception e){
      return 0;
    }
  }

  /**
  * 商品名にて値を取得します。
  */
  public String getSYOUHINMEI(int index){
    try{
      // An index out of range, or a vector not yet created, yields "" instead of an exception.
      // dataCheack and rs_subInsert rely on this through the sibling getters.
      return (String)SYOUHINMEI.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 商品名の値をセットします。
  */
  public void setSYOUHINMEI(int index, String set_data){
    try{
      // set only replaces an existing element. An index past the end just prints a stack trace and
      // changes nothing, so rows must first be created with addAll.
      SYOUHINMEI.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 明細仕様にて値を取得します。
  */
  public String getMEISAISHIYOU(int index){
    try{
      return (String)MEISAISHIYOU.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 明細仕様の値をセットします。
  */
  public void setMEISAISHIYOU(int index, String set_data){
    try{
      MEISAISHIYOU.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Same out-of-range behaviour as the other getters: returns "" instead of throwing.
   */
  public String getS_KOSYOU(int index){
    try{
      return (String)S_KOSYOU.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  public void setS_KOSYOU(int index, String set_data){
    try{
      S_KOSYOU.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 仕入数量にて値を取得します。
  */
  public String getS_SUURYOU(int index){
    try{
      return (String)S_SUURYOU.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 仕入数量の値をセットします。
  */
  public void setS_SUURYOU(int index, String set_data){
    try{
      S_SUURYOU.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 単価にて値を取得します。
  */
  public String getS_TANKA(int index){
    try{
      return (String)S_TANKA.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 単価の値をセットします。
  */
  public void setS_TANKA(int index, String set_data){
    try{
      S_TANKA.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 金額にて値を取得します。
  */
  public String getS_KINGAKU(int index){
    try{
      return (String)S_KINGAKU.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 金額の値をセットします。
  */
  public void setS_KINGAKU(int index, String set_data){
    try{
      S_KINGAKU.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 発注ＣＤにて値を取得します。
  */
  public String getHACCYU_CD(int index){
    try{
      return (String)HACCYU_CD.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 発注ＣＤの値をセットします。
  */
  public void setHACCYU_CD(int index, String set_data){
    try{
      HACCYU_CD.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 入荷日にて値を取得します。
  */
  public String getNYUUKA_DATE(int index){
    try{
      return (String)NYUUKA_DATE.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * 入荷日の値をセットします。
  */
  public void setNYUUKA_DATE(int index, String set_data){
    try{
      NYUUKA_DATE.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * ＰＯＳＮＯにて値を取得します。
  */
  public String getPOS_NO(int index){
    try{
      return (String)POS_NO.elementAt(index);
    }
    catch(Exception e){
      return "";
    }
  }

  /**
  * ＰＯＳＮＯの値をセットします。
  */
  public void setPOS_NO(int index, String set_data){
    try{
      POS_NO.set( index, set_data );
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
  * 次へボタンを押下した場合のページ移動処理です。
  */
  public void nextPage(){
    int count = SYOUHINMEI.size();
    // New rows are added only when the current page is the last full one. For example, on page 2
    // with 20 rows, 10 blanks make 30 before moving to page 3; with 30 rows already, it just moves
    // to page 3.
    if( form_page *  10 == count ){
      for( int index = 1; index<=10; index++){
        addAll(count);
        count++;
      }
    }
    form_page++;
  }

  /**
  * 戻るボタンを押下した場合のページ移動処理です。
  */
  public void backPage(){
    // Rows are kept, so going back shows what was entered on the earlier page.
    form_page--;
  }

  /**
  * 明細を挿入します。
  */
  public void lineInsert( int now_row ){
    // Inserts a blank row at now_row and shifts later rows down. The new row takes the next
    // POS_NO, not its neighbours' numbers.
    addAll( now_row );
    int count =SYOUHINMEI.size();
    // A blank last row is dropped to absorb the insert, and then the list is re-padded. For 20
    // rows ending blank: 21, then 20, then no padding. For 20 rows ending filled: 21, then shouwa
    // 1 adds 9 to make 30.
    if( getSYOUHINMEI(count-1).equals("") ){
      removeAll( count-1 );
      count--;
    }
    int shouwa = count%10;
    if(( shouwa != 0) || ( count==0 ) )
      for( int index = shouwa+1; index<=10; index++){
        addAll(count);
        count++;
      }
  }

  /**
  * 明細を削除します。
  */
  public void lineDelete( int now_row ){
    // Appending a blank row after the removal keeps the total, and so the page count, unchanged.
    removeAll( now_row );
    addAll(SYOUHINMEI.size());
  }

  /**
  * 配列データを追加する整備統括メソッドです。
  */
  public void addAll( int row ){
    // All nine vectors get an element at the same index so the columns stay aligned row by row.
    max_pos_no ++;
    SYOUHINMEI.add(row, "");
    MEISAISHIYOU.add(row, "");
    S_KOSYOU.add(row, "");
    S_SUURYOU.add(row, "");
    S_TANKA.add(row, "");
    S_KINGAKU.add(row, "");
    HACCYU_CD.add(row, "");
    NYUUKA_DATE.add(row, "");
    POS_NO.add(row, String.valueOf(max_pos_no));
  }

  /**
  * 配列データを削除する整備統括メソッドです。
  */
  public void removeAll( int row ){
    // Removes the same index from every column to keep the parallel vectors aligned.
    SYOUHINMEI.remove(row);
    MEISAISHIYOU.remove(row);
    S_KOSYOU.remove(row);
    S_SUURYOU.remove(row);
    S_TANKA.remove(row);
    S_KINGAKU.remove(row);
    HACCYU_CD.remove(row);
    NYUUKA_DATE.remove(row);
    POS_NO.remove(row);
  }

  /**
  * データを検証します。
  */
  public boolean dataCheack(){
    // Collects every failure instead of stopping at the first. The amount fields are checked after
    // commas are stripped with cutKANMA.
    procMsg = "";
    if( MITSUMORI_CD.equals("") )
      procMsg = procMsg + "発注Noが未入力です。(基本情報)<BR>";
    if( !HaUtil.isYMD( HACCYU_DATE))
      procMsg = procMsg + "発注日が不正です。(基本情報)<BR>";
    if( !HaUtil.isNumeric(HaUtil.cutKANMA(HACCYU_KINGAKU)))
      procMsg = procMsg + "発注金額が不正です。(基本情報)<BR>";

    int count = SYOUHINMEI.size();
    // Every row up to SYOUHINMEI.size() is checked, padding rows included, and messages use
    // one-based row numbers.
    for( int index = 0; index<count; index++){
        if( !HaUtil.isNumeric(HaUtil.cutKANMA(getS_SUURYOU(index))))
          procMsg = procMsg + "仕入数量が不正です。(明細情報の"+(index + 1)+"行目)<BR>";
        if( !HaUtil.isNumeric(HaUtil.cutKANMA(getS_TANKA(index))))
          procMsg = procMsg + "仕入単価が不正です。(明細情報の"+(index + 1)+"行目)<BR>";
        if( !HaUtil.isNumeric(HaUtil.cutKANMA(getS_KINGAKU(index))))
          procMsg = procMsg + "仕入金額が不正です。(明細情報の"+(index + 1)+"行目)<BR>";
        if( !HaUtil.isYMD( getNYUUKA_DATE(index)))
          procMsg = procMsg + "入荷日が不正です。(明細情報の"+(index + 1)+"行目)<BR>";
        if( !HaUtil.isNumeric(HaUtil.cutKANMA(getPOS_NO(index))))
          procMsg = procMsg + "ＰＯＳＮＯが不正です。(明細情報の"+(index + 1)+"行目)<BR>";
    }

    if(procMsg.equals(""))
      return true;
    else
      return false;
  }

  /**
  * 発注Noの自動採番を行います。
  */
  public void autoKeyCdSet(){

    //dbconnection---------------------------------------------------------
    getConnection();

    try{
    // A number is drawn only when none is set; an existing MITSUMORI_CD is kept.
    if( MITSUMORI_CD.equals("") ){

      Statement stmt = con.createStatement();

      long new_max;
      boolean retry;
      do{
        rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MITSUMORI_CD_MAX FROM SEIBAN_MST"));

        long max = 0;
        retry = false;
        // With no row or a NULL value, max stays 0, retry stays false, and the UPDATE below runs
        // with no WHERE clause.
        if(rs.next()){
          max = rs.getLong(1);
          retry = !rs.wasNull();
        }

        // For example, a stored 41 gives 42, and the UPDATE adds WHERE MITSUMORI_CD_MAX = 41. If
        // another session has already moved the value, num is 0 and the loop reads again.
        new_max = max + 1;

        rs.close();

        // 読み出した値から変わっていない場合のみ更新し、他で更新済みなら再取得する
        num = stmt.executeUpdate(HaUtil.Unicode2SJIS("UPDATE SEIBAN_MST SET MITSUMORI_CD_MAX = " + new_max
          + (retry ? " WHERE MITSUMORI_CD_MAX = " + max : "")));
      }while(retry && num == 0);
      stmt.close();

      // Assigned only after the loop succeeds, so any exception leaves MITSUMORI_CD blank, and
      // dataCheack then reports it.
      MITSUMORI_CD = HaUtil.format( String.valueOf(new_max) ,"000000");
    }
    }
    catch(SQLException e){
      System.err.println(e.getMessage());
    }
    catch(Exception e){
      e.printStackTrace();
    }


    //db release---------------------------------------------------------
    releaseConnection();

  }

  /**
  * 再計算処理です。(処理なし)
  */
  public boolean recalc(){
    return true;
  }

  /**
  * 数値項目の文字列を数値に変換します。
  */
  private static BigDecimal toDecimal(String value){
    // Trims surrounding spaces, so " 120 " gives 120. Null or non-numeric text throws, and the
    // callers' generic catches turn that into a false result.
    return new BigDecimal(value.trim());
  }

  /**
  * 主キーの再セット処理です。(処理なし)
  */
  public boolean refreshId(){
    int count = SYOUHINMEI.size();
    for( int index = 0; index<count; index++){
    }
    return true;
  }
}
