/*
 * Builds a one-month daily-report detail for one employee. After init() resets the state, select()
 * looks up the employee name, then walks the day numbers of the month in key1 and, for each day,
 * reads one NIPPOU row and up to ten NIPPOU_SUB rows (NIPPOU_NO 1 to 10) for the employee in key4.
 * Each completed day appends exactly one string to every per-day Vector, so one index addresses
 * the same day across NIPPOU_DATE, YOUBI, the GENBA columns and the rest. The getX(idx) methods
 * read those Vectors by index and fall back to an empty string. SQL text goes through
 * HaUtil.Unicode2SJIS before execution, and text columns come back through HaUtil.SJIS2Unicode.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

/**
 * select() relies on the connection handling reached through HaFrame: getConnection(), the con
 * field and releaseConnection().
 */
public class NippouSyousaiProc extends HaFrame {

  /* 社員 */
  public String SHAIN_CD;
  public String SHAIN_NAME;
  /* 日付ごとの一覧 */
  public Vector NIPPOU_DATE;
  /**
   * Abbreviated weekday name for the same position in NIPPOU_DATE.
   */
  public Vector YOUBI;
  public Vector SYUSSYA;
  /**
   * Each GENBAn holds, per day, the formatted NIPPOU_SUB row with NIPPOU_NO=n, or an empty string
   * when that row is absent.
   */
  public Vector GENBA1;
  public Vector GENBA2;
  public Vector GENBA3;
  public Vector GENBA4;
  public Vector GENBA5;
  public Vector GENBA6;
  public Vector GENBA7;
  public Vector GENBA8;
  public Vector GENBA9;
  public Vector GENBA10;
  public Vector TAISYA;
  /**
   * RATE, YUUKYUU and the KYORI pair hold HaUtil.double2Str text; TOTAL_JIKAN holds hours produced
   * by convJIKAN.
   */
  public Vector RATE;
  public Vector TOTAL_JIKAN;
  public Vector YUUKYUU;
  public Vector KYORI_START;
  public Vector KYORI_END;
  public Vector BIKOU; 
  public String radio;
  /**
   * select() reads key1 as the month prefix and key4 as the employee code; in this class key2 and
   * key3 are only reset by init().
   */
  public String key1,key2,key3,key4;
  public String url1, url2;


  /**
   * Shared by every query in select(); each result set is closed before the field is pointed at
   * the next one.
   */
  protected ResultSet rs;
  public String procMsg;

  /**
   * Leaves every field null, so init() has to run before select(); otherwise the first Vector add
   * throws, and select() returns false.
   */
  public NippouSyousaiProc() {
  }

  /**
   * Gives an empty state; calling it again before a second select() keeps the new month from being
   * appended after the old one in the Vectors.
   */
  public void init() {

    /* 社員 */
    SHAIN_CD = "";
    SHAIN_NAME = "";

    /* 日付ごとの一覧 */
    NIPPOU_DATE = new Vector();
    YOUBI = new Vector();
    SYUSSYA = new Vector();
    GENBA1 = new Vector();
    GENBA2 = new Vector();
    GENBA3 = new Vector();
    GENBA4 = new Vector();
    GENBA5 = new Vector();
    GENBA6 = new Vector();
    GENBA7 = new Vector();
    GENBA8 = new Vector();
    GENBA9 = new Vector();
    GENBA10 = new Vector();
    TAISYA = new Vector();
    RATE = new Vector();
    TOTAL_JIKAN = new Vector();
    YUUKYUU = new Vector();
    KYORI_START = new Vector();
    KYORI_END = new Vector();
    BIKOU = new Vector();

    radio = "1";
    key1 = "";
    key2 = "";
    key3 = "";
    key4 = "";
    url1 ="";
    url2 ="";

    procMsg = "";

  }

