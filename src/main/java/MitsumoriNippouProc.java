/*
 * Builds per-employee work-time and margin-share figures for estimates from the daily report
 * tables. Every result lives in parallel Vectors indexed by an employee position from 0 to cnt-1.
 * init sets the keys, then createHeader or createHeader2 loads the employee rows and seeds each
 * figure Vector with "0"; that must happen before any setter runs, because the setters only
 * replace existing slots. selectNippou and selectBase read the estimate in MITSUMORI_CD and the
 * month keys from fields. selectPoint walks each estimate with a SYUURYOU_DATE that is not marked
 * キャンセル or 失注, calling selectBase(1) on its own open connection and folding the results into
 * running totals.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Uses the con field and the getConnection/releaseConnection pair inherited from HaFrame. Each
 * query method opens with getConnection and ends with releaseConnection, except selectBase with a
 * nonzero argument, which borrows the caller's connection. All query methods catch their
 * exceptions and return true, so callers cannot tell failure from success by the result.
 */
public class MitsumoriNippouProc extends HaFrame{
		
	//**************************************************

	//ヘッダー部分の担当者行用のVector
	public Vector SHAIN_CD;
	public Vector SHAIN_NAME;
	public Vector TANTOU_SHITEN;
	public Vector NIPPOU_SET2;
	public Vector NIPPOU_SET6;
	
	/**
	 * Working figures per employee, stored as formatted strings, so every read goes through
	 * HaUtil.cutKANMA before Double.parseDouble. KADOU_JIKAN and TG_KADOU_JIKAN hold JIKAN sums,
	 * which stay in raw units until convJIKAN divides them by 60. KOUKEN_RITSU holds the
	 * percentage share of time and JITSU_KIN the matching share of the remaining margin.
	 */
	public Vector KADOU_JIKAN;
	public Vector KADOU_KIN;
	public Vector KOUKEN_RITSU;
	public Vector JITSU_KIN;
	public Vector TG_KADOU_JIKAN;	//当月稼動時間
	/**
	 * Running totals built by selectPoint. TG_ vectors take the portion tied to the key1 month and
	 * TK_ vectors the whole key2–key3 range. KOJIN is per employee; SHITEN receives amounts where
	 * the estimate's TANTOU_SHITEN equals the employee's, and SHITEN_PT receives them where it
	 * differs.
	 */
	public Vector TG_KOJIN_P;
	public Vector TG_SHITEN_P;
	public Vector TG_SHITEN_PT;
	public Vector TK_KOJIN_P;
	public Vector TK_SHITEN_P;
	public Vector TK_SHITEN_PT;
	
	/**
	 * The _M_ counterparts receive only the NIPPOU_SET6 rate amount, and only from estimates whose
	 * SHAIN_CD is that employee's code.
	 */
	public Vector TG_KOJIN_M_P;
	public Vector TG_SHITEN_M_P;
	public Vector TG_SHITEN_M_PT;
	public Vector TK_KOJIN_M_P;
	public Vector TK_SHITEN_M_P;
	public Vector TK_SHITEN_M_PT;
	
	/**
	 * Number of employee rows loaded, and so the length of every per-employee Vector. createHeader
	 * and createHeader2 add to it from its current value, and only init sets it back to 0.
	 */
	public int cnt;
	public String radio;		//ラジオボタン値

	//変換率
	public double CONV;

	//明細データ用のVector
	public Vector NIPPOU_DATE;
	/**
	 * Together with NIPPOU_DATE above, these are filled by selectNippou with one entry per
	 * distinct report date: the date text, its weekday name in the default locale, and the table
	 * cells for that day. They are indexed by date row, not by employee.
	 */
	public Vector YOUBI;
	public Vector JIKAN;

	//表示用の情報
	public double iARARIEKI;
	/**
	 * Totals over all employees for the current estimate, reset by selectNippou and selectBase.
	 * iARARI_KIN_TOTAL is iARARIEKI minus iKADOU_KIN_TOTAL. iKADOU_JIKAN_TOTAL is divided by 60
	 * only by selectNippou and by selectBase(0).
	 */
	public double iKADOU_KIN_TOTAL;
	public double iKADOU_JIKAN_TOTAL;
	public double iJITSU_KIN_TOTAL;
	public double iARARI_KIN_TOTAL;
	/**
	 * Inputs read from fields by selectNippou and selectBase. selectPoint overwrites MITSUMORI_CD,
	 * sMITSUMORI_DATE, sSHAIN_CD, sTANTOU_SHITEN and iARARIEKI from each estimate row before
	 * calling selectBase.
	 */
	public String MITSUMORI_CD;
	public String sMITSUMORI_DATE;
	public String sSHAIN_CD;
	public String sTANTOU_SHITEN;
	/**
	 * key1 is a single yyyy/mm month, compared with Format(NIPPOU_DATE, 'yyyy/mm') and with
	 * sMITSUMORI_DATE. key2 and key3 bound an inclusive yyyy/mm range by string comparison, which
	 * orders months correctly because the year and month are zero-padded.
	 */
	public String key1;
	public String key2;
	public String key3;
		
	//URL
	public String url1;
	public String url2;
	
	//**************************************************
	
	protected ResultSet rs_loop; 
	/**
	 * Result sets are kept as fields. In selectPoint, rs and rs_loop come from the same statement,
	 * so rs is closed before rs_loop is opened. rs_sub is reused by each inner query in
	 * selectNippou and selectBase.
	 */
	protected ResultSet rs;
	protected ResultSet rs_sub;
	
	// データープロセス結果メッセージ
	public String procMsg;

