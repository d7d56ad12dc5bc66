/*
 * Maintains rows of HASUU_KUBUN_MST, keyed by HASUU_KUBUN_CD, through public fields that a caller
 * fills before calling the database methods. select loads one row into the fields, update inserts
 * or updates depending on whether the key already exists, and delete removes the row. Each of
 * these methods gets and releases the inherited connection itself. autoKeyCdSet supplies the next
 * code when none is given, and dataCheack builds an HTML error message in procMsg. SQL text and
 * every bound or read value pass through HaUtil's SJIS conversions.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 端数区分
 */

public class HasuukubunProc extends HaFrame{

//加工データ
//フォームのhidden名と同じフィールドを定義する必要あり
//データベースからSELECTするときには、カラム名とフィールド名は同じにすること。
    public String HASUU_KUBUN_CD;
    public String HASUU_KUBUN;

    protected ResultSet rs;       //共通
    public String procMsg;        //メッセージ
    public int proc_mode;         //処理モード
    /**
     * Holds the affected row count from the latest update or delete, taken from executeUpdate.
     */
    public int num;               //件数

    /**
     * Clears the two data fields and procMsg; num, proc_mode and rs keep their values.
     */
    public void init(){
        HASUU_KUBUN_CD = "";
        HASUU_KUBUN = "";

        //共通初期化
        procMsg = "";

    }

    /**
     * Reads the row whose code matches the trimmed HASUU_KUBUN_CD; when no row matches, the fields
     * keep their previous values. Errors are only printed, so the method returns true in every
     * case and does not tell the caller whether a row was found.
     */
    public boolean select(){

        getConnection();

        try {
//データベースの処理----------------------------------------------------------
            //ステートメント文の作成
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT * FROM HASUU_KUBUN_MST WHERE HASUU_KUBUN_CD = ?"));

              //SQLステートメントの文字コードをUnicodeからsjisにして引数に渡す。
            stmt.setString(1, HaUtil.Unicode2SJIS(HASUU_KUBUN_CD.trim()));
            rs = stmt.executeQuery();

            //検索
            if (rs.next()){
                //データベースから読み出したデータをsjisからUnicodeにして
                //フィールドの変数に代入
                 HASUU_KUBUN_CD = HaUtil.SJIS2Unicode(rs.getString("HASUU_KUBUN_CD"));
                 HASUU_KUBUN = HaUtil.SJIS2Unicode(rs.getString("HASUU_KUBUN"));
            }


            rs.close(); //ResultSetを閉じる
            stmt.close(); //Statementを閉じる
//---------------------------------------------------------------------------

            //例外処理
        } catch( SQLException e ){
            System.err.println( e.getMessage() );
        } catch( Exception e ){
            e.printStackTrace( );
        }

        releaseConnection();
        return true;


    }

    public boolean update(){

        // refreshId only returns true, so this call changes no state before the save.
        refreshId();

        getConnection();

        PreparedStatement stmt = null;
        boolean ok = true;
        try {
//データベースの処理----------------------------------------------------------
            //ステートメント文の作成
            stmt = con.prepareStatement(HaUtil.Unicode2SJIS("SELECT HASUU_KUBUN_CD FROM HASUU_KUBUN_MST WHERE HASUU_KUBUN_CD = ?"));

            //SQLステートメントの文字コードをUnicodeからsjisにして引数に渡す。
            stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(HASUU_KUBUN_CD).trim()));
            rs = stmt.executeQuery();
            // Whether a row with this code already exists decides between the INSERT and the
            // UPDATE below.
            boolean exists = rs.next();

            rs.close(); //ResultSetを閉じる
            stmt.close(); //Statementを閉じる

