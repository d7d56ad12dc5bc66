/*
 * Builds an execution-budget workbook for the estimate stored in the session under "form_data" and
 * redirects the browser to it. doTask copies the Yosan.xls template to a file under the app_path
 * temp folder with a random name, then opens that copy in a hidden Excel through a ReleaseManager.
 * It fills the cover with header fields and one row per supplier, sheet 4 with every line item and
 * subtotals, sheet 3 with print-flagged totals per sub-category, and sheet 2 with print-flagged
 * totals per category, in that order. The three line-item passes share the loop counter and the
 * trackers c0, c1 and gg, so each pass uses I==0 to force its first group instead of relying on
 * leftover values. The workbook is saved, Excel is quit and released, and the finally block shuts
 * Excel down if any step failed.
 */
import hanbaiLib.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelApplication;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelRange;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorkbook;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheet;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheets;

public class PrintYosan extends ServletBase {
  /**
   * The whole print runs in one request; the Excel objects are declared outside the try so the
   * finally block can still reach them whichever step throws.
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response) {
    String html = "";
    ReleaseManager relMgr = null;
    ExcelApplication excel = null;
    ExcelWorkbook book = null;
    try {
      HttpSession session = request.getSession(true);
      // A random UUID rather than the session id names the copied workbook, so two prints in the
      // same session never write to the same file.
      String sessionID = UUID.randomUUID().toString();
      String user_name = (String)session.getAttribute("user_name");
      // The estimate must already be in the session; its header fields and its per-item getters,
      // indexed from 0 to getItemCount()-1, feed every sheet below.
      MitsumoriProc mp = (MitsumoriProc)session.getAttribute("form_data");
      HaUtil.log(Level.INFO, user_name + "さん 実行予算書印刷ボタンが押されました。見積No=" + mp.MITSUMORI_CD);

      // テンプレートファイルをコピー //
      String PATH = (String)getServletConfig().getServletContext().getAttribute("app_path");
      String temp = PATH + "temp/";
      // Each print gets its own copy of the template, named at random, so the template is never
      // written.
      FileInputStream fis = new FileInputStream(PATH + "xls/Yosan.xls");
      FileOutputStream fos = new FileOutputStream(temp + sessionID + ".xls");
      int z;
      // Copies one byte per read call until read returns -1 at end of file.
      while ((z = fis.read()) >= 0) {
        fos.write(z);
      }
      fis.close();
      fos.close();

      // Excelを起動 //
      relMgr = new ReleaseManager();
      excel = new ExcelApplication(relMgr);
      // Excel runs hidden, and the copy is opened by the same path it was written to.
      excel.Visible(false);
      book =
        excel.Workbooks().Open(temp + sessionID + ".xls");
      ExcelWorksheets sheets = book.Worksheets();
      ExcelWorksheet sheet;
      ExcelRange cells;


      ////////////////////
      // 表紙の処理 //
      ////////////////////
      sheet = sheets.Item(1);
      cells = sheet.Cells();
      cells.Item(1, 9).Value(HaUtil.getToday());                                    // 今日の日付
      cells.Item(2, 9).Value(HaUtil.convXSTR(mp.MITSUMORI_CD));     // 番号
      cells.Item(9, 3).Value(mp.MITSUMORI_DATE);        // 見積日
      cells.Item(9, 5).Value(mp.YUKOUKIGEN);        // 有効期限
      cells.Item(9, 7).Value(HaUtil.convXSTR(mp.SHAIN_NAME));       // 担当
      cells.Item(9, 9).Value(HaUtil.convXSTR(mp.MITSUMORI_KAKUDO)); // 確度
      cells.Item(10, 3).Value(HaUtil.convXSTR(mp.KOKYAKUMEI + "　" + mp.KEISYOU));  // 顧客
      cells.Item(10, 7).Value(HaUtil.convXSTR(mp.KOKYAKU_TANTOU));   // 窓口
      cells.Item(10, 9).Value(HaUtil.convXSTR(mp.KAKUDO_DATE));      // 確定日
      cells.Item(11, 3).Value(HaUtil.convXSTR(mp.KOUJIMEI));                // 工事名
      cells.Item(11, 7).Value(HaUtil.convXSTR(mp.KOUJI_TANTOU));    // 現場管理
      cells.Item(12, 3).Value(HaUtil.convXSTR(mp.KOUJIBASYO));              // 現場住所
      cells.Item(12, 7).Value(HaUtil.convXSTR(mp.KANTOKU));                 // 監督等
      cells.Item(12, 9).Value(HaUtil.convXSTR(mp.DAIKU));                   // 元下
      cells.Item(13, 3).Value(HaUtil.convXSTR(mp.SHIYOU));                  // 仕様条件
      cells.Item(13, 7).Value(HaUtil.convXSTR(mp.KOUKI));                   // 工程
      cells.Item(14, 3).Value(HaUtil.convXSTR(mp.BIKOU));                   // 備考
      cells.Item(14, 7).Value(HaUtil.convXSTR(mp.NOUKI));                   // 納品日
      cells.Item(14, 9).Value(HaUtil.convXSTR(mp.SEIKYUU_DATE));     // 請求日
      // These three totals go in as numbers: each string passes through HaUtil.cutKANMA and then
      // Double.parseDouble, so a value that still does not parse throws and ends the print in the
      // catch.
      cells.Item(18, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUKEI)));     // 小計
      cells.Item(17, 7).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUHIZEIRITSU)));      // 消費税率
      cells.Item(19, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GENKA)));       // 原価

      // Parallel vectors with one slot per distinct supplier code, in first-seen order; index k in
      // every vector describes the same supplier.
      Vector SHIRESAKI_CD = new Vector();
      Vector SHIRESAKIMEI = new Vector();
      Vector HACCYU_KEITAI = new Vector();
      Vector HACCYU_KENMEI = new Vector();
      Vector S_KINGAKU = new Vector();
      Vector HACCYU_DATE = new Vector();
      Vector NOUKI = new Vector();
      Vector NOUNYUSAKI = new Vector();
      HaFrame form = new HaFrame();
      int I, J;
      int L = mp.getItemCount();
      for (I = 0; I < L; I++) {
        int idx = SHIRESAKI_CD.indexOf(mp.getSHIRESAKI_CD(I));
        // The first item of a supplier appends a slot. Later items with the same code only add
        // their purchase amount to that slot, which is stored back as a string: "1000" plus "250"
        // becomes "1250.0".
        if (idx == -1) {
          // 仕入先が過去に登場しなかった場合 //
          long shiresakiCd = Long.parseLong("0" + String.valueOf(mp.getSHIRESAKI_CD(I)).trim());
          // Shared tail for the five lookups: each one reads the HACCYU row for this estimate and
          // supplier and selects a single column through form.lookup.
          String idcd = " FROM HACCYU WHERE MITSUMORI_CD = '" + escapeLiteral(mp.MITSUMORI_CD.trim()) + "' AND SHIRESAKI_CD = " + shiresakiCd;
          SHIRESAKI_CD.add(mp.getSHIRESAKI_CD(I));      // 仕入先CD
          SHIRESAKIMEI.add(mp.getSHIRESAKIMEI(I));              // 仕入先名
          HACCYU_KEITAI.add(form.lookup("SELECT HACCYU_KEITAI" + idcd));                // 発注形態
          HACCYU_KENMEI.add(form.lookup("SELECT HACCYU_KENMEI" + idcd));                // 発注件名
          S_KINGAKU.add(HaUtil.cutKANMA(mp.getS_KINGAKU(I)));                   // 仕入金額
          // Only the first 10 characters of the looked-up order date are kept.
          HACCYU_DATE.add(HaUtil.left(form.lookup("SELECT HACCYU_DATE" + idcd), 10));   // 発注日
          NOUKI.add(form.lookup("SELECT NOUKI" + idcd));                        // 納期
          NOUNYUSAKI.add(form.lookup("SELECT NOUNYUSAKI" + idcd));                      // 納入先
        } else {
          // 仕入先が過去に登場した場合 //
          S_KINGAKU.set(idx, Double.toString(
            Double.parseDouble((String)S_KINGAKU.elementAt(idx))
          + Double.parseDouble(HaUtil.cutKANMA(mp.getS_KINGAKU(I)))
          ));
        }
      }
      I = 0;
      int ZZSP = 25;
      L = SHIRESAKI_CD.size();
      for (J = 0; J < L; J++) {
        int RRRR = ZZSP + I;
        // Each row is copied to the row below before it is filled, which gives the next supplier a
        // formatted row; the last supplier skips the copy so no spare row is left. With three
        // suppliers, rows 25 and 26 are copied and rows 25 to 27 are filled.
        if (J < L-1) {                                  // sheetのコピー & 貼り付け
          sheet.Range("A" + RRRR + ":I" + RRRR).Copy(sheet.Range("A" + (RRRR+1)));
        }
        cells.Item(RRRR, 1).Value(I+1);                                         // 行番号セット
        cells.Item(RRRR, 2).Value(HaUtil.convXSTR((String)HACCYU_KEITAI.elementAt(J)));       // 発注形態セット
        cells.Item(RRRR, 3).Value(HaUtil.convXSTR((String)SHIRESAKIMEI.elementAt(J)));        // 仕入先名セット
        cells.Item(RRRR, 4).Value(HaUtil.convXSTR((String)HACCYU_KENMEI.elementAt(J)));       // 発注件名セット
        // Purchase amount and order date are written as the stored strings, without
        // HaUtil.convXSTR.
        cells.Item(RRRR, 5).Value((String)S_KINGAKU.elementAt(J));                            // 仕入金額セット
        cells.Item(RRRR, 6).Value((String)HACCYU_DATE.elementAt(J));                          // 発注日セット
        cells.Item(RRRR, 7).Value(HaUtil.convXSTR((String)NOUKI.elementAt(J)));               // 納期セット
        cells.Item(RRRR, 8).Value(HaUtil.convXSTR((String)NOUNYUSAKI.elementAt(J)));          // 納入先セット
        I++;
      }


      ////////////////////
      // 内訳の処理 //
      ////////////////////
      sheet = sheets.Item(4);
      cells = sheet.Cells();
      double gg = 0, ggg = 0;

      int RRRRSS = 0;
      int xx = mp.getItemCount();
      // c0 and c1 hold the previous item's category and sub-category; the I==0 tests below force
      // the first headers whatever these start as.
      String c0 = "@", c1 = "@";
      for (I = 0; I < xx; I++) {
        if (!(c0.equals(mp.getBUNRUIMEI(I)))||I==0) {// 分類名が変わった場合
          int ZSP = 4 + RRRRSS*2;
          // Copying the two-row block at ZSP down by two rows keeps a formatted block just below
          // the last filled row. For example, the category header is at rows 4-5, the sub-category
          // header at 6-7, the first item at 8-9 and its subtotal at 10-11.
          sheet.Range("A" + ZSP +":O"+(ZSP+1)).Copy(sheet.Range("A" + (ZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          cells.Item(ZSP, 1).Value(RRRRSS+1);                 // 印刷行番号
          cells.Item(ZSP, 2).Value(HaUtil.convXSTR("【" + mp.getBUNRUIMEI(I) + "】"));       // 分類名
          // Resetting c1 to "@" makes the next check see a sub-category change, so each new
          // category opens with a sub-category header even when its first sub-category name
          // matches the previous one; gg and ggg restart with it.
          RRRRSS++; gg = 0; ggg = 0; c1 = "@";                    // 行番号インクリメント & 小計クリア
        }
        if (!(c1.equals(mp.getBUNRUIMEI2(I)))||I==0) {// 分類名2が変わった場合
          int ZSP = 4 + RRRRSS*2;
          sheet.Range("A" + ZSP +":O"+(ZSP+1)).Copy(sheet.Range("A" + (ZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          cells.Item(ZSP, 1).Value(RRRRSS+1);                 // 印刷行番号
          cells.Item(ZSP, 2).Value(HaUtil.convXSTR("■" + mp.getBUNRUIMEI2(I)));                // 分類名2
          RRRRSS++; gg = 0; ggg = 0;                      // 行番号インクリメント & 小計クリア
        }
        // データの転送
        int ROW = 4 + RRRRSS*2;
        sheet.Range("A" + ROW +":O"+(ROW+1)).Copy(sheet.Range("A" + (ROW+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
        cells.Item(ROW, 1).Value(RRRRSS+1);                    // 印刷行番号
        cells.Item(ROW, 2).Value(HaUtil.convXSTR(mp.getSYOUHINMEI(I)));                   // 商品名
        cells.Item(ROW, 3).Value(HaUtil.convXSTR(mp.getMEISAISHIYOU(I)));                 // 明細仕様
        cells.Item(ROW, 4).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getSUURYOU(I))));   // 数量
        cells.Item(ROW, 5).Value(HaUtil.convXSTR(mp.getKOSYOU(I)));                               // 呼称
        cells.Item(ROW, 6).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getTANKA(I))));            // 単価
        cells.Item(ROW, 7).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(I))));          // 金額
        cells.Item(ROW, 8).Value(HaUtil.convXSTR(mp.getMEISAIBIKOU(I)));                  // 明細備考
        cells.Item(ROW, 9).Value(HaUtil.convXSTR(mp.getPRINT_FLG(I)));                    // 印刷フラグ
        cells.Item(ROW, 10).Value(HaUtil.convXSTR(mp.getSHIRESAKIMEI(I)));                        // 仕入先名
        cells.Item(ROW, 11).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getS_SUURYOU(I))));       // 仕入数量
        cells.Item(ROW, 12).Value(HaUtil.convXSTR(mp.getS_KOSYOU(I)));                            // 仕入呼称
        cells.Item(ROW, 13).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getS_TANKA(I))));         // 仕入単価
        cells.Item(ROW, 14).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getS_KINGAKU(I))));       // 仕入金額
        cells.Item(ROW, 15).Value(mp.getNYUUKA_DATE(I));                                          // 納入日
        // gg sums sale amounts and ggg sums purchase amounts since the last header, and both go to
        // the subtotal row.
        gg += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(I)));                                  // 金額の合計
        ggg += Double.parseDouble(HaUtil.cutKANMA(mp.getS_KINGAKU(I)));                               // 仕入金額の合計
        RRRRSS++;                                                       // 行番号インクリメント
        c0 = mp.getBUNRUIMEI(I);                                        // c0に現在の分類名をセット
        c1 = mp.getBUNRUIMEI2(I);                                       // c1に現在の分類名2をセット
        // A subtotal row follows the item when the next item's category or sub-category differs,
        // or when this is the last item.
        if ((!c0.equals(mp.getBUNRUIMEI(I+1)))                          // 分類名もしくは分類名2が
         || (!c1.equals(mp.getBUNRUIMEI2(I+1)))||I==xx-1) {                    // 変わった場合もしくは終了の場合
          int ZZZSP = 4 + RRRRSS*2;
          // The final subtotal skips the block copy, so no empty formatted block is left under the
          // last row.
          if (I<xx-1) {
          sheet.Range("A" + ZZZSP +":O"+(ZZZSP+1)).Copy(sheet.Range("A" + (ZZZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          }
          cells.Item(ZZZSP, 1).Value(RRRRSS+1);                // 印刷行番号
          // The leading apostrophe makes Excel store the label as text.
          cells.Item(ZZZSP, 6).Value("'小計");                 // 小計ラベル
          cells.Item(ZZZSP, 7).Value(gg);                      // 金額小計
          cells.Item(ZZZSP, 14).Value(ggg);                    // 仕入金額小計
          RRRRSS++;                                               // 行番号インクリメント
        }
      }


      ////////////////////
      // 表の処理 //
      ////////////////////
      sheet = sheets.Item(3);
      cells = sheet.Cells();

      int RRRR = 0;
      for (I = 0; I < xx; I++) {
        if (!(c0.equals(mp.getBUNRUIMEI(I)))||I==0) {// 分類名が変わった場合
          int ZSP = 4 + RRRR*2;
          sheet.Range("A" + ZSP +":H"+(ZSP+1)).Copy(sheet.Range("A" + (ZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          cells.Item(ZSP, 1).Value(RRRR+1);                 // 印刷行番号
          cells.Item(ZSP, 2).Value(HaUtil.convXSTR("【" + mp.getBUNRUIMEI(I) + "】"));       // 分類名
          RRRR++; gg = 0; c1 = "@";                    // 行番号インクリメント & 小計クリア
        }
        if (!(c1.equals(mp.getBUNRUIMEI2(I)))||I==0) {// 分類名2が変わった場合
          gg = 0;                      // 小計クリア
        }
        // Only items flagged "1" add to the printed subtotal; unflagged items still move the group
        // trackers.
        if (mp.getPRINT_FLG(I).equals("1")) { gg += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(I))); }
        c0 = mp.getBUNRUIMEI(I);                                        // c0に現在の分類名をセット
        c1 = mp.getBUNRUIMEI2(I);                                       // c1に現在の分類名2をセット
        if ((!c0.equals(mp.getBUNRUIMEI(I+1)))                          // 分類名もしくは分類名2が
         || (!c1.equals(mp.getBUNRUIMEI2(I+1)))||I==xx-1) {                    // 変わった場合もしくは終了の場合
          int ZZZSP = 4 + RRRR*2;
          if (I<xx-1) {
          sheet.Range("A" + ZZZSP +":H"+(ZZZSP+1)).Copy(sheet.Range("A" + (ZZZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          }
          cells.Item(ZZZSP, 1).Value(RRRR+1);                    // 印刷行番号
          cells.Item(ZZZSP, 2).Value(HaUtil.convXSTR("■" + mp.getBUNRUIMEI2(I)));                    // 分類名2
          cells.Item(ZZZSP, 4).Value(1.0);                       // 数量
          cells.Item(ZZZSP, 5).Value("'式");                     // 呼称
          cells.Item(ZZZSP, 7).Value(gg);                        // 金額小計
          RRRR++;                                                 // 行番号インクリメント
        }
      }


      ////////////////////
      // 表の処理 (詳細) //
      ////////////////////
      sheet = sheets.Item(2);
      cells = sheet.Cells();

      // RRRR restarts at 0, so this sheet also begins at row 4.
      RRRR = 0;
      for (I = 0; I < xx; I++) {
        if (!(c0.equals(mp.getBUNRUIMEI(I)))||I==0) {// 分類名が変わった場合
          gg = 0;                      // 小計クリア
        }
        if (mp.getPRINT_FLG(I).equals("1")) { gg += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(I))); }
        c0 = mp.getBUNRUIMEI(I);                                        // c0に現在の分類名をセット
        if ((!c0.equals(mp.getBUNRUIMEI(I+1)))||I==xx-1) {// 分類名が変わりもしくは終了の場合
          int ZZZSP = 4 + RRRR*2;
          if (I<xx-1) {
          sheet.Range("A" + ZZZSP +":H"+(ZZZSP+1)).Copy(sheet.Range("A" + (ZZZSP+2))); // Copyは普通、一行目に貼り付けるので2つずれた所をA列とします
          }
          cells.Item(ZZZSP, 1).Value(RRRR+1);                    // 印刷行番号
          cells.Item(ZZZSP, 2).Value(HaUtil.convXSTR(mp.getBUNRUIMEI(I)));           // 分類名
          cells.Item(ZZZSP, 4).Value(1.0);                       // 数量
          cells.Item(ZZZSP, 5).Value("'式");                     // 呼称
          cells.Item(ZZZSP, 7).Value(gg);                        // 金額小計
          RRRR++;                                                 // 行番号インクリメント
        }
      }
      // The workbook is saved, closed, Excel is quit and released in that order; excel and relMgr
      // are then nulled so the finally block does not repeat the shutdown.
      book.Save();
      book.Close(false, null, false);
      excel.Quit();
      relMgr.release();
      excel = null;
      relMgr = null;

      // The redirect names the saved copy by its UUID and comes after the workbook is saved and
      // closed.
      response.sendRedirect("/hanbai/temp/" + sessionID + ".xls");
      HaUtil.log(Level.INFO, user_name + "さん 実行予算書が印刷されました。見積No=" + mp.MITSUMORI_CD);

    } catch (Exception ex) {
      // Any failure prints the trace and, if nothing was sent yet, answers with an error status.
      ex.printStackTrace();
      sendServerError(response);
    } finally {
      // This runs only when the normal shutdown was not reached. It closes the workbook without
      // saving and quits Excel, and it swallows any error from that so relMgr is still released.
      if (excel != null) {
        try {
          if (book != null) {
            book.Close(false, null, false);
          }
          excel.Quit();
        } catch (Exception e) {
        }
      }
      if (relMgr != null) {
        relMgr.release();
      }
    }

  }

  /**
   * Doubles each single quote so the estimate number stays inside its quoted SQL literal; for
   * example, O'K becomes O''K.
   */
  private static String escapeLiteral(String value) {
    return value.replace("'", "''");
  }
}
