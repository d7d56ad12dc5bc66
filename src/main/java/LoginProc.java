/*
 * Looks up login data for one employee and checks a USB key against a list. init blanks all
 * fields. The caller then sets SHAIN_CD or USB_NO and calls select, which copies the first
 * SHAIN_MST row for that code into the fields, or usb_cheack, which reports whether USB_NO appears
 * in USB_OK_LIST. Each query gets a connection through getConnection and returns it through
 * releaseConnection, converting text with the HaUtil SJIS helpers.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LoginProc extends HaFrame {

    //引数・パラメーター===========================================================
    public String SHAIN_CD;
    /**
     * These public fields are both input and output. select overwrites SHAIN_CD and the rest from
     * the matched row, and leaves them unchanged when no row is found.
     */
    public String SHAIN_NAME;
    public String SHAIN_PASSWORD;
    public String TANTOU_SHITEN;
    public String MENU01;
    public String MENU05;
    public String MENU22;
    public String NIPPOU_SET1;
    public String NIPPOU_SET2;
    public String NIPPOU_SET3;
    public String NIPPOU_SET4;
    public String NIPPOU_SET5;
    public String NIPPOU_SET6;
    public String USB_NO;

    //表示項目============================================================================
    public int form_page;

    //関数からの戻り値===============================================================================
    protected ResultSet rs;

    //エラーメッセージ========================================================================
    public String procMsg;

    //初期呼び出し=======================================================
    public void init(){

        //パラメータセット=================================================
        SHAIN_CD = "";
        SHAIN_NAME = "";
        SHAIN_PASSWORD = "";
        TANTOU_SHITEN = "";
        MENU01 = "";
        MENU05 = "";
        MENU22 = "";
        NIPPOU_SET1 = "";
        NIPPOU_SET2 = "";
        NIPPOU_SET3 = "";
        NIPPOU_SET4 = "";
        NIPPOU_SET5 = "";
        NIPPOU_SET6 = "";
        USB_NO = "";

        //表示項目============================================================================
        form_page = 1;

        //エラーメッセージ========================================================================
        procMsg = "";
    }

    //データ取得===============================================================
    public boolean select(){

        // Returns false only when an exception is caught. A code with no row still returns true,
        // with the fields left as they were before the call.
        getConnection();
        boolean ok = true;

        try{
            String sqlStatement =
                "SELECT * " +
                "FROM SHAIN_MST " +
                "WHERE SHAIN_CD = ? ";
            PreparedStatement stmt = con.prepareStatement(
                    HaUtil.Unicode2SJIS(sqlStatement));
            // The code is trimmed before binding, so "  007 " searches for "007".
            stmt.setString(1, HaUtil.Unicode2SJIS(SHAIN_CD.trim()));
            rs = stmt.executeQuery();

            // Only the first row returned is read.
            if(rs.next()) {

                SHAIN_CD             = HaUtil.SJIS2Unicode(rs.getString("SHAIN_CD"));
                SHAIN_NAME           = HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
                SHAIN_PASSWORD       = HaUtil.SJIS2Unicode(rs.getString("SHAIN_PASSWORD"));
                TANTOU_SHITEN        = HaUtil.SJIS2Unicode(rs.getString("TANTOU_SHITEN"));
                MENU01               = HaUtil.SJIS2Unicode(rs.getString("MENU01"));
                MENU05               = HaUtil.SJIS2Unicode(rs.getString("MENU05"));
                MENU22               = HaUtil.SJIS2Unicode(rs.getString("MENU22"));
                NIPPOU_SET1          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET1"));
                NIPPOU_SET2          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET2"));
                NIPPOU_SET3          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET3"));
                NIPPOU_SET4          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET4"));
                NIPPOU_SET5          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET5"));
                NIPPOU_SET6          = HaUtil.SJIS2Unicode(rs.getString("NIPPOU_SET6"));
            }

            rs.close();
            stmt.close();
        } catch (SQLException s) {
            System.err.println(s.getMessage());
            ok = false;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        // Neither catch block rethrows, so this release runs after both success and a caught
        // exception.
        releaseConnection();
        return ok;
    }

    //USBキー照合===============================================================
    public boolean usb_cheack(){

        // Returns true only when at least one USB_OK_LIST row matches. A caught exception leaves
        // the result false, so a database error counts as an unlisted key.
        getConnection();
        boolean er = false;

        try{
            String sqlStatement =
                "SELECT * " +
                "FROM USB_OK_LIST " +
                "WHERE USB_NO = ? ";
            PreparedStatement stmt = con.prepareStatement(
                    HaUtil.Unicode2SJIS(sqlStatement));
            // USB_NO is trimmed before binding, and it is "0" when the login form's script did not
            // fill it.
            stmt.setString(1, HaUtil.Unicode2SJIS(USB_NO.trim()));
            rs = stmt.executeQuery();

            if(rs.next()) {
                er = true;
            }

            rs.close();
            stmt.close();
        } catch (SQLException s) {
            System.err.println(s.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseConnection();
        return er;
    }
}
