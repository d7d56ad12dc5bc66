/*
 * Builds the main menu page for a logged-in user. doTask reads the user name and ID from the
 * session and loads that employee's record through ShainProc. When form_mode is "1", putHtml
 * writes an HTML page whose links depend on the employee's MENU and NIPPOU flag strings and on the
 * option_ok setting from the session's ParamData. Every request also records "Menu" as
 * servlet_name in the session, whatever form_mode is. Any exception raised while loading or
 * writing leads to a stack trace and sendServerError.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Menu extends ServletBase{
	public void doTask(HttpServletRequest request
			, HttpServletResponse response){

		String user_id="";
		String user_name="";
		ShainProc shainProc = new ShainProc();

		try{

			HttpSession session = request.getSession(true);
			user_name = (String)session.getAttribute("user_name");

			String form_mode = nvl(request.getParameter("form_mode"));


			// This is stored before any loading, so the session records this servlet even when a
			// later step throws or form_mode is not "1".
			session.setAttribute("servlet_name","Menu");

			//********************************************************
			//パラメータデータを取り出す
			//********************************************************
			ParamData paramData = (ParamData)session.getAttribute("param_data");


			//********************************************************
			//表示用データの取り込み
			//********************************************************
			shainProc.init();
			// The employee key comes from the session's user_id, not from a request parameter. It
			// is assigned after init() and before select(), the order the three calls run in here.
			shainProc.SHAIN_CD = (String)session.getAttribute("user_id");
			shainProc.select();

			//********************************************************
			//画面を表示する
			//********************************************************
			if(form_mode.equals("1")){
				// Only the value "1" for form_mode produces a page. Any other value falls through
				// to the return with no body written. Both option strings come from the ParamData
				// object held in the session.
				putHtml(response,shainProc,user_name,paramData.option_ok,paramData.option_usb_ok);

				// The log entry is written only after putHtml has returned, so a failure while
				// writing the page leaves no INFO line.
				hanbaiLib.HaUtil.log(Level.INFO, user_name +"さん" + " メニュー画面が表示されました。");
			}

			return;

		}catch(Exception e){
			e.printStackTrace();
			// Any exception from the session, ShainProc or page writing ends up here, after its
			// stack trace is printed.
			sendServerError(response);
		};
	}

	/**
	 * Writes the whole page in a fixed order: the daily report button, the transaction buttons,
	 * logout, then the master-data links. Each flag is compared with equals on the flag string
	 * itself, so every flag read here must hold a string.
	 */
	private void putHtml(HttpServletResponse response, ShainProc shainProc
						,String user_name,String option_ok,String option_usb_ok
						) throws IOException {
		// MS932 is declared as the charset because the page carries Japanese labels.
		response.setContentType("text/html; charset=MS932");
		PrintWriter out = response.getWriter();

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>" + hanbaiLib.HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println(hanbaiLib.HaUtil.getHeader(user_name));
		out.println("<CENTER>");

		out.println("<BR>");
		out.println("◆メニュー◆<BR>");
		out.println("<BR>");

		//日報ボタン
		if(option_ok.equals("OK")){
			// NIPPOU_SET3 is tested before NIPPOU_SET2, so it wins when both are "1". For example,
			// SET3 "1" shows the list link; SET3 "0" with SET2 "1" shows the detail link for this
			// user's own SHAIN_CD; neither gives no button. All of this applies only when
			// option_ok equals "OK".
			if (shainProc.NIPPOU_SET3.equals("1")) {
				out.println("<A href=/hanbai/servlet/NippouList?form_mode=1><IMG src=/hanbai/images/button7.gif border=0></A><BR>" );
			}else if (shainProc.NIPPOU_SET2.equals("1")) {
				out.println("<A href=/hanbai/servlet/NippouSyousai?form_mode=1&SHAIN_CD=" + shainProc.SHAIN_CD + "><IMG src=/hanbai/images/button7.gif border=0></A><BR>" );
			}
		}
		// This break is printed whether or not a button was shown, so the vertical spacing of the
		// menu stays the same for every user.
		out.println("<BR>");

		//見積ボタン
		if ((shainProc.MENU01.equals("1")) || (shainProc.MENU01.equals("2")) || (shainProc.MENU01.equals("3"))) {
			// Any of the values "1", "2" or "3" in MENU01 shows the same link.
			out.println("<A href=/hanbai/servlet/MitsumoriList?form_mode=1><IMG src=/hanbai/images/button1.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		//見積メンテボタン
		if ((shainProc.MENU05.equals("1")) || (shainProc.MENU05.equals("2")) || (shainProc.MENU05.equals("3"))) {
			// This uses the same list servlet as the estimate button but passes form_mode=5.
			out.println("<A href=/hanbai/servlet/MitsumoriList?form_mode=5><IMG src=/hanbai/images/button5.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		//発注ボタン
		if (shainProc.MENU02.equals("1")) {
			// Unlike MENU01 and MENU05, this flag and the ones below it accept only "1".
			out.println("<A href=/hanbai/servlet/HaccyuList?form_mode=1><IMG src=/hanbai/images/button2.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		//請求ボタン
		if (shainProc.MENU03.equals("1")) {
			out.println("<A href=/hanbai/servlet/SeikyuuList?form_mode=1><IMG src=/hanbai/images/button3.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		//入金ボタン
		if (shainProc.MENU04.equals("1")) {
			out.println("<A href=/hanbai/servlet/NyuukinList?form_mode=1><IMG src=/hanbai/images/button4.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		//売上ボタン
		if (shainProc.MENU06.equals("1")) {
			out.println("<A href=/hanbai/servlet/UriageList?form_mode=1><IMG src=/hanbai/images/button6.gif border=0></A><BR>" );
		}
		out.println("<BR>");

		out.println("<BR>");

		//ログアウトボタン
		out.println("<INPUT type=button name=logout value=ログアウト onclick=location.href='/hanbai/servlet/Logout'><BR>");

		out.println("<BR>");
		out.println("<BR>");

		// The master-data links share one table cell in size-2 text, each preceded by a full-width
		// space so they read as one row.
		out.println("<TABLE cellpadding=3>");
		out.println("  <TR>");
		out.println("    <TD>");
		out.println("      <FONT size=2>");
		//会社ボタン
		if (shainProc.MENU21.equals("1")) {
			out.println("　<A href=/hanbai/servlet/KaisyaList?form_mode=1>会社</A>");
		}

		//社員ボタン
		if ((shainProc.MENU22.equals("1")) || (shainProc.MENU22.equals("2"))) {
			// MENU22 accepts "1" or "2"; the other master flags accept only "1".
			out.println("　<A href=/hanbai/servlet/ShainList?form_mode=1>社員</A>");
		}

		//顧客ボタン
		if (shainProc.MENU23.equals("1")) {
			out.println("　<A href=/hanbai/servlet/KokyakuList?form_mode=1>顧客</A>");
		}

		//仕入先ボタン
		if (shainProc.MENU24.equals("1")) {
			out.println("　<A href=/hanbai/servlet/ShiresakiList?form_mode=1>仕入先</A>");
		}

		//大項目ボタン
		if (shainProc.MENU25.equals("1")) {
			out.println("　<A href=/hanbai/servlet/BunruiList?form_mode=1>大項目</A>");
		}

		//中項目ボタン
		if (shainProc.MENU26.equals("1")) {
			out.println("　<A href=/hanbai/servlet/Bunrui2List?form_mode=1>中項目</A>");
		}
		//商品ボタン
		if (shainProc.MENU27.equals("1")) {
			out.println("　<A href=/hanbai/servlet/SyouhinList?form_mode=1>商品</A>");
		}

		//項目ボタン
		if (shainProc.MENU28.equals("1")) {
			out.println("　<A href=/hanbai/servlet/KosyouList?form_mode=1>単位</A>");
		}


		//項目ボタン
		if (shainProc.MENU29.equals("1")) {
			out.println("　<A href=/hanbai/servlet/KoujiTantouList?form_mode=1>工事担当者</A>");
		}

		//項目ボタン
		if (shainProc.MENU30.equals("1")) {
			out.println("　<A href=/hanbai/servlet/TantouShitenList?form_mode=1>担当支店</A>");
		}

		//項目ボタン
		if (shainProc.MENU31.equals("1")) {
			out.println("　<A href=/hanbai/servlet/YakusyokuList?form_mode=1>役職</A>");
		}

		//項目ボタン
		if (shainProc.MENU32.equals("1")) {
			out.println("　<A href=/hanbai/servlet/KyuusokuList?form_mode=1>休息</A>");
		}

		//ＵＳＢ許可ボタン
		if (shainProc.MENU33.equals("1")) {
			out.println("　<A href=/hanbai/servlet/UsbList?form_mode=1>ＵＳＢ許可</A>");
		}

		//項目ボタン
		if (shainProc.MENU34.equals("1")) {
			// This one flag, MENU34, shows five separate links at once.
			out.println("　<A href=/hanbai/servlet/MitsumorikakudoList?form_mode=1>見積確度</A>");

			out.println("　<A href=/hanbai/servlet/ShimebiList?form_mode=1>締め日</A>");

			out.println("　<A href=/hanbai/servlet/HaccyukeitaiList?form_mode=1>発注形態</A>");

			out.println("　<A href=/hanbai/servlet/SortList?form_mode=1>並べ替え</A>");

			out.println("　<A href=/hanbai/servlet/HasuukubunList?form_mode=1>端数区分</A>");
		}

		out.println("      </FONT>");
		out.println("    </TD>");
		out.println("  </TR>");
		out.println("</TABLE>");

		out.println("</CENTER>");

		out.println("<INPUT type=hidden name=form_mode value=0>");

		// The footer comes from HaUtil and is followed only by the closing body and html tags.
		out.println(hanbaiLib.HaUtil.getFutter());

		out.println("</BODY>");
		out.println("</HTML>");

	}
}
