import hanbaiLib.HaUtil;
import hanbaiLib.KtHoliday;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that shows one employee's daily reports for a month. doTask chooses where the keys come
 * from by form_mode, loads a NippouSyousaiProc and a MitsumoriNippouProc, and putHtml writes the
 * page from what they hold.
 */
public class NippouSyousai extends ServletBase {
	/**
	 * Handles two entry modes: "1" arrives from another screen with SHAIN_CD, and "0" is this page
	 * posting back to itself. Any other form_mode value writes no response body. Any exception,
	 * including a missing param_data attribute that leaves pd null, is logged and answered through
	 * sendServerError.
	 */
	public void doTask(
			HttpServletRequest request,
			HttpServletResponse response) {

		String userId = "";
		String userName = "";
		String servletName = "";
		// cls supplies the employee fields and the daily rows, and cls2 supplies the point figures
		// shown when radio is "2".
		NippouSyousaiProc cls = new NippouSyousaiProc();
		MitsumoriNippouProc cls2 = new MitsumoriNippouProc();

		try {
			HttpSession session = request.getSession(true);
			userId = (String)session.getAttribute("user_id");
			userName = (String)session.getAttribute("user_name");
			servletName = (String)session.getAttribute("servlet_name");
			String formMode = nvl(request.getParameter("form_mode"));

			// セッションデータの取り出し
			ParamData pd = (ParamData)session.getAttribute("param_data");

			// In mode "1" the month comes from P_key1 already stored in ParamData, and only the
			// employee code is taken from the request.
			if (formMode.equals("1")){
				cls.init();
				cls2.init();
				cls2.createHeader();
				// セッションデータの取り出し
				pd = (ParamData)session.getAttribute("param_data");
				// The employee code is written into P_key4 and the ParamData is stored back in the
				// session, so the session keeps the employee now being viewed.
				pd.P_key4 = nvl(request.getParameter("SHAIN_CD"));
				session.setAttribute("param_data",pd);
				cls.key1 = pd.P_key1;
				cls.key4 = pd.P_key4;
				// In both modes cls2 takes key2 and key3 from the session, and only key1 differs
				// in where it comes from.
				cls2.key1 = pd.P_key1;
				cls2.key2 = pd.P_key2;
				cls2.key3 = pd.P_key3;
				// select runs only after all keys are assigned, and putHtml then reads the rows it
				// loaded.
				cls.select();

				// 一覧表示
				putHtml(response,cls,cls2,userName,pd.NIPPOU_SET3);
				HaUtil.log(Level.INFO,userName + "さん 日報一覧詳細画面が表示されました。");
			}

			// In mode "0" the month, employee and display choice come from this page's own form
			// fields. key4 is a hidden field, so only the month and radio choice can change
			// between searches.
			if (formMode.equals("0")){
				cls.init();
				cls2.init();
				cls2.createHeader();
				cls.key1 = nvl(request.getParameter("key1"));
				cls.key4 = nvl(request.getParameter("key4"));
				cls.radio = nvl(request.getParameter("radio"));
				cls2.key1 = nvl(request.getParameter("key1"));
				// セッションデータの書き込み
				pd = (ParamData)session.getAttribute("param_data");
				// The month and employee are saved back into ParamData, so a later mode "1"
				// request reuses this month.
				pd.P_key1 = cls.key1;
				pd.P_key4 = cls.key4;
				cls2.key2 = pd.P_key2;
				cls2.key3 = pd.P_key3;
				session.setAttribute("param_data",pd);
				cls.select();
				// 一覧表示
				putHtml(response,cls,cls2,userName,pd.NIPPOU_SET3);
				HaUtil.log(Level.INFO,userName + "さん 日報一覧詳細画面が表示されました。");
			}

		} catch (Exception e) {
			HaUtil.log(Level.SEVERE,userName + "さん 日報一覧詳細画面で不正なエラーが発生しました。");
			e.printStackTrace();
			sendServerError(response);
		}
	}

