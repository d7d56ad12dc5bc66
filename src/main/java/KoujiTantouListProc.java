/*
 * Loads every row of KOUJI_TANTOU_MST, ordered by KOUJI_TANTOU_CD, into two parallel Vectors, so
 * index i in KOUJI_TANTOU_CD and index i in KOUJITANTOU come from the same row. Call init before
 * select, because select only appends and never clears, and then read rows back through the index
 * getters.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class KoujiTantouListProc extends HaFrame {

    public Vector   KOUJI_TANTOU_CD;   //工事担当者コード
    public Vector   KOUJITANTOU;      //工事担当者
    public String     key1;
    public String     key2;
    public String     key3;
    public String     url1;
    public String     url2;

    protected ResultSet       rs;     // 結果セット
    public String     procMsg;    // 処理結果表示用

    /**
     * Recreates both Vectors, so a later select starts from empty lists instead of adding a second
     * copy of every row.
     */
    public void init() {
    	KOUJI_TANTOU_CD = new Vector();
		KOUJITANTOU = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
	}

	public boolean select() {

        getConnection();
        boolean ret = true;

        try {
            Statement stmt = con.createStatement();

            rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM KOUJI_TANTOU_MST ORDER BY KOUJI_TANTOU_CD"));
            // Both lists receive one entry per row, which keeps them the same length for the index
            // getters.
            while(rs.next()) {
            	KOUJI_TANTOU_CD.add(HaUtil.SJIS2Unicode(rs.getString("KOUJI_TANTOU_CD")));
            	KOUJITANTOU.add(HaUtil.SJIS2Unicode(rs.getString("KOUJITANTOU")));            
            }
            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            System.err.println(sqle.getMessage());
            // A failed query returns false but keeps any rows that were already appended.
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        releaseConnection();
        return(ret);

    }

    /**
     * Returns "" instead of throwing when idx is outside the list (for example idx 5 after a
     * three-row select) or when init never ran.
     */
    public String getKOUJI_TANTOU_CD(int idx) {
        try {
            return((String)KOUJI_TANTOU_CD.elementAt(idx));
        } catch (Exception e) {
            return("");
        }
    }
    public String getKOUJITANTOU(int idx) {
        try {
            return((String)KOUJITANTOU.elementAt(idx));
        } catch (Exception e) {
            return("");
        }
    }
}
