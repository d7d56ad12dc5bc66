/*
 * Reads the whole KOKYAKU_MST table, ordered by KOKYAKU_CD, into six parallel Vectors, one per
 * column. The same index in each vector forms one row. init must run first because select only
 * appends to the vectors that init creates. url1 and url2 are not touched by select; the calling
 * servlet sets them for link rendering. The index getters give the list page each cell, returning
 * "" when an index has no element.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

//************************************（一覧取得動作）************************************
public class KokyakuListProc extends HaFrame{
	/**
	 * Parallel to the other five vectors. Its size is the row count the list page loops over.
	 */
	public Vector KOKYAKU_CD;
	public Vector KOKYAKUMEI;
	public Vector KOKYAKUMEIKANA;
	public Vector SHIMEBI;
	public Vector LISTVIEW;
	public Vector KAISYA_CD;

	public String key1;
	public String key2;
	public String key3;
	public String url1 , url2 ;
	public String procMsg;

	protected ResultSet rs;

	//初期化
	public void init(){
		KOKYAKU_CD = new Vector();
		KOKYAKUMEI = new Vector();
		KOKYAKUMEIKANA = new Vector();
		SHIMEBI = new Vector();
		LISTVIEW = new Vector();
		KAISYA_CD = new Vector();

		key1 ="";	key2 ="";	key3 ="";
		url1 = "";	url2 = "";
		procMsg = "";
	}


	//処理メソッド（一覧の取得）
	public boolean select(){
		// getConnection and releaseConnection come from HaFrame. The release after both catches
		// runs on success and on any exception.
		getConnection();	//データベースに接続
		boolean result = true;

		try{
			Statement st = con.createStatement();	//顧客一覧を取得
			// ORDER BY KOKYAKU_CD fixes the row order the list page shows.
			rs = st.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM KOKYAKU_MST ORDER BY KOKYAKU_CD"));

			while(rs.next()){
				KOKYAKU_CD.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")));
				KOKYAKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI")));
				KOKYAKUMEIKANA.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEIKANA")));
				SHIMEBI.add(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI")));
				// LISTVIEW and KAISYA_CD go through double2Str, not the SJIS conversion used for
				// the text columns.
				LISTVIEW.add(HaUtil.double2Str(rs.getString("LISTVIEW")));
				KAISYA_CD.add(HaUtil.double2Str(rs.getString("KAISYA_CD")));
			}
			rs.close();
			st.close();
		}catch(SQLException e){
			// An SQLException prints only its message, other exceptions print a stack trace, and
			// both make select return false.
			System.err.println(e.getMessage());
			result = false;
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		releaseConnection();	//データベースを切断

		return result;
	}

	//リストのgettor
	public String getKOKYAKU_CD(int index){
		// elementAt throws for an index below 0 or at or beyond the size. The catch turns that, or
		// a non-String element, into "".
		try{
			return (String) KOKYAKU_CD.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}

	public String getKOKYAKUMEI(int index){
		try{
			return (String) KOKYAKUMEI.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}

	public String getKOKYAKUMEIKANA(int index){
		try{
			return (String) KOKYAKUMEIKANA.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}

	public String getSHIMEBI(int index){
		try{
			return (String) SHIMEBI.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}

	public String getLISTVIEW(int index){
		try{
			return (String) LISTVIEW.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}

	public String getKAISYA_CD(int index){
		try{
			return (String) KAISYA_CD.elementAt(index);
		}catch(Exception e){
			return "";	//リストの要素数よりindexが大きい場合は空白を返す。
		}
	}
}  // KokyakuListProc class
