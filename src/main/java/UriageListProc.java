/*
 * Computes a block of sales summary figures for one month and for a month range by running a
 * series of SUM and COUNT queries against the MITSUMORI table and storing each result as a string
 * in public fields. A caller sets key1 to key6, calls init to reset the outputs, then calls
 * select, and afterwards reads the TG_, TK_ and ken fields. select builds one shared WHERE
 * fragment from key4, key5 and key6, and every query reuses it through prepare, which binds those
 * filter values ahead of each query's own date values. The rs field and the inherited con
 * connection are shared by all queries inside select.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds inputs and outputs as public fields: TG_ fields receive single-month totals driven by
 * key1, and TK_ fields receive range totals driven by key2 and key3, all kept as strings.
 */
public class UriageListProc extends HaFrame {
    /**
     * Each amount field receives HaUtil.double2Str of a SUM column and is replaced by "0" when
     * that gives an empty string. When a query returns no row the field keeps whatever value it
     * already had, so init should run before select.
     */
    public String TG_JC_KIN;
    public String TK_JC_KIN;
    public String TK_JC_ZAN;
    public String TG_JU_KIN;
    public String TK_JU_KIN;
    public String TG_SU_KIN;
    public String TK_SU_KIN;
    public String TK_SU_ZAN;
    public String TG_YS_KIN;
    public String TK_YS_KIN;
    public String TG_UR_KIN;
    public String TK_UR_KIN;
    public String TG_MT_KIN;
    public String TK_MT_ZAN;
    public String TG_SC_KIN;
    public String TK_SC_KIN;
    /**
     * key1 is a year/month string in the same form as left(getToday(), 7) and is compared with
     * Format(..., 'yyyy/mm') and with SEIKYUU_DATE. key2 and key3 are the inclusive lower and
     * upper bounds of the range queries. key4, key5 and key6 are optional filters where an empty
     * string means no filter.
     */
    public String key1;
    public String key2;
    public String key3;
    public String key4;
    public String key5;
    public String key6;
    /**
     * Row counts from the three COUNT queries at the end of select, converted with SJIS2Unicode,
     * or "-" when the query returns no row.
     */
    public String ken1;
    public String ken2;
    public String ken3;
    public String url1;
    public String url2;
    public int max_pos_no;
    /**
     * Reassigned by every query in select rather than held per query.
     */
    protected ResultSet rs;
    public String procMsg;	//処理結果メッセージ
    public int num;
    public int lock_mode;

    /**
     * Resets every output amount to "0", the urls, procMsg and counts to empty, and max_pos_no and
     * lock_mode to 0; key1 to key6, num and rs are left as they are.
     */
    public void init() {
        TG_JC_KIN  = "0";			//初期化
        TK_JC_KIN  = "0";
        TK_JC_ZAN  = "0";
        TG_JU_KIN  = "0";
        TK_JU_KIN  = "0";
        TG_SU_KIN  = "0";
        TK_SU_KIN  = "0";
        TK_SU_ZAN  = "0";
        TG_YS_KIN  = "0";
        TK_YS_KIN  = "0";
        TG_UR_KIN  = "0";
        TK_UR_KIN  = "0";
        TG_MT_KIN  = "0";
        TK_MT_ZAN  = "0";
        TG_SC_KIN  = "0";
        TK_SC_KIN  = "0";
        url1 = "";
        url2 = "";
        procMsg = "";					//処理結果メッセージ
        max_pos_no   = 0;
        lock_mode = 0;
        ken1      = "";
        ken2      = "";
        ken3      = "";
    }

    /**
     * Converts the SQL and every bound value with HaUtil.Unicode2SJIS, then binds by position from
     * index 1: all condParams first, then params. The order matters because each query text places
     * the filter placeholders from sql_cond before its own date placeholders; with key4 and key6
     * set, condParams fills indexes 1 and 2 and a single key1 value lands at index 3. The caller
     * must close the returned statement.
     */
    private PreparedStatement prepare(String sql, List<String> condParams, String... params) throws Exception {
        PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
        int i = 1;
        for (String p : condParams) {
            ps.setString(i++, HaUtil.Unicode2SJIS(p));
        }
        for (String p : params) {
            ps.setString(i++, HaUtil.Unicode2SJIS(p));
        }
        return ps;
    }


