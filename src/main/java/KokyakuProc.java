/*
 * Holds one customer master record as public string fields and moves it to and from the
 * KOKYAKU_MST table. Each database method takes a connection with getConnection and gives it back
 * with releaseConnection. select loads a row by code. For a save, autoKeyCdSet fills an empty code
 * before dataCheack validates the fields, so a blank code passes validation. update then resolves
 * the closing-day code from its name through refreshId and inserts or overwrites the row.
 * dataCheack reports problems through procMsg, and the insert, update and delete paths record the
 * affected row count in num.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Extends HaFrame, which supplies con, getConnection, releaseConnection and lookup used below.
 */
public class KokyakuProc extends HaFrame {

    //コンストラクター
    public KokyakuProc() {
    }

    //フォームデータ
    public String KOKYAKU_CD;         // 顧客ＣＤ
    public String KOKYAKUMEI;         // 顧客名
    public String KOKYAKUMEIKANA;     // 顧客名カナ
    public String SHIMEBI_CD;         // 締日ＣＤ
    public String SHIMEBI;            // 締日
    public String LISTVIEW;           // 一覧表示順
    /**
     * Read back through double2Str like LISTVIEW, and required to be non-empty by dataCheack.
     */
    public String KAISYA_CD;          // 自社
    /**
     * Result-set slot shared by select, update and autoKeyCdSet; each closes it on its normal path
     * before returning.
     */
    protected ResultSet rs;
    public String procMsg;              // メッセージ
    public int proc_mode;
    public int num;                     // 更新件数

    // クラス初期化処理
    public void init() {
        // Every field becomes an empty string rather than null, so the equals("") tests in
        // autoKeyCdSet, refreshId and dataCheack need no null check; rs, proc_mode and num are
        // left as they were.
        this.KOKYAKU_CD = "";           // 顧客ＣＤ
        this.KOKYAKUMEI = "";           // 顧客名
        this.KOKYAKUMEIKANA = "";       // 顧客名カナ
        this.SHIMEBI_CD = "";           // 締日ＣＤ
        this.SHIMEBI = "";              // 締日
        this.LISTVIEW = "";             // 一覧表示順
        this.KAISYA_CD = "";            // 自社
        this.procMsg = "";              // メッセージ
    }

