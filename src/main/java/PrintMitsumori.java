/*
 * Fills an Excel estimate template with the estimate held in the session and redirects the browser
 * to the filled copy. doTask takes the user name and the MitsumoriProc form data from the session.
 * It looks up the customer and then that customer's company, copies the template into the temp
 * directory under a random name, and opens the copy through Excel over COM. Sheet 1 gets the
 * header fields and totals. Sheets 4, 3 and 2 are filled from the same item list as detail lines,
 * per-subcategory summaries and per-category summaries.
 */
import hanbaiLib.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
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

/**
 * 	見積書印刷
 * 		テンプレートのエクセルに見積データを書き込み、ダウンロードさせる
 */
public class PrintMitsumori extends ServletBase {

  public void doTask( HttpServletRequest req, HttpServletResponse res ) {

    String message = "";
    try {
      HttpSession session = req.getSession(true);

      // Not the HTTP session id: a random UUID that names the temp workbook and forms the redirect
      // path, so two prints never write to the same file.
      String sessionId = UUID.randomUUID().toString();
      String user_name = (String)session.getAttribute("user_name");
      // If the session has no form_data, mp is null and the log call below throws
      // NullPointerException, which the outer catch turns into a server error.
      MitsumoriProc mp = (MitsumoriProc)session.getAttribute("form_data");
      HaUtil.log( Level.INFO,user_name + "さん 見積書印刷ボタンが押されました。見積No=" + mp.MITSUMORI_CD );

      /* 顧客データ、会社データを取得する */
      KokyakuProc k = new KokyakuProc();
      k.init();
      k.KOKYAKU_CD = mp.KOKYAKU_CD;
      // The customer must be selected before the company, because the company key is read from the
      // customer record.
      k.select();

      KaisyaProc ka = new KaisyaProc();
      ka.init();
      ka.KAISYA_CD = k.KAISYA_CD;
      ka.select();
      


      // サーバ上のアプリケーションルート
      String app_root = (String)getServletConfig().getServletContext().getAttribute("app_path");
      // サーバ上の一時ファイルが置かれる場所
      String temp_dir = app_root + "temp/";

      // テンプレートファイルをtempにコピーする

      FileInputStream fis = new FileInputStream(app_root+"xls/Mitsumori.xls");
      // The file has a random name so each print gets its own copy and the template is never
      // edited.
      FileOutputStream fos = new FileOutputStream(temp_dir+sessionId+".xls");
      // Byte-by-byte copy; read returns -1 at end of stream, which ends the loop.
      int b;
      while( (b=fis.read()) >= 0 ){
        fos.write(b);
      }
      // Both streams are closed before Excel opens the copy, so the file is fully written.
      fis.close();
      fos.close();
      

      // リリースマネージャーを用意
      ReleaseManager rm = new ReleaseManager();
      // The nested try blocks ensure Excel is quit even if filling fails, and the release manager
      // is released even if Quit fails.
      try {
      // エクセルアプリケーションオブジェクト
      ExcelApplication excel = new ExcelApplication(rm);
      try {
      excel.Visible(false);
      // ブックオブジェクト
      ExcelWorkbook book = excel.Workbooks().Open(temp_dir+sessionId+".xls");
      // ワークシートオブジェクトたち
      ExcelWorksheets sheets = book.Worksheets();
      // エクセルシートのセルオブジェクト
      ExcelWorksheet sheet = null;
      ExcelRange cells = null;

      sheet = sheets.Item(1);
      cells = sheet.Cells();

      // Cells.Item takes (row, column), both 1-based.
      cells.Item(3,8).Value( HaUtil.convXSTR(mp.MITSUMORI_CD)); // 見積書No
      cells.Item(8,6).Value( HaUtil.convXSTR(ka.KAISYAMEI)); // 会社名
      cells.Item(11,6).Value( HaUtil.convXSTR(ka.ADDRESS)); // 住所
      cells.Item(12,6).Value( HaUtil.convXSTR(ka.TEL_FAX)); // 電話
      cells.Item(5,2).Value( HaUtil.convXSTR( mp.KOKYAKUMEI + "　" + mp.KEISYOU)); // 宛先 
      cells.Item(16,3).Value( HaUtil.convXSTR(mp.KOUJIMEI)); // 工事名
      cells.Item(17,3).Value( HaUtil.convXSTR(mp.KOUJIBASYO)); // 工事場所
      cells.Item(18,3).Value( HaUtil.convXSTR(mp.KOUKI)); // 工期
      cells.Item(19,3).Value( HaUtil.convXSTR(mp.SHIYOU)); // 仕様
      cells.Item(22,3).Value( HaUtil.convXSTR(mp.BIKOU)); // 備考
      // Amounts go through HaUtil.cutKANMA and Double.parseDouble so the cells hold numbers; text
      // that does not parse throws NumberFormatException and aborts the whole print. GOUKEI fills
      // both the headline total cell and the total row.
      cells.Item(7,4).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI)));   // 見積合計
      cells.Item(10,3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUKEI)));  // 小計
      cells.Item(11,3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.SYOUHIZEI))); // 消費税
      cells.Item(12,3).Value(Double.parseDouble(HaUtil.cutKANMA(mp.GOUKEI)));   // 合計

      String d = mp.MITSUMORI_DATE; // 見積日
      // The date and the expiry below are written as raw strings, without convXSTR.
      cells.Item(4,8).Value( d );


      cells.Item(20,3).Value( mp.YUKOUKIGEN );   // 有効期限

      sheet = sheets.Item(4);
      cells = sheet.Cells();

      // Each logical row is two sheet rows starting at row 4, so row index r sits at 4 + 2r. For
      // example, rowno 0 gives row 4 and rowno 3 gives row 10.
      int satei_row_no = 4;
      double total = 0;

      int rowno = 0;
      // "@" starts the previous-key trackers; the i == 0 tests force the first headers regardless
      // of their value.
      String bunrui_cd = "@";
      String bunrui_cd2 = "@";

      int n = mp.getItemCount();
      
      for( int i = 0; i < n; i++ ) {

        if( !bunrui_cd.equals(mp.getBUNRUIMEI( i )) || i == 0 ){
          satei_row_no = (4 + rowno * 2);
          // Copying the current two-row block A:H onto the two rows below leaves a formatted blank
          // block for the next entry before this one is filled.
          sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          // 分類名
          cells.Item(satei_row_no,1).Value( rowno+1 );
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR("【"+mp.getBUNRUIMEI( i )+"】") ); 
          rowno++;
          // Resetting bunrui_cd2 makes the subcategory header print again under each new category,
          // even if the subcategory name repeats.
          total = 0;
          bunrui_cd2 = "@";
        }

        if( !bunrui_cd2.equals(mp.getBUNRUIMEI2( i )) || i == 0 ){
          satei_row_no = (4 + rowno * 2);
          sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          // 分類名
          cells.Item(satei_row_no,1).Value( rowno+1 );
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR("■"+mp.getBUNRUIMEI2( i )) ); 
          rowno++;
          total = 0;
        }



        // Only items with PRINT_FLG "1" get a detail line and count toward the subtotal; other
        // items still drive the header and subtotal rows.
        if( mp.getPRINT_FLG( i ).equals("1") ){
          satei_row_no = (4 + rowno * 2);
          sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );

          // 行番号
          cells.Item(satei_row_no,1).Value( rowno+1 );
          // 商品名
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR(mp.getSYOUHINMEI( i )) ); // 商品名
          // 明細仕様
          cells.Item(satei_row_no,3).Value( HaUtil.convXSTR(mp.getMEISAISHIYOU( i )) );
          // 数量
          cells.Item(satei_row_no,4).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getSUURYOU( i ))));
          // 単位
          cells.Item(satei_row_no,5).Value( HaUtil.convXSTR(mp.getKOSYOU( i )) );
          // 単価
          cells.Item(satei_row_no,6).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getTANKA( i ))));
          // 金額
          cells.Item(satei_row_no,7).Value(Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU( i ))));
          // 見積り明細備考
          cells.Item(satei_row_no,8).Value( HaUtil.convXSTR(mp.getMEISAIBIKOU( i )) );

          total += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU( i )));
          rowno++;

        }


        bunrui_cd = mp.getBUNRUIMEI( i );
        bunrui_cd2 = mp.getBUNRUIMEI2( i );

        // A subtotal row closes each run of items that share category and subcategory. It is
        // written when the next item's keys differ or at the last item, where no spare block is
        // copied below.
        if( (!bunrui_cd.equals(mp.getBUNRUIMEI(i+1)) || !bunrui_cd2.equals(mp.getBUNRUIMEI2(i+1))) || i == (n-1) ){
          satei_row_no = (4 + rowno * 2);
          if( i < (n-1)){
            sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          }
          cells.Item(satei_row_no,1).Value( rowno+1 );
          // The leading apostrophe makes Excel store the cell as text.
          cells.Item(satei_row_no,6).Value( "'小計" );
          cells.Item(satei_row_no,7).Value( total );     
          rowno++;
        }
      }

      // Sheet 3 has one category header per category and one summary row per subcategory, with no
      // item lines.
      sheet = sheets.Item(3);
      cells = sheet.Cells();
      satei_row_no = 4;
      total = 0;

      rowno = 0;

      for( int i = 0; i < n; i++ ) {

        if( !bunrui_cd.equals(mp.getBUNRUIMEI( i )) || i == 0 ){
          satei_row_no = (4 + rowno * 2);
          sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          // 行番号
          cells.Item(satei_row_no,1).Value( rowno+1 );
          // 分類名
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR("【"+mp.getBUNRUIMEI( i )+"】") );
          rowno++;
          total = 0;
          bunrui_cd2 = "@";
        }

        // Here a new subcategory only restarts the running total; no header row is written.
        if( !bunrui_cd2.equals(mp.getBUNRUIMEI2( i )) || i == 0 ){
          total = 0;
        }


        if( mp.getPRINT_FLG( i ).equals("1") ){
          total += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU( i )));
        }

        bunrui_cd = mp.getBUNRUIMEI( i );
        bunrui_cd2 = mp.getBUNRUIMEI2( i );

        // Each subcategory summary is shown as quantity 1 of unit 式, priced at the sum of its
        // printed items.
        if( (!bunrui_cd.equals(mp.getBUNRUIMEI(i+1)) || !bunrui_cd2.equals(mp.getBUNRUIMEI2(i+1))) || i == (n-1) ){
          satei_row_no = (4 + rowno * 2);
          if( i < (n-1)){
            sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          }
          cells.Item(satei_row_no,1).Value( rowno+1 );
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR("■"+mp.getBUNRUIMEI2(i)) ); 
          cells.Item(satei_row_no,4).Value( 1.0 );
          cells.Item(satei_row_no,5).Value( "'式" );
          cells.Item(satei_row_no,7).Value( total );
          rowno++;
        }

      }
      
      

      // Sheet 2 has one row per category with no headers. For example, categories A, A, B with
      // printed amounts 100, 200 and 50 give row 4 as A at 300 and row 6 as B at 50.
      sheet = sheets.Item(2);
      cells = sheet.Cells();
      satei_row_no = 4;
      total = 0;
      rowno = 0;
      for( int i = 0; i < n; i++ ) {

        if( !bunrui_cd.equals(mp.getBUNRUIMEI( i )) || i == 0 ){
          total = 0;
        }


        if( mp.getPRINT_FLG( i ).equals("1") ){
          total += Double.parseDouble(HaUtil.cutKANMA(mp.getKINGAKU( i )));
        }

        bunrui_cd = mp.getBUNRUIMEI( i );

        // Unlike the loops above, only a change of category ends a row here.
        if( !bunrui_cd.equals(mp.getBUNRUIMEI(i+1)) || i == (n-1) ){
          satei_row_no = (rowno * 2)+4;
          if( i < (n-1)){
            sheet.Range("A"+satei_row_no + ":H" + (satei_row_no+1)).Copy( sheet.Range("A" + (satei_row_no+2)) );
          }
          cells.Item(satei_row_no,1).Value( rowno+1 );
          cells.Item(satei_row_no,2).Value( HaUtil.convXSTR(mp.getBUNRUIMEI( i )) ); // 分類名
          cells.Item(satei_row_no,4).Value( 1.0 );
          cells.Item(satei_row_no,5).Value( "'式" );
          cells.Item(satei_row_no,7).Value( total );
          rowno++;
        }
      }
      


      
      // 保存
      book.Save();

      // The workbook was just saved, so closing with SaveChanges false loses nothing.
      book.Close( false, null, false );
      } finally {
      // エクセルアプリケーションオブジェクトを終了
      excel.Quit();
      }
      } finally {
      // 関連オブジェクトも全部解放
      rm.release();
      }

      // The redirect is sent only after Excel has quit and its objects are released; the browser
      // then fetches the copy by its UUID name.
      res.sendRedirect("/hanbai/temp/"+sessionId+".xls");      

      HaUtil.log( Level.INFO,user_name + "さん 見積書が印刷されました。見積No=" + mp.MITSUMORI_CD );

    } catch ( Exception e ) {
      // Failures are printed and reported to the browser as a server error.
      e.printStackTrace();
      sendServerError(res);
     }
  }
}
