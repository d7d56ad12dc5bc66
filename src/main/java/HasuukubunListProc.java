/*
 * Loads every HASUU_KUBUN_MST row, ordered by code, into two parallel Vectors and hands them out
 * by index to the list screen. init must run before select, because select only appends to the
 * vectors that init creates. url1 and url2 are filled by the servlet and only carried here.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/************************
** 端数区分一覧クラス
************************/
public class HasuukubunListProc extends HaFrame
{
    /**
     * Parallel to HASUU_KUBUN: the same index refers to the same row.
     */
    public Vector   HASUU_KUBUN_CD;
    public Vector 	HASUU_KUBUN	;
    public String   key1;
    public String   key2;
    public String   key3;
    public String		url1;
    public String		url2;
    protected ResultSet rs;
    public  String      procMsg;

    public HasuukubunListProc()
    {
       
    }

    /************************
    ** 初期化
    ************************/
    public void init()
    {
        // New vectors are created on every call, so calling init before each select keeps rows
        // from being duplicated.
        this.HASUU_KUBUN_CD =new Vector();
        this.HASUU_KUBUN 	=new Vector();
        this.key1           ="";
        this.key2           ="";
        this.key3           ="";
        this.url1           ="";
        this.url2			="";
        procMsg             = "";
    }

    /************************
    ** 端数区分データ選択
    ************************/
    public boolean select()
    {
        getConnection();
        boolean result = true;
        Statement stmt = null;
        try
        {
			stmt = con.createStatement();
			String sql;
			sql="SELECT * FROM HASUU_KUBUN_MST ORDER BY HASUU_KUBUN_CD";
            rs = stmt.executeQuery( HaUtil.Unicode2SJIS( sql ));
            while ( rs.next())
            {
                // Both vectors grow together, one element per row, keeping their indexes aligned.
                this.HASUU_KUBUN_CD.add(HaUtil.SJIS2Unicode(rs.getString("HASUU_KUBUN_CD")));
                this.HASUU_KUBUN.add(	HaUtil.SJIS2Unicode(rs.getString("HASUU_KUBUN")));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println( ex.getMessage() );
            // Any failure returns false, and rows read before the failure stay in the vectors.
            result = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            if (stmt != null)
            {
                // Closing again here frees the statement when an exception skipped the close
                // inside the try.
                try { stmt.close(); } catch (SQLException ex) { }
            }
        }
        releaseConnection();
        return(result);
    }
    public String getHASUU_KUBUN_CD( int no)
    {
        try
        {
            // With three rows loaded, index 3 makes elementAt throw, and the catch returns an
            // empty string instead.
            return((String)this.HASUU_KUBUN_CD.elementAt(no));
        }
        catch(Exception ex)
        {
            return( "" );
        }
    }
    public String getHASUU_KUBUN( int no)
    {
        try
        {
            // Same fallback as the code getter: an index out of range gives an empty string.
            return((String)this.HASUU_KUBUN.elementAt(no));
        }
        catch(Exception ex)
        {
            return( "" );
        }
    }
}
