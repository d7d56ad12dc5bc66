/*
 * Holds one product master row as public string fields and moves it between those fields and the
 * SYOUHIN_MST table. Callers fill the fields (init sets them all to empty), check them with
 * dataCheack, then call select, insert, update or delete. Each of these opens a connection with
 * getConnection and releases it before returning, on success and on failure. Text passes through
 * HaUtil SJIS conversion going in and out, and the two prices are parsed by toNumber. insert and
 * update first call refreshId, which replaces the category and supplier codes with codes found by
 * name in their master tables.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SyohinProc extends HaFrame {
	//---------------ここから下にプロパティをセット
	//商品ＣＤ
	public String SYOUHIN_CD;
	//商品名
	public String SYOUHINMEI;
	//分類ＣＤ
	public String BUNRUI_CD;
	//分類名
	public String BUNRUIMEI;
	//仕様
	public String SHIYOU;
	//小口
	public String KOSYO;
	//単価
	public String TANKA;
	//仕入先ＣＤ
	public String SHIRESAKI_CD;
	//仕入先名
	public String SHIRESAKIMEI;
	//仕入小口
	public String S_KOSYO;
	//仕入単価
	public String S_TANKA;
	//---------------ここから下は触らない
	protected ResultSet rs ;
	/**
	 * Messages built by dataCheack, each ending in <BR>; empty means every check passed.
	 */
	public String procMsg;
	public int proc_mode;
	/**
	 * Row count from the last insert, update or delete, forced to 0 when one of them throws;
	 * select leaves it unchanged.
	 */
	public int num;
	public void init(){
		//---------------ここから下にプロパティを自動セット
		//商品ＣＤ
		SYOUHIN_CD = 	"";
		//商品名
		SYOUHINMEI = 	"";
		//分類ＣＤ
		BUNRUI_CD = 	"";
		//分類名
		BUNRUIMEI = 	"";
		//仕様
		SHIYOU = 	"";
		//小口
		KOSYO = 	"";
		//単価
		TANKA = 	"";
		//仕入先ＣＤ
		SHIRESAKI_CD = 	"";
		//仕入先名
		SHIRESAKIMEI = 	"";
		//仕入小口
		S_KOSYO = 	"";
		//仕入単価
		S_TANKA = 	"";
		procMsg = "";
	}

	/**
	 * Loads the row whose code equals the trimmed SYOUHIN_CD. If no row matches, the fields keep
	 * their current values and true is still returned, so true does not mean a row was found.
	 */
	public boolean select() {
		// コネクション取得
		getConnection();

		try {
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SYOUHIN_MST WHERE SYOUHIN_CD = ?"));
			stmt.setString(1, HaUtil.Unicode2SJIS(SYOUHIN_CD.trim()));
			rs = stmt.executeQuery();
			
			// レコードがある場合
			if (rs.next()) {
			//---------------ここから下にレコード→プロパティをセット
			//商品ＣＤ
			SYOUHIN_CD = HaUtil.SJIS2Unicode(rs.getString("SYOUHIN_CD"));
			//商品名
			SYOUHINMEI = HaUtil.SJIS2Unicode(rs.getString("SYOUHINMEI"));
			//分類ＣＤ
			BUNRUI_CD = HaUtil.SJIS2Unicode(rs.getString("BUNRUI_CD"));
			//分類名
			BUNRUIMEI = HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI"));
			//仕様
			SHIYOU = HaUtil.SJIS2Unicode(rs.getString("SHIYOU"));
			//小口
			KOSYO = HaUtil.SJIS2Unicode(rs.getString("KOSYO"));
			//単価
			TANKA = HaUtil.double2Str(rs.getString("TANKA"));
			//仕入先ＣＤ
			SHIRESAKI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD"));
			//仕入先名
			SHIRESAKIMEI = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI"));
			//仕入小口
			S_KOSYO = HaUtil.SJIS2Unicode(rs.getString("S_KOSYO"));
			//仕入単価
			S_TANKA = HaUtil.double2Str(rs.getString("S_TANKA"));
			}
			// Result set and statement are closed only on this normal path.
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			// SQL errors print just the message, other exceptions the full stack trace; both
			// release the connection here because the release at the end is skipped.
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			releaseConnection();
			return false;
		} 
		
		// コネクション開放
		releaseConnection();
		
		return true;
	}
	
	public boolean insert() {
		// Runs before the insert, so any BUNRUI_CD or SHIRESAKI_CD the caller set is overwritten
		// by the lookup, and a blank name clears the code.
		refreshId();
		getConnection();
			
		try {
			//---------------ここから下にＳＱＬをセット
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO SYOUHIN_MST (SYOUHIN_CD, SYOUHINMEI, BUNRUI_CD, BUNRUIMEI, SHIYOU, KOSYO, TANKA, SHIRESAKI_CD, SHIRESAKIMEI, S_KOSYO, S_TANKA) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
			//商品ＣＤ
			stmt.setString(1, HaUtil.Unicode2SJIS(SYOUHIN_CD));
			//商品名
			stmt.setString(2, HaUtil.Unicode2SJIS(SYOUHINMEI));
			//分類ＣＤ
			stmt.setString(3, HaUtil.Unicode2SJIS(BUNRUI_CD));
			//分類名
			stmt.setString(4, HaUtil.Unicode2SJIS(BUNRUIMEI));
			//仕様
			stmt.setString(5, HaUtil.Unicode2SJIS(SHIYOU));
			//小口
			stmt.setString(6, HaUtil.Unicode2SJIS(KOSYO));
			//単価
			stmt.setBigDecimal(7, toNumber(TANKA));
			//仕入先ＣＤ
			stmt.setString(8, HaUtil.Unicode2SJIS(SHIRESAKI_CD));
			//仕入先名
			stmt.setString(9, HaUtil.Unicode2SJIS(SHIRESAKIMEI));
			//仕入小口
			stmt.setString(10, HaUtil.Unicode2SJIS(S_KOSYO));
			//仕入単価
			stmt.setBigDecimal(11, toNumber(S_TANKA));
			// Holds the count of inserted rows.
			num = stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			num = 0;
			releaseConnection();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			num = 0;
			releaseConnection();
			return false;
		} 
		
		releaseConnection();
		
		return true;
	}

	public boolean update() {
		refreshId();
		getConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE SYOUHIN_MST SET "
			+ "SYOUHIN_CD=?, "
			+ "SYOUHINMEI=?, "
			+ "BUNRUI_CD=?, "
			+ "BUNRUIMEI=?, "
			+ "SHIYOU=?, "
			+ "KOSYO=?, "
			+ "TANKA=?, "
			+ "SHIRESAKI_CD=?, "
			+ "SHIRESAKIMEI=?, "
			+ "S_KOSYO=?, "
			+ "S_TANKA=? "
			+ "WHERE SYOUHIN_CD=?"));
			stmt.setString(1, HaUtil.Unicode2SJIS(SYOUHIN_CD));
			stmt.setString(2, HaUtil.Unicode2SJIS(SYOUHINMEI));
			stmt.setString(3, HaUtil.Unicode2SJIS(BUNRUI_CD));
			stmt.setString(4, HaUtil.Unicode2SJIS(BUNRUIMEI));
			stmt.setString(5, HaUtil.Unicode2SJIS(SHIYOU));
			stmt.setString(6, HaUtil.Unicode2SJIS(KOSYO));
			stmt.setBigDecimal(7, toNumber(TANKA));
			stmt.setString(8, HaUtil.Unicode2SJIS(SHIRESAKI_CD));
			stmt.setString(9, HaUtil.Unicode2SJIS(SHIRESAKIMEI));
			stmt.setString(10, HaUtil.Unicode2SJIS(S_KOSYO));
			stmt.setBigDecimal(11, toNumber(S_TANKA));
			// The key uses the trimmed code while SET stores SYOUHIN_CD untrimmed, so a code with
			// surrounding spaces is matched trimmed but written back as given.
			stmt.setString(12, HaUtil.Unicode2SJIS(SYOUHIN_CD.trim()));
			// Is 0 when no row has this code, while the method still returns true.
			num = stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			num = 0;
			releaseConnection();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			num = 0;
			releaseConnection();
			return false;
		} 
		releaseConnection();
		
		return true;
	}

	/**
	 * Unlike insert and update, does not call refreshId; only the trimmed code matters.
	 */
	public boolean delete() {
		getConnection();
		
		try {
			PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SYOUHIN_MST WHERE SYOUHIN_CD=?"));
			stmt.setString(1, HaUtil.Unicode2SJIS(SYOUHIN_CD.trim()));
			num = stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			num = 0;
			releaseConnection();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			num = 0;
			releaseConnection();
			return false;
		} 
		releaseConnection();
		
		return true;
	}
	
	//分類Ｍが入力されていたらＣＤをＭＳＴから抽出
	//仕入先Ｍが入力されていたらＣＤをＭＳＴから抽出
	public boolean refreshId() {
		// The empty test is on the untrimmed name, but the lookup uses the trimmed name with each
		// single quote doubled so it stays inside the SQL string literal.
		if (BUNRUIMEI.equals(""))
			BUNRUI_CD = "";
		else
			BUNRUI_CD = lookup("SELECT BUNRUI_CD FROM BUNRUI_MST WHERE BUNRUIMEI='" + BUNRUIMEI.trim().replace("'", "''") + "'");
		if (SHIRESAKIMEI.equals(""))
			SHIRESAKI_CD = "";
		else
			SHIRESAKI_CD = lookup("SELECT SHIRESAKI_CD FROM SHIRESAKI_MST WHERE SHIRESAKIMEI='" + SHIRESAKIMEI.trim().replace("'", "''") + "'");
		
		// Always returns true; lookup results are not checked.
		return true;
	}
	
	//入力チェックを行うメソッドです
	//エラーメッセージは procMsg に＜BR＞付で代入して下さい
	public boolean dataCheack() {
		procMsg = "";
		// Only the product code is required.
		if (SYOUHIN_CD.equals("")) procMsg += "商品ＣＤが未入力です。<BR>";
		// Checks the price after the same cutKANMA step that toNumber applies, so validation sees
		// the text toNumber later parses, apart from its trim.
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(TANKA)))
			procMsg += "単価が不正です。<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(S_TANKA)))
			procMsg += "仕入単価が不正です。<BR>";
		
		if (procMsg.equals("")) return true;
		else return false;	
	}

	/**
	 * If the text is not a valid decimal, BigDecimal throws NumberFormatException, which insert
	 * and update catch in their generic branch, returning false with num 0; running dataCheack
	 * first avoids this.
	 */
	private static BigDecimal toNumber(String value) {
		return new BigDecimal(HaUtil.cutKANMA(value).trim());
	}
}
