/*
 * Fills a copy of the Nouhin.xls template through Excel automation and redirects the browser to
 * the finished workbook. The MitsumoriProc stored in the session under "form_data" supplies the
 * header fields and detail rows. Its KOKYAKU_CD selects a KokyakuProc, whose KAISYA_CD in turn
 * selects a KaisyaProc for the issuer fields. Sheets 1 and 2 get the same header cells, sheet 2
 * also the bank fields, and then sheets 5, 4 and 3 are filled in that order from the same detail
 * rows at three levels of grouping. Excel is closed and its COM objects released before the
 * redirect, and any exception ends in printStackTrace and sendServerError.
 */
import hanbaiLib.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelApplication;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelRange;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorkbook;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheet;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheets;

/**
 * 納品書印刷サーブレット
 *
 */
public class PrintNouhin extends ServletBase {

  /**
   * サーブレットAPI
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response) {

    String msg = "";

    try {

      // セッション取得
      HttpSession session = request.getSession(true);

      // ユーザ名、ＩＤ取得
      String sid = UUID.randomUUID().toString();
      // Used only in the two log lines; if the attribute is absent, string concatenation writes
      // "null" in its place.
      String user_name = (String) session.getAttribute("user_name");

      // 見積データ取得
      MitsumoriProc mp = (MitsumoriProc) session.getAttribute("form_data");

      // ＬＯＧ
      HaUtil.log(Level.INFO,
          user_name + "さん" + " 納品書印刷ボタンが押されました。見積No=" + mp.MITSUMORI_CD);

      // 顧客取得
      KokyakuProc kp = new KokyakuProc();
      // Each record object is cleared with init, given its key and then filled by select.
      kp.init();
      kp.KOKYAKU_CD = mp.KOKYAKU_CD;
      kp.select();

      // 会社データを取得
      KaisyaProc cp = new KaisyaProc();
      cp.init();
      // The company key is read from the customer record, so this must come after kp.select().
      cp.KAISYA_CD = kp.KAISYA_CD;
      cp.select();

      // アプリケーションパス取得
      ServletContext sc = getServletConfig().getServletContext();
      // app_path is joined directly with "temp/" and "xls/", so it has to end with a path
      // separator.
      String app_path = (String) sc.getAttribute("app_path");

      // ワークフォルダ取得
      String FOLDER_PATH = app_path + "temp/";

      // Excelテンプレートファイルをワークフォルダに書き込む
      String filename = "Nouhin.xls"; // ファイル名
      // Excel never opens the template itself; only the copy written below is edited and served.
      FileInputStream fis = new FileInputStream(app_path + "xls/" + filename); // 入力ストリーム
      // The work copy has a random name, so each print has its own file.
      FileOutputStream fos = new FileOutputStream(FOLDER_PATH + sid + ".xls"); // 出力ストリーム
      int c;
      // Copies one byte at a time until read returns -1 at end of file.
      while ((c = fis.read()) >= 0) {
        fos.write(c);
      }
      // Both streams are closed before Excel opens the copy, so the file handle is released first.
      fis.close();
      fos.close();

      // COM開放用オブジェクト
      ReleaseManager rm = new ReleaseManager();
      // Declared outside the try so the finally block can close whatever was opened if filling
      // fails midway.
      ExcelApplication app = null;
      ExcelWorkbook wb = null;
      try {

      // Excelアプリケーション
      app = new ExcelApplication(rm);
      // Excel runs without a window.
      app.Visible(false);

      // ブックオブジェクト取得
      wb = app.Workbooks().Open(FOLDER_PATH + sid + ".xls");

      // シートオブジェクト取得
      ExcelWorksheets sheets = wb.Worksheets();

      // セルオブジェクト取得
      ExcelWorksheet worksheet = sheets.Item(1);
      // Item(row, column) addresses cells one-based, so Item(3, 8) is H3.
      ExcelRange range = worksheet.Cells();

      range.Item(3, 8).Value(HaUtil.convXSTR(mp.MITSUMORI_CD)); // 見積No
      range.Item(8, 6).Value(HaUtil.convXSTR(cp.KAISYAMEI)); // 会社情報
      range.Item(11, 6).Value(HaUtil.convXSTR(cp.ADDRESS));
      range.Item(12, 6).Value(HaUtil.convXSTR(cp.TEL_FAX));
      range.Item(5, 2).Value(HaUtil.convXSTR(mp.KOKYAKUMEI + "　" + mp.KEISYOU)); // 宛先
      range.Item(16, 3).Value(HaUtil.convXSTR(mp.KOUJIMEI)); // 項目部分
      range.Item(17, 3).Value(HaUtil.convXSTR(mp.KOUJIBASYO));
      range.Item(18, 3).Value(HaUtil.convXSTR(mp.SHIYOU));
      range.Item(19, 3).Value(HaUtil.convXSTR(mp.BIKOU));

      // Amount strings go through cutKANMA and Double.parseDouble so the cells get numbers; text
      // that does not parse throws NumberFormatException, which reaches the outer catch and
      // produces a server error. GOUKEI is written twice, at D7 and C12.
      range.Item(7, 4).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI))); // 合計
      range.Item(10, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUKEI))); // 小計
      range.Item(11, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUHIZEI)));
      range.Item(12, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI)));

      // The date is written as given, without conversion.
      range.Item(4, 8).Value(mp.MITSUMORI_DATE);

      // シート２
      range = sheets.Item(2).Cells();

      // Sheet 2 repeats sheet 1's cell positions exactly, so both blocks must change together if
      // the template layout moves.
      range.Item(3, 8).Value(HaUtil.convXSTR(mp.MITSUMORI_CD)); // 見積No
      range.Item(8, 6).Value(HaUtil.convXSTR(cp.KAISYAMEI)); // 会社情報
      range.Item(11, 6).Value(HaUtil.convXSTR(cp.ADDRESS));
      range.Item(12, 6).Value(HaUtil.convXSTR(cp.TEL_FAX));
      range.Item(5, 2).Value(HaUtil.convXSTR(mp.KOKYAKUMEI + "　" + mp.KEISYOU)); // 宛先
      range.Item(16, 3).Value(HaUtil.convXSTR(mp.KOUJIMEI)); // 項目部分
      range.Item(17, 3).Value(HaUtil.convXSTR(mp.KOUJIBASYO));
      range.Item(18, 3).Value(HaUtil.convXSTR(mp.SHIYOU));
      range.Item(19, 3).Value(HaUtil.convXSTR(mp.BIKOU));

      // Only sheet 2 gets the bank fields, in G19 to G21.
      range.Item(19, 7).Value(HaUtil.convXSTR(cp.GINKOUMEI));
      range.Item(20, 7)
          .Value(HaUtil.convXSTR(cp.YOKINSYUBETSU + "　" + cp.KOUZABANGOU));
      range.Item(21, 7).Value(HaUtil.convXSTR(cp.KOUZAMEIGI));

      range.Item(7, 4).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI))); // 合計
      range.Item(10, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUKEI))); // 小計
      range.Item(11, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUHIZEI)));
      range.Item(12, 3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI)));

      range.Item(4, 8).Value(mp.MITSUMORI_DATE);

      // シート５
      worksheet = sheets.Item(5);
      range = worksheet.Cells();

      new Vector<>();
      int pp = 0;
      int hyoji = 0;
      // navi counts the entries written on sheet 5. Entry n occupies rows 4+2n and 5+2n, so the
      // first is rows 4-5 and the third rows 8-9, and its column A number is n+1.
      int navi = 0;
      double kingaku_syoukei = 0.0;
      // "@" is only a starting value for the previous-row names; the row == 0 tests also force row
      // 0, so the first row always opens both header levels.
      String omisemono_nm = "@";
      String omisemono2_nm = "@";
      boolean kekka;

      int count = mp.getItemCount();
      // For rows (BUNRUIMEI, BUNRUIMEI2, flag, amount) A/x/1/100, A/x/1/200, A/y/0/50, this loop
      // writes header A at rows 4-5, header x at 6-7 and items at 8-9 and 10-11. It then writes
      // subtotal 300 at 12-13, header y at 14-15 and subtotal 0 at 16-17.
      for (int row = 0; row < count; row++) {
        if (!omisemono_nm.equals(mp.getBUNRUIMEI(row)) || row == 0) {
          int row2 = 4 + navi * 2;
          // Before each entry its two-row block A:H is copied two rows down, so the next entry
          // always finds a formatted block to write into.
          ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
          row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          range.Item(row2, 1).Value(navi + 1); // No
          range.Item(row2, 2).Value(HaUtil.convXSTR("【" + mp.getBUNRUIMEI(row) + "】")); // 商品名
          navi++;
          // Setting the second-level name to "@" makes the next test true, so every first-level
          // header is followed by a second-level header even when BUNRUIMEI2 repeats across
          // groups.
          kingaku_syoukei = 0;
          omisemono2_nm = "@";
        }

        if (!omisemono2_nm.equals(mp.getBUNRUIMEI2(row)) || row == 0) {
          int row2 = 4 + navi * 2;
          ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
          row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          range.Item(row2, 1).Value(navi + 1); // No
          range.Item(row2, 2).Value(HaUtil.convXSTR(
              "■" + mp.getBUNRUIMEI2(row))); // 商品名
          navi++;
          kingaku_syoukei = 0;
        }

        // Only rows whose print flag is exactly "1" get a line and count toward the subtotal;
        // other rows still drive the headers and subtotals.
        if (mp.getPRINT_FLG(row).equals("1")) {
          int row2 = 4 + navi * 2;
          ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
          row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          range.Item(row2, 1).Value(navi + 1); // No
          range.Item(row2, 2).Value(HaUtil.convXSTR(mp.getSYOUHINMEI(row))); // 商品名
          range.Item(row2, 3).Value(HaUtil.convXSTR(mp.getMEISAISHIYOU(row))); // 仕様
          range.Item(row2, 4).Value(
              Double.parseDouble(HaUtil.cutKANMA(mp.getSUURYOU(row)))); // 数量
          range.Item(row2, 5).Value(HaUtil.convXSTR(mp.getKOSYOU(row))); // 呼称
          range.Item(row2, 6).Value(
              Double.parseDouble(HaUtil.cutKANMA(mp.getTANKA(row)))); // 単価
          range.Item(row2, 7).Value(
              Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(row)))); // 金額
          range.Item(row2, 8).Value(HaUtil.convXSTR(mp.getMEISAIBIKOU(row))); // 備考
          kingaku_syoukei = kingaku_syoukei
              + Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(row)));
          navi++;
        }

        omisemono_nm = mp.getBUNRUIMEI(row);
        omisemono2_nm = mp.getBUNRUIMEI2(row);
        // kekka is true when the next row starts a different first- or second-level group, or when
        // this is the last row. The group is then closed with the sum of its flagged amounts since
        // the last header.
        kekka = (!omisemono_nm.equals(mp.getBUNRUIMEI(row + 1))
            || !omisemono2_nm.equals(mp.getBUNRUIMEI2(row + 1)) || row == count - 1);

        if (kekka) {
          int row2 = 4 + navi * 2;
          // The final subtotal skips the block copy, so no empty formatted block is left below the
          // table.
          if (row < count - 1) {
            ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
            row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          }
          range.Item(row2, 1).Value(navi + 1); // No
          // The leading apostrophe makes Excel store the cell as text.
          range.Item(row2, 6).Value("'小計");
          range.Item(row2, 7).Value(kingaku_syoukei);
          navi++;
        }
      }

      // シート４
      worksheet = sheets.Item(4);
      range = worksheet.Cells();

      // Sheet 4 numbers its own entries from zero but reuses kingaku_syoukei and the previous-name
      // variables, which still hold the last row's names from the sheet 5 loop; the row == 0 tests
      // make the first row open a group regardless.
      int navi4 = 0;

      for (int row = 0; row < count; row++) {
        // Sheet 4 writes first-level headers as on sheet 5 but no item lines. Each second-level
        // group becomes one closing line with its name, quantity 1, the unit "式" as text and the
        // group total.
        if (!omisemono_nm.equals(mp.getBUNRUIMEI(row)) || row == 0) {
          int row2 = 4 + navi4 * 2;
          ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
          row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          range.Item(row2, 1).Value(navi4 + 1); // No
          range.Item(row2, 2).Value(HaUtil.convXSTR("【" + mp.getBUNRUIMEI(row) + "】")); // 商品名
          navi4++;
          kingaku_syoukei = 0;
          omisemono2_nm = "@";
        }

        if (!omisemono2_nm.equals(mp.getBUNRUIMEI2(row)) || row == 0) {
          // A new second-level group only restarts the running total here, since its name is
          // written on the closing line instead.
          kingaku_syoukei = 0;
        }

        if (mp.getPRINT_FLG(row).equals("1")) {
          kingaku_syoukei = kingaku_syoukei
              + Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(row)));
        }

        omisemono_nm = mp.getBUNRUIMEI(row);
        omisemono2_nm = mp.getBUNRUIMEI2(row);
        kekka = (!omisemono_nm.equals(mp.getBUNRUIMEI(row + 1))
            || !omisemono2_nm.equals(mp.getBUNRUIMEI2(row + 1)) || row == count - 1);

        if (kekka) {
          int row2 = 4 + navi4 * 2;
          if (row < count - 1) {
            ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
            row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          }
          range.Item(row2, 1).Value(navi4 + 1); // No
          range.Item(row2, 2).Value(
              HaUtil.convXSTR("■" + mp.getBUNRUIMEI2(row))); // 商品名
          range.Item(row2, 4).Value(1.0); // 数量
          range.Item(row2, 5).Value("'式"); // 呼称
          range.Item(row2, 7).Value(kingaku_syoukei);
          navi4++;
        }
      }

      // シート３
      worksheet = sheets.Item(3);
      range = worksheet.Cells();

      int navi2 = 0;

      for (int row = 0; row < count; row++) {
        // Sheet 3 has one line per first-level group, holding the group name and the total of its
        // flagged amounts; second-level names play no part. With the sample rows above it writes a
        // single line A with 300 at rows 4-5.
        if (!omisemono_nm.equals(mp.getBUNRUIMEI(row)) || row == 0) {
          kingaku_syoukei = 0;
        }

        if (mp.getPRINT_FLG(row).equals("1")) {
          kingaku_syoukei = kingaku_syoukei
              + Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU(row)));
        }

        omisemono_nm = mp.getBUNRUIMEI(row);
        kekka = (!omisemono_nm.equals(mp.getBUNRUIMEI(row + 1)) || row == count - 1);

        if (kekka) {
          int row2 = 4 + navi2 * 2;
          if (row < count - 1) {
            ExcelRange row_2 = worksheet.Range("A" + row2 + ":H" + (row2 + 1));
            row_2.Copy(worksheet.Range("A" + (row2 + 2)));
          }
          range.Item(row2, 1).Value(navi2 + 1); // No
          range.Item(row2, 2).Value(HaUtil.convXSTR(mp.getBUNRUIMEI(row))); // 商品名
          range.Item(row2, 4).Value(1.0); // 数量
          range.Item(row2, 5).Value("'式"); // 呼称
          range.Item(row2, 7).Value(kingaku_syoukei);
          navi2++;
        }
      }

      // Saving writes the filled cells into the work copy that the redirect names.
      wb.Save();

      wb.Close(false, null, false);
      // Nulling wb and app after a normal close keeps the finally block from closing or quitting a
      // second time.
      wb = null;

      // アプリケーション終了
      app.Quit();
      app = null;

      } finally {
        // Each cleanup step has its own try, so a failure closing the book still lets Excel quit
        // and lets the COM objects be released.
        if (wb != null) {
          try {
            wb.Close(false, null, false);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        if (app != null) {
          try {
            app.Quit();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // COM解放
        rm.release();
      }

      // Excelファイル表示
      response.sendRedirect("/hanbai/temp/" + sid + ".xls");

      // ＬＯＧ
      HaUtil.log(Level.INFO,
          user_name + "さん" + " 納品書が印刷されました。見積No=" + mp.MITSUMORI_CD);

    } catch (Exception e) {
      // Errors are printed and answered with an error status.
      e.printStackTrace();
      sendServerError(response);
    }

  }
}
