/*
 * Reads, inserts or updates, and deletes one SORT_MST row identified by SORT_CD, with its public
 * fields serving as both input and output. A caller runs init, sets the fields, then calls select,
 * update or delete. autoKeyCdSet can assign a new code first when SORT_CD is empty, and dataCheack
 * gathers input errors into procMsg. update checks whether the key exists and then either inserts
 * or updates. num receives the affected row count from update and delete. Each database method
 * opens a connection through getConnection and releases it before returning.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SortProc extends HaFrame {
        /**
         * These fields carry the key and values in, and select overwrites them with the stored
         * row.
         */
        public String SORT_CD;
        public String BUNRUI;
        public String LINE_NO;
        public String SORT_ITEM;
        public String SORT_NAME;
        protected ResultSet rs;      //検索結果集合
        public String procMsg; //プロセスメッセージ
        public int proc_mode;  //処理モード
        /**
         * num holds the executeUpdate count, e.g. 0 when delete matched nothing.
         */
        public int num;    //処理件数

        //処理の初期化
        public void init() {
                //フィールドの初期化
                SORT_CD = "";
                BUNRUI = "";
                LINE_NO = "";
                SORT_ITEM = "";
                SORT_NAME = "";
                procMsg = "";
        }

        public boolean select() {
                //DBへ接続
                getConnection();
                try {
                        PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM SORT_MST WHERE SORT_CD = ?"));
                        // The key is trimmed so that surrounding spaces in the input don't stop a
                        // match.
                        stmt.setString(1, SORT_CD.trim());
                        rs = stmt.executeQuery();
                        // If no row matches, every field keeps the value the caller set.
                        if(rs.next()){
                        SORT_CD = HaUtil.SJIS2Unicode(rs.getString("SORT_CD"));
                        BUNRUI = HaUtil.SJIS2Unicode(rs.getString("BUNRUI"));
                        LINE_NO = HaUtil.double2Str(rs.getString("LINE_NO"));
                        SORT_ITEM = HaUtil.SJIS2Unicode(rs.getString("SORT_ITEM"));
                        SORT_NAME = HaUtil.SJIS2Unicode(rs.getString("SORT_NAME"));
                        }
                        rs.close();
                        stmt.close();
                }catch(SQLException e) {
                        System.err.println(e.getMessage());
                }catch (Exception e) {
                        e.printStackTrace();
                }
                releaseConnection();
                // select returns true on every path, so a missing row and a database error both
                // show only as unchanged fields.
                return true;
        }

        //データ更新（参照時にデータがない場合は新規登録）
        public boolean update() {
                // refreshId returns true without other work here, and it runs before the key is
                // normalised.
                refreshId(); //ID更新
                // SORT_CD is passed through cutKANMA once, and that value feeds both the existence
                // check and the WHERE clause.
                SORT_CD = HaUtil.cutKANMA(SORT_CD);
                //DBへ接続
                getConnection();
                try {
                        Statement stmt = con.createStatement();
                        //存在チェック
                    PreparedStatement chkStmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT SORT_CD FROM SORT_MST WHERE SORT_CD = ?"));
                    chkStmt.setString(1, SORT_CD.trim());
                    rs = chkStmt.executeQuery();
                        // No matching row means INSERT, otherwise UPDATE; e.g. a new key gives num
                        // 1 from the insert.
                        if(rs.next() == false){
                            //未存在なので追加
                            num = stmt.executeUpdate(HaUtil.Unicode2SJIS("INSERT INTO SORT_MST (SORT_CD, BUNRUI, LINE_NO, SORT_ITEM, SORT_NAME) VALUES(" +
                                                                        HaUtil.cutKANMA(SORT_CD) + ", " + HaUtil.convCSV(BUNRUI) + ", " +
                                                                        HaUtil.cutKANMA(LINE_NO) + ", " + HaUtil.convCSV(SORT_ITEM) + ", " +
                                                                        HaUtil.convCSV(SORT_NAME) + " " + ")" ));
                        }else{
                            //存在するので更新
                            PreparedStatement updStmt = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE SORT_MST SET SORT_CD=?, " +
                                                                        "BUNRUI=?, " +
                                                                        "LINE_NO=?, " +
                                                                        "SORT_ITEM=?, " +
                                                                        "SORT_NAME=? " +
                                                                        "WHERE SORT_CD= ?"));
                            // SORT_CD is set to the same trimmed key used in WHERE, so the row
                            // keeps its key.
                            updStmt.setString(1, HaUtil.cutKANMA(SORT_CD).trim());
                            // The text columns are encoded with Unicode2SJIS, the reverse of the
                            // SJIS2Unicode applied when reading.
                            updStmt.setString(2, HaUtil.Unicode2SJIS(BUNRUI));
                            updStmt.setString(3, HaUtil.cutKANMA(LINE_NO).trim());
                            updStmt.setString(4, HaUtil.Unicode2SJIS(SORT_ITEM));
                            updStmt.setString(5, HaUtil.Unicode2SJIS(SORT_NAME));
                            updStmt.setString(6, SORT_CD.trim());
                            num = updStmt.executeUpdate();
                            updStmt.close();}
                        rs.close();
                        chkStmt.close();
                        stmt.close();
                }catch(SQLException e) {
                        System.err.println(e.getMessage());
                        // Unlike select and delete, update releases the connection and returns
                        // false on any error, so callers can detect failure.
                        releaseConnection();
                        return false;
                }catch (Exception e) {
                        e.printStackTrace();
                        releaseConnection();
                        return false;
                }
                releaseConnection();
                return true;
        }

        //データ削除
        public boolean delete() {
                //DBへ接続
                getConnection();
                try {
                        PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM SORT_MST WHERE SORT_CD = ?"));
                        stmt.setString(1, SORT_CD.trim());
                        // delete returns true even when no row matched or an error occurred; num
                        // is the only sign of what happened.
                        num = stmt.executeUpdate();
                        stmt.close();
                }catch(SQLException e) {
                        System.err.println(e.getMessage());
                }catch (Exception e) {
                        e.printStackTrace();
                }
                releaseConnection();
                return true;
        }

        //自動採番(新規登録時)
        public void autoKeyCdSet(){
                //DBへ接続
                getConnection();
                // A code is assigned only when SORT_CD is empty, though the connection is opened
                // either way.
                if(SORT_CD.equals("")){
                    //新規採番
                    try {
                            Statement stmt = con.createStatement();
                            //最大値取得
                            rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(SORT_CD) FROM SORT_MST"));
                            long max_id = 0;
                            // MAX over an empty table is SQL NULL, which getLong reads as 0, so
                            // the first code is 1; a maximum of 41 gives 42.
                            if (rs.next()) max_id = rs.getLong(1);
                            long new_id = max_id + 1;
                            rs.close();
                            stmt.close();
                            // The new number is formatted with the "000000" pattern before it is
                            // stored in SORT_CD.
                            SORT_CD = HaUtil.format(String.valueOf(new_id),"000000");
                    }catch(SQLException e) {
                            System.err.println(e.getMessage());
                    }catch (Exception e) {
                            e.printStackTrace();
                    }
                }
                releaseConnection();
        }


        //ID更新(必要な画面のみ追補)
        public boolean refreshId(){
            return true;
        }


        //簡易データチェック
        public boolean dataCheack() {
                // Clearing procMsg keeps messages from an earlier check out of this result.
                procMsg  = "";

                // The checks don't stop at the first failure, so several messages, each ending in
                // <BR>, can build up. The method returns true only when none were added.
                if(SORT_CD.equals("")) procMsg  += "ソートＣＤが未入力です。<BR>";
                if(!HaUtil.isNumeric(HaUtil.cutKANMA(SORT_CD)))  procMsg  += "ソートＣＤが不正です。<BR>";
                if(!HaUtil.isNumeric(HaUtil.cutKANMA(LINE_NO)))  procMsg  += "項番が不正です。<BR>";

                if (procMsg.equals("")) {
                    return true;
                } else {
                    return false;
                }
        }

}
