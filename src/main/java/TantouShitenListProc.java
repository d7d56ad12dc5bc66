/*
 * Loads every row of TANTOU_SHITEN_MST, ordered by TANTOU_SHITEN_CD, into two parallel Vectors, so
 * one index gives a row's code and its TANTOUSHITEN value. init must run before select, because
 * select appends to the Vectors that init creates. The SQL is converted to Shift_JIS, and each
 * fetched value is converted back to Unicode.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class TantouShitenListProc extends HaFrame{

public	Vector	TANTOU_SHITEN_CD=null;    //;String 18;pub
public	Vector	TANTOUSHITEN=null;    //;String 18;pub

public	String	key1;
public	String	key2;
public	String	key3;
public	String	url1;
public	String	url2;
protected ResultSet rs;
public String procMsg;

public void init() {

	TANTOU_SHITEN_CD=new Vector();    //;String 18;pub
	TANTOUSHITEN=new Vector();    //;String 18;pub
	key1 = "";
	key2 = "";
	key3 = "";
	url1 = "";
	url2 = "";
	procMsg = "";
}
//********************************************************************************
//* テーブルの情報を読み込むメソッド

public boolean select() {
	boolean ok = true;
	getConnection();
	try {
		Statement stmt = con.createStatement();

		String sql1  = "SELECT * FROM TANTOU_SHITEN_MST "
			+ "ORDER BY TANTOU_SHITEN_CD";

		rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql1));
		while (rs.next()) {

			TANTOU_SHITEN_CD.add(HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN_CD")));
			TANTOUSHITEN.add(HaUtil.SJIS2Unicode(rs.getString("TANTOUSHITEN")));

		}
		rs.close();
		stmt.close();
	} catch (SQLException e2) {
		System.err.println(e2.getMessage());
		ok = false;
	} catch (Exception e1) {
		e1.printStackTrace();
		ok = false;
	}

	// This line runs after success and after either caught failure, so the connection is released
	// once per call.
	releaseConnection();
	return ok;
} //end of select

/**
 * An index outside the loaded rows, or a call before select, returns an empty string instead of
 * throwing.
 */
public String getTANTOU_SHITEN_CD(int flgNo) {

	try  {
    	return ((String)TANTOU_SHITEN_CD.elementAt(flgNo));
	}
	catch (Exception e){
	    return "";
	}

}

public String getTANTOUSHITEN(int flgNo) {

	try  {
    	return ((String)TANTOUSHITEN.elementAt(flgNo));
	}
	catch (Exception e){
	    return "";
	}

}

} //;end TantouShitenListProc
