/*
 * Reads, saves, deletes and numbers a single KOSYOU_MST row identified by the KOSYOU_CD field,
 * which callers set before each call. Every database method opens the connection with
 * getConnection and calls releaseConnection after its try block, so the connection is released
 * even when a statement throws. update first queries the code and then runs either an INSERT or an
 * UPDATE. autoKeyCdSet fills an empty code with the current maximum plus one, and dataCheack
 * collects HTML error text into procMsg. The code must parse as a BigDecimal; a value that doesn't
 * parse ends up in the generic catch.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 呼称入力画面Procクラス。<BR>
 */

public class KosyouProc extends HaFrame {

	// メンバー変数定義
    public String KOSYOU_CD;			//呼称コード
    public String KOSYOU;		        //呼称
    protected ResultSet rs;
    public String procMsg;
    public int proc_mode;
    /**
     * Holds the row count reported by the last executeUpdate in update or delete; it is 0 when
     * delete matches no row.
     */
    public int num;

	/**
	 * 初期化
	 */
	public void init(){
		KOSYOU_CD = "";
		KOSYOU = "";
		procMsg = "";
	}

	/**
     * データ検索
     */
    public boolean select(){

        getConnection();

        try {
            //---------------------------------------------------------
            // テーブルから呼称データ取得
            //---------------------------------------------------------
	        PreparedStatement smt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM KOSYOU_MST WHERE KOSYOU_CD = ?"));
	        // A non-numeric code throws NumberFormatException here, which the generic catch
	        // swallows, leaving both fields unchanged.
	        smt.setBigDecimal(1, new BigDecimal(KOSYOU_CD.trim()));
    	    rs = smt.executeQuery();

	        // When no row matches, KOSYOU_CD and KOSYOU keep the values they had before the call.
	        if( rs.next() ){
    	        // データを変数にセット
	        	KOSYOU_CD = HaUtil.SJIS2Unicode(rs.getString("KOSYOU_CD"));
	        	KOSYOU = HaUtil.SJIS2Unicode(rs.getString("KOSYOU"));
        	}

            rs.close();
            smt.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
		} catch (Exception e){
			e.printStackTrace();
		}

		// DB切断処理
		releaseConnection();

        // Returns true in every case, including after a caught exception, so callers cannot tell
        // from the result whether a row was read.
        return true;
    }

    /**
     * 呼称データ更新処理
     * @return
     */
    public boolean update(){

        refreshId();
        boolean result = true;

 		// DB接続処理
        getConnection();

        try {
            //---------------------------------------------------------
	        // 呼称データが存在するかチェック
            //---------------------------------------------------------
	        PreparedStatement smt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT KOSYOU_CD FROM KOSYOU_MST WHERE KOSYOU_CD = ?"));
	        smt.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(KOSYOU_CD).trim()));
    	    rs = smt.executeQuery();

            if( ! rs. next() ){
                //---------------------------------------------------------
                //データが存在しない場合は新規登録
                //---------------------------------------------------------
        	    PreparedStatement ins = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO KOSYOU_MST ("
  	        		+ "KOSYOU_CD, "
                    + "KOSYOU) "
                    + "VALUES("
                    + "?, "
                    + "? "
                    + ")"));
        	    ins.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(KOSYOU_CD).trim()));
        	    ins.setString(2, HaUtil.Unicode2SJIS(KOSYOU));
        	    num = ins.executeUpdate();
        	    ins.close();
            } else {
                //---------------------------------------------------------
                //呼称データが存在する場合は上書保存
                //---------------------------------------------------------
                PreparedStatement upd = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE KOSYOU_MST SET "
                    + "KOSYOU_CD=?, "
                    + "KOSYOU=? "
                    + "WHERE KOSYOU_CD= ?"));
                // The key column is set to the same value used in the WHERE clause, so the code
                // itself stays the same and only KOSYOU is rewritten.
                upd.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(KOSYOU_CD).trim()));
                upd.setString(2, HaUtil.Unicode2SJIS(KOSYOU));
                upd.setBigDecimal(3, new BigDecimal(HaUtil.cutKANMA(KOSYOU_CD).trim()));
                num = upd.executeUpdate();
                upd.close();
            }

            rs.close();
            smt.close();

        } catch (SQLException e) {
			System.err.println(e.getMessage());
			result = false;
		} catch (Exception e){
			e.printStackTrace();
			result = false;
		}

		// DB切断処理
		releaseConnection();

        return result;
    }

    /**
     * 呼称データ削除処理
     * @return
     */
    public boolean delete(){

 		// DB接続処理
        getConnection();

        try {
	        PreparedStatement smt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM KOSYOU_MST WHERE KOSYOU_CD = ?"));
	        smt.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(KOSYOU_CD).trim()));
    	    num = smt.executeUpdate();
    		smt.close();
        } catch (SQLException e) {
			System.err.println(e.getMessage());
		} catch (Exception e){
			e.printStackTrace();
		}

		// DB切断処理
		releaseConnection();

        return true;
    }

    /**
     * 自動採番処理
     */
    public void autoKeyCdSet(){

        getConnection();

        // Numbering only happens when the code is blank, but the connection is opened and released
        // in either case.
        if (KOSYOU_CD.equals("")){

            try {
                //-----------------------------------------
                // 呼称テーブル(KOSYOU_MST)のMAX(呼称コード)を求める
                //-----------------------------------------
                Statement smt = con.createStatement();
				rs = smt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(KOSYOU_CD) FROM KOSYOU_MST"));
                long maxCd = 0;

				if( rs.next() ){
					// MAX over an empty table returns SQL NULL, which getLong reads as 0, so the
					// first code becomes 1.
					maxCd = rs.getLong(1);
    			}
                maxCd++;        //最大値＋１
                rs.close();
    			smt.close();

    			// For example, a current maximum of 41 becomes 42, which is passed as "42" to
    			// HaUtil.format with the pattern "000000".
    			KOSYOU_CD = HaUtil.format(String.valueOf(maxCd),"000000");
            }catch (SQLException e) {
	    		System.err.println(e.getMessage());
            }catch (Exception e){
			    e.printStackTrace();
            }
        }

        // DB切断処理
        releaseConnection();
    }

	/**
	 * Returns true and does nothing else; update calls it first and ignores the result.
	 */
	public boolean refreshId(){
 	     return true;
    }

	/**
	 * 入力チェック
	 */
    public boolean dataCheack(){

        procMsg="";

        // 呼称ＣＤチェック
        if(KOSYOU_CD.equals("")){
        	// Messages are concatenated, each ending in <BR>, so several errors can be shown at
        	// once as separate HTML lines.
        	procMsg = procMsg + "呼称ＣＤが未入力です。<BR>";
        }

        if (! HaUtil.isNumeric(HaUtil.cutKANMA(KOSYOU_CD))){
        	procMsg = procMsg + "呼称ＣＤが不正です。<BR>";
        }

        // The input is valid only when no check appended a message.
        if(procMsg.equals("")){
            return true;
        } else {
            return false;
        }
    }
}