    //***********************************************
    //データの読込み
    //***********************************************
    public boolean select() {

        String sql = "";
        String sql_cond = "";
        String dateA;
        String dateB;
        boolean ok = true;
        // Opens the connection that prepare uses; releaseConnection at the end runs after success
        // and after any caught exception alike.
        getConnection();
        //読込み処理
        try {
            PreparedStatement ps;
            // Collects the filter values in the same order their placeholders are appended to
            // sql_cond, so prepare can bind them first.
            List<String> condParams = new ArrayList<String>();
            // key4 decides how the fragment starts: empty gives "WHERE 1 " so the later "AND"
            // clauses still follow a WHERE, otherwise the TANTOU_SHITEN test opens it. A null
            // key4, key5 or key6 throws inside the try and makes select return false. A key made
            // only of spaces is not empty, so its filter is added and bound with the trimmed,
            // empty value.
            if (key4.equals("")) {
                sql_cond = "WHERE 1 ";
            } else {
                sql_cond += "WHERE TANTOU_SHITEN = ? ";
                condParams.add(key4.trim());
            }
            if (key5.equals("")) {
                sql_cond += "";
            } else {
                sql_cond += "AND KOKYAKUMEI = ? ";
                condParams.add(key5.trim());
            }
            if (key6.equals("")) {
                sql_cond += "";
            } else {
                // The trailing "%" makes this a prefix match: key6 "AB" matches any KOKYAKU_TANTOU
                // beginning with AB.
                sql_cond += "AND KOKYAKU_TANTOU Like ? ";
                condParams.add(key6.trim() + "%");
            }


            //見積合計・受注
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(JYUCYUU_DATE, 'yyyy/mm') = ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '受注済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            // Single-month order total: JYUCYUU_DATE formatted as yyyy/mm must equal key1, over
            // nine status values.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_JC_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_JC_KIN.equals("")) {
                TG_JC_KIN = "0";
            }
            rs.close();
            ps.close();

            //累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(JYUCYUU_DATE, 'yyyy/mm') >= ? " +
                  "AND Format(JYUCYUU_DATE, 'yyyy/mm') <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '受注済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            // Same status set summed over key2 to key3 inclusive; comparing formatted yyyy/mm text
            // works as a range because the year comes first and the month is two digits.
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_JC_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_JC_KIN.equals("")) {
                TK_JC_KIN = "0";
            }
            rs.close();
            ps.close();


