/*
 * Loads, checks, computes and saves one estimate row of the MITSUMORI table, using the public
 * fields as a shared form record that every method reads or fills. A caller runs init, fills the
 * fields, then dataCheack and recalc before update. select refills the fields from the row keyed
 * by MITSUMORI_CD, and autoKeyCdSet can first assign that key from a per-employee counter in
 * SHAIN_MST. Each database method builds its SQL text by concatenation and passes it through
 * HaUtil.Unicode2SJIS. Failures are only printed, and the caller sees a false or -1 result; the
 * ResultSet field rs is reused by every query.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Relies on con, getConnection, releaseConnection and lookup, which are not declared here and so
 * are inherited through HaFrame.
 */
public class NippouKoujimeiProc extends HaFrame{

    // データフィールド
    public String MITSUMORI_CD;
    /**
     * Every field holds text: dates in the form HaUtil.convYMD produces on select, and amounts as
     * strings that pass through HaUtil.cutKANMA before any parsing or numeric check.
     */
    public String MITSUMORI_DATE;
    public String YUKOUKIGEN;
    /**
     * KOKYAKU_CD and SHAIN_CD are rewritten by refreshId from KOKYAKUMEI and SHAIN_NAME at the
     * start of every update, so codes set directly are not what gets saved.
     */
    public String KOKYAKU_CD;
    public String KOKYAKUMEI;
    public String KEISYOU;
    public String KANTOKU;
    public String DAIKU;
    public String KOUJIMEI;
    public String KOUJIBASYO;
    public String KOUKI;
    public String BIKOU;
    public String SHIYOU;
    public String SHAIN_CD;
    public String SHAIN_NAME;
    public String SYOUKEI;
    /**
     * Parsed by recalc as the rate handed to HaUtil.tax; init leaves it empty, unlike the other
     * amounts, which start at "0".
     */
    public String SYOUHIZEIRITSU ;
    /**
     * Passed unchanged to HaUtil.tax as its third argument when recalc derives SYOUHIZEI.
     */
    public String HASUU_KUBUN;
    public String SYOUHIZEI;
    public String GOUKEI;
    public String GENKA;
    public String ARARIEKI;
    public String RIEKIRITSU;
    /**
     * Holds a year and month only: dataCheack validates it by appending "/01", and select copies
     * it as raw text rather than through convYMD.
     */
    public String SEIKYUU_DATE;
    public String MITSUMORI_KAKUDO;
    public String KAKUDO_DATE;
    public String NOUKI;
    public String KOKYAKU_TANTOU;
    public String KOUJI_TANTOU;
    public String KOUJI_TANTOU2;
    public String KOUJI_TANTOU3;
    public String KOUJI_TANTOU4;
    public String SYUURYOU_DATE;
    public String JYUCYUU_DATE;
    public String TANTOU_SHITEN;
    public String KEY_NO;
    public String TD_TEHAI;
    public String TS_TEHAI;
    public String NYUUKYO_DATE;
    public String DATA_LOCK;


    /**
     * Paging state that init resets to page 1 and position 0.
     */
    public int form_page;
    public int current_no = 0;
    public int max_pos_no = 0;


    // SELECTしたRESULTSETの値を格納するフィールド
    protected ResultSet rs;

    protected ResultSet rs_sub;

    //エラーメッセージ格納用
    public String procMsg;

    // 処理モード
    public int proc_mode;

    // 処理影響件数
    public int num;

    //　フィールドの初期化
    public void init(){
        // Call this first: select, update, dataCheack and refreshId call methods on these fields,
        // so a field still null raises NullPointerException. Totals start at "0" so they parse;
        // the other fields start empty.
        MITSUMORI_CD = "";
        MITSUMORI_DATE = "";
        YUKOUKIGEN = "";
        KOKYAKU_CD = "";
        KOKYAKUMEI = "";
        KEISYOU = "";
        KANTOKU = "";
        DAIKU = "";
        KOUJIMEI = "";
        KOUJIBASYO = "";
        KOUKI = "";
        BIKOU = "";
        SHIYOU = "";
        SHAIN_CD = "";
        SHAIN_NAME = "";
        SYOUKEI = "0";
        SYOUHIZEIRITSU = "";
        HASUU_KUBUN = "";
        SYOUHIZEI = "0";
        GOUKEI = "0";
        GENKA = "0";
        ARARIEKI = "0";
        RIEKIRITSU = "0";
        SEIKYUU_DATE = "";
        MITSUMORI_KAKUDO = "";
        KAKUDO_DATE = "";
        NOUKI = "";
        KOKYAKU_TANTOU = "";
        KOUJI_TANTOU = "";
        KOUJI_TANTOU2 = "";
        KOUJI_TANTOU3 = "";
        KOUJI_TANTOU4 = "";
        SYUURYOU_DATE = "";
        JYUCYUU_DATE = "";
        TANTOU_SHITEN = "";
        KEY_NO = "";
        TD_TEHAI = "";
        TS_TEHAI = "";
        NYUUKYO_DATE = "";
        DATA_LOCK = "";

        form_page = 1;
        current_no = 0;
        max_pos_no = 0;
        procMsg = "";
    }

