/*
 * Rebuilds and reads the billing records for one billing month (key1) and cutoff value (key3).
 * outputData first rebuilds the SEIKYUU_SUB detail rows from qualifying MITSUMORI rows. It then
 * regroups them into SEIKYUU header rows and fills the issue date and the previous-billed,
 * received, carry-over and current-billed amounts. After that it locks earlier MITSUMORI rows and
 * copies forward last month's headers for customers with no current header and no payment. select
 * loads the SEIKYUU rows for key1 and key3 into twelve parallel Vectors that the index getters
 * read back. The private helpers prepare, run and close statements on the connection inherited
 * from HaFrame. init must run first because it creates the Vectors, and dataCheack validates key1
 * and key2 before outputData uses them.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SeikyuuListProc extends HaFrame
{
	/**
	 * Each of these twelve Vectors gets one element per SEIKYUU row read by select, in KOKYAKUMEI
	 * order, so index i of every Vector describes the same row.
	 */
	public Vector SEIKYUU_CD;
	public Vector SEIKYUU_DATE;
	public Vector HAKKOU_DATE;
	public Vector KOKYAKU_CD;
	public Vector KOKYAKUMEI;
	public Vector ZENKAISEIKYUU;
	public Vector GONYUUKIN;
	public Vector KURIKOSI;
	public Vector OKAIAGE;
	public Vector SYOUHIZEI;
	public Vector KONNKAIOKAIAGE;
	public Vector KONNKAISEIKYUU;

	/**
	 * Holds the row count of the most recent update; every step overwrites it, so after outputData
	 * it reflects only the last statement that ran.
	 */
	public int num;

	/*
	 *以下、画面‐－‐dataクラス共通の引数
	 */
	public String key1;		//請求年月
	public String key2;		//請求書発行日
	public String key3;		//締日

	/*
	 *以下、dataクラス独自の引数
	 */
	public String url1;
	public String url2;
	public String procMsg;	//入力チェックの戻りのメッセージ

	/**
	 * Shared by outputData and select and reassigned several times in outputData; each loop closes
	 * it before the next assignment.
	 */
	protected ResultSet rs;

	/**
	 * Also serves as a reset: select only appends to the Vectors, so calling init again is what
	 * discards earlier results.
	 */
	public void init(){

		//フィールド変数の初期化
		SEIKYUU_CD = new Vector();
		SEIKYUU_DATE = new Vector();
		HAKKOU_DATE = new Vector();
		KOKYAKU_CD = new Vector();
		KOKYAKUMEI = new Vector();
		ZENKAISEIKYUU = new Vector();
		GONYUUKIN = new Vector();
		KURIKOSI = new Vector();
		OKAIAGE = new Vector();
		SYOUHIZEI = new Vector();
		KONNKAIOKAIAGE = new Vector();
		KONNKAISEIKYUU = new Vector();

		//共通変数の初期化
		key1 = "";
		key2 = "";
		// select treats only an empty key3 as having no cutoff filter, so this default still
		// restricts SHIMEBI to this text until a caller sets key3.
		key3 = "SEIKYUU_CD";

		//独自変数の初期化
		url1 = "";
		url2 = "";
		procMsg    = "";
	}

	//一括請求
	public boolean outputData(){

		// Turns false if any step throws; the remaining steps are then skipped, and the steps
		// already run are not undone by this method.
		boolean blnResult = true;
		getConnection();
		try {

			Statement stmt = con.createStatement();
			// Rows are ordered by customer and then by estimate, so each customer's rows arrive
			// consecutively; the number assignment in the loop below relies on this order.
			rs = querySQL("SELECT MITSUMORI.*, KOKYAKU_MST.SHIMEBI_CD, KOKYAKU_MST.SHIMEBI FROM MITSUMORI LEFT JOIN KOKYAKU_MST ON MITSUMORI.KOKYAKU_CD = KOKYAKU_MST.KOKYAKU_CD " +
										  "WHERE MITSUMORI.SEIKYUU_DATE = ? " +
										  "AND KOKYAKU_MST.SHIMEBI = ? " +
										  "AND (MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') " +
										  "ORDER BY MITSUMORI.KOKYAKU_CD, MITSUMORI.MITSUMORI_CD", new String[]{key1.trim(), key3.trim()});
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：一括請求対象データ取得");

			//請求No取得
			long intSEIKYUUNo = 1;
			// MAX always returns one row and getLong yields 0 for NULL, so on an empty SEIKYUU
			// table the counter becomes 0 and the first new customer gets number 1.
			ResultSet rsSEIKYUUNo = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(SEIKYUU_CD) AS SEIKYUU_CD_MAX FROM SEIKYUU"));
			if(rsSEIKYUUNo.next()){
				intSEIKYUUNo = rsSEIKYUUNo.getLong(1);
			}
			rsSEIKYUUNo.close();
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：請求NoのＭＡＸ取得");

			//請求明細削除
			num = updateSQL("DELETE FROM SEIKYUU_SUB " +
										     "WHERE SEIKYUU_DATE = ? " +
										     "AND SHIMEBI = ?", new String[]{key1.trim(), key3.trim()});
			// The details for this month and cutoff were deleted just above, so a rerun rebuilds
			// them instead of adding duplicates.
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：前回請求明細削除");

			//請求明細作成
			String strTmpKOKYAKU_CD = "";
			// For each estimate row, the loop reuses the number of an existing SEIKYUU header for
			// that month, cutoff and customer. Otherwise it allocates a new number when the
			// customer changes. Example: with MAX 40 and rows for customers 5, 5 and 7 without
			// headers, customer 5 gets 41 twice and customer 7 gets 42.
			while(rs.next()){
				//請求Noの決定

				String strTmpSEIKYUU_DATE = HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE"));
				String strTmpKOKYAKU_CD2 = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD"));

				//前回請求情報が存在するか確認
				ResultSet rsMaeSEIKYUU = querySQL("SELECT * FROM SEIKYUU " +
												    "WHERE SEIKYUU_DATE = ? " +
												    "AND SHIMEBI = ? " +
												    "AND KOKYAKU_CD = " + strTmpKOKYAKU_CD2.trim(), new String[]{strTmpSEIKYUU_DATE.trim(), key3.trim()});

				//前回請求情報が存在する場合
				if(rsMaeSEIKYUU.next()){

					// Takes the header number from the existing SEIKYUU row, so a rerun keeps that
					// customer's number; MITSUMORI.SYOUHIZEI is stored in the MEISAISYOUHIZEI
					// column.
					num = stmt.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO SEIKYUU_SUB (SEIKYUU_CD, " +
									               "SEIKYUU_DATE, " +
									               "KOKYAKU_CD, " +
									               "KOKYAKUMEI, " +
									               "SHIMEBI_CD, " +
									               "SHIMEBI, " +
									               "MITSUMORI_CD, " +
									               "KOUJIMEI, " +
									               "SYOUKEI, " +
									               "MEISAISYOUHIZEI, " +
									               "GOUKEI, " +
									               "SYUURYOU_DATE) VALUES(" +
									               HaUtil.SJIS2Unicode(rsMaeSEIKYUU.getString("SEIKYUU_CD")) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD")) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI"))) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SYOUKEI")) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SYOUHIZEI")) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("GOUKEI")) + ", " +
											HaUtil.convCSV(HaUtil.convYMD((java.util.Date) rs.getObject("SYUURYOU_DATE"))) + " " +
											")"));

				//前回請求情報が無い場合
				}else{

					// The previous customer starts as "", so the first row without a header always
					// increments the counter; later rows increment only at a customer boundary.
					if(!strTmpKOKYAKU_CD2.equals(strTmpKOKYAKU_CD)){
						intSEIKYUUNo++;
					}

					//請求明細作成
					num = stmt.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO SEIKYUU_SUB (SEIKYUU_CD, " +
									               "SEIKYUU_DATE, " +
									               "KOKYAKU_CD, " +
									               "KOKYAKUMEI, " +
									               "SHIMEBI_CD, " +
									               "SHIMEBI, " +
									               "MITSUMORI_CD, " +
									               "KOUJIMEI, " +
									               "SYOUKEI, " +
									               "MEISAISYOUHIZEI, " +
									               "GOUKEI, " +
									               "SYUURYOU_DATE) VALUES(" +
									               intSEIKYUUNo + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD")) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI"))) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))) + ", " +
											HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI"))) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SYOUKEI")) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("SYOUHIZEI")) + ", " +
											HaUtil.SJIS2Unicode(rs.getString("GOUKEI")) + ", " +
											HaUtil.convCSV(HaUtil.convYMD((java.util.Date) rs.getObject("SYUURYOU_DATE"))) + " " +
											")"));
				}

				// Updated in both branches, so a customer whose number was reused still counts as
				// the previous customer for the next row.
				strTmpKOKYAKU_CD = strTmpKOKYAKU_CD2;
				// closeQuery also closes the statement that produced this result set, which
				// querySQL leaves open.
				closeQuery(rsMaeSEIKYUU);
			}
			closeQuery(rs);
			// The SEIKYUU headers are deleted only after this point because the detail loop above
			// looks them up to reuse their numbers.
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：請求明細作成");

			//今回請求削除
			num = updateSQL("DELETE FROM SEIKYUU " +
			                             	             "WHERE SEIKYUU_DATE = ? " +
			                             	             "AND SHIMEBI = ?", new String[]{key1.trim(), key3.trim()});
			// The insert below groups SEIKYUU_SUB rows by number, month, customer and cutoff, and
			// HAVING keeps only key1 and key3. SYOUKEI is summed into OKAIAGE, MEISAISYOUHIZEI
			// into SYOUHIZEI, and GOUKEI into both KONNKAIOKAIAGE and KONNKAISEIKYUU. For example,
			// details with GOUKEI 1100 and 2200 give KONNKAIOKAIAGE 3300. KONNKAISEIKYUU is
			// recomputed later.
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：前回請求情報削除");

			//今回請求作成
			num = updateSQL("INSERT INTO SEIKYUU ( " +
			                             	             "SEIKYUU_CD, " +
			                             	             "SEIKYUU_DATE, " +
			                             	             "KOKYAKU_CD, " +
			                             	             "KOKYAKUMEI, " +
			                             	             "SHIMEBI_CD, " +
			                             	             "SHIMEBI, " +
			                             	             "OKAIAGE, " +
			                             	             "SYOUHIZEI, " +
			                             	             "KONNKAIOKAIAGE, " +
			                             	             "KONNKAISEIKYUU " +
			                             	             ") SELECT " +
			                             	             "SEIKYUU_SUB.SEIKYUU_CD, " +
			                             	             "SEIKYUU_SUB.SEIKYUU_DATE, " +
			                             	             "SEIKYUU_SUB.KOKYAKU_CD, " +
			                             	             "SEIKYUU_SUB.KOKYAKUMEI, " +
			                             	             "SEIKYUU_SUB.SHIMEBI_CD, " +
			                             	             "SEIKYUU_SUB.SHIMEBI, " +
			                             	             "SUM(SEIKYUU_SUB.SYOUKEI) AS SYOUKEI_SUM, " +
			                             	             "SUM(SEIKYUU_SUB.MEISAISYOUHIZEI) AS MEISAISYOUHIZEI_SUM, " +
			                             	             "SUM(SEIKYUU_SUB.GOUKEI) AS GOUKEI_SUM1, " +
			                             	             "SUM(SEIKYUU_SUB.GOUKEI) AS GOUKEI_SUM2 " +
			                             	             "FROM SEIKYUU_SUB " +
			                             	             "GROUP BY " +
			                             	             "SEIKYUU_SUB.SEIKYUU_CD, " +
			                             	             "SEIKYUU_SUB.SEIKYUU_DATE, " +
			                             	             "SEIKYUU_SUB.KOKYAKU_CD, " +
			                             	             "SEIKYUU_SUB.KOKYAKUMEI, " +
			                             	             "SEIKYUU_SUB.SHIMEBI_CD, " +
			                             	             "SEIKYUU_SUB.SHIMEBI " +
			                             	             "HAVING SEIKYUU_SUB.SEIKYUU_DATE = ? " +
						                             	 "AND SEIKYUU_SUB.SHIMEBI = ?", new String[]{key1.trim(), key3.trim()});
			// Every header of this month and cutoff receives key2 as its issue date; the payment
			// query below uses key2 as the end of its window.
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：今回請求情報作成");

			//請求書発行日のセット
			num = updateSQL("UPDATE SEIKYUU SET HAKKOU_DATE = ? " +
			                                             "WHERE SEIKYUU_DATE = ? " +
			                                             "AND SHIMEBI = ? ", new String[]{key2.trim(), key1.trim(), key3.trim()});
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：請求書発行日のセット");

			rs = querySQL("SELECT * FROM SEIKYUU " +
			                                           "WHERE SEIKYUU_DATE = ? " +
			                                           "AND SHIMEBI = ?", new String[]{key1.trim(), key3.trim()});

			//前回御請求額、御入金額の算出
			while(rs.next()){

				// Ordered newest first, so only the first row is used: the customer's latest
				// header from any earlier month, regardless of cutoff.
				ResultSet rsZENKAISEIKYUU = querySQL("SELECT * FROM SEIKYUU " +
				                                                                  "WHERE SEIKYUU_DATE < ? " +
				                                                                  "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD") + " " +
				                                                                  "ORDER BY SEIKYUU_DATE DESC", new String[]{key1.trim()});

				String strMinHAKKOU_DATE = "";
				// A previous header supplies ZENKAISEIKYUU from its KONNKAISEIKYUU and supplies
				// the start of the payment window from its issue date.
				if(rsZENKAISEIKYUU.next()){

					num = updateSQL("UPDATE SEIKYUU SET ZENKAISEIKYUU = 0" + rsZENKAISEIKYUU.getString("KONNKAISEIKYUU") + " " +
					                                             "WHERE SEIKYUU_DATE = ? " +
					                                             "AND SHIMEBI = ? " +
					                                             "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD"), new String[]{key1.trim(), key3.trim()});

					strMinHAKKOU_DATE = HaUtil.convYMD((java.util.Date) rsZENKAISEIKYUU.getObject("HAKKOU_DATE"));

				}else{

					num = updateSQL("UPDATE SEIKYUU SET ZENKAISEIKYUU = 0 " +
					                                             "WHERE SEIKYUU_DATE = ? " +
					                                             "AND SHIMEBI = ? " +
				                                                     "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD"), new String[]{key1.trim(), key3.trim()});

					// With no earlier header, this floor puts every payment dated before key2 into
					// the window.
					strMinHAKKOU_DATE = "1900/01/01";

				}

				// The window includes the previous issue date and excludes key2. For example, a
				// payment made on the previous issue date counts, and one made on key2 does not.
				ResultSet rsGONYUUKIN = querySQL("SELECT SUM(NYUUKINGAKU) AS GONYUUKIN FROM NYUUKIN " +
				                                                              "WHERE NYUUKIN_DATE >= #" + strMinHAKKOU_DATE + "# " +
				                                                              "AND NYUUKIN_DATE < ? " +
				                                                              "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD") + " " +
				                                                              "GROUP BY KOKYAKU_CD", new String[]{key2.trim()});

				// GROUP BY returns no row when the customer has no payments in the window, which
				// is why the else branch writes 0.
				if(rsGONYUUKIN.next()){

					num = updateSQL("UPDATE SEIKYUU SET GONYUUKIN = 0" + rsGONYUUKIN.getString("GONYUUKIN") + " " +
					                                             "WHERE SEIKYUU_DATE = ? " +
					                                             "AND SHIMEBI = ? " +
				                                                     "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD"), new String[]{key1.trim(), key3.trim()});

				}else{

					num = updateSQL("UPDATE SEIKYUU SET GONYUUKIN = 0 " +
					                                             "WHERE SEIKYUU_DATE = ? " +
					                                             "AND SHIMEBI = ? " +
				                                                     "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD"), new String[]{key1.trim(), key3.trim()});

				}

				closeQuery(rsZENKAISEIKYUU);
				closeQuery(rsGONYUUKIN);

			}
			closeQuery(rs);
			// Both updates below must follow the loop because they read the ZENKAISEIKYUU and
			// GONYUUKIN values it wrote, and KURIKOSI must be set before KONNKAISEIKYUU. Example:
			// previous 5000 and received 3000 give carry-over 2000, and with purchases of 3300 the
			// current billed amount becomes 5300.
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：前回御請求額、御入金額の算出");

			//繰越金額の算出
			num = updateSQL("UPDATE SEIKYUU SET KURIKOSI = ZENKAISEIKYUU - GONYUUKIN " +
			                                             "WHERE SEIKYUU_DATE = ? " +
			                                             "AND SHIMEBI = ? ", new String[]{key1.trim(), key3.trim()});
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：繰越金額の算出");


			//今回御請求額の算出
			num = updateSQL("UPDATE SEIKYUU SET KONNKAISEIKYUU = KURIKOSI + KONNKAIOKAIAGE " +
			                                             "WHERE SEIKYUU_DATE = ? " +
			                                             "AND SHIMEBI = ? ", new String[]{key1.trim(), key3.trim()});
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：今回御請求額の算出");

			// Locks every MITSUMORI row of an earlier month in the same statuses as the selection
			// above, across all cutoffs, since no SHIMEBI filter is applied.
			num = updateSQL("UPDATE MITSUMORI SET DATA_LOCK = 1 " +
										 "WHERE SEIKYUU_DATE < ? " +
			                             "AND (MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
										  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ", new String[]{key1.trim()});
										 HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：前月以前のデータロック");

			//----------------------
			//今月売上なし→前月入金なしの場合
			//----------------------
			rs = querySQL("SELECT * FROM SEIKYUU " +
			                                           "WHERE SEIKYUU_DATE = ? " +
			                                           "AND SHIMEBI = ?", new String[]{HaUtil.left(HaUtil.dateadd("m", -1, key1.trim() + "/01"), 7), key3.trim()});

			// Walks the previous month's headers for the same cutoff; that month is derived from
			// key1 through HaUtil.dateadd and HaUtil.left.
			while(rs.next()){

				//同一の請求書番号が無いか確認
				ResultSet rsTmpSEIKYUU = querySQL("SELECT * FROM SEIKYUU " +
													"WHERE SEIKYUU_DATE = ? " +
													"AND KOKYAKU_CD = " + HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")) + " " +
													"AND SHIMEBI = ?", new String[]{key1.trim(), key3.trim()});

				// Despite its name, blnExist ends true only when this customer has no header in
				// month key1.
				boolean blnExist = true;
				if(rsTmpSEIKYUU.next()){
					blnExist = false;
				}
				closeQuery(rsTmpSEIKYUU);

				//同一の前月請求情報以降に、前月支払いが存在するか確認
				String strLastHAKKOU_DATE = HaUtil.convYMD((java.util.Date)rs.getObject("HAKKOU_DATE"));
				// This window runs from strictly after the previous issue date up to and including
				// key2, so its boundaries differ from the payment query above.
				ResultSet rsNYUUKIN = querySQL("SELECT SUM(NYUUKINGAKU) AS GONYUUKIN FROM NYUUKIN WHERE NYUUKIN_DATE > #" + strLastHAKKOU_DATE + "# " +
				                                                            "AND NYUUKIN_DATE <= ? " +
				                                                            "AND KOKYAKU_CD = 0" + rs.getString("KOKYAKU_CD") + " " +
				                                                            "GROUP BY KOKYAKU_CD", new String[]{key2.trim()});

				// A header is carried forward only when the customer has no current header and no
				// payment in the window; if a header exists, rsNYUUKIN.next() is not evaluated.
				if(blnExist && !rsNYUUKIN.next()){

					// Uses the same counter as the detail loop, so numbers stay distinct within
					// this run. Example: if the details used up to 42, the first carried-forward
					// header gets 43.
					intSEIKYUUNo++;
					// The previous KONNKAISEIKYUU becomes ZENKAISEIKYUU, KURIKOSI and
					// KONNKAISEIKYUU, with zero received and zero purchases. This matches the
					// formulas above, since X minus 0 plus 0 stays X.
					num = updateSQL("INSERT INTO SEIKYUU (SEIKYUU_CD, " +
										   "SEIKYUU_DATE, " +
										   "HAKKOU_DATE, " +
										   "KOKYAKU_CD, " +
										   "KOKYAKUMEI, " +
										   "SHIMEBI_CD, " +
										   "SHIMEBI, " +
										   "ZENKAISEIKYUU, " +
										   "GONYUUKIN, " +
										   "KURIKOSI, " +
										   "OKAIAGE, " +
									           "SYOUHIZEI, " +
									           "KONNKAIOKAIAGE, " +
										   "KONNKAISEIKYUU) VALUES(" +
										   intSEIKYUUNo + ", " +
										   "?, " +
										   "?, " +
										   HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")) + ", " +
										   HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"))) + ", " +
										   HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD")) + ", " +
										   HaUtil.convCSV(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI"))) + ", " +
										   HaUtil.SJIS2Unicode(rs.getString("KONNKAISEIKYUU")) + ", " +
										   "0, " +
										   HaUtil.SJIS2Unicode(rs.getString("KONNKAISEIKYUU")) + ", " +
										   "0, " +
										   "0, " +
										   "0, " +
										   HaUtil.SJIS2Unicode(rs.getString("KONNKAISEIKYUU")) + " " +
										   ")", new String[]{key1.trim(), key2.trim()});

					//請求明細作成
					ResultSet rsZENGET = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SEIKYUU_SUB " +
								  						 "WHERE SEIKYUU_CD = " + HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_CD"))));
					// Copies each detail row of the previous header under the new number, with
					// SEIKYUU_DATE set to key1 and every other column taken from the old row.
					while(rsZENGET.next()){

						num = updateSQL("INSERT INTO SEIKYUU_SUB (SEIKYUU_CD, " +
										               "SEIKYUU_DATE, " +
										               "KOKYAKU_CD, " +
										               "KOKYAKUMEI, " +
										               "SHIMEBI_CD, " +
										               "SHIMEBI, " +
										               "MITSUMORI_CD, " +
										               "KOUJIMEI, " +
										               "SYOUKEI, " +
										               "MEISAISYOUHIZEI, " +
										               "GOUKEI, " +
										               "SYUURYOU_DATE) VALUES(" +
										               intSEIKYUUNo + ", " +
									             	   "?, " +
									             	   HaUtil.SJIS2Unicode(rsZENGET.getString("KOKYAKU_CD")) + ", " +
									             	   HaUtil.convCSV(HaUtil.SJIS2Unicode(rsZENGET.getString("KOKYAKUMEI"))) + ", " +
									             	   HaUtil.SJIS2Unicode(rsZENGET.getString("SHIMEBI_CD")) + ", " +
									             	   HaUtil.convCSV(HaUtil.SJIS2Unicode(rsZENGET.getString("SHIMEBI"))) + ", " +
									             	   HaUtil.convCSV(HaUtil.SJIS2Unicode(rsZENGET.getString("MITSUMORI_CD"))) + ", " +
									             	   HaUtil.convCSV(HaUtil.SJIS2Unicode(rsZENGET.getString("KOUJIMEI"))) + ", " +
									             	   HaUtil.SJIS2Unicode(rsZENGET.getString("SYOUKEI")) + ", " +
									             	   HaUtil.SJIS2Unicode(rsZENGET.getString("MEISAISYOUHIZEI")) + ", " +
									             	   HaUtil.SJIS2Unicode(rsZENGET.getString("GOUKEI")) + ", " +
									             	   HaUtil.convCSV(HaUtil.convYMD((java.util.Date) rsZENGET.getObject("SYUURYOU_DATE"))) + " " +
									             	   ")", new String[]{key1.trim()});
					}
					rsZENGET.close();

				}
				closeQuery(rsNYUUKIN);
			}
			closeQuery(rs);
			HaUtil.log(java.util.logging.Level.INFO, "一括請求処理バッチ：今月売上なし→前月入金なし");

			stmt.close();

		}catch(SQLException e){
			// Both catch blocks only report the error and return false; the connection is still
			// released below.
			System.err.println(e.getMessage());
			blnResult = false;
		}catch(Exception e){
			e.printStackTrace();
			blnResult = false;
		}

		// Runs on both the success and failure paths.
		releaseConnection();

		return blnResult;
	}

	public boolean select(){

		boolean blnResult = true;
		getConnection();
		try {

			String strSEIKYUU_DATE = "";
			String strSHIMEBI = "";
			Vector params = new Vector();

			// WHERE 1 lets the optional AND clause attach when no month is given. Parameters are
			// added in placeholder order, so key1 "" with key3 X yields WHERE 1 AND SHIMEBI = ?
			// with one bound value. The test uses the untrimmed key, so a key of spaces filters by
			// an empty value.
			if(key1.equals("")) {
			    strSEIKYUU_DATE = "WHERE 1 ";
			}else{
			    strSEIKYUU_DATE = "WHERE SEIKYUU_DATE = ? ";
			    params.add(key1.trim());
			}

			if(key3.equals("")) {
			    strSHIMEBI = strSEIKYUU_DATE + "";
			}else {
			    strSHIMEBI = strSEIKYUU_DATE + "AND SHIMEBI = ? ";
			    params.add(key3.trim());
			}

			PreparedStatement stmt = prepareSQL("SELECT * FROM SEIKYUU " +
											strSHIMEBI +
										   "ORDER BY KOKYAKUMEI", (String[]) params.toArray(new String[params.size()]));
			rs = stmt.executeQuery();

			//コレクションへのデータの取得
			while(rs.next()){

				// SEIKYUU_CD goes through HaUtil.format with pattern 000000, amounts go through
				// HaUtil.double2Str, and HAKKOU_DATE goes through HaUtil.convYMD before being
				// stored.
				SEIKYUU_CD.add(HaUtil.format(HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_CD")), "000000"));
				SEIKYUU_DATE.add(HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE")));
				HAKKOU_DATE.add(HaUtil.convYMD((java.util.Date) rs.getObject("HAKKOU_DATE")));
				KOKYAKU_CD.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD")));
				KOKYAKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI")));
				ZENKAISEIKYUU.add(HaUtil.double2Str(rs.getString("ZENKAISEIKYUU")));
				GONYUUKIN.add(HaUtil.double2Str(rs.getString("GONYUUKIN")));
				KURIKOSI.add(HaUtil.double2Str(rs.getString("KURIKOSI")));
				OKAIAGE.add(HaUtil.double2Str(rs.getString("OKAIAGE")));
				SYOUHIZEI.add(HaUtil.double2Str(rs.getString("SYOUHIZEI")));
				KONNKAIOKAIAGE.add(HaUtil.double2Str(rs.getString("KONNKAIOKAIAGE")));
				KONNKAISEIKYUU.add(HaUtil.double2Str(rs.getString("KONNKAISEIKYUU")));
			}

			rs.close();

			stmt.close();

		}catch(SQLException e){
			System.err.println(e.getMessage());
			blnResult = false;
		}catch(Exception e){
			e.printStackTrace();
			blnResult = false;
		}
		releaseConnection();

		return blnResult;
	}

	/**
	 * Binds each value as a string at 1-based positions in array order, passing both the SQL text
	 * and the values through HaUtil.Unicode2SJIS. The caller owns the returned statement and must
	 * close it.
	 */
	private PreparedStatement prepareSQL(String sql, String[] params) throws Exception{
		PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
		for(int i = 0; i < params.length; i++){
			ps.setString(i + 1, HaUtil.Unicode2SJIS(params[i]));
		}
		return ps;
	}

	private ResultSet querySQL(String sql, String[] params) throws Exception{
		// Leaves the statement open behind the result set; callers release both with closeQuery or
		// by closing them explicitly.
		return prepareSQL(sql, params).executeQuery();
	}

	private int updateSQL(String sql, String[] params) throws Exception{
		PreparedStatement ps = prepareSQL(sql, params);
		try{
			// The finally block closes the statement even when executeUpdate throws, after which
			// the exception still propagates.
			return ps.executeUpdate();
		}finally{
			ps.close();
		}
	}

	private void closeQuery(ResultSet r) throws SQLException{
		// The statement is fetched before the result set is closed, because it is what querySQL
		// left open.
		Statement s = r.getStatement();
		r.close();
		if(s != null){
			s.close();
		}
	}

	//請求Noのゲッター
	public String getSEIKYUU_CD(int index){
		// Any failure, such as an index out of range or a non-String element, returns "" instead
		// of throwing; every getter below follows the same rule.
		try{
			return (String)SEIKYUU_CD.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//請求年月のゲッター
	public String getSEIKYUU_DATE(int index){
		try{
			return (String)SEIKYUU_DATE.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//請求書発行日のゲッター
	public String getHAKKOU_DATE(int index){
		try{
			return (String)HAKKOU_DATE.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//顧客Noのゲッター
	public String getKOKYAKU_CD(int index){
		try{
			return (String)KOKYAKU_CD.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//顧客名のゲッター
	public String getKOKYAKUMEI(int index){
		try{
			return (String)KOKYAKUMEI.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//前回御請求額のゲッター
	public String getZENKAISEIKYUU(int index){
		try{
			return (String)ZENKAISEIKYUU.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//御入金額のゲッター
	public String getGONYUUKIN(int index){
		try{
			return (String)GONYUUKIN.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//繰越金額
	public String getKURIKOSI(int index){
		try{
			return (String)KURIKOSI.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//お買上-商品、サービス
	public String getOKAIAGE(int index){
		try{
			return (String)OKAIAGE.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//消費税
	public String getSYOUHIZEI(int index){
		try{
			return (String)SYOUHIZEI.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//今回御買上
	public String getKONNKAIOKAIAGE(int index){
		try{
			return (String)KONNKAIOKAIAGE.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	//今回御請求額
	public String getKONNKAISEIKYUU(int index){
		try{
			return (String)KONNKAISEIKYUU.elementAt(index);
		}catch(Exception e){
			return "";
		}
	}

	/**
	 * Appends one message per invalid field to procMsg, joined with <BR>, and returns true only
	 * when procMsg stays empty. key1 is checked as a year-month by appending /01 before
	 * HaUtil.isYMD, while key2 must be a full date.
	 */
	public boolean dataCheack(){

		procMsg      = "";

		/*
		 *画面情報のチェック
		 */

		if(!HaUtil.isYMD(key1.trim() + "/01")){
			procMsg += "請求年月度が不正です。<BR>";
		}
		if(!HaUtil.isYMD(key2.trim())){
			procMsg += "請求書発行日が不正です。<BR>";
		}

		/*
		 *結果の判定
		 */
		if(procMsg.equals("")){
			return true;
		}else{
			return false;
		}
	}
}
