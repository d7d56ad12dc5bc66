/*
 * Maintains rows of the KYUUSOKU_MST table keyed by KYUUSOKU_CD, each holding a name and five
 * start/end time pairs, through public string fields that callers fill or read. init resets every
 * field to an empty string, autoKeyCdSet can assign the next numeric code when none is given,
 * dataCheack validates the fields into procMsg, and update then inserts or overwrites the row.
 * select copies a stored row into the fields and delete removes it by code. Each database method
 * opens its own connection through getConnection and calls releaseConnection before returning, and
 * num receives the affected row count from update and delete.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 休息マスター Procedure Class
 */

public class KyuusokuProc extends HaFrame {

    /**
     * Resetting to "" rather than leaving null matters because select, update, delete and
     * dataCheack call trim, equals or length on these fields, which would throw
     * NullPointerException on null.
     */
    public void init() {
        KYUUSOKU_CD = "";
        KYUUSOKUMEI = "";
        START_TIME1 = "";
        START_TIME2 = "";
        START_TIME3 = "";
        START_TIME4 = "";
        START_TIME5 = "";
        END_TIME1 = "";
        END_TIME2 = "";
        END_TIME3 = "";
        END_TIME4 = "";
        END_TIME5 = "";
        procMsg = "";
    }

    /**
     * Returns false on SQLException, while any other Exception is printed and the method still
     * returns true. When no row matches, the fields keep the values they had before the call, so
     * the return value alone does not tell a miss from a hit.
     */
    public boolean select() {
        getConnection();
        try{
            // Both the SQL text and the bound code pass through HaUtil.Unicode2SJIS, and values
            // read back go through HaUtil.SJIS2Unicode, so reads and writes use the same pair of
            // conversions.
            PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM KYUUSOKU_MST WHERE KYUUSOKU_CD = ?"));
            st.setString(1, HaUtil.Unicode2SJIS(KYUUSOKU_CD.trim()));
            rs = st.executeQuery();

            if (rs.next()) {
                KYUUSOKU_CD = HaUtil.SJIS2Unicode(rs.getString("KYUUSOKU_CD")); 
                KYUUSOKUMEI = HaUtil.SJIS2Unicode(rs.getString("KYUUSOKUMEI")); 
                START_TIME1 = HaUtil.SJIS2Unicode(rs.getString("START_TIME1")); 
                START_TIME2 = HaUtil.SJIS2Unicode(rs.getString("START_TIME2")); 
                START_TIME3 = HaUtil.SJIS2Unicode(rs.getString("START_TIME3")); 
                START_TIME4 = HaUtil.SJIS2Unicode(rs.getString("START_TIME4")); 
                START_TIME5 = HaUtil.SJIS2Unicode(rs.getString("START_TIME5")); 
                END_TIME1 = HaUtil.SJIS2Unicode(rs.getString("END_TIME1")); 
                END_TIME2 = HaUtil.SJIS2Unicode(rs.getString("END_TIME2")); 
                END_TIME3 = HaUtil.SJIS2Unicode(rs.getString("END_TIME3")); 
                END_TIME4 = HaUtil.SJIS2Unicode(rs.getString("END_TIME4")); 
                END_TIME5 = HaUtil.SJIS2Unicode(rs.getString("END_TIME5")); 
            }
            rs.close();
            st.close();
        } catch(SQLException sqle){
            System.err.println(sqle.getMessage());
            releaseConnection();
            return false;
        } catch(Exception e){
            e.printStackTrace();
        }
        releaseConnection();
        return true;
    }

