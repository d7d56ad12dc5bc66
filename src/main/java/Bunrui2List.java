import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//*******************************************************************************
// タイトル : 中項目一覧画面
//
//*******************************************************************************
public class Bunrui2List extends ServletBase
{
    /**
     * Builds the middle-item list page. Where its links lead depends on the servlet name stored in
     * the session.
     */
    public void doTask(HttpServletRequest req, HttpServletResponse res)
    {
        String userNm  = "";
        String procMsg = "";

        Bunrui2ListProc oProc = new Bunrui2ListProc();
        try{
            // セッションを取得する 存在しなければ生成する
            HttpSession session = req.getSession(true);
            userNm = (String)session.getAttribute("user_name");

            String prevClassName = (String)session.getAttribute("servlet_name");

            nvl( req.getParameter("form_mode") );
            // init() resets url1 and url2 to "", so the URLs must be assigned after this call and
            // not before it.
            oProc.init();

            // Coming from Menu, or with no caller recorded in the session, rows open the edit
            // screen (form_mode=2) and the return button goes back to Menu. From anywhere else,
            // rows go to Bunrui2Set and the return button goes to the caller with form_mode=3.
            if(prevClassName == null || prevClassName.equals("Menu")){
                oProc.url1 = "Bunrui2" + "?form_mode=2";
                oProc.url2 = "Menu"    + "?form_mode=1";
            } else {
                oProc.url1 = "Bunrui2Set" + "?form_mode=1";
                oProc.url2 = prevClassName + "?form_mode=3";
            }

            // Runs after init(), because select() appends to the vectors that init() creates.
            oProc.select();

            // 吐き出し
            putHtml(res,oProc,userNm);
            // This is logged only after the page was written. Any exception goes to the catch
            // block, which logs SEVERE and answers with an error status.
            HaUtil.log(Level.INFO,userNm + "さん 中項目一覧画面が表示されました。");
        }
        catch(Exception e){
            HaUtil.log(Level.SEVERE,userNm + "さん 中項目一覧画面で不正なエラーが発生しました。");
            e.printStackTrace();
            sendServerError(res);
        }
    }

    //*******************************************************************************
    // HTML出力  中項目一覧画面
    //*******************************************************************************
    private void putHtml(HttpServletResponse res, Bunrui2ListProc oProc, String userNm)
        throws IOException
    {
        // The content type and charset must be set before getWriter(), or the writer does not use
        // MS932.
        res.setContentType("text/html; charset=MS932");
        PrintWriter out = res.getWriter();
        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println( HaUtil.getHeader(userNm));
        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆中項目一覧◆</TD>");
        out.println("       <TD align=right>");
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Bunrui2?form_mode=1'>　　　　　");
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/"+ oProc.url2 +"'>");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");

        out.println("<DIV align=center>");
        out.println("<BR>");

        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>中項目ＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>中項目名</TD>");
        out.println("    </TR>");

        // The loop bound comes from the code vector. A name missing at the same index comes back
        // as "" from its getter.
        for (int i = 0; i < oProc.BUNRUI2_CD.size(); i++) {
            out.println("   <TR>");
            // url1 already holds a '?' query, so the code is appended with '&'. For example,
            // "Bunrui2?form_mode=2" becomes "/hanbai/servlet/Bunrui2?form_mode=2&BUNRUI2_CD=12".
            out.println("       <TD align=right><A href=/hanbai/servlet/"+oProc.url1+"&BUNRUI2_CD="+oProc.getBUNRUI2_CD(i)+">"+oProc.getBUNRUI2_CD(i)+"</A></TD>");
            // &nbsp; keeps the cell drawn when the name is empty.
            out.println("       <TD>"+escapeHtml(oProc.getBUNRUIMEI2(i))+"&nbsp;</TD>");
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
        out.println( HaUtil.getFutter() );
        out.println("</BODY>");
        out.println("</HTML>");
    }

    //*******************************************************************************
    // HTML文字のエスケープ
    //*******************************************************************************
    private static String escapeHtml(String s)
    {
        // Null in gives null out. Each character is looked at only once, so an existing "&amp;"
        // becomes "&amp;amp;" and is never left as is. For example, "A<B" becomes "A&lt;B".
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
