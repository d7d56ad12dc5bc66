/*
 * Keeps one estimate in memory, as header fields plus index-aligned detail-line vectors, and moves
 * it between a screen form and the MITSUMORI, MITSUMORI_SUB and HACCYU tables. init clears the
 * state and select fills it, padding the detail lines to a multiple of ten so each page of the
 * form shows ten rows. The page and line-edit methods grow and shrink every detail vector together
 * through addAll and removeAll. dataCheack and recalc validate the data and derive totals. update
 * writes the header, then the lines, then one order row per supplier, and delete removes all
 * three. The methods that open a connection release it before returning, and the helpers
 * rs_subInsert and rs_haccyuInsert run on the connection that update opened.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

/**
 * All state is held in public fields so the screen layer can read and write it directly. The 21
 * detail vectors are parallel: index i in every vector describes the same detail line, and index i
 * is stored as LINE_NO i+1.
 */
public class MitsumoriProc extends HaFrame
{
	/**
	 * Key for every query in this class; most statements bind it trimmed through prepareWithKey.
	 */
	public String MITSUMORI_CD;						// 見積コード
	public String MITSUMORI_DATE;					// 見積書作成日
	public String YUKOUKIGEN;						// 見積有効期限日
	public String KOKYAKU_CD;						// 顧客コード
	public String KOKYAKUMEI;						// 顧客名
	public String KEISYOU;							// 敬称
	public String KANTOKU;							// 監督
	public String DAIKU;							// 大工
	public String KOUJIMEI;							// 工事名
	public String KOUJIBASYO;						// 工事場所
	public String KOUKI;							// 工期
	public String BIKOU;							// 備考
	public String SHIYOU;							// 仕様
	public String SHAIN_CD;							// 社員コード
	public String SHAIN_NAME;						// 社員名
	/**
	 * Amounts and rates are kept as display strings; they go through cutKANMA before any numeric
	 * check, parse or SQL use.
	 */
	public String SYOUKEI;							// 小計
	public String SYOUHIZEIRITSU;					// 消費税率
	public String HASUU_KUBUN;						// 端数区分
	public String SYOUHIZEI;						// 消費税
	public String GOUKEI;							// 合計
	public String GENKA;							// 原価
	public String ARARIEKI;							// 粗利益
	public String RIEKIRITSU;						// 利益率
	/**
	 * Holds only a year and month; dataCheack appends a day before validating it.
	 */
	public String SEIKYUU_DATE;						// 請求年月度
	public String MITSUMORI_KAKUDO;					// 見積確度
	public String KAKUDO_DATE;						// 見積確度更新日
	public String NOUKI;							// 納期
	public String KOKYAKU_TANTOU;					// 顧客担当者
	public String KOUJI_TANTOU;						// 工事担当者
	public String KOUJI_TANTOU2;					// 工事担当者2
	public String KOUJI_TANTOU3;					// 工事担当者3
	public String KOUJI_TANTOU4;					// 工事担当者4
	public String SYUURYOU_DATE;					// 工事終了日
	public String JYUCYUU_DATE;						// 受注確定日
	public String TANTOU_SHITEN;					// 担当支店
	public String KEY_NO;							// ＫＥＹＮＯ
	public String TD_TEHAI;							// 設計手配済み
	public String TS_TEHAI;							// 施工手配済み
	public String NYUUKYO_DATE;						// 入居確定日
	public String DATA_LOCK;						// データロック

	/**
	 * Grows and shrinks only together with the other detail vectors, through addAll and removeAll,
	 * so the indexes stay aligned.
	 */
	public Vector BUNRUI_CD;						// 分類コード
	public Vector BUNRUIMEI;						// 分類名
	public Vector BUNRUI2_CD;						// 分類２コード
	public Vector BUNRUIMEI2;						// 分類名２
	public Vector SYOUHIN_CD;						// 商品コード
	public Vector SYOUHINMEI;						// 商品名
	public Vector MEISAISHIYOU;						// 明細仕様
	public Vector KOSYOU;							// 呼称
	public Vector SUURYOU;							// 数量
	public Vector TANKA;							// 単価
	public Vector KINGAKU;							// 金額
	public Vector MEISAIBIKOU;						// 明細備考
	/**
	 * New lines get "1"; recalc adds a line to the subtotal only when this is exactly "1".
	 */
	public Vector PRINT_FLG;						// 印刷フラグ
	public Vector SHIRESAKI_CD;						// 仕入先コード
	public Vector SHIRESAKIMEI;						// 仕入先名
	public Vector S_KOSYOU;							// 仕入呼称
	public Vector S_SUURYOU;						// 仕入数量
	public Vector S_TANKA;							// 仕入単価
	public Vector S_KINGAKU;						// 仕入金額
	public Vector NYUUKA_DATE;						// 入荷日
	/**
	 * Position number, separate from the row index; it stays with a line when lines are inserted
	 * or removed before it.
	 */
	public Vector POS_NO;							// ＰＯＳＮＯ

	/**
	 * One-based page of ten detail lines; page n covers indexes (n-1)*10 to n*10-1.
	 */
	public int form_page;						// ページ制御用変数
	public int current_no;						// ＰＯＳＮＯ制御用変数
	/**
	 * Highest POS_NO handed out so far; addAll increments it before use, so new lines never reuse
	 * a number.
	 */
	public int max_pos_no;						// ＰＯＳＮＯの最大値

	/**
	 * Shared cursors; rs_haccyuInsert iterates rs while rs_sub holds each nested existence check,
	 * so neither may be reassigned inside that loop.
	 */
	protected ResultSet rs;
	protected ResultSet rs_sub;

	/**
	 * Collects every validation message from dataCheack, each ending in <BR>; empty means no
	 * errors.
	 */
	public String procMsg;							// 画面うらさばき時メッセージ保持用変数

	public int proc_mode;						// 画面制御変数(SELECT,UPDATE,DELETE)	
	/**
	 * Row count from the most recent update statement; each statement overwrites it.
	 */
	public int num;
	/**
	 * Formatted result of calcMEYASU.
	 */
	public String MEYASU;							// ＭＹ目安