	/**
	 * key2 and key3 default to 1900/01 and 9999/12, so selectBase's range covers every month. key1
	 * stays empty, so it matches no formatted month until a caller sets it. Must run before
	 * createHeader so that cnt starts at 0.
	 */
	public void init() {
		
		//**************************************************

		//カウンター
		cnt = 0;	
		
		//初期設定
		iARARIEKI		= 0;
		MITSUMORI_CD	= "";
		sMITSUMORI_DATE	= "";
		sSHAIN_CD		= "";
		sTANTOU_SHITEN	= "";
		key1			= "";
		key2			= "1900/01";
		key3			= "9999/12";
		url1 = "";
		url2 = "";
		
		procMsg = "";
		radio = "1";
	}

/*****************************************************************************************************
	ヘッダー部の作成
*****************************************************************************************************/
	public boolean createHeader(){
 		
 		// Rebuilds every per-employee Vector from the SHAIN_MST rows with NIPPOU_SET1 = 1, ordered
 		// by SHAIN_CD, so index i names the same employee in every Vector. The figure Vectors get
 		// a "0" per row, giving later set calls a slot to replace.
 		getConnection();

		SHAIN_CD = new Vector();
		SHAIN_NAME = new Vector();
		TANTOU_SHITEN = new Vector();
		NIPPOU_SET2 = new Vector();
		NIPPOU_SET6 = new Vector();
		
		KADOU_JIKAN = new Vector();
		KADOU_KIN = new Vector();
		KOUKEN_RITSU = new Vector();
		JITSU_KIN = new Vector();
		TG_KADOU_JIKAN = new Vector();
		TG_KOJIN_P = new Vector();
		TG_SHITEN_P = new Vector();
		TG_SHITEN_PT = new Vector();
		TK_KOJIN_P = new Vector();
		TK_SHITEN_P = new Vector();
		TK_SHITEN_PT = new Vector();
		
		TG_KOJIN_M_P = new Vector();
		TG_SHITEN_M_P = new Vector();
		TG_SHITEN_M_PT = new Vector();
		TK_KOJIN_M_P = new Vector();
		TK_SHITEN_M_P = new Vector();
		TK_SHITEN_M_PT = new Vector();
		
		Statement stmt = null;
		try {

			//ヘッダー部の情報(SHAIN_CD等)を継ぐ(SHAIN_MSTから)
			stmt = con.createStatement();
			// Query text goes out through Unicode2SJIS and values come back through SJIS2Unicode,
			// the same pairing every query in this class uses.
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SHAIN_MST WHERE NIPPOU_SET1 = 1 ORDER BY SHAIN_CD"));
			
			while (rs.next()) {
				SHAIN_CD.add(HaUtil.SJIS2Unicode(rs.getString("SHAIN_CD")));
				SHAIN_NAME.add(HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME")));
				TANTOU_SHITEN.add(HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN")));
				NIPPOU_SET2.add(HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET2")));
				NIPPOU_SET6.add(HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET6")));
				
				KADOU_JIKAN.add("0");
				KADOU_KIN.add("0");
				KOUKEN_RITSU.add("0");
				JITSU_KIN.add("0");
				TG_KADOU_JIKAN.add("0");
				TG_KOJIN_P.add("0");
				TG_SHITEN_P.add("0");
				TG_SHITEN_PT.add("0");
				TK_KOJIN_P.add("0");
				TK_SHITEN_P.add("0");
				TK_SHITEN_PT.add("0");
				
				TG_KOJIN_M_P.add("0");
				TG_SHITEN_M_P.add("0");
				TG_SHITEN_M_PT.add("0");
				TK_KOJIN_M_P.add("0");
				TK_SHITEN_M_P.add("0");
				TK_SHITEN_M_PT.add("0");
				
				// Continues from whatever value cnt already held, adding one per employee row.
				cnt++;
				
			}
			rs.close();
			stmt.close();

		} catch (SQLException s1) {
			// Errors are logged and swallowed. The connection is still released and true returned,
			// and the Vectors keep whatever rows were read before the failure.
			HaUtil.log(Level.SEVERE, s1.getMessage());
			System.err.println(s1.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Closing the Statement also closes rs if the loop stopped early.
			try { if (stmt != null) stmt.close(); } catch (SQLException s2) {}
		}
		releaseConnection();
		return true;
	}

/*****************************************************************************************************
	ヘッダー部の作成
*****************************************************************************************************/
	public boolean createHeader2(String mitsu_cd){
 		
 		// Fills the same Vectors as createHeader. Here the employees are the SHAIN_CD values
 		// grouped from NIPPOU_SUB, filtered by the mitsu_cd text appended after MITSUMORI_CD, and
 		// each one is looked up in SHAIN_MST by code.
 		getConnection();

		SHAIN_CD = new Vector();
		SHAIN_NAME = new Vector();
		TANTOU_SHITEN = new Vector();
		NIPPOU_SET2 = new Vector();
		NIPPOU_SET6 = new Vector();
		
		KADOU_JIKAN = new Vector();
		KADOU_KIN = new Vector();
		KOUKEN_RITSU = new Vector();
		JITSU_KIN = new Vector();
		TG_KADOU_JIKAN = new Vector();
		TG_KOJIN_P = new Vector();
		TG_SHITEN_P = new Vector();
		TG_SHITEN_PT = new Vector();
		TK_KOJIN_P = new Vector();
		TK_SHITEN_P = new Vector();
		TK_SHITEN_PT = new Vector();
		
		TG_KOJIN_M_P = new Vector();
		TG_SHITEN_M_P = new Vector();
		TG_SHITEN_M_PT = new Vector();
		TK_KOJIN_M_P = new Vector();
		TK_SHITEN_M_P = new Vector();
		TK_SHITEN_M_PT = new Vector();

		Statement stmt = null;
		Statement stmt_sub = null;
		try {

			//ヘッダー部の情報(SHAIN_CD等)を継ぐ(SHAIN_MSTから)
			stmt = con.createStatement();
			// A second statement is needed because running the lookup on stmt would close rs while
			// it is still being iterated.
			stmt_sub = con.createStatement();
			String strSQL = 
				"SELECT SHAIN_CD FROM NIPPOU_SUB " +
				"WHERE MITSUMORI_CD " + mitsu_cd.trim() + " " +
				"GROUP BY SHAIN_CD ORDER BY SHAIN_CD ";
			
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS(strSQL));
			
			while (rs.next()) {
				rs_sub = stmt_sub.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SHAIN_MST WHERE SHAIN_CD = " + HaUtil.SJIS2Unicode(rs.getString("SHAIN_CD"))));

				// A code with no SHAIN_MST row is skipped, so cnt and the Vectors count only
				// employees found in the master, still in SHAIN_CD order.
				if (rs_sub.next()) {
					SHAIN_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("SHAIN_CD")));
					SHAIN_NAME.add(HaUtil.SJIS2Unicode(rs_sub.getString("SHAIN_NAME")));
					TANTOU_SHITEN.add(HaUtil.SJIS2Unicode(rs_sub.getString("TANTOU_SHITEN")));
					NIPPOU_SET2.add(HaUtil.SJIS2Unicode(rs_sub.getString("NIPPOU_SET2")));
					NIPPOU_SET6.add(HaUtil.SJIS2Unicode(rs_sub.getString("NIPPOU_SET6")));
					
					KADOU_JIKAN.add("0");
					KADOU_KIN.add("0");
					KOUKEN_RITSU.add("0");
					JITSU_KIN.add("0");
					TG_KADOU_JIKAN.add("0");
					TG_KOJIN_P.add("0");
					TG_SHITEN_P.add("0");
					TG_SHITEN_PT.add("0");
					TK_KOJIN_P.add("0");
					TK_SHITEN_P.add("0");
					TK_SHITEN_PT.add("0");
					
					TG_KOJIN_M_P.add("0");
					TG_SHITEN_M_P.add("0");
					TG_SHITEN_M_PT.add("0");
					TK_KOJIN_M_P.add("0");
					TK_SHITEN_M_P.add("0");
					TK_SHITEN_M_PT.add("0");
					
					cnt++;
				}
				
				rs_sub.close();
				
			}
			rs.close();
			stmt.close();
			stmt_sub.close();

		} catch (SQLException s1) {
			HaUtil.log(Level.SEVERE, s1.getMessage());
			System.err.println(s1.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException s2) {}
			try { if (stmt_sub != null) stmt_sub.close(); } catch (SQLException s2) {}
		}
		releaseConnection();
		return true;
	}



/*****************************************************************************************************
	明細データの検索 
*****************************************************************************************************/
	public boolean selectNippou(){
		
		// Builds the day-by-day table for MITSUMORI_CD across all loaded employees, then derives
		// each employee's share. The figure Vectors must already be sized by createHeader or
		// createHeader2, or every set call only prints a stack trace.
		getConnection();

		NIPPOU_DATE = new Vector();
		YOUBI = new Vector();
		JIKAN = new Vector();

		iKADOU_KIN_TOTAL	= 0;
		iKADOU_JIKAN_TOTAL	= 0;
		iJITSU_KIN_TOTAL	= 0;
		iARARI_KIN_TOTAL	= 0;
		
	
		//配列(KADOU_J,KADOU_K,KOUKEN,JITU_KIN,TG_KOJIN)をリセット
		for (int i=0; i<cnt; i++){
			// Only these five Vectors are cleared; the point totals belong to selectPoint and are
			// left as they are.
			setKADOU_JIKAN(i, "0");
			setKADOU_KIN(i, "0");
			setKOUKEN_RITSU(i, "0");
			setJITSU_KIN(i, "0");
			setTG_KADOU_JIKAN(i, "0");

		}//for (int i=0; i<cnt; i++)
	
		Statement stmt = null;
		Statement stmt_sub = null;
		try {


			stmt = con.createStatement();
			stmt_sub = con.createStatement();
	
			
			//**************************************************

			//日報の取得ループ
			String strSQL = 
				"SELECT NIPPOU_DATE FROM NIPPOU_SUB " +
				"WHERE MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "' " +
				"GROUP BY NIPPOU_DATE " +
				"ORDER BY NIPPOU_DATE";
		
			// Returns one row per distinct NIPPOU_DATE in ascending order. Each row adds one entry
			// to NIPPOU_DATE, YOUBI and JIKAN, which keeps the three aligned.
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS(strSQL));

			//見積日報のレコードを一件ずつ読むループ
			while (rs.next()){
				
				String wARARI = "";

				//日付の取得
				String nippou_date = HaUtil.convYMD((java.util.Date)rs.getObject("NIPPOU_DATE"));
				NIPPOU_DATE.add(nippou_date);
				//曜日
				java.util.Date iDate = java.text.DateFormat.getDateInstance().parse(nippou_date);
				DateFormat iDF = new SimpleDateFormat("E");
				String strYoubi = iDF.format(iDate);
				YOUBI.add(strYoubi);

				//1日の明細
				String wJIKAN = "";

				//システムの人数分のループ
				for (int i=0; i<cnt; i++){

					//作業データの初期化
					double KADOU_J	= 0;
					double KADOU_K	= 0;
					double RATE		= 0;

					//見積日報明細を該当見積コード、日付で合計(作業時間)
					rs_sub = stmt_sub.executeQuery(HaUtil.Unicode2SJIS(
						"SELECT SUM(JIKAN) AS JIKAN_TOTAL FROM NIPPOU_SUB " +
						"WHERE NIPPOU_DATE = #" + nippou_date.trim() + "# " +
						"  AND SHAIN_CD = 0" + getSHAIN_CD(i) + " " +
						"  AND MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "' " ));

					// The query above compares SHAIN_CD with the code prefixed by '0': code 12
					// gives SHAIN_CD = 012, and an empty code from an out-of-range index gives
					// SHAIN_CD = 0. On a result, the hours cell is added through convJIKAN and the
					// raw sum is kept for the amount.
					if (rs_sub.next()){
						wJIKAN += "<TD nowrap align=right>" +convJIKAN(rs_sub.getString("JIKAN_TOTAL")) + "&nbsp;</TD>";
						KADOU_J = Double.parseDouble(HaUtil.cutKANMA(rs_sub.getString("JIKAN_TOTAL")));
					}else{
						wJIKAN += "<TD>&nbsp;</TD>";
					}
					rs_sub.close();

					//見積日報レートを該当日付で取得(レート)
					rs_sub = stmt_sub.executeQuery(HaUtil.Unicode2SJIS(
						"SELECT RATE FROM NIPPOU " +
						"WHERE NIPPOU_DATE = #" + nippou_date.trim() + "# " +
						"  AND SHAIN_CD = 0" + getSHAIN_CD(i)));

					// RATE comes from the NIPPOU row for the same employee and date. With no row
					// it stays 0, so that day's amount is 0 while the time still counts toward the
					// share.
					if (rs_sub.next()){
						RATE = Double.parseDouble(HaUtil.cutKANMA(rs_sub.getString("RATE")));
					}
					rs_sub.close();

					//作業金額
					KADOU_K = KADOU_J * RATE;

					// Each employee adds two cells per day, time then amount. For example, a JIKAN
					// sum of 90 at rate 50 gives a time cell of 1.5 and an amount of 4500.
					wJIKAN += "<TD nowrap align=right>" + HaUtil.double2Str(Double.toString(KADOU_K)) + "&nbsp;</TD>";

					//見積日報メモリのテーブルに書き戻し
					setKADOU_JIKAN(i, HaUtil.double2Str(Double.toString(Double.parseDouble(HaUtil.cutKANMA(getKADOU_JIKAN(i))) + KADOU_J)));
					// Per-employee totals stay in raw JIKAN units here; conversion waits until
					// after the shares are computed from them.
					setKADOU_KIN(i, HaUtil.double2Str(Double.toString(Double.parseDouble(HaUtil.cutKANMA(getKADOU_KIN(i))) + KADOU_K)));
					
					iKADOU_KIN_TOTAL	+= KADOU_K;
					iKADOU_JIKAN_TOTAL	+= KADOU_J;

				}//end システムの人数分のループ
				// One string per date holds every employee's cells in index order.
				JIKAN.add(wJIKAN);

			}//見積日報のレコードを一件ずつ読むループ
			rs.close();
			stmt.close();
			stmt_sub.close();

			//有り高の再設定
			iARARI_KIN_TOTAL = iARARIEKI - iKADOU_KIN_TOTAL;

			// The margin left after work cost, e.g. iARARIEKI 100000 minus 40000 summed amounts
			// gives 60000, is split by each employee's share of time.
			for (int i=0; i<cnt; i++){

				//各システムの割合になる人時を求めるための変数定義
				double m_jikan = 0.0;
				
				NumberFormat iNF1 = NumberFormat.getNumberInstance();
				iNF1.setMaximumFractionDigits(1);
				iNF1.setMinimumFractionDigits(1);
				
				//各システムの割合を求める
				if (iKADOU_JIKAN_TOTAL == 0){
					setKOUKEN_RITSU(i, "0");
				}else{

					// The share uses raw sums: 120 of a 480 total gives 25.0, stored with exactly
					// one decimal while m_jikan keeps full precision.
					m_jikan = ((Double.parseDouble(HaUtil.cutKANMA(getKADOU_JIKAN(i))) / iKADOU_JIKAN_TOTAL) * 100);
					setKOUKEN_RITSU(i, iNF1.format(m_jikan));
				}

				// Converted only after the share is computed. Converting earlier would divide
				// hours by the raw total and shrink every share by a factor of 60.
				setKADOU_JIKAN(i, convJIKAN(getKADOU_JIKAN(i)));

				NumberFormat iNF = NumberFormat.getNumberInstance();
				iNF.setMaximumFractionDigits(0);
				iNF.setMinimumFractionDigits(0);

				// A zero share, from no time or from a zero total, stores "0". Otherwise, e.g.
				// 60000 * 25.0 / 100 is stored as 15,000: rounded to a whole number with
				// default-locale grouping.
				if (m_jikan == 0){
					//0割り防止
					setJITSU_KIN(i, "0");
				}else{
					//各システムの実金額を求める
					setJITSU_KIN(i, iNF.format(iARARI_KIN_TOTAL * m_jikan / 100));
					iJITSU_KIN_TOTAL += (iARARI_KIN_TOTAL * m_jikan / 100);	
				}

			}

			// The total becomes hours only here, after it has served as the divisor above.
			iKADOU_JIKAN_TOTAL = iKADOU_JIKAN_TOTAL / 60;	//単位時間へ変換

			//**************************************************

		}catch (SQLException s1){
			HaUtil.log(Level.SEVERE, s1.getMessage());
			System.err.println(s1.getMessage());
		}catch (Exception e1){
			e1.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException s2) {}
			try { if (stmt_sub != null) stmt_sub.close(); } catch (SQLException s2) {}
		}
		
		releaseConnection();
		return true;

	}

	
/*****************************************************************************************************
	当月按分の取得
*****************************************************************************************************/
	//**************************************************
	public boolean selectPoint(){
	
		//DB接続先のコネクションをつなげる
		getConnection();

		//配列(TG_KOJIN,TG_SHITEN,TK_KOJIN,TK_SHITEN)をリセット
		for (int i=0; i<cnt; i++){
			// Clears all twelve point Vectors. Each qualifying estimate then reruns selectBase(1)
			// and adds its split, so the totals cover every estimate read in this call.
			setTG_KOJIN_P(i, "0");
			setTG_SHITEN_P(i, "0");
			setTG_SHITEN_PT(i, "0");
			setTK_KOJIN_P(i, "0");
			setTK_SHITEN_P(i, "0");
			setTK_SHITEN_PT(i, "0");
			setTG_KOJIN_M_P(i, "0");
			setTG_SHITEN_M_P(i, "0");
			setTG_SHITEN_M_PT(i, "0");
			setTK_KOJIN_M_P(i, "0");
			setTK_SHITEN_M_P(i, "0");
			setTK_SHITEN_M_PT(i, "0");
		}
		
		Statement stmt = null;
		try {

			stmt = con.createStatement();
			
			//**************************************************
			//レート(円単位にするために必要になる)を取得
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM NIPPOU_SETTEI_MST WHERE SETTEI_CD = 1"));
			// CONV is read first because the final pass divides every total by it.
			if (rs.next()){
				CONV = Double.parseDouble(HaUtil.cutKANMA(rs.getString("ATAI")));
			}else{
				CONV = 0;
			}
			rs.close();

			//見積毎
			rs_loop = stmt.executeQuery(HaUtil.Unicode2SJIS(
				"SELECT MITSUMORI_CD, Format(MITSUMORI_DATE, 'yyyy/mm') AS sMITSUMORI_DATE, SHAIN_CD, ARARIEKI, TANTOU_SHITEN " +
				"FROM MITSUMORI " + 
				"WHERE SYUURYOU_DATE IS NOT NULL " +
				"  AND MITSUMORI_KAKUDO <> 'キャンセル' " +	// キャンセルの場合は対象外にする
				"  AND MITSUMORI_KAKUDO <> '失注' "));		// 失注の場合は対象外にする

			// selectBase creates its own statement on the same connection, so rs_loop stays open
			// across the calls inside this loop.
			while (rs_loop.next()){
				
				// Mitsumori Data Setting
				MITSUMORI_CD	= HaUtil.SJIS2Unicode(rs_loop.getString("MITSUMORI_CD"));
				sMITSUMORI_DATE	= HaUtil.SJIS2Unicode(rs_loop.getString("sMITSUMORI_DATE"));
				sSHAIN_CD		= HaUtil.SJIS2Unicode(rs_loop.getString("SHAIN_CD"));
				// These fields must be set before selectBase, because it reads MITSUMORI_CD and
				// the keys from fields rather than from arguments.
				iARARIEKI		= Double.parseDouble(HaUtil.cutKANMA(rs_loop.getString("ARARIEKI")));
				sTANTOU_SHITEN	= HaUtil.SJIS2Unicode(rs_loop.getString("TANTOU_SHITEN"));

				//各社員の稼動時間、金額、比率、按分、当月稼動を取得
				selectBase(1);

				//各社員按分計算ループ
				for (int i=0; i<cnt; i++){

					// "###,###" rounds each running total to a whole number (half-even) every time
					// it is stored, so the stored values carry no fractions from one estimate to
					// the next.
					DecimalFormat iDcmFmt = new DecimalFormat("###,###");

					double TGKan_TK_K = 0;
					double TGKan_TG_K = 0;
					double TKKan_TG_K = 0;
					double TKKan_TK_K = 0;

					//各社員の有り高
					double ARARI = Double.parseDouble(HaUtil.cutKANMA(getJITSU_KIN(i)));
					double TK_K = Double.parseDouble(HaUtil.cutKANMA(getKADOU_JIKAN(i)));
					double TG_K = Double.parseDouble(HaUtil.cutKANMA(getTG_KADOU_JIKAN(i)));

					// The month portion needs time both in the range and in key1's month, and both
					// values are raw because selectBase(1) skips conversion. With JITSU_KIN
					// 60,000, a range sum of 600 and a month sum of 150, it adds 60000 * 150 / 600
					// = 15000.
					if (!(TK_K == 0) && !(TG_K == 0)){

						//当月按分	当月
						TGKan_TK_K = (ARARI * TG_K / TK_K);
						setTG_KOJIN_P(i, iDcmFmt.format(TGKan_TK_K + Double.parseDouble(HaUtil.cutKANMA(getTG_KOJIN_P(i)))));
						// Each amount added to a KOJIN total is also added to exactly one of
						// SHITEN_P and SHITEN_PT, chosen by whether the estimate's TANTOU_SHITEN
						// equals the employee's.
						if (sTANTOU_SHITEN.equals(getTANTOU_SHITEN(i))){
							setTG_SHITEN_P(i, iDcmFmt.format(TGKan_TK_K + Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_P(i)))));
						}else{
							setTG_SHITEN_PT(i, iDcmFmt.format(TGKan_TK_K + Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_PT(i)))));
						}
					}

					//当月按分	累計
					TKKan_TG_K = ARARI;
					// The cumulative totals take the whole JITSU_KIN with no time check. An
					// employee with no time on this estimate holds JITSU_KIN "0" and so adds
					// nothing.
					setTK_KOJIN_P(i, iDcmFmt.format(TKKan_TG_K +Double.parseDouble(HaUtil.cutKANMA(getTK_KOJIN_P(i)))));
					if (sTANTOU_SHITEN.equals(getTANTOU_SHITEN(i))){
						setTK_SHITEN_P(i, iDcmFmt.format(TKKan_TG_K +Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_P(i)))));
					}else{
						setTK_SHITEN_PT(i, iDcmFmt.format(TKKan_TG_K +Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_PT(i)))));
					}

					//レート見積按分	
					if (sSHAIN_CD.equals(getSHAIN_CD(i))){

						double Rate_S = 0;
						double Rate_K = 0;

						// Only the employee whose code equals the estimate's SHAIN_CD gets a rate
						// amount, which is iARARIEKI * NIPPOU_SET6 / 100; for example, 200000 * 10
						// / 100 = 20000.
						Rate_S =  Double.parseDouble(HaUtil.cutKANMA(getNIPPOU_SET6(i)));
						Rate_K = iARARIEKI * Rate_S / 100;

						//当月
						if (sMITSUMORI_DATE.equals(key1.trim())){

							//当月按分	当月
							setTG_KOJIN_M_P(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTG_KOJIN_M_P(i)))));
							// Month rate totals take only estimates whose own yyyy/mm date equals
							// key1, while the TK_ rate totals below take every estimate.
							if (sTANTOU_SHITEN.equals(getTANTOU_SHITEN(i))){
								setTG_SHITEN_M_P(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_M_P(i)))));
							}else{
								setTG_SHITEN_M_PT(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_M_PT(i)))));
							}

						} //if (sMITSUMORI_DATE.equals(key1.trim())){

						//累計
						setTK_KOJIN_M_P(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTK_KOJIN_M_P(i)))));
						if (sTANTOU_SHITEN.equals(getTANTOU_SHITEN(i))){
							setTK_SHITEN_M_P(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_M_P(i)))));
						}else{
							setTK_SHITEN_M_PT(i, iDcmFmt.format(Rate_K +Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_M_PT(i)))));
						}

					}//レート見積按分	

				}//各社員按分計算ループ

			}
			rs_loop.close();
			stmt.close();
		
			//単位表示	もし円表示なら処理しない
			if (CONV != 1){

				//表示単位が、円までなら表示形式を変更
				for (int i=0; i<cnt; i++){
					//小数第１位まで表示
					DecimalFormat iDcmFmt = new DecimalFormat("###,##0.0");
	
					// Each total is divided by CONV and shown to one decimal, e.g. 15,000 with
					// CONV 1000 becomes 15.0. When CONV is 1, the whole-number values stay as they
					// are.
					double wd = 0;
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_KOJIN_P(i))) / CONV);
					setTG_KOJIN_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_P(i))) / CONV);
					setTG_SHITEN_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_PT(i))) / CONV);
					setTG_SHITEN_PT(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_KOJIN_P(i))) / CONV);
					setTK_KOJIN_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_P(i))) / CONV);
					setTK_SHITEN_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_PT(i))) / CONV);
					setTK_SHITEN_PT(i, iDcmFmt.format(wd));
					
					//レート見積のPも
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_KOJIN_M_P(i))) / CONV);
					setTG_KOJIN_M_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_M_P(i))) / CONV);
					setTG_SHITEN_M_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTG_SHITEN_M_PT(i))) / CONV);
					setTG_SHITEN_M_PT(i, iDcmFmt.format(wd));

					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_KOJIN_M_P(i))) / CONV);
					setTK_KOJIN_M_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_M_P(i))) / CONV);
					setTK_SHITEN_M_P(i, iDcmFmt.format(wd));
	
					wd = (Double.parseDouble(HaUtil.cutKANMA(getTK_SHITEN_M_PT(i))) / CONV);
					setTK_SHITEN_M_PT(i, iDcmFmt.format(wd));
					
				}
			}

		} catch (SQLException s1) {
			HaUtil.log(Level.SEVERE, s1.getMessage());
			System.err.println(s1.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException s2) {}
		}

		//DB接続先のコネクションを切る
		releaseConnection();

		return true;
	}

