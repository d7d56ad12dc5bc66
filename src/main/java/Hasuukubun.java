/*
 * Drives the single-record entry screen for HASUU_KUBUN_MST. A HasuukubunProc is kept in the
 * session under "form_data_hasuukubun" between requests. form_mode 1 starts a blank record,
 * form_mode 2 loads one by the HASUU_KUBUN_CD parameter, and form_mode 0 (the hidden field on
 * every rendered form) copies the posted fields into the stored object. The button parameters are
 * then checked: the save buttons assign a key, validate and write, while delete and back redirect
 * to HasuukubunList. After each write or delete, a freshly initialised HtmlSelect is stored in the
 * servlet context as "list_data". putHtml renders the form, including inline JavaScript for focus,
 * delete confirmation and leaving the screen.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/************************
** 端数区分登録・訂正画面サーブレット
************************/
public class  Hasuukubun extends ServletBase
{

    /**
     * The checks are separate if blocks, not else-if, so one request can both pass through a
     * form_mode block and act on a button. The form_mode 0 block must come first so the save
     * buttons work on the session copy holding the posted values.
     */
    public void doTask(HttpServletRequest req,HttpServletResponse res)
    {
        String          user_name="";
        String          srvName;
        HasuukubunProc   proc;
        HtmlSelect      listS;

        srvName=          "";
        // This new object is used only by the mode 1 and mode 2 paths; every other path replaces
        // it with the session copy.
        proc=           new HasuukubunProc();
        
    	
        try{
            HttpSession session = req.getSession(true);
            user_name = (String)session.getAttribute("user_name");
            String form_mode = nvl( req.getParameter( "form_mode" ));
            
        	
        	// Any form_mode other than 0, 1 or 2 runs none of the setup blocks.
        	if (form_mode.equals("1")) {
        		proc.init();
                proc.proc_mode=1;
                // Stored in the session so that later POSTs and the delete and back links continue
                // with the same object.
                session.setAttribute( "form_data_hasuukubun", proc);
                putHtml( res, proc , user_name);
                HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分新規登録画面が表示されました。");
             }
            if(form_mode.equals("2")){
                proc.init();
                proc.proc_mode=2;
                proc.HASUU_KUBUN_CD =nvl(req.getParameter("HASUU_KUBUN_CD"));
                proc.select();
                session.setAttribute( "form_data_hasuukubun", proc);
                putHtml( res, proc , user_name);
                HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分修正画面が表示されました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
            }
            if (form_mode.equals("0"))
            {
            	// This requires an earlier mode 1 or mode 2 request in the same session. Without
            	// one, the attribute is null, the next assignment throws, and the catch block
            	// sends a server error.
            	proc = (HasuukubunProc)session.getAttribute( "form_data_hasuukubun");
                proc.HASUU_KUBUN_CD =nvl(req.getParameter("HASUU_KUBUN_CD"));
                proc.HASUU_KUBUN 	=nvl(req.getParameter("HASUU_KUBUN"));
            } 
            if(req.getParameter("btnSave")!=null)
            {
                // Key assignment runs before validation, so validation sees the assigned code.
                proc.autoKeyCdSet();
                if(!proc.dataCheack())
                {
                    // On failure the same object is redisplayed, with its procMsg shown in red
                    // above the form and proc_mode unchanged.
                    session.setAttribute( "form_data_hasuukubun", proc);
                    putHtml( res, proc , user_name);
                    HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分画面で入力エラーが発生しました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
                }
                else
                {
                    // The boolean result of update is not checked. proc_mode becomes 2 so the
                    // redisplayed page shows the correction/delete heading and a later delete acts
                    // on the saved row.
                    proc.update();
                    proc.proc_mode=2;
                    session.setAttribute( "form_data_hasuukubun", proc);
                    listS=new HtmlSelect();
                    listS.init();
                    // putHtml reads this context attribute.
                    context.setAttribute( "list_data",listS);
                    putHtml( res, proc , user_name);
                    HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分データが上書き保存されました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
                }
            }
            if (req.getParameter("btnSaveEnd")!=null)
            {
                proc.autoKeyCdSet();
                if(!proc.dataCheack())
                {
                    session.setAttribute( "form_data_hasuukubun", proc);
                    putHtml( res, proc , user_name);
                    HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分画面で入力エラーが発生しました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
                }
                else
                {
                    proc.update();
                    listS=new HtmlSelect();
                    listS.init();
                    context.setAttribute("list_data",listS);
                    // Save-and-end leaves the object in the session and sends the browser to the
                    // list screen.
                    res.sendRedirect  ( "/hanbai/servlet/HasuukubunList?form_mode=1");
                    HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分データが保存終了されました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
                }
            }
            if (req.getParameter("btnDelete")!=null)
            {
                // The delete link is a GET without form_mode, so no setup block runs and the
                // object comes only from the session.
                proc = (HasuukubunProc)session.getAttribute( "form_data_hasuukubun");
                // A record still in mode 1 has never been saved, so nothing is deleted; the
                // request only redirects.
                if (proc.proc_mode!=1)
                	proc.delete();
                listS=new HtmlSelect();
                listS.init();
                context.setAttribute( "list_data",listS);
                res.sendRedirect  ( "/hanbai/servlet/HasuukubunList?form_mode=1");
                HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分データが削除されました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
            }
            if (req.getParameter("btnEnd")!=null)
            {
                // The back link is also a GET; the session object is read only to log its code.
                proc = (HasuukubunProc)session.getAttribute( "form_data_hasuukubun");
                res.sendRedirect  ( "/hanbai/servlet/HasuukubunList?form_mode=1");
                HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分画面の戻るボタンが押されました。端数区分ＣＤ="+proc.HASUU_KUBUN_CD);
            }
        }
        catch(Exception ex)
        {
            // proc is checked for null because the session lookup may have replaced it with null.
            HaUtil.log(java.util.logging.Level.SEVERE,user_name+"さん ★端数区分画面の入力中不正なエラーが発生しました。端数区分ＣＤ="+(proc==null ? "" : proc.HASUU_KUBUN_CD));
            ex.printStackTrace();
            sendServerError(res);
        }
    }
    /**
     * Every field value is written unescaped into the HTML, and the page is sent as MS932.
     */
    private void putHtml (HttpServletResponse res,HasuukubunProc proc , String user_name)   throws IOException
    {

        res.setContentType("text/html; charset=MS932");
        PrintWriter     out  = res.getWriter();
        HtmlSelect      listS;
        
        listS=(HtmlSelect)context.getAttribute("list_data");
        out.println("<HTML>");
        out.println("<HEAD>");
        out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
        out.println("</HEAD>");
        out.println("<SCRIPT LANGUAGE=JavaScript>");
        out.println("<!--");
        //=====================================================================
        // 画面入初期フォーカスセット
        //=====================================================================
        out.println("function chkOpen(){");
        out.println("    document.Hasuukubun.HASUU_KUBUN_CD.focus();");
        out.println("    return;");
        out.println("}");
        //=====================================================================
        // 送信時処理（チェックなし）
        //=====================================================================
        out.println("function chkSubmit(){");

        out.println("    return;");
        out.println("}");
        //=====================================================================
        // データ削除
        //=====================================================================
        out.println("function chkDel(){");
        out.println("    var key = confirm(\"削除してもよろしいですか？\");");
        // Navigates by GET after confirmation, so edits typed into the form are not sent with the
        // delete.
        out.println("    if (key == true) location.href='/hanbai/servlet/Hasuukubun?btnDelete=Y';");
        out.println("    return;");
        out.println("}");
        //=====================================================================
        // 画面を終了
        //=====================================================================
        out.println("function chkEnd(){");
        out.println("//    var key = confirm(\"入力中のデータを破棄して終了しますがよろしいですか？\");");
        // The confirmation line is written as a JavaScript comment, so key is always true and the
        // back link is followed at once.
        out.println("    key = true;");
        out.println("    if (key == true) location.href='/hanbai/servlet/Hasuukubun?btnEnd=Y';");
        out.println("    return;");
        out.println("}");
        out.println("//-->");
        out.println("</SCRIPT>");
        out.println("<BODY onload=chkOpen()>");
        // Posts back to this servlet; the name of the pressed submit button tells doTask which
        // action to take.
        out.println("<FORM method=POST action=/hanbai/servlet/Hasuukubun name=Hasuukubun onSubmit=chkSubmit()>");
        out.println(HaUtil.getHeader(user_name));
        out.println("<FONT size=2 color=red>");
        out.println(proc.procMsg);
        out.println("</FONT>");
        // proc_mode 1 shows the registration heading; any other value shows the correction/delete
        // heading.
        if (proc.proc_mode==1)
        {
            out.println("◆端数区分の登録◆<BR>");
        }
        else
        {
            out.println("◆端数区分の訂正・削除◆<BR>");
        }
        out.println("<DIV align=center>");
        out.println("<BR>");
        out.println("<TABLE cellpadding=1>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            端数区分ＣＤ");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=10 type=text maxlength=10 name=HASUU_KUBUN_CD value=\""+proc.HASUU_KUBUN_CD+"\" style=\"TEXT-ALIGN:right;ime-mode:disabled\">（本マスタは修正しないで下さい）");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD bgcolor=#005ab5><FONT color=#ffffff>");
        out.println("            端数区分");
        out.println("        </TD>");
        out.println("        <TD nowrap>");
        out.println("            <INPUT size=22 type=text maxlength=50 name=HASUU_KUBUN value=\""+proc.HASUU_KUBUN+"\" style=\"ime-mode:active\">");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2><BR></TD>");
        out.println("    </TR>");
        out.println("    <TR>");
        out.println("        <TD nowrap colspan=2>");
        out.println("            <INPUT type=submit name=btnSave value=上書き保存> ");
        out.println("            <INPUT type=submit name=btnSaveEnd value=保存終了> ");
        out.println("            <INPUT type=button value=削除 onclick=chkDel()> ");
        out.println("            <INPUT type=button value=戻る onclick=chkEnd()> ");
        out.println("        </TD>");
        out.println("    </TR>");
        out.println("</TABLE>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("<BR>");
        out.println("</DIV>");
        // Because this is 0, every POST from this page takes the restore-from-session path.
        out.println("<INPUT type=hidden name=form_mode value=0>");
        out.println(HaUtil.getFutter());
        out.println("</FORM>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