    //データ更新
    public boolean update() {
        // Chooses INSERT or UPDATE by first probing for the code; the code is run through
        // HaUtil.cutKANMA before the probe, so the probe, the insert key and the update key all
        // derive from the cut value. The result of refreshId is not checked.
        refreshId();
        KYUUSOKU_CD = HaUtil.cutKANMA(KYUUSOKU_CD);
        getConnection();
        try{
            PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT KYUUSOKU_CD FROM KYUUSOKU_MST WHERE KYUUSOKU_CD = ?"));
            st.setString(1, HaUtil.Unicode2SJIS(KYUUSOKU_CD.trim()));
            rs = st.executeQuery();

            // Only the code is a bound parameter; the other columns are built into the statement
            // text through HaUtil.convCSV, so their quoting depends on that helper.
            if (!rs.next()) {    // データが見つからない場合...
                PreparedStatement ins = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO KYUUSOKU_MST"
                               +" (KYUUSOKU_CD, KYUUSOKUMEI, START_TIME1, START_TIME2, START_TIME3, START_TIME4, START_TIME5, END_TIME1, END_TIME2, END_TIME3, END_TIME4, END_TIME5) VALUES("
                                + "?"
                                + ", " + HaUtil.convCSV(KYUUSOKUMEI)
                                + ", " + HaUtil.convCSV(START_TIME1)
                                + ", " + HaUtil.convCSV(START_TIME2)
                                + ", " + HaUtil.convCSV(START_TIME3)
                                + ", " + HaUtil.convCSV(START_TIME4)
                                + ", " + HaUtil.convCSV(START_TIME5)
                                + ", " + HaUtil.convCSV(END_TIME1)
                                + ", " + HaUtil.convCSV(END_TIME2)
                                + ", " + HaUtil.convCSV(END_TIME3)
                                + ", " + HaUtil.convCSV(END_TIME4)
                                + ", " + HaUtil.convCSV(END_TIME5)
                                + " )"));
                ins.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KYUUSOKU_CD)));
                // num is set only when a statement succeeds, so after a failure it still holds the
                // count from an earlier call.
                num = ins.executeUpdate();
                ins.close();
            } else{
                PreparedStatement upd = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE KYUUSOKU_MST SET "
                   + "KYUUSOKU_CD=?"
                   + ", " + "KYUUSOKUMEI=" + HaUtil.convCSV(KYUUSOKUMEI)
                   + ", " + "START_TIME1=" + HaUtil.convCSV(START_TIME1)
                   + ", " + "START_TIME2=" + HaUtil.convCSV(START_TIME2)
                   + ", " + "START_TIME3=" + HaUtil.convCSV(START_TIME3)
                   + ", " + "START_TIME4=" + HaUtil.convCSV(START_TIME4)
                   + ", " + "START_TIME5=" + HaUtil.convCSV(START_TIME5)
                   + ", " + "END_TIME1=" + HaUtil.convCSV(END_TIME1)
                   + ", " + "END_TIME2=" + HaUtil.convCSV(END_TIME2)
                   + ", " + "END_TIME3=" + HaUtil.convCSV(END_TIME3)
                   + ", " + "END_TIME4=" + HaUtil.convCSV(END_TIME4)
                   + ", " + "END_TIME5=" + HaUtil.convCSV(END_TIME5)
                   + " WHERE KYUUSOKU_CD= ?"));
                // Parameter 1 rewrites KYUUSOKU_CD with the cut value and parameter 2 matches on
                // the trimmed value, so the row keeps the same key.
                upd.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KYUUSOKU_CD)));
                upd.setString(2, HaUtil.Unicode2SJIS(KYUUSOKU_CD.trim()));
                num = upd.executeUpdate();
                upd.close();
            }
            rs.close();
            st.close();
        }catch(SQLException sqle){
            System.err.println(sqle.getMessage());
            releaseConnection();
            return false;
        } catch(Exception e){
            e.printStackTrace();
        }

        releaseConnection();
        return true;
    }

    //データ削除
    public boolean delete() {
        // A code that matches no row leaves num at 0 and still returns true, so callers must check
        // num to know whether anything was removed.
        getConnection();
        try{
            PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM KYUUSOKU_MST WHERE KYUUSOKU_CD = ?"));
            st.setString(1, HaUtil.Unicode2SJIS(KYUUSOKU_CD.trim()));

            num = st.executeUpdate();

            st.close();
        }catch(SQLException sqle){
            System.err.println(sqle.getMessage());
            releaseConnection();
            return false;
        } catch(Exception e){
            e.printStackTrace();
        }

        releaseConnection();
        return true;
    }

    // 休息ＣＤが未入力の場合、最大値+1を6桁で採番する
    public void autoKeyCdSet(){
        // The connection is opened even when a code is already set, in which case nothing is
        // queried. If an exception occurs before the assignment below, the code stays empty.
        getConnection();
        if(KYUUSOKU_CD.equals("")) {
            try {
                Statement st = con.createStatement();
                rs = st.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(KYUUSOKU_CD)"
                                         + " FROM KYUUSOKU_MST"));
                long maxCd=0,nextCd;
                if(rs.next()){
                    // On an empty table MAX yields SQL NULL and getLong returns 0 for NULL, so the
                    // first code comes from nextCd 1; with a largest stored code of 42, nextCd is
                    // 43, which is passed to HaUtil.format with the pattern "000000".
                    maxCd=rs.getLong(1);
                }
                nextCd=maxCd+1;
                rs.close();
                st.close();
                KYUUSOKU_CD=HaUtil.format(String.valueOf(nextCd),"000000");
            } catch(SQLException sqle){
                System.err.println(sqle.getMessage());
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        releaseConnection();
    }

    /**
     * Always returns true, so the call at the start of update never changes its flow.
     */
    public boolean refreshId(){
        return true;
    }

    /**
     * Collects every problem rather than stopping at the first, appending each message followed by
     * <BR>, and returns true only when none was found.
     */
    public boolean dataCheack(){
		procMsg = "";

       // An empty code is reported here and is also passed on to the numeric check below.
       if (KYUUSOKU_CD.equals("")) {
           procMsg = procMsg + "休息ＣＤが未入力です。<BR>";
       }
       if (!HaUtil.isNumeric(HaUtil.cutKANMA(KYUUSOKU_CD))){
           procMsg = procMsg + "休息ＣＤが不正です。<BR>";
       }

        // Time fields are optional; a non-empty one must be exactly five characters whose first
        // two and last two characters together pass HaUtil.isNumeric. For "12:30" the check sees
        // "1230", while "9:30" fails on length. The middle character is not inspected and no hour
        // or minute range is checked here, so "25:99" reaches isNumeric as "2599".
        if (START_TIME1.length() != 0) {
            if (START_TIME1.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(START_TIME1, 2) + HaUtil.right(START_TIME1, 2))) {
                procMsg = procMsg + "休息時間1が不正です。<BR>";
            }
        }
        if (START_TIME2.length() != 0) {
            if (START_TIME2.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(START_TIME2, 2) + HaUtil.right(START_TIME2, 2))) {
                procMsg = procMsg + "休息時間2が不正です。<BR>";
            }
        }
        if (START_TIME3.length() != 0) {
            if (START_TIME3.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(START_TIME3, 2) + HaUtil.right(START_TIME3, 2))) {
                procMsg = procMsg + "休息時間3が不正です。<BR>";
            }
        }
        if (START_TIME4.length() != 0) {
            if (START_TIME4.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(START_TIME4, 2) + HaUtil.right(START_TIME4, 2))) {
                procMsg = procMsg + "休息時間4が不正です。<BR>";
            }
        }
        if (START_TIME5.length() != 0) {
            if (START_TIME5.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(START_TIME5, 2) + HaUtil.right(START_TIME5, 2))) {
                procMsg = procMsg + "休息時間5が不正です。<BR>";
            }
        }
        // End times follow the same five-character rule as start times.
        if (END_TIME1.length() != 0) {
            if (END_TIME1.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(END_TIME1, 2) + HaUtil.right(END_TIME1, 2))) {
                procMsg = procMsg + "休息時間1が不正です。<BR>";
            }
        }
        if (END_TIME2.length() != 0) {
            if (END_TIME2.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(END_TIME2, 2) + HaUtil.right(END_TIME2, 2))) {
                procMsg = procMsg + "休息時間2が不正です。<BR>";
            }
        }
        if (END_TIME3.length() != 0) {
            if (END_TIME3.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(END_TIME3, 2) + HaUtil.right(END_TIME3, 2))) {
                procMsg = procMsg + "休息時間3が不正です。<BR>";
            }
        }
        if (END_TIME4.length() != 0) {
            if (END_TIME4.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(END_TIME4, 2) + HaUtil.right(END_TIME4, 2))) {
                procMsg = procMsg + "休息時間4が不正です。<BR>";
            }
        }
        if (END_TIME5.length() != 0) {
            if (END_TIME5.length() != 5 ||
                !HaUtil.isNumeric(HaUtil.left(END_TIME5, 2) + HaUtil.right(END_TIME5, 2))) {
                procMsg = procMsg + "休息時間5が不正です。<BR>";
            }
        }

		if (procMsg.equals("")){
            return true;
        } else {
            return false;
        }
    }

    public String KYUUSOKU_CD;
    public String KYUUSOKUMEI;
    public String START_TIME1;
    public String START_TIME2;
    public String START_TIME3;
    public String START_TIME4;
    public String START_TIME5;
    public String END_TIME1;
    public String END_TIME2;
    public String END_TIME3;
    public String END_TIME4;
    public String END_TIME5;
    /**
     * Shared by select, update and autoKeyCdSet, each of which assigns it before reading from it.
     */
    protected ResultSet rs;
    /**
     * Filled by dataCheack with the messages of failed checks; init clears it.
     */
    public String  procMsg;
    public int proc_mode;
    /**
     * Rows affected by the last successful update or delete statement.
     */
    public int num;
}
