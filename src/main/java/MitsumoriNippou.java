/*
 * Shows the daily-report summary for one estimate. doTask takes the estimate code and gross profit
 * from the request, has MitsumoriNippouProc build the header and load the daily reports, then
 * calls putHtml. putHtml writes a totals table, a per-employee totals table and a per-date detail
 * grid. It reads the proc's public totals, cnt and NIPPOU_DATE list through index-based getters,
 * so it must run after createHeader2 and selectNippou. Any failure logs a SEVERE line, prints the
 * stack trace and sends a server error.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MitsumoriNippou extends ServletBase{
	public void doTask(HttpServletRequest request
			, HttpServletResponse response){
		String user_name="";
		String user_id="";

		MitsumoriNippouProc mitsumoriNippouProc = new MitsumoriNippouProc();

		try{
			HttpSession session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");
			String servlet_name = (String)session.getAttribute("servlet_name");

			String form_mode = nvl(request.getParameter("form_mode"));

			//********************************************************
			//表示・編集用データの取り込み
			//********************************************************
			mitsumoriNippouProc.init();
			mitsumoriNippouProc.MITSUMORI_CD = nvl(request.getParameter("MITSUMORI_CD"));
			// The raw parameter goes through HaUtil.cutKANMA before Double.parseDouble. A value
			// parseDouble cannot read throws, which the catch block below turns into a server
			// error.
			mitsumoriNippouProc.iARARIEKI = Double.parseDouble(hanbaiLib.HaUtil.cutKANMA(request.getParameter("ARARIEKI")));

			//********************************************************
			//日報と見積のヘッダー部分を作成
			//********************************************************
			mitsumoriNippouProc.createHeader2("= '" + mitsumoriNippouProc.MITSUMORI_CD.replace("'", "''") + "'");
			// The condition handed to createHeader2 above is "= '" plus the code with each single
			// quote doubled plus "'". For example, the code O'K becomes = 'O''K'. The daily
			// reports are loaded only after that header is built.
			mitsumoriNippouProc.selectNippou();

			putHtml(response, mitsumoriNippouProc,user_name);

			// The INFO line is logged only after the whole page has been written.
			hanbaiLib.HaUtil.log(Level.INFO, user_name +"さん" + " 日報照会画面が表示されました。");

			return;
		} catch(Exception e){
			hanbaiLib.HaUtil.log(Level.SEVERE, user_name +"さん" + " 日報照会画面で不正なエラーが発生しました。");
			e.printStackTrace();
			sendServerError(response);
		};
	}
	/**
	 * Output follows a fixed order: the title bar with its back button, the estimate totals, the
	 * per-employee totals, then the per-date detail grid.
	 */
	private void putHtml(HttpServletResponse response, MitsumoriNippouProc mitsumoriNippouProc,String user_name
						) throws IOException {
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		//html文開始
		out.println("<HEAD>");
		out.println("<TITLE>" + hanbaiLib.HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");

		//ヘッダー表示
		out.println(hanbaiLib.HaUtil.getHeader(user_name));

		// The back button sends the browser to the Mitsumori servlet with form_mode=3.
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆日報照会◆</TD>");
		out.println("       <TD align=right>");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Mitsumori?form_mode=3'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");

		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>見積No</TD>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>粗利益</TD>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>稼動時間</TD>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>稼動金額</TD>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>実稼粗利</TD>");
		out.println("    </TR>");
		out.println("    <TR>");
		// The estimate code echoes a request parameter, so it passes through escapeHtml before
		// going into the table.
		out.println("        <TD>" + escapeHtml(mitsumoriNippouProc.MITSUMORI_CD) + "&nbsp;</TD>");
		// Each double is first turned into text with Double.toString and then formatted by
		// double2Str. For example, 1234500.0 is passed on as "1234500.0".
		out.println("        <TD align=right>" + hanbaiLib.HaUtil.double2Str(Double.toString(mitsumoriNippouProc.iARARIEKI)) + "&nbsp;</TD>");
		out.println("        <TD align=right>" + hanbaiLib.HaUtil.double2Str(Double.toString(mitsumoriNippouProc.iKADOU_JIKAN_TOTAL)) + "&nbsp;</TD>");
		out.println("        <TD align=right>" + hanbaiLib.HaUtil.double2Str(Double.toString(mitsumoriNippouProc.iKADOU_KIN_TOTAL)) + "&nbsp;</TD>");
		out.println("        <TD align=right>" + hanbaiLib.HaUtil.double2Str(Double.toString(mitsumoriNippouProc.iARARI_KIN_TOTAL)) + "&nbsp;</TD>");
		out.println("    </TR>");
		out.println("</TABLE>");

		out.println("<BR>");

		//日報社員別集計部分
		out.println("◆日報社員別集計◆<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff></TD>");
		// One header column is written per employee, cnt times. With cnt 0, only the empty label
		// column appears.
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			out.println("    <TD nowrap width=100><FONT color=#ffffff>" + mitsumoriNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
		}
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD>稼動時間</TD>");
		// Each row below loops over the same index range as the name header, so column i of every
		// row belongs to employee i.
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			out.println("    <TD align=right>" + mitsumoriNippouProc.getKADOU_JIKAN(i) + "</TD>");
		}
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD>稼動金額</TD>");
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			out.println("    <TD align=right>" + mitsumoriNippouProc.getKADOU_KIN(i) + "</TD>");
		}
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD>貢献率</TD>");
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			out.println("    <TD align=right>" + mitsumoriNippouProc.getKOUKEN_RITSU(i) + "</TD>");
		}
		out.println("    </TR>");
		out.println("    <TR>");
		out.println("        <TD>実稼粗利</TD>");
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			out.println("    <TD align=right>" + mitsumoriNippouProc.getJITSU_KIN(i) + "</TD>");
		}
		out.println("    </TR>");
		out.println("</TABLE>");

		out.println("<BR>");
		//日報社員別明細部分
		out.println("◆日報社員別明細◆<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("    <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>日付</TD>");
		out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>曜日</TD>");
		for(int i=0;i < mitsumoriNippouProc.cnt;i++){
			// Each employee's header cell spans two columns, so every detail row needs two cells
			// per employee after the date and weekday cells.
			out.println("    <TD nowrap width=120 colspan=2><FONT color=#ffffff>" + mitsumoriNippouProc.getSHAIN_NAME(i) + "&nbsp;</TD>");
		}
		out.println("    </TR>");
		// Detail rows are driven by the size of the NIPPOU_DATE list, not by cnt, so the number of
		// rows and the number of employee columns are independent.
		for(int i=0;i < mitsumoriNippouProc.NIPPOU_DATE.size();i++){
			out.println("   <TR>");
			out.println("       <TD>" + mitsumoriNippouProc.getNIPPOU_DATE(i) + "&nbsp;</TD>");
			out.println("       <TD>" + mitsumoriNippouProc.getYOUBI(i) + "&nbsp;</TD>");
			// getJIKAN(i) returns ready-made cell markup for date row i, which is printed as it
			// is.
			out.println("       " + mitsumoriNippouProc.getJIKAN(i));
			out.println("   </TR>");

		}
		out.println("</TABLE>");


		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");
		out.println("<BR>");

		out.println("<INPUT type=hidden name=form_mode value=0>");

		out.println(hanbaiLib.HaUtil.getFutter());

		out.println("</BODY>");
		out.println("</HTML>");

	}

	/**
	 * Returns "" for null and replaces each of the five characters <, >, &, " and ' with its
	 * entity, leaving all other characters unchanged. For example, A<B&"C" becomes
	 * A&lt;B&amp;&quot;C&quot;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
