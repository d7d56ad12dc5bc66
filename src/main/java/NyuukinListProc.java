/*
 * Loads payment rows from the NYUUKIN table into six parallel vectors, one per displayed column,
 * so index i of every vector belongs to the same row. Callers may set key1 to filter by customer
 * name and key3 to choose the sort, call init() before select() because select() only appends,
 * then read each cell by row index through the getters. The sort text is used only when
 * isOrderClause accepts it; otherwise the query has no ORDER BY.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class NyuukinListProc extends HaFrame {

    /**
     * Filled together in select(): each pass of the read loop appends to all six vectors, so their
     * sizes stay equal.
     */
    public Vector NYUUKIN_CD;
    public Vector NYUUKIN_DATE;
    public Vector KOKYAKUMEI;
    public Vector NYUUKINGAKU;
    public Vector TESUURYOU;
    public Vector GOUKEI;

    public String key1;
    public String key2;
    public String key3;

    public String url1;
    public String url2;


    protected ResultSet rs;

    public String procMsg;

    public void init() {
        NYUUKIN_CD = new Vector();
        NYUUKIN_DATE = new Vector();
        KOKYAKUMEI = new Vector();
        NYUUKINGAKU = new Vector();
        TESUURYOU = new Vector();
        GOUKEI = new Vector();

        key1 = "";
        key2 = "";
        // Payment code is the default sort; select() uses whatever key3 holds when it runs.
        key3 = "NYUUKIN_CD";

        url1 = "";
        url2 = "";

        procMsg = "";
    }

    public boolean select() {
        getConnection();
        PreparedStatement stmt = null;
        boolean ok = true;
        try {
            String sql = "";
            String main1 = "";
            String keycnd = "";
            String order = "";

            // With no name filter the clause is "WHERE 1 ", which matches every row and still lets
            // ORDER BY be appended; with a name, the placeholder is bound after prepareStatement.
            if (key1.equals(""))
                keycnd = "WHERE 1 ";
            else
                keycnd = "WHERE KOKYAKUMEI = ? ";

            // key3 is pasted into the SQL text, so it must pass the pattern check first:
            // "KOKYAKUMEI DESC, NYUUKIN_CD" becomes ORDER BY KOKYAKUMEI DESC, NYUUKIN_CD, while
            // "NYUUKIN_CD;" or an empty key3 leaves the rows unsorted.
            if (key3.equals("") || !isOrderClause(key3.trim()))
                order = keycnd + "";
            else
                order = keycnd + "ORDER BY " + key3.trim() + "";

            main1 = order;
            sql = "SELECT * FROM NYUUKIN " + main1;
            String sql2 = HaUtil.Unicode2SJIS(sql);

            stmt = con.prepareStatement(sql2);
            // the customer name is bound as a parameter instead of being pasted into the query
            if (!key1.equals(""))
                stmt.setString(1, HaUtil.Unicode2SJIS(key1.trim()));

            rs = stmt.executeQuery();

            while (rs.next()) {
                // Codes are formatted with the pattern "000000" and amounts go through double2Str,
                // so the vectors hold display strings, not numbers.
                NYUUKIN_CD.add(HaUtil.format(HaUtil.SJIS2Unicode(rs.getString("NYUUKIN_CD")), "000000"));
                NYUUKIN_DATE.add(HaUtil.convYMD((Date) rs.getObject("NYUUKIN_DATE")));
                KOKYAKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI")));
                NYUUKINGAKU.add(HaUtil.double2Str(rs.getString("NYUUKINGAKU")));
                TESUURYOU.add(HaUtil.double2Str(rs.getString("TESUURYOU")));
                GOUKEI.add(HaUtil.double2Str(rs.getString("GOUKEI")));
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            // If an exception skips the closes inside try, the result set and statement are still
            // closed here; closing an already closed JDBC object has no effect.
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                System.err.println(e.getMessage());
            }
        }

        // Reached after success and failure alike, so the connection is released either way; the
        // result is false after any exception.
        releaseConnection();

        return ok;
    }

    /**
     * Accepts one or more comma-separated identifiers, each optionally followed by ASC or DESC in
     * any letter case; String.matches requires the whole string to match.
     */
    private static boolean isOrderClause(String s) {
        return s.matches("[A-Za-z_][A-Za-z0-9_]*(\\s+(?i:ASC|DESC))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_]*(\\s+(?i:ASC|DESC))?)*");
    }

    /**
     * A negative or too-large index throws inside elementAt; the exception is caught, so this
     * getter and the five like it return "" instead of failing.
     */
    public String getNYUUKIN_CD(int pos) {
        try {
            return (String) NYUUKIN_CD.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }

    public String getNYUUKIN_DATE(int pos) {
        try {
            return (String) NYUUKIN_DATE.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }

    public String getKOKYAKUMEI(int pos) {
        try {
            return (String) KOKYAKUMEI.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }

    public String getNYUUKINGAKU(int pos) {
        try {
            return (String) NYUUKINGAKU.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }

    public String getTESUURYOU(int pos) {
        try {
            return (String) TESUURYOU.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }

    public String getGOUKEI(int pos) {
        try {
            return (String) GOUKEI.elementAt(pos);
        } catch (Exception e) {
            return "";
        }
    }
}
