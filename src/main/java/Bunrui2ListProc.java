/*
 * Reads every row of BUNRUI2_MST, ordered by BUNRUI2_CD, into two parallel Vectors so that index i
 * of both refers to the same row. The list servlet calls init() first, then sets url1 and url2,
 * then select(), then reads each row back through the index getters while it writes the page.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

//*******************************************************************************
// タイトル : 中項目一覧画面データ処理
//
//*******************************************************************************
public class Bunrui2ListProc extends HaFrame
{
	//------------------------------------------------------------------------
	// 変数定義
	//------------------------------------------------------------------------

    //中項目ＣＤ
    public Vector                   BUNRUI2_CD;     //中項目ＣＤ
    /**
     * Filled in step with BUNRUI2_CD, one element per row; the servlet loops over
     * BUNRUI2_CD.size() and fetches the name at the same index.
     */
    public Vector                   BUNRUIMEI2;     //中項目名

    //キー項目
    public String                   key1;
    public String                   key2;
    public String                   key3;
    /**
     * Link target for each row and target of the return button; init() sets both to "", so the
     * caller must assign them after init().
     */
    public String                   url1;
    public String                   url2;

    protected ResultSet             rs;
    public  String                  procMsg;

	//------------------------------------------------------------------------
	// 初期化
	//------------------------------------------------------------------------
	public void init()
	{
        // New vectors on every init(), so rows from an earlier select() on the same object are
        // dropped rather than added to.
        BUNRUI2_CD      = new Vector();
        BUNRUIMEI2      = new Vector();

        key1            = "";
        key2            = "";
        key3            = "";
        url1            = "";
        url2            = "";
        procMsg         = "";
	}

    //*******************************************************************************
    //  一覧データ取得
    //*******************************************************************************
    public boolean select()
    {
        getConnection();

        String s;
        Statement st = null;
        boolean ret = true;

        try {
            st = con.createStatement();
            s = "SELECT * FROM BUNRUI2_MST ORDER BY BUNRUI2_CD";
            // The query text goes through HaUtil.Unicode2SJIS before it runs, and each column
            // value comes back through HaUtil.SJIS2Unicode.
            rs = st.executeQuery(HaUtil.Unicode2SJIS(s));

            while (rs.next()) {
                BUNRUI2_CD.add((String)(HaUtil.SJIS2Unicode(rs.getString ( "BUNRUI2_CD"  ))));
                BUNRUIMEI2.add((String)(HaUtil.SJIS2Unicode(rs.getString ( "BUNRUIMEI2"  ))));
            }

            rs.close();
            st.close();
        }
        catch(SQLException ex){
            // On an error, the rows read so far stay in the vectors and select() returns
            // false.
            System.err.println(ex.getMessage());
            ret = false;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Under JDBC, closing an already closed Statement has no effect, so this close
                // only matters when the try block stopped before its own close.
                if (st != null) st.close();
            } catch(SQLException ex) {
                System.err.println(ex.getMessage());
            }
        }

        releaseConnection();
        return ret;
    }

    //*******************************************************************************
    //  getter
    //*******************************************************************************
    public  String getBUNRUI2_CD(int index)
    {
        try {
            // An index outside the vector makes elementAt throw, and that becomes ""; for example,
            // index 5 on a three-row list gives "".
            return (String)BUNRUI2_CD.elementAt(index);
        } catch(Exception e  ) {
            return "";
        }
    }
    //------------------------------------------------------------------------
    public  String getBUNRUIMEI2(int index)
    {
        try {
            return (String)BUNRUIMEI2.elementAt(index);
        } catch(Exception e  ) {
            return "";
        }
    }

}
