/*
 * Shows every 見積確度 row as a table sorted by code. Each code links to an edit target, and the page
 * has new and back buttons. doTask builds a new MitsumorikakudoListProc on each request. It sets
 * the two target URLs from the session's servlet_name and then loads the rows with select. putHtml
 * writes the page, escaping each value. Nothing is stored in the session.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/************************************************
 *  ﾀｲﾄﾙ：見積確度一覧画面サーブレット
 ************************************************/
public class MitsumorikakudoList extends ServletBase {

//********************************************開始
    public void doTask(
        HttpServletRequest request,
        HttpServletResponse response) {

        String user_name    = "";
        String servlet_name = "";

        MitsumorikakudoListProc proc = new MitsumorikakudoListProc();

//-----------------------------変数宣言
        try {
//          セッション開始
            HttpSession session = request.getSession(true);
            user_name    = (String) session.getAttribute("user_name");
            // servlet_name names the screen that opened the list. From Menu, rows open the edit
            // screen and back returns to Menu, as they do when the value is missing. From any other
            // screen, rows go to MitsumorikakudoSet and back returns to that screen with form_mode=3.
            servlet_name = (String) session.getAttribute("servlet_name");

            String form_mode = nvl(request.getParameter("form_mode"));

            // init must come before the URLs are set, because init resets url1 and url2 to empty
            // strings.
            proc.init();
            if (servlet_name == null || servlet_name.equals("Menu")) {
                proc.url1 = "Mitsumorikakudo?form_mode=2";
                proc.url2 = "Menu?form_mode=1";
            }  else {
               proc.url1 = "MitsumorikakudoSet?form_mode=1";
               // For example, a servlet_name of Mitsumoriinput gives a back target of
               // Mitsumoriinput?form_mode=3.
               proc.url2 = servlet_name + "?form_mode=3";
            }
            // select fills the two parallel vectors that the table loop below reads.
            proc.select();
            putHtml(response,proc,user_name);
            HaUtil.log(Level.INFO,user_name + "さん "+ "見積確度一覧画面が表示されました。");

        } catch (Exception e) {
            HaUtil.log(Level.SEVERE,user_name + "さん "+ "見積確度一覧画面で不正なエラーが発生しました。");
            e.printStackTrace();
            sendServerError(response);
        }
    }
//*****************************************終了

//**********************************************HTML FORM

    private void putHtml(
        HttpServletResponse response,
        MitsumorikakudoListProc proc,
        String user_name) throws IOException {

        response.setContentType("text/html; charset=MS932");

        PrintWriter out = response.getWriter();

        out.println("<HEAD>");
        out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");

//      JavaScript用表示ヘッダー部分
        out.println(HaUtil.getHeader(user_name));
        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆見積確度一覧◆</TD>");
        out.println("       <TD align=right>");
        // New always opens the edit screen in mode 1, whatever screen opened the list.
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Mitsumorikakudo?form_mode=1'>　　　　　");
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/"+proc.url2+"'>");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");

        out.println("<DIV align=center>");
        out.println("<BR>");

        out.println("<TABLE border=1 cellpadding=1>");

        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>見積確度ＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>見積確度</TD>");
        out.println("    </TR>");

        // The loop is bounded by the size of the code vector. The getters return an empty string
        // for an index past the end of either vector.
        for (int i=0; i < proc.MITSUMORI_KAKUDO_CD.size(); i++) {
            out.println("   <TR>");
            // The code is URL-encoded in MS932 to match the page charset, then the whole href is
            // HTML-escaped so the & separator is valid inside the attribute. For example, code A&1
            // gives form_mode=2&MITSUMORI_KAKUDO_CD=A%261, written out as
            // form_mode=2&amp;MITSUMORI_KAKUDO_CD=A%261.
            out.println("       <TD align=right><A href=\""+escapeHtml("/hanbai/servlet/"+proc.url1+"&MITSUMORI_KAKUDO_CD="+URLEncoder.encode(proc.getMITSUMORI_KAKUDO_CD(i), "MS932"))+"\">"+escapeHtml(proc.getMITSUMORI_KAKUDO_CD(i))+"</A></TD>");
            // The &nbsp; keeps the cell from being empty, so it still draws its border when the
            // name is blank.
            out.println("       <TD>"+escapeHtml(proc.getMITSUMORI_KAKUDO(i))+"&nbsp;</TD>");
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
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</BODY>");
        out.println("</HTML>");
    }

//  HTML特殊文字のエスケープ（nullはそのまま返す）
    private static String escapeHtml(String str) {
        if (str == null) {
            return null;
        }
        // & is replaced first so the entities added after it are not escaped a second time.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
