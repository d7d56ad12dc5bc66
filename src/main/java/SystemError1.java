/*
 * Writes a fixed HTML page, framed by HaUtil's header and footer, telling the logged-in user that
 * the trial edition's record limit is reached and no more data can be registered. It then logs
 * that the message was shown.
 */
import hanbaiLib.HaUtil;

import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * システムエラー
 *
 */
public class SystemError1 extends ServletBase {
	
	/**
     * 試用版の登録件数制限メッセージを表示する
     * 
     * @param request
     * @param response
     */
	public void doTask(HttpServletRequest request, HttpServletResponse response){
		
		String str = "";
		try{
			String userName = (String)request.getSession(true).getAttribute("user_name");
			//何もせずＨＴＭＬを作成する。
			response.setContentType("text/html; charset=MS932");
			PrintWriter out = response.getWriter();
			out.println("<HTML>");
			out.println("<HEAD>");
			out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
			out.println("</HEAD>");
			out.println("<BODY>");
			out.println(HaUtil.getHeader(userName));
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("********************<BR>");
			out.println("* 作者よりお知らせ *<BR>");
			out.println("********************<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<FONT size=3>これ以上データを登録することは出来ません。</FONT><BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("本ソフトは試用版の為、登録出来るデータ件数を制限しております。<BR>");
			out.println("継続してご使用になる場合は、作者へ送金をお願いします。<BR>");
			out.println("<BR>");
			out.println("<BR>");
			// The back button uses browser history only, so no request reaches the server.
			out.println("<INPUT type=button name=btnReturn value=戻る onclick=history.back()>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println("<BR>");
			out.println(HaUtil.getFutter());
			out.println("</BODY>");
			out.println("</HTML>");
			HaUtil.log(Level.INFO,userName + "さん シェア制限のメッセージが表示されました。");
		} catch (Exception exception){
			// Any failure is only printed, and nothing further is sent to the client.
			exception.printStackTrace();
		}
		
	}
}
