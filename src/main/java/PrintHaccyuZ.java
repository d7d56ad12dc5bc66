/*
 * Produces a supplier order sheet as a spreadsheet the browser downloads. It reads the order held
 * in the session under "form_data" and the company record with code "1". It copies the xls
 * template byte by byte into the temp folder under the servlet-context path "app_path", then
 * drives a hidden Excel instance through jcom to fill the header and one two-row block per item on
 * the first sheet. Excel is closed before the redirect to the saved copy. Paths are built by
 * concatenation, so "app_path" must end with a separator.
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

public class PrintHaccyuZ extends ServletBase
{

	public PrintHaccyuZ()
	{
	}

	/**
	 * Copies the order template to a temp file, fills it through Excel, then redirects the browser
	 * to that file. Any exception is printed and, if nothing was sent yet, an error status is returned.
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res)
	{
		String strSQL = "";

		try
		{
			HttpSession session = req.getSession(true);
			// A random UUID name keeps concurrent requests from sharing one temp copy. The same
			// name is used for the copy, the open and the redirect.
			String strFileName = UUID.randomUUID().toString();
			String strUserName = (String)session.getAttribute("user_name");

			// If the session has no form data, the cast yields null and the field access in the
			// log call below throws. The catch then answers with a server error.
			HaccyuProc temp = (HaccyuProc)session.getAttribute("form_data");

			HaUtil.log(Level.INFO, strUserName + "さん 材料発注書印刷ボタンが押されました。発注No=" + temp.MITSUMORI_CD + "-" +
				temp.SHIRESAKI_CD);

			KaisyaProc kaisya = new KaisyaProc();
			kaisya.KAISYA_CD = "1";
			kaisya.select();

			String strAppPath = (String)getServletConfig().getServletContext().getAttribute("app_path");
			String strTempFolder = strAppPath + "temp/";
			FileInputStream f1 = new FileInputStream(strAppPath + "xls/HaccyuZ.xls");
			FileOutputStream f2 = new FileOutputStream(strTempFolder + strFileName + ".xls");
			int b;
			// read() returns -1 only at end of stream, so every byte is copied, zero bytes
			// included.
			while ( (b = f1.read()) >= 0)
			{
				f2.write(b);
			}
			f1.close();
			f2.close();

			ReleaseManager rm = new ReleaseManager();
			ExcelApplication eapp = new ExcelApplication(rm);
			// The finally block quits Excel and releases the COM references even when filling
			// throws, so no hidden Excel process is left running.
			try
			{
			eapp.Visible(false);

			ExcelWorkbook ebook = eapp.Workbooks().Open(strTempFolder + strFileName + ".xls");
			ExcelWorksheets esheets = ebook.Worksheets();
			ExcelWorksheet esheet = esheets.Item(1);
			ExcelRange erng = esheet.Cells();

			// Row 2, column 8 holds the order number, formed like the one in the log lines, e.g.
			// "123-45".
			erng.Item(2, 8).Value(HaUtil.convXSTR(temp.MITSUMORI_CD + "-" + temp.SHIRESAKI_CD));
			erng.Item(4, 1).Value(HaUtil.convXSTR(temp.SHIRESAKIMEI + "　御中"));

			//自社データの表示
			erng.Item(4, 6).Value(HaUtil.convXSTR(kaisya.KAISYAMEI));
			erng.Item(6, 6).Value(HaUtil.convXSTR(kaisya.ADDRESS));
			erng.Item(8, 6).Value(HaUtil.convXSTR(kaisya.TEL_FAX));

			erng.Item(6, 2).Value(HaUtil.convXSTR(temp.HACCYU_KENMEI));
			erng.Item(7, 2).Value(HaUtil.convXSTR(temp.NOUKI));
			erng.Item(8, 2).Value(HaUtil.convXSTR(temp.NOUNYUSAKI));

			erng.Item(3, 8).Value(temp.HACCYU_DATE);
			int intGokei;
			int intGokeiKin;

			intGokei = 0;
			intGokeiKin = 0;
			int i;
			int intGyou = 0;
			int intCount;

			intCount = temp.getItemCount();

			for (i = 0; i < intCount; i++)
			{

				// Items start at row 16 and take two rows each, so item 0 goes to row 16 and item
				// 2 to row 20.
				int posRow = 16 + intGyou * 2;

				// 次の明細用に2行分の書式を下へ複写する
				if (i < intCount - 1)
				{
					// The copy runs before the block is filled, so it clones only blank template
					// formatting. With 3 items, copies happen at i=0 and i=1, giving blocks at
					// rows 16, 18 and 20. The last item makes no extra copy.
					esheet.Range("A" + posRow + ":J" + (posRow + 1)).Copy(esheet.Range("A" + (posRow + 2)));
				}

				erng.Item(posRow, 1).Value(intGyou + 1);
				erng.Item(posRow, 2).Value(HaUtil.convXSTR(temp.getSYOUHINMEI(i)));
				erng.Item(posRow, 3).Value(HaUtil.convXSTR(temp.getMEISAISHIYOU(i)));
				// Commas are stripped and the quantity is written as a number. A non-numeric value
				// throws and ends in the server-error path.
				erng.Item(posRow, 5).Value(Double.parseDouble(HaUtil.cutKANMA(temp.getS_SUURYOU(i))));
				erng.Item(posRow, 6).Value(HaUtil.convXSTR(temp.getS_KOSYOU(i)));

				erng.Item(posRow, 9).Value(temp.getNYUUKA_DATE(i));

				intGyou++;
			}

			ebook.Save();
			ebook.Close(false, null, false);
			}
			finally
			{
			eapp.Quit();
			rm.release();
			}

			// The URL prefix is fixed, so the temp folder must be served at /hanbai/temp/.
			res.sendRedirect("/hanbai/temp/" + strFileName + ".xls");
			HaUtil.log(Level.INFO, strUserName + "さん 材料発注書が印刷されました。発注No=" + temp.MITSUMORI_CD + "-" +
				temp.SHIRESAKI_CD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendServerError(res);
		}
	}

}