            if (!exists){
                //追加
                stmt = con.prepareStatement(HaUtil.Unicode2SJIS("INSERT INTO HASUU_KUBUN_MST (HASUU_KUBUN_CD, HASUU_KUBUN) VALUES(?, ?)"));
                // The inserted key is passed through cutKANMA but not trimmed, unlike the key used
                // for the existence lookup above.
                stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(HASUU_KUBUN_CD)));
                stmt.setString(2, HaUtil.Unicode2SJIS(HASUU_KUBUN));
            } else {
                //更新
                stmt = con.prepareStatement(HaUtil.Unicode2SJIS("UPDATE HASUU_KUBUN_MST SET " +
                		  "HASUU_KUBUN_CD=?, " +
                		  "HASUU_KUBUN=? " +
                          "WHERE HASUU_KUBUN_CD= ?"));
                // SET binds the untrimmed code and WHERE binds the trimmed one, so apart from
                // surrounding spaces the key stays the same and HASUU_KUBUN is the value that
                // changes.
                stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(HASUU_KUBUN_CD)));
                stmt.setString(2, HaUtil.Unicode2SJIS(HASUU_KUBUN));
                stmt.setString(3, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(HASUU_KUBUN_CD).trim()));
            }
            num = stmt.executeUpdate();

            stmt.close(); //Statementを閉じる
            //---------------------------------------------------------------------------

        } catch( SQLException e ){
            System.err.println( e.getMessage() );
            // Only a SQLException makes the result false; other exceptions are printed and the
            // method still returns true.
            ok = false;
        }catch( Exception e ){
            e.printStackTrace( );
        } finally {
            // stmt is closed here again even after the explicit close above; closing an already
            // closed JDBC Statement has no effect.
            if (stmt != null){
                try {
                    stmt.close(); //Statementを閉じる
                } catch( SQLException e ){
                    System.err.println( e.getMessage() );
                }
            }
        }

        releaseConnection();
        return ok;

    }


    /**
     * Deletes by the trimmed code and stores the count in num; deleting zero rows still returns
     * true, and only a SQLException returns false.
     */
    public boolean delete(){

        getConnection();

        try {
//データベースの処理----------------------------------------------------------
            //ステートメント文の作成
            PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS("DELETE FROM HASUU_KUBUN_MST " +
                      "WHERE HASUU_KUBUN_CD = ?"));

            //SQLステートメントの文字コードをUnicodeからsjisにして引数に渡す。
            stmt.setString(1, HaUtil.Unicode2SJIS(HaUtil.cutKANMA(HASUU_KUBUN_CD).trim()));
            num = stmt.executeUpdate();

            stmt.close(); //Statementを閉じる

//---------------------------------------------------------------------------

        } catch( SQLException e ){
            System.err.println( e.getMessage() );
            releaseConnection();
            return false;
        }catch( Exception e ){
            e.printStackTrace( );
        }
        releaseConnection();
        return true;

    }

    public void autoKeyCdSet(){

        getConnection();

        // A new code is computed only when none was entered, as the largest existing code plus
        // one.
        if (HASUU_KUBUN_CD.equals("")){
            try {
                Statement stmt = con.createStatement();

                rs = stmt.executeQuery(HaUtil.Unicode2SJIS("SELECT MAX(HASUU_KUBUN_CD) FROM HASUU_KUBUN_MST"));

                long serial;
                // MAX always returns one row; on an empty table its value is SQL NULL, which
                // getLong reads as 0, so serial becomes 1 in that case too.
                if (rs.next()){
                    serial = rs.getLong(1);
                    serial ++;
                }else{
                    serial = 1;
                }

                rs.close(); //ResultSetを閉じる
                stmt.close(); //Statementを閉じる

                // Example: a largest code of 000041 is read as 41, becomes 42, and is then
                // formatted with the pattern 000000.
                HASUU_KUBUN_CD = HaUtil.format(String.valueOf(serial),"000000");

            } catch( SQLException e ){
                System.err.println( e.getMessage() );
            } catch( Exception e ){
                e.printStackTrace( );
            }

        }

        releaseConnection();
  }


    public boolean refreshId(){

        return true;
    }


    /**
     * これはエラーチェック関数
     */
    public boolean dataCheack(){

        // Each message ends in <BR> so that several messages can be shown together on an HTML
        // page; an empty procMsg at the end means both checks passed.
        procMsg = "";
        if (HASUU_KUBUN_CD.equals("")){
            procMsg = procMsg + "端数区分ＣＤが未入力です。<BR>";
        }
        // This numeric check also runs when the code is empty, and it checks the value after
        // cutKANMA.
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(HASUU_KUBUN_CD))){
            procMsg = procMsg + "端数区分ＣＤが不正です。<BR>";
        }
        
        if (procMsg.equals("")){
            return true;
        }

        return false;
    }
}
