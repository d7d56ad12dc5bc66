/*
 * Loads every row of KYUUSOKU_MST, ordered by code, into twelve parallel vectors, where index i in
 * each vector belongs to the same row. Per-column getters read the vectors and return "" instead
 * of throwing. init must run before select, because init creates the vectors and select only
 * appends, so a second select without init would add the rows again. Nothing in this class reads
 * url1 or url2; the page servlet stores its link targets there.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class KyuusokuListProc extends HaFrame {
	/**
	 * Raw Vectors holding each column's value after HaUtil.SJIS2Unicode, one entry per fetched
	 * row.
	 */
	public Vector KYUUSOKU_CD;
	public Vector KYUUSOKUMEI;
	public Vector START_TIME1;
	public Vector START_TIME2;
	public Vector START_TIME3;
	public Vector START_TIME4;
	public Vector START_TIME5;
	public Vector END_TIME1;
	public Vector END_TIME2;
	public Vector END_TIME3;
	public Vector END_TIME4;
	public Vector END_TIME5;
	public String key1;
	public String key2;
	public String key3;
	public String url1;
	public String url2;
	protected ResultSet rs;
	public String procMsg;

	public KyuusokuListProc(){
	}

	// 初期化
	public void init(){
		// New vectors discard any rows appended by an earlier select, so init also resets the
		// object for a fresh load.
		KYUUSOKU_CD = new Vector();
		KYUUSOKUMEI = new Vector();
		START_TIME1 = new Vector();
		START_TIME2 = new Vector();
		START_TIME3 = new Vector();
		START_TIME4 = new Vector();
		START_TIME5 = new Vector();
		END_TIME1 = new Vector();
		END_TIME2 = new Vector();
		END_TIME3 = new Vector();
		END_TIME4 = new Vector();
		END_TIME5 = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
	}

	// 休息マスター の全レコードを取得する（エラー時も true を返す）
	public boolean select(){
		// コネクションを生成
		getConnection();
		// Declared outside the try so the finally block can close it when executeQuery or a row
		// read throws.
		Statement stmt = null;
		try {
			// SQL文を生成
			stmt = con.createStatement();
			// select
			rs = stmt.executeQuery(
				HaUtil.Unicode2SJIS(
				"SELECT * FROM KYUUSOKU_MST ORDER BY KYUUSOKU_CD"
				));
			// Each pass appends one value to all twelve vectors in the same order, keeping them
			// equal in length and index-aligned; for example, the third row lands at index 2 in
			// every vector.
			while(rs.next()){
				KYUUSOKU_CD.add(HaUtil.SJIS2Unicode(rs.getString("KYUUSOKU_CD")));
				KYUUSOKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KYUUSOKUMEI")));
				START_TIME1.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME1")));
				START_TIME2.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME2")));
				START_TIME3.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME3")));
				START_TIME4.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME4")));
				START_TIME5.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME5")));
				END_TIME1.add(HaUtil.SJIS2Unicode(rs.getString("END_TIME1")));
				END_TIME2.add(HaUtil.SJIS2Unicode(rs.getString("END_TIME2")));
				END_TIME3.add(HaUtil.SJIS2Unicode(rs.getString("END_TIME3")));
				END_TIME4.add(HaUtil.SJIS2Unicode(rs.getString("END_TIME4")));
				END_TIME5.add(HaUtil.SJIS2Unicode(rs.getString("END_TIME5")));
			}
			rs.close();
			stmt.close();
		}catch(SQLException ex) {
			// Exceptions are printed, not rethrown, so select still returns true and the caller
			// renders whatever rows were appended before the failure.
			System.err.println(ex.getMessage());
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// These closes repeat the ones in the try, so rs and stmt are also closed when an
			// exception skips them.
			try{ if(rs != null) rs.close(); }catch(SQLException e){}
			try{ if(stmt != null) stmt.close(); }catch(SQLException e){}
		}
		// Placed after the catch blocks, so the connection is released after a successful query
		// and after any caught exception.
		releaseConnection();
		return true;
	}

	//  休息ＣＤを取得
	public String getKYUUSOKU_CD(int i){
		String ret = "";
		try{
			// elementAt throws for an out-of-range index, and the cast fails for a non-String
			// entry; the catch turns either case into "". Every getter below follows this same
			// pattern.
			ret = (String)KYUUSOKU_CD.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息名を取得
	public String getKYUUSOKUMEI(int i){
		String ret = "";
		try{
			ret = (String)KYUUSOKUMEI.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間開始1を取得
	public String getSTART_TIME1(int i){
		String ret = "";
		try{
			ret = (String)START_TIME1.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間開始2を取得
	public String getSTART_TIME2(int i){
		String ret = "";
		try{
			ret = (String)START_TIME2.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間開始3を取得
	public String getSTART_TIME3(int i){
		String ret = "";
		try{
			ret = (String)START_TIME3.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間開始4を取得
	public String getSTART_TIME4(int i){
		String ret = "";
		try{
			ret = (String)START_TIME4.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間開始5を取得
	public String getSTART_TIME5(int i){
		String ret = "";
		try{
			ret = (String)START_TIME5.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間終1を取得
	public String getEND_TIME1(int i){
		String ret = "";
		try{
			ret = (String)END_TIME1.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間終2を取得
	public String getEND_TIME2(int i){
		String ret = "";
		try{
			ret = (String)END_TIME2.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間終3を取得
	public String getEND_TIME3(int i){
		String ret = "";
		try{
			ret = (String)END_TIME3.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間終4を取得
	public String getEND_TIME4(int i){
		String ret = "";
		try{
			ret = (String)END_TIME4.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

	//  休息時間終5を取得
	public String getEND_TIME5(int i){
		String ret = "";
		try{
			// Callers must pass the same index they used for getKYUUSOKU_CD(i) so that all values
			// come from one row.
			ret = (String)END_TIME5.elementAt(i);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}
}
