/*
 * Reads, inserts or updates, and deletes one KOUJI_TANTOU_MST row keyed by KOUJI_TANTOU_CD, with
 * the public fields serving as form state that each method reads and writes. A caller sets the
 * fields and may call autoKeyCdSet to fill an empty code with the next number. It then calls
 * dataCheack to build procMsg and calls update only if that check passes. Each database method
 * opens its own connection with getConnection and releases it before returning, and num keeps the
 * row count of the last insert, update or delete.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class KoujiTantouProc extends HaFrame {

    public String     KOUJI_TANTOU_CD;   //工事担当者コード
    public String     KOUJITANTOU;      //工事担当者

    protected ResultSet       rs;     // 結果セット
    public String     procMsg;    // 処理結果表示用

    public int        proc_mode;
    public int        num;

    /**
     * Only the form fields are cleared; proc_mode and num keep whatever values they had.
     */
    public void init() {
		KOUJI_TANTOU_CD   = "";
		KOUJITANTOU      = "";
		procMsg      = "";
	}

	public boolean select() {

        getConnection();

        try {
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM KOUJI_TANTOU_MST WHERE KOUJI_TANTOU_CD = ?"));
            // The code is trimmed before binding, so " 00012 " finds the row stored as 00012.
            stmt.setString(1, HaUtil.Unicode2SJIS(KOUJI_TANTOU_CD.trim()));

                    rs = stmt.executeQuery();
                    // When no row matches, both fields keep the caller's values, and the method
                    // still returns true, as it also does after an exception.
                    if(rs.next()) {                    
                    	KOUJI_TANTOU_CD = HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU_CD"));
                    	KOUJITANTOU = HaUtil.SJIS2Unicode(rs.getString("KOUJITANTOU"));
                    }
                    

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            System.err.println(sqle.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseConnection();
        return(true);

    }

    public boolean update() {

        // refreshId only returns true.
        refreshId();

        getConnection();

        boolean result = true;
        PreparedStatement stmt = null;
        PreparedStatement ustmt = null;
        try {
            stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT KOUJI_TANTOU_CD FROM KOUJI_TANTOU_MST WHERE KOUJI_TANTOU_CD = ?"));
            // The lookup key passes through HaUtil.cutKANMA and trim, the same form the UPDATE
            // uses in its WHERE clause.
            stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KOUJI_TANTOU_CD).trim()));

            rs = stmt.executeQuery();

            // No matching row leads to INSERT and a match leads to UPDATE of both columns, so
            // update acts as an upsert keyed on the code.
            if(!rs.next()){                    
                // Only the code is a ? placeholder; KOUJITANTOU is placed into the SQL text
                // through HaUtil.convCSV.
                ustmt = con.prepareStatement(HaUtil.Unicode2SJIS(new StringBuffer().append( "INSERT INTO KOUJI_TANTOU_MST (KOUJI_TANTOU_CD, KOUJITANTOU) VALUES(").append( "?" ).append(", ").append( HaUtil.convCSV(KOUJITANTOU  ) ).append(" ").append( ")").toString()));
                ustmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KOUJI_TANTOU_CD)));
            } else {                
            	// Parameter 1 is the new code without trimming and parameter 2 selects the row by
            	// the trimmed code, so with input " 7 " the row found as 7 is rewritten with " 7
            	// ".
            	ustmt = con.prepareStatement(HaUtil.Unicode2SJIS(new StringBuffer().append( "UPDATE KOUJI_TANTOU_MST SET KOUJI_TANTOU_CD=").append( "?" ).append(", ").append( "KOUJITANTOU="  ).append( HaUtil.convCSV(KOUJITANTOU  ) ).append(" ").append( "WHERE KOUJI_TANTOU_CD= ").append( "?" ).toString()));
            	ustmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KOUJI_TANTOU_CD)));
            	ustmt.setString(2, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KOUJI_TANTOU_CD).trim()));
            }
            num = ustmt.executeUpdate();

            rs.close();
        } catch (SQLException sqle) {
            System.err.println(sqle.getMessage());
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The statements are closed in finally, so they are released even when the insert or
            // update throws; rs is closed only on the success path.
            try {
                if (ustmt != null) ustmt.close();
                if (stmt != null) stmt.close();
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }

        releaseConnection();
        return(result);

    }

    public boolean delete() {

        getConnection();
        boolean result = true;

        try {
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM KOUJI_TANTOU_MST WHERE KOUJI_TANTOU_CD = ?"));
            stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(KOUJI_TANTOU_CD).trim()));



                // num is 0 when no row had the code, and the method still returns true in that
                // case.
                num = stmt.executeUpdate();
 

            stmt.close();
        } catch (SQLException sqle) {
            System.err.println(sqle.getMessage());
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        releaseConnection();
        return(result);

    }

    public void autoKeyCdSet() {
        getConnection();
        // Numbering happens only for an empty code; a code the user typed is kept unchanged.
        if ((KOUJI_TANTOU_CD.equals(""))) {            

                try {
                    Statement stmt = con.createStatement();
                    rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(KOUJI_TANTOU_CD) FROM KOUJI_TANTOU_MST"));

                    long maxNo = 0;
                    if(rs.next()) {
                        // MAX over an empty table is SQL NULL, which getLong reads as 0, so the
                        // first code becomes 1; with a current maximum of 41, the next code is 42.
                        maxNo = rs.getLong(1);
                    }
                    maxNo = maxNo + 1;
                    rs.close();
                    stmt.close();
                    // The number is passed to HaUtil.format with the pattern "000000" to build the
                    // code string that is stored.
                    KOUJI_TANTOU_CD = HaUtil.format(String.valueOf(maxNo),"000000");
                } catch (SQLException sqle) {
                    System.err.println(sqle.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        releaseConnection();
    }

	public boolean refreshId() {
		return(true);
	}

	public boolean dataCheack() {

        // procMsg is cleared first, so it reports only this check.
        procMsg = "";

        // Each failed rule appends its own message ending in <BR>, ready for HTML output.
        if (KOUJI_TANTOU_CD.equals("")) { procMsg = procMsg + "工事担当者ＣＤが未入力です。<BR>";}
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(KOUJI_TANTOU_CD))) { procMsg = procMsg + "工事担当者ＣＤが不正です。<BR>";}

        // The input is valid only when no rule added a message.
        if (procMsg.equals("")) {
            return(true);
        } else {
            return(false);
        }

		
	}
}
