/*
 * Loads every row of KOSYOU_MST, ordered by KOSYOU_CD, into two parallel Vectors so that a list
 * screen can read the code and name of row i through the index getters. init must run first,
 * because it creates the Vectors that select appends to and resets the key and URL strings. select
 * opens the connection and fills the Vectors. It releases the connection whether or not the query
 * fails, and reports failure only through its boolean result.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * 呼称一覧Procクラス。<BR>
 */

public class KosyouListProc extends HaFrame {

	// メンバー変数定義
	public Vector KOSYOU_CD;			//呼称コード
	/**
	 * Has the same length and order as KOSYOU_CD, and element i of each comes from the same
	 * database row.
	 */
	public Vector KOSYOU;				//呼称
	public String key1;					//キーフィールド1(編集用)
	public String key2;					//キーフィールド2(編集用)
	public String key3;					//キーフィールド3(編集用)
	public String url1;					//変更用URL
	public String url2;					//戻る用URL
    protected ResultSet rs;
    public String procMsg;

	/**
	 * 初期化
	 */
	public void init(){
		KOSYOU_CD = new Vector();
		KOSYOU = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
	}

    /**
     * データ検索
     */
    public boolean select(){

        getConnection();
        boolean result = true;

        try {
            //---------------------------------------------------------
            // テーブルから呼称データ取得
            //---------------------------------------------------------
	        Statement smt = con.createStatement();
    	    rs = smt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM KOSYOU_MST ORDER BY KOSYOU_CD"));
	        // Rows are appended without clearing first, so calling select twice without init lists
	        // every row twice.
	        while( rs.next() ){
    	        // データを変数にセット
	        	KOSYOU_CD.add(HaUtil.SJIS2Unicode(rs.getString("KOSYOU_CD")));
                KOSYOU.add(HaUtil.SJIS2Unicode(rs.getString("KOSYOU")));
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
     * 呼称コードVectorの値を取得する。(int型Index指定)
     * @param i Vectorのインデックス
     * @return Vectorの値
     */
	public String getKOSYOU_CD(int i){
		// Any exception, such as an index past the end or a Vector not yet created by init, yields
		// an empty string instead.
		try{
			return (String)KOSYOU_CD.elementAt(i);
		} catch (Exception e) {
			return "";
		}
	}

    /**
     * 呼称Vectorの値を取得する。(int型Index指定)
     * @param i Vectorのインデックス
     * @return Vectorの値
     */
	public String getKOSYOU(int i){
		try{
			return (String)KOSYOU.elementAt(i);
		} catch (Exception e) {
			return "";
		}
	}

}
