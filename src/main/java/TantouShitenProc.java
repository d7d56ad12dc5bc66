/*
 * Maintains one TANTOU_SHITEN_MST row, identified by TANTOU_SHITEN_CD. select fills the public
 * fields from the table, update inserts or overwrites the row, delete removes it, and autoKeyCdSet
 * assigns the next code when none is given. The public fields carry the record between these
 * calls, and dataCheack validates them beforehand, leaving HTML-ready messages in procMsg. Each
 * database method opens its own connection and releases it on every exit path, and num holds the
 * row count of the last insert, update or delete.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TantouShitenProc extends HaFrame{

public	String	TANTOU_SHITEN_CD;    //;String 18;pub
public	String	TANTOUSHITEN;    //;String 18;pub

protected ResultSet rs;
public String procMsg;
public int proc_mode;
public int num;

public void init()
{
	
	TANTOU_SHITEN_CD = "";
	TANTOUSHITEN = "";
	procMsg = "";
}

// The code is put into SQL unquoted, so only plain integer codes are accepted
private static void checkCode(String code) throws SQLException
{
	if (!code.trim().matches("-?\\d+")) {
		throw new SQLException("invalid TANTOU_SHITEN_CD");
	}
}

//********************************************************************************
//* テーブルの情報を読み込むメソッド

public boolean select()
{
	getConnection();
	try {
		// Check before building the SQL; a rejected code is logged, and the method returns
		// false.
		checkCode(TANTOU_SHITEN_CD);
		Statement stmt = con.createStatement();

		String sql1  = "SELECT * FROM TANTOU_SHITEN_MST "
			+ "WHERE TANTOU_SHITEN_CD = " + TANTOU_SHITEN_CD.trim() ;

		rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql1));
		// When no row matches, the fields keep their input values and the method still returns
		// true.
		if (rs.next()) {

			TANTOU_SHITEN_CD = HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN_CD"));
			TANTOUSHITEN = HaUtil.SJIS2Unicode(rs.getString("TANTOUSHITEN"));

		}
		rs.close();
		stmt.close();
	} catch (SQLException e2) {
		System.err.println(e2.getMessage());
		releaseConnection();
		return false;
	} catch (Exception e1) {
		e1.printStackTrace();
		releaseConnection();
		return false;
	}

	releaseConnection();
	return true;
} //end of select

//********************************************************************************
//* テーブルの情報を更新するメソッド

public boolean update()
{

	refreshId();
	// Commas are stripped before checkCode runs, so an input such as 1,024 passes as 1024.
	TANTOU_SHITEN_CD = HaUtil.cutKANMA(TANTOU_SHITEN_CD);

	getConnection();
	try {
		checkCode(TANTOU_SHITEN_CD);
		Statement stmt = con.createStatement();

		String sql1 = "SELECT TANTOU_SHITEN_CD FROM TANTOU_SHITEN_MST "
					+ "WHERE TANTOU_SHITEN_CD = " + TANTOU_SHITEN_CD.trim() ;

		rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql1));

		// The existence check picks the statement: with no matching row a new one is inserted,
		// otherwise the existing row is updated. In both cases TANTOUSHITEN is bound as a
		// parameter after conversion to Shift_JIS.
		if (!rs.next()) {
			String sql2 = "INSERT INTO TANTOU_SHITEN_MST (TANTOU_SHITEN_CD, TANTOUSHITEN) VALUES("
					+ HaUtil.cutKANMA(TANTOU_SHITEN_CD) + ", ? " + ")";

			PreparedStatement pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql2));
			pstmt.setString(1, HaUtil.Unicode2SJIS(TANTOUSHITEN));
			num = pstmt.executeUpdate();
			pstmt.close();
		}
		else {
			String sql2 = "UPDATE TANTOU_SHITEN_MST SET TANTOU_SHITEN_CD="
					+ HaUtil.cutKANMA(TANTOU_SHITEN_CD) + ", "
					+ "TANTOUSHITEN="
					+ "? "
					+ "WHERE TANTOU_SHITEN_CD= " + TANTOU_SHITEN_CD.trim() ;

			PreparedStatement pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql2));
			pstmt.setString(1, HaUtil.Unicode2SJIS(TANTOUSHITEN));
			num = pstmt.executeUpdate();
			pstmt.close();
		}
		rs.close();
		stmt.close();
	} catch (SQLException e2) {
		System.err.println(e2.getMessage());
		releaseConnection();
		return false;
	} catch (Exception e1) {
		e1.printStackTrace();
		releaseConnection();
		return false;
	}
	releaseConnection();
	return true;
} //end of update

public boolean delete()
{

	getConnection();
	try {
		checkCode(TANTOU_SHITEN_CD);
		Statement stmt = con.createStatement();

		String sql  = "DELETE FROM TANTOU_SHITEN_MST "
			+ "WHERE TANTOU_SHITEN_CD = " + TANTOU_SHITEN_CD.trim() ;

		num = stmt.executeUpdate(HaUtil.Unicode2SJIS(sql));
		stmt.close();
	} catch (SQLException e2) {
		System.err.println(e2.getMessage());
		releaseConnection();
		return false;
	} catch (Exception e1) {
		e1.printStackTrace();
		releaseConnection();
		return false;
	}

	releaseConnection();
	return true;
} //end of delete

public void autoKeyCdSet() {

	getConnection();

	// A code that is already entered is kept; only an empty code triggers numbering.
	if (TANTOU_SHITEN_CD.equals("")) {
		try {
			Statement stmt = con.createStatement();
			long max=0;
			long codeno;
			String sql1 ="SELECT MAX(TANTOU_SHITEN_CD) FROM TANTOU_SHITEN_MST";

			rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql1));
			if (rs.next()) {
				// On an empty table MAX yields SQL NULL, which getLong reads as 0, so the first
				// code becomes 1; with a maximum of 41 the next code is 42.
				max = rs.getLong(1);
			}

			codeno = max + 1;

			rs.close();
			stmt.close();

			// This is the only assignment, so any failure above leaves TANTOU_SHITEN_CD empty and
			// is only logged.
			TANTOU_SHITEN_CD = HaUtil.format(String.valueOf(codeno),"000000");

	    } catch (SQLException e2) {
			System.err.println(e2.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	releaseConnection();
}

public boolean refreshId() {


	return true;
}

//********************************************************************************
//* 入力されたデータの検査メソッド
//* 検査エラーがあった時はメッセージをprocMsgに保持します。

public boolean dataCheack() {

	// Messages accumulate, so several problems are reported together; the result is true only when
	// none was found.
	procMsg="";

	if (TANTOU_SHITEN_CD.equals("")) procMsg+="担当支店ＣＤが未入力です。<BR>";

	if(!HaUtil.isNumeric(HaUtil.cutKANMA(TANTOU_SHITEN_CD)))procMsg +="担当支店ＣＤが不正です。<BR>";


	if (procMsg.equals("")) {
		return true;
	}
	else{
		return false;
	}
} //end of dataCheack

} //;end TantouShitenProc