    //　SELECT文実行
    public boolean select(){

        // releaseConnection sits after the catch blocks, not in a finally, so it is reached on
        // failure only because both catches swallow every Exception; narrowing them would skip the
        // release.
        getConnection();

        boolean ret = false;
        //普通のStatement作成
        try (Statement pre = con.createStatement()) {

            // The key is trimmed and each single quote doubled inside the literal, so a code a'b
            // is sent as 'a''b'.
            rs = pre.executeQuery(
                HaUtil.Unicode2SJIS(
                      "SELECT * FROM MITSUMORI"
                      + " WHERE MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "'"
                )
            );

            // Only the first matching row is read. With no row every field keeps its earlier value
            // and false is returned; if a cast or conversion throws partway, fields already
            // assigned keep their new values and false is still returned.
            if(rs.next()){
                MITSUMORI_CD = HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"));
                // The object is cast to java.util.Date, which covers the java.sql.Date and
                // Timestamp subclasses JDBC drivers commonly return; any other type throws
                // ClassCastException into the catch below.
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
                // Amount columns are read as strings and passed to HaUtil.double2Str, the same
                // helper recalc uses when it writes its results.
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
                ret = true;
            }

            // Reached only on success; on an exception try-with-resources still closes the
            // statement, and under JDBC closing a Statement also closes its open ResultSet.
            rs.close();
            pre.close();

        } catch(SQLException e){
            System.err.println(e.getMessage());
        } catch(Exception e){
            e.printStackTrace();
        }

        releaseConnection();

    return ret;
    }