  public boolean select() {

    boolean result = true;
    getConnection();
    try {
      Statement stmt = con.createStatement();
      int cntDate;
      String date = "";
      String str = "";

      /* 社員名 */
      SHAIN_CD = key4.trim();
      // Rejects any code with a non-digit before it is spliced into SQL text. An empty code still
      // matches [0-9]*.
      if (!SHAIN_CD.matches("[0-9]*")) {
        throw new SQLException("invalid SHAIN_CD");
      }
      str = str + "SELECT SHAIN_NAME FROM SHAIN_MST";
      // The literal 0 keeps the clause numeric even for an empty key4: " 123 " becomes
      // SHAIN_CD=0123, and "" becomes SHAIN_CD=0.
      str = str + " WHERE SHAIN_CD=0" + key4.trim();
      rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
      // Only the first row is used; with no row, SHAIN_NAME keeps the value init() gave it.
      if (rs.next()) {
        SHAIN_NAME = HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME"));
      }
      rs.close();


      /* 日付が有効な間、月の各日についてループ */

      cntDate = 1;
      // Day numbers run from 1 upward while HaUtil.isYMD accepts key1 + "/" + day. The first
      // rejected day ends the month, so the Vector length equals the number of accepted days.
      while (
        HaUtil.
          isYMD(key1.trim() + "/" + cntDate)) {

          // Pads single-digit days so that day 9 gives "/09" and day 10 gives "/10". This padded
          // form is what is stored and what the queries compare against.
          if(cntDate < 10){
            date = key1.trim() + "/0" + cntDate;
          }
          else{
            date = key1.trim() + "/" + cntDate;
          }
          NIPPOU_DATE.add(date);
          
          // Parses with the default locale's date format, then prints only the weekday ("E"). A
          // ParseException skips to the generic catch and select() returns false.
          DateFormat sdf1 = DateFormat.getDateInstance();
          Date date1 = sdf1.parse(date);
          DateFormat sdf2 = new SimpleDateFormat("E");
          YOUBI.add(sdf2.format(date1));

          str = "";
          // The date goes between # marks as a date literal inside the SQL text, next to the
          // digit-checked employee code.
          str = str + "SELECT * FROM NIPPOU";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          // Both branches add exactly one entry to each of the eight columns, keeping their
          // lengths in step with NIPPOU_DATE.
          if (rs.next()) {
            /* 出社 */
            SYUSSYA.add(HaUtil.SJIS2Unicode(rs.getString("SYUSSYA")));
            /* 退社 */
            TAISYA.add(HaUtil.SJIS2Unicode(rs.getString("TAISYA")));
            /* レート */
            RATE.add(HaUtil.double2Str(rs.getString("RATE")));
            /* 総時間 */
            TOTAL_JIKAN.add(convJIKAN(rs.getString("TOTAL_JIKAN")));
            /* 有給 */
            YUUKYUU.add(HaUtil.double2Str(rs.getString("YUUKYUU")));
            /* 距離：出発時 */
            KYORI_START.add(HaUtil.double2Str(rs.getString("KYORI_START")));
            /* 距離：帰社時 */
            KYORI_END.add(HaUtil.double2Str(rs.getString("KYORI_END")));
            /* 備考 */
            BIKOU.add(HaUtil.SJIS2Unicode(rs.getString("BIKOU")));

          }
          else{
            /* 出社 */
            SYUSSYA.add("");
            /* 退社 */
            TAISYA.add("");
            /* レート */
            RATE.add("");
            /* 総時間 */
            TOTAL_JIKAN.add("");
            /* 有給 */
            YUUKYUU.add("");
            /* 距離：出発時 */
            KYORI_START.add("");
            /* 距離：帰社時 */
            KYORI_END.add("");
            /* 備考 */
            BIKOU.add("");
          }

          // Must be closed before the next query reuses the shared rs field and statement.
          rs.close();


          //1
          str = "";
          // The ten GENBA blocks below differ only in NIPPOU_NO and the target Vector; each day
          // always gets one entry per GENBA column.
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=1";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA1.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            // A missing sub-row still adds an entry, so the indexes stay aligned with the other
            // columns.
            GENBA1.add("");
          }
          rs.close();

          //2
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=2";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA2.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA2.add("");
          }
          rs.close();

          //3
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=3";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA3.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA3.add("");
          }
          rs.close();

