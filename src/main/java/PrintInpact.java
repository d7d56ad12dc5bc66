/*
 * Builds an estimate printout on a preset form. It reads the estimate from the session, then looks
 * up its customer and that customer's company. The template is copied to a UUID-named temp file
 * and filled in hidden Excel, 18 item rows per sheet, with each new page copied from the
 * still-blank previous sheet. Date, customer, project name, estimate number and page counter are
 * repeated on every page. Item amounts are summed across all pages, and that sum feeds two cells
 * written only on the last sheet. The workbook is then saved and the browser redirected to it.
 */
import hanbaiLib.HaUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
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

public class PrintInpact extends ServletBase
{

	public PrintInpact()
	{
	}

	/**
	 * Fills one sheet per 18 items of the estimate in a temp copy of the template, then redirects
	 * to it. Errors are printed and answered with an error status.
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res)
	{
		String strSQL = "";

		try
		{
			HttpSession session = req.getSession(true);
			String strFileName = UUID.randomUUID().toString();
			String strUserName = (String)session.getAttribute("user_name");

			MitsumoriProc temp = (MitsumoriProc)session.getAttribute("form_data");

			HaUtil.log(Level.INFO, strUserName + "さん 指定用紙印刷ボタンが押されました。見積No=" + temp.MITSUMORI_CD);

			//顧客データ取得
			KokyakuProc kokyaku = new KokyakuProc();
			kokyaku.init();
			kokyaku.KOKYAKU_CD = temp.KOKYAKU_CD;
			kokyaku.select();

			KaisyaProc kaisya = new KaisyaProc();
			kaisya.init();
			kaisya.KAISYA_CD = kokyaku.KAISYA_CD;
			// The company code comes from the customer record, so the customer must be selected
			// first.
			kaisya.select();

			String strAppPath = (String)getServletConfig().getServletContext().getAttribute("app_path");
			String strTempFolder = strAppPath + "temp/";
			FileInputStream f1 = new FileInputStream(strAppPath + "xls/Inpact.xls");
			FileOutputStream f2 = new FileOutputStream(strTempFolder + strFileName + ".xls");
			int b;
			while ( (b = f1.read()) >= 0)
			{
				f2.write(b);
			}
			f1.close();
			f2.close();

			ReleaseManager rm = new ReleaseManager();
			ExcelApplication eapp = new ExcelApplication(rm);
			try
			{
			eapp.Visible(false);
			ExcelWorkbook ebook = eapp.Workbooks().Open(strTempFolder + strFileName + ".xls");

			ExcelWorksheets esheets = ebook.Worksheets();
			double dblMEI;
			dblMEI = 0;
			int intAllItem = temp.getItemCount(); //明細の全数を格納
			// This rounds up: 37 items give 2, then 3 pages, and 0 items give 1 page.
			int intAllPage = intAllItem / 18; //明細のページ数を格納
			if (intAllItem > intAllPage * 18 || intAllPage == 0)
			{
				intAllPage++;
			}

			for (int j = 0; j < intAllPage; j++)
			{
				// Sheet j+1 exists for every j, because the previous pass appended a copy right
				// after itself.
				ExcelWorksheet esheet = esheets.Item(j + 1);

				// 次ページ用にシートを複写する
				if (j < intAllPage - 1)
				{
					// Copy(null, esheet) puts the copy directly after the current sheet, where the
					// next pass fetches it. Copying before filling means each new page starts from
					// the blank template. The last page makes no copy, so the sheet count equals
					// intAllPage.
					esheet.Copy(null, esheet);
				}

				ExcelRange erng = esheet.Cells();
				// The ja_JP_JP locale gives a Japanese imperial calendar, so YEAR is the era year,
				// not the Gregorian year.
				Calendar now = Calendar.getInstance(new Locale("ja", "JP", "JP"));
				// Two spaces are prepended before two characters are taken, so a one-digit value
				// such as 5 keeps the same width as 12.
				String strNen = HaUtil.right("  " + Integer.toString(now.get(Calendar.YEAR)), 2);
				String strTuki = HaUtil.right("  " + Integer.toString(now.get(Calendar.MONTH) + 1), 2);
				String strHi = HaUtil.right("  " + Integer.toString(now.get(Calendar.DAY_OF_MONTH)), 2);
				// Full-width spaces (U+3000) spread year, month and day across one cell.
				erng.Item(5, 2).Value("\u3000\u3000\u3000\u3000" + strNen + "\u3000\u3000\u3000\u3000\u3000\u3000" + strTuki + "\u3000\u3000\u3000\u3000\u3000\u3000" + strHi);
				erng.Item(7, 2).Value(HaUtil.convXSTR(temp.KOKYAKUMEI) + "  " + temp.KOKYAKU_TANTOU);
				erng.Item(9, 3).Value(HaUtil.convXSTR(temp.KOUJIMEI));
				erng.Item(34, 3).Value(HaUtil.convXSTR("見積No - " + temp.MITSUMORI_CD));
				// For example, the second of three pages shows "PAGE- 2/3".
				erng.Item(12, 7).Value("PAGE- " + (j + 1) + "/" + intAllPage);

				for (int i = 0; i < 18; i++)
				{
					// k is the item index over the whole estimate, e.g. page j=1, row i=0 gives
					// item 18.
					int k = j * 18 + i;
					if (k < intAllItem)
					{
						erng.Item(i + 15, 2).Value(k + 1);
						erng.Item(i + 15, 3).Value(HaUtil.convXSTR(temp.getSYOUHINMEI(k))); //品名
						erng.Item(i + 15, 4).Value(Double.parseDouble(HaUtil.cutKANMA(temp.getSUURYOU(k))));
						erng.Item(i + 15, 5).Value(HaUtil.convXSTR(temp.getKOSYOU(k)));
						erng.Item(i + 15, 6).Value(Double.parseDouble(HaUtil.cutKANMA(temp.getTANKA(k))));
						erng.Item(i + 15, 7).Value(Double.parseDouble(HaUtil.cutKANMA(temp.getKINGAKU(k))));
						// The amount is parsed a second time to add it to the running sum over all
						// pages.
						dblMEI = dblMEI + Double.parseDouble(HaUtil.cutKANMA(temp.getKINGAKU(k)));
					}
					else
					{
						// Rows past the last item still get a running number, and their other
						// cells are set to empty strings.
						erng.Item(i + 15, 2).Value(k + 1);
						erng.Item(i + 15, 3).Value("");
						erng.Item(i + 15, 4).Value("");
						erng.Item(i + 15, 5).Value("");
						erng.Item(i + 15, 6).Value("");
						erng.Item(i + 15, 7).Value("");
					}
				}
			}

			// Since each copy was appended after its source, sheet intAllPage is the last page.
			// For example, 40 items give 3 pages and sheet 3.
			ExcelWorksheet esheet = esheets.Item(intAllPage);
			ExcelRange erng = esheet.Cells();
			// With amounts summing to 10000, these cells get 500 and 10500.
			erng.Item(33, 7).Value(dblMEI * 0.05);
			erng.Item(34, 7).Value(dblMEI + dblMEI * 0.05);

			ebook.Save();
			ebook.Close(false, null, false);
			}
			finally
			{
			eapp.Quit();
			rm.release();
			}

			res.sendRedirect("/hanbai/temp/" + strFileName + ".xls");
			HaUtil.log(Level.INFO, strUserName + "さん 指定用紙が印刷されました。見積No=" + temp.MITSUMORI_CD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendServerError(res);
		}
	}

}
