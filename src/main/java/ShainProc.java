/*
 * Keeps one employee master record and its dated rate rows in memory as public fields, and reads,
 * saves and deletes them through the connection inherited from HaFrame. init sets defaults and
 * fresh row lists; select fills the fields from SHAIN_MST and the rows from SHAIN_RATE_MST, then
 * appends one blank input row; dataCheack builds an HTML error message in procMsg. update inserts
 * or updates the master row and then calls rs_subInsert, which replaces all rate rows and copies
 * each rate onto matching NIPPOU rows. The three row lists and max_pos_no are shared state that
 * addAll and removeAll keep at the same length.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

public class ShainProc extends HaFrame
{
	//---------------------------------------------------- 変数宣言
	public String SHAIN_CD;
	/**
	 * Text columns such as this are sent through text(), so an empty value is stored as NULL
	 * rather than as an empty string.
	 */
	public String SHAIN_NAME;
	public String SHAIN_PASSWORD;
	/**
	 * BANGOUSAISIN is the one master column read through HaUtil.double2Str instead of
	 * SJIS2Unicode, and dataCheack requires it to be numeric.
	 */
	public String BANGOUKOTEI;
	public String BANGOUSAISIN;
	public String MAILADDRESS;
	public String TANTOU_SHITEN;
	/**
	 * The MENU fields default to "1" in init, while the numeric fields from TOUKYUU through
	 * NIPPOU_SET6 default to "0".
	 */
	public String MENU01;
	public String MENU02;
	public String MENU03;
	public String MENU04;
	public String MENU05;
	public String MENU06;
	public String MENU07;
	public String MENU21;
	public String MENU22;
	public String MENU23;
	public String MENU24;
	public String MENU25;
	public String MENU26;
	public String MENU27;
	public String MENU28;
	public String MENU29;
	public String MENU30;
	public String MENU31;
	public String MENU32;
	public String MENU33;
	public String MENU34;
	public String MENU35;
	public String YAKUSYOKU;
	public String TOUKYUU;
	public String SHIKAKU;
	public String CLEANING;
	public String CROSS;
	public String FLOORING;
	public String TATAMI;
	public String FUSUMA;
	public String TOKUSYU;
	public String MITSUMORI;
	public String HYOUKA_A;
	public String HYOUKA_B;
	public String HYOUKA_C;
	public String HYOUKA_TOTAL;
	public String NIPPOU_SET1;
	public String NIPPOU_SET2;
	public String NIPPOU_SET3;
	public String NIPPOU_SET4;
	public String NIPPOU_SET5;
	public String NIPPOU_SET6;
	public String KYUUSOKU_CD;
	/**
	 * START_DATE, END_DATE and RATE are parallel lists: index i in each one belongs to the same
	 * rate row, so they must be added to and removed from together.
	 */
	public Vector START_DATE;
	public Vector END_DATE;
	public Vector RATE;
	//---------------------------------------------------- ポジション
	public int current_no;
	/**
	 * Number of rate rows, including the blank input row. Loops in rs_subInsert and dataCheack run
	 * from 0 up to this count, so it must match the list sizes.
	 */
	public int max_pos_no;
	//---------------------------------------------------- ResultSet
	protected ResultSet rs;
	/**
	 * Shared by select for the rate query; rs holds the master query in select, update and
	 * autoKeyCdSet.
	 */
	protected ResultSet rs_sub;
	//---------------------------------------------------- メッセージ/更新件数
	public String procMsg;
	public int proc_mode;
	/**
	 * Row count of the most recent statement. After update it holds the count from the last
	 * statement that rs_subInsert ran, not the master write.
	 */
	public int num;
	//-----------------------------------------------------------------------------------
	// 初期化
	//-----------------------------------------------------------------------------------
	public void init()
	{
		// Must run before select, because select appends to the row lists rather than replacing
		// them.
		SHAIN_CD = "";
		SHAIN_NAME = "";
		SHAIN_PASSWORD = "";
		BANGOUKOTEI = "";
		BANGOUSAISIN = "";
		MAILADDRESS = "";
		TANTOU_SHITEN = "";
		MENU01 = "1";
		MENU02 = "1";
		MENU03 = "1";
		MENU04 = "1";
		MENU05 = "1";
		MENU06 = "1";
		MENU07 = "1";
		MENU21 = "1";
		MENU22 = "1";
		MENU23 = "1";
		MENU24 = "1";
		MENU25 = "1";
		MENU26 = "1";
		MENU27 = "1";
		MENU28 = "1";
		MENU29 = "1";
		MENU30 = "1";
		MENU31 = "1";
		MENU32 = "1";
		MENU33 = "1";
		MENU34 = "1";
		MENU35 = "1";
		YAKUSYOKU = "";
		TOUKYUU = "0";
		SHIKAKU = "0";
		CLEANING = "0";
		CROSS = "0";
		FLOORING = "0";
		TATAMI = "0";
		FUSUMA = "0";
		TOKUSYU = "0";
		MITSUMORI = "0";
		HYOUKA_A = "0";
		HYOUKA_B = "0";
		HYOUKA_C = "0";
		HYOUKA_TOTAL = "0";
		NIPPOU_SET1 = "0";
		NIPPOU_SET2 = "0";
		NIPPOU_SET3 = "0";
		NIPPOU_SET4 = "0";
		NIPPOU_SET5 = "0";
		NIPPOU_SET6 = "0";
		KYUUSOKU_CD = "";

		// New empty lists, so rows left from an earlier record are dropped.
		START_DATE = new Vector();
		END_DATE = new Vector();
		RATE = new Vector();

		max_pos_no = 0;
		procMsg = "";
	}
	//=========================================================================
	//
	//  select()：選択されたレコード情報を取得し、各項目に格納する。
	//
	//=========================================================================
	public boolean select()
	{
		PreparedStatement stm;
		// Each public database method opens the connection first and releases it on every return
		// path, including both catch blocks.
		getConnection();
		try
		{
			stm = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SHAIN_MST "
					+ "WHERE SHAIN_CD = ?"));
			// Only the first matching row is read. If no row exists, the fields keep their current
			// values and the method still returns true.
			stm.setString(1, SHAIN_CD.trim());
			rs = stm.executeQuery();
			if (rs.next())
			{
				SHAIN_CD = HaUtil.SJIS2Unicode(rs.getString("SHAIN_CD"));
				SHAIN_NAME = HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
				SHAIN_PASSWORD = HaUtil.SJIS2Unicode(rs.getString("SHAIN_PASSWORD"));
				BANGOUKOTEI = HaUtil.SJIS2Unicode(rs.getString("BANGOUKOTEI"));
				BANGOUSAISIN = HaUtil.double2Str(rs.getString("BANGOUSAISIN"));
				MAILADDRESS = HaUtil.SJIS2Unicode(rs.getString("MAILADDRESS"));
				TANTOU_SHITEN = HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN"));
				MENU01 = HaUtil.SJIS2Unicode(rs.getString("MENU01"));
				MENU02 = HaUtil.SJIS2Unicode(rs.getString("MENU02"));
				MENU03 = HaUtil.SJIS2Unicode(rs.getString("MENU03"));
				MENU04 = HaUtil.SJIS2Unicode(rs.getString("MENU04"));
				MENU05 = HaUtil.SJIS2Unicode(rs.getString("MENU05"));
				MENU06 = HaUtil.SJIS2Unicode(rs.getString("MENU06"));
				MENU07 = HaUtil.SJIS2Unicode(rs.getString("MENU07"));
				MENU21 = HaUtil.SJIS2Unicode(rs.getString("MENU21"));
				MENU22 = HaUtil.SJIS2Unicode(rs.getString("MENU22"));
				MENU23 = HaUtil.SJIS2Unicode(rs.getString("MENU23"));
				MENU24 = HaUtil.SJIS2Unicode(rs.getString("MENU24"));
				MENU25 = HaUtil.SJIS2Unicode(rs.getString("MENU25"));
				MENU26 = HaUtil.SJIS2Unicode(rs.getString("MENU26"));
				MENU27 = HaUtil.SJIS2Unicode(rs.getString("MENU27"));
				MENU28 = HaUtil.SJIS2Unicode(rs.getString("MENU28"));
				MENU29 = HaUtil.SJIS2Unicode(rs.getString("MENU29"));
				MENU30 = HaUtil.SJIS2Unicode(rs.getString("MENU30"));
				MENU31 = HaUtil.SJIS2Unicode(rs.getString("MENU31"));
				MENU32 = HaUtil.SJIS2Unicode(rs.getString("MENU32"));
				MENU33 = HaUtil.SJIS2Unicode(rs.getString("MENU33"));
				MENU34 = HaUtil.SJIS2Unicode(rs.getString("MENU34"));
				MENU35 = HaUtil.SJIS2Unicode(rs.getString("MENU35"));
				YAKUSYOKU = HaUtil.SJIS2Unicode(rs.getString("YAKUSYOKU"));
				TOUKYUU = HaUtil.SJIS2Unicode(rs.getString("TOUKYUU"));
				SHIKAKU = HaUtil.SJIS2Unicode(rs.getString("SHIKAKU"));
				CLEANING = HaUtil.SJIS2Unicode(rs.getString("CLEANING"));
				CROSS = HaUtil.SJIS2Unicode(rs.getString("CROSS"));
				FLOORING = HaUtil.SJIS2Unicode(rs.getString("FLOORING"));
				TATAMI = HaUtil.SJIS2Unicode(rs.getString("TATAMI"));
				FUSUMA = HaUtil.SJIS2Unicode(rs.getString("FUSUMA"));
				TOKUSYU = HaUtil.SJIS2Unicode(rs.getString("TOKUSYU"));
				MITSUMORI = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI"));
				HYOUKA_A = HaUtil.SJIS2Unicode(rs.getString("HYOUKA_A"));
				HYOUKA_B = HaUtil.SJIS2Unicode(rs.getString("HYOUKA_B"));
				HYOUKA_C = HaUtil.SJIS2Unicode(rs.getString("HYOUKA_C"));
				HYOUKA_TOTAL = HaUtil.SJIS2Unicode(rs.getString("HYOUKA_TOTAL"));
				NIPPOU_SET1 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET1"));
				NIPPOU_SET2 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET2"));
				NIPPOU_SET3 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET3"));
				NIPPOU_SET4 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET4"));
				NIPPOU_SET5 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET5"));
				NIPPOU_SET6 = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET6"));
				KYUUSOKU_CD = HaUtil.SJIS2Unicode(rs.getString("KYUUSOKU_CD"));
			}
			// The master ResultSet and statement are closed before stm is reused for the rate
			// query.
			rs.close();
			stm.close();
			stm = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SHAIN_RATE_MST "
					+ "WHERE SHAIN_CD = ? "
					+ "ORDER BY START_DATE"));
			// Rows come back in START_DATE order, so list index 0 holds the earliest period.
			stm.setString(1, SHAIN_CD.trim());
			rs_sub = stm.executeQuery();
			while (rs_sub.next())
			{
				// Dates are turned into strings with HaUtil.convYMD, and these are the strings
				// that dataCheack later tests with HaUtil.isYMD.
				START_DATE.add(HaUtil.convYMD((Date)rs_sub.getObject("START_DATE")));
				END_DATE.add(HaUtil.convYMD((Date)rs_sub.getObject("END_DATE")));
				RATE.add(HaUtil.double2Str(rs_sub.getString("RATE")));
			}
			// After the blank row is added, max_pos_no is overwritten with the list size. For
			// example, 2 stored rates give 3 list entries and max_pos_no = 3, whatever addAll did
			// to the counter.
			rs_sub.close();

			// 入力用の空の明細行を追加
			addAll();
			//----------------------------------------------- ポジション
			max_pos_no = START_DATE.size();
			stm.close();
		}
		catch (SQLException e)
		{
			HaUtil.log(Level.SEVERE, e.getMessage());
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			releaseConnection();
			return false;
		}
		releaseConnection();
		return true;
	}
	//=========================================================================
	//
	//  update()：各項目の内容をＤＢに書き込む。
	//
	//=========================================================================
	public boolean update()
	{
		// Hook that runs before any write. Here it only returns true, and its result is ignored.
		refreshId();
		PreparedStatement pstm;
		getConnection();
		try
		{
			pstm = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT SHAIN_CD "
					+ "FROM SHAIN_MST "
					+ "WHERE SHAIN_CD = ?"));
			// A matching row decides the branch: no row means INSERT, an existing row means UPDATE
			// of that same code.
			pstm.setString(1, HaUtil.cutKANMA(SHAIN_CD).trim());
			rs = pstm.executeQuery();
			if (!rs.next())
			{
				PreparedStatement ins = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO SHAIN_MST "
						+ "(SHAIN_CD, SHAIN_NAME, SHAIN_PASSWORD, "
						+ "BANGOUKOTEI, BANGOUSAISIN, MAILADDRESS, "
						+ "TANTOU_SHITEN, MENU01, MENU02, MENU03, "
						+ "MENU04, MENU05, MENU06, MENU07, "
						+ "MENU21, MENU22, MENU23, MENU24, "
						+ "MENU25, MENU26, MENU27, MENU28, "
						+ "MENU29, MENU30, MENU31, MENU32, "
						+ "MENU33, MENU34, MENU35, "
						+ "YAKUSYOKU, TOUKYUU, SHIKAKU, CLEANING, "
						+ "CROSS, FLOORING, TATAMI, FUSUMA, "
						+ "TOKUSYU, MITSUMORI, HYOUKA_A, HYOUKA_B, "
						+ "HYOUKA_C, HYOUKA_TOTAL, "
						+ "NIPPOU_SET1, NIPPOU_SET2, NIPPOU_SET3, NIPPOU_SET4, "
						+ "NIPPOU_SET5, NIPPOU_SET6, KYUUSOKU_CD"
						+ " ) VALUES("
						+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? "
						+ ")"));
				// Binds placeholders 1 to 50 in the same column order as the INSERT list.
				setShainFields(ins);
				num = ins.executeUpdate();
				ins.close();
			}
			else
			{
				// The 50 SET columns take placeholders 1 to 50, filled by setShainFields, and the
				// WHERE key is placeholder 51.
				PreparedStatement upd = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE SHAIN_MST SET "
						+ "SHAIN_CD=?, "
						+ "SHAIN_NAME=?, "
						+ "SHAIN_PASSWORD=?, "
						+ "BANGOUKOTEI=?, "
						+ "BANGOUSAISIN=?, "
						+ "MAILADDRESS=?, "
						+ "TANTOU_SHITEN=?, "
						+ "MENU01=?, "
						+ "MENU02=?, "
						+ "MENU03=?, "
						+ "MENU04=?, "
						+ "MENU05=?, "
						+ "MENU06=?, "
						+ "MENU07=?, "
						+ "MENU21=?, "
						+ "MENU22=?, "
						+ "MENU23=?, "
						+ "MENU24=?, "
						+ "MENU25=?, "
						+ "MENU26=?, "
						+ "MENU27=?, "
						+ "MENU28=?, "
						+ "MENU29=?, "
						+ "MENU30=?, "
						+ "MENU31=?, "
						+ "MENU32=?, "
						+ "MENU33=?, "
						+ "MENU34=?, "
						+ "MENU35=?, "
						+ "YAKUSYOKU=?, "
						+ "TOUKYUU=?, "
						+ "SHIKAKU=?, "
						+ "CLEANING=?, "
						+ "CROSS=?, "
						+ "FLOORING=?, "
						+ "TATAMI=?, "
						+ "FUSUMA=?, "
						+ "TOKUSYU=?, "
						+ "MITSUMORI=?, "
						+ "HYOUKA_A=?, "
						+ "HYOUKA_B=?, "
						+ "HYOUKA_C=?, "
						+ "HYOUKA_TOTAL=?, "
						+ "NIPPOU_SET1=?, "
						+ "NIPPOU_SET2=?, "
						+ "NIPPOU_SET3=?, "
						+ "NIPPOU_SET4=?, "
						+ "NIPPOU_SET5=?, "
						+ "NIPPOU_SET6=?, "
						+ "KYUUSOKU_CD=? "
						+ "WHERE SHAIN_CD= ?"));
				setShainFields(upd);
				// Index 51 is the WHERE key. It is set after setShainFields so that it is not
				// mixed up with the 50 column values.
				upd.setString(51, HaUtil.cutKANMA(SHAIN_CD).trim());
				num = upd.executeUpdate();
				upd.close();
			}
			// rs_subInsert runs on the same open connection, so it has to be called before
			// releaseConnection. Its failure makes the whole update return false, although the
			// master write has already run.
			rs.close();
			pstm.close();
			if (!rs_subInsert())
			{
				releaseConnection();
				return false;
			}
		}
		catch (SQLException e)
		{
			HaUtil.log(Level.SEVERE, e.getMessage());
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			releaseConnection();
			return false;
		}
		releaseConnection();
		return true;
	}
	//=========================================================================
	//
	//  setShainFields()：各項目を INSERT・UPDATE の列順に 1～50 番へ渡す。
	//
	//=========================================================================
	private void setShainFields(PreparedStatement ps) throws SQLException
	{
		// Exactly 50 values, matching the 50 columns of both the INSERT and the UPDATE SET. Adding
		// a column means changing this array and both SQL strings together, in the same position.
		String[] values = {
				HaUtil.cutKANMA(SHAIN_CD), text(SHAIN_NAME), text(SHAIN_PASSWORD), text(BANGOUKOTEI), HaUtil.cutKANMA(BANGOUSAISIN), text(MAILADDRESS),
				text(TANTOU_SHITEN), HaUtil.cutKANMA(MENU01), HaUtil.cutKANMA(MENU02), HaUtil.cutKANMA(MENU03), HaUtil.cutKANMA(MENU04), HaUtil.cutKANMA(MENU05),
				HaUtil.cutKANMA(MENU06), HaUtil.cutKANMA(MENU07), HaUtil.cutKANMA(MENU21), HaUtil.cutKANMA(MENU22), HaUtil.cutKANMA(MENU23), HaUtil.cutKANMA(MENU24),
				HaUtil.cutKANMA(MENU25), HaUtil.cutKANMA(MENU26), HaUtil.cutKANMA(MENU27), HaUtil.cutKANMA(MENU28), HaUtil.cutKANMA(MENU29), HaUtil.cutKANMA(MENU30),
				HaUtil.cutKANMA(MENU31), HaUtil.cutKANMA(MENU32), HaUtil.cutKANMA(MENU33), HaUtil.cutKANMA(MENU34), HaUtil.cutKANMA(MENU35), text(YAKUSYOKU),
				HaUtil.cutKANMA(TOUKYUU), HaUtil.cutKANMA(SHIKAKU), HaUtil.cutKANMA(CLEANING), HaUtil.cutKANMA(CROSS), HaUtil.cutKANMA(FLOORING), HaUtil.cutKANMA(TATAMI),
				HaUtil.cutKANMA(FUSUMA), HaUtil.cutKANMA(TOKUSYU), HaUtil.cutKANMA(MITSUMORI), HaUtil.cutKANMA(HYOUKA_A), HaUtil.cutKANMA(HYOUKA_B), HaUtil.cutKANMA(HYOUKA_C),
				HaUtil.cutKANMA(HYOUKA_TOTAL), HaUtil.cutKANMA(NIPPOU_SET1), HaUtil.cutKANMA(NIPPOU_SET2), HaUtil.cutKANMA(NIPPOU_SET3), HaUtil.cutKANMA(NIPPOU_SET4), HaUtil.cutKANMA(NIPPOU_SET5),
				HaUtil.cutKANMA(NIPPOU_SET6), HaUtil.cutKANMA(KYUUSOKU_CD)};
		// Placeholders are 1-based, so array index i binds parameter i + 1.
		for (int i = 0; i < values.length; i++) ps.setString(i + 1, values[i]);
	}
	// 文字項目（未入力は NULL）
	private static String text(String s)
	{
		// Both null and "" become SQL NULL; any other value is converted with HaUtil.Unicode2SJIS
		// before it is bound.
		return (s == null || s.equals("")) ? null : HaUtil.Unicode2SJIS(s);
	}
	//=========================================================================
	//
	//  rs_subInsert()：枝もんのｔａｂｌｅのｉｎｓｅｒｔ情報。
	//
	//=========================================================================
	public boolean rs_subInsert()
	{
		Statement stm;
		try
		{
			stm = con.createStatement();
			// Every stored rate row for this employee is deleted first, then the rows in memory
			// are written again, so the lists fully replace what was stored.
			PreparedStatement del = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SHAIN_RATE_MST "
					+ "WHERE SHAIN_CD = ?"));
			del.setString(1, HaUtil.cutKANMA(SHAIN_CD).trim());
			num = del.executeUpdate();
			del.close();
			// Loops over max_pos_no rather than the list size, so the counter must be correct for
			// every row to be seen.
			for (int i=0;i<max_pos_no;i++)
			{
				// Rows with no start date, such as the blank input row that select adds, are
				// skipped and not saved.
				if (!getSTART_DATE(i).equals(""))
				{
					// An empty end date is written back into END_DATE as 9999/12/31, so both the
					// insert and the NIPPOU update below treat the period as open-ended.
					if (getEND_DATE(i).equals("")) setEND_DATE(i, "9999/12/31");
					// Values are joined into the SQL text: the code and rate go through cutKANMA,
					// and the dates are wrapped by HaUtil.convCSV.
					num = stm.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO SHAIN_RATE_MST "
							+ "(SHAIN_CD, START_DATE, END_DATE, RATE"
							+ ") VALUES("
							+ HaUtil.cutKANMA(SHAIN_CD) + ", " + HaUtil.convCSV(getSTART_DATE(i)) + ", " + HaUtil.convCSV(getEND_DATE(i)) + ", " + HaUtil.cutKANMA(getRATE(i)) + " "
							+ ")"));
					//-------------------------------------------- 日報の更新
					PreparedStatement nip = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE NIPPOU SET "
							+ "RATE=" + HaUtil.cutKANMA(getRATE(i)) + " "
							+ "WHERE SHAIN_CD = ? "
							+ " AND NIPPOU_DATE >= #" + getSTART_DATE(i) + "# "
							+ " AND NIPPOU_DATE <= #" + getEND_DATE(i) + "# "));
					nip.setString(1, HaUtil.cutKANMA(SHAIN_CD).trim());
					num = nip.executeUpdate();
					nip.close();
				}
			}
			stm.close();
		}
		catch (SQLException e)
		{
			HaUtil.log(Level.SEVERE, e.getMessage());
			System.err.println(e.getMessage());
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	//=========================================================================
	//
	//  delete()：社員マスタと明細を削除する。
	//
	//=========================================================================
	public boolean delete()
	{
		// Deletes the master row first and the rate rows second. Both deletes are tried even if no
		// master row existed, and the method returns true even when nothing was deleted.
		PreparedStatement stm;
		getConnection();
		try
		{
			//--------------------------------------------- 社員マスタ
			stm = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SHAIN_MST "
					+ "WHERE SHAIN_CD = ?"));
			stm.setString(1, HaUtil.cutKANMA(SHAIN_CD).trim());
			// num here is overwritten by the second delete, so after the call it holds the number
			// of rate rows removed.
			num = stm.executeUpdate();
			stm.close();
			//--------------------------------------------- 明細ｔａｂｌ
			stm = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SHAIN_RATE_MST "
					+ "WHERE SHAIN_CD = ?"));
			stm.setString(1, HaUtil.cutKANMA(SHAIN_CD).trim());
			num = stm.executeUpdate();
			stm.close();
		}
		catch (SQLException e)
		{
			HaUtil.log(Level.SEVERE, e.getMessage());
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			releaseConnection();
			return false;
		}
		releaseConnection();
		return true;
	}
	//=========================================================================
	//
	//  autoKeyCdSet()：自動キー取得メソッド
	//
	//=========================================================================
	public void autoKeyCdSet()
	{
		Statement stm;
		getConnection();
		// A code is only generated when none has been entered; otherwise the method just opens and
		// releases the connection.
		if (SHAIN_CD.equals(""))
		{
			try
			{
				stm = con.createStatement();
				rs = stm.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(SHAIN_CD) FROM SHAIN_MST"));
				long ret = 0;
				if (rs.next())
				{
					// MAX over an empty table yields SQL NULL, which getLong returns as 0, so ret
					// starts from 0 in that case.
					ret = rs.getLong(1);
				}
				// The new value comes from the inherited nextCd, given the table name and the
				// current maximum.
				ret = nextCd("SHAIN_MST", ret);
				rs.close();
				stm.close();
				// The result is passed through HaUtil.format with the pattern "000000". Failures
				// are only logged, and they leave SHAIN_CD empty.
				SHAIN_CD = HaUtil.format(String.valueOf(ret), "000000");
			}
			catch (SQLException e)
			{
				HaUtil.log(Level.SEVERE, e.getMessage());
				System.err.println(e.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		releaseConnection();
	}
	//=========================================================================
	//
	//  明細情報取得メソッド
	//
	//=========================================================================
	//--------------------------------------------------------------------- get
	public String getSTART_DATE(int i)
	{
		try
		{
			// Any failure, such as an index beyond the list, returns "" instead of throwing, so
			// callers treat a missing cell like an empty one.
			return (String)START_DATE.elementAt(i);
		}
		catch (Exception e) {}
		return "";
	}
	//--------------------------------------------------------------------- set
	public void setSTART_DATE(int i, String in)
	{
		try
		{
			// An index outside the list throws, which is caught and printed, and the list stays
			// unchanged; setters never grow the lists, which only addAll does.
			START_DATE.set(i,in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//=========================================================================
	//
	//  明細情報取得メソッド
	//
	//=========================================================================
	//--------------------------------------------------------------------- get
	public String getEND_DATE(int i)
	{
		try
		{
			// Same rule as getSTART_DATE: "" is returned for an index the list does not have.
			return (String)END_DATE.elementAt(i);
		}
		catch (Exception e) {}
		return "";
	}
	//--------------------------------------------------------------------- set
	public void setEND_DATE(int i, String in)
	{
		try
		{
			// rs_subInsert calls this to store the 9999/12/31 default back into the row.
			END_DATE.set(i,in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//=========================================================================
	//
	//  明細情報取得メソッド
	//
	//=========================================================================
	//--------------------------------------------------------------------- get
	public String getRATE(int i)
	{
		try
		{
			// A missing row returns "", and dataCheack then checks it with HaUtil.isNumeric after
			// cutKANMA.
			return (String)RATE.elementAt(i);
		}
		catch (Exception e) {}
		return "";
	}
	//--------------------------------------------------------------------- set
	public void setRATE(int i, String in)
	{
		try
		{
			// As with the other setters, it only replaces an existing entry.
			RATE.set(i,in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//=========================================================================
	//
	//  refreshId()：ＩＤ項目変更時の整合性。
	//
	//  オーバーライドして処理を記述する
	//  ＩＤの変更時(主に連動項目など)
	//
	//=========================================================================
	public boolean refreshId()
	{
		// Does nothing here beyond returning true; update calls it first and ignores the result.
		return true;
	}
	//=========================================================================
	//
	//  addAll()：明細行追加メソッド。
	//
	//=========================================================================
	public void addAll()
	{
		//---------------------------------------------- ポジション数
		max_pos_no++;
		//---------------------------------------------- ベクター
		START_DATE.add("");
		// All three lists and the counter grow by one together, so index max_pos_no - 1 is the new
		// blank row.
		END_DATE.add("");
		RATE.add("");
	}
	//=========================================================================
	//
	//  removeAll()：明細項目削除ロジック。
	//
	//=========================================================================
	public void removeAll(int i)
	{
		//---------------------------------------------- ポジション数
		max_pos_no--;
		//---------------------------------------------- ベクター
		START_DATE.remove(i);
		// i must be a valid row index; the entries at i are removed from all three lists so the
		// rows after it move down and stay aligned.
		END_DATE.remove(i);
		RATE.remove(i);
	}
	//=========================================================================
	//
	//  dataCheack()：入力項目のチェック
	//
	//=========================================================================
	public boolean dataCheack()
	{
		// Starts empty and gathers every failure instead of stopping at the first, so one call
		// reports all errors at once.
		procMsg = "";
		//-------------------------------------------------------------ＩＤ項目
		if (SHAIN_CD.equals(""))
		{
			procMsg = procMsg + "社員ＣＤが未入力です。<BR>";
		}
		// An empty code fails the first test, and it may also fail this numeric test, giving two
		// messages for one empty field.
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(SHAIN_CD)))
		{
			procMsg = procMsg + "社員ＣＤが不正です。<BR>";
		}
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(BANGOUSAISIN)))
		{
			procMsg = procMsg + "見積番号最新が不正です。<BR>";
		}
		//-------------------------------------------------------------明細項目
		for (int i=0;i<max_pos_no;i++)
		{
			if (!HaUtil.isYMD(getSTART_DATE(i)))
			{
				// Row numbers in the messages are 1-based: list index 0 is reported as row 1.
				procMsg = procMsg + "適用開始日が不正です。(明細情報の" + (i + 1) + "行目)<BR>";
			}
			if (!HaUtil.isYMD(getEND_DATE(i)))
			{
				procMsg = procMsg + "適用終了日が不正です。(明細情報の" + (i + 1) + "行目)<BR>";
			}
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getRATE(i))))
			{
				procMsg = procMsg + "レートが不正です。(明細情報の" + (i + 1) + "行目)<BR>";
			}
		}
		//-------------------------------------------------------------エラー判断
		if (procMsg.equals("")) return true;
		return false;
	}
}
