/*
 * Loads all supplier rows, ordered by code, into three parallel vectors that hold the same row at
 * the same index, and hands them out by index to the list page. init must run before select, since
 * select appends to the vectors that init creates. url1 and url2 are only carried for the page.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ShiresakiListProc  extends HaFrame{
  //--------------------------------------------------
  // メンバー変数

  public Vector SHIRESAKI_CD;
  public Vector SHIRESAKIMEI;
  public Vector SHIRESAKIMEIKANA;

  public String key1;
  public String key2;
  public String key3;

  public String url1;
  public String url2;

  protected ResultSet rs;

  public String procMsg;

  //****************************************
  // 初期化処理
  //****************************************
  public void init(){
    SHIRESAKI_CD     = new Vector();
    SHIRESAKIMEI     = new Vector();
    SHIRESAKIMEIKANA = new Vector();

    key1="";
    key2="";
    key3="";

    url1="";
    url2="";
    procMsg = "";
  }

  //****************************************
  // データを取得する
  //****************************************
  public boolean select(){

    boolean ok = true;
    // getConnection supplies con; releaseConnection runs after the try, which is reached both on
    // success and after either caught exception.
    this.getConnection();
    try{
        Statement st = con.createStatement();
        rs = st.executeQuery(HaUtil.Unicode2SJIS("SELECT * FROM SHIRESAKI_MST ORDER BY SHIRESAKI_CD"));
        // Each row adds one entry to every vector, keeping them the same length unless a
        // conversion throws midway through a row.
        while (rs.next()){
         //--------------------------------------------
         // UNICODEへ変換しメンバに追加
         //--------------------------------------------
         SHIRESAKI_CD.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD")));
         SHIRESAKIMEI.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI")));
         SHIRESAKIMEIKANA.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEIKANA")));
        }
      rs.close();
      st.close();
    }catch(SQLException e){
        System.err.println(e.getMessage());
        // On an error select returns false, and rows already added stay in the vectors.
        ok = false;
    }catch(Exception e){
      e.printStackTrace();
      ok = false;
    }
    this.releaseConnection();
    return ok;
  }

  //*******************************************************
  //メンバーが保持しているデータにアクセスする
  //*******************************************************
  public String getSHIRESAKI_CD(int num) {
    // Any failure, such as an index past the end, yields an empty string instead of an exception.
    try{
      return (String)this.SHIRESAKI_CD.elementAt(num);
    }catch(Exception e){
      return "";
    }
  }

  public String getSHIRESAKIMEI(int num) {
    try{
      return (String)this.SHIRESAKIMEI.elementAt(num);
    }catch(Exception e){
      return "";
    }
  }

  public String getSHIRESAKIMEIKANA(int num) {
    try{
      return (String)this.SHIRESAKIMEIKANA.elementAt(num);
    }catch(Exception e){
      return "";
    }
  }

}