    //　INSERT・UPDATE文実行
    public boolean update(){

        //顧客CD・社員CDのセット
        refreshId();

        // refreshId has already run, so both code fields match the current names before they are
        // written.
        getConnection();

        boolean ret = false;
        //普通のStatement作成
        try (Statement pre = con.createStatement()) {

            //　レコード有無の確認
            rs = pre.executeQuery(
                    HaUtil.Unicode2SJIS(
                          "SELECT * FROM MITSUMORI"
                          + " WHERE MITSUMORI_CD = '" + MITSUMORI_CD.trim().replace("'", "''") + "'"
                    )
            );

            // With no row for the trimmed key, all 40 columns are inserted; otherwise the same
            // columns are updated in the row with that key. Running executeUpdate on the same
            // Statement closes rs under JDBC, so the rs.close further down does nothing.
            if(!rs.next()){
                //　INSERT文
                num = pre.executeUpdate(
                        HaUtil.Unicode2SJIS(
                                "INSERT INTO MITSUMORI ("
                                + "MITSUMORI_CD, MITSUMORI_DATE, YUKOUKIGEN, "
                                + "KOKYAKU_CD, KOKYAKUMEI, KEISYOU, "
                                + "KANTOKU, DAIKU, KOUJIMEI, "
                                + "KOUJIBASYO, KOUKI, BIKOU, "
                                + "SHIYOU, SHAIN_CD, SHAIN_NAME, "
                                + "SYOUKEI, SYOUHIZEIRITSU, HASUU_KUBUN, "
                                + "SYOUHIZEI, GOUKEI, GENKA, "
                                + "ARARIEKI, RIEKIRITSU, SEIKYUU_DATE, "
                                + "MITSUMORI_KAKUDO, KAKUDO_DATE, NOUKI, "
                                + "KOKYAKU_TANTOU, KOUJI_TANTOU, KOUJI_TANTOU2, "
                                + "KOUJI_TANTOU3, KOUJI_TANTOU4, SYUURYOU_DATE, "
                                + "JYUCYUU_DATE, TANTOU_SHITEN, KEY_NO, "
                                + "TD_TEHAI, TS_TEHAI, NYUUKYO_DATE, "
                                + "DATA_LOCK"
                                + ") VALUES("
                                +  HaUtil.convCSV(MITSUMORI_CD)       + ", " + HaUtil.convCSV(MITSUMORI_DATE)       + ", " + HaUtil.convCSV(YUKOUKIGEN)
                                + ", " +  numValue(KOKYAKU_CD) + ", " + HaUtil.convCSV(KOKYAKUMEI)           + ", " + HaUtil.convCSV(KEISYOU)
                                + ", " +  HaUtil.convCSV(KANTOKU)     + ", " + HaUtil.convCSV(DAIKU)                + ", " + HaUtil.convCSV(KOUJIMEI)
                                + ", " +  HaUtil.convCSV(KOUJIBASYO)  + ", " + HaUtil.convCSV(KOUKI)                 + ", " + HaUtil.convCSV(BIKOU)
                                + ", " +  HaUtil.convCSV(SHIYOU)      + ", " + numValue(SHAIN_CD)            + ", " + HaUtil.convCSV(SHAIN_NAME)
                                + ", " +  numValue(SYOUKEI)    + ", " + numValue(SYOUHIZEIRITSU)      + ", " + HaUtil.convCSV(HASUU_KUBUN)
                                + ", " +  numValue(SYOUHIZEI)  + ", " + numValue(GOUKEI)              + ", " + numValue(GENKA)
                                + ", " +  numValue(ARARIEKI)   + ", " + numValue(RIEKIRITSU)         + ", " + HaUtil.convCSV(SEIKYUU_DATE)
                                + ", " +  HaUtil.convCSV(MITSUMORI_KAKUDO) + ", " + HaUtil.convCSV(KAKUDO_DATE)     + ", " + HaUtil.convCSV(NOUKI)
                                + ", " +  HaUtil.convCSV(KOKYAKU_TANTOU)  + ", " + HaUtil.convCSV(KOUJI_TANTOU)     + ", " + HaUtil.convCSV(KOUJI_TANTOU2)
                                + ", " +  HaUtil.convCSV(KOUJI_TANTOU3)   + ", " + HaUtil.convCSV(KOUJI_TANTOU4)    + ", " + HaUtil.convCSV(SYUURYOU_DATE)
                                + ", " +  HaUtil.convCSV(JYUCYUU_DATE)    + ", " + HaUtil.convCSV(TANTOU_SHITEN)    + ", " + HaUtil.convCSV(KEY_NO)
                                + ", " +  HaUtil.convCSV(TD_TEHAI)        + ", " + HaUtil.convCSV(TS_TEHAI)         + ", " + HaUtil.convCSV(NYUUKYO_DATE)
                                + ", " +  HaUtil.convCSV(DATA_LOCK)      + " "
                                + ")"
                        )
                );
            }else{
                //　UPDATE文
            num = pre.executeUpdate(
                    HaUtil.Unicode2SJIS(
                            "UPDATE MITSUMORI SET "
                            + "MITSUMORI_CD="        +  HaUtil.convCSV(MITSUMORI_CD)       + ", "
                            + "MITSUMORI_DATE="      +  HaUtil.convCSV(MITSUMORI_DATE)       + ", "
                            + "YUKOUKIGEN="          +  HaUtil.convCSV(YUKOUKIGEN)           + ", "
                            + "KOKYAKU_CD="          +  numValue(KOKYAKU_CD)          + ", "
                            + "KOKYAKUMEI="          +  HaUtil.convCSV(KOKYAKUMEI)           + ", "
                            + "KEISYOU="             +  HaUtil.convCSV(KEISYOU)              + ", "
                            + "KANTOKU="             +  HaUtil.convCSV(KANTOKU)              + ", "
                            + "DAIKU="               +  HaUtil.convCSV(DAIKU)                + ", "
                            + "KOUJIMEI="            +  HaUtil.convCSV(KOUJIMEI)             + ", "
                            + "KOUJIBASYO="          +  HaUtil.convCSV(KOUJIBASYO)           + ", "
                            + "KOUKI="               +  HaUtil.convCSV(KOUKI)                + ", "
                            + "BIKOU="               +  HaUtil.convCSV(BIKOU)                + ", "
                            + "SHIYOU="              +  HaUtil.convCSV(SHIYOU)               + ", "
                            + "SHAIN_CD="            +  numValue(SHAIN_CD)            + ", "
                            + "SHAIN_NAME="          +  HaUtil.convCSV(SHAIN_NAME)           + ", "
                            + "SYOUKEI="             +  numValue(SYOUKEI)             + ", "
                            + "SYOUHIZEIRITSU="      +  numValue(SYOUHIZEIRITSU)      + ", "
                            + "HASUU_KUBUN="         +  HaUtil.convCSV(HASUU_KUBUN)          + ", "
                            + "SYOUHIZEI="           +  numValue(SYOUHIZEI)           + ", "
                            + "GOUKEI="              +  numValue(GOUKEI)              + ", "
                            + "GENKA="               +  numValue(GENKA)               + ", "
                            + "ARARIEKI="            +  numValue(ARARIEKI)            + ", "
                            + "RIEKIRITSU="          +  numValue(RIEKIRITSU)          + ", "
                            + "SEIKYUU_DATE="        +  HaUtil.convCSV(SEIKYUU_DATE)         + ", "
                            + "MITSUMORI_KAKUDO="    +  HaUtil.convCSV(MITSUMORI_KAKUDO)     + ", "
                            + "KAKUDO_DATE="         +  HaUtil.convCSV(KAKUDO_DATE)          + ", "
                            + "NOUKI="               +  HaUtil.convCSV(NOUKI)                + ", "
                            + "KOKYAKU_TANTOU="      +  HaUtil.convCSV(KOKYAKU_TANTOU)       + ", "
                            + "KOUJI_TANTOU="        +  HaUtil.convCSV(KOUJI_TANTOU)         + ", "
                            + "KOUJI_TANTOU2="       +  HaUtil.convCSV(KOUJI_TANTOU2)        + ", "
                            + "KOUJI_TANTOU3="       +  HaUtil.convCSV(KOUJI_TANTOU3)        + ", "
                            + "KOUJI_TANTOU4="       +  HaUtil.convCSV(KOUJI_TANTOU4)        + ", "
                            + "SYUURYOU_DATE="       +  HaUtil.convCSV(SYUURYOU_DATE)        + ", "
                            + "JYUCYUU_DATE="        +  HaUtil.convCSV(JYUCYUU_DATE)         + ", "
                            + "TANTOU_SHITEN="       +  HaUtil.convCSV(TANTOU_SHITEN)        + ", "
                            + "KEY_NO="              +  HaUtil.convCSV(KEY_NO)               + ", "
                            + "TD_TEHAI="            +  HaUtil.convCSV(TD_TEHAI)             + ", "
                            + "TS_TEHAI="            +  HaUtil.convCSV(TS_TEHAI)             + ", "
                            + "NYUUKYO_DATE="        +  HaUtil.convCSV(NYUUKYO_DATE)         + ", "
                            + "DATA_LOCK="           +  HaUtil.convCSV(DATA_LOCK)            + " "
                            + "WHERE MITSUMORI_CD='" +  MITSUMORI_CD.trim().replace("'", "''") + "'"
                    )
            );
            }

            // Text columns went through HaUtil.convCSV and the nine numeric ones (two codes, seven
            // amounts) through numValue; a non-numeric value throws while the SQL text is built,
            // so no write runs and false is returned. Otherwise ret is true whether one row or
            // none changed, and num holds that count.
            rs.close();
            pre.close();
            ret = true;

        } catch(SQLException e){
            System.err.println(e.getMessage());
        } catch(Exception e){
            e.printStackTrace();
        }

        releaseConnection();

    return ret;
    }