	// 変数を空にします。
	public void init()
	{
		// Resets header strings to empty. Each vector is replaced with a new empty one because
		// select only appends. Calling select without init first would add the loaded lines to
		// whatever was already there.
		MITSUMORI_CD = "";							// 見積コード
		MITSUMORI_DATE = "";						// 見積書作成日
		YUKOUKIGEN = "";							// 見積有効期限日
		KOKYAKU_CD = "";							// 顧客コード
		KOKYAKUMEI = "";							// 顧客名
		KEISYOU = "";								// 敬称
		KANTOKU = "";								// 監督
		DAIKU = "";									// 大工
		KOUJIMEI = "";								// 工事名
		KOUJIBASYO = "";							// 工事場所
		KOUKI = "";									// 工期
		BIKOU = "";									// 備考
		SHIYOU = "";								// 仕様
		SHAIN_CD = "";								// 社員コード
		SHAIN_NAME = "";							// 社員名
		SYOUKEI = "";								// 小計
		SYOUHIZEIRITSU = "";						// 消費税率
		HASUU_KUBUN = "";							// 端数区分
		SYOUHIZEI = "";								// 消費税
		GOUKEI = "";								// 合計
		GENKA = "";									// 原価
		ARARIEKI = "";								// 粗利益
		RIEKIRITSU = "";							// 利益率
		SEIKYUU_DATE = "";							// 請求年月度
		MITSUMORI_KAKUDO = "";						// 見積確度
		KAKUDO_DATE = "";							// 見積確度更新日
		NOUKI = "";									// 納期
		KOKYAKU_TANTOU = "";						// 顧客担当者
		KOUJI_TANTOU = "";							// 工事担当者
		KOUJI_TANTOU2 = "";							// 工事担当者2
		KOUJI_TANTOU3 = "";							// 工事担当者3
		KOUJI_TANTOU4 = "";							// 工事担当者4
		SYUURYOU_DATE = "";							// 工事終了日
		JYUCYUU_DATE = "";							// 受注確定日
		TANTOU_SHITEN = "";							// 担当支店
		KEY_NO = "";								// ＫＥＹＮＯ
		TD_TEHAI = "";								// 設計手配済み
		TS_TEHAI = "";								// 施工手配済み
		NYUUKYO_DATE = "";							// 入居確定日
		DATA_LOCK = "";								// データロック
		BUNRUI_CD = new Vector();					// 分類コード
		BUNRUIMEI = new Vector();					// 分類名
		BUNRUI2_CD = new Vector();					// 分類２コード
		BUNRUIMEI2 = new Vector();					// 分類名２
		SYOUHIN_CD = new Vector();					// 商品コード
		SYOUHINMEI = new Vector();					// 商品名
		MEISAISHIYOU = new Vector();				// 明細仕様
		KOSYOU = new Vector();						// 呼称
		SUURYOU = new Vector();						// 数量
		TANKA = new Vector();						// 単価
		KINGAKU = new Vector();						// 金額
		MEISAIBIKOU = new Vector();					// 明細備考
		PRINT_FLG = new Vector();					// 印刷フラグ
		SHIRESAKI_CD = new Vector();				// 仕入先コード
		SHIRESAKIMEI = new Vector();				// 仕入先名
		S_KOSYOU = new Vector();					// 仕入呼称
		S_SUURYOU = new Vector();					// 仕入数量
		S_TANKA = new Vector();						// 仕入単価
		S_KINGAKU = new Vector();					// 仕入金額
		NYUUKA_DATE = new Vector();					// 入荷日
		POS_NO = new Vector();						// ＰＯＳＮＯ
		// Paging starts at the first page, and POS_NO numbering starts again from the loaded
		// maximum.
		form_page = 1;							// ページ制御用変数
		current_no = 0;							// ＰＯＳＮＯ制御用変数
		max_pos_no = 0;							// ＰＯＳＮＯの最大値
		procMsg = "";
		MEYASU = "";
	}


