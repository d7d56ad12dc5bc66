/*
 * Holds one HACCYU_KEITAI_MST row in public string fields and reads, inserts or updates, and
 * deletes it through the connection supplied by the superclass. Callers set HACCYU_KEITAI_CD (and
 * HACCYU_KEITAI for writes) and then call select, update or delete. Each of these opens the
 * connection with getConnection and returns it with releaseConnection before leaving. autoKeyCdSet
 * fills an empty code with the next number above the table maximum, and dataCheack collects
 * validation messages in procMsg. SQL text is passed through HaUtil.Unicode2SJIS, and values read
 * back are passed through HaUtil.SJIS2Unicode.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  説　明  発注形態クラス
 */
public class HaccyukeitaiProc extends HaFrame
{
    public String   HACCYU_KEITAI_CD;
    public String   HACCYU_KEITAI;
    
    /**
     * Shared by the query methods; each one reassigns it and closes it within the same call.
     */
    protected ResultSet rs;
    /**
     * Filled by dataCheack with HTML messages separated by <BR>, so it can be printed directly
     * into a page.
     */
    public String		procMsg;
	public int		    proc_mode;
	/**
	 * Row count from the last insert, update or delete.
	 */
	public	int     	num;
    

    public HaccyukeitaiProc()
    {
      
    }
    /************************
    ** 初期化
    ************************/
    public void init()
    {
        // Only the code, name and message are reset; proc_mode and num keep their previous values.
        this.HACCYU_KEITAI_CD   = "";
        this.HACCYU_KEITAI 	    = "";
        this.procMsg            = "";
    }
    /************************
    ** データ選択
    ************************/
    public boolean select()
    {
        getConnection();
        try
        {
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM HACCYU_KEITAI_MST WHERE HACCYU_KEITAI_CD = ?"));
            // The code is trimmed before binding. If no row matches, the fields keep their current
            // values.
            stmt.setString(1, this.HACCYU_KEITAI_CD.trim());
            rs = stmt.executeQuery();
            if (rs.next())
            {
                this.HACCYU_KEITAI_CD       = HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI_CD"));
                this.HACCYU_KEITAI          = HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI"));
                
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println( ex.getMessage() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        releaseConnection();
        // Returns true even when the query threw, so a failed read cannot be told apart from a
        // successful one.
        return(true);
    }
    /************************
    ** データ更新
    ************************/
    public boolean update()
    {
        // refreshId does nothing and always returns true.
        refreshId();
        getConnection();
        try
        {
            Statement stmt = con.createStatement();
            PreparedStatement pstmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT HACCYU_KEITAI_CD FROM HACCYU_KEITAI_MST WHERE HACCYU_KEITAI_CD = ?"));
            // The lookup key has commas removed by cutKANMA and is then trimmed; the same key form
            // is used for the update's WHERE clause and for delete.
            pstmt.setString(1, HaUtil.cutKANMA(this.HACCYU_KEITAI_CD).trim());
            rs = pstmt.executeQuery();
            // If no row has this code, a new row is inserted; otherwise the existing row is
            // updated.
            if(!rs.next())
            {
                // Values are concatenated into the SQL text. The code goes in unquoted after
                // cutKANMA, so this relies on dataCheack having accepted it as numeric; the name
                // goes through HaUtil.convCSV.
                num=stmt.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO HACCYU_KEITAI_MST (HACCYU_KEITAI_CD, HACCYU_KEITAI) VALUES("
								+HaUtil.cutKANMA(HACCYU_KEITAI_CD)+", "
								+HaUtil.convCSV(HACCYU_KEITAI)+" "
								+")"));
            }
            else
            {
                // Both columns are rewritten from the fields, and the row is located by the bound,
                // trimmed code.
                PreparedStatement ustmt = con.prepareStatement( HaUtil.Unicode2SJIS(
							"UPDATE HACCYU_KEITAI_MST SET "
							+"HACCYU_KEITAI_CD=" + HaUtil.cutKANMA(HACCYU_KEITAI_CD) +", "
							+"HACCYU_KEITAI=" + HaUtil.convCSV(HACCYU_KEITAI) + " "
                            +"WHERE HACCYU_KEITAI_CD= ?"
							));
                ustmt.setString(1, HaUtil.cutKANMA(this.HACCYU_KEITAI_CD).trim());
                num=ustmt.executeUpdate();
                ustmt.close();
            }
            rs.close();
            pstmt.close();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println( ex.getMessage() );
            releaseConnection();
            // Only an SQLException returns false; any other exception is printed and falls through
            // to return true.
            return(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        releaseConnection();
        return(true);
    }
    /************************
    ** データ削除
    ************************/
    public boolean delete()
    {
        getConnection();
        try
        {
            PreparedStatement stmt = con.prepareStatement( HaUtil.Unicode2SJIS("DELETE FROM HACCYU_KEITAI_MST WHERE HACCYU_KEITAI_CD = ?"));
            stmt.setString(1, HaUtil.cutKANMA(this.HACCYU_KEITAI_CD).trim());
            // num is 0 when no row had the code, and the method still returns true.
            num=stmt.executeUpdate();
            stmt.close();
        }
        catch (SQLException ex)
        {
            System.err.println( ex.getMessage() );
            releaseConnection();
            return(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        releaseConnection();
        return(true);
    }
    /************************
    ** 自動キーセット
    ************************/
    public void autoKeyCdSet()
    {
        long	maxId;
        
        getConnection();
        // A key is generated only when the code is empty. The connection is opened either way and
        // released at the end.
        if(this.HACCYU_KEITAI_CD.equals(""))
        {
            try
            {
                Statement stmt = con.createStatement();
                rs  =   stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(HACCYU_KEITAI_CD) FROM HACCYU_KEITAI_MST"));
                maxId=0;
                if (rs.next())
                {
                    // MAX over an empty table yields one row holding NULL, which getLong reads as
                    // 0, so the first generated number is 1. If the largest stored code is 41,
                    // maxId becomes 42.
                    maxId=rs.getLong(1);
                }
                maxId++;
                rs.close();
                stmt.close();
                // The incremented number is passed to HaUtil.format with the pattern "000000" to
                // become the new code.
                this.HACCYU_KEITAI_CD = HaUtil.format(String.valueOf(maxId),"000000");
            }
            catch (SQLException ex)
            {
                System.err.println( ex.getMessage() );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        releaseConnection();
    }


    public boolean refreshId()
    {
       
        return(true);
    }
//  インプットエラーチェック
    public boolean dataCheack()
    {
        procMsg="";
        // The two checks run independently, and each failing check appends its own message.
        if ( this.HACCYU_KEITAI_CD.equals( ""))
            procMsg = procMsg + "発注形態ＣＤが未入力です。<BR>";

        if ( !HaUtil.isNumeric( HaUtil.cutKANMA( this.HACCYU_KEITAI_CD))) 
            procMsg = procMsg + "発注形態ＣＤが不正です。<BR>";

        // Valid only when neither check added a message.
        if( procMsg.equals("") )
            return(true);
        else
            return(false);
    }
}
