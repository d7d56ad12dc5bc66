/*
 * Reads all rows of USB_OK_LIST, ordered by LIST_NO, into three parallel vectors where index i of
 * each belongs to the same row. select returns false on any error, and rows read before the error
 * remain in the vectors.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

// USBキー一覧リストのデータ処理

public class UsbListProc extends HaFrame {

	//	データ
	public Vector LIST_NO;
	public Vector USB_NO;
	public Vector BIKOU;

	//	キー関連
	public String key1;
	public String key2;
	public String key3;
	public String url1;
	public String url2;

	//	システム関連
	protected ResultSet rs;
	public String procMsg;

	//	init()
	public void init()
	{
		LIST_NO = new Vector();
		USB_NO = new Vector();
		BIKOU = new Vector();

		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
	}

	//	select()
	public boolean select()
	{
		this.getConnection();
		boolean ok = true;

		try {
			Statement st = con.createStatement();
			String sqlStr = "SELECT * FROM USB_OK_LIST ";
			sqlStr += "ORDER BY LIST_NO";
			rs = st.executeQuery(HaUtil.Unicode2SJIS(sqlStr));
			while (rs.next()) {
				LIST_NO.add(HaUtil.SJIS2Unicode(rs.getString("LIST_NO")));
				USB_NO.add(HaUtil.SJIS2Unicode(rs.getString("USB_NO")));
				BIKOU.add(HaUtil.SJIS2Unicode(rs.getString("BIKOU")));
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			ok = false;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}

		this.releaseConnection();
		return ok;
	}

	/**
	 * An index out of range, or a value that is not a String, gives "" instead of an exception, so
	 * the page loop cannot fail here.
	 */
	public String getLIST_NO(int i)
	{
		try {
			return (String)LIST_NO.elementAt(i);
		}
		catch (Exception e) {
			return "";
		}
	}

	public String getUSB_NO(int i)
	{
		try {
			return (String)USB_NO.elementAt(i);
		}
		catch (Exception e) {
			return "";
		}
	}

	public String getBIKOU(int i)
	{
		try {
			return (String)BIKOU.elementAt(i);
		}
		catch (Exception e) {
			return "";
		}
	}

}
