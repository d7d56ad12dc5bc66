/*
 * Holds the full role list for YakusyokuList as two parallel Vectors, where index i of
 * YAKUSYOKU_CD and of YAKUSYOKU come from the same table row. init must run first because it
 * creates the vectors; select then appends every row in code order, and the getters read one entry
 * by index.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class YakusyokuListProc extends HaFrame {
	
	// 役職ＣＤ
	public Vector YAKUSYOKU_CD;

	// 役職名
	public Vector YAKUSYOKU;
	
	// ＫＥＹ情報
	public String key1;
	public String key2;
	public String key3;
	
	// 遷移先
	public String url1;
	public String url2;

	// ＳＱＬ取得用
	protected ResultSet rs;

	// 処理メッセージ
	public String procMsg;
	
	///////////////////////////////////////////////
	// 変数初期化
	///////////////////////////////////////////////
	public void init(){
		YAKUSYOKU_CD = new Vector();
		YAKUSYOKU = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
	}

	///////////////////////////////////////////////
	// データ取得
	///////////////////////////////////////////////
	public boolean select (){
		// コネクション取得
		getConnection();
		boolean ret = true;

		try {
			Statement stmt = con.createStatement();
			
			// 役職情報取得ＳＱＬ実行
			rs = stmt.executeQuery(
				HaUtil.Unicode2SJIS(
					"SELECT * FROM " +
					"YAKUSYOKU_MST " +
					"ORDER BY YAKUSYOKU_CD"
				)
			);
			
			// Rows are appended, not replaced, so calling select twice without init in between
			// lists each row twice.
			while (rs.next()){
				YAKUSYOKU_CD.add(
					HaUtil.SJIS2Unicode(rs.getString("YAKUSYOKU_CD"))
				);
				YAKUSYOKU.add(
					HaUtil.SJIS2Unicode(rs.getString("YAKUSYOKU"))
				);
			}
			
			rs.close();
			stmt.close();
			
		} catch(SQLException ex){
			System.err.println(ex.getMessage());
			// Only a SQLException turns the result false; other exceptions are printed and select
			// still returns true, and the connection is released in both cases.
			ret = false;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// コネクション開放		
		releaseConnection();
		
		return ret;
	}
	
	///////////////////////////////////////////////
	// ＨＴＭＬ項目変換
	///////////////////////////////////////////////
	// 役職ＣＤ
	public String getYAKUSYOKU_CD(int i){
		// Any failure, such as an index past the end, yields an empty string, so the HTML loop
		// gets a value for every index below the code vector's size.
		try {
			return (String)(YAKUSYOKU_CD.elementAt(i));
		} catch (Exception e) {
			return "";
		}
	}
	
	// 役職名
	public String getYAKUSYOKU(int i){
		try {
			return (String)(YAKUSYOKU.elementAt(i));
		} catch (Exception e) {
			return "";
		}
	}
}