    //　データチェック
    public boolean dataCheack(){

        // Messages accumulate, each ending in <BR>, so every failing field is reported in one pass
        // rather than only the first.
        procMsg = "";

        //　必須項目のチェック
        if(MITSUMORI_CD.equals(""))procMsg += "見積No" + "が未入力です。" + "(基本情報)<BR>";

        //　日付フォーマットチェック
        if(!HaUtil.isYMD(MITSUMORI_DATE))  procMsg += "見積書作成日" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isYMD(YUKOUKIGEN))  procMsg += "見積有効期限日" + "が不正です。" + "(基本情報)<BR>";

        //　数値フォーマットチェック
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUKEI)))  procMsg += "小計" + "が不正です。" + "(基本情報)<BR>";
        // Each amount is checked after HaUtil.cutKANMA, the same form numValue and recalc read, so
        // a value that passes here is read the same way later.
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIZEIRITSU)))  procMsg += "消費税率" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIZEI)))  procMsg += "消費税" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(GOUKEI)))  procMsg += "合計" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(GENKA)))  procMsg += "原価" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(ARARIEKI)))  procMsg += "粗利益" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(RIEKIRITSU)))  procMsg += "利益率" + "が不正です。" + "(基本情報)<BR>";

        //　月度フォーマットチェック
        if(!HaUtil.isYMD(SEIKYUU_DATE+"/01"))  procMsg += "請求年月度" + "が不正です。" + "(基本情報)<BR>";

        //　日付フォーマットチェック
        if(!HaUtil.isYMD(KAKUDO_DATE))  procMsg += "見積確度更新日" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isYMD(NOUKI))  procMsg += "納期" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isYMD(SYUURYOU_DATE))  procMsg += "工事終了日" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isYMD(JYUCYUU_DATE))  procMsg += "受注確定日" + "が不正です。" + "(基本情報)<BR>";
        if(!HaUtil.isYMD(NYUUKYO_DATE))  procMsg += "入居確定日" + "が不正です。" + "(基本情報)<BR>";

        // True only when no check added a message. MITSUMORI_CD is the only field required to be
        // non-empty, and if it is null, NullPointerException escapes from this method.
        if(procMsg.equals("")){
            return true;
        }else{
            return false;
        }
    }

    //　全データ数の取得
    public long getRowCount(){

        // -1 means the query failed or returned no row, which keeps an error distinct from an
        // empty table, where the count is 0.
        getConnection();

        long data = -1;

        //普通のStatement作成
        try (Statement pre = con.createStatement()) {

            // COUNT on the column counts only rows whose MITSUMORI_CD is not null; the alias A
            // goes unused because the value is read by position 1.
            rs = pre.executeQuery(HaUtil.Unicode2SJIS("SELECT COUNT(MITSUMORI_CD) AS A FROM MITSUMORI"));

            if(rs.next()){
                data = rs.getLong(1);
            }

            rs.close();
            pre.close();

        } catch(SQLException e){
            System.err.println(e.getMessage());
        } catch(Exception e){
            e.printStackTrace();
        }

        releaseConnection();

    return data;
    }

    //　自動採番処理
    public void autoKeyCdSet(){
        // The connection is taken even when a code already exists, and it is released at the end
        // in both cases.
        getConnection();

        // Runs only when no code is set, so calling it on a loaded record leaves the key
        // unchanged.
        if(MITSUMORI_CD.equals("")){
            //普通のStatement作成
            try (Statement pre = con.createStatement()) {

                // 採番マスター（担当者）からキーの取得・更新
                rs = pre.executeQuery(
                    HaUtil.Unicode2SJIS(
                            "SELECT BANGOUKOTEI, BANGOUSAISIN "
                            + "FROM SHAIN_MST "
                            + "WHERE SHAIN_NAME = '" + String.valueOf(SHAIN_NAME).replace("'", "''") +"'"
                    )
                );

                // SHAIN_NAME goes through String.valueOf, so a null name is searched as the text
                // "null" instead of throwing.
                long RowCount = 0;

                if(rs.next()){
                    RowCount = rs.getLong("BANGOUSAISIN");
                }
                // With BANGOUSAISIN 41 the counter becomes 42, which is written back below and
                // appended to BANGOUKOTEI after HaUtil.format with the pattern "000000". With no
                // matching row the counter goes from 0 to 1, but rs is past its end, so getString
                // throws SQLException under JDBC. MITSUMORI_CD then stays empty and no update
                // runs.
                RowCount++;
                MITSUMORI_CD = HaUtil.SJIS2Unicode(rs.getString("BANGOUKOTEI")) + HaUtil.format(String.valueOf(RowCount), "000000");
                rs.close();

                // Every SHAIN_MST row with this name gets the new counter, so the next call
                // continues from it; num receives the count of rows changed.
                num = pre.executeUpdate(
                        HaUtil.Unicode2SJIS(
                                "UPDATE SHAIN_MST SET "
                                + "BANGOUSAISIN = " +  RowCount + " "
                                + "WHERE SHAIN_NAME = '" +  String.valueOf(SHAIN_NAME).replace("'", "''") + "'"
                        )
                );

                pre.close();

            } catch(SQLException e){
                System.err.println(e.getMessage());
            } catch(Exception e){
                e.printStackTrace();
            }
        }

          releaseConnection();
    }

    //　顧客CD・社員CDのセット
    public boolean refreshId(){

        // Each code is cleared when its name is empty, and otherwise replaced by what lookup
        // returns for the trimmed name quoted by HaUtil.convCSV. A null name raises
        // NullPointerException.
        if(KOKYAKUMEI.equals("")) KOKYAKU_CD = "";
        else KOKYAKU_CD = lookup("SELECT KOKYAKU_CD FROM KOKYAKU_MST WHERE KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI.trim()));
        if(SHAIN_NAME.equals("")) SHAIN_CD = "";
        else SHAIN_CD = lookup("SELECT SHAIN_CD FROM SHAIN_MST WHERE SHAIN_NAME=" + HaUtil.convCSV(SHAIN_NAME.trim()));

        // Returns true whatever the lookups yield, so callers cannot tell from the result whether
        // a name matched.
        return true;

    }

    //　合計額の計算とセット
        public boolean recalc(){

            double syoukei1 = 0.0;
            double sement1 = 0.0;
            double sement2 = 0.0;
            double syoukei2 = 0.0;
            double sement3 = 0.0;
            double sement4 = 0.0;

            double syoukeiD;
            double syouhizeiritsuD;

            double syouhizeiD;
            double arariekiD;
            double genkaD;
            double riekiritsuD;

            //　小計・原価・消費税率の数値化
            syoukeiD = Double.parseDouble(HaUtil.cutKANMA(SYOUKEI));
            // Values that Double.parseDouble rejects raise NumberFormatException, which is not
            // caught here, so validate with dataCheack before calling.
            genkaD = Double.parseDouble(HaUtil.cutKANMA(GENKA));
            syouhizeiritsuD = Double.parseDouble(HaUtil.cutKANMA(SYOUHIZEIRITSU));

            //　消費税・合計の計算
            syouhizeiD = HaUtil.tax(syoukeiD, syouhizeiritsuD, HASUU_KUBUN);

            // The total is the subtotal plus the computed tax; a subtotal of 300000 with a tax of
            // 30000 gives 330000.
            this.SYOUHIZEI = HaUtil.double2Str(Double.toString(syouhizeiD));
            this.GOUKEI = HaUtil.double2Str(Double.toString(syoukeiD + syouhizeiD));

            //　粗利益
            arariekiD = syoukeiD - genkaD;
            // Gross profit is the subtotal minus cost, so a cost above the subtotal yields a
            // negative profit and, below, a negative rate.
            this.ARARIEKI = HaUtil.double2Str(Double.toString(arariekiD));

            //　利益率（小数第1位で四捨五入）
            if(syoukeiD==0){
                // A zero subtotal yields a rate of 0 instead of dividing by zero.
                riekiritsuD = 0;
            }else{
                // The ratio is scaled to tenths of a percent, shifted by 0.5 with the ratio's
                // sign, truncated by the int cast and divided by 10, which rounds half away from
                // zero. A profit of 100000 on 300000 gives 333.33+0.5, truncated to 333, so 33.3;
                // a ratio of -0.25555 gives -255.55-0.5, truncated to -256, so -25.6.
                riekiritsuD = (int)((arariekiD / syoukeiD)*1000 + Math.copySign(0.5, arariekiD / syoukeiD)) / 10.0;
            }

            this.RIEKIRITSU = HaUtil.double2Str(Double.toString(riekiritsuD));

                // Always returns true; a bad amount surfaces only as the exception from parsing.
                return true;

        }

    //　数値項目のSQL用文字列化（カンマ除去・数値チェック）
    private static String numValue(String s) throws SQLException {
        // Blank input skips the numeric test and returns whatever cutKANMA produced, so an unset
        // value reaches the SQL text unchecked.
        String v = HaUtil.cutKANMA(s);
        if(s == null || s.trim().equals("")) return v;
        // The message carries the raw input, so "abc" yields an SQLException ending in abc, which
        // update catches and prints.
        if(!HaUtil.isNumeric(v)) throw new SQLException("数値が不正です。: " + s);
        return v;
    }

} // end of class
