/*
 * Reads, checks, numbers, saves and deletes one payment record in the NYUUKIN table. The record's
 * columns are public string fields that a form fills in and reads back. select() loads the record
 * named by NYUUKIN_CD, update() inserts or updates it, and delete() removes it; each takes a
 * connection with getConnection() and returns it with releaseConnection(). Before saving, callers
 * can run dataCheack() to collect messages in procMsg, autoKeyCdSet() to assign the next code, and
 * recalc() to derive GOUKEI. update() calls refreshId() itself, so KOKYAKU_CD is always re-derived
 * from the customer name when saving.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class NyuukinProc extends HaFrame {

    /**
     * Values are kept as display strings; amounts pass through HaUtil.cutKANMA before they are
     * checked, parsed or stored.
     */
    public String NYUUKIN_CD;
    public String NYUUKIN_DATE;
    public String KOKYAKU_CD;
    public String KOKYAKUMEI;
    public String NYUUKINGAKU;
    public String TESUURYOU;
    public String GOUKEI;
    public int form_page;
    public int current_no;
    public int max_pos_no;


    protected ResultSet rs;
    protected ResultSet rs_sub;

    public String procMsg;
    public int proc_mode;
    /**
     * Row count from the last executeUpdate in update() or delete(); after a delete, 0 means no
     * row had that code.
     */
    public int num;

    public void init() {
        NYUUKIN_CD = "";
        NYUUKIN_DATE = "";
        KOKYAKU_CD = "";
        KOKYAKUMEI = "";
        NYUUKINGAKU = "";
        TESUURYOU = "";
        GOUKEI = "";
        form_page = 1;
        current_no = 0;
        max_pos_no = 0;

        procMsg = "";
    }

    public boolean select() {
        getConnection();
        try {
            String sql = "";
            String main1 = "";
            String sql2 = "";

            main1 = "WHERE NYUUKIN_CD = ?";
            sql = "SELECT * FROM NYUUKIN " + main1;
            sql2 = HaUtil.Unicode2SJIS(sql);

            PreparedStatement stmt = con.prepareStatement(sql2);
            stmt.setString(1, NYUUKIN_CD.trim());
            rs = stmt.executeQuery();

            // If no row has the code, the fields keep their previous values. The method returns
            // true then too, and also after a caught exception.
            if (rs.next()){
                NYUUKIN_CD = HaUtil.SJIS2Unicode(rs.getString("NYUUKIN_CD"));
                NYUUKIN_CD = HaUtil.format(NYUUKIN_CD, "000000");
                NYUUKIN_DATE = HaUtil.convYMD((Date) rs.getObject("NYUUKIN_DATE"));
                KOKYAKU_CD = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD"));
                KOKYAKUMEI = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"));
                NYUUKINGAKU = HaUtil.double2Str(rs.getString("NYUUKINGAKU"));
                TESUURYOU = HaUtil.double2Str(rs.getString("TESUURYOU"));
                GOUKEI = HaUtil.double2Str(rs.getString("GOUKEI"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseConnection();

        return true;
    }

    public boolean update() {
        boolean ok = true;
        // Runs first so the customer code written below matches the current KOKYAKUMEI.
        refreshId();

        getConnection();
        try {
            String sql = "";
            String main = "";
            String sql2 = "";
            String sub = "";

            sub = "INSERT INTO NYUUKIN (NYUUKIN_CD, NYUUKIN_DATE, KOKYAKU_CD, KOKYAKUMEI, NYUUKINGAKU, TESUURYOU," +
                        " GOUKEI)" +
                        " VALUES(?, ?, ?, ?, ?, ?, ? )";
            sql = "SELECT * FROM NYUUKIN WHERE NYUUKIN_CD = ?";
            sql2 = HaUtil.Unicode2SJIS(sql);
            PreparedStatement stmt = con.prepareStatement(sql2);
            stmt.setString(1, NYUUKIN_CD.trim());
            rs = stmt.executeQuery();

            // With no existing row the record is inserted. Otherwise the same seven values
            // overwrite it, with the code bound twice: once as the new value and once in the WHERE
            // clause.
            if (!rs.next()) {
                sql = HaUtil.Unicode2SJIS(sub);
                PreparedStatement ins = con.prepareStatement(sql);
                ins.setString(1, NYUUKIN_CD.trim());
                // An empty date or customer name is bound as SQL NULL rather than as an empty
                // string.
                ins.setString(2, NYUUKIN_DATE.equals("") ? null : NYUUKIN_DATE);
                ins.setString(3, HaUtil.cutKANMA(KOKYAKU_CD));
                ins.setString(4, KOKYAKUMEI.equals("") ? null : HaUtil.Unicode2SJIS(KOKYAKUMEI));
                ins.setString(5, HaUtil.cutKANMA(NYUUKINGAKU));
                ins.setString(6, HaUtil.cutKANMA(TESUURYOU));
                ins.setString(7, HaUtil.cutKANMA(GOUKEI));
                num = ins.executeUpdate();
                ins.close();
            } else {
                main = "UPDATE NYUUKIN SET " +
                        "NYUUKIN_CD=?, " +
                        "NYUUKIN_DATE=?, " +
                        "KOKYAKU_CD=?, " +
                        "KOKYAKUMEI=?, " +
                        "NYUUKINGAKU=?, " +
                        "TESUURYOU=?, " +
                        "GOUKEI=? " +
                        "WHERE NYUUKIN_CD=?";
                sql = HaUtil.Unicode2SJIS(main);
                PreparedStatement upd = con.prepareStatement(sql);
                upd.setString(1, NYUUKIN_CD.trim());
                upd.setString(2, NYUUKIN_DATE.equals("") ? null : NYUUKIN_DATE);
                upd.setString(3, HaUtil.cutKANMA(KOKYAKU_CD));
                upd.setString(4, KOKYAKUMEI.equals("") ? null : HaUtil.Unicode2SJIS(KOKYAKUMEI));
                upd.setString(5, HaUtil.cutKANMA(NYUUKINGAKU));
                upd.setString(6, HaUtil.cutKANMA(TESUURYOU));
                upd.setString(7, HaUtil.cutKANMA(GOUKEI));
                upd.setString(8, NYUUKIN_CD.trim());
                num = upd.executeUpdate();
                upd.close();
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        releaseConnection();

        return ok;
    }

    public boolean delete() {
        boolean ok = true;
        getConnection();
        try {
            String sql = "";
            String main = "";

            main = "DELETE FROM NYUUKIN WHERE NYUUKIN_CD=?";
            sql = HaUtil.Unicode2SJIS(main);
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, NYUUKIN_CD.trim());
            // executeUpdate returns 0 when no row matches, and ok stays true; only an exception
            // makes the result false.
            num = stmt.executeUpdate();

            stmt.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        releaseConnection();

        return ok;
    }

    public boolean dataCheack() {
        procMsg = "";

        // Each failed check appends its own message ending in <BR>, so every problem is reported
        // at once; the result is true only when procMsg stays empty.
        if (NYUUKIN_CD.equals("")) {
            procMsg += "入金Noが未入力です。(基本情報)<BR>";
        }

        if (!HaUtil.isYMD(NYUUKIN_DATE)) {
            procMsg += "入金日が不正です。(基本情報)<BR>";
        }

        if (!HaUtil.isNumeric(HaUtil.cutKANMA(NYUUKINGAKU))) {
            procMsg += "入金額が不正です。(基本情報)<BR>";
        }

        if (!HaUtil.isNumeric(HaUtil.cutKANMA(TESUURYOU))) {
            procMsg += "手数料が不正です。(基本情報)<BR>";
        }

        if (!HaUtil.isNumeric(HaUtil.cutKANMA(GOUKEI))) {
            procMsg += "合計が不正です。(基本情報)<BR>";
        }

        if (procMsg.equals(""))
            return true;
        else
            return false;
    }

    public void autoKeyCdSet() {
        getConnection();

        // A code that is already set is kept; only an empty one gets MAX(NYUUKIN_CD)+1. For
        // example, a highest stored code of 41 gives 42, formatted with "000000". On an empty
        // table MAX returns NULL, getLong reads it as 0, and the new code is built from 1.
        if (NYUUKIN_CD.equals("")) {
            try {
                Statement stmt = con.createStatement();
                rs = stmt.executeQuery(HaUtil.Unicode2SJIS("" +
                        "SELECT MAX(NYUUKIN_CD) AS NYUUKIN_CD_MAX FROM NYUUKIN"));

                long ll = 0;

                if (rs.next())
                    ll = rs.getLong(1);

                ll++;
                rs.close();
                stmt.close();
                NYUUKIN_CD = HaUtil.format(String.valueOf(ll), "000000");
            } catch (SQLException e) {
                System.err.println(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        releaseConnection();
    }

    public boolean refreshId() {
        // An empty name clears the customer code. Otherwise the inherited lookup() finds it by
        // exact name in KOKYAKU_MST and the result is stored as returned.
        if (KOKYAKUMEI.equals(""))
            KOKYAKU_CD = "";
        else
            KOKYAKU_CD = lookup("SELECT KOKYAKU_CD FROM KOKYAKU_MST WHERE KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI.trim()));

        return true;
    }

    public boolean recalc() {
        double meisai = 0;
        double shouhizei = 0;
        double dbl = 0;

        // GOUKEI is the payment minus the fee; for example, NYUUKINGAKU "10000" and TESUURYOU
        // "440" give 9560.0 before double2Str. parseDouble throws NumberFormatException for a
        // value that is not numeric after cutKANMA, and dataCheack's checks report exactly those
        // values.
        dbl = Double.parseDouble(HaUtil.cutKANMA(NYUUKINGAKU)) - Double.parseDouble(HaUtil.cutKANMA(TESUURYOU));

        GOUKEI = HaUtil.double2Str(Double.toString(dbl));

        return true;
    }
}
