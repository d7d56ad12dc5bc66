/*
 * Servlet for the KOUJI_TANTOU list screen: it calls select on a fresh KoujiTantouListProc and
 * writes an HTML table with one row per code. The servlet_name session attribute chooses the link
 * targets. When it is unset or "Menu", each code opens KoujiTantou in edit mode and the back
 * button returns to Menu. Otherwise each code opens KoujiTantouSet, and the back button returns to
 * the calling servlet with form_mode=3. The proc is created anew on each request and is not kept
 * in the session.
 */
import hanbaiLib.HaUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 工事担当者一覧Servletクラス。<BR>
 */
public class KoujiTantouList extends ServletBase {

    /**
     * サービス抽象メソッド呼び出し。
     * @param request クライアントからのリクエストを含むHttpServletRequest
     * @param response クライアントへのレスポンスを含むHttpServletResponse
     */
    public void doTask(HttpServletRequest request, HttpServletResponse response){

        String user_name = "";
        String servlet_name = "";

        KoujiTantouListProc proc = new KoujiTantouListProc();

        try {
            //---------------------------------------------------------
            // 初期処理
            //---------------------------------------------------------
            HttpSession session = request.getSession(true);

		    //ログインユーザー名称を取得
		    user_name = (String)session.getAttribute("user_name");

		    //呼び出しサーブレット名を取得
		    servlet_name = (String)session.getAttribute("servlet_name");

		    //フォームモードを取得
		    String form_mode = nvl(request.getParameter("form_mode"));

            //初期化処理
	        proc.init();

	        //一覧表作成の場合
            if(servlet_name == null || servlet_name.equals("Menu")){
                //一覧リストの時の各オプション
	            proc.url1="KoujiTantou?form_mode=2";				//編集時の呼び出し画面
    	        // url1 already contains a query string, which is why the row links append the code
    	        // with & rather than ?.
    	        proc.url2="Menu?form_mode=1";						//戻るボタン押下時の呼び出し画面
            } else {
                //Set画面からの場合
	            proc.url1="KoujiTantouSet?form_mode=1";				//編集時の呼び出し画面
       	        // The back target is built from the session value, so a servlet stored as
       	        // servlet_name receives form_mode=3 when the user returns.
       	        proc.url2=servlet_name + "?form_mode=3";			//戻るボタン押下時の呼び出し画面（呼び出し元のservlet name + form_mode)
            }

			//選択処理を行う
            proc.select();

            // 画面作成
           	putHtml(response, proc, user_name);

           	// 工事担当者一覧表示ログ
          	HaUtil.log(Level.INFO, user_name +  "さん 工事担当者一覧画面が表示されました。");

        } catch (Exception e){
		    // 工事担当者一覧で不正なエラーログ
		    HaUtil.log(Level.SEVERE, user_name + "さん 工事担当者一覧画面で不正なエラーが発生しました。");
            e.printStackTrace();
            // Any exception that reaches here is logged at SEVERE and answered with
            // sendServerError.
            sendServerError(response);
		}
     }


    /**
     * 画面作成
     * @param response
     * @param proc
     * @param user_name
     * @throws java.io.IOException
     */
    private void putHtml(HttpServletResponse response, KoujiTantouListProc proc, String user_name) throws java.io.IOException{

        // The content type is set before getWriter so that the writer encodes the page as MS932.
        response.setContentType("text/html; charset=MS932");

        java.io.PrintWriter out = response.getWriter();

        out.println("<HEAD>");
        out.println("<TITLE>" + HaUtil.getAppName() + "</TITLE>");
        out.println("</HEAD>");

        out.println("<BODY>");

        out.println(HaUtil.getHeader(user_name));

        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆工事担当者一覧◆</TD>");
        out.println("       <TD align=right>");
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/KoujiTantou?form_mode=1'>　　　　　");
        // url2 is appended to /hanbai/servlet/, so the back button follows whichever target doTask
        // chose.
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/" + proc.url2 + "'>");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");
        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE border=1 cellpadding=1>");

        //項目名
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>工事担当者ＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>工事担当者名</TD>");
        out.println("    </TR>");

        // Writes one table row per element of the code Vector, pairing index i of the code getter
        // and the name getter.
        for(int i=0; i < proc.KOUJI_TANTOU_CD.size(); i++){

            out.println("   <TR>");
            // For example, with url1 set to KoujiTantou?form_mode=2 and code 5, the link is
            // /hanbai/servlet/KoujiTantou?form_mode=2&KOUJI_TANTOU_CD=5, which opens the edit
            // screen for that record.
            out.println( "       <TD align=right><A href=/hanbai/servlet/" + proc.url1
                                + "&KOUJI_TANTOU_CD=" + proc.getKOUJI_TANTOU_CD(i) + ">" + proc.getKOUJI_TANTOU_CD(i) + "</A></TD>"
            );
            // The trailing &nbsp; keeps the cell drawn even when the name is empty.
            out.println( "       <TD>" + proc.getKOUJITANTOU(i) + "&nbsp;</TD>"
            );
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