          //4
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=4";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA4.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA4.add("");
          }
          rs.close();

          //5
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=5";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA5.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA5.add("");
          }
          rs.close();

          //6
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=6";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA6.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA6.add("");
          }
          rs.close();

          //7
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=7";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA7.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA7.add("");
          }
          rs.close();

          //8
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=8";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA8.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA8.add("");
          }
          rs.close();

          //9
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=9";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA9.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA9.add("");
          }
          rs.close();

          //10
          str = "";
          str = str + "SELECT * FROM NIPPOU_SUB";
          str = str + " WHERE SHAIN_CD=0" + key4.trim();
          str = str + " AND NIPPOU_NO=10";
          str = str + " AND NIPPOU_DATE=#" + date + "#";
          rs = stmt.executeQuery(HaUtil.Unicode2SJIS(str));
          if (rs.next()) {
            GENBA10.add(HaUtil.SJIS2Unicode(rs.getString("START_TIME")) + "～" + HaUtil.SJIS2Unicode(rs.getString("END_TIME")) 
                        +"　(" + convJIKAN(rs.getString("JIKAN")) + ")<BR>" + HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD"))+"<BR>"+HaUtil.left(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")),8));
          }else{
            GENBA10.add("");
          }
          rs.close();

      
        // Advances to the next day number; the loop condition decides whether that day exists in
        // the month.
        cntDate ++;   
      }
      // Reached only when every day has been read; the error paths skip straight to the catches.
      stmt.close();

    } catch (SQLException e) {
      // SQL failures go both to HaUtil.log at SEVERE and to stderr; Vectors keep whatever days
      // were filled before the failure, possibly with unequal lengths.
      HaUtil.log(
        Level.SEVERE,
        e.getMessage());
      System.err.println(e.getMessage());
      result = false;
    } catch (Exception e) {
      // Covers date parsing, number parsing in convJIKAN and null Vectors, printing the stack
      // trace and reporting failure.
      e.printStackTrace();
      result = false;
    }
    // Runs after success and after either catch, because both catches absorb the exception.
    releaseConnection();
    return result;
  }
  
 /* 日報日付 */
    public String getNIPPOU_DATE(int idx) {
      // Every getter uses this pattern. elementAt throws for an idx outside 0..size()-1, or on a
      // null Vector before init(), and the catch turns that into "". A page can therefore ask for
      // index 30 in a 30-day month and get an empty cell.
      String ret = null;
      try {
        ret = (String) NIPPOU_DATE.elementAt(idx);
      } catch (Exception e) {
        ret = "";
      }
      return ret;
    }

  /* 曜日 */
  public String getYOUBI(int idx) {
    String ret = null;
    try {
      // Weekday text at the same index as getNIPPOU_DATE.
      ret = (String) YOUBI.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 出社 */
  public String getSYUSSYA(int idx) {
    String ret = null;
    try {
      // Raw start text from NIPPOU, or "" for a day with no NIPPOU row.
      ret = (String) SYUSSYA.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場1 */
  public String getGENBA1(int idx) {
    String ret = null;
    try {
      // Returns the <BR>-separated fragment built in select(), or "" when that day has no
      // NIPPOU_NO=1 row.
      ret = (String) GENBA1.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }
  
  /* 現場2 */
  public String getGENBA2(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA2.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場3 */
  public String getGENBA3(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA3.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場4 */
  public String getGENBA4(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA4.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場5 */
  public String getGENBA5(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA5.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場6 */
  public String getGENBA6(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA6.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場7 */
  public String getGENBA7(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA7.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場8 */
  public String getGENBA8(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA8.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場9 */
  public String getGENBA9(int idx) {
    String ret = null;
    try {
      ret = (String) GENBA9.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 現場10 */
  public String getGENBA10(int idx) {
    String ret = null;
    try {
      // Same lookup for the tenth sub-row column; all ten GENBA getters share one index space with
      // the dates.
      ret = (String) GENBA10.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 退社 */
  public String getTAISYA(int idx) {
    String ret = null;
    try {
      // Raw end text from NIPPOU, or "" for a day with no NIPPOU row.
      ret = (String) TAISYA.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* レート */
  public String getRATE(int idx) {
    String ret = null;
    try {
      // Text from HaUtil.double2Str, as stored by select().
      ret = (String) RATE.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 総時間 */
  public String getTOTAL_JIKAN(int idx) {
    String ret = null;
    try {
      // Already converted to hours by convJIKAN during select(), so no further conversion is
      // needed here.
      ret = (String) TOTAL_JIKAN.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 有給 */
  public String getYUUKYUU(int idx) {
    String ret = null;
    try {
      ret = (String) YUUKYUU.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 距離：出発時 */
  public String getKYORI_START(int idx) {
    String ret = null;
    try {
      // KYORI_START and KYORI_END are stored separately; any distance difference is left to the
      // caller.
      ret = (String) KYORI_START.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 距離：帰社時 */
  public String getKYORI_END(int idx) {
    String ret = null;
    try {
      ret = (String) KYORI_END.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 備考 */
  public String getBIKOU(int idx) {
    String ret = null;
    try {
      // Remarks text decoded from the database encoding; "" for a day with no NIPPOU row.
      ret = (String) BIKOU.elementAt(idx);
    } catch (Exception e) {
      ret = "";
    }
    return ret;
  }

  /* 分を時間に換算して整形 */
  public String convJIKAN(String str) {
    // Pattern: thousands grouping, at least one integer digit and exactly one decimal place.
    DecimalFormat df = new DecimalFormat("###,##0.0");
    double jikan = 0;
    // HaUtil.cutKANMA runs before parsing; text that still is not a number makes parseDouble throw
    // NumberFormatException, which in select() ends the run through the generic catch.
    jikan = Double.parseDouble(HaUtil.cutKANMA(str));

    // Minutes to hours: "90" gives 1.5 and prints "1.5"; "75" gives 1.25 and prints "1.2" under
    // DecimalFormat's default HALF_EVEN rounding; "90000" prints "1,500.0".
    double result = jikan / 60;

    return df.format(result);
  }


}
