/*
 * Loads every row of MITSUMORI_KAKUDO_MST, sorted by code, into two parallel vectors. Index i in
 * each vector refers to the same row. Call init first, then select. A database error is only
 * printed, and select still returns true with whatever rows were read before the error.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class MitsumorikakudoListProc extends HaFrame {
    public Vector MITSUMORI_KAKUDO_CD;
    public Vector MITSUMORI_KAKUDO;

    public String key1;
    public String key2;
    public String key3;
    public String url1;
    public String url2;

    protected ResultSet rs;
    public String procMsg;

    //============================変数初期化
    public void init() {
        // select appends to these vectors. Calling it twice without init in between would list
        // every row twice.
        MITSUMORI_KAKUDO_CD = new Vector();
        MITSUMORI_KAKUDO    = new Vector();
        key1     = "";
        key2     = "";
        key3     = "";
        url1     = "";
        url2     = "";
        procMsg  = "";
    }

//============================テーブル検索
    public boolean select() {

        getConnection();

        String sql = "";

        Statement stm = null;
        try {

            stm = con.createStatement();
//          選択されたデータ
            sql="";
            sql="SELECT * FROM MITSUMORI_KAKUDO_MST ";
            sql=sql+"ORDER BY MITSUMORI_KAKUDO_CD";

            // The SQL text is converted to SJIS before it is sent, and each column is converted
            // back with SJIS2Unicode.
            rs = stm.executeQuery(HaUtil.Unicode2SJIS(sql));
            while (rs.next()) {
                MITSUMORI_KAKUDO_CD.add(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO_CD")));
                MITSUMORI_KAKUDO.add(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_KAKUDO")));
            }
            rs.close();
            stm.close();

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These closes run even after the closes in the try block. Closing a ResultSet or
            // Statement that is already closed has no effect in JDBC.
            try { if (rs != null) rs.close(); } catch (SQLException e) {}
            try { if (stm != null) stm.close(); } catch (SQLException e) {}
        }
        releaseConnection();
        return true;
    }

//  見積確度CD
    public String getMITSUMORI_KAKUDO_CD(int index) {
        try {
            // An index out of range throws, and the catch turns that into an empty string instead
            // of an error.
            return (String) MITSUMORI_KAKUDO_CD.elementAt(index);
        } catch (Exception e) {
            return "";
        }
    }

//  見積確度
    public String getMITSUMORI_KAKUDO(int index) {
        try {
            return (String) MITSUMORI_KAKUDO.elementAt(index);
        } catch (Exception e) {
            return "";
        }
    }
}
