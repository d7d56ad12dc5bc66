/*
 * Runs the estimate list search: a caller resets state with init(), sets the key fields and
 * lock_mode, calls select(), then reads results row by row through the index getters. select()
 * builds one WHERE string with ? placeholders and a matching parameter list, queries MITSUMORI
 * joined to MITSUMORI_KAKUDO_MST, and appends each row's columns to a set of parallel Vectors,
 * converting text and dates through HaUtil. While reading, it may set or clear DATA_LOCK on each
 * row in the table, sums four money columns into a closing totals row, and flags overdue rows. It
 * then rebuilds a narrower condition and runs three COUNT queries whose results land in ken1, ken2
 * and ken3.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// 見積一覧処理クラス
public class MitsumoriListProc extends HaFrame
{

	/**
	 * These Vectors hold one String per result row in query order, followed by one totals row, so
	 * the same index reads one row across them; select() only appends, so they must be emptied by
	 * init() first.
	 */
	public Vector		MITSUMORI_CD			;
	public Vector		MITSUMORI_DATE			;
	public Vector		KOKYAKUMEI				;
	public Vector		KOUJIMEI				;
	public Vector		KOKYAKU_TANTOU			;
	public Vector		SHAIN_NAME				;
	public Vector		SYOUKEI					;
	public Vector		GENKA					;
	public Vector		ARARIEKI				;
	public Vector		RIEKIRITSU				;
	public Vector		NOUKI					;
	public Vector		SEIKYUU_DATE			;
	public Vector		MITSUMORI_KAKUDO		;
	public Vector		KAKUDO_DATE				;
	public Vector		SYUURYOU_DATE			;
	public Vector		JYUCYUU_DATE			;
	public Vector		GOUKEI					;
	public Vector		TANTOU_SHITEN			;
	public Vector		NYUUKYO_DATE			;
	/**
	 * Gets a per-row entry only when lock_mode is 0, 2 or 3, plus the totals row's "0".
	 */
	public Vector		DATA_LOCK   			;
	/**
	 * "1" when the row's status is one of the four in-progress values and its order date string
	 * sorts at or before getToday(-31), otherwise "0".
	 */
	public Vector		TAINOU_FLG				;
	                                            
	// 検索条件項目                             
	public String		key1					;
	/**
	 * Employee filter; together with key20 it is the only key also applied to the three count
	 * queries.
	 */
	public String		key2					;
	/**
	 * Sort choice: empty for none, NYUUKYO_DATE for a fixed multi-column sort, or a column name
	 * with optional ASC or DESC.
	 */
	public String		key3					;
	public String		key4					;
	public String		key5					;
	public String		key6					;
	public String		key7					;
	public String		key8					;
	public String		key9					;
	public String		key10					;
	public String		key11					;
	/**
	 * key12/key13 and key21/key22 are status names; each pair is turned into a MITSUMORI_KAKUDO_CD
	 * range.
	 */
	public String		key12					;
	public String		key13					;
	public String		key14					;
	public String		key15					;
	public String		key16					;
	public String		key17					;
	public String		key18					;
	public String		key19					;
	public String		key20					;
	public String		key21					;
	public String		key22					;
	public String		radio					;
	
	// URL情報
	public String		url1					;
	public String		url2					;
	

	public int			max_pos_no				;
	
	/**
	 * Shared by every query in select(); each result set is closed before the field is reassigned.
	 */
	protected ResultSet rs						;
	public    String    procMsg				;
	/**
	 * Row count of the most recent lock UPDATE; overwritten on each row, so after select() it
	 * reflects only the last one.
	 */
	public 	  int		num						;
	/**
	 * 0 reads DATA_LOCK from each row, 2 writes 1 to the table for every matched row, 3 writes 0;
	 * other values neither read nor write it.
	 */
	public 	  int		lock_mode				;
	/**
	 * After select() runs to the end this holds the condition of the count queries, not that of
	 * the list query.
	 */
	public 		String  where					;
	/**
	 * Results of the three COUNT queries as strings, or "-" when a query returned no row.
	 */
	public      String	ken1					;
	public      String	ken2					;
	public      String	ken3					;

	// 初期化用メソッド
	public void init()
	{
		// Must run before each select(), because select() appends to the Vectors and indexes them
		// from 0, and calls equals() on every key, which needs non-null values.
		MITSUMORI_CD			= new Vector<String>();
		MITSUMORI_DATE			= new Vector<String>();
		KOKYAKUMEI				= new Vector<String>();
		KOUJIMEI				= new Vector<String>();
		KOKYAKU_TANTOU			= new Vector<String>();
		SHAIN_NAME				= new Vector<String>();
		SYOUKEI					= new Vector<String>();
		GENKA					= new Vector<String>();
		ARARIEKI				= new Vector<String>();
		RIEKIRITSU				= new Vector<String>();
		NOUKI					= new Vector<String>();
		SEIKYUU_DATE			= new Vector<String>();
		MITSUMORI_KAKUDO		= new Vector<String>();
		KAKUDO_DATE				= new Vector<String>();
		SYUURYOU_DATE			= new Vector<String>();
		JYUCYUU_DATE			= new Vector<String>();
		GOUKEI					= new Vector<String>();
		TANTOU_SHITEN			= new Vector<String>();
		NYUUKYO_DATE			= new Vector<String>();
		DATA_LOCK               = new Vector<String>();
        TAINOU_FLG              = new Vector<String>();

		key1					= "";
		key2					= "";
		key3					= "";
		key4					= "";
		key5					= "";
		key6					= "";
		key7					= "";
		key8					= "";
		key9					= "";
		key10					= "";
		key11					= "";
		key12					= "";
		key13					= "";
		key14					= "";
		key15					= "";
		key16					= "";
		key17					= "";
		key18					= "";
		key19					= "";
		key20					= "";
		key21					= "";
		key22					= "";
		radio					= "1";

		// URL情報
		url1					= "";
		url2					= "";

		procMsg = "";

		max_pos_no	= 0;

		// The default 0 makes select() read lock flags without writing any.
		lock_mode   = 0;

		where		= "";
		ken1		= "";
		ken2		= "";
		ken3		= "";
	}

	// 検索処理
	public boolean select()
	{
		// Opens the connection used as con below; releaseConnection at the end runs on both
		// success and failure, since neither catch block returns or rethrows.
		getConnection();

		boolean ok = true;

		try
		{
			Statement stmt = con.createStatement();
			// Holds values for the ? placeholders in the order their clauses are appended to
			// where, which starts as WHERE 1 so every filter can begin with AND; setParams binds
			// by position, so each clause and its value must be added together.
			List<String> params = new ArrayList<String>();

			// 検索条件項目からＳＱＬ文の条件文の作成
			where = "WHERE 1 ";

			// 顧客名
			if(key1.equals(""))
				where = where + "";
			else
			{
				where = where + "AND A.KOKYAKUMEI = ? ";
				params.add(HaUtil.Unicode2SJIS(key1.trim()));
			}

			// 社員名
			if(key2.equals(""))
				where = where + "";
			else
			{
				where = where + "AND A.SHAIN_NAME = ? ";
				params.add(HaUtil.Unicode2SJIS(key2.trim()));
			}

			// 顧客担当
			if(key4.equals(""))
				where = where + "";
			else
			{
				where = where + "AND A.KOKYAKU_TANTOU Like ? ";
				// Prefix match: a key of "Abc " becomes the parameter "Abc%".
				params.add(HaUtil.Unicode2SJIS(key4.trim() + "%"));
			}

			// 工事名
			if(key5.equals(""))
				where = where + "";
			else
			{
				where = where + "AND A.KOUJIMEI Like ? ";
				params.add(HaUtil.Unicode2SJIS(key5.trim() + "%"));
			}

			// 見積確度(日付)
			if(key6.equals("") && key7.equals(""))
				where = where + "";
			else
			{
				// With only one bound given, the missing side is filled with a far-past or
				// far-future literal, so key6 alone acts as an open-ended >= filter; date keys are
				// bound as plain trimmed strings and converted by CDate in the SQL.
				if(key6.equals(""))
					where = where + "AND A.KAKUDO_DATE >= #1900/01/01# ";
				else
				{
					where = where + "AND A.KAKUDO_DATE >= CDate(?) ";
					params.add(key6.trim());
				}

				if(key7.equals(""))
					where = where + "AND A.KAKUDO_DATE <= #9999/12/31# ";
				else
				{
					where = where + "AND A.KAKUDO_DATE <= CDate(?) ";
					params.add(key7.trim());
				}
			}

			// 納期
			if(key8.equals("") && key9.equals(""))
				where = where + "";
			else
			{
				if(key8.equals(""))
					where = where + "AND A.NOUKI >= #1900/01/01# ";
				else
				{
					where = where + "AND A.NOUKI >= CDate(?) ";
					params.add(key8.trim());
				}

				if(key9.equals(""))
					where = where + "AND A.NOUKI <= #9999/12/31# ";
				else
				{
					where = where + "AND A.NOUKI <= CDate(?) ";
					params.add(key9.trim());
				}
			}

			// 請求日
			if(key10.equals("") && key11.equals(""))
				where = where + "";
			else
			{
				// Billing dates are compared as text against year/month bounds, so the keys must
				// use the stored column's format for the comparison to follow date order.
				if(key10.equals(""))
					where = where + "AND A.SEIKYUU_DATE >= '1900/01' ";
				else
				{
					where = where + "AND A.SEIKYUU_DATE >= ? ";
					params.add(HaUtil.Unicode2SJIS(key10.trim()));
				}

				if(key11.equals(""))
					where = where + "AND A.SEIKYUU_DATE <= '9999/12' ";
				else
				{
					where = where + "AND A.SEIKYUU_DATE <= ? ";
					params.add(HaUtil.Unicode2SJIS(key11.trim()));
				}
			}


			// 見積確度(見積確度)
			if(key12.equals("") && key13.equals("") && key21.equals("") && key22.equals(""))
				where = where + "";
			else
			{
				String sv12;
				String sv13;

				String sv21;
				String sv22;
				// Resolves each non-empty status name to its code and assumes the name exists in
				// the master table; an empty name becomes "0".
				PreparedStatement kps = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM MITSUMORI_KAKUDO_MST WHERE MITSUMORI_KAKUDO = ?"));
				if(key12.equals(""))
					sv12 = "0";
				else
				{
					kps.setString(1, HaUtil.Unicode2SJIS(key12.trim()));
					rs = kps.executeQuery();
					rs.next();
					sv12 = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO_CD"));
					rs.close();
				}

				if(key13.equals(""))
					sv13 = "0";
				else
				{
					kps.setString(1, HaUtil.Unicode2SJIS(key13.trim()));
					rs = kps.executeQuery();
					rs.next();
					sv13 = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO_CD"));
					rs.close();
				}

				if(key21.equals(""))
					sv21 = "0";
				else
				{
					kps.setString(1, HaUtil.Unicode2SJIS(key21.trim()));
					rs = kps.executeQuery();
					rs.next();
					sv21 = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO_CD"));
					rs.close();
				}

				if(key22.equals(""))
					sv22 = "0";
				else
				{
					kps.setString(1, HaUtil.Unicode2SJIS(key22.trim()));
					rs = kps.executeQuery();
					rs.next();
					sv22 = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO_CD"));
					rs.close();
				}

				where = where + "AND ((B.MITSUMORI_KAKUDO_CD >=" + sv12 + " AND B.MITSUMORI_KAKUDO_CD <=" + sv13 + ") " + 
								   " OR  (B.MITSUMORI_KAKUDO_CD >=" + sv21 + " AND B.MITSUMORI_KAKUDO_CD <=" + sv22 + ") ";

				// The codes are inlined into the SQL rather than bound; with codes 3 and 5 for
				// key12 and key13 and key21/key22 empty, the group reads ((CD >=3 AND CD <=5) OR
				// (CD >=0 AND CD <=0), left open so the optional branch below joins the same OR
				// group before it is closed.
				kps.close();

				// For this caller URL, an extra OR branch also admits codes 7 through 13 whose end
				// date is on or after getToday(-7); it exists only when some status key is set.
				if(url1.equals("NippouKoujimeiSet?form_mode=1"))
				{
					where = where + " OR (B.MITSUMORI_KAKUDO_CD >= 7 "
					              + " AND B.MITSUMORI_KAKUDO_CD <= 13"
					              + " AND A.SYUURYOU_DATE >= #" + HaUtil.getToday(-7) + "#)";
				}

				where = where + ") ";
			}

			// 受注日
			if(key14.equals("") && key15.equals(""))
				where = where + "";
			else
			{
				if(key14.equals(""))
					where = where + "AND A.JYUCYUU_DATE >= #1900/01/01# ";
				else
				{
					where = where + "AND A.JYUCYUU_DATE >= CDate(?) ";
					params.add(key14.trim());
				}

				if(key15.equals(""))
					where = where + "AND A.JYUCYUU_DATE <= #9999/12/31# ";
				else
				{
					where = where + "AND A.JYUCYUU_DATE <= CDate(?) ";
					params.add(key15.trim());
				}
			}

			// 入居日
			if(key16.equals("") && key17.equals(""))
				where = where + "";
			else
			{
				if(key16.equals(""))
					where = where + "AND A.NYUUKYO_DATE >= #1900/01/01# ";
				else
				{
					where = where + "AND A.NYUUKYO_DATE >= CDate(?) ";
					params.add(key16.trim());
				}

				if(key17.equals(""))
					where = where + "AND A.NYUUKYO_DATE <= #9999/12/31# ";
				else
				{
					where = where + "AND A.NYUUKYO_DATE <= CDate(?) ";
					params.add(key17.trim());
				}
			}

			// 終了日
			if(key18.equals("") && key19.equals(""))
				where = where + "";
			else
			{
				if(key18.equals(""))
					where = where + "AND A.SYUURYOU_DATE >= #1900/01/01# ";
				else
				{
					where = where + "AND A.SYUURYOU_DATE >= CDate(?) ";
					params.add(key18.trim());
				}

				if(key19.equals(""))
					where = where + "AND A.SYUURYOU_DATE <= #9999/12/31# ";
				else
				{
					where = where + "AND A.SYUURYOU_DATE <= CDate(?) ";
					params.add(key19.trim());
				}
			}

			// 担当支店
			if(key20.equals(""))
				where = where + "";
			else
			{
				where = where + "AND A.TANTOU_SHITEN = ? ";
				params.add(HaUtil.Unicode2SJIS(key20.trim()));
			}

			// 並び順
			if(key3.equals(""))
				where = where + "";
			else if(key3.equals("NYUUKYO_DATE"))
				where = where + "ORDER BY ISDATE(A.NYUUKYO_DATE), A.NYUUKYO_DATE, ISDATE(A.NOUKI), A.NOUKI, ISDATE(A.JYUCYUU_DATE), A.JYUCYUU_DATE ";
			else if(key3.trim().matches("[A-Za-z0-9_]+(\\s+(?i:ASC|DESC))?"))
				where = where + "ORDER BY A." + key3.trim() + " ";


			// Running sums of SYOUKEI, GENKA, ARARIEKI and GOUKEI for the totals row; a null
			// column adds 0, and a non-numeric one makes parseDouble throw, so select() returns
			// false.
			double d1 = 0;
			double d2 = 0;
			double d3 = 0;
			double d4 = 0;

			// 行番号
			int i = 0;
			// where ends with the optional ORDER BY, so it must stay last here; a key3 outside the
			// allowed pattern, such as one with a comma, leaves the list unsorted, while "NOUKI
			// desc" becomes ORDER BY A.NOUKI desc.
			PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT A.*, B.MITSUMORI_KAKUDO_CD FROM MITSUMORI AS A "+
									   "LEFT JOIN MITSUMORI_KAKUDO_MST AS B ON " + 
									   "A.MITSUMORI_KAKUDO = B.MITSUMORI_KAKUDO " + where + ";"));
			setParams(ps, params);
			rs = ps.executeQuery();

			while(rs.next())
			{
				MITSUMORI_CD.add(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD")));
				// Date columns go through convYMD, money columns through double2Str and text
				// through SJIS2Unicode.
				MITSUMORI_DATE.add(HaUtil.convYMD((java.util.Date)rs.getObject("MITSUMORI_DATE")));
				KOKYAKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI")));
				KOUJIMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")));
				KOKYAKU_TANTOU.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_TANTOU")));
				SHAIN_NAME.add(HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME")));
				SYOUKEI.add(HaUtil.double2Str(rs.getString("SYOUKEI")));
				GENKA.add(HaUtil.double2Str(rs.getString("GENKA")));
				ARARIEKI.add(HaUtil.double2Str(rs.getString("ARARIEKI")));
				RIEKIRITSU.add(HaUtil.double2Str(rs.getString("RIEKIRITSU")));
				NOUKI.add(HaUtil.convYMD((java.util.Date)rs.getObject("NOUKI")));
				SEIKYUU_DATE.add(HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE")));
				MITSUMORI_KAKUDO.add(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO")));
				KAKUDO_DATE.add(HaUtil.convYMD((java.util.Date)rs.getObject("KAKUDO_DATE")));
				SYUURYOU_DATE.add(HaUtil.convYMD((java.util.Date)rs.getObject("SYUURYOU_DATE")));
				JYUCYUU_DATE.add(HaUtil.convYMD((java.util.Date)rs.getObject("JYUCYUU_DATE")));
				GOUKEI.add(HaUtil.double2Str(rs.getString("GOUKEI")));
				TANTOU_SHITEN.add(HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN")));
				NYUUKYO_DATE.add(HaUtil.convYMD((java.util.Date)rs.getObject("NYUUKYO_DATE")));

				if(lock_mode == 0)
					DATA_LOCK.add(HaUtil.double2Str(rs.getString("DATA_LOCK")));
				if(lock_mode == 2)
				{
					DATA_LOCK.add("1");
					// Each lock change is sent through the separate Statement stmt while rs stays
					// open on ps, keyed by the row's trimmed code.
					num=stmt.executeUpdate(HaUtil.Unicode2SJIS("UPDATE MITSUMORI SET DATA_LOCK = 1 " + 
											  "WHERE MITSUMORI_CD = '" + rs.getString("MITSUMORI_CD").trim() + "' " ));
				}
				if(lock_mode == 3)
				{
					DATA_LOCK.add("0");
					num=stmt.executeUpdate(HaUtil.Unicode2SJIS("UPDATE MITSUMORI SET DATA_LOCK = 0 " + 
											  "WHERE MITSUMORI_CD = '" + rs.getString("MITSUMORI_CD").trim() + "' " ));
				}

				d1 = d1 + (rs.getString("SYOUKEI") == null ? 0 : Double.parseDouble(rs.getString("SYOUKEI")));
				d2 = d2 + (rs.getString("GENKA") == null ? 0 : Double.parseDouble(rs.getString("GENKA")));
				d3 = d3 + (rs.getString("ARARIEKI") == null ? 0 : Double.parseDouble(rs.getString("ARARIEKI")));
				d4 = d4 + (rs.getString("GOUKEI") == null ? 0 : Double.parseDouble(rs.getString("GOUKEI")));

				// 進行中で受注日から31日以上経過したものは滞納扱い
				if((getMITSUMORI_KAKUDO(i).equals("受注済") || getMITSUMORI_KAKUDO(i).equals("工事中") 
				||  getMITSUMORI_KAKUDO(i).equals("先売上") || getMITSUMORI_KAKUDO(i).equals("先売工事中"))
				  && getJYUCYUU_DATE(i).compareTo(HaUtil.getToday(-31)) <= 0)
					TAINOU_FLG.add("1");
				else
					TAINOU_FLG.add("0");
					
				
				// Incremented last so getMITSUMORI_KAKUDO(i) and getJYUCYUU_DATE(i) above read the
				// row appended in this pass; the date test is a String compareTo, which follows
				// date order only when both strings share one fixed-width format, and an empty
				// order date sorts first and is flagged.
				i++;
			}

			// Every Vector now gets one more entry, the totals row, so a list of n rows keeps its
			// sums at index n.
			MITSUMORI_CD.add("");
			MITSUMORI_DATE.add("");
			KOKYAKUMEI.add("");
			KOUJIMEI.add("合計");
			KOKYAKU_TANTOU.add("");
			SHAIN_NAME.add("");
			// Uses the default locale's number format; rows with SYOUKEI 1000 and 2500.5 give d1 =
			// 3500.5, shown as 3,500.5 in a comma-grouping locale.
			NumberFormat df = NumberFormat.getNumberInstance();
			SYOUKEI.add(df.format(d1));
			GENKA.add(df.format(d2));
			ARARIEKI.add(df.format(d3));
			GOUKEI.add(df.format(d4));
			// Profit rate is left blank in the totals row rather than derived from the sums.
			RIEKIRITSU.add("");
			NOUKI.add("");
			SEIKYUU_DATE.add("");
			MITSUMORI_KAKUDO.add("");
			KAKUDO_DATE.add("");
			SYUURYOU_DATE.add("");
			JYUCYUU_DATE.add("");
			TANTOU_SHITEN.add("");
			NYUUKYO_DATE.add("");
            DATA_LOCK.add("0");
			TAINOU_FLG.add("0");

			rs.close();

			where = "WHERE 1 ";
			// The count queries read MITSUMORI alone, so the condition is rebuilt without the A.
			// alias and keeps only the employee and branch filters.
			params.clear();

			// 社員名
			if(key2.equals(""))
				where = where + "";
			else
			{
				where = where + "AND SHAIN_NAME = ? ";
				params.add(HaUtil.Unicode2SJIS(key2.trim()));
			}

			// 担当支店
			if(key20.equals(""))
				where = where + "";
			else
			{
				where = where + "AND TANTOU_SHITEN = ? ";
				params.add(HaUtil.Unicode2SJIS(key20.trim()));
			}

			// 来月1日より前に受注した進行中の件数
			ps.close();
			// Counts in-progress estimates ordered before the first of next month: the first seven
			// characters of today's date string plus /01 give the first of this month, and dateadd
			// moves it one month on.
			ps = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT COUNT(MITSUMORI_CD) AS ken1 FROM MITSUMORI "+ where+
																   " AND JYUCYUU_DATE < #" +
																   HaUtil.dateadd( "m", 1,
																   HaUtil.left(HaUtil.getToday(), 7)+"/01")
																   + "# " +
																   " AND (MITSUMORI_KAKUDO = '受注済' OR MITSUMORI_KAKUDO = '工事中' OR " +
																   " MITSUMORI_KAKUDO = '先売上' OR MITSUMORI_KAKUDO = '先売工事中')" +
													 ""));
			setParams(ps, params);
			rs = ps.executeQuery();
			if(rs.next())
				ken1=HaUtil.SJIS2Unicode(rs.getString("ken1"));
			else
				ken1="-";

			rs.close();

			// 今月請求分の件数
			ps.close();
			// Counts this month's billing: SEIKYUU_DATE must equal the year/month prefix of
			// today's date string.
			ps = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT COUNT(MITSUMORI_CD) AS ken2 FROM MITSUMORI "+ where+
																   " AND SEIKYUU_DATE = '" + HaUtil.left(HaUtil.getToday(), 7) +"' " +
																   " AND (MITSUMORI_KAKUDO = '工事終了済' OR MITSUMORI_KAKUDO = '伝票発行済' " +
															       "   OR MITSUMORI_KAKUDO = '値引発行済' OR MITSUMORI_KAKUDO = '翌月請求分' " +
															       "   OR MITSUMORI_KAKUDO = '先売上'     OR MITSUMORI_KAKUDO = '先売工事中' " +
																   "   OR MITSUMORI_KAKUDO = '先売工事済')" +
													 ""));
			setParams(ps, params);
			rs = ps.executeQuery();
			if(rs.next())
				ken2=HaUtil.SJIS2Unicode(rs.getString("ken2"));
			else
				ken2="-";

			rs.close();

            // 受注日から31日以上経過した進行中の件数
			ps.close();
			// Uses the same overdue rule as TAINOU_FLG, but counts in SQL over only the employee
			// and branch filters, so it can differ from the flags in the displayed list.
			ps = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT COUNT(MITSUMORI_CD) AS ken3 FROM MITSUMORI "+ where+
																   " AND JYUCYUU_DATE <= #" + HaUtil.getToday(-31) + "# "+
																   " AND (MITSUMORI_KAKUDO = '受注済' OR MITSUMORI_KAKUDO = '工事中' OR " +
																   " MITSUMORI_KAKUDO = '先売上' OR MITSUMORI_KAKUDO = '先売工事中')" +
													 ""));
			setParams(ps, params);
			rs = ps.executeQuery();
			if(rs.next())
				ken3=HaUtil.SJIS2Unicode(rs.getString("ken3"));
			else
				ken3="-";

			rs.close();

			ps.close();
			stmt.close();

		}
		catch(SQLException e)
		{
			// Failures are logged and reported as false; the vectors keep whatever rows were added
			// before the error, and no totals row is added if the loop did not finish.
			System.err.println(e.getMessage());
			ok = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ok = false;
		}

		releaseConnection();

		// False after a caught exception.
		return ok;
	}


	// 検索条件のパラメータ設定
	private void setParams(PreparedStatement ps, List<String> params) throws SQLException
	{
		// Binds the first list value to placeholder 1 and so on; all values are bound as strings.
		for(int j = 0; j < params.size(); j++)
			ps.setString(j + 1, params.get(j));
	}

	// ゲッター
	
	// 見積CD
	public String getMITSUMORI_CD(int i)
	{
		// Any failure returns "", so an index past the totals row, or a negative one, yields an
		// empty string instead of an exception; every getter below follows the same pattern.
		try
		{
			return (String) MITSUMORI_CD.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 見積日
	public String getMITSUMORI_DATE(int i)
	{
		try
		{
			return (String) MITSUMORI_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 顧客名
	public String getKOKYAKUMEI(int i)
	{
		try
		{
			return (String) KOKYAKUMEI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	// 工事名
	public String getKOUJIMEI(int i)
	{
		try
		{
			// At the totals row index this returns 合計.
			return (String) KOUJIMEI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 顧客担当
	public String getKOKYAKU_TANTOU(int i)
	{
		try
		{
			return (String) KOKYAKU_TANTOU.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 社員名
	public String getSHAIN_NAME(int i)
	{
		try
		{
			return (String) SHAIN_NAME.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 小計
	public String getSYOUKEI(int i)
	{
		try
		{
			// Rows are formatted by double2Str and the totals row by NumberFormat, so the two can
			// differ in format.
			return (String) SYOUKEI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 原価
	public String getGENKA(int i)
	{
		try
		{
			return (String) GENKA.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 粗利益
	public String getARARIEKI(int i)
	{
		try
		{
			return (String) ARARIEKI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 利益率
	public String getRIEKIRITSU(int i)
	{
		try
		{
			return (String) RIEKIRITSU.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 納期
	public String getNOUKI(int i)
	{
		try
		{
			return (String) NOUKI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 請求日
	public String getSEIKYUU_DATE(int i)
	{
		try
		{
			return (String) SEIKYUU_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 見積確度
	public String getMITSUMORI_KAKUDO(int i)
	{
		try
		{
			// Also read inside select() to decide each row's TAINOU_FLG.
			return (String) MITSUMORI_KAKUDO.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 確度日付
	public String getKAKUDO_DATE(int i)
	{
		try
		{
			return (String) KAKUDO_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 終了日
	public String getSYUURYOU_DATE(int i)
	{
		try
		{
			return (String) SYUURYOU_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 受注日
	public String getJYUCYUU_DATE(int i)
	{
		try
		{
			return (String) JYUCYUU_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 合計
	public String getGOUKEI(int i)
	{
		try
		{
			return (String) GOUKEI.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 担当支店
	public String getTANTOU_SHITEN(int i)
	{
		try
		{
			return (String) TANTOU_SHITEN.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	// 入居日
	public String getNYUUKYO_DATE(int i)
	{
		try
		{
			return (String) NYUUKYO_DATE.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

    // データロックフラグ
    public String getDATA_LOCK(int i)
    {
        try
        {
            // When lock_mode was not 0, 2 or 3, this Vector holds only the totals entry, so index
            // 0 returns "0" and any other index "".
            return (String) DATA_LOCK.elementAt(i);
        }
        catch(Exception e)
        {
            return "";
        }
    }

	// 滞納フラグ
	public String getTAINOU_FLG(int i)
	{
		try
		{
			// "1" marks an overdue in-progress row; the totals row is always "0".
			return (String) TAINOU_FLG.elementAt(i);
		}
		catch(Exception e)
		{
			return "";
		}
	}

}