	// SELECTモード
	public boolean select()
	{
		// Connection comes from the parent class and is released at the end, whether or not a
		// query failed.
		getConnection();
		try {
			// 見積の検索
			PreparedStatement stmt = prepareWithKey("SELECT * FROM MITSUMORI WHERE MITSUMORI_CD = ?", MITSUMORI_CD.trim());
			// If no header row matches, the header fields keep their current values and the detail
			// query still runs.
			rs = stmt.executeQuery();
			if(rs.next()) { 
				// Text columns pass through SJIS2Unicode, date columns through convYMD, and
				// numeric columns through double2Str.
				MITSUMORI_CD = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"));
				MITSUMORI_DATE = HaUtil.convYMD((Date)rs.getObject("MITSUMORI_DATE"));
				YUKOUKIGEN = HaUtil.convYMD((Date)rs.getObject("YUKOUKIGEN"));
				KOKYAKU_CD = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD"));
				KOKYAKUMEI = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"));
				KEISYOU = HaUtil.SJIS2Unicode(rs.getString("KEISYOU"));
				KANTOKU = HaUtil.SJIS2Unicode(rs.getString("KANTOKU"));
				DAIKU = HaUtil.SJIS2Unicode(rs.getString("DAIKU"));
				KOUJIMEI = HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI"));
				KOUJIBASYO = HaUtil.SJIS2Unicode(rs.getString("KOUJIBASYO"));
				KOUKI = HaUtil.SJIS2Unicode(rs.getString("KOUKI"));
				BIKOU = HaUtil.SJIS2Unicode(rs.getString("BIKOU"));
				SHIYOU = HaUtil.SJIS2Unicode(rs.getString("SHIYOU"));
				SHAIN_CD = HaUtil.SJIS2Unicode(rs.getString("SHAIN_CD"));
				SHAIN_NAME = HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
				SYOUKEI = HaUtil.double2Str(rs.getString("SYOUKEI"));
				SYOUHIZEIRITSU = HaUtil.double2Str(rs.getString("SYOUHIZEIRITSU"));
				HASUU_KUBUN = HaUtil.SJIS2Unicode(rs.getString("HASUU_KUBUN"));
				SYOUHIZEI = HaUtil.double2Str(rs.getString("SYOUHIZEI"));
				GOUKEI = HaUtil.double2Str(rs.getString("GOUKEI"));
				GENKA = HaUtil.double2Str(rs.getString("GENKA"));
				ARARIEKI = HaUtil.double2Str(rs.getString("ARARIEKI"));
				RIEKIRITSU = HaUtil.double2Str(rs.getString("RIEKIRITSU"));
				SEIKYUU_DATE = HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE"));
				MITSUMORI_KAKUDO = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO"));
				KAKUDO_DATE = HaUtil.convYMD((Date)rs.getObject("KAKUDO_DATE"));
				NOUKI = HaUtil.convYMD((Date)rs.getObject("NOUKI"));
				KOKYAKU_TANTOU = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_TANTOU"));
				KOUJI_TANTOU = HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU"));
				KOUJI_TANTOU2 = HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU2"));
				KOUJI_TANTOU3 = HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU3"));
				KOUJI_TANTOU4 = HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU4"));
				SYUURYOU_DATE = HaUtil.convYMD((Date)rs.getObject("SYUURYOU_DATE"));
				JYUCYUU_DATE = HaUtil.convYMD((Date)rs.getObject("JYUCYUU_DATE"));
				TANTOU_SHITEN = HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN"));
				KEY_NO = HaUtil.SJIS2Unicode(rs.getString("KEY_NO"));
				TD_TEHAI = HaUtil.SJIS2Unicode(rs.getString("TD_TEHAI"));
				TS_TEHAI = HaUtil.SJIS2Unicode(rs.getString("TS_TEHAI"));
				NYUUKYO_DATE = HaUtil.convYMD((Date)rs.getObject("NYUUKYO_DATE"));
				DATA_LOCK = HaUtil.SJIS2Unicode(rs.getString("DATA_LOCK"));
			}
	
			// 見積詳細の検索
			PreparedStatement subStmt = prepareWithKey("SELECT * FROM MITSUMORI_SUB WHERE MITSUMORI_CD = ? " +
							    "ORDER BY LINE_NO", MITSUMORI_CD.trim());
			// Lines come back ordered by LINE_NO, so vector index i lines up with LINE_NO i+1,
			// which is how rs_subInsert writes them back.
			rs_sub = subStmt.executeQuery();
			while(rs_sub.next()) {
				// Tracks the largest stored POS_NO so that lines added later by addAll get higher
				// numbers.
				if ( max_pos_no < rs_sub.getInt("POS_NO") ) max_pos_no = rs_sub.getInt("POS_NO");
				BUNRUI_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("BUNRUI_CD")));
				BUNRUIMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("BUNRUIMEI")));
				BUNRUI2_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("BUNRUI2_CD")));
				BUNRUIMEI2.add(HaUtil.SJIS2Unicode(rs_sub.getString("BUNRUIMEI2")));
				SYOUHIN_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("SYOUHIN_CD")));
				SYOUHINMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("SYOUHINMEI")));
				MEISAISHIYOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("MEISAISHIYOU")));
				KOSYOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("KOSYOU")));
				SUURYOU.add(HaUtil.double2Str(rs_sub.getString("SUURYOU")));
				TANKA.add(HaUtil.double2Str(rs_sub.getString("TANKA")));
				KINGAKU.add(HaUtil.double2Str(rs_sub.getString("KINGAKU")));
				MEISAIBIKOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("MEISAIBIKOU")));
				PRINT_FLG.add(HaUtil.double2Str(rs_sub.getString("PRINT_FLG")));
				SHIRESAKI_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("SHIRESAKI_CD")));
				SHIRESAKIMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("SHIRESAKIMEI")));
				S_KOSYOU.add(HaUtil.SJIS2Unicode(rs_sub.getString("S_KOSYOU")));
				S_SUURYOU.add(HaUtil.double2Str(rs_sub.getString("S_SUURYOU")));
				S_TANKA.add(HaUtil.double2Str(rs_sub.getString("S_TANKA")));
				S_KINGAKU.add(HaUtil.double2Str(rs_sub.getString("S_KINGAKU")));
				NYUUKA_DATE.add(HaUtil.convYMD((Date)rs_sub.getObject("NYUUKA_DATE")));
				POS_NO.add(HaUtil.double2Str(rs_sub.getString("POS_NO")));
			}
	
			// ページ分ＰＯＳＮＯの用意
			int cnt = POS_NO.size();
			// Pads the line list up to the next multiple of ten. For example, 23 loaded lines give
			// mod 3, so i runs 4..10 and adds 7 blanks, making 30. Zero lines give ten blanks, and
			// exactly 20 lines get none.
			int mod = cnt%10;
			if (mod != 0 || cnt == 0) { 
				for (int i=mod+1; i<=10; i++) {
					addAll(cnt);
					cnt++;
				}
			}
	
			// The detail cursor and statement are closed before the header ones, the reverse of
			// the order they were opened in.
			rs_sub.close();
			subStmt.close();
	
			rs.close();
	
			stmt.close();
		} // try-catch
		catch (SQLException e) {
			System.err.println(e.getMessage());
		}
		catch (Exception e) { e.printStackTrace(); }
		releaseConnection();
		return true;
	}


	// UPDATEモード
	public boolean update()
	{
		// Turns the names on screen back into codes before anything is written, so the code
		// columns match the names being saved.
		refreshId();	// 名前からIDを設定

		// Stays false if an exception occurs before both line helpers have run.
		boolean ok = false;
		getConnection();

		try {
			// Plain statement used only for the INSERT, whose values are all concatenated into the
			// SQL text.
			Statement stmt = con.createStatement();

			// 見積が存在するかどうかを調べる
			PreparedStatement selStmt = prepareWithKey("SELECT * FROM MITSUMORI WHERE MITSUMORI_CD = ?", MITSUMORI_CD.trim());
			rs = selStmt.executeQuery();
			// Existence of the header decides between INSERT and UPDATE, so saving the same key
			// twice updates the row in place.
			if(rs.next() == false) { // 存在しない場合のINSERT
				// Code and amount columns go through cutKANMA and text and date columns through
				// convCSV, and the whole SQL string is converted by Unicode2SJIS before it runs.
				num = stmt.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO MITSUMORI (MITSUMORI_CD, MITSUMORI_DATE, YUKOUKIGEN, KOKYAKU_CD, KOKYAKUMEI, KEISYOU, KANTOKU, DAIKU, KOUJIMEI, KOUJIBASYO, " +
									"KOUKI, BIKOU, SHIYOU, SHAIN_CD, SHAIN_NAME, SYOUKEI, SYOUHIZEIRITSU, HASUU_KUBUN, SYOUHIZEI, " +
									"GOUKEI, GENKA, ARARIEKI, RIEKIRITSU, SEIKYUU_DATE, MITSUMORI_KAKUDO, KAKUDO_DATE, NOUKI, " +
									"KOKYAKU_TANTOU, KOUJI_TANTOU, KOUJI_TANTOU2, KOUJI_TANTOU3, KOUJI_TANTOU4, SYUURYOU_DATE, JYUCYUU_DATE, TANTOU_SHITEN, " +
									"KEY_NO, TD_TEHAI, TS_TEHAI, NYUUKYO_DATE, DATA_LOCK) VALUES(" +
									HaUtil.convCSV(MITSUMORI_CD) + ", " +
									HaUtil.convCSV(MITSUMORI_DATE) + ", " +
									HaUtil.convCSV(YUKOUKIGEN) + ", " +
									HaUtil.cutKANMA(KOKYAKU_CD) + ", " +
									HaUtil.convCSV(KOKYAKUMEI) + ", " +
									HaUtil.convCSV(KEISYOU) + ", " +
									HaUtil.convCSV(KANTOKU) + ", " +
									HaUtil.convCSV(DAIKU) + ", " +
									HaUtil.convCSV(KOUJIMEI) + ", " +
									HaUtil.convCSV(KOUJIBASYO) + ", " +
									HaUtil.convCSV(KOUKI) + ", " +
									HaUtil.convCSV(BIKOU) + ", " +
									HaUtil.convCSV(SHIYOU) + ", " +
									HaUtil.cutKANMA(SHAIN_CD) + ", " +
									HaUtil.convCSV(SHAIN_NAME) + ", " +
									HaUtil.cutKANMA(SYOUKEI) + ", " +
									HaUtil.cutKANMA(SYOUHIZEIRITSU) + ", " +
									HaUtil.convCSV(HASUU_KUBUN) + ", " +
									HaUtil.cutKANMA(SYOUHIZEI) + ", " +
									HaUtil.cutKANMA(GOUKEI) + ", " +
									HaUtil.cutKANMA(GENKA) + ", " +
									HaUtil.cutKANMA(ARARIEKI) + ", " +
									HaUtil.cutKANMA(RIEKIRITSU) + ", " +
									HaUtil.convCSV(SEIKYUU_DATE) + ", " +
									HaUtil.convCSV(MITSUMORI_KAKUDO) + ", " +
									HaUtil.convCSV(KAKUDO_DATE) + ", " +
									HaUtil.convCSV(NOUKI) + ", " +
									HaUtil.convCSV(KOKYAKU_TANTOU) + ", " +
									HaUtil.convCSV(KOUJI_TANTOU) + ", " +
									HaUtil.convCSV(KOUJI_TANTOU2) + ", " +
									HaUtil.convCSV(KOUJI_TANTOU3) + ", " +
									HaUtil.convCSV(KOUJI_TANTOU4) + ", " +
									HaUtil.convCSV(SYUURYOU_DATE) + ", " +
									HaUtil.convCSV(JYUCYUU_DATE) + ", " +
									HaUtil.convCSV(TANTOU_SHITEN) + ", " +
									HaUtil.convCSV(KEY_NO) + ", " +
									HaUtil.convCSV(TD_TEHAI) + ", " +
									HaUtil.convCSV(TS_TEHAI) + ", " +
									HaUtil.convCSV(NYUUKYO_DATE) + ", " +
									HaUtil.convCSV(DATA_LOCK) + " " +
									")")); 
			}
			else { // 存在した場合のUPDATE
				// Every column value is concatenated into the SQL, including MITSUMORI_CD itself;
				// only the WHERE key is bound, through the single placeholder.
				PreparedStatement updStmt = prepareWithKey("UPDATE MITSUMORI SET " +
									"MITSUMORI_CD=" + HaUtil.convCSV(MITSUMORI_CD) + ", " +
									"MITSUMORI_DATE=" + HaUtil.convCSV(MITSUMORI_DATE) + ", " +
									"YUKOUKIGEN=" + HaUtil.convCSV(YUKOUKIGEN) + ", " +
									"KOKYAKU_CD=" + HaUtil.cutKANMA(KOKYAKU_CD) + ", " +
									"KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI) + ", " +
									"KEISYOU=" + HaUtil.convCSV(KEISYOU) + ", " +
									"KANTOKU=" + HaUtil.convCSV(KANTOKU) + ", " +
									"DAIKU=" + HaUtil.convCSV(DAIKU) + ", " +
									"KOUJIMEI=" + HaUtil.convCSV(KOUJIMEI) + ", " +
									"KOUJIBASYO=" + HaUtil.convCSV(KOUJIBASYO) + ", " +
									"KOUKI=" + HaUtil.convCSV(KOUKI) + ", " +
									"BIKOU=" + HaUtil.convCSV(BIKOU) + ", " +
									"SHIYOU=" + HaUtil.convCSV(SHIYOU) + ", " +
									"SHAIN_CD=" + HaUtil.cutKANMA(SHAIN_CD) + ", " +
									"SHAIN_NAME=" + HaUtil.convCSV(SHAIN_NAME) + ", " +
									"SYOUKEI=" + HaUtil.cutKANMA(SYOUKEI) + ", " +
									"SYOUHIZEIRITSU=" + HaUtil.cutKANMA(SYOUHIZEIRITSU) + ", " +
									"HASUU_KUBUN=" + HaUtil.convCSV(HASUU_KUBUN) + ", " +
									"SYOUHIZEI=" + HaUtil.cutKANMA(SYOUHIZEI) + ", " +
									"GOUKEI=" + HaUtil.cutKANMA(GOUKEI) + ", " +
									"GENKA=" + HaUtil.cutKANMA(GENKA) + ", " +
									"ARARIEKI=" + HaUtil.cutKANMA(ARARIEKI) + ", " +
									"RIEKIRITSU=" + HaUtil.cutKANMA(RIEKIRITSU) + ", " +
									"SEIKYUU_DATE=" + HaUtil.convCSV(SEIKYUU_DATE) + ", " +
									"MITSUMORI_KAKUDO=" + HaUtil.convCSV(MITSUMORI_KAKUDO) + ", " +
									"KAKUDO_DATE=" + HaUtil.convCSV(KAKUDO_DATE) + ", " +
									"NOUKI=" + HaUtil.convCSV(NOUKI) + ", " +
									"KOKYAKU_TANTOU=" + HaUtil.convCSV(KOKYAKU_TANTOU) + ", " +
									"KOUJI_TANTOU=" + HaUtil.convCSV(KOUJI_TANTOU) + ", " +
									"KOUJI_TANTOU2=" + HaUtil.convCSV(KOUJI_TANTOU2) + ", " +
									"KOUJI_TANTOU3=" + HaUtil.convCSV(KOUJI_TANTOU3) + ", " +
									"KOUJI_TANTOU4=" + HaUtil.convCSV(KOUJI_TANTOU4) + ", " +
									"SYUURYOU_DATE=" + HaUtil.convCSV(SYUURYOU_DATE) + ", " +
									"JYUCYUU_DATE=" + HaUtil.convCSV(JYUCYUU_DATE) + ", " +
									"TANTOU_SHITEN=" + HaUtil.convCSV(TANTOU_SHITEN) + ", " +
									"KEY_NO=" + HaUtil.convCSV(KEY_NO) + ", " +
									"TD_TEHAI=" + HaUtil.convCSV(TD_TEHAI) + ", " +
									"TS_TEHAI=" + HaUtil.convCSV(TS_TEHAI) + ", " +
									"NYUUKYO_DATE=" + HaUtil.convCSV(NYUUKYO_DATE) + ", " +
									"DATA_LOCK=" + HaUtil.convCSV(DATA_LOCK) + " " +
									"WHERE MITSUMORI_CD=?", MITSUMORI_CD.trim());
				num = updStmt.executeUpdate();
				updStmt.close();
			}
			// Header cursor and statements are closed before the helpers run, because
			// rs_haccyuInsert reassigns rs.
			rs.close();
			selStmt.close();
			stmt.close();

			// 見積詳細データの入力
			ok = rs_subInsert();
			// 仕入依頼の更新
			ok = rs_haccyuInsert() && ok;
		} // try-catch
		catch (SQLException e) {
			// A failure here skips the line and order helpers, so ok stays false.
			System.err.println(e.getMessage());
		}
		catch (Exception e) { e.printStackTrace(); }
		releaseConnection();
		// ok is true only when both helpers succeed. Because rs_haccyuInsert() is the left operand
		// of &&, it runs even when rs_subInsert has failed.
		return ok;
	}

	
	// 見積詳細データの入力
	public boolean rs_subInsert()
	{

		// Has no getConnection or releaseConnection of its own and uses the connection that update
		// opened.
		try {
			// Trailing blank lines, such as page padding, are excluded, so only lines up to the
			// last one with content are stored.
			int ItemCount = getItemCount();

			// Performs a select-then-write per line: index i is checked as LINE_NO i+1, then
			// inserted if missing or overwritten if present.
			for(int i=0; i<ItemCount; i++){
				// 見積詳細が存在するかどうかを調べる
				PreparedStatement selStmt = prepareWithKey("SELECT MITSUMORI_CD FROM MITSUMORI_SUB WHERE MITSUMORI_CD = ? " +
										"AND LINE_NO = " + (i+1), MITSUMORI_CD.trim());
				rs_sub = selStmt.executeQuery();
				if(rs_sub.next() == false) { 				// 存在しない場合のINSERT
					// The line number is written literally as i+1, and the key is the only bound
					// parameter.
					PreparedStatement insStmt = prepareWithKey("INSERT INTO MITSUMORI_SUB (MITSUMORI_CD, LINE_NO, BUNRUI_CD, BUNRUIMEI, " +
										"  BUNRUI2_CD, BUNRUIMEI2, SYOUHIN_CD, SYOUHINMEI, MEISAISHIYOU, " +
										"KOSYOU, SUURYOU, TANKA, KINGAKU, MEISAIBIKOU, PRINT_FLG, SHIRESAKI_CD, " +
										"SHIRESAKIMEI, S_KOSYOU, S_SUURYOU, S_TANKA, S_KINGAKU, NYUUKA_DATE, POS_NO) VALUES(?, " +
										(i+1) + ", " +
										HaUtil.cutKANMA(getBUNRUI_CD(i)) + ", " +
										HaUtil.convCSV(getBUNRUIMEI(i)) + ", " +
										HaUtil.cutKANMA(getBUNRUI2_CD(i)) + ", " +
										HaUtil.convCSV(getBUNRUIMEI2(i)) + ", " +
										HaUtil.cutKANMA(getSYOUHIN_CD(i)) + ", " +
										HaUtil.convCSV(getSYOUHINMEI(i)) + ", " +
										HaUtil.convCSV(getMEISAISHIYOU(i)) + ", " + 
										HaUtil.convCSV(getKOSYOU(i)) + ", " +
										HaUtil.cutKANMA(getSUURYOU(i)) + ", " +
										HaUtil.cutKANMA(getTANKA(i)) + ", " +
										HaUtil.cutKANMA(getKINGAKU(i)) + ", " +
										HaUtil.convCSV(getMEISAIBIKOU(i)) + ", " +
										HaUtil.cutKANMA(getPRINT_FLG(i)) + ", " +
										HaUtil.cutKANMA(getSHIRESAKI_CD(i)) + ", " +
										HaUtil.convCSV(getSHIRESAKIMEI(i)) + ", " + 
										HaUtil.convCSV(getS_KOSYOU(i)) + ", " + 
										HaUtil.cutKANMA(getS_SUURYOU(i)) + ", " +
										HaUtil.cutKANMA(getS_TANKA(i)) + ", " +
										HaUtil.cutKANMA(getS_KINGAKU(i)) + ", " +
										HaUtil.convCSV(getNYUUKA_DATE(i)) + ", " +
										HaUtil.cutKANMA(getPOS_NO(i)) + " " +
										")", MITSUMORI_CD);
					num = insStmt.executeUpdate();
					insStmt.close();
				}
				else { 			// 存在した場合のUPDATE
					// Overwrites every detail column of an existing line, so edits and moves on
					// screen replace whatever that LINE_NO held before.
					PreparedStatement updStmt = prepareWithKey("UPDATE MITSUMORI_SUB SET " +
										"BUNRUI_CD=" + HaUtil.cutKANMA(getBUNRUI_CD(i)) + ", " +
										"BUNRUIMEI=" + HaUtil.convCSV(getBUNRUIMEI(i)) + ", " +
										"BUNRUI2_CD=" + HaUtil.cutKANMA(getBUNRUI2_CD(i)) + ", " +
										"BUNRUIMEI2=" + HaUtil.convCSV(getBUNRUIMEI2(i)) + ", " +
										"SYOUHIN_CD=" + HaUtil.cutKANMA(getSYOUHIN_CD(i)) + ", " +
										"SYOUHINMEI=" + HaUtil.convCSV(getSYOUHINMEI(i)) + ", " +
										"MEISAISHIYOU=" + HaUtil.convCSV(getMEISAISHIYOU(i)) + ", " + 
										"KOSYOU=" + HaUtil.convCSV(getKOSYOU(i)) + ", " +
										"SUURYOU=" + HaUtil.cutKANMA(getSUURYOU(i)) + ", " +
										"TANKA=" + HaUtil.cutKANMA(getTANKA(i)) + ", " +
										"KINGAKU=" + HaUtil.cutKANMA(getKINGAKU(i)) + ", " +
										"MEISAIBIKOU=" + HaUtil.convCSV(getMEISAIBIKOU(i)) + ", " +
										"PRINT_FLG=" + HaUtil.cutKANMA(getPRINT_FLG(i)) + ", " +
										"SHIRESAKI_CD=" + HaUtil.cutKANMA(getSHIRESAKI_CD(i)) + ", " +
										"SHIRESAKIMEI=" + HaUtil.convCSV(getSHIRESAKIMEI(i)) + ", " + 
										"S_KOSYOU=" + HaUtil.convCSV(getS_KOSYOU(i)) + ", " + 
										"S_SUURYOU=" + HaUtil.cutKANMA(getS_SUURYOU(i)) + ", " +
										"S_TANKA=" + HaUtil.cutKANMA(getS_TANKA(i)) + ", " +
										"S_KINGAKU=" + HaUtil.cutKANMA(getS_KINGAKU(i)) + ", " +
										"NYUUKA_DATE=" + HaUtil.convCSV(getNYUUKA_DATE(i)) + ", " +
										"POS_NO=" + HaUtil.cutKANMA(getPOS_NO(i)) + " " +
										"WHERE MITSUMORI_CD=? " +
										"AND LINE_NO = " + (i+1), MITSUMORI_CD.trim());
					num = updStmt.executeUpdate();
					updStmt.close();
				}
				// Closed on each pass, because rs_sub and selStmt are recreated for the next line.
				rs_sub.close();
				selStmt.close();
			}
			// 見積書詳細からの削除処理
			PreparedStatement delStmt = prepareWithKey("DELETE FROM MITSUMORI_SUB WHERE MITSUMORI_CD=? " +
									"AND LINE_NO > " + ItemCount, MITSUMORI_CD.trim());
			// Removes stored lines beyond the new count. For example, if 25 lines were stored and
			// 23 remain, LINE_NO 24 and 25 are deleted. With a count of zero, all lines for the
			// key go.
			num = delStmt.executeUpdate();
			delStmt.close();
		} // try-catch
		catch (SQLException e) {
			// Returns false so that update reports failure; lines written before the error are not
			// undone here.
			System.err.println(e.getMessage());
			return false;
		}
		catch (Exception e) { e.printStackTrace(); return false; }
		return true;
	}

	
	// 仕入依頼の更新
	public boolean rs_haccyuInsert()
	{

		// Reads the lines as stored in the table, so it must run after rs_subInsert. update calls
		// it in that order.
		try {
			// Groups lines by supplier and sums S_KINGAKU. SHIRESAKI_CD <> 0 leaves out lines with
			// no supplier. For example, two lines for supplier 12 with 1000 and 500 give one group
			// with T_KINGAKU 1500.
			PreparedStatement stmt = prepareWithKey("SELECT MITSUMORI_CD, SHIRESAKI_CD, SHIRESAKIMEI, " +
									"SUM(S_KINGAKU) AS T_KINGAKU FROM MITSUMORI_SUB " +
									"WHERE MITSUMORI_CD = ? " +
									"AND SHIRESAKI_CD <> 0 " +
									"GROUP BY MITSUMORI_CD, SHIRESAKI_CD, SHIRESAKIMEI", MITSUMORI_CD.trim());
			// 集計結果を読みながら更新するため、更新用は別ステートメントを使う
			PreparedStatement subStmt;

			// Outer cursor over the groups; the nested statements below use separate objects so
			// this cursor stays open.
			rs = stmt.executeQuery();
			while(rs.next()) {
				// Supplier code and total are read as strings and spliced into the SQL unquoted,
				// after trim.
				String kanrenSHIRESAKI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD"));
				String kanrenSHIRESAKIMEI = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI"));
				String kanrenS_KINGAKU = HaUtil.SJIS2Unicode(rs.getString("T_KINGAKU"));

				// 仕入依頼データが存在するかどうかを調べる
				PreparedStatement chkStmt = prepareWithKey("SELECT MITSUMORI_CD FROM HACCYU WHERE MITSUMORI_CD = ? " +
									"AND SHIRESAKI_CD = " + kanrenSHIRESAKI_CD.trim(), MITSUMORI_CD.trim());
				// Checks for an existing order row for this estimate and supplier.
				rs_sub = chkStmt.executeQuery();
				// A new order row gets NULL in HACCYU_DATE, HACCYU_KENMEI, HACCYU_KEITAI, NOUKI
				// and NOUNYUSAKI. The names come from the header, and the amount is the group
				// total.
				if(rs_sub.next() == false) { 				// 存在しない場合のINSERT
					subStmt = prepareWithKey("INSERT INTO HACCYU (MITSUMORI_CD, KOKYAKUMEI, KOUJIMEI, " +
										"HACCYU_DATE, SHIRESAKI_CD, SHIRESAKIMEI, HACCYU_KENMEI, " +
										"HACCYU_KEITAI, NOUKI, NOUNYUSAKI, SHAIN_NAME, " +
										"HACCYU_KINGAKU) VALUES(?, " +
										HaUtil.convCSV(KOKYAKUMEI) + ", " +
										HaUtil.convCSV(KOUJIMEI) + ", " +
										"NULL, " + 
										kanrenSHIRESAKI_CD.trim() + ", " +
										HaUtil.convCSV(kanrenSHIRESAKIMEI) + ", " + 
										"NULL, " +
										"NULL, " +
										"NULL, " +
										"NULL, " +
										HaUtil.convCSV(SHAIN_NAME) + ", " +
										kanrenS_KINGAKU.trim() +
										")", MITSUMORI_CD);
					num = subStmt.executeUpdate();
				}
				else { 			// 存在した場合のUPDATE
					// The update changes only the names and the amount, so the other columns of an
					// existing order row keep their values.
					subStmt = prepareWithKey("UPDATE HACCYU SET " +
										"KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI) + ", " +
										"KOUJIMEI=" + HaUtil.convCSV(KOUJIMEI) + ", " +
										"SHIRESAKIMEI=" + HaUtil.convCSV(kanrenSHIRESAKIMEI) + ", " + 
										"SHAIN_NAME=" + HaUtil.convCSV(SHAIN_NAME) + ", " +
										"HACCYU_KINGAKU=" + kanrenS_KINGAKU.trim() + " " +
										"WHERE MITSUMORI_CD=? " +
										"AND SHIRESAKI_CD = " + kanrenSHIRESAKI_CD.trim(), MITSUMORI_CD.trim());
					num = subStmt.executeUpdate();
				}
				// Closed each pass because subStmt, rs_sub and chkStmt are recreated for the next
				// group.
				subStmt.close();
				rs_sub.close();
				chkStmt.close();
			}
			stmt.close();
		} // try-catch
		catch (SQLException e) {
			System.err.println(e.getMessage());
			return false;
		}
		catch (Exception e) { e.printStackTrace(); return false; }
		return true;
	}

	
	// DELETEモード
	public boolean delete()
	{
		// Deletes the header, then the lines, then the order rows for the key, and returns true
		// even if a delete failed.
		getConnection();

		try {
			Statement stmt = con.createStatement();

			PreparedStatement delStmt = prepareWithKey("DELETE FROM MITSUMORI WHERE MITSUMORI_CD=?", MITSUMORI_CD.trim());
			num = delStmt.executeUpdate();
			delStmt.close();
			delStmt = prepareWithKey("DELETE FROM MITSUMORI_SUB WHERE MITSUMORI_CD=?", MITSUMORI_CD.trim());
			num = delStmt.executeUpdate();
			delStmt.close();
			delStmt = prepareWithKey("DELETE FROM HACCYU WHERE MITSUMORI_CD=?", MITSUMORI_CD.trim());
			num = delStmt.executeUpdate();
			delStmt.close();
			stmt.close();
		} // try-catch
		catch (SQLException e) {
			System.err.println(e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		releaseConnection();

		return true;
	}


	// 1番目のパラメータに値を設定したステートメントを作成します。
	private PreparedStatement prepareWithKey(String sql, String value) throws Exception
	{
		// Both the SQL text and the key are converted with Unicode2SJIS. Only parameter 1 is
		// bound, so each SQL passed here has exactly one ?, and any other value has to be
		// concatenated into the text.
		PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
		ps.setString(1, HaUtil.Unicode2SJIS(value));
		return ps;
	}


	// 末尾の空行を除いた明細行数を返します。
	public int getItemCount()
	{
		// Counts back from the end and drops lines whose SYOUHINMEI and MEISAISHIYOU are both
		// empty, stopping at the first line with either. For example, 30 lines with indexes 23..29
		// blank give 23. A blank line in the middle is still counted.
		try {
			int cnt = POS_NO.size();
			for (int i=cnt; i>0; i--){
				if(getSYOUHINMEI(i-1).equals("") && getMEISAISHIYOU(i-1).equals("")) cnt--;
				else break;
			}
			return cnt;
		}
		catch (Exception e)
		{
			// Any exception yields 0, which rs_subInsert treats as no lines to write.
			return 0;
		}
	}


	/**
	 * Each getter returns "" instead of throwing when the index is outside the vector, so callers
	 * can read past the end safely.
	 */
	public String getBUNRUI_CD(int line_no) {
		try {
			return (String)BUNRUI_CD.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	/**
	 * Each setter only replaces an existing element; an out-of-range index prints a stack trace
	 * and leaves the vector unchanged, so setters never add lines.
	 */
	public void setBUNRUI_CD(int line_no,String v) {
		try {
			BUNRUI_CD.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getBUNRUIMEI(int line_no) {
		try {
			return (String)BUNRUIMEI.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setBUNRUIMEI(int line_no,String v) {
		try {
			BUNRUIMEI.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getBUNRUI2_CD(int line_no) {
		try {
			return (String)BUNRUI2_CD.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setBUNRUI2_CD(int line_no,String v) {
		try {
			BUNRUI2_CD.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getBUNRUIMEI2(int line_no) {
		try {
			return (String)BUNRUIMEI2.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setBUNRUIMEI2(int line_no,String v) {
		try {
			BUNRUIMEI2.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getSYOUHIN_CD(int line_no) {
		try {
			return (String)SYOUHIN_CD.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setSYOUHIN_CD(int line_no,String v) {
		try {
			SYOUHIN_CD.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Read by getItemCount and lineInsert to decide whether a line is blank.
	 */
	public String getSYOUHINMEI(int line_no) {
		try {
			return (String)SYOUHINMEI.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setSYOUHINMEI(int line_no,String v) {
		try {
			SYOUHINMEI.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getMEISAISHIYOU(int line_no) {
		try {
			return (String)MEISAISHIYOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setMEISAISHIYOU(int line_no,String v) {
		try {
			MEISAISHIYOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getKOSYOU(int line_no) {
		try {
			return (String)KOSYOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setKOSYOU(int line_no,String v) {
		try {
			KOSYOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getSUURYOU(int line_no) {
		try {
			return (String)SUURYOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setSUURYOU(int line_no,String v) {
		try {
			SUURYOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getTANKA(int line_no) {
		try {
			return (String)TANKA.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setTANKA(int line_no,String v) {
		try {
			TANKA.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getKINGAKU(int line_no) {
		try {
			return (String)KINGAKU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setKINGAKU(int line_no,String v) {
		try {
			KINGAKU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getMEISAIBIKOU(int line_no) {
		try {
			return (String)MEISAIBIKOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setMEISAIBIKOU(int line_no,String v) {
		try {
			MEISAIBIKOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * recalc compares this with "1" to decide whether the line counts toward the subtotal.
	 */
	public String getPRINT_FLG(int line_no) {
		try {
			return (String)PRINT_FLG.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setPRINT_FLG(int line_no,String v) {
		try {
			PRINT_FLG.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getSHIRESAKI_CD(int line_no) {
		try {
			return (String)SHIRESAKI_CD.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setSHIRESAKI_CD(int line_no,String v) {
		try {
			SHIRESAKI_CD.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getSHIRESAKIMEI(int line_no) {
		try {
			return (String)SHIRESAKIMEI.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setSHIRESAKIMEI(int line_no,String v) {
		try {
			SHIRESAKIMEI.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getS_KOSYOU(int line_no) {
		try {
			return (String)S_KOSYOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setS_KOSYOU(int line_no,String v) {
		try {
			S_KOSYOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getS_SUURYOU(int line_no) {
		try {
			return (String)S_SUURYOU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setS_SUURYOU(int line_no,String v) {
		try {
			S_SUURYOU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getS_TANKA(int line_no) {
		try {
			return (String)S_TANKA.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setS_TANKA(int line_no,String v) {
		try {
			S_TANKA.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getS_KINGAKU(int line_no) {
		try {
			return (String)S_KINGAKU.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setS_KINGAKU(int line_no,String v) {
		try {
			S_KINGAKU.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getNYUUKA_DATE(int line_no) {
		try {
			return (String)NYUUKA_DATE.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setNYUUKA_DATE(int line_no,String v) {
		try {
			NYUUKA_DATE.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getPOS_NO(int line_no) {
		try {
			return (String)POS_NO.elementAt(line_no);
		}
		catch (Exception e) {
			return "";
		}
	}
	public void setPOS_NO(int line_no,String v) {
		try {
			POS_NO.set(line_no,v);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 次のページへ
	public void nextPage()
	{
		// When the current page is the last full one, ten blank lines are added before moving on.
		// For example, page 2 with 20 lines grows to 30 and moves to page 3; page 2 with 30 lines
		// just moves.
		int cnt = POS_NO.size();
		if ( form_page*10 == cnt) {
			for (int i=1; i<=10; i++) {
				addAll(cnt);
				cnt++;
			}
		}

		form_page++;
	}


	// 前のページへ
	public void backPage()
	{
		// Only decrements the page; no lines are removed, so moving forward again shows the same
		// lines.
		form_page--;
	}


	// 明細行挿入
	public void lineInsert(int no)
	{
		// ＰＯＳＮＯの挿入
		addAll(no);

		// 末尾の空行を削除
		int cnt = POS_NO.size();
		// Insertion pushed one line past the end; a blank last line is dropped so the size stays
		// the same. For example, 30 lines with a blank last line stay at 30. If the last line has
		// content, the size becomes 31, and the padding below adds 9 to reach 40.
		if (getSYOUHINMEI(cnt-1).equals("") && getMEISAISHIYOU(cnt-1).equals("")) {
			removeAll(cnt-1);
			cnt--;
		}

		// ページ分ＰＯＳＮＯの用意
		int mod = cnt%10;
		// Same padding rule as select, using addAll, so each padding line also gets a new POS_NO.
		if (mod != 0 || cnt == 0) {
			for (int i=mod+1; i<=10; i++) {
				addAll(cnt);
				cnt++;
			}
		}
	}


	// 明細行削除
	public void lineDelete(int no)
	{
		// ＰＯＳＮＯの削除
		removeAll(no);

		// 末尾に空行を追加
		addAll(POS_NO.size());
	}


	// ＰＯＳＮＯ挿入処理
	public void addAll(int no) {
		// Incremented before use, so the new line's POS_NO is one past the previous highest. For
		// example, 23 becomes "24". Removed numbers are never reused.
		max_pos_no++;
		// Inserts at index no in every vector, shifting later lines up one. no must be between 0
		// and the current size, or Vector throws and the vectors are left with uneven lengths.
		BUNRUI_CD.add(no,"");
		BUNRUIMEI.add(no,"");
		BUNRUI2_CD.add(no,"");
		BUNRUIMEI2.add(no,"");
		SYOUHIN_CD.add(no,"");
		SYOUHINMEI.add(no,"");
		MEISAISHIYOU.add(no,"");
		KOSYOU.add(no,"");
		SUURYOU.add(no,"");
		TANKA.add(no,"");
		KINGAKU.add(no,"");
		MEISAIBIKOU.add(no,"");
		// New lines are marked for printing, so they count toward the subtotal in recalc.
		PRINT_FLG.add(no,"1");
		SHIRESAKI_CD.add(no,"");
		SHIRESAKIMEI.add(no,"");
		S_KOSYOU.add(no,"");
		S_SUURYOU.add(no,"");
		S_TANKA.add(no,"");
		S_KINGAKU.add(no,"");
		NYUUKA_DATE.add(no,"");
		POS_NO.add(no,String.valueOf(max_pos_no));
	}


	// ＰＯＳＮＯ削除処理
	public void removeAll(int no) {
		// Removes index no from all 21 vectors. max_pos_no is left as is, so the removed POS_NO is
		// not handed out again.
		BUNRUI_CD.remove(no);
		BUNRUIMEI.remove(no);
		BUNRUI2_CD.remove(no);
		BUNRUIMEI2.remove(no);
		SYOUHIN_CD.remove(no);
		SYOUHINMEI.remove(no);
		MEISAISHIYOU.remove(no);
		KOSYOU.remove(no);
		SUURYOU.remove(no);
		TANKA.remove(no);
		KINGAKU.remove(no);
		MEISAIBIKOU.remove(no);
		PRINT_FLG.remove(no);
		SHIRESAKI_CD.remove(no);
		SHIRESAKIMEI.remove(no);
		S_KOSYOU.remove(no);
		S_SUURYOU.remove(no);
		S_TANKA.remove(no);
		S_KINGAKU.remove(no);
		NYUUKA_DATE.remove(no);
		POS_NO.remove(no);
	}


	// 画面からうらさばきデータをＤＢへ保存するためのデータチェック
	public boolean dataCheack()
	{
		// Cleared first so only this run's messages remain; every check runs, so all errors are
		// reported together.
		procMsg = "";

		// The only presence check; other header fields are checked for format only.
		if (MITSUMORI_CD.equals("")) procMsg += "見積Noが未入力です。(基本情報)<BR>";
		if (!HaUtil.isYMD(MITSUMORI_DATE)) procMsg += "見積書作成日が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(YUKOUKIGEN)) procMsg += "見積有効期限日が不正です。(基本情報)<BR>";

		// Commas are removed before the numeric test, so a value such as "1,500" passes.
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUKEI))) procMsg += "小計が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIZEIRITSU))) procMsg += "消費税率が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIZEI))) procMsg += "消費税が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(GOUKEI))) procMsg += "合計が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(GENKA))) procMsg += "原価が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(ARARIEKI))) procMsg += "粗利益が不正です。(基本情報)<BR>";
		if (!HaUtil.isNumeric(HaUtil.cutKANMA(RIEKIRITSU))) procMsg += "利益率が不正です。(基本情報)<BR>";
		// A day of 01 is appended so that a year/month value can go through the full-date check.
		if (!HaUtil.isYMD(SEIKYUU_DATE+"/01")) procMsg += "請求年月度が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(KAKUDO_DATE)) procMsg += "見積確度更新日が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(NOUKI)) procMsg += "納期が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(SYUURYOU_DATE)) procMsg += "工事終了日が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(JYUCYUU_DATE)) procMsg += "受注確定日が不正です。(基本情報)<BR>";
		if (!HaUtil.isYMD(NYUUKYO_DATE)) procMsg += "入居確定日が不正です。(基本情報)<BR>";

		int cnt = POS_NO.size();
		// Checks every line, padding included, and reports one-based line numbers.
		for (int i=0;i<cnt;i++) {
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getSUURYOU(i)))) procMsg += "数量が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getTANKA(i)))) procMsg += "単価が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getKINGAKU(i)))) procMsg += "金額が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getPRINT_FLG(i)))) procMsg += "印刷が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getS_SUURYOU(i)))) procMsg += "仕入数量が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getS_TANKA(i)))) procMsg += "仕入単価が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getS_KINGAKU(i)))) procMsg += "仕入金額が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isYMD(getNYUUKA_DATE(i))) procMsg += "入荷日が不正です。(明細情報の" + (i+1) + "行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getPOS_NO(i)))) procMsg += "ＰＯＳＮＯが不正です。(明細情報の" + (i+1) + "行目)<BR>";
		}
		
		// Returns true only when no check added a message.
		if (procMsg.equals("")) return true;
		else return false;
	}


    // 行数の取得
    public long getRowCount()
	{
		getConnection();
		// Stays -1 if the query fails or returns no row.
		long m_cnt = -1 ;

		try {
			Statement stmt = con.createStatement();
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT COUNT(MITSUMORI_CD) AS A FROM MITSUMORI"));
			if(rs.next()) {
				m_cnt =  rs.getLong(1); 
			}
			rs.close();
			stmt.close();
		} // try-catch
		catch (SQLException e) {
			System.err.println(e.getMessage());
		}
		catch (Exception e) { e.printStackTrace(); }

		releaseConnection();
		return m_cnt;
	}


    // 見積番号の自動発行
    public void autoKeyCdSet()
	{
		long tmp_long;
	
		getConnection();
		// Assigns a number only when the code is empty, so an existing estimate keeps its key.
		if (MITSUMORI_CD.equals("")) {
			try {
				PreparedStatement stmt = prepareWithKey("SELECT BANGOUKOTEI, BANGOUSAISIN FROM SHAIN_MST " +
								    "WHERE SHAIN_NAME = ?", SHAIN_NAME);
				rs = stmt.executeQuery();
				// If no employee row matches, tmp_long stays 0, MITSUMORI_CD stays empty, and the
				// following UPDATE uses the same WHERE, so it matches no row.
				tmp_long = 0;
				if(rs.next()) { 
					// The next number is the stored counter plus one. It is appended to the
					// BANGOUKOTEI prefix using format pattern "000000". For example, counter 41
					// gives 42, and 42 is then written back.
					tmp_long = rs.getLong("BANGOUSAISIN") + 1;
					MITSUMORI_CD = (HaUtil.SJIS2Unicode(rs.getString("BANGOUKOTEI"))) + HaUtil.format(String.valueOf(tmp_long),"000000");
				}
				rs.close();
				stmt.close();
				// The counter is read and written by two separate statements.
				stmt = prepareWithKey("UPDATE SHAIN_MST SET BANGOUSAISIN = " + tmp_long + " " +
										  "WHERE SHAIN_NAME = ?", SHAIN_NAME);
				num = stmt.executeUpdate();

				stmt.close();
			} // try-catch
			catch (SQLException e) {
				System.err.println(e.getMessage());
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		releaseConnection();
	
		return;
	}


    // コードデータの復活処理
    public boolean refreshId()
	{
		// 顧客コード
		if (KOKYAKUMEI.equals("")) KOKYAKU_CD = "";
		else {
			// lookup is inherited from the parent class; an empty name clears the code instead of
			// looking it up.
			KOKYAKU_CD = lookup("SELECT KOKYAKU_CD FROM KOKYAKU_MST WHERE KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI.trim()));
		}
		// 社員コード
		if (SHAIN_NAME.equals("")) SHAIN_CD = "";	
		else {
			SHAIN_CD = lookup("SELECT SHAIN_CD FROM SHAIN_MST WHERE SHAIN_NAME=" + HaUtil.convCSV(SHAIN_NAME.trim()));
		}
		// 明細行ごとに名称からコードを設定
		int cnt = POS_NO.size();
		// Runs over every line, padding included; blank names on a line clear that line's codes.
		for (int i=0; i<cnt; i++) {
			// 分類コード
			if (getBUNRUIMEI(i).equals("")) setBUNRUI_CD(i,"");	
			else {
				setBUNRUI_CD(i,lookup("SELECT BUNRUI_CD FROM BUNRUI_MST WHERE BUNRUIMEI=" + HaUtil.convCSV(getBUNRUIMEI(i).trim())));
			}
			// 分類２コード
			if (getBUNRUIMEI2(i).equals("")) setBUNRUI2_CD(i,"");	
			else {
				setBUNRUI2_CD(i,lookup("SELECT BUNRUI2_CD FROM BUNRUI2_MST WHERE BUNRUIMEI2=" + HaUtil.convCSV(getBUNRUIMEI2(i).trim())));
			}
			// 仕入先コード
			if (getSHIRESAKIMEI(i).equals("")) setSHIRESAKI_CD(i,"");	
			else {
				setSHIRESAKI_CD(i,lookup("SELECT SHIRESAKI_CD FROM SHIRESAKI_MST WHERE SHIRESAKIMEI=" + HaUtil.convCSV(getSHIRESAKIMEI(i).trim())));
			}
		}
		return true;
	}


    // 合計再計算
    public boolean recalc() 
	{
		// Rebuilds line amounts and all header totals from quantity and unit price. Cells that are
		// empty or not numeric count as 0 and keep their text, while numeric cells are rewritten
		// through double2Str.
		int cnt = POS_NO.size();
		double syoukei = 0;
		double genka = 0;

		for (int i=0; i<cnt; i++) {
			double suuryou;
			if (!getSUURYOU(i).equals("") && HaUtil.isNumeric(HaUtil.cutKANMA(getSUURYOU(i)))) {
				suuryou = Double.parseDouble(HaUtil.cutKANMA(getSUURYOU(i)));
				setSUURYOU(i,HaUtil.double2Str(Double.toString(suuryou)));
			}
			else suuryou = 0;

			double s_suuryou;
			if (!getS_SUURYOU(i).equals("") && HaUtil.isNumeric(HaUtil.cutKANMA(getS_SUURYOU(i)))) {
				s_suuryou = Double.parseDouble(HaUtil.cutKANMA(getS_SUURYOU(i)));
				setS_SUURYOU(i,HaUtil.double2Str(Double.toString(s_suuryou)));
			}
			else s_suuryou = 0;

			double tanka;
			if (!getTANKA(i).equals("") && HaUtil.isNumeric(HaUtil.cutKANMA(getTANKA(i)))) {
				tanka = Double.parseDouble(HaUtil.cutKANMA(getTANKA(i)));
				setTANKA(i,HaUtil.double2Str(Double.toString(tanka)));
			}
			else tanka = 0;

			// For example, quantity 3 and unit price 1,500 give a KINGAKU of 4500.
			double kingaku = suuryou * tanka;
			setKINGAKU(i, HaUtil.double2Str(Double.toString(kingaku)));

			double s_tanka;
			if (!getS_TANKA(i).equals("") && HaUtil.isNumeric(HaUtil.cutKANMA(getS_TANKA(i)))) {
				s_tanka = Double.parseDouble(HaUtil.cutKANMA(getS_TANKA(i)));
				setS_TANKA(i,HaUtil.double2Str(Double.toString(s_tanka)));
			}
			else s_tanka = 0;

			double s_kingaku = s_suuryou * s_tanka;
			setS_KINGAKU(i, HaUtil.double2Str(Double.toString(s_kingaku)));

			// The subtotal includes only lines marked for printing, but cost includes every line,
			// so lines that are not printed still reduce the gross profit.
			if (getPRINT_FLG(i).equals("1") ) syoukei += kingaku;				// 印刷対象行のみ小計に加算
			genka += s_kingaku;				// 原価は仕入金額で計算
		}
		SYOUKEI = HaUtil.double2Str(Double.toString(syoukei));				// 小計
		GENKA = HaUtil.double2Str(Double.toString(genka));					// 原価
		// SYOUHIZEIRITSU must parse as a number once commas are removed; otherwise a
		// NumberFormatException leaves this method uncaught. HASUU_KUBUN is passed to HaUtil.tax
		// as the rounding class.
		double shouhizei = HaUtil.tax(syoukei, Double.parseDouble(HaUtil.cutKANMA(SYOUHIZEIRITSU)), HASUU_KUBUN);
		SYOUHIZEI = HaUtil.double2Str(Double.toString(shouhizei));			// 消費税
		GOUKEI = HaUtil.double2Str(Double.toString(syoukei + shouhizei));	// 合計(小計＋消費税)
		double araEki = (syoukei - genka);
		ARARIEKI = HaUtil.double2Str(Double.toString(araEki));				// 粗利益(小計－原価)
		double rieki;
		// A zero subtotal gives a rate of 0 and avoids division by zero. Otherwise the rate is a
		// percentage rounded half away from zero to one decimal. For example, 0.12345 gives
		// 123.45+0.5, truncated to 123, which is 12.3; -0.12355 gives -124.05, truncated to -124,
		// which is -12.4.
		if (syoukei == 0) rieki = 0;
		else rieki = (int)((araEki / syoukei) * 1000 + Math.copySign(.5, araEki / syoukei)) / 10.0;		// 小数第1位で四捨五入
		RIEKIRITSU = HaUtil.double2Str(Double.toString(rieki));				// 利益率((小計－原価)÷小計)

		return true;
	}


    // ＭＹ目安の計算
    public boolean calcMEYASU()
	{
		getConnection();
	
		double tmpDouble = 0,
	       	   atai = 0;

		try {
			Statement stmt = con.createStatement();

			// 日報設定マスタの検索
			rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM NIPPOU_SETTEI_MST WHERE SETTEI_CD = 2"));
			// Divisor from settings row SETTEI_CD 2; 1 is used when the row is missing.
			if(rs.next()) atai = Double.parseDouble(HaUtil.cutKANMA(rs.getString("ATAI")));
			else atai = 1;

			// Groups thousands and keeps one decimal, for example 1234.56 becomes "1,234.6".
			DecimalFormat fmt = new DecimalFormat("###,##0.0");
			// Gross profit divided by 60 and then by the setting. For example, "120,000" with a
			// setting of 8 gives 2000/8 = 250, formatted as "250.0". A non-numeric ARARIEKI is
			// caught below and leaves MEYASU unchanged.
			tmpDouble = ((Double.parseDouble(HaUtil.cutKANMA(ARARIEKI))) / 60) / atai;

			MEYASU = fmt.format(tmpDouble);
		
			rs.close();
			stmt.close();
		} // try-catch
		catch (SQLException e) {
			System.err.println(e.getMessage());
		}
		catch (Exception e) { e.printStackTrace(); }

		// Released even after an error; the method always returns true.
		releaseConnection();

		return true;
	}

}