            //集計
            //当月
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE = ? " +
                  "AND (MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI_KAKUDO = '値引発行済') ";
            // From here on, the billing totals test SEIKYUU_DATE directly against key1, or against
            // key2 and key3, without Format.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_JU_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_JU_KIN.equals("")) {
                TG_JU_KIN = "0";
            }
            rs.close();
            ps.close();

            //累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE >= ? " +
                  "AND SEIKYUU_DATE <= ? " +
                  "AND (MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI_KAKUDO = '値引発行済') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_JU_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_JU_KIN.equals("")) {
                TK_JU_KIN = "0";
            }
            rs.close();
            ps.close();


            //先売
            //当月
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE = ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            // Month and range totals for the three status values that begin with 先売.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_SU_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_SU_KIN.equals("")) {
                TG_SU_KIN = "0";
            }
            rs.close();
            ps.close();

            //累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE >= ? " +
                  "AND SEIKYUU_DATE <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_SU_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_SU_KIN.equals("")) {
                TK_SU_KIN = "0";
            }
            rs.close();
            ps.close();


            //売上合計当月
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE = ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            // This status set differs from the one summed on JYUCYUU_DATE above: it leaves out 受注済
            // and 工事中 and is filtered on SEIKYUU_DATE instead.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_UR_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_UR_KIN.equals("")) {
                TG_UR_KIN = "0";
            }
            rs.close();
            ps.close();

            //売上合計累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE >= ? " +
                  "AND SEIKYUU_DATE <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '工事終了済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '伝票発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '値引発行済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事済') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_UR_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_UR_KIN.equals("")) {
                TK_UR_KIN = "0";
            }
            rs.close();
            ps.close();




            //繰月当月
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE = ? " +
                  "AND MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' ";
            // Only the single status 繰月請求分 is summed here, for the month in TG_YS_KIN and for the
            // range in TK_YS_KIN.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_YS_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_YS_KIN.equals("")) {
                TG_YS_KIN = "0";
            }
            rs.close();
            ps.close();

            //繰月累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE >= ? " +
                  "AND SEIKYUU_DATE <= ? " +
                  "AND MITSUMORI.MITSUMORI_KAKUDO = '繰月請求分' ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_YS_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_YS_KIN.equals("")) {
                TK_YS_KIN = "0";
            }
            rs.close();
            ps.close();


            //累計在庫
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(JYUCYUU_DATE, 'yyyy/mm') >= ? " +
                  "AND Format(JYUCYUU_DATE, 'yyyy/mm') <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '受注済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '工事中') ";
            // TK_JC_ZAN narrows the range order total to the two statuses 受注済 and 工事中; TK_SU_ZAN
            // below does the same for 先売上 and 先売工事中 over SEIKYUU_DATE.
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_JC_ZAN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_JC_ZAN.equals("")) {
                TK_JC_ZAN = "0";
            }
            rs.close();
            ps.close();

            //先売在庫
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND SEIKYUU_DATE >= ? " +
                  "AND SEIKYUU_DATE <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '先売上' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '先売工事中') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_SU_ZAN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_SU_ZAN.equals("")) {
                TK_SU_ZAN = "0";
            }
            rs.close();
            ps.close();


            //***********************************************
            // 見積金額高 (年月別)
            //***********************************************
            //当月

            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') = ? " +
                  "AND MITSUMORI.MITSUMORI_KAKUDO <> 'キャンセル' " +
                  "AND MITSUMORI.MITSUMORI_KAKUDO <> '失注' ";
            // Month total by MITSUMORI_DATE over rows whose status is neither キャンセル nor 失注, while
            // the range total below sums only 見積提出済, so TG_MT_KIN and TK_MT_ZAN cover different
            // row sets.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_MT_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_MT_KIN.equals("")) {
                TG_MT_KIN = "0";
            }
            rs.close();
            ps.close();

            //累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') >= ? " +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '見積提出済' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '見積提出済') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_MT_ZAN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_MT_ZAN.equals("")) {
                TK_MT_ZAN = "0";
            }
            rs.close();
            ps.close();

            //***********************************************
            // 失注金額高 (年月別)
            //***********************************************
            //当月

            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') = ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '失注' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '失注') ";
            // TG_SC_KIN and TK_SC_KIN both sum rows with status 失注, by MITSUMORI_DATE, for key1
            // and for key2 to key3 respectively.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TG_SC_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TG_SC_KIN.equals("")) {
                TG_SC_KIN = "0";
            }
            rs.close();
            ps.close();


            //累計
            sql = "SELECT SUM(GOUKEI) AS KIN FROM MITSUMORI " +
                  sql_cond +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') >= ? " +
                  "AND Format(MITSUMORI_DATE, 'yyyy/mm') <= ? " +
                  "AND (MITSUMORI.MITSUMORI_KAKUDO = '失注' " +
                  " OR  MITSUMORI.MITSUMORI_KAKUDO = '失注') ";
            ps = prepare(sql, condParams, key2.trim(), key3.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                TK_SC_KIN   = HaUtil.double2Str(rs.getString("KIN"));
            }
            if (TK_SC_KIN.equals("")) {
                TK_SC_KIN = "0";
            }
            ps.close();


            // Cut-off dates for the counts below: dateA is the first day of the month after key1
            // in both branches, since left(getToday(), 7) equals key1 in the first one. dateB is
            // computed from today for the current month and from the first of key1 otherwise, so
            // for past months it does not move with the calendar.
            if (key1.equals(HaUtil.left(HaUtil.getToday(), 7))) {
                dateA = HaUtil.dateadd("m", 1, HaUtil.left(HaUtil.getToday(), 7) + "/01");
				dateB = HaUtil.getToday(-31);          //当月は本日から－31日
			}
            else {
                dateA = HaUtil.dateadd("m", 1, key1.trim() + "/01");
                dateB = HaUtil.dateadd("d", -31, key1.trim() + "/01");    //他の月は1日から－31日
            }

            //***********************************************
            // 集計
            //***********************************************
            //受注残
            sql = "SELECT COUNT(MITSUMORI_CD) AS ken1 FROM MITSUMORI " +
                  sql_cond +
                  " AND JYUCYUU_DATE < CDate(?) " +
                  " AND (MITSUMORI_KAKUDO = '受注済' OR MITSUMORI_KAKUDO = '工事中' OR " +
                  " MITSUMORI_KAKUDO = '先売上' OR MITSUMORI_KAKUDO = '先売工事中')";

            // Counts rows with the four open statuses whose JYUCYUU_DATE is before dateA, that is
            // anything up to the end of key1's month, with no lower bound on the date. CDate turns
            // the bound string into a date for the comparison.
            ps = prepare(sql, condParams, dateA);
            rs = ps.executeQuery();
            if (rs.next()) {
                ken1 = HaUtil.SJIS2Unicode(rs.getString("ken1"));
            } else {
                ken1 = "-";
            }
            rs.close();
            ps.close();

            //請求分
            sql = "SELECT COUNT(MITSUMORI_CD) AS ken2 FROM MITSUMORI " +
                  sql_cond +
                  " AND SEIKYUU_DATE = ? " +
                  " AND (MITSUMORI_KAKUDO = '工事終了済' OR MITSUMORI_KAKUDO = '伝票発行済' " +
                  "   OR MITSUMORI_KAKUDO = '値引発行済' OR MITSUMORI_KAKUDO = '繰月請求分' " +
                  "   OR MITSUMORI_KAKUDO = '先売上'     OR MITSUMORI_KAKUDO = '先売工事中' " +
                  "   OR MITSUMORI_KAKUDO = '先売工事済')";

            // Counts the same seven statuses used for the sales total, with SEIKYUU_DATE equal to
            // key1.
            ps = prepare(sql, condParams, key1.trim());
            rs = ps.executeQuery();
            if (rs.next()) {
                ken2 = HaUtil.SJIS2Unicode(rs.getString("ken2"));
            } else {
                ken2 = "-";
            }
            rs.close();
            ps.close();

            //在庫
            sql = "SELECT COUNT(MITSUMORI_CD) AS ken3 FROM MITSUMORI " +
                  sql_cond +
                  " AND JYUCYUU_DATE <= CDate(?) " +
                  " AND (MITSUMORI_KAKUDO = '受注済' OR MITSUMORI_KAKUDO = '工事中' OR " +
                  " MITSUMORI_KAKUDO = '先売上' OR MITSUMORI_KAKUDO = '先売工事中')";

            // Same four statuses as ken1, but with the cut-off dateB and an inclusive comparison,
            // so ken3 leaves out rows dated after dateB.
            ps = prepare(sql, condParams, dateB);
            rs = ps.executeQuery();
            if (rs.next()) {
                ken3 = HaUtil.SJIS2Unicode(rs.getString("ken3"));
            } else {
                ken3 = "-";
            }
            rs.close();

            //切断
            ps.close();

        } catch (SQLException e) {
            // A SQLException prints only its message, any other exception prints its stack trace;
            // both set ok to false, and fields filled before the failure keep their new values.
            System.err.println(e.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        //データベースの接続解除
        releaseConnection();

        // True only when every query ran without an exception; false still leaves the output
        // fields partly updated.
        return ok;
    }
}
