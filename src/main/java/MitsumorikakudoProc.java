/*
 * Manages one master table keyed by MITSUMORI_KAKUDO_CD through the public fields, which callers
 * fill before calling a method and read afterwards. select loads the row for the current code,
 * update writes it (updating an existing row or inserting a new one), and delete removes it.
 * autoKeyCdSet assigns the next code when none was entered, and dataCheack validates the code into
 * procMsg. Each database method brackets its work with getConnection and releaseConnection, and
 * SQL text passes through Unicode2SJIS.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 見積確度マスタ処理クラス
 *
 */

public class MitsumorikakudoProc extends HaFrame{

  public String MITSUMORI_KAKUDO_CD;
  public String MITSUMORI_KAKUDO;
  protected ResultSet rs;
  /**
   * Gathers validation messages, each ending in <BR>; an empty string means the data passed.
   */
  public String procMsg;
  public int proc_mode;
  /**
   * Holds the row count from the last executeUpdate in update or delete, so 0 after a delete means
   * no row matched.
   */
  public int num;

  public MitsumorikakudoProc() {}

  public void init(){
    MITSUMORI_KAKUDO_CD = "";
    MITSUMORI_KAKUDO = "";
    procMsg = "";
  }

  //--------------------------- データ検索
  public boolean select(){
    // Fields are overwritten only when a row matches; otherwise the earlier values stay. Errors
    // are only printed, and the method still returns true.
    getConnection();

    String sql = "";
    try{
      sql = "SELECT * FROM MITSUMORI_KAKUDO_MST WHERE MITSUMORI_KAKUDO_CD = ?";
      PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
      stmt.setString(1, MITSUMORI_KAKUDO_CD.trim());
      rs = stmt.executeQuery();
      if (rs.next()){
        this.MITSUMORI_KAKUDO_CD = HaUtil.SJIS2Unicode(rs.getString( "MITSUMORI_KAKUDO_CD" ));
        this.MITSUMORI_KAKUDO = HaUtil.SJIS2Unicode(rs.getString( "MITSUMORI_KAKUDO" ));
      }
      rs.close();
      stmt.close();
    } catch( SQLException e ){
      System.err.println(e.getMessage());
    } catch( Exception e ){
      e.printStackTrace();
    }

    releaseConnection();
    return true;
  }

  //--------------------------- データ更新
  public boolean update(){
    refreshId();
    // The code goes through cutKANMA first, so the existence check, the UPDATE and the INSERT all
    // use the same form of the key.
    MITSUMORI_KAKUDO_CD = HaUtil.cutKANMA(MITSUMORI_KAKUDO_CD);
    getConnection();

    String sql = "";
    try{
      // まず，該当キーが存在するかサーチ
      sql = "SELECT MITSUMORI_KAKUDO_CD FROM MITSUMORI_KAKUDO_MST WHERE MITSUMORI_KAKUDO_CD = ?";
      PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
      stmt.setString(1, MITSUMORI_KAKUDO_CD.trim());
      rs = stmt.executeQuery();

      PreparedStatement ustmt;
      // ResultSetが存在する場合は，更新＝各データのupdate
      if (rs.next()){
        sql = "UPDATE MITSUMORI_KAKUDO_MST SET MITSUMORI_KAKUDO_CD=?, " +
              "MITSUMORI_KAKUDO=" + HaUtil.convCSV(MITSUMORI_KAKUDO) + " " +
              "WHERE MITSUMORI_KAKUDO_CD= ?";
        ustmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
        ustmt.setString(1, HaUtil.cutKANMA(MITSUMORI_KAKUDO_CD));
        ustmt.setString(2, MITSUMORI_KAKUDO_CD.trim());
      } else { // 存在しない場合は，insert文
        sql = "INSERT INTO MITSUMORI_KAKUDO_MST (MITSUMORI_KAKUDO_CD, MITSUMORI_KAKUDO) VALUES("+
              "?, "+
              HaUtil.convCSV(MITSUMORI_KAKUDO) + " " +
              ")";
        ustmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
        ustmt.setString(1, HaUtil.cutKANMA(MITSUMORI_KAKUDO_CD));
      }
      rs.close();
      try {
        num = ustmt.executeUpdate();
      } finally {
        ustmt.close();

        stmt.close();
      }
    } catch( SQLException e ){
      System.err.println(e.getMessage());
    } catch( Exception e ){
      e.printStackTrace();
    }

    releaseConnection();
    return true;
  }

  // ------------------------------ データ削除
  public boolean delete(){
    getConnection();

    String sql = "";
    try{
      // データ削除
      sql = "DELETE FROM MITSUMORI_KAKUDO_MST WHERE MITSUMORI_KAKUDO_CD = ?";
      PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
      stmt.setString(1, MITSUMORI_KAKUDO_CD.trim());
      // Returns 0 when no row has this code.
      num = stmt.executeUpdate();

      stmt.close();
    } catch( SQLException e ){
      System.err.println(e.getMessage());
    } catch( Exception e ){
      e.printStackTrace();
    }

    releaseConnection();
    return true;
  }

  // ----------------------------- 自動採番
  public void autoKeyCdSet() {
    getConnection();

    // A code the user has already entered is kept; numbering runs only when the code is empty.
    if(MITSUMORI_KAKUDO_CD.equals("")) {
      try {
        Statement stmt = con.createStatement();
		String sql = "SELECT MAX(MITSUMORI_KAKUDO_CD) FROM MITSUMORI_KAKUDO_MST";

		rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql));
		long nxtCd = 0L;

		if (rs.next()) {
		   // On an empty table MAX yields SQL NULL, which getLong reads as 0, so the first code
		   // becomes 1. For example, a maximum of 41 becomes 42.
		   nxtCd = rs.getLong(1);
		}
		nxtCd = nxtCd + 1;
		rs.close();
		stmt.close();

		// The new number is passed to HaUtil.format with the pattern "000000".
		MITSUMORI_KAKUDO_CD = HaUtil.format(String.valueOf(nxtCd), "000000");
      } catch (SQLException e) {
		System.err.println(e.getMessage());
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	}
	releaseConnection();
  }

  // --------------------------- 各キーの有効性チェック
  public boolean refreshId(){
    return true;
  }

  //--------------------------- データチェック
  public boolean dataCheack() {

	procMsg = "";
	if( MITSUMORI_KAKUDO_CD.equals("")){
	   procMsg += "見積確度ＣＤが未入力です。<BR>";
	}
	// The code is tested after cutKANMA, the same form that update stores.
	if(! HaUtil.isNumeric(HaUtil.cutKANMA(MITSUMORI_KAKUDO_CD))){
	   procMsg += "見積確度ＣＤが不正です。<BR>";
	}

	if (procMsg.equals("")) {
            return true;
	}

	return false;
  }
}
