/*
 * Builds a single invoice workbook for the one invoice held in the session and redirects the
 * browser to it. The customer and company are looked up first, the Excel template is byte-copied
 * to a UUID-named temp file, and an invisible Excel instance fills the first worksheet with the
 * header, the company's bank details, the totals and one two-row block per detail line. After
 * saving, the workbook is closed, Excel quits and native memory is released; any exception leads
 * to a server error response.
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

public class PrintSeikyuu2 extends ServletBase {

	public void doTask(HttpServletRequest req, HttpServletResponse res) {

		String MSG = "";

		try {
			HttpSession		session  = req.getSession(true);
			String			ses_id   = UUID.randomUUID().toString();
			String			user_nm = (String)session.getAttribute("user_name");
			// form_data must be a SeikyuuProc here; another type throws ClassCastException and
			// null throws NullPointerException on the log line, and both end in the catch.
			SeikyuuProc       data     = (SeikyuuProc)session.getAttribute("form_data");
			HaUtil.log( Level.INFO, user_nm + "さん 一括請求書印刷ボタンが押されました。請求No=" + data.SEIKYUU_CD );

			KokyakuProc kyakumei = new KokyakuProc();
			kyakumei.init();
			kyakumei.KOKYAKU_CD = data.KOKYAKU_CD;
			// The company comes from the customer's KAISYA_CD, so the customer lookup has to run
			// first.
			kyakumei.select();

			KaisyaProc kaisya = new KaisyaProc();
			kaisya.init();
			kaisya.KAISYA_CD = kyakumei.KAISYA_CD;
			kaisya.select();

			String app_path = (String)getServletConfig().getServletContext().getAttribute("app_path");
			String temp_dir = app_path + "temp/";

			//テンプレートファイルを一時ファイルにコピー
			FileInputStream  fis = new FileInputStream(app_path + "xls/Seikyuu.xls");
			FileOutputStream fos = new FileOutputStream(temp_dir + ses_id + ".xls");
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
			// Only the template's first worksheet is used; no sheets are copied.
			ExcelWorksheet  sheet = (ExcelWorksheet)book.Worksheets().Item(1);
			ExcelRange range = (ExcelRange)sheet.Cells();

			range.Item(3, 10).Value( data.SEIKYUU_CD );
			// Appending "/01" turns the year-month into the first day of that month as text.
			range.Item(2, 2).Value( data.SEIKYUU_DATE + "/01" );
			range.Item(4, 10).Value( data.HAKKOU_DATE );
			range.Item(7, 7).Value( HaUtil.convXSTR(kaisya.KAISYAMEI) );
			range.Item(8, 7).Value( HaUtil.convXSTR(kaisya.DAIHYOUSYAMEI) );
			range.Item(9, 7).Value( HaUtil.convXSTR(kaisya.ADDRESS) );
			range.Item(10, 7).Value( HaUtil.convXSTR(kaisya.TEL_FAX) );
			range.Item(11, 3).Value( HaUtil.convXSTR(kaisya.GINKOUMEI) );
			range.Item(13, 3).Value( HaUtil.convXSTR(kaisya.YOKINSYUBETSU + "　" + kaisya.KOUZABANGOU) );
			range.Item(14, 3).Value( HaUtil.convXSTR(kaisya.KOUZAMEIGI) );
			range.Item(5, 2).Value( HaUtil.convXSTR(data.KOKYAKUMEI + "　御中") );
			// Totals are parsed to doubles after HaUtil.cutKANMA; a non-numeric value throws and
			// aborts the whole print.
			range.Item(19,  2).Value( Double.parseDouble( HaUtil.cutKANMA( data.ZENKAISEIKYUU      ) ) );
			range.Item(19,  3).Value( Double.parseDouble( HaUtil.cutKANMA( data.GONYUUKIN         ) ) );
			range.Item(19,  4).Value( Double.parseDouble( HaUtil.cutKANMA( data.KURIKOSI          ) ) );
			range.Item(19,  5).Value( Double.parseDouble( HaUtil.cutKANMA( data.OKAIAGE           ) ) );
			range.Item(19,  6).Value( Double.parseDouble( HaUtil.cutKANMA( data.SYOUHIZEI         ) ) );
			range.Item(19,  7).Value( Double.parseDouble( HaUtil.cutKANMA( data.KONNKAIOKAIAGE    ) ) );
			range.Item(19, 10).Value( Double.parseDouble( HaUtil.cutKANMA( data.KONNKAISEIKYUU    ) ) );
			int item=0, page=0, max=0;
			int count = data.getItemCount();
			for(int a=0; a<count; a++) {

				// Detail n starts at row 23 + 2n, for example rows 23, 25 and 27 for three items.
				// The block is copied two rows down before it is written, so every item but the
				// last leaves a blank formatted block for the next.
				int line = 23 + item * 2;

				if (a < count - 1) {
					sheet.Range("A" + line + ":K" + (line+1)).Copy( sheet.Range("A" + (line+2)) );
				}

				range.Item(line, 2).Value( HaUtil.convXSTR(data.getMITSUMORI_CD(a)) );
				range.Item(line, 3).Value( HaUtil.convXSTR(data.getKOUJIMEI(a)) );
				range.Item(line, 5).Value( Double.parseDouble( HaUtil.cutKANMA( data.getSYOUKEI(a)            ) ) );
				range.Item(line, 6).Value( Double.parseDouble( HaUtil.cutKANMA( data.getMEISAISYOUHIZEI(a)   ) ) );
				range.Item(line, 7).Value( Double.parseDouble( HaUtil.cutKANMA( data.getGOUKEI(a)             ) ) );
				range.Item(line, 8).Value( data.getSYUURYOU_DATE(a) );
				item++;
			}

			book.Save();
			} finally {
				// Close(false, ...) does not save again because the file was saved just above;
				// these three steps run in order inside one finally.
				if (book != null) book.Close(false, null, false);
				if (excel != null) excel.Quit();
				pool.release();			//C++メモリを開放
			}

			res.sendRedirect("/hanbai/temp/" + ses_id + ".xls");
			HaUtil.log( Level.INFO, user_nm + "さん 一括請求書が印刷されました。請求No=" + data.SEIKYUU_CD );

		}catch(Exception e){
			e.printStackTrace();
			sendServerError(res);
		}
	}
}
