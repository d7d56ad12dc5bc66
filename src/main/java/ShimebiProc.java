/*
 * Holds one closing-day record (code and text) and performs its database work: loading by code,
 * inserting or updating, deleting, assigning the next code, and validating input. Shimebi sets
 * proc_mode and the fields, calls autoKeyCdSet before dataCheack and then update, and keeps the
 * instance in the session between requests. Each database method opens a connection through
 * getConnection and releases it before returning.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ShimebiProc extends HaFrame
{

    public String SHIMEBI_CD;
    public String SHIMEBI;
    protected ResultSet rs;
    public String procMsg;
    /**
     * 1 while the record is new and unsaved, 2 once it exists in the table; only Shimebi sets it,
     * and init leaves it untouched.
     */
    public int proc_mode;
    /**
     * Row count returned by the last insert, update or delete.
     */
    public int num;

    public void init()
    {
        SHIMEBI_CD = "";
        SHIMEBI = "";
        procMsg = "";
    }

    public boolean select()
    {
        getConnection();
        try
        {
            PreparedStatement pStmt1 = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SHIMEBI_MST WHERE SHIMEBI_CD = ?"));
            // A non-numeric code throws NumberFormatException, which the general catch below
            // handles, so select returns false and the fields keep their request values.
            pStmt1.setLong(1, Long.parseLong(SHIMEBI_CD.trim()));
            rs = pStmt1.executeQuery();
            if(rs.next())
            {
                SHIMEBI_CD = HaUtil.SJIS2Unicode(rs.getString("SHIMEBI_CD"));
                SHIMEBI = HaUtil.SJIS2Unicode(rs.getString("SHIMEBI"));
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

    public boolean update()
    {
        refreshId();
        getConnection();
        boolean saved = true;
        try
        {
            // Both values come from the same field after HaUtil.cutKANMA, so the UPDATE branch
            // keeps the code unchanged and only rewrites SHIMEBI.
            long keyCd = Long.parseLong(HaUtil.cutKANMA(SHIMEBI_CD).trim());
            long newCd = Long.parseLong(HaUtil.cutKANMA(SHIMEBI_CD).trim());
            PreparedStatement pStmt1 = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT SHIMEBI_CD FROM SHIMEBI_MST WHERE SHIMEBI_CD = ?"));
            pStmt1.setLong(1, keyCd);
            rs = pStmt1.executeQuery();
            // No row with this code means a new record, so it is inserted; otherwise the existing
            // row is updated.
            if(!rs.next())
            {
                PreparedStatement pStmt2 = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO SHIMEBI_MST (SHIMEBI_CD, SHIMEBI) VALUES(?, ?)"));
                pStmt2.setLong(1, newCd);
                pStmt2.setString(2, HaUtil.Unicode2SJIS(SHIMEBI));
                num = pStmt2.executeUpdate();
                pStmt2.close();
            } else
            {
                PreparedStatement pStmt2 = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE SHIMEBI_MST SET SHIMEBI_CD=?, SHIMEBI=? WHERE SHIMEBI_CD= ?"));
                pStmt2.setLong(1, newCd);
                pStmt2.setString(2, HaUtil.Unicode2SJIS(SHIMEBI));
                pStmt2.setLong(3, keyCd);
                num = pStmt2.executeUpdate();
                pStmt2.close();
            }
            rs.close();
            pStmt1.close();
        }
        catch(SQLException se)
        {
            System.err.println(se.getMessage());
            saved = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            saved = false;
        }
        // The connection is released once here on both success and failure, and saved reports
        // whether the statements ran without an exception.
        releaseConnection();
        return saved;
    }

    public boolean delete()
    {
        getConnection();
        try
        {
            PreparedStatement pStmt1 = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SHIMEBI_MST WHERE SHIMEBI_CD = ?"));
            pStmt1.setLong(1, Long.parseLong(HaUtil.cutKANMA(SHIMEBI_CD).trim()));
            num = pStmt1.executeUpdate();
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

    public void autoKeyCdSet()
    {
        getConnection();
        if(SHIMEBI_CD.equals(""))
        {
            try
            {
                Statement pStmt1 = con.createStatement();
                rs = pStmt1.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(SHIMEBI_CD) FROM SHIMEBI_MST"));
                long max_num = 0L;
                // MAX over an empty table yields SQL NULL, which getLong reads as 0, so the first
                // code becomes 1. With a highest code of 41 the next is 42, which is then
                // formatted with the pattern "000000".
                if(rs.next())
                    max_num = rs.getLong(1);
                long next_num = max_num + 1L;
                rs.close();
                pStmt1.close();
                SHIMEBI_CD = HaUtil.format(String.valueOf(next_num), "000000");
            }
            catch(SQLException se)
            {
                System.err.println(se.getMessage());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // The connection is taken and released even when the code was already set and no query
        // runs. On a query error the code stays empty, and dataCheack then reports it as missing.
        releaseConnection();
    }

    public boolean refreshId()
    {
        return true;
    }

    /**
     * Builds procMsg from scratch, appending one HTML line for each failed rule, and returns true
     * only when no rule added a message. Shimebi prints procMsg on the redisplayed page.
     */
    public boolean dataCheack()
    {
        procMsg = "";
        if(SHIMEBI_CD.equals(""))
        {
            procMsg = (new StringBuffer(String.valueOf(procMsg))).append("締め日ＣＤが未入力です。<BR>").toString();
        }
        if(!HaUtil.isNumeric(HaUtil.cutKANMA(SHIMEBI_CD)))
        {
            procMsg = (new StringBuffer(String.valueOf(procMsg))).append("締め日ＣＤが不正です。<BR>").toString();
        }
        if(procMsg.equals(""))
            return true;
        else
            return false;
    }
}