	// HTMLに埋め込む文字列のエスケープ
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null", so a null field shows that word instead
		// of throwing. Each character is handled exactly once, so "a<b" becomes "a&lt;b" and an
		// already escaped "&lt;" becomes "&amp;lt;".
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * Writes the page in this order: the search area (employee, month field, display radio and,
	 * for radio "2", the point table), the back button, the daily report table, and the hidden
	 * form_mode. nippouSet3 "1" sends the back button to NippouList, and any other value sends it
	 * to Menu.
	 */
	private void putHtml(HttpServletResponse response,NippouSyousaiProc nps,MitsumoriNippouProc mnps,String userName,String nippouSet3) throws java.io.IOException{
		// The charset is set before getWriter is called, because the writer's encoding is fixed
		// when it is obtained.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();
		HtmlSelect pulldown = (HtmlSelect)context.getAttribute("list_data");
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<script src='/hanbai/calendar.js' language=JavaScript></script>");
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		// chkOpen runs on load and puts the cursor in the month field key1.
		out.println("function chkOpen(){");
		out.println("    document.NippouSyousai.key1.focus();");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");

		out.println("<BODY onload=chkOpen()>");
		// The form posts back to this same servlet, and the hidden form_mode written at the end
		// turns that post into mode "0".
		out.println("<FORM method=POST action=/hanbai/servlet/NippouSyousai name=NippouSyousai>");

		// ヘッダー
		out.println(HaUtil.getHeader(userName));

		// 詳細情報画面
		out.println("<TABLE cellpadding=1>");
		out.println("   <TR>");
		out.println("       <TD>");
        out.println("<TABLE cellpadding=1>");
        out.println("   <TR>");
        out.println("       <TD width=90>社員");
        out.println("           <INPUT type=hidden name=key4 value=\"" + escapeHtml(nps.key4) + "\">");
        out.println("       </TD>");
        out.println("       <TD>" + escapeHtml(nps.SHAIN_NAME) + "</TD>");
        out.println("   </TR>");
        out.println("   <TR>");
        out.println("       <TD>年月</TD>");
        out.println("       <TD><INPUT size=9 type=text maxlength=9 name=key1 value=\"" + escapeHtml(nps.key1) + "\" style=\"ime-mode:disabled\">");
       	// The calendar button calls wrtNengetsu from calendar.js, which fills key1 in yyyy/mm
       	// form.
       	out.println("           <INPUT name=key1_CAL type=button style=\"background-image: url(/hanbai/images/calendar.gif);background-color:#ffffff;width:15px;height:14px;border:0;cursor:pointer;\" onClick=\"wrtNengetsu(event,this.form.key1,'yyyy/mm');\"></TD>");
       	out.println("       <TD width=120>yyyy/mm</TD>");
        out.println("   </TR>");
        out.println("   <TR>");
        out.println("       <TD></TD>");
        // Radio "1" and radio "2" each write one cell with their own option checked. If radio is
        // neither value, no radio cell is written and no point data is loaded.
        if(nps.radio.equals("1")){
        	out.println("   <TD colspan=4><INPUT type=radio name=radio value=1 checked>通常表示");
        	out.println("                 <INPUT type=radio name=radio value=2>ポイント表示</TD>");

        }
     	if(nps.radio.equals("2")){
     		// Point rows are loaded here, during rendering, so that mnps.cnt and its getters are
     		// filled before the point table below reads them.
     		mnps.selectPoint();
    		out.println("   <TD colspan=4><INPUT type=radio name=radio value=1>通常表示");
    		out.println("                 <INPUT type=radio name=radio value=2 checked>ポイント表示</TD>");
    	}
        out.println("       <TD><INPUT type=submit name=btnRun value=検索実行></TD>");
        out.println("   </TR>");
        out.println("</TABLE>");
        out.println("       </TD>");

        out.println("       <TD>");
        if(nps.radio.equals("2")){
        	out.println("<TABLE border=1 cellpadding=1>");				//ヘッダ
        	out.println("    <TR bgcolor=#005ab5>");
        	out.println("        <TD nowrap align=center width=80><FONT color=#ffffff>当月<BR>個人Ｐ</TD>");
        	out.println("        <TD nowrap align=center width=80><FONT color=#ffffff>当月<BR>支店Ｐ</TD>");
        	out.println("        <TD nowrap align=center width=80><FONT color=#ffffff>通期<BR>個人Ｐ</TD>");
        	out.println("        <TD nowrap align=center width=80><FONT color=#ffffff>通期<BR>支店Ｐ</TD>");
        	out.println("    </TR>");

        	// Rows are matched on employee name rather than code, and every matching row is
        	// printed. Each cell shows one value with a second value in brackets under it.
        	for (int i=0; i < mnps.cnt; i++){
        		if(mnps.getSHAIN_NAME(i).equals(nps.SHAIN_NAME)) {
                	out.println("   <TR>");
                	out.println("       <TD align=right>" + mnps.getTG_KOJIN_P(i) + "<BR>" + "(" + mnps.getTG_KOJIN_M_P(i) + ")" + "</TD>");
                	out.println("       <TD align=right>" + mnps.getTG_SHITEN_P(i) + "<BR>" + "(" + mnps.getTG_SHITEN_M_P(i) + ")" + "</TD>");
                	out.println("       <TD align=right>" + mnps.getTK_KOJIN_P(i) + "<BR>" + "(" + mnps.getTK_KOJIN_M_P(i) + ")" + "</TD>");
                	out.println("       <TD align=right>" + mnps.getTK_SHITEN_P(i) + "<BR>" + "(" + mnps.getTK_SHITEN_M_P(i) + ")" + "</TD>");
                	out.println("    </TR>");
                }
        	}
        	out.println("</TABLE>");
        }
		out.println("       </TD>");
        out.println("    </TR>");
		out.println("</TABLE>");
		out.println("<HR>");

		// 日報一覧
		out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
		out.println("       <TD align=left>◆日報一覧◆</TD>");
		out.println("       <TD align=right>");
		// Only the exact value "1" chooses the report list. Any other value, including an empty
		// one, chooses the menu.
		if(nippouSet3.equals("1")){
			out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/NippouList?form_mode=1'>");
		}
		else {
			out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'>");
		}
		out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");
        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center width=90><FONT color=#ffffff>日付</TD>");
        out.println("        <TD nowrap align=center width=10><FONT color=#ffffff>曜日</TD>");
        out.println("        <TD nowrap align=center width=50><FONT color=#ffffff>出社</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場1</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場2</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場3</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場4</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場5</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場6</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場7</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場8</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場9</TD>");
        out.println("        <TD nowrap align=center width=120><FONT color=#ffffff>現場10</TD>");
        out.println("        <TD nowrap align=center width=50><FONT color=#ffffff>退社</TD>");
        out.println("        <TD nowrap align=center width=50><FONT color=#ffffff>トータル</TD>");
        out.println("        <TD nowrap align=center width=50><FONT color=#ffffff>走り出し</TD>");
        out.println("        <TD nowrap align=center width=50><FONT color=#ffffff>走り終り</TD>");
        out.println("        <TD nowrap align=center width=180><FONT color=#ffffff>備考</TD>");
        out.println("    </TR>");

		// One table row is written for each date loaded by select. An empty list leaves only the
		// header row.
		for (int i=0; i < nps.NIPPOU_DATE.size(); i++){
        	String zOut = "";
        	// A failed holiday lookup is treated the same as a date with no holiday.
        	try {
				zOut = KtHoliday.getHolidayName(nps.getNIPPOU_DATE(i));
			}
			catch(Exception e){
				zOut = "";
			}
			// The first test wins. A holiday, a Sunday ("日") or a paid-leave flag of "1" gives
			// pink. Otherwise a Saturday ("土") gives green, and any other day has no colour. For
			// example, a Saturday that is also a holiday turns pink.
			if (!zOut.equals("") || nps.getYOUBI(i).equals("日") || nps.getYUUKYUU(i).equals("1")){
				out.println("   <TR height=45 bgcolor=#ffccff>");
			}
			else {
				if (nps.getYOUBI(i).equals("土")){
					out.println("   <TR height=45 bgcolor=#ccffcc>");
				} 
				else{
					out.println("   <TR height=45>");
				}
			}
			out.println("       <TD align=right>");
			// The date links to the Nippou servlet in form_mode 2 with the employee code and date.
			// The "&amp;" separators are decoded back to "&" by the browser.
			out.println("           <A href=\"/hanbai/servlet/Nippou?form_mode=2&amp;SHAIN_CD=" + escapeHtml(nps.SHAIN_CD) + "&amp;NIPPOU_DATE=" + escapeHtml(nps.getNIPPOU_DATE(i)) + "\">" + escapeHtml(nps.getNIPPOU_DATE(i)) + "</A>");
			out.println("           <BR>");
			// The paid-leave label takes priority, so a paid-leave holiday shows "有給" instead of
			// the holiday name.
			if ( nps.getYUUKYUU(i).equals("1")) {
				out.println("           <FONT size=1>有給</FONT>");
			}
			else {
				out.println("           <FONT size=1>" + zOut + "</FONT>");
			}
			out.println("       </TD>");
			out.println("       <TD>" + nps.getYOUBI(i) + "&nbsp;</TD>");
			out.println("       <TD><FONT SIZE=2>" + escapeHtml(nps.getSYUSSYA(i)) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA1(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA2(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA3(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA4(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA5(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA6(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA7(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA8(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA9(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + nps.getGENBA10(i) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + escapeHtml(nps.getTAISYA(i)) + "&nbsp;</FONT></TD>");
			out.println("       <TD align=right><FONT SIZE=2>" + escapeHtml(nps.getTOTAL_JIKAN(i)) + "&nbsp;</FONT></TD>");
        	out.println("       <TD align=right><FONT SIZE=2>" + escapeHtml(nps.getKYORI_START(i)) + "&nbsp;</FONT></TD>");
        	out.println("       <TD align=right><FONT SIZE=2>" + escapeHtml(nps.getKYORI_END(i)) + "&nbsp;</FONT></TD>");
			out.println("       <TD><FONT SIZE=2>" + escapeHtml(nps.getBIKOU(i)) + "&nbsp;</FONT></TD>");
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

		out.println("</DIV>");
		// This hidden field makes the next submit of this form go through mode "0".
		out.println("<INPUT type=hidden name=form_mode value=0>");
		out.println(HaUtil.getFutter());
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
