/*
 * Loads, saves and deletes one USB_OK_LIST row keyed by a numeric LIST_NO held as text. For a
 * save, the caller runs autoKeyCdSet to number a blank key, then dataCheack, then update, which
 * inserts or updates depending on whether the key exists. Each database method opens and releases
 * its own connection from HaFrame. The key passes through cutKANMA and trim before being bound as
 * a BigDecimal. select and delete always return true, and their errors are only printed.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// USB許可マスタのデータ処理

public class UsbProc extends HaFrame {

	//	データ
	public String LIST_NO;				// ＬＩＳＴ ＮＯ
	public String USB_NO;				// ＵＳＢキー番号
	public String BIKOU;				// 備考

	//	データベース関連項目
	protected ResultSet rs;
	public String procMsg;
	/**
	 * init does not set this field, so callers assign it after init.
	 */
	public int proc_mode;				// 1=新規登録 1以外=修正削除
	/**
	 * Holds the row count returned by the last insert, update or delete.
	 */
	public int num;

	//	init()
	public void init()
	{
		LIST_NO = "";
		USB_NO = "";
		BIKOU = "";

		procMsg = "";
	}

	//	select()
	public boolean select()
	{
		this.getConnection();
		try {
			String sqlStr = "SELECT * FROM USB_OK_LIST ";
			sqlStr += "WHERE LIST_NO = ?";
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(sqlStr));
			// A key that is not a number makes the BigDecimal constructor throw; the generic catch
			// absorbs it, and the fields keep their current values.
			st.setBigDecimal(1, new BigDecimal(LIST_NO.trim()));
			rs = st.executeQuery();
			if (rs.next()) {
				LIST_NO = HaUtil.SJIS2Unicode(rs.getString("LIST_NO"));
				USB_NO = HaUtil.SJIS2Unicode(rs.getString("USB_NO"));
				BIKOU = HaUtil.SJIS2Unicode(rs.getString("BIKOU"));
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.releaseConnection();
		return true;
	}

	//	update()
	public boolean update()
	{
		this.refreshId();
		boolean ret = true;

		this.getConnection();
		try {
			String sqlStr = "SELECT USB_NO FROM USB_OK_LIST ";
			sqlStr += "WHERE LIST_NO = ?";
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(sqlStr));
			st.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(LIST_NO).trim()));
			rs = st.executeQuery();
			// No row with this key means a new record, so it is inserted; otherwise the existing
			// row is updated.
			if (rs.next() == false) {
				sqlStr = "INSERT INTO USB_OK_LIST ";
				sqlStr += "(LIST_NO, ";
				sqlStr += "USB_NO, ";
				sqlStr += "BIKOU ";
				sqlStr += ") ";
				sqlStr += "VALUES";
				sqlStr += "(";
				sqlStr += "?";
				sqlStr += ", ";
				sqlStr += HaUtil.convCSV(USB_NO);
				sqlStr += ", ";
				sqlStr += HaUtil.convCSV(BIKOU);
				sqlStr += " ";
				sqlStr += ")";
				PreparedStatement ust = con.prepareStatement(HaUtil.Unicode2SJIS(sqlStr));
				ust.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(LIST_NO).trim()));
				num = ust.executeUpdate();
				ust.close();
			} else {
				sqlStr = "UPDATE USB_OK_LIST SET ";
				// LIST_NO is set to the same value used in WHERE, so the key of the row never
				// changes.
				sqlStr += "LIST_NO=?";
				sqlStr += ", ";
				sqlStr += "USB_NO=" + HaUtil.convCSV(USB_NO);
				sqlStr += ", ";
				sqlStr += "BIKOU=" + HaUtil.convCSV(BIKOU);
				sqlStr += " ";
				sqlStr += "WHERE LIST_NO= ?";
				PreparedStatement ust = con.prepareStatement(HaUtil.Unicode2SJIS(sqlStr));
				ust.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(LIST_NO).trim()));
				ust.setBigDecimal(2, new BigDecimal(HaUtil.cutKANMA(LIST_NO).trim()));
				num = ust.executeUpdate();
				ust.close();
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		this.releaseConnection();
		return ret;
	}

	//	delete()
	public boolean delete()
	{
		this.getConnection();
		try {
			String sqlStr = "DELETE FROM USB_OK_LIST ";
			sqlStr += "WHERE LIST_NO = ?";
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(sqlStr));
			st.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(LIST_NO).trim()));
			num = st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.releaseConnection();
		return true;
	}

	// autoKeyCdSet()
	public void autoKeyCdSet()
	{
		this.getConnection();

		// 連番の振り出し　LIST_NO　新規登録の場合のみ有効
		if (LIST_NO.equals("")) {
			try {
				Statement st = con.createStatement();
				String sqlStr = "SELECT MAX(LIST_NO) FROM USB_OK_LIST";
				rs = st.executeQuery(HaUtil.Unicode2SJIS(sqlStr));
				long cnt_no=0;
				// MAX over an empty table is SQL NULL, which getLong reads as 0, so numbering
				// starts at 1. A table whose highest No is 41 yields 42, formatted with the
				// pattern "000000".
				if (rs.next()) {
					cnt_no = rs.getLong(1);
				}
				cnt_no++;
				rs.close();
				st.close();
				LIST_NO = HaUtil.format(String.valueOf(cnt_no),"000000");
			} catch (SQLException e) {
				System.err.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.releaseConnection();
	}

	// refreshId()
	public boolean refreshId()
	{
		return true;
	}

	// dataCheack()
	public boolean dataCheack()
	{
		procMsg = "";
		if (LIST_NO.equals("")) procMsg += "Ｎｏが未入力です。<BR>";
		if (HaUtil.isNumeric(HaUtil.cutKANMA(LIST_NO)) == false) procMsg += "Ｎｏが不正です。<BR>";
		if (USB_NO.equals("")) procMsg += "ＵＳＢキー番号が未入力です。<BR>";
		// The result is true only when none of the checks added a message.
		if (procMsg.equals("") == true) return true;
		return false;
	}

}
