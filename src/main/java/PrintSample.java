/*
 * Shows how a spreadsheet is filled through Excel automation. It copies Mitsumori.xls to a
 * randomly named file in the temp folder and writes a text value, a number and a date string into
 * sheet 1. It then copies row 25 down to row 26 with a SUM formula, duplicates the sheet, saves
 * and redirects the browser to the copy. Excel is quit and COM objects released in a finally
 * block, and any exception ends in printStackTrace and sendServerError.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelApplication;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelRange;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorkbook;
import jp.ne.so_net.ga2.no_ji.jcom.excel8.ExcelWorksheet;

/**
 * サーブレットサンプル
 */
public class PrintSample extends ServletBase {

  /**
   * サーブレットAPI
   */
  public void doTask(HttpServletRequest request, HttpServletResponse response) {

    try {

      // セッション取得、ファイル名はランダム
      HttpSession session = request.getSession(true);
      String sid = UUID.randomUUID().toString();

      // アプリケーションパス取得
      ServletContext sc = getServletConfig().getServletContext();
      String app_path = (String) sc.getAttribute("app_path");

      // ワークフォルダ取得
      String FOLDER_PATH = app_path + "temp/";

      // Excelテンプレートファイルをワークフォルダに書き込む
      String filename = "Mitsumori.xls"; // ファイル名
      FileInputStream fis = new FileInputStream(app_path + "xls/" + filename); // 入力ストリーム
      // Named at random, so each print has its own file.
      FileOutputStream fos = new FileOutputStream(FOLDER_PATH + sid + ".xls"); // 出力ストリーム
      int c;
      // Copies byte by byte until read returns -1, leaving the template unchanged.
      while ((c = fis.read()) >= 0) {
        fos.write(c);
      }
      fis.close();
      fos.close();

      // COM開放用オブジェクト
      ReleaseManager rm = new ReleaseManager();

      // Excelアプリケーション
      ExcelApplication app = new ExcelApplication(rm);
      // The finally block quits Excel and releases COM even when filling the book throws.
      try {
      app.Visible(false);
      // ブックオブジェクト取得
      ExcelWorkbook wb = app.Workbooks().Open(FOLDER_PATH + sid + ".xls");

      // シートオブジェクト取得
      ExcelWorksheet worksheet = wb.Worksheets().Item(1);
      ExcelRange range = worksheet.Cells();

      // 文字列
      range.Item(3, 2).Value("'あああ");
      // 数字
      range.Item(7, 6).Value(1.1);
      // 日付
      range.Item(3, 22).Value("2003/06/12");

      // 罫線
      ExcelRange row = worksheet.Range("A25:Z25");
      // Copying A25:Z25 to A26 carries row 25's borders and values into row 26.
      row.Copy(worksheet.Range("A26"));

      // 集計
      range.Item(26, 16).Formula("=Sum(P25:P25)");

      // Blanks A26, since the copy brought A25's value along.
      range.Item(26, 1).Value("");

      // シートコピー
      worksheet.Copy(null, worksheet);

      wb.Save();

      // The changes are already saved, so the book closes without saving again.
      wb.Close(false, null, false);
      } finally {

      // アプリケーション終了
      app.Quit();

      // COM解放
      rm.release();
      }

      // Excelファイル表示
      response.sendRedirect("/hanbai/temp/" + sid + ".xls");

    } catch (Exception e) {
      e.printStackTrace();
      sendServerError(response);
    }

  }
}
