/*
 * Shows every closing-day record as a table in which each code links to a follow-up screen. The
 * session attribute "servlet_name" decides where the links lead. When it is absent or "Menu",
 * codes open the Shimebi edit screen and the return button goes to Menu. Otherwise codes go to
 * ShimebiSet, and return goes back to the named servlet with form_mode=3. ShimebiListProc loads
 * the rows, and putHtml renders them together with a button that opens Shimebi in new-record mode.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShimebiList extends ServletBase
{

    public void doTask(HttpServletRequest request, HttpServletResponse response)
    {
        String userName = "";
        String cond = "";
        ShimebiListProc bean = new ShimebiListProc();
        try
        {
            HttpSession session = request.getSession(true);
            userName = (String)session.getAttribute("user_name");
            String servletName = (String)session.getAttribute("servlet_name");
            cond = nvl(request.getParameter("form_mode"));
            // init must come before select, because it creates the vectors that select appends to
            // and clears both URLs.
            bean.init();
            if(servletName == null || servletName.equals("Menu"))
            {
                bean.url1 = "Shimebi?form_mode=2";
                bean.url2 = "Menu?form_mode=1";
            } else
            {
                bean.url1 = "ShimebiSet?form_mode=1";
                // With servlet_name set to X, the return button targets X?form_mode=3.
                bean.url2 = (new StringBuffer(String.valueOf(servletName))).append("?form_mode=3").toString();
            }
            // A failed select leaves the row vectors holding whatever was read before the error,
            // and the page is drawn from them.
            bean.select();
            putHtml(response, bean, userName);
            Level lv = Level.INFO;
            HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日一覧画面が表示されました。").toString());
        }
        catch(Exception e)
        {
            // Errors while loading or writing the page are logged as SEVERE with the user name and
            // answered with a server error.
            Level lv = Level.SEVERE;
            HaUtil.log(lv, (new StringBuffer(String.valueOf(userName))).append("さん 締め日一覧画面で不正なエラーが発生しました。").toString());
            e.printStackTrace();
            sendServerError(response);
        }
    }

    private void putHtml(HttpServletResponse response, ShimebiListProc bean, String userName)
        throws IOException
    {
        response.setContentType("text/html; charset=MS932");
        PrintWriter outObj = response.getWriter();
        outObj.println("<HEAD>");
        outObj.println((new StringBuffer("<TITLE>")).append(HaUtil.getAppName()).append("</TITLE>").toString());
        outObj.println("</HEAD>");
        outObj.println("<BODY>");
        outObj.println(HaUtil.getHeader(userName));
        outObj.println("<TABLE border=0 width=970>");
        outObj.println("   <TR>");
        outObj.println("       <TD align=left>◆締め日一覧◆</TD>");
        outObj.println("       <TD align=right>");
        outObj.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Shimebi?form_mode=1'>　　　　　");
        outObj.println((new StringBuffer("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/")).append(bean.url2).append("'>").toString());
        outObj.println("       </TD>");
        outObj.println("   </TR>");
        outObj.println("</TABLE>");
        outObj.println("<DIV align=center>");
        outObj.println("<BR>");
        outObj.println("<TABLE border=1 cellpadding=1>");
        outObj.println("    <TR bgcolor=#005ab5>");
        outObj.println("        <TD nowrap align=center><FONT color=#ffffff>締め日ＣＤ</TD>");
        outObj.println("        <TD nowrap align=center><FONT color=#ffffff>締め日</TD>");
        outObj.println("    </TR>");
        // Writes one table row per code. url1 already carries a query string, so the code is
        // appended with &, giving for example Shimebi?form_mode=2&SHIMEBI_CD=<code>.
        for(int i = 0; i < bean.SHIMEBI_CD.size(); i++)
        {
            outObj.println("   <TR>");
            outObj.println((new StringBuffer("       <TD align=right><A href=/hanbai/servlet/")).append(bean.url1).append("&SHIMEBI_CD=").append(bean.getSHIMEBI_CD(i)).append(">").append(bean.getSHIMEBI_CD(i)).append("</A></TD>").toString());
            // &nbsp; keeps the cell visible when the closing-day text is empty.
            outObj.println((new StringBuffer("       <TD>")).append(bean.getSHIMEBI(i)).append("&nbsp;</TD>").toString());
            outObj.println("   </TR>");
        }

        outObj.println("</TABLE>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("<BR>");
        outObj.println("</DIV>");
        outObj.println("<INPUT type=hidden name=form_mode value=0>");
        outObj.println(HaUtil.getFutter());
        outObj.println("</BODY>");
        outObj.println("</HTML>");
    }
}
