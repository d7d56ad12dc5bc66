/*
 * Shows every sort master row as an HTML table page for the logged-in user. doTask reads the user
 * name and the calling screen's name from the session, then prepares a SortListProc with init. It
 * sets that object's two link targets from the caller, loads the rows with select, and hands the
 * object to putHtml to write the page. Any exception is logged at SEVERE with the user name and
 * answered with sendServerError instead of the page.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SortList extends ServletBase {
    public SortList() {}

    //処理のエントリーポイント
    public void doTask(HttpServletRequest req, HttpServletResponse res) {
        // Starting at "" lets the catch-block log line build even if the session lookup throws
        // first; a missing user_name attribute still leaves userName null.
        String userName = "", passWord = "";
        SortListProc proc = new SortListProc();

        try {
            //セッションの取得
            HttpSession session= req.getSession(true);
            userName = (String)session.getAttribute("user_name");
            // servlet_name holds the screen that opened this list, and it chooses the links set
            // further down.
            String servletName = (String)session.getAttribute("servlet_name");

            //引数の取得
            nvl(req.getParameter("form_mode"));

            // init must come before the url assignments and select: it creates the row Vectors
            // that select appends to, and it resets url1 and url2 to "".
            proc.init();

            //----- 呼び出しもとによる分岐 -----
            if(servletName == null || servletName.equals("Menu")){
                 //メニューからの呼び出し
                 proc.url1 = "Sort?form_mode=2";
                 // When called from the menu or with no caller recorded, rows link to Sort in mode
                 // 2 and the back button returns to Menu in mode 1.
                 proc.url2 = "Menu?form_mode=1";
            }else{
                 //その他の画面からの呼び出し
                 proc.url1 = "SortSet?form_mode=1";
                 // Any other caller gets itself back, e.g. servletName "Foo" gives url2
                 // "Foo?form_mode=3", while rows link to SortSet in mode 1.
                 proc.url2 = servletName + "?form_mode=3";
            }

            // select returns true on every path, so its result is not checked here; a database
            // error shows up only as fewer or no rows.
            proc.select();
            putHtml(res, proc, userName);
            HaUtil.log(Level.INFO,userName+"さん 並べ替え一覧画面が表示されました。");

        }catch(Exception e) {
            HaUtil.log(Level.SEVERE,userName+"さん 並べ替え一覧画面で不正なエラーが発生しました。");
            e.printStackTrace();
            sendServerError(res);
        }
    }

    //一覧画面出力
    private void putHtml(HttpServletResponse res, SortListProc proc, String userName) throws IOException{
        // The content type is set before getWriter so that the writer encodes the Japanese text as
        // MS932.
        res.setContentType("text/html; charset=MS932");
        PrintWriter out= res.getWriter();

        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");

        //ヘッダを出力
        out.println(HaUtil.getHeader(userName));
        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆並べ替え一覧◆</TD>");
        out.println("       <TD align=right>");
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=" + "location.href=" + "'/hanbai/servlet/Sort?form_mode=1'" + ">　　　　　");
        // The back button goes to /hanbai/servlet/ plus url2, so it depends on the branch taken in
        // doTask.
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=" + "location.href=" + "'/hanbai/servlet/" + proc.url2 +"'" + ">");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");
        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>ソートＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>分類</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>項番</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>データベース定義名</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>日本語項目名</TD>");
        out.println("    </TR>");

        // The row count comes from SORT_CD alone; select fills all five Vectors in the same loop,
        // so they share its length.
        for(int i = 0; i < proc.SORT_CD.size(); i++){
            out.println("   <TR>");
            // url1 already carries a query string, so the code is added with "&", e.g.
            // "Sort?form_mode=2&SORT_CD=5".
            out.println("       <TD align=right><A href=" + "/hanbai/servlet/" + proc.url1 + "&SORT_CD=" + proc.getSORT_CD(i) + ">" + proc.getSORT_CD(i) + "</A></TD>");
            // The trailing &nbsp; keeps a cell with an empty value from being left blank.
            out.println("       <TD>" + proc.getBUNRUI(i) + "&nbsp;</TD>");
            out.println("       <TD align=right>" + proc.getLINE_NO(i) + "&nbsp;</TD>");
            out.println("       <TD>" + proc.getSORT_ITEM(i) + "&nbsp;</TD>");
            out.println("       <TD>" + proc.getSORT_NAME(i) + "&nbsp;</TD>");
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

        //フッタを出力
        out.println(HaUtil.getFutter());
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
