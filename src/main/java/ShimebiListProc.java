/*
 * Reads the whole closing-day master, ordered by code, into two parallel vectors so that index i
 * holds one row's code and text. Index-safe getters serve these values to the list page.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ShimebiListProc extends HaFrame
{

    public Vector SHIMEBI_CD;
    public Vector SHIMEBI;
    public String key1;
    public String key2;
    public String key3;
    public String url1;
    public String url2;
    protected ResultSet rs;
    public String procMsg;

    public void init()
    {
        SHIMEBI_CD = new Vector();
        SHIMEBI = new Vector();
        key1 = "";
        key2 = "";
        key3 = "";
        url1 = "";
        url2 = "";
        procMsg = "";
    }

    /**
     * Opens a connection, converts each column through HaUtil.SJIS2Unicode, and releases the
     * connection on every return path. On any error it logs and returns false, leaving the rows
     * already appended in place.
     */
    public boolean select()
    {
        getConnection();
        try
        {
            Statement pStmt1 = con.createStatement();
            rs = pStmt1.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SHIMEBI_MST ORDER BY SHIMEBI_CD"));
            while(rs.next()) 
            {
                SHIMEBI_CD.add(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD")));
                SHIMEBI.add(HaUtil.SJIS2Unicode(rs.getString("SHIMEBI")));
            }
            rs.close();
            pStmt1.close();
        }
        catch(SQLException se)
        {
            System.err.println(se.getMessage());
            releaseConnection();
            return false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            releaseConnection();
            return false;
        }
        releaseConnection();
        return true;
    }

    /**
     * Returns "" instead of throwing when i is out of range or the element cannot be read, so
     * rendering never stops on a bad index.
     */
    public String getSHIMEBI_CD(int i)
    {
        try
        {
            return (String)SHIMEBI_CD.elementAt(i);
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public String getSHIMEBI(int i)
    {
        try
        {
            return (String)SHIMEBI.elementAt(i);
        }
        catch(Exception e)
        {
            return "";
        }
    }
}
