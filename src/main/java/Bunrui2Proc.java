/*
 * Maintains one row of BUNRUI2_MST keyed by the numeric BUNRUI2_CD, using the public fields
 * BUNRUI2_CD and BUNRUIMEI2 as both input and output. select() loads the stored row for the
 * current code, update() inserts it when the code is absent and updates it otherwise, delete()
 * removes it, autoKeyCdSet() proposes the next code when none is set, and dataCheack() checks the
 * code and gathers messages in procMsg. Each database method starts with getConnection(), works on
 * the inherited con field, and ends with releaseConnection(). SQL is built by joining strings,
 * with the code parsed to a long, and results come back through the return value, num and procMsg.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//*******************************************************************************
// タイトル : 中項目画面データ処理
//
//*******************************************************************************
public class Bunrui2Proc extends HaFrame
{
	//------------------------------------------------------------------------
	// 変数定義
	//------------------------------------------------------------------------

    //中項目ＣＤ
    public String                   BUNRUI2_CD;     //中項目ＣＤ
    public String                   BUNRUIMEI2;     //中項目名

    protected ResultSet             rs;
    public  String                  procMsg;
    public  int                     proc_mode;
    /**
     * Row count from the last executeUpdate in update() or delete(); a failed call leaves the
     * earlier value in place.
     */
    public  int                     num;

	//------------------------------------------------------------------------
	// 初期化
	//------------------------------------------------------------------------
	public void init()
	{
        BUNRUI2_CD      = "";
        BUNRUIMEI2      = "";

        procMsg         = "";
	}

    //*******************************************************************************
    //  データ取得
    //*******************************************************************************
    public boolean select()
    {
        getConnection();

        String s;

        Statement st = null;
        try {
            st = con.createStatement();
            // ＣＤは数値として解釈してからSQLに埋め込む
            s  = "SELECT * FROM BUNRUI2_MST";
            // A blank or non-numeric code makes Long.parseLong throw NumberFormatException, which
            // lands in the generic catch and skips the query; for example, " 0012 " is trimmed and
            // sent as 12.
            s += " WHERE BUNRUI2_CD = " + Long.parseLong(BUNRUI2_CD.trim());
            rs = st.executeQuery(HaUtil.Unicode2SJIS(s));

            // On a hit both fields are replaced with the stored strings, so the code takes the
            // database's form; on a miss both keep what the caller set, and select() returns true
            // either way.
            if(rs.next()) {
                BUNRUI2_CD  = (String)(HaUtil.SJIS2Unicode(rs.getString ( "BUNRUI2_CD"  )));
                BUNRUIMEI2  = (String)(HaUtil.SJIS2Unicode(rs.getString ( "BUNRUIMEI2"  )));
            }

            rs.close();
            st.close();
        }
        catch(SQLException ex){
            System.err.println(ex.getMessage());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try { if(st != null) st.close(); } catch(SQLException ex) {}
        }

        releaseConnection();
        return true;
    }

	//*******************************************************************************
	//  更新
	//*******************************************************************************
    public boolean update()
    {
        refreshId();

    	getConnection();

        String s;
        Statement st = null;
        boolean ret = true;
        try{
            st = con.createStatement();
            // 既存チェック
            s = "SELECT BUNRUI2_CD FROM BUNRUI2_MST WHERE BUNRUI2_CD = " + Long.parseLong(HaUtil.cutKANMA(BUNRUI2_CD).trim());
            rs = st.executeQuery( HaUtil.Unicode2SJIS(s) );

            // The existence check decides between INSERT and UPDATE; under JDBC, running another
            // statement on the same Statement closes this ResultSet, so the rs.close() below acts
            // on a set that is already closed.
            if(!rs.next()){
                // 存在しない場合は新規登録
                s  = "INSERT INTO BUNRUI2_MST (BUNRUI2_CD, BUNRUIMEI2" + ") VALUES(";
                s += (Long.parseLong(HaUtil.cutKANMA(BUNRUI2_CD).trim()) + ", "+ 		    HaUtil.convCSV(BUNRUIMEI2) + " ");
                s += (")");
                num = st.executeUpdate(HaUtil.Unicode2SJIS(s));

            } else {
                // 存在した場合は更新
                s  = "UPDATE BUNRUI2_MST " + "SET ";
                // The key is set to the same value it is matched on, so in effect only BUNRUIMEI2
                // changes.
                s += ("BUNRUI2_CD=" + 	    Long.parseLong(HaUtil.cutKANMA(BUNRUI2_CD).trim()) + ", ");
                s += ("BUNRUIMEI2=" +       HaUtil.convCSV(BUNRUIMEI2) + " ");
                s += ("WHERE BUNRUI2_CD= " + Long.parseLong(HaUtil.cutKANMA(BUNRUI2_CD).trim()));
                num = st.executeUpdate(HaUtil.Unicode2SJIS(s));
            }
            rs.close();
            st.close();
        }
        catch(SQLException ex){
            // Errors are only printed, and update() then returns false. On success, only num
            // shows whether a row changed.
            System.err.println(ex.getMessage());
            ret = false;
        }
        catch(Exception e) {
            e.printStackTrace();
            ret = false;
        }
        finally {
            try { if(st != null) st.close(); } catch(SQLException ex) {}
        }

        releaseConnection();
        return ret;
    }

	//*******************************************************************************
	//  削除
	//*******************************************************************************
    public boolean delete()
    {
        getConnection();
        String s;

        Statement st = null;
        boolean ret = true;
        try{
            st = con.createStatement();
            // Commas removed, then parsed as in select(). num becomes 0 when no row has that code.
            s = "DELETE FROM BUNRUI2_MST WHERE BUNRUI2_CD = " + Long.parseLong(HaUtil.cutKANMA(BUNRUI2_CD).trim());
            num = st.executeUpdate(HaUtil.Unicode2SJIS(s));
            st.close();
        } catch(SQLException ex) {
            System.err.println(ex.getMessage());
            ret = false;
        } catch(Exception e) {
            // A failed parse is caught here, so an empty code also gives false without touching
            // the table.
            e.printStackTrace();
            ret = false;
        } finally {
            try { if(st != null) st.close(); } catch(SQLException ex) {}
        }

        releaseConnection();
        return ret;
    }

    //*******************************************************************************
    // 自動採番
    //*******************************************************************************
    public void autoKeyCdSet()
    {
        getConnection();

    	// This local num hides the field num, so the field keeps the count from the last update or
    	// delete.
    	long num;

        //中項目ＣＤ取得
        if( BUNRUI2_CD.equals("") ){
            // Only an empty code is replaced; a code already set keeps its value, though the
            // connection is still taken and released.
            try{
                Statement st = con.createStatement();
                rs = st.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(BUNRUI2_CD) FROM BUNRUI2_MST"));

                long max = 0;

                if(rs.next()) {
                  // MAX over an empty table yields SQL NULL, which getLong reads as 0, so the
                  // first code proposed is 1.
                  max = rs.getLong(1);
                }

                num = max + 1;

                rs.close();
                st.close();

                this.BUNRUI2_CD = (HaUtil.format(String.valueOf(num), "000000" ));
            } catch(SQLException ex) {
                System.err.println(ex.getMessage());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        releaseConnection();
    }

    //*******************************************************************************
    // IDを更新する
    //*******************************************************************************
    public boolean refreshId()
    {
        return true;
    }

    //*******************************************************************************
    // データをチェックする
    //*******************************************************************************
    public boolean dataCheack()
    {
        // Cleared first so messages from an earlier check do not carry over; each message ends in
        // <BR> so that several show as separate HTML lines.
        procMsg = "";

        if( BUNRUI2_CD.equals("") )
        {
            procMsg += "中項目ＣＤが未入力です。<BR>";
        }
        if( !HaUtil.isNumeric(HaUtil.cutKANMA(BUNRUI2_CD)) )
        {
            procMsg += "中項目ＣＤが不正です。<BR>";
        }

        // True only when neither check added a message.
        if( procMsg.equals(""))return true;
        else
        { return false; }
    }

}
