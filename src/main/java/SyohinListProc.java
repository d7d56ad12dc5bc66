/*
 * Loads the product master into nine parallel lists, one per shown column, where index i in every
 * list belongs to the same product row. init has to run first because it creates the lists that
 * select appends to, and calling init again discards earlier rows. The per-column getters let the
 * list page read row i without casting, giving "" when the index is past the end.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The con, getConnection and releaseConnection used by select come from HaFrame.
 */
public class SyohinListProc extends HaFrame {
    public Vector SYOUHIN_CD;
    public Vector SYOUHINMEI;
    public Vector BUNRUIMEI;
    public Vector SHIYOU;
    public Vector KOSYO;
    public Vector TANKA;
    public Vector SHIRESAKIMEI;
    public Vector S_KOSYO;
    public Vector S_TANKA;
    public String key1;
    public String key2;
    public String key3;
    /**
     * url1 and url2 are filled in by the list servlet and carried here only for drawing the page.
     */
    public String url1;
    public String url2;
    /**
     * rs is a field, so after select closes it, it still refers to the last result set.
     */
    protected ResultSet rs;
    public String procMsg;

    public void init() {
        SYOUHIN_CD = new Vector();
        SYOUHINMEI = new Vector();
        BUNRUIMEI = new Vector();
        SHIYOU = new Vector();
        KOSYO = new Vector();
        TANKA = new Vector();
        SHIRESAKIMEI = new Vector();
        S_KOSYO = new Vector();
        S_TANKA = new Vector();
        key1 = "";
        key2 = "";
        key3 = "";
        url1 = "";
        url2 = "";
        procMsg = "";
    }

    /**
     * Reads all of SYOUHIN_MST in SYOUHIN_CD order. On an error it prints the problem, keeps
     * the rows read so far and returns false. It always closes the statement and releases the
     * connection.
     */
    public boolean select() {
        getConnection();
        Statement statement = null;
        boolean ok = true;
        try {
            statement = con.createStatement();
            // The SQL text passes through Unicode2SJIS before reaching the driver, and text
            // columns come back through SJIS2Unicode.
            rs = statement.executeQuery(HaUtil.Unicode2SJIS(
                "SELECT * FROM SYOUHIN_MST ORDER BY SYOUHIN_CD"));
            while(rs.next()) {
                SYOUHIN_CD.add(HaUtil.SJIS2Unicode(rs.getString("SYOUHIN_CD")));
                SYOUHINMEI.add(HaUtil.SJIS2Unicode(rs.getString("SYOUHINMEI")));
                BUNRUIMEI.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUIMEI")));
                SHIYOU.add(HaUtil.SJIS2Unicode(rs.getString("SHIYOU")));
                KOSYO.add(HaUtil.SJIS2Unicode(rs.getString("KOSYO")));
                // Both price columns are read as strings and formatted by double2Str rather than
                // converted like the text columns.
                TANKA.add(HaUtil.double2Str(rs.getString("TANKA")));
                SHIRESAKIMEI.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI")));
                S_KOSYO.add(HaUtil.SJIS2Unicode(rs.getString("S_KOSYO")));
                S_TANKA.add(HaUtil.double2Str(rs.getString("S_TANKA")));
            }
            rs.close();
            statement.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            try {
                // The statement is closed again here to cover the failure paths; under JDBC,
                // closing a statement that is already closed has no effect.
                if (statement != null) statement.close();
            } catch (SQLException e) {
                System.err.println(e.getMessage());
            }
        }
        releaseConnection();
        return ok;
    }

    /**
     * elementAt throws for an index out of range, and the catch turns that into "". For example,
     * with three rows, getSYOUHIN_CD(3) gives "". The getters below work the same way.
     */
    public String getSYOUHIN_CD(int p) {
        try {
            return (String)SYOUHIN_CD.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getSYOUHINMEI(int p) {
        try {
            return (String)SYOUHINMEI.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getBUNRUIMEI(int p) {
        try {
            return (String)BUNRUIMEI.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getSHIYOU(int p) {
        try {
            return (String)SHIYOU.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getKOSYO(int p) {
        try {
            return (String)KOSYO.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getTANKA(int p) {
        try {
            return (String)TANKA.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getSHIRESAKIMEI(int p) {
        try {
            return (String)SHIRESAKIMEI.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getS_KOSYO(int p) {
        try {
            return (String)S_KOSYO.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }

    public String getS_TANKA(int p) {
        try {
            return (String)S_TANKA.elementAt(p);
        } catch(Exception e) {
            return "";
        }
    }
}
