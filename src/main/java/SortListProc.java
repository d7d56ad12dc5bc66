/*
 * Reads every row of SORT_MST, ordered by SORT_CD, into five parallel Vectors, one per column, for
 * a list screen to print. A caller must call init first, which creates the Vectors and clears the
 * link and message fields. It then sets url1 and url2 and calls select to fill the rows. After
 * that it reads row i through the get methods, each of which returns "" when the index can't be
 * read.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SortListProc extends HaFrame {
        /**
         * Index i in SORT_CD, BUNRUI, LINE_NO, SORT_ITEM and SORT_NAME together makes up one
         * database row.
         */
        public Vector SORT_CD;
        public Vector BUNRUI;
        public Vector LINE_NO;
        public Vector SORT_ITEM;
        public Vector SORT_NAME;

        //キー項目
        public String key1;
        public String key2;
        public String key3;

        //URL（リンク先）
        public String url1;
        public String url2;

        protected ResultSet rs;     //検索結果集合
        public String procMsg;   //プロセスメッセージ

        //処理の初期化
        public void init() {
                //フィールドの初期化
                SORT_CD = new Vector();
                BUNRUI = new Vector();
                LINE_NO = new Vector();
                SORT_ITEM = new Vector();
                SORT_NAME =new Vector();

                key1 = "";
                key2 = "";
                key3 = "";

                url1 = "";
                url2 = "";

                procMsg  = "";
        }

        //リスト抽出
        public boolean select() {
                //DBへ接続
                getConnection();

                Statement stmt = null;
                try {
                        stmt = con.createStatement();

                        //全件取得
                        rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SORT_MST ORDER BY SORT_CD"));

                        while(rs.next()){

                                SORT_CD.add(HaUtil.SJIS2Unicode(rs.getString("SORT_CD")));
                                BUNRUI.add(HaUtil.SJIS2Unicode(rs.getString("BUNRUI")));
                                // LINE_NO goes through double2Str instead of the text conversion
                                // used for the other columns.
                                LINE_NO.add(HaUtil.double2Str(rs.getString("LINE_NO")));
                                SORT_ITEM.add(HaUtil.SJIS2Unicode(rs.getString("SORT_ITEM")));
                                SORT_NAME.add(HaUtil.SJIS2Unicode(rs.getString("SORT_NAME")));
                        }
                        rs.close();

                        stmt.close();
                }catch(SQLException e) {
                        System.err.println(e.getMessage());
                }catch (Exception e) {
                        e.printStackTrace();
                }finally {
                        try {
                                // This second close covers a failure before the close inside the
                                // try; JDBC treats closing an already closed Statement as a no-op.
                                if (stmt != null) stmt.close();
                        }catch(SQLException e) {
                                System.err.println(e.getMessage());
                        }
                }

                releaseConnection();

                return true;
        }

        /**
         * Any exception, e.g. i equal to the row count, yields "" instead of propagating; a null
         * stored in the Vector is returned as null. The other four getters follow the same rule.
         */
        public String getSORT_CD(int i) {
                try{
                        return (String)SORT_CD.elementAt(i);
                }catch(Exception e){
                        return "";
                }
        }

        public String getBUNRUI(int i) {
                try{
                        return (String)BUNRUI.elementAt(i);
                }catch(Exception e){
                        return "";
                }
        }

        public String getLINE_NO(int i) {
                try{
                        return (String)LINE_NO.elementAt(i);
                }catch(Exception e){
                        return "";
                }
        }

        public String getSORT_ITEM(int i) {
                try{
                        return (String)SORT_ITEM.elementAt(i);
                }catch(Exception e){
                        return "";
                }
        }

        public String getSORT_NAME(int i) {
                try{
                        return (String)SORT_NAME.elementAt(i);
                }catch(Exception e){
                        return "";
                }
        }

}
