/*
 * Builds the product list page. doTask reads the logged-in user and the calling screen name from
 * the session, prepares a SyouhinListProc, and putHtml renders its rows as an HTML table. The
 * order matters: init creates the lists and link fields, the caller branch fills url1 and url2,
 * select fills the lists, and only then does putHtml read them. Any exception along the way is
 * logged at SEVERE with the user name and answered with sendServerError instead of the page.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// 商品マスタ処理
public class SyouhinList extends ServletBase {

    public void doTask(HttpServletRequest p_req, HttpServletResponse p_res){
		String userName  = "" ;
		String servletName = "" ;
	 	SyouhinListProc syouhinListProc = new SyouhinListProc();
	    try{
	    	// getSession(true) creates a session when none exists, so both attributes below can
	    	// come back null; a null user name is simply concatenated into the log text and passed
	    	// to the header.
	    	HttpSession session = p_req.getSession(true);
	        userName = (String)session.getAttribute("user_name") ;
	        servletName = (String)session.getAttribute("servlet_name") ;
	        nvl(p_req.getParameter("form_mode"));

	        //初期設定
	        syouhinListProc.init();
			// 親画面から戻る画面、戻るボタン押下時遷移
			if (servletName == null || servletName.equals("Menu")) {
				// When opened from the menu or with no recorded caller, each code links to Syouhin
				// with form_mode=2 and the back button returns to Menu with form_mode=1. From any
				// other screen, codes link to SyouhinSet and back returns to that caller, e.g.
				// servlet_name "Foo" gives url2 "Foo?form_mode=3".
				syouhinListProc.url1 = "Syouhin?form_mode=2";
				syouhinListProc.url2 = "Menu?form_mode=1";
			} else {
				syouhinListProc.url1 = "SyouhinSet?form_mode=1";
				syouhinListProc.url2 = servletName + "?form_mode=3";
			}



			// The boolean from select is not consulted, so a failed query still produces a page
			// listing only the rows read before the failure.
			syouhinListProc.select();


	        //HTMLデータ出力
	        putHtml(p_res,syouhinListProc,userName) ;
	        HaUtil.log(Level.INFO,userName + "さん 商品一覧画面が表示されました。");
		}catch(Exception ex){
	        HaUtil.log(Level.SEVERE,userName + "さん 商品一覧画面で不正なエラーが発生しました。");
    		ex.printStackTrace() ;
    		sendServerError(p_res);
		}
    }

    // Html出力
    private void putHtml(HttpServletResponse p_res,SyouhinListProc syouhinListProc,String userName) throws IOException {
        // The content type and MS932 charset must be set before getWriter is called, otherwise the
        // writer is created with the container's default encoding.
        p_res.setContentType("text/html; charset=MS932");

        PrintWriter out = p_res.getWriter() ;

	    // ＨＴＭＬ書き出し
        out.println("<HEAD>") ;
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>") ;
        out.println("</HEAD>") ;

		out.println("<BODY>") ;

    	// ＨＴＭＬ書き出し
	    out.println(HaUtil.getHeader(userName)) ;

	    // 画面表示項目指定
    	out.println("<TABLE border=0 width=970>") ;
		out.println("   <TR>") ;
		out.println("       <TD align=left>◆商品一覧◆</TD>") ;
		out.println("       <TD align=right>") ;
		out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Syouhin?form_mode=1'>　　　　　");
		// The back button target is url2, chosen in doTask, placed under the /hanbai/servlet/
		// prefix.
		out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/"+  syouhinListProc.url2  +"'>");
		out.println("       </TD>") ;
		out.println("   </TR>") ;
	    out.println("</TABLE>") ;

	        	out.println("<DIV align=center>") ;

	        	out.println("<BR>") ;
				// This note matches the ORDER BY BUNRUI_CD, SYOUHIN_CD used by
				// SyouhinListProc.select.
				out.println("※ソート順（１．大項目ＣＤ、２．商品ＣＤ）<BR>") ;
	        	out.println("<TABLE border=1 cellpadding=1>") ;
	        	out.println("    <TR bgcolor=#005ab5>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>商品ＣＤ</TD>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>商品名称<BR>(メーカー)</TD>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>品番・仕様／<BR>規格・色</TD>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>単位<BR>(呼称)</TD>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>見積単価</TD>") ;
				out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入単価</TD>");
				out.println("        <TD nowrap align=center><FONT color=#ffffff>仕入先名</TD>");
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>大項目ＣＤ</TD>") ;
	        	out.println("        <TD nowrap align=center><FONT color=#ffffff>大項目名</TD>") ;
				out.println("        <TD nowrap align=center><FONT color=#ffffff>中項目ＣＤ</TD>");
				out.println("        <TD nowrap align=center><FONT color=#ffffff>中項目名</TD>");
	        	out.println("    </TR>") ;

				// The row count comes from the code list alone; the other columns are read through
				// getters that yield "" for a missing index, so a shorter list gives blank cells
				// rather than an exception.
				for (int i = 0; i < syouhinListProc.SYOUHIN_CD.size(); i++) {
					out.println("   <TR>");
					// url1 already holds a query string, so the code is appended with "&"; for
					// url1 "Syouhin?form_mode=2" and code "000012" the link is
					// /hanbai/servlet/Syouhin?form_mode=2&SYOUHIN_CD=000012.
					out.println("       <TD align=right><A " + "href=/hanbai/servlet/" + syouhinListProc.url1
							+ "&SYOUHIN_CD=" + syouhinListProc.getSYOUHIN_CD(i) + ">" + syouhinListProc.getSYOUHIN_CD(i) + "</A></TD>");
					// The trailing &nbsp; keeps a cell with an empty value from collapsing in the
					// bordered table.
					out.println("       <TD>" + syouhinListProc.getSYOUHINMEI(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getSHIYOU(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getKOSYOU(i) + "&nbsp;</TD>");
					out.println("       <TD align=right>" + syouhinListProc.getTANKA(i) + "&nbsp;</TD>");
					out.println("       <TD align=right>" + syouhinListProc.getS_TANKA(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getSHIRESAKIMEI(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getBUNRUI_CD(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getBUNRUIMEI(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getBUNRUI2_CD(i) + "&nbsp;</TD>");
					out.println("       <TD>" + syouhinListProc.getBUNRUIMEI2(i) + "&nbsp;</TD>");
					out.println("   </TR>");
	        	}
				out.println("</TABLE>") ;

	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("<BR>") ;
	        	out.println("</DIV>") ;

        // 画面表示項目設定
	    out.println("<INPUT type=hidden name=form_mode value=0>") ;

    	// フッター
	    out.println(HaUtil.getFutter()) ;

		out.println("</BODY>") ;
		out.println("</HTML>") ;
    }
}
