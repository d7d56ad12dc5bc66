/*
 * Builds one combined invoice workbook for every invoice in the session's list and redirects the
 * browser to it. The Excel template is byte-copied to a temp file named by a fresh UUID, so
 * concurrent requests never share a file, and the copy is opened in an invisible Excel instance
 * driven over COM. Each invoice gets its own worksheet, filled with header data, the issuing
 * company found through the customer, and one two-row block per detail line read back from the
 * database. The workbook is saved, Excel is shut down in nested finally blocks, and any exception
 * ends in a server error response.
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

public class PrintSeikyuu extends ServletBase {

	public void doTask(HttpServletRequest req, HttpServletResponse res) {

		String MSG = "";

		try {
			HttpSession		session  = req.getSession(true);
			String			ses_id   = UUID.randomUUID().toString();
			String			user_nm = (String)session.getAttribute("user_name");
			SeikyuuListProc data     = (SeikyuuListProc)session.getAttribute("form_data");
			// The session must hold a form_data list; if it is absent, data is null and the
			// NullPointerException here goes to the catch below.
			HaUtil.log( Level.INFO, user_nm + "さん 一括請求書印刷ボタンが押されました。請求No=" + data.SEIKYUU_CD );

			String app_path = (String)getServletConfig().getServletContext().getAttribute("app_path");
			String temp_dir = app_path + "temp/";

			//テンプレートファイルを一時ファイルにコピー
			FileInputStream  fis = new FileInputStream(app_path + "xls/Seikyuu.xls");
			FileOutputStream fos = new FileOutputStream(temp_dir + ses_id + ".xls");
			// Copies one byte per read until read returns -1 at end of file.
			for(;;){
				int data_byte = fis.read();
				if (data_byte < 0) break;
				fos.write(data_byte);
			}
			fis.close();
			fos.close();

			ReleaseManager pool = new ReleaseManager();
			ExcelApplication excel = null;
			ExcelWorkbook book = null;
			try {
			excel = new ExcelApplication(pool);
			excel.Visible(false);
			book = excel.Workbooks().Open(temp_dir + ses_id + ".xls");
			ExcelWorksheets sheets = (ExcelWorksheets)book.Worksheets();
			ExcelWorksheet  sheet;
			int total = data.SEIKYUU_CD.size();
			for(int a=0; a<total; a++) {

				// Worksheet a+1 is copied to just after itself before it is filled, so the next
				// pass finds an unfilled template copy: with total 3, sheet 1 spawns sheet 2,
				// sheet 2 spawns sheet 3, and the last sheet is not copied. With total 0 nothing
				// is written and the unchanged template is saved.
				sheet = sheets.Item( a + 1 );
				if (a < total - 1) {
					sheet.Copy(null, (Object) sheet);
				}
				ExcelRange range = (ExcelRange)sheet.Cells();

				KokyakuProc kyakumei = new KokyakuProc();
				kyakumei.init();
				kyakumei.KOKYAKU_CD = data.getKOKYAKU_CD(a);
				kyakumei.select();

				KaisyaProc kaisya = new KaisyaProc();
				kaisya.init();
				// The company is taken from the customer's KAISYA_CD, so the customer lookup has
				// to run first.
				kaisya.KAISYA_CD = kyakumei.KAISYA_CD;
				kaisya.select();

				range.Item(3, 10).Value( data.getSEIKYUU_CD(a) );
				range.Item(2, 2).Value( data.getSEIKYUU_DATE(a) + "/01" );
				range.Item(4, 10).Value( data.getHAKKOU_DATE(a) );
				range.Item(7, 7).Value( HaUtil.convXSTR(kaisya.KAISYAMEI) );
				range.Item(8, 7).Value( HaUtil.convXSTR(kaisya.DAIHYOUSYAMEI) );
				range.Item(9, 7).Value( HaUtil.convXSTR(kaisya.ADDRESS) );
				range.Item(10, 7).Value( HaUtil.convXSTR(kaisya.TEL_FAX) );
				range.Item(11, 3).Value( HaUtil.convXSTR(kaisya.GINKOUMEI) );
				range.Item(13, 3).Value( HaUtil.convXSTR(kaisya.YOKINSYUBETSU + "　" + kaisya.KOUZABANGOU) );
				range.Item(14, 3).Value( HaUtil.convXSTR(kaisya.KOUZAMEIGI) );
				range.Item(5, 2).Value( HaUtil.convXSTR(data.getKOKYAKUMEI(a) + "　御中") );
				// Amounts arrive as text; each is passed through HaUtil.cutKANMA and parsed to a
				// double so Excel stores a number, and text that does not parse throws
				// NumberFormatException, which aborts the whole workbook.
				range.Item(19,  2).Value( Double.parseDouble( HaUtil.cutKANMA( data.getZENKAISEIKYUU(a) )      ) );
				range.Item(19,  3).Value( Double.parseDouble( HaUtil.cutKANMA( data.getGONYUUKIN(a) )         ) );
				range.Item(19,  4).Value( Double.parseDouble( HaUtil.cutKANMA( data.getKURIKOSI(a) )          ) );
				range.Item(19,  5).Value( Double.parseDouble( HaUtil.cutKANMA( data.getOKAIAGE(a) )           ) );
				range.Item(19,  6).Value( Double.parseDouble( HaUtil.cutKANMA( data.getSYOUHIZEI(a) )         ) );
				range.Item(19,  7).Value( Double.parseDouble( HaUtil.cutKANMA( data.getKONNKAIOKAIAGE(a) )    ) );
				range.Item(19, 10).Value( Double.parseDouble( HaUtil.cutKANMA( data.getKONNKAISEIKYUU(a) )    ) );

				SeikyuuProc seikyuu_list = new SeikyuuProc();
				seikyuu_list.init();
				seikyuu_list.SEIKYUU_CD = data.getSEIKYUU_CD(a);
				seikyuu_list.select();

				int item=0, page=0, max=0;
				int count = seikyuu_list.getItemCount();
				for(int b=0; b<count; b++) {
					// Each detail takes two rows starting at row 23, so items 0, 1 and 2 land on
					// rows 23, 25 and 27. Before writing, the still-empty block is copied two rows
					// down for the next item, except after the last one.
					int line = 23 + item * 2;
					if (b < count - 1) {
						sheet.Range("A" + line + ":K" + (line+1)).Copy( sheet.Range("A" + (line+2)) );
					}
					range.Item(line, 2).Value( HaUtil.convXSTR(seikyuu_list.getMITSUMORI_CD(b)) );
					range.Item(line, 3).Value( HaUtil.convXSTR(seikyuu_list.getKOUJIMEI(b)) );
					range.Item(line, 5).Value( Double.parseDouble( HaUtil.cutKANMA( seikyuu_list.getSYOUKEI(b) )            ) );
					range.Item(line, 6).Value( Double.parseDouble( HaUtil.cutKANMA( seikyuu_list.getMEISAISYOUHIZEI(b) )   ) );
					range.Item(line, 7).Value( Double.parseDouble( HaUtil.cutKANMA( seikyuu_list.getGOUKEI(b) )             ) );
					range.Item(line, 8).Value( seikyuu_list.getSYUURYOU_DATE(b) );
					item++;
				}
			}

			// Close(false, ...) below does not save again because the file is saved here; the
			// nested finally blocks make Quit and pool.release run even if closing throws, freeing
			// the COM objects the ReleaseManager tracks.
			book.Save();
			} finally {
				try {
					if (book != null) book.Close(false, null, false);
				} finally {
					try {
						if (excel != null) excel.Quit();
					} finally {
						pool.release();			//C++メモリを開放
					}
				}
			}

			// The redirect names the same UUID file that was written under app_path temp.
			res.sendRedirect("/hanbai/temp/" + ses_id + ".xls");
			HaUtil.log( Level.INFO, user_nm + "さん 一括請求書が印刷されました。請求No=" + data.SEIKYUU_CD );

		}catch(Exception e){
			e.printStackTrace();
			sendServerError(res);
		}
	}
}
