/*
 * Holds one employee's daily report for one date: header values such as clock-in and clock-out,
 * rate, total minutes, distances and a note, plus ten detail rows kept in parallel Vectors where
 * row n sits at index n-1. select fills these from the header, detail, rate and break tables;
 * update writes the header by insert-or-update and then replaces the detail rows through
 * rs_subInsert; delete removes both. recalc needs the break periods that only select loads, and it
 * rewrites the minute totals and their hour forms. Each public database method opens the inherited
 * connection with getConnection and releases it before returning, and rs_subInsert runs on the
 * connection update already holds.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.logging.Level;

public class NippouProc extends HaFrame{
	public String  SHAIN_CD;
	public String  SHAIN_NAME;
	public String  NIPPOU_DATE;
	public String SYUSSYA;
	public String TAISYA;
	public String RATE;
	public String TOTAL_JIKAN;
	public String TOTAL_JIKAN2;
	public String YUUKYUU;
	public String KYORI_START;
	public String KYORI_END;
	public String BIKOU;
	/**
	 * START_TIME through KOUJIMEI are parallel per-row lists; select appends exactly ten entries
	 * to each, using "" for row numbers with no stored detail, so all six stay aligned by index.
	 */
	public Vector START_TIME;
	public Vector END_TIME;
	public Vector JIKAN;
	public Vector JIKAN2;
	public Vector MITSUMORI_CD;
	public Vector KOUJIMEI;
	/**
	 * Break periods for the employee, five start and five end times after select finds a matching
	 * break row, or empty Vectors when none is found.
	 */
	public Vector vSTART_TIME;
	public Vector vEND_TIME;
	public int form_page;
	public int current_no;
	public int max_pos_no;
	protected ResultSet rs;
	protected ResultSet rs_sub;
	/**
	 * Validation text built by dataCheack, one message per problem, each ended by <BR>.
	 */
	public String procMsg;
	public int proc_mode;
	/**
	 * Row count of the most recent executeUpdate; every write statement overwrites it.
	 */
	public int num;
	
	/**
	 * Resets every header value to its default and replaces the six detail Vectors with empty
	 * ones, so getters return "" for every row and setters fail quietly until select has filled
	 * them.
	 */
	public void init(){
		SHAIN_CD			= "";
		SHAIN_NAME			= "";
		NIPPOU_DATE			= "";
		SYUSSYA				= "00:00";
		TAISYA				= "00:00";
		RATE				= "0";
		TOTAL_JIKAN			= "0";
		TOTAL_JIKAN2		= "0.0";
		YUUKYUU				= "0";
		KYORI_START			= "0";
		KYORI_END			= "0";
		BIKOU				= "0";
		START_TIME			= new Vector();
		END_TIME			= new Vector();
		JIKAN				= new Vector();
		JIKAN2				= new Vector();
		MITSUMORI_CD		= new Vector();
		KOUJIMEI			= new Vector();
		form_page			= 1;
		current_no			= 0;
		max_pos_no			= 0;
		procMsg				= "";
	}

	/**
	 * Loads the report for SHAIN_CD and NIPPOU_DATE; returns false only on SQLException, while any
	 * other exception is printed and the method still releases the connection and returns true.
	 */
	public boolean select(){
		getConnection();	//コネクション

		try{
			PreparedStatement pstmt;
			
			//社員名取得
			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT SHAIN_NAME FROM SHAIN_MST WHERE SHAIN_CD=?"));
			// The key is bound as "0" plus the trimmed code, so "123" is looked up as "0123";
			// every select query uses this same form.
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				SHAIN_NAME				= HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
			}
			rs.close();
			pstmt.close();

			//ヘッダー日報取得
			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT * FROM NIPPOU WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "));
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			pstmt.setString(2, NIPPOU_DATE.trim());
			rs = pstmt.executeQuery();
			// With no header row, the defaults set by init stay in place.
			if (rs.next()) {
				SYUSSYA					= HaUtil.SJIS2Unicode(rs.getString("SYUSSYA"));
				TAISYA					= HaUtil.SJIS2Unicode(rs.getString("TAISYA"));
				RATE					= HaUtil.SJIS2Unicode(rs.getString("RATE"));
				TOTAL_JIKAN				= HaUtil.SJIS2Unicode(rs.getString("TOTAL_JIKAN"));
				// TOTAL_JIKAN2 is the hour form of the stored minutes, for example 450 becomes
				// "7.5".
				TOTAL_JIKAN2			= convJIKAN(rs.getString("TOTAL_JIKAN"));
				YUUKYUU					= HaUtil.SJIS2Unicode(rs.getString("YUUKYUU"));
				KYORI_START				= HaUtil.SJIS2Unicode(rs.getString("KYORI_START"));
				KYORI_END				= HaUtil.SJIS2Unicode(rs.getString("KYORI_END"));
				BIKOU					= HaUtil.SJIS2Unicode(rs.getString("BIKOU"));
			}
			rs.close();
			pstmt.close();
			
			//個人別レート取得
			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT * FROM SHAIN_RATE_MST WHERE SHAIN_CD=? "
				+ "AND START_DATE <= ? "
				+ "AND END_DATE >= ? "));
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			pstmt.setString(2, NIPPOU_DATE.trim());
			pstmt.setString(3, NIPPOU_DATE.trim());
			rs = pstmt.executeQuery();
			// A rate row whose START_DATE to END_DATE range covers the report date replaces the
			// RATE read from the header.
			if (rs.next()) {
				RATE					= HaUtil.double2Str(rs.getString("RATE"));
			}
			rs.close();
			pstmt.close();
			
			//サブ日報取得
			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT * FROM NIPPOU_SUB WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "
				+ "AND NIPPOU_NO = ? "));
			// One query per row number 1 to 10; because rows are appended with add, init must run
			// first or the new rows land after old ones and the getters still read the first ten.
			for (int i=1; i<11; i++) {
				pstmt.setString(1, "0" + SHAIN_CD.trim());
				pstmt.setString(2, NIPPOU_DATE.trim());
				pstmt.setInt(3, i);
				rs_sub = pstmt.executeQuery();
				if (rs_sub.next()) {
					START_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME")));
					END_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME")));
					JIKAN.add(HaUtil.double2Str(rs_sub.getString("JIKAN")));
					JIKAN2.add(convJIKAN(rs_sub.getString("JIKAN")));
					MITSUMORI_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("MITSUMORI_CD")));
					KOUJIMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("KOUJIMEI")));
				}
				else {
					START_TIME.add("");
					END_TIME.add("");
					JIKAN.add("");
					JIKAN2.add("");
					MITSUMORI_CD.add("");
					KOUJIMEI.add("");
				}
			}
			rs_sub.close();
			pstmt.close();
			
			//休息時間取得
			vSTART_TIME = new Vector();
			vEND_TIME = new Vector();
			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT B.* FROM SHAIN_MST AS A INNER JOIN KYUUSOKU_MST AS B ON A.KYUUSOKU_CD = B.KYUUSOKU_CD WHERE A.SHAIN_CD = ? "));
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			rs_sub = pstmt.executeQuery();
			// Break times come from the break code attached to the employee row, five columns each
			// for start and end.
			if (rs_sub.next()) {
				vSTART_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME1")));
				vSTART_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME2")));
				vSTART_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME3")));
				vSTART_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME4")));
				vSTART_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("START_TIME5")));
				vEND_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME1")));
				vEND_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME2")));
				vEND_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME3")));
				vEND_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME4")));
				vEND_TIME.add(HaUtil.SJIS2Unicode(rs_sub.getString("END_TIME5")));
			}
			rs_sub.close();
			
			pstmt.close();
		}
			catch (SQLException e){
				HaUtil.log(Level.SEVERE, e.getMessage());
				System.err.println(e.getMessage());
				releaseConnection();	//コネクション解放
				return false;
		}
			catch(Exception e){
			e.printStackTrace();
		}
		
		releaseConnection();	//コネクション解放

		return true;
	}

	/**
	 * Saves the header and then the detail rows on one connection; returns false if either step
	 * raises SQLException, releasing the connection in both failure paths.
	 */
	public boolean update(){
		getConnection();	//コネクション

		try{
			PreparedStatement pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "SELECT * FROM NIPPOU WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "));
			
			//ヘッダー日報取得
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			pstmt.setString(2, NIPPOU_DATE.trim());
			rs = pstmt.executeQuery();
			// Only the existence of a header row matters here; it decides between INSERT and
			// UPDATE.
			boolean exists = rs.next();
			rs.close();
			pstmt.close();
			if (!exists) {
				// Date, times and note are joined into the SQL text through HaUtil.convCSV, while
				// the code and numeric values are bound to the six placeholders in the order set
				// below.
				pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
					  "INSERT INTO NIPPOU (SHAIN_CD, NIPPOU_DATE, SYUSSYA, TAISYA, RATE, TOTAL_JIKAN, YUUKYUU, KYORI_START, KYORI_END, BIKOU) VALUES("
					+ "?, " + HaUtil.convCSV(NIPPOU_DATE) + ", "
					+ HaUtil.convCSV(SYUSSYA) + ", " + HaUtil.convCSV(TAISYA) + ", ?, "
					+ "?, ?, ?, "
					+ "?, " + HaUtil.convCSV(BIKOU) + " "
					+ ")"));
				pstmt.setString(1, HaUtil.cutKANMA(SHAIN_CD));
				pstmt.setString(2, HaUtil.cutKANMA(RATE));
				pstmt.setString(3, HaUtil.cutKANMA(TOTAL_JIKAN));
				pstmt.setString(4, HaUtil.cutKANMA(YUUKYUU));
				pstmt.setString(5, HaUtil.cutKANMA(KYORI_START));
				pstmt.setString(6, HaUtil.cutKANMA(KYORI_END));
				num = pstmt.executeUpdate();
			}
			else {
				pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
					  "UPDATE NIPPOU SET "
					+ "SYUSSYA=" + HaUtil.convCSV(SYUSSYA) + ", " 
					+ "TAISYA=" + HaUtil.convCSV(TAISYA) + ", "
					+ "RATE=?, "
					+ "TOTAL_JIKAN=?, "
					+ "YUUKYUU=?, "
					+ "KYORI_START=?, "
					+ "KYORI_END=?, "
					+ "BIKOU=" + HaUtil.convCSV(BIKOU) + " "
					+ "WHERE SHAIN_CD = ? "
					+ "AND NIPPOU_DATE = ? "));
				// Placeholders 1 to 5 are the numeric values in SET order, and 6 and 7 are the key
				// used in the WHERE clause.
				pstmt.setString(1, HaUtil.cutKANMA(RATE));
				pstmt.setString(2, HaUtil.cutKANMA(TOTAL_JIKAN));
				pstmt.setString(3, HaUtil.cutKANMA(YUUKYUU));
				pstmt.setString(4, HaUtil.cutKANMA(KYORI_START));
				pstmt.setString(5, HaUtil.cutKANMA(KYORI_END));
				pstmt.setString(6, "0" + SHAIN_CD.trim());
				pstmt.setString(7, NIPPOU_DATE.trim());
				num = pstmt.executeUpdate();
			}
						
			rs.close();
			pstmt.close();
			
			// The detail rows are written while the connection is still open, so this call must
			// come before releaseConnection.
			if (!rs_subInsert()) {
				releaseConnection();	//コネクション解放
				return false;
			}
			
		}
			catch (SQLException e){
				HaUtil.log(Level.SEVERE, e.getMessage());
				System.err.println(e.getMessage());
				releaseConnection();	//コネクション解放
				return false;
		}
			catch(Exception e){
			e.printStackTrace();
		}
		
		releaseConnection();	//コネクション解放

		return true;
	}

	/**
	* サブ日報登録処理
	 */
	public boolean rs_subInsert(){
		
		try{
			// Replaces each of the ten detail rows for the current key: the existing row with that
			// number is deleted, and a new one is inserted if the row has a start time, end time
			// or estimate code. The caller's connection is used and not released here.
			PreparedStatement delStmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "DELETE FROM NIPPOU_SUB WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "
				+ "AND NIPPOU_NO = ? "));
			
			//サブ日報削除書き込み
			for (int i=1; i<11; i++) {
				delStmt.setString(1, "0" + SHAIN_CD.trim());
				delStmt.setString(2, NIPPOU_DATE.trim());
				delStmt.setInt(3, i);
				num = delStmt.executeUpdate();

				// A row holding only JIKAN or KOUJIMEI values is deleted and not written again;
				// for example, row 3 with start "09:00" and nothing else is stored with NIPPOU_NO
				// 3.
				if (!(getSTART_TIME(i-1).equals("")) || !(getEND_TIME(i-1).equals("")) || !(getMITSUMORI_CD(i-1).equals("")) ) {
					// A new statement is prepared for each inserted row because the text values
					// are part of the SQL string, and it is closed right after use.
					PreparedStatement insStmt = con.prepareStatement(HaUtil.Unicode2SJIS(
						  "INSERT INTO NIPPOU_SUB (SHAIN_CD, NIPPOU_DATE, NIPPOU_NO, START_TIME, END_TIME, JIKAN, MITSUMORI_CD, KOUJIMEI) VALUES("
						+ "?, " + HaUtil.convCSV(NIPPOU_DATE) + ", ?, "
						+ HaUtil.convCSV(getSTART_TIME(i-1)) + ", " + HaUtil.convCSV(getEND_TIME(i-1)) + ", "
						+ HaUtil.convCSV(getJIKAN(i-1)) + ", " + HaUtil.convCSV(getMITSUMORI_CD(i-1)) + ", "
						+ HaUtil.convCSV(getKOUJIMEI(i-1)) + " "
						+ ")"));
					insStmt.setString(1, HaUtil.cutKANMA(SHAIN_CD));
					insStmt.setInt(2, i);
					num = insStmt.executeUpdate();
					insStmt.close();
				}
			}
			
			delStmt.close();
		}
			catch (SQLException e){
				HaUtil.log(Level.SEVERE, e.getMessage());
				System.err.println(e.getMessage());
				return false;
		}
			catch(Exception e){
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Deletes the header row and then every detail row for the key; an SQLException is only
	 * logged, and the method returns true in every case.
	 */
	public boolean delete(){
		getConnection();	//コネクション

		try{
			PreparedStatement pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "DELETE FROM NIPPOU WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "));
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			pstmt.setString(2, NIPPOU_DATE.trim());
			num = pstmt.executeUpdate();
			pstmt.close();

			pstmt = con.prepareStatement(HaUtil.Unicode2SJIS(
				  "DELETE FROM NIPPOU_SUB WHERE SHAIN_CD = ? "
				+ "AND NIPPOU_DATE = ? "));
			pstmt.setString(1, "0" + SHAIN_CD.trim());
			pstmt.setString(2, NIPPOU_DATE.trim());
			num = pstmt.executeUpdate();
			
			pstmt.close();
		}
			catch (SQLException e){
				HaUtil.log(Level.SEVERE, e.getMessage());
				System.err.println(e.getMessage());
		}
			catch(Exception e){
			e.printStackTrace();
		}
		
		releaseConnection();	//コネクション解放
		
		return true;
	}

	/**
	 * 開始時刻 START_TIME を取得します。
	 * @return 開始時刻  START_TIME
	 */
	public String getSTART_TIME(int pos_i) {
		String pos_s;
		try {
			// Any exception, such as an index past the end of an unfilled Vector, yields "", which
			// callers treat as an empty row.
			pos_s = (String)START_TIME.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 開始時刻 START_TIME をセットします。
	 * @param pos_s START_TIME
	 */
	public void setSTART_TIME(int pos_i, String pos_s) {
		try {
			// Vector.set only replaces an existing index, so the row must already exist from
			// select; otherwise the exception is printed and the value is dropped.
			START_TIME.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 終了時刻 END_TIME を取得します。
	 * @return 終了時刻  END_TIME
	 */
	public String getEND_TIME(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)END_TIME.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 終了時刻 END_TIME をセットします。
	 * @param pos_s END_TIME
	 */
	public void setEND_TIME(int pos_i, String pos_s) {
		try {
			END_TIME.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 作業時間 JIKAN を取得します。
	 * @return 作業時間  JIKAN
	 */
	public String getJIKAN(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)JIKAN.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 作業時間 JIKAN をセットします。
	 * @param pos_s JIKAN
	 */
	public void setJIKAN(int pos_i, String pos_s) {
		try {
			JIKAN.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 作業時間 JIKAN2 を取得します。
	 * @return 作業時間  JIKAN2
	 */
	public String getJIKAN2(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)JIKAN2.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 作業時間 JIKAN2 をセットします。
	 * @param pos_s JIKAN2
	 */
	public void setJIKAN2(int pos_i, String pos_s) {
		try {
			JIKAN2.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 見積No. MITSUMORI_CD を取得します。
	 * @return 見積No.  MITSUMORI_CD
	 */
	public String getMITSUMORI_CD(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)MITSUMORI_CD.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 見積No. MITSUMORI_CD をセットします。
	 * @param pos_s MITSUMORI_CD
	 */
	public void setMITSUMORI_CD(int pos_i, String pos_s) {
		try {
			MITSUMORI_CD.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 工事名 KOUJIMEI を取得します。
	 * @return 工事名  KOUJIMEI
	 */
	public String getKOUJIMEI(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)KOUJIMEI.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	/**
	 * 工事名 KOUJIMEI をセットします。
	 * @param pos_s KOUJIMEI
	 */
	public void setKOUJIMEI(int pos_i, String pos_s) {
		try {
			KOUJIMEI.set(pos_i, pos_s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 休息時間開始 vSTART_TIME を取得します
	 * @param pos_i vSTART_TIME番号
	 */
	public String getvSTART_TIME(int pos_i) {
		String pos_s;
		try {
			// Out-of-range indexes give "", so code may ask for break slots that were never
			// loaded.
			pos_s = (String)vSTART_TIME.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}
	/**
	 * 休息時間終了 vEND_TIME を取得します
	 * @param pos_i vEND_TIME番号
	 */
	public String getvEND_TIME(int pos_i) {
		String pos_s;
		try {
			pos_s = (String)vEND_TIME.elementAt(pos_i);
		} catch (Exception e) {
			pos_s = "";
		}
		return pos_s;
	}

	
	
	/**
	 * 再計算します。
	 * @return 実行結果
	 */
	public boolean recalc(){
		String	stime;
		String	etime;
		int		jikan;
		int		kyuukei;

		// The clock-in and clock-out times are first moved out of any break they fall inside, then
		// breaks fully covered by the adjusted span are subtracted. Times are compared as strings,
		// which orders correctly only for zero-padded "HH:MM" values.
		stime = SYUSSYA;
		etime = TAISYA;
		kyuukei = 0;
		
		// 休息中に出退社が入っていたら休息時間に合わせる
		for (int i=0; i<vSTART_TIME.size(); i++) {
			// A start inside a break moves to that break's start so the break is then counted as
			// covered: 12:30 to 17:00 with break 12:00–13:00 becomes 12:00 to 17:00, 300 minus 60
			// gives 240, the same as starting at 13:00.
			if (stime.compareTo(getvSTART_TIME(i)) >= 0 && stime.compareTo(getvEND_TIME(i)) <= 0) {
				stime = getvSTART_TIME(i);
			}
			if (etime.compareTo(getvSTART_TIME(i)) >= 0 && etime.compareTo(getvEND_TIME(i)) <= 0) {
				etime = getvEND_TIME(i);
			}
		}
		// 休息時間中に出退社が挟まっていたら休息時間を引いた時間を出す
		for (int i=0; i<vSTART_TIME.size(); i++) {
			// Example: 08:00 to 17:00 with a 12:00–13:00 break gives 540 minus 60, so TOTAL_JIKAN
			// is "480" and TOTAL_JIKAN2 is "8.0".
			if (stime.compareTo(getvSTART_TIME(i)) <= 0 && etime.compareTo(getvEND_TIME(i)) >= 0) {
				kyuukei += timediff(getvSTART_TIME(i),getvEND_TIME(i));
			}
		}
		jikan = timediff(stime,etime) - kyuukei;
		
		if (jikan == 0) {
			TOTAL_JIKAN = "0";
		}
		else {
			TOTAL_JIKAN = Integer.toString(jikan);
		}
		TOTAL_JIKAN2 = convJIKAN(TOTAL_JIKAN);
		
		
		// The same adjustment is applied to each of the ten detail rows, and results are stored
		// through setJIKAN and setJIKAN2, which need those rows to exist.
		for (int i=1; i<11; i++) {
			stime = getSTART_TIME(i-1);
			etime = getEND_TIME(i-1);
			kyuukei = 0;
			
			// 休息中に開始終了が入っていたら休息時間に合わせる
			for (int k=0; k<vSTART_TIME.size(); k++) {
				if (stime.compareTo(getvSTART_TIME(k)) >= 0 && stime.compareTo(getvEND_TIME(k)) <= 0) {
					stime = getvSTART_TIME(k);
				}
				if (etime.compareTo(getvSTART_TIME(k)) >= 0 && etime.compareTo(getvEND_TIME(k)) <= 0) {
					etime = getvEND_TIME(k);
				}
			}
			// 休息時間中に開始終了が挟まっていたら休息時間を引いた時間を出す
			for (int k=0; k<vSTART_TIME.size(); k++) {
				if (stime.compareTo(getvSTART_TIME(k)) <= 0 && etime.compareTo(getvEND_TIME(k)) >= 0) {
					kyuukei += timediff(getvSTART_TIME(k),getvEND_TIME(k));
				}
			}
			jikan = timediff(stime,etime) - kyuukei;
			if (jikan == 0) {
				setJIKAN(i-1, "0");
			}
			else {
				setJIKAN(i-1, Integer.toString(jikan));
			}
			setJIKAN2(i-1, convJIKAN(Integer.toString(jikan)));
		}
		
		return true;

	}
	
	/**
	 * ２つの時刻の差分を返します。
	 * @param stime 開始時刻 etime 終了時刻
	 * @return 差分
	 */
	public int timediff(String stime, String etime){
		// Hours come from the first two characters and minutes from the last two; a part that is
		// not numeric counts as zero.
		int shour = 0;
		int sminu = 0;
		int ehour = 0;
		int eminu = 0;
		
		if (HaUtil.isNumeric(HaUtil.left(stime,2))) {
			shour = Integer.parseInt(HaUtil.left(stime,2));
		}
		if (HaUtil.isNumeric(HaUtil.right(stime,2))) {
			sminu = Integer.parseInt(HaUtil.right(stime,2));
		}
		if (HaUtil.isNumeric(HaUtil.left(etime,2))) {
			ehour = Integer.parseInt(HaUtil.left(etime,2));
		}
		if (HaUtil.isNumeric(HaUtil.right(etime,2))) {
			eminu = Integer.parseInt(HaUtil.right(etime,2));
		}
		// When the start hour is later than the end hour, the span is taken to cross midnight:
		// 22:00 to 06:00 gives 30*60 minus 22*60, which is 480. Only hours are compared, so 10:50
		// to 10:10 gives -40.
		if (shour > ehour) {
			ehour = ehour + 24;
		}
		return (ehour*60 + eminu) - (shour*60 + sminu);
	}
	
	
	/** データチェックを行います。
	 *@return	エラーの有無	true:エラーなし	false:エラーあり
	 */
	public boolean dataCheack(){
		// Collects every problem rather than stopping at the first, and returns true only when no
		// message was added.
		procMsg	= "";

		if (SYUSSYA.equals("")) {
			procMsg = procMsg + "出社時刻が未入力です。(基本情報)<BR>";
		}
		if (!(SYUSSYA.length() == 0)) {
			// A time must be five characters with numeric first two and last two characters; the
			// middle character is not checked, so "09:30" passes and "9:30" fails on length.
			if (SYUSSYA.length() != 5 || !HaUtil.isNumeric(HaUtil.left(SYUSSYA,2) + HaUtil.right(SYUSSYA,2))) {
				procMsg = procMsg + "出社時刻が不正です。(基本情報)<BR>";
			}
		}
		if (TAISYA.equals("")) {
			procMsg = procMsg + "退社時刻が未入力です。(基本情報)<BR>";
		}
		if (!(TAISYA.length() == 0)) {
			if (TAISYA.length() != 5 || !HaUtil.isNumeric(HaUtil.left(TAISYA,2) + HaUtil.right(TAISYA,2))) {
				procMsg = procMsg + "退社時刻が不正です。(基本情報)<BR>";
			}
		}

		for (int i=1; i<11; i++) {
			// Empty detail times are allowed, while empty header times get the missing-input
			// message instead of the format check.
			if (!(getSTART_TIME(i-1).length() == 0)) {
				if (getSTART_TIME(i-1).length() != 5 || !HaUtil.isNumeric(HaUtil.left(getSTART_TIME(i-1),2) + HaUtil.right(getSTART_TIME(i-1),2))) {
					procMsg = procMsg + "開始時刻が不正です。(明細情報の" + i + "行目)<BR>";
				}
			}
			if (!(getEND_TIME(i-1).length() == 0)) {
				if (getEND_TIME(i-1).length() != 5 || !HaUtil.isNumeric(HaUtil.left(getEND_TIME(i-1),2) + HaUtil.right(getEND_TIME(i-1),2))) {
					procMsg = procMsg + "終了時刻が不正です。(明細情報の" + i + "行目)<BR>";
				}
			}
		}
		
		if(procMsg.equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * 作業時間を小数点になおします。
	 * @return 小数点になおした作業時間
	 */
	public String convJIKAN(String tjikan){
		String pos_s;
		double pos_d = 0;
		// The pattern gives one decimal place with thousands grouping, for example 90 minutes
		// becomes "1.5" and 60000 becomes "1,000.0".
		DecimalFormat decFormat = new DecimalFormat("###,##0.0");
		
		// The minute string is parsed as a double and divided by 60, so 100 minutes gives 1.666…,
		// which the format rounds to "1.7".
		pos_d = (double)Double.parseDouble(HaUtil.cutKANMA(tjikan)) / (double)60;
		
		pos_s = decFormat.format(pos_d);
			
		return pos_s;
	}
	
}
