/*
 * Servlet that lists every 呼称 from a KosyouListProc and links each code to a target chosen from
 * the calling servlet recorded in the session. When called from the menu, or with no caller
 * recorded, each code opens the Kosyou edit screen and the back button returns to the menu.
 * Otherwise each code opens KosyouSet and the back button returns to the calling servlet with
 * form_mode=3. A fresh proc is built on every request, so nothing is kept between calls.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class KosyouList  extends ServletBase{

    //コンストラクター
    public KosyouList() {
    }

    public void doTask(HttpServletRequest request, HttpServletResponse response) {

        String user_cd="";
        String user_name="";

        // は、Bean （ScreenBean）のインスタンスを作成する
        KosyouListProc  proc = new KosyouListProc();

        try {
            // セッションからユーザー名と呼出元サーブレット名を取り出す
            HttpSession session = request.getSession(true);
            user_name = (String)session.getAttribute("user_name");
            String servlet_name = (String)session.getAttribute("servlet_name");

            // フォームモードを取得
            String form_mode= nvl(request.getParameter("form_mode"));

            // 画面表示
            proc.init();
            // A null caller counts as the menu; for any other caller X the back link becomes
            // X?form_mode=3.
            if (servlet_name == null || servlet_name.equals("Menu")) {
                proc.url1 = "Kosyou?form_mode=2";           // 単位(呼称)訂正・削除
                proc.url2 = "Menu?form_mode=1";
            }
            else {
                proc.url1 = "KosyouSet?form_mode=1";
                proc.url2 = servlet_name+"?form_mode=3";
            }

            // 呼称マスタテーブルから呼称一覧を取得
            proc.select();
            putHtml(response,proc,user_name);

            HaUtil.log(Level.INFO, user_name+"さん 呼称一覧画面が表示されました。");
        }
        catch (Exception e) {
            // Any failure while loading or rendering is logged and answered with a server error
            // instead of a partial page.
            HaUtil.log(Level.SEVERE, user_name+"さん 呼称一覧画面で不正なエラーが発生しました。");
            e.printStackTrace();
            sendServerError(response);
        }

    }

    // 画面表示処理
    private void putHtml(HttpServletResponse response,KosyouListProc proc,String user_name) throws IOException {

        response.setContentType("text/html; charset=MS932");
        PrintWriter out = response.getWriter();

        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println(HaUtil.getHeader(user_name));

        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆単位(呼称)一覧◆</TD>");
        out.println("       <TD align=right>");
        // 新規作成 opens Kosyou with form_mode=1, its blank new-record branch.
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Kosyou?form_mode=1'>　　　　　");
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/"+proc.url2+"'>");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");

        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>呼称ＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>呼称</TD>");
        out.println("    </TR>");

        // Row count follows the size of the KOSYOU_CD list, and code and name are read at the same
        // index i.
        for (int i=0;i<proc.KOSYOU_CD.size();i++) {
            out.println("   <TR>");
            // With url1 Kosyou?form_mode=2 and code 000003 the link is
            // /hanbai/servlet/Kosyou?form_mode=2&KOSYOU_CD=000003, which Kosyou's form_mode 2
            // branch loads.
            out.println("       <TD align=right><A href=/hanbai/servlet/"+proc.url1+"&KOSYOU_CD="+proc.getKOSYOU_CD(i)+">"+proc.getKOSYOU_CD(i)+"</A></TD>");
            out.println("       <TD>"+proc.getKOSYOU(i)+"&nbsp;</TD>");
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
}
