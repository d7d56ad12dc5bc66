/*
 * Prints a work-instruction workbook for the estimate held in the session and redirects the
 * browser to it. It looks up the customer, its company and the logged-in employee, byte-copies the
 * Excel template to a UUID-named temp file and fills it through an invisible Excel instance.
 * Detail lines are split into pages of 15, with one worksheet per page, and each page repeats the
 * header block with a page number. The workbook is saved, Excel is closed and native memory
 * released in finally blocks, and any exception is logged at SEVERE and answered with a server
 * error.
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

public class PrintShiji extends ServletBase {
	
	public void doTask(HttpServletRequest req, HttpServletResponse res) {
		
		String MSG = "";
		String TABLE ="";
		
		try {
			HttpSession		session = req.getSession(true);
			String			ses_id  = UUID.randomUUID().toString();
			String          user_cd = (String)session.getAttribute("user_id");
			String          user_nm = (String)session.getAttribute("user_name");
			MitsumoriProc      data = (MitsumoriProc)session.getAttribute("form_data");
			HaUtil.log( Level.INFO, user_nm + "さん 作業指示書印刷ボタンが押されました。見積No=" + data.MITSUMORI_CD );
			
			KokyakuProc	kyakumei = new KokyakuProc();
			kyakumei.init();
			kyakumei.KOKYAKU_CD = data.KOKYAKU_CD;
			kyakumei.select();
			
			KaisyaProc	
			kaisya =new KaisyaProc();
			kaisya.init();
			
			kaisya.KAISYA_CD = kyakumei.KAISYA_CD;
			kaisya.select();
			
			ShainProc   shain = new ShainProc();
			shain.init();
			shain.SHAIN_CD = user_cd;
			// The employee is found by the session's user_id; only its TANTOU_SHITEN is printed,
			// below.
			shain.select();
			
			String app_path = (String)getServletConfig().getServletContext().getAttribute("app_path");
			String temp_dir = app_path + "temp/";
			
			//テンプレートファイルを一時ファイルにコピー
			FileInputStream  fis = new FileInputStream(app_path + "xls/Shiji.xls");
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
			ExcelWorksheets sheets = (ExcelWorksheets)book.Worksheets();
			ExcelWorksheet  sheet;
			
			int count, page_max, page;
			count = data.getItemCount();
			// The page count is count divided by 15, rounded up: 31 items give 2, and since 31 >
			// 30 the result becomes 3; 30 items give exactly 2; 0 items give 0 pages, and the
			// template is saved unfilled.
			page_max = count / 15;
			if(count > page_max * 15) page_max++;
			for(page=0; page<page_max; page++){
				sheet = sheets.Item( page + 1 );
				// Each page's sheet is copied to just after itself before filling, so the next
				// page starts from a blank template copy; the last page is not copied.
				if(page < page_max - 1){
					sheet.Copy(null, (Object) sheet);
				}
				ExcelRange range = (ExcelRange)sheet.Cells();
				
				range.Item(5, 7).Value( HaUtil.getToday() + " " + HaUtil.getTime() + "　　" + "PAGE- " + (page+1) + "/" + page_max);
				range.Item(6, 7).Value( data.JYUCYUU_DATE );
				
				// Row 8 shows the move-in date when present and falls back to NOUKI when it is
				// empty.
				if (data.NYUUKYO_DATE.equals("")){
					range.Item(8, 7).Value( data.NOUKI );
				}else{
					range.Item(8, 7).Value( data.NYUUKYO_DATE );
				}
				// calcMEYASU runs before MEYASU is read, and it is repeated on every page.
				data.calcMEYASU();
				
				range.Item(10, 7).Value( data.MEYASU + "時間" );
				range.Item(4,  3).Value( HaUtil.convXSTR(data.KOUJIMEI) );
				range.Item(2,  7).Value( HaUtil.convXSTR(data.TANTOU_SHITEN) );
				range.Item(3,  7).Value( HaUtil.convXSTR(data.KOUJIBASYO) );
				range.Item(6,  3).Value( HaUtil.convXSTR(data.KOKYAKUMEI) + "  " + data.KOKYAKU_TANTOU);
				range.Item(8,  3).Value( HaUtil.convXSTR(data.KEY_NO) );
				range.Item(9,  3).Value( HaUtil.convXSTR(data.TD_TEHAI) );
				range.Item(10, 3).Value( HaUtil.convXSTR(data.TS_TEHAI) );
				range.Item(8,  4).Value( HaUtil.convXSTR(data.BIKOU) );
				range.Item(31, 3).Value( HaUtil.convXSTR(data.MITSUMORI_CD) );
				range.Item(32, 3).Value( HaUtil.convXSTR(shain.TANTOU_SHITEN) );
				range.Item(33, 3).Value( HaUtil.convXSTR(data.SHAIN_NAME) );
				range.Item(34, 3).Value( data.KAKUDO_DATE );
				range.Item(35, 3).Value( HaUtil.convXSTR(data.MITSUMORI_KAKUDO) + " (発行：" + user_nm + ")" );
				range.Item(32, 5).Value( HaUtil.convXSTR("1." + data.KOUJI_TANTOU) );
				range.Item(33, 5).Value( HaUtil.convXSTR("2." + data.KOUJI_TANTOU2) );
				range.Item(34, 5).Value( HaUtil.convXSTR("3." + data.KOUJI_TANTOU3) );
				range.Item(35, 5).Value( HaUtil.convXSTR("4." + data.KOUJI_TANTOU4) );
				
				range.Item(32, 8).Value( data.SYUURYOU_DATE );
				for(int a=0; a<15; a++){
					// Rows 13 to 27 hold items page*15 to page*15+14. Slots past the last item
					// still get a running number but empty cells; with 31 items, page 3 fills item
					// 31 on row 13 and numbers rows 14 to 27 as 32 to 45.
					int idx = page * 15 + a;
					if(idx < count){
						range.Item(a+13, 2).Value(idx+1);
						range.Item(a+13, 3).Value( HaUtil.convXSTR(data.getSYOUHINMEI(idx)) );
						range.Item(a+13, 4).Value( HaUtil.convXSTR(data.getMEISAISHIYOU(idx)) );
						// The quantity text is parsed with Double.parseDouble after
						// HaUtil.cutKANMA; a non-numeric value aborts the print.
						range.Item(a+13, 6).Value( Double.parseDouble(HaUtil.cutKANMA(data.getSUURYOU(idx))) );
						range.Item(a+13, 7).Value( HaUtil.convXSTR(data.getKOSYOU(idx)) );
						range.Item(a+13, 8).Value( HaUtil.convXSTR(data.getMEISAIBIKOU(idx)) );
					}else{
						range.Item(a+13, 2).Value( idx + 1);
						range.Item(a+13, 3).Value( "" );
						range.Item(a+13, 4).Value( "" );
						range.Item(a+13, 6).Value( "" );
						range.Item(a+13, 7).Value( "" );
						range.Item(a+13, 8).Value( "" );
					}
				}
			}
			
			book.Save();
			} finally {
				// Close and Quit share one try, so release still runs if either of them throws.
				try {
					if (book != null) book.Close(false, null, false);
					if (excel != null) excel.Quit();
				} finally {
					pool.release();			//C++メモリを開放
				}
			}
			
			res.sendRedirect( "/hanbai/temp/" + ses_id + ".xls" );
			HaUtil.log(Level.INFO, user_nm + "さん 作業指示書が印刷されました。見積No=" + data.MITSUMORI_CD);
		}catch(Exception e){
			e.printStackTrace();
			HaUtil.log(Level.SEVERE, "作業指示書の印刷に失敗しました。" + e);
			sendServerError(res);
		}
	}
}
