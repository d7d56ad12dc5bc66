/*
 * Holds one product's fields as strings and moves them to and from SYOUHIN_MST keyed by
 * SYOUHIN_CD. select copies the matching row into the fields, and delete removes it. update first
 * resolves the category and supplier codes from their names through refreshId, then inserts the
 * row when the code is absent or rewrites it when present. autoKeyCdSet fills a blank code with
 * the next number after the current maximum, and dataCheack collects validation messages in
 * procMsg. select, update, delete and autoKeyCdSet each take and release their own connection.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SyouhinProc extends HaFrame {
	// 商品CD
	public String SYOUHIN_CD   ;
	public String SYOUHINMEI ;
	public String BUNRUI_CD ;
	public String BUNRUIMEI ;
	public String BUNRUI2_CD ;
	public String BUNRUIMEI2 ;
	public String SHIYOU ;
	public String KOSYOU ;
	public String TANKA ;
	public String SHIRESAKI_CD ;
	public String SHIRESAKIMEI ;
	public String S_TANKA ;
	// レコードセット
	protected ResultSet rs ;
	// 処理メッセージ
	public String procMsg ;
	// 処理区分
	public int proc_mode ;
	// 更新件数
	public int num ;

	public void init() {
		SYOUHIN_CD = "" ;
		SYOUHINMEI = "" ;
		BUNRUI_CD = "" ;
		BUNRUIMEI = "" ;
		BUNRUI2_CD = "" ;
		BUNRUIMEI2 = "" ;
		SHIYOU = "" ;
		KOSYOU = "" ;
		TANKA = "" ;
		SHIRESAKI_CD = "" ;
		SHIRESAKIMEI = "" ;
		S_TANKA = "" ;
		procMsg = "" ;
		}

	/**
	 * When no row matches, the fields keep their earlier values, and the result is always true, so
	 * a miss looks the same as a hit to the caller.
	 */
	public boolean select() {
		getConnection() ;
		try {
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SYOUHIN_MST WHERE SYOUHIN_CD = ?")) ;
			// The key is trimmed before binding; a null code throws inside the try, is printed,
			// and the connection is still released.
			stmt.setString(1, SYOUHIN_CD.trim()) ;
			rs = stmt.executeQuery() ;
			if (rs.next()) {
				// データ名称設定
				SYOUHIN_CD = HaUtil.SJIS2Unicode(rs.getString("SYOUHIN_CD")) ;
				SYOUHINMEI = HaUtil.SJIS2Unicode(rs.getString("SYOUHINMEI")) ;
				BUNRUI_CD = HaUtil.SJIS2Unicode(rs.getString("BUNRUI_CD")) ;
				BUNRUIMEI = HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI")) ;
				BUNRUI2_CD = HaUtil.SJIS2Unicode(rs.getString("BUNRUI2_CD")) ;
				BUNRUIMEI2 = HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI2")) ;
				SHIYOU = HaUtil.SJIS2Unicode(rs.getString("SHIYOU")) ;
				KOSYOU = HaUtil.SJIS2Unicode(rs.getString("KOSYOU")) ;
				TANKA = HaUtil.double2Str(rs.getString("TANKA")) ;
				SHIRESAKI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD")) ;
				SHIRESAKIMEI = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI")) ;
				S_TANKA = HaUtil.double2Str(rs.getString("S_TANKA")) ;
			}
			rs.close() ;
			stmt.close() ;
		}catch (SQLException e) {
			System.err.println (e.getMessage());
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		releaseConnection() ;
		return true ;
	}

	// ********* データ更新用関数群 *********
	public boolean update() {
		// 名称からコードを取得
		refreshId();
		// The code passes through HaUtil.cutKANMA before the existence check, and that value is
		// also what gets bound as the stored key below.
		SYOUHIN_CD = HaUtil.cutKANMA(SYOUHIN_CD);
		getConnection() ;
		PreparedStatement stmt = null, ins = null, upd = null ;
		try {
			stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT SYOUHIN_CD FROM SYOUHIN_MST WHERE SYOUHIN_CD = ?")) ;
			stmt.setString(1, SYOUHIN_CD.trim()) ;
			rs = stmt.executeQuery() ;
			// No row with this code means an INSERT; otherwise the existing row is rewritten with
			// an UPDATE.
			if (! rs.next()) {
				// マスタにデータ追加
				// 数値項目は単位をカット（,） をいれてRDBに持たせる）
				ins = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO SYOUHIN_MST (SYOUHIN_CD, "
					+ "SYOUHINMEI, "
					+ "BUNRUI_CD, "
					+ "BUNRUIMEI,  "
					+ "BUNRUI2_CD, "
					+ "BUNRUIMEI2, "
					+ "SHIYOU, "
					+ "KOSYOU, "
					+ "TANKA, "
					+ "SHIRESAKI_CD, "
					+ "SHIRESAKIMEI, "
					+ "S_TANKA) VALUES("
					+ "?, "
					+ HaUtil.convCSV(SYOUHINMEI) + ", "
					+ HaUtil.convCSV(BUNRUI_CD) + ", "
					+ HaUtil.convCSV(BUNRUIMEI) + ", "
					+ HaUtil.convCSV(BUNRUI2_CD) + ", "
					+ HaUtil.convCSV(BUNRUIMEI2) + ", "
					+ HaUtil.convCSV(SHIYOU) + ", "
					+ HaUtil.convCSV(KOSYOU) + ", "
					+ "?, "
					+ HaUtil.convCSV(SHIRESAKI_CD) + ", "
					+ HaUtil.convCSV(SHIRESAKIMEI) + ", "
					+ "? "
					+ ")"
					)) ;
				// Only the code and the two prices are bound as parameters, each through cutKANMA;
				// the text columns are written into the SQL through HaUtil.convCSV.
				ins.setString(1, HaUtil.cutKANMA(SYOUHIN_CD)) ;
				ins.setString(2, HaUtil.cutKANMA(TANKA)) ;
				ins.setString(3, HaUtil.cutKANMA(S_TANKA)) ;
				num = ins.executeUpdate() ;
				ins.close() ;
			} else {
				// マスタデータ更新
				upd = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE SYOUHIN_MST SET "
					+ "SYOUHIN_CD=?, "
					+ "SYOUHINMEI=" + HaUtil.convCSV(SYOUHINMEI) + ", "
					+ "BUNRUI_CD=" + HaUtil.convCSV(BUNRUI_CD) + ", "
					+ "BUNRUIMEI=" + HaUtil.convCSV(BUNRUIMEI) + ", "
					+ "BUNRUI2_CD=" + HaUtil.convCSV(BUNRUI2_CD) + ", "
					+ "BUNRUIMEI2=" + HaUtil.convCSV(BUNRUIMEI2) + ", "
					+ "SHIYOU=" + HaUtil.convCSV(SHIYOU) + ", "
					+ "KOSYOU=" + HaUtil.convCSV(KOSYOU) + ", "
					+ "TANKA=?, "
					+ "SHIRESAKI_CD=" + HaUtil.convCSV(SHIRESAKI_CD) + ", "
					+ "SHIRESAKIMEI=" + HaUtil.convCSV(SHIRESAKIMEI) + ", "
					+ "S_TANKA=? "
					+ "WHERE SYOUHIN_CD= ?"
					)) ;
				// Parameter 1 writes the code back and parameter 4 selects the row by the trimmed
				// code, so both come from the same SYOUHIN_CD.
				upd.setString(1, HaUtil.cutKANMA(SYOUHIN_CD)) ;
				upd.setString(2, HaUtil.cutKANMA(TANKA)) ;
				upd.setString(3, HaUtil.cutKANMA(S_TANKA)) ;
				upd.setString(4, SYOUHIN_CD.trim()) ;
				num = upd.executeUpdate() ;
				upd.close() ;
			}
			rs.close() ;
			stmt.close() ;
		}catch (SQLException e) {
			System.err.println (e.getMessage());
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			// 閉じた文に属する結果セットも閉じられる
			closeStmt(ins) ;
			closeStmt(upd) ;
			closeStmt(stmt) ;
		}
		releaseConnection() ;
		// num holds the row count from executeUpdate and keeps its earlier value (0 on a new
		// object) when the statement fails, since the result is always true.
		return true ;
	}

	public boolean delete() {
		getConnection() ;
		try {
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SYOUHIN_MST WHERE SYOUHIN_CD = ?")) ;
			stmt.setString(1, SYOUHIN_CD.trim()) ;
			// num holds the deleted row count, 0 when no row has the code, and the method returns
			// true even on failure.
			num = stmt.executeUpdate() ;
			stmt.close() ;
		}catch (SQLException e) {
			System.err.println (e.getMessage());
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		releaseConnection() ;
		return true ;
	}


	public void autoKeyCdSet() {
		getConnection() ;
		// A code already entered is kept; the connection is still taken and released either way.
		if (SYOUHIN_CD.equals("")) {
			try {
				Statement stmt = con.createStatement() ;
				// MAX over an empty table is SQL NULL, which getLong reads as 0, so the first
				// number is 1; with a maximum of 41 the next is 42, then formatted with the
				// pattern "000000".
				rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(SYOUHIN_CD) FROM SYOUHIN_MST")) ;
				long KeyCd = 0 ;
				if (rs.next()) {
					KeyCd = rs.getLong(1) ;
				}
				KeyCd++ ;
				rs.close() ;
				stmt.close() ;
				// データ名称設定
				SYOUHIN_CD = HaUtil.format(String.valueOf(KeyCd),"000000") ;
			}catch (SQLException e) {
				System.err.println (e.getMessage());
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
		releaseConnection() ;
	}

	// 名称からコードを取得
	public boolean refreshId() {
		// 大項目
		if (BUNRUIMEI.equals("")) {
			// A blank name clears its code without a query; otherwise the code is looked up by the
			// trimmed name, and the same rule repeats for BUNRUIMEI2 and SHIRESAKIMEI.
			BUNRUI_CD = "" ;
		} else {
			BUNRUI_CD = lookup("SELECT BUNRUI_CD FROM BUNRUI_MST WHERE BUNRUIMEI=" + HaUtil.convCSV(BUNRUIMEI.trim())) ;
		}
		// 中項目
		if (BUNRUIMEI2.equals("")) {
			BUNRUI2_CD = "" ;
		} else {
			BUNRUI2_CD = lookup("SELECT BUNRUI2_CD FROM BUNRUI2_MST WHERE BUNRUIMEI2=" + HaUtil.convCSV(BUNRUIMEI2.trim())) ;
		}
		// 仕入先
		if (SHIRESAKIMEI.equals("")) {
			SHIRESAKI_CD = "" ;
		} else {
			SHIRESAKI_CD = lookup("SELECT SHIRESAKI_CD FROM SHIRESAKI_MST WHERE SHIRESAKIMEI=" + HaUtil.convCSV(SHIRESAKIMEI.trim())) ;
		}
		return true ;
	}

	// データチェック機能（未入力・数値のチェック）
	public boolean dataCheack() {
		// procMsg is cleared, then each failed check appends its own message ending in <BR>, so
		// several problems are reported together; a blank code adds the missing-code message and
		// may also add the invalid-code one, depending on HaUtil.isNumeric.
		procMsg = "" ;
		if (SYOUHIN_CD.equals("")) {
			procMsg = procMsg + "商品ＣＤが未入力です。<BR>" ;
		}

		// 商品CD文字列チェック
		if( ! HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIN_CD) )) {
			procMsg = procMsg + "商品ＣＤが不正です。<BR>" ;
		}
		// 単価文字列チェック
		if( ! HaUtil.isNumeric(HaUtil.cutKANMA(TANKA) )) {
			procMsg = procMsg + "単価が不正です。<BR>" ;
		}
		// 仕入単価文字列チェック
		if( ! HaUtil.isNumeric(HaUtil.cutKANMA(S_TANKA) )) {
			procMsg = procMsg + "仕入単価が不正です。<BR>" ;
		}
		
		// The result is true only when no check added a message.
		if (procMsg.equals("")) {
			 return true ;
		 }
		return false ;
	}
}