/*****************************************************************************************************
	時間集計取得
*****************************************************************************************************/
	//**************************************************
	public boolean selectBase(int val)
	{
		//引数が０のときのみ、DB接続・切断と時間単位への変換を行う。
		if(val==0)
			getConnection();

		// With val 0 this is a standalone call: it opens and closes the connection and converts
		// times to hours. Any other value keeps raw units on the caller's open connection, which
		// selectPoint needs for its ratios.
		iKADOU_KIN_TOTAL	= 0;
		iKADOU_JIKAN_TOTAL	= 0;
		iJITSU_KIN_TOTAL	= 0;
		iARARI_KIN_TOTAL	= 0;
		
		//配列をリセット
		for (int i=0; i<cnt; i++){
			setKADOU_JIKAN(i, "0");
			setKADOU_KIN(i, "0");
			setKOUKEN_RITSU(i, "0");
			setJITSU_KIN(i, "0");
			setTG_KADOU_JIKAN(i, "0");
		}
	
		Statement stmt = null;
		try {


			stmt = con.createStatement();
	
			//**************************************************

			//システムの人数分のループ
			for (int i=0; i<cnt; i++){

				//作業データの初期化
				double KADOU_J	= 0;
				double KADOU_K	= 0;
				double TG_KADOU_J	= 0;

				//全体データの取り込み処理
				rs_sub = stmt.executeQuery(HaUtil.Unicode2SJIS(
					"SELECT SUM(A.JIKAN) AS JIKAN_TOTAL, SUM(A.JIKAN * B.RATE) AS KIN_TOTAL " +
					"FROM NIPPOU_SUB AS A INNER JOIN NIPPOU AS B ON A.SHAIN_CD = B.SHAIN_CD AND A.NIPPOU_DATE = B.NIPPOU_DATE " +
					"WHERE A.MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "' " +
					"  AND A.SHAIN_CD = 0" + getSHAIN_CD(i) + " " +
					"  AND Format(A.NIPPOU_DATE, 'yyyy/mm') >= '" + key2.trim().replace("'", "''") + "' " +
					"  AND Format(A.NIPPOU_DATE, 'yyyy/mm') <= '" + key3.trim().replace("'", "''") + "' "  ));

				// Range query: JIKAN and JIKAN * RATE summed for this estimate and employee from
				// key2 to key3 inclusive. Report lines with no matching NIPPOU row are left out of
				// both sums because of the inner join.
				if (rs_sub.next()){
					KADOU_J = Double.parseDouble(HaUtil.cutKANMA(rs_sub.getString("JIKAN_TOTAL")));
					KADOU_K = Double.parseDouble(HaUtil.cutKANMA(rs_sub.getString("KIN_TOTAL")));
				}
				rs_sub.close();

				//見積日報メモリのテーブルに書き戻し
				setKADOU_JIKAN(i, HaUtil.double2Str(Double.toString(KADOU_J)));
				setKADOU_KIN(i, HaUtil.double2Str(Double.toString(KADOU_K)));

				iKADOU_KIN_TOTAL	+= KADOU_K;
				iKADOU_JIKAN_TOTAL	+= KADOU_J;
				
				//当月分の取り込み処理
				rs_sub = stmt.executeQuery(HaUtil.Unicode2SJIS(
					"SELECT SUM(A.JIKAN) AS JIKAN_TOTAL, SUM(A.JIKAN * B.RATE) AS KIN_TOTAL " +
					"FROM NIPPOU_SUB AS A INNER JOIN NIPPOU AS B ON A.SHAIN_CD = B.SHAIN_CD AND A.NIPPOU_DATE = B.NIPPOU_DATE " +
					"WHERE A.MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "' " +
					"  AND A.SHAIN_CD = 0" + getSHAIN_CD(i) + " " +
					"  AND Format(A.NIPPOU_DATE, 'yyyy/mm') = '" + key1.trim().replace("'", "''") + "' " ));

				// Month query reusing stmt, which works because the previous rs_sub was already
				// closed. It fills only TG_KADOU_JIKAN, for key1's month.
				if (rs_sub.next()){
					TG_KADOU_J = Double.parseDouble(HaUtil.cutKANMA(rs_sub.getString("JIKAN_TOTAL")));
				}
				rs_sub.close();
				
				//見積日報メモリのテーブルに書き戻し　TG_KADOU_JIKANに。
				setTG_KADOU_JIKAN(i, HaUtil.double2Str(Double.toString(TG_KADOU_J)));
				
			}//end システムの人数分のループ

			//有り高の再設定
			iARARI_KIN_TOTAL = iARARIEKI - iKADOU_KIN_TOTAL;
				
			// Same share and split as selectNippou: e.g. 150 of 600 gives 25.0, and that employee
			// gets 25% of iARARIEKI minus iKADOU_KIN_TOTAL.
			for (int i=0; i<cnt; i++){

				//各システムの割合になる人時を求めるための変数定義
				double m_jikan = 0.0;

				NumberFormat iNF1 = NumberFormat.getNumberInstance();
				iNF1.setMaximumFractionDigits(1);
				iNF1.setMinimumFractionDigits(1);

				//各システムの割合を求める
				if (iKADOU_JIKAN_TOTAL == 0){
					setKOUKEN_RITSU(i, "0");
				}else{
					m_jikan = ((Double.parseDouble(HaUtil.cutKANMA(getKADOU_JIKAN(i))) / iKADOU_JIKAN_TOTAL) * 100);
					setKOUKEN_RITSU(i, iNF1.format(m_jikan));
				}

				// 引数の条件次第で変換
				if(val==0){
					
					// Only a standalone call converts. selectPoint needs KADOU_JIKAN raw so it can
					// divide TG_KADOU_JIKAN by it in the same unit.
					setKADOU_JIKAN(i, convJIKAN(getKADOU_JIKAN(i)));

				}

				NumberFormat iNF = NumberFormat.getNumberInstance();
				iNF.setMaximumFractionDigits(0);
				iNF.setMinimumFractionDigits(0);

				if (m_jikan == 0){
					//0割り防止
					setJITSU_KIN(i, "0");
				}else{
					//各システムの実金額を求める
					setJITSU_KIN(i, iNF.format(iARARI_KIN_TOTAL * m_jikan / 100));
					iJITSU_KIN_TOTAL += (iARARI_KIN_TOTAL * m_jikan / 100);	
				}

			}

			if (val==0){
				// The total is left raw for val other than 0, matching the per-employee values.
				iKADOU_JIKAN_TOTAL = iKADOU_JIKAN_TOTAL / 60;	//単位時間へ変換
			}
			
			//**************************************************

			stmt.close();

		} catch (SQLException s1) {
			HaUtil.log(Level.SEVERE, s1.getMessage());
			System.err.println(s1.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException s2) {}
		}
		
		//DB接続先のコネクションを切る
		if(val==0){

			releaseConnection();
		
		}
		
		return true;
	}

	
	/**
	 * Each getter returns "" instead of throwing when the index is out of range or the Vector is
	 * not built yet. Callers that parse the value then receive ""; they do not get an exception
	 * from here.
	 */
	public String getSHAIN_CD(int col){
		try{
			return (String)SHAIN_CD.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getSHAIN_NAME(int col){
		try{
			return (String) SHAIN_NAME.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getTANTOU_SHITEN(int col){
		try{
			return (String) TANTOU_SHITEN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getNIPPOU_SET2(int col){
		try{
			return (String) NIPPOU_SET2.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getNIPPOU_SET6(int col){
		try{
			return (String) NIPPOU_SET6.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getKADOU_JIKAN(int col){
		try{
			return (String) KADOU_JIKAN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	/**
	 * Setters only replace an existing slot through Vector.set. An index at or past the Vector's
	 * size prints a stack trace and stores nothing, which is why the header methods seed every
	 * slot.
	 */
	public void setKADOU_JIKAN(int col, String str){
		try{
			KADOU_JIKAN.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getKADOU_KIN(int col){
		try{
			return (String) KADOU_KIN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setKADOU_KIN(int col, String str){
		try{
			KADOU_KIN.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getKOUKEN_RITSU(int col){
		try{
			return (String) KOUKEN_RITSU.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setKOUKEN_RITSU(int col, String str){
		try{
			KOUKEN_RITSU.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getJITSU_KIN(int col){
		try{
			return (String) JITSU_KIN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setJITSU_KIN(int col, String str){
		try{
			JITSU_KIN.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	/**
	 * Indexed by date row from selectNippou, so valid indexes run up to the number of report
	 * dates, not up to cnt.
	 */
	public String getNIPPOU_DATE(int col){
		try{
			return (String) NIPPOU_DATE.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getYOUBI(int col){
		try{
			return (String) YOUBI.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getJIKAN(int col){
		try{
			return (String) JIKAN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public String getTG_KADOU_JIKAN(int col){
		try{
			return (String) TG_KADOU_JIKAN.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_KADOU_JIKAN(int col, String str){
		try{
			TG_KADOU_JIKAN.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	/**
	 * Point getters and setters follow the same pattern; the values are formatted strings written
	 * by selectPoint.
	 */
	public String getTG_KOJIN_P(int col){
		try{
			return (String) TG_KOJIN_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_KOJIN_P(int col, String str){
		try{
			TG_KOJIN_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTG_SHITEN_P(int col){
		try{
			return (String) TG_SHITEN_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_SHITEN_P(int col, String str){
		try{
			TG_SHITEN_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTG_SHITEN_PT(int col){
		try{
			return (String) TG_SHITEN_PT.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_SHITEN_PT(int col, String str){
		try{
			TG_SHITEN_PT.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_KOJIN_P(int col){
		try{
			return (String) TK_KOJIN_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_KOJIN_P(int col, String str){
		try{
			TK_KOJIN_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_SHITEN_P(int col){
		try{
			return (String) TK_SHITEN_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_SHITEN_P(int col, String str){
		try{
			TK_SHITEN_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_SHITEN_PT(int col){
		try{
			return (String) TK_SHITEN_PT.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_SHITEN_PT(int col, String str){
		try{
			TK_SHITEN_PT.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTG_KOJIN_M_P(int col){
		try{
			return (String) TG_KOJIN_M_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_KOJIN_M_P(int col, String str){
		try{
			TG_KOJIN_M_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTG_SHITEN_M_P(int col){
		try{
			return (String) TG_SHITEN_M_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_SHITEN_M_P(int col, String str){
		try{
			TG_SHITEN_M_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTG_SHITEN_M_PT(int col){
		try{
			return (String) TG_SHITEN_M_PT.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTG_SHITEN_M_PT(int col, String str){
		try{
			TG_SHITEN_M_PT.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_KOJIN_M_P(int col){
		try{
			return (String) TK_KOJIN_M_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_KOJIN_M_P(int col, String str){
		try{
			TK_KOJIN_M_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_SHITEN_M_P(int col){
		try{
			return (String) TK_SHITEN_M_P.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_SHITEN_M_P(int col, String str){
		try{
			TK_SHITEN_M_P.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	public String getTK_SHITEN_M_PT(int col){
		try{
			return (String) TK_SHITEN_M_PT.elementAt(col);
		}catch(Exception e1){
			return "";
		}
	}
	public void setTK_SHITEN_M_PT(int col, String str){
		try{
			TK_SHITEN_M_PT.set(col, str);
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}

/*****************************************************************************************************
	時間表示 ::分から時間単位に変換
*****************************************************************************************************/
public String convJIKAN(String str){
	
	//小数第１位まで表示
	DecimalFormat iDcmFmt = new DecimalFormat("###,##0.0");
	
	// Divides a possibly grouped number by 60 and formats it with one decimal and grouping: "90"
	// gives 1.5, "100" gives 1.7 after half-even rounding, and "90000" gives 1,500.0.
	double ww = 0;
	
	ww = Double.parseDouble(HaUtil.cutKANMA(str)) / 60;
	
	return iDcmFmt.format(ww);
		
}

}