    // select処理
    public boolean select() {
        getConnection();
        try {
            //SQL文のセット
            String sql = "";
            sql = "SELECT * FROM KOKYAKU_MST WHERE KOKYAKU_CD = ?";
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
            // The key is bound in trimmed form, but the field keeps its untrimmed value unless a
            // row is found and overwrites it.
            stmt.setString(1, this.KOKYAKU_CD.trim());
            rs = stmt.executeQuery();              // 顧客マスタテーブル検索
            // With no matching row every field keeps its prior value and the method still returns
            // true, so the result cannot tell a miss from a hit.
            if (rs.next()) {
                this.KOKYAKU_CD = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD"));              // 顧客ＣＤ
                this.KOKYAKUMEI = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"));              // 顧客名
                this.KOKYAKUMEIKANA = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEIKANA"));      // 顧客名カナ
                this.SHIMEBI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD"));              // 締日ＣＤ
                this.SHIMEBI = HaUtil.SJIS2Unicode(rs.getString("SHIMEBI"));                    // 締日
                // The two numeric-looking columns go through double2Str instead of SJIS2Unicode.
                this.LISTVIEW = HaUtil.double2Str(rs.getString("LISTVIEW"));                     // 一覧表示順
                this.KAISYA_CD = HaUtil.double2Str(rs.getString("KAISYA_CD"));                   // 自社
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException se) {
            // A database error is only printed; execution falls through to releaseConnection and
            // the method still returns true.
            System.err.println(se.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        releaseConnection();
        return true;
    }

    // update処理
    public boolean update() {
        // NAME ⇒ ID 変換処理
        if (this.refreshId() == false) {
            // Returning here happens before any connection is taken, so nothing needs releasing.
            return false;
        }
        getConnection();
        try {
            //SQL文のセット
            String sql = "";
            sql = "SELECT KOKYAKU_CD FROM KOKYAKU_MST WHERE KOKYAKU_CD = ?";
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
            // Existence is checked with the same cutKANMA-and-trim form of the code that the
            // insert and update bind, so the branch chosen matches the key actually written.
            stmt.setString(1, HaUtil.cutKANMA(this.KOKYAKU_CD).trim());
            rs = stmt.executeQuery();               // 顧客マスタテーブル検索
            // No row for the code means a new record and an INSERT is built; otherwise the
            // existing row is overwritten by the UPDATE below.
            if (rs.next() == false) {
                //SQL文のセット
                sql = "INSERT INTO KOKYAKU_MST (";
                sql = sql + "KOKYAKU_CD, ";
                sql = sql + "KOKYAKUMEI, ";
                sql = sql + "KOKYAKUMEIKANA, ";
                sql = sql + "SHIMEBI_CD, ";
                sql = sql + "SHIMEBI, ";
                sql = sql + "LISTVIEW, ";
                sql = sql + "KAISYA_CD";
                sql = sql + ") VALUES(";
                sql = sql + "?, ";
                // Name, kana, closing-day code and closing-day text are embedded in the SQL text
                // through convCSV, while code, LISTVIEW and KAISYA_CD are bound as parameters 1 to
                // 3 in that column order.
                sql = sql + HaUtil.convCSV(this.KOKYAKUMEI) + ", ";
                sql = sql + HaUtil.convCSV(this.KOKYAKUMEIKANA) + ", ";
                sql = sql + HaUtil.convCSV(this.SHIMEBI_CD) + ", ";
                sql = sql + HaUtil.convCSV(this.SHIMEBI) + ", ";
                sql = sql + "?, ";
                sql = sql + "? ";
                sql = sql + ")";
                PreparedStatement ins = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
                ins.setString(1, HaUtil.cutKANMA(this.KOKYAKU_CD).trim());
                ins.setString(2, HaUtil.cutKANMA(this.LISTVIEW).trim());
                ins.setString(3, HaUtil.cutKANMA(this.KAISYA_CD).trim());
                // num receives the inserted row count, 1 on success.
                num = ins.executeUpdate();             // 顧客マスタテーブルに追加
                ins.close();
            }
            else {
                //SQL文のセット
                sql = "UPDATE KOKYAKU_MST SET ";
                // Parameter 1 sets the code to the same value that parameter 4 matches in the
                // WHERE clause, so the key itself does not change here.
                sql = sql + "KOKYAKU_CD=?, ";
                sql = sql + "KOKYAKUMEI="+HaUtil.convCSV(this.KOKYAKUMEI) + ", ";
                sql = sql + "KOKYAKUMEIKANA="+HaUtil.convCSV(this.KOKYAKUMEIKANA) + ", ";
                sql = sql + "SHIMEBI_CD="+HaUtil.convCSV(this.SHIMEBI_CD) + ", ";
                sql = sql + "SHIMEBI="+HaUtil.convCSV(this.SHIMEBI) + ", ";
                sql = sql + "LISTVIEW=?, ";
                sql = sql + "KAISYA_CD=? ";
                sql = sql + "WHERE KOKYAKU_CD= ?";
                PreparedStatement upd = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
                upd.setString(1, HaUtil.cutKANMA(this.KOKYAKU_CD).trim());
                upd.setString(2, HaUtil.cutKANMA(this.LISTVIEW).trim());
                upd.setString(3, HaUtil.cutKANMA(this.KAISYA_CD).trim());
                upd.setString(4, HaUtil.cutKANMA(this.KOKYAKU_CD).trim());
                num = upd.executeUpdate();              // 顧客マスタテーブルを更新
                upd.close();
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException se) {
            System.err.println(se.getMessage());
            releaseConnection();
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        releaseConnection();
        return true;
    }

    // delete処理
    public boolean delete() {
        getConnection();
        try {
            //SQL文のセット
            String sql = "";
            sql = "DELETE FROM KOKYAKU_MST WHERE KOKYAKU_CD = ?";
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(sql));
            stmt.setString(1, HaUtil.cutKANMA(this.KOKYAKU_CD).trim());
            // num is the number of deleted rows; a code that does not exist gives 0 and the method
            // still returns true.
            num = stmt.executeUpdate();               // 顧客マスタテーブルを削除
            stmt.close();
        }
        catch(SQLException se) {
            System.err.println(se.getMessage());
            releaseConnection();
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        releaseConnection();
        return true;
    }

    // 顧客ＣＤ自動採番処理
    public void autoKeyCdSet() {

        // The connection is taken even when the code is already filled and no query runs.
        getConnection();

        // 顧客ＣＤが空欄の場合のみ採番処理を行う
        if (this.KOKYAKU_CD.equals("")) {
            try {
                Statement stmt = con.createStatement();

                //SQL文のセット
                String sql = "";
                sql = "SELECT MAX(KOKYAKU_CD) FROM KOKYAKU_MST";
                rs = stmt.executeQuery(HaUtil.Unicode2SJIS(sql));               // 顧客マスタテーブル検索
                long cd = 0;
                if (rs.next()) {
                    // MAX over an empty table yields SQL NULL, which getLong reads as 0, so the
                    // first code becomes 1; with a current maximum of 41 the next code is 42.
                    cd = rs.getLong(1);
                }
                cd = cd + 1;                // +1する
                rs.close();
                stmt.close();
                // The new number is formatted with HaUtil.format against the pattern 000000 before
                // it replaces the empty code; after a database error the code stays empty and
                // dataCheack reports it as missing.
                this.KOKYAKU_CD = HaUtil.format(String.valueOf(cd), "000000");
            }
            catch(SQLException se) {
                System.err.println(se.getMessage());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        releaseConnection();

    }


    // NAME ⇒ ID 変換処理
    public boolean refreshId() {

        // 締日ＣＤ
        if (this.SHIMEBI.equals("")) {
            this.SHIMEBI_CD = "";
        }
        else {
            String sql = "SELECT SHIMEBI_CD FROM SHIMEBI_MST WHERE SHIMEBI="+HaUtil.convCSV(this.SHIMEBI.trim());          // 名前 ⇒ ＩＤ変換
            // lookup, from HaFrame, runs this query against SHIMEBI_MST and its result becomes the
            // code that update writes.
            this.SHIMEBI_CD = this.lookup(sql);
        }
        // Both branches reach this return, so update goes on to the database whenever refreshId
        // completes.
        return true;
    }

    // 入力エラーチェック処理
    public boolean dataCheack() {

        // Messages accumulate with <BR> separators so several problems show at once; the result is
        // true only when none were added.
        this.procMsg = "";

        // 顧客ＣＤ
        if (this.KOKYAKU_CD.equals("")) {
            this.procMsg = this.procMsg + "顧客ＣＤが未入力です。<BR>";
        }
        // The numeric test uses the cutKANMA form of the code, the same form that update and
        // delete bind.
        if (HaUtil.isNumeric(HaUtil.cutKANMA(this.KOKYAKU_CD)) == false){
            this.procMsg = this.procMsg + "顧客ＣＤが不正です。<BR>";
        }

        // 一覧表示
        if (HaUtil.isNumeric(HaUtil.cutKANMA(this.LISTVIEW)) == false){
            this.procMsg = this.procMsg + "リスト表示が不正です。<BR>";
        }

        // 自社ＣＤ
        if (this.KAISYA_CD.equals("")) {
            this.procMsg = this.procMsg + "自社ＣＤが未入力です。<BR>";
        }

        // 入力データエラーの場合、falseを返す
        if (this.procMsg.equals("")) {
            return true;
        }
        return false;
    }

}
