/*
 * Shows the payment list: doTask fills a NyuukinListProc with search keys and runs its select, and
 * putHtml renders a search form above a table of the found rows, each linking to the Nyuukin
 * screen in edit mode. The keys persist in the session's ParamData as N_key1 to N_key3: form_mode
 * 1 reads them from there, while form_mode 0 takes them from the posted form and writes them back.
 * Both modes need param_data already in the session.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class NyuukinList extends ServletBase{
	/**
	 * The two modes are separate ifs; a request with neither form_mode value writes no page.
	 */
	public void doTask(HttpServletRequest req, HttpServletResponse res){
		String user	="";
		String rtn		="";
		NyuukinListProc proc = new NyuukinListProc();
		try {
			//セッション取得
			HttpSession session = req.getSession(true);
			user 		= (String)session.getAttribute("user_name");
			String servletName = (String)session.getAttribute("servlet_name");
			//フォームモード 1:初期表示、0：再表示
			String form_mode = nvl(req.getParameter("form_mode"));
			ParamData param_data = new ParamData();
			//業務パラメータ処理
			/*-----------------------------
			 *  入金　初期表示
			 -----------------------------*/
			if(form_mode.equals("1")){
				//初期化
				proc.init();
				//業務パラメータとり出し
				param_data = (ParamData)session.getAttribute("param_data");
				//検索条件
				proc.key1 = param_data.N_key1;
				// Reusing the stored keys lets the Nyuukin redirects with form_mode=1 return to
				// the last search.
				proc.key2 = param_data.N_key2;
				proc.key3 = param_data.N_key3;
				//検索
				proc.select();
				//書き出し
				putHtml(res,proc,user);
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金一覧画面が表示されました。");
			}
			/*-----------------------------
			 *  再表示
			 -----------------------------*/
			if(form_mode.equals("0")){
				//初期化
				proc.init();
				//検索条件画面受け取り
				proc.key1 = nvl(req.getParameter("key1"));
				proc.key2 = nvl(req.getParameter("key2"));
				proc.key3 = nvl(req.getParameter("key3"));
				//業務パラメータに書き戻す
				param_data = (ParamData)session.getAttribute("param_data");
				// Writing the posted keys back means the next form_mode 1 entry, such as after
				// saving a payment, repeats this search.
				param_data.N_key1 = proc.key1;
				param_data.N_key2 = proc.key2;
				param_data.N_key3 = proc.key3;
				session.setAttribute("param_data",param_data);
				//検索
				proc.select();
				//書き出し
				putHtml(res,proc,user);
				//ログ
				HaUtil.log(Level.INFO,user + "さん 入金一覧画面が表示されました。");
			}
		} catch (Exception e) {
			// Also reached when param_data is missing from the session, since both modes
			// dereference it.
			e.printStackTrace();
			sendServerError(res);
		}
	}
	/*--------------------------------------
	  HTMLのエスケープ
	--------------------------------------*/
	private static String escapeHtml(Object value){
		if (value == null){
			return null;
		}
		// toString lets the row getters return any type; & is replaced first so the entities made
		// by the later replacements stay intact.
		return value.toString().replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
	/*--------------------------------------
	  Html出力
	--------------------------------------*/
	private void putHtml(
	HttpServletResponse res
	,NyuukinListProc proc
	,String user
	) throws IOException {
		//テキストファイルの書き出し
		res.setContentType("text/html; charset=MS932");
		//レスポンスファイル書き出し
		PrintWriter out = res.getWriter();
		//プルダウンリストデータ
		HtmlSelect list_data = 
			(HtmlSelect)context.getAttribute("list_data");
		//----------------------------------------
		//   ここからフォーム
		//----------------------------------------
		out.println("<HEAD>");
		out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
		out.println("</HEAD>");
		out.println("<SCRIPT LANGUAGE=JavaScript>");
		out.println("<!--");
		out.println("function chkOpen(){");
		// Runs on load to focus the customer select.
		out.println("    document.NyuukinList.key1.focus();");
		out.println("    return;");
		out.println("}");
		out.println("//-->");
		out.println("</SCRIPT>");
		out.println("<BODY onload=chkOpen()>");
		// Posts back here; the hidden form_mode=0 below makes it a new search with the chosen
		// keys.
		out.println("<FORM method=POST action=/hanbai/servlet/NyuukinList name=NyuukinList>");
		//ヘッダ
		out.println(HaUtil.getHeader(user));
		//検索条件
		out.println("<TABLE cellpadding=1>");
		out.println("   <TR>");
		out.println("       <TD>顧客名</TD>");
		// key1 lists customers from KOKYAKU_MST and key3 lists sort orders from SORT_MSTN1, both
		// from the context's list_data with the current key passed in.
		out.println("       <TD><SELECT name=key1>" + list_data.getHtmlSelect("KOKYAKU_MST",proc.key1) + "</SELECT></TD>");
		out.println("       <TD></TD>");
		out.println("   </TR>");
		out.println("   <TR>");
		out.println("       <TD>並べ替え</TD>");
		out.println("       <TD><SELECT name=key3>" + list_data.getHtmlSelect("SORT_MSTN1",proc.key3) + "</SELECT></TD>");
		out.println("       <TD><INPUT type=submit name=btnRun value=検索実行></TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<HR>");
		out.println("<TABLE border=0 width=970>");
		out.println("   <TR>");
		out.println("       <TD align=left>◆入金一覧◆</TD>");
		out.println("       <TD align=right>");
		// New opens Nyuukin in mode 1 with an empty record; return goes to the Menu servlet.
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Nyuukin?form_mode=1'>　　　　　");
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/Menu?form_mode=1'>");
		out.println("       </TD>");
		out.println("   </TR>");
		out.println("</TABLE>");
		out.println("<DIV align=center>");
		out.println("<BR>");
		out.println("<TABLE border=1 cellpadding=1>");
		out.println("   <TR bgcolor=#005ab5>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>入金No</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>入金日</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>顧客名</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>入金額</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>手数料</TD>");
		out.println("        <TD nowrap align=center><FONT color=#ffffff>合計</TD>");
		out.println("   </TR>");
		/*-------- Ｌｉｓｔ --------*/
		for( int i=0 ; i < proc.NYUUKIN_CD.size() ; i++){
			// The row count is the size of the NYUUKIN_CD list and every getter is indexed by the
			// same i, so the other lists must be at least that long.
			out.println("   <TR>");
			// The link passes the record number with form_mode=2 so Nyuukin loads it for editing;
			// &amp; is the escaped separator, which the browser decodes back to &.
			out.println("       <TD align=right><A href=\"/hanbai/servlet/Nyuukin?NYUUKIN_CD=" + escapeHtml(proc.getNYUUKIN_CD(i)) + "&amp;form_mode=2\">" + escapeHtml(proc.getNYUUKIN_CD(i)) + "</A></TD>");
			// The trailing &nbsp; keeps cells with an empty value from being blank.
			out.println("       <TD>" + escapeHtml(proc.getNYUUKIN_DATE(i)) + "&nbsp;</TD>");
			out.println("       <TD>" + escapeHtml(proc.getKOKYAKUMEI(i)) + "&nbsp;</TD>");
			out.println("       <TD align=right>" + escapeHtml(proc.getNYUUKINGAKU(i)) + "&nbsp;</TD>");
			out.println("       <TD align=right>" + escapeHtml(proc.getTESUURYOU(i)) + "&nbsp;</TD>");
			out.println("       <TD align=right>" + escapeHtml(proc.getGOUKEI(i)) + "&nbsp;</TD>");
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
		// Marks posts from the search form as mode 0.
		out.println("<INPUT type=hidden name=form_mode value=0>");
		//フッター
		out.println(HaUtil.getFutter());
		//----------------------------------------
		//   ここまでフォーム
		//----------------------------------------
		out.println("</FORM>");
		out.println("</BODY>");
		out.println("</HTML>");
	}
}
