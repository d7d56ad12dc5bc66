/*
 * Shows every HASUU_KUBUN_MST row as an HTML table, using the rows loaded by HasuukubunListProc.
 * The session attribute "servlet_name" decides where each row link and the back button lead. When
 * it is unset or "Menu", rows open the Hasuukubun edit screen in mode 2 and back returns to the
 * menu. Otherwise rows open HasuukubunSet, and back returns to the calling servlet with form_mode
 * 3. Any exception is logged and answered with a server error.
 */
import hanbaiLib.HaUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/************************
** 端数区分一覧画面サーブレット
************************/
public class  HasuukubunList extends ServletBase
{

    public void doTask(HttpServletRequest req,HttpServletResponse res)
    {
        String              user_name="";
        String              srvName;
        HasuukubunListProc      proc;

        srvName=            "";
        proc=  new HasuukubunListProc();
        
        try{
            HttpSession session = req.getSession(true);
            user_name = (String)session.getAttribute("user_name");
            srvName 	 = (String)session.getAttribute("servlet_name");
            String 	form_mode=req.getParameter("form_mode");
            form_mode=nvl(form_mode);
            proc.init();
            
            // メニューから呼ばれたか
            if( srvName == null || srvName.equals("Menu")){
            	// Both url1 values already contain a query string, so putHtml appends the code
            	// with "&".
            	proc.url1="Hasuukubun?form_mode=2";
            	proc.url2="Menu?form_mode=1";
            }
            else{
            	proc.url1="HasuukubunSet?form_mode=1";
            	// The caller's servlet name from the session becomes the target of the back
            	// button.
            	proc.url2=srvName+"?form_mode=3";
            }
            // select's boolean result is not checked, so a failed query still renders the page
            // with whatever rows were read.
            proc.select();
            putHtml( res, proc , user_name);
            HaUtil.log(java.util.logging.Level.INFO,user_name+"さん 端数区分一覧画面が表示されました。");
        }
        catch(Exception ex)
        {
            HaUtil.log(java.util.logging.Level.SEVERE,user_name+"さん 端数区分一覧画面で不正なエラーが発生しました。");
            ex.printStackTrace();
            sendServerError(res);
        }
    }
    private void putHtml (HttpServletResponse res,HasuukubunListProc proc , String user_name)   throws IOException
    {
        int                 cnt;
        res.setContentType("text/html; charset=MS932");
        PrintWriter     out  = res.getWriter();
        out.println("<HEAD>");
        out.println("<TITLE>"+HaUtil.getAppName()+"</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println(HaUtil.getHeader(user_name));
        out.println("<TABLE border=0 width=970>");
        out.println("   <TR>");
        out.println("       <TD align=left>◆端数区分一覧◆</TD>");
        out.println("       <TD align=right>");
        // The new-record button always opens Hasuukubun in mode 1, whichever screen called the
        // list.
        out.println("           <INPUT type=button name=btnNew value=新規作成 onclick=location.href='/hanbai/servlet/Hasuukubun?form_mode=1'>　　　　　");
        out.println("           <INPUT type=button name=btnReturn value=戻る onclick=location.href='/hanbai/servlet/"+proc.url2+"'>");
        out.println("       </TD>");
        out.println("   </TR>");
        out.println("</TABLE>");
        out.println("<DIV align=center>");
        out.println("<BR>");        
		out.println("<TABLE border=1 cellpadding=1>");
        out.println("    <TR bgcolor=#005ab5>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>端数区分ＣＤ</TD>");
        out.println("        <TD nowrap align=center><FONT color=#ffffff>端数区分</TD>");
        out.println("    </TR>");
        // One table row per loaded code. The loop is bounded by the code vector, which select
        // fills in step with the name vector.
        for(cnt=0;cnt<proc.HASUU_KUBUN_CD.size();cnt++){
        	out.println("   <TR>");
        	// The code is appended to the link unencoded and also shown as the link text.
        	out.println("       <TD align=right><A href=/hanbai/servlet/"+proc.url1+"&HASUU_KUBUN_CD="+proc.getHASUU_KUBUN_CD(cnt)+">"+proc.getHASUU_KUBUN_CD(cnt)+"</A></TD>" );
        	// The trailing &nbsp; keeps the cell rendered when the name is empty.
        	out.println("       <TD>"+proc.getHASUU_KUBUN(cnt)+"&nbsp;</TD>");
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
