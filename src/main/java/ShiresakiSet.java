/*
 * Handles a supplier picked for an estimate. It loads the supplier by the posted SHIRESAKI_CD.
 * When the session's servlet_name is Mitsumori, it writes the supplier's code and name into row
 * current_no of the MitsumoriProc held in form_data and redirects back with form_mode=3.
 */
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*******************************************/
/** 仕入先入力画面 登録制御クラス         */
/*******************************************/
public class ShiresakiSet extends ServletBase {
	/****************************************/
	/** オーバーライド定義部                */
	/** 処理                                */
	/****************************************/
    public void doTask(HttpServletRequest req,HttpServletResponse res){
    	try{
    		HttpSession session = req.getSession(true);
    		String servlet_name = (String) session.getAttribute("servlet_name");
    		ShiresakiProc dm1 = new ShiresakiProc();
   			dm1.init();
    	
    		dm1.SHIRESAKI_CD = nvl(req.getParameter("SHIRESAKI_CD"));
    		
    		// The result of select is ignored. If no row matches, the code stays as posted and the
    		// name stays empty from init.
    		dm1.select();

    		if(servlet_name.equals("Mitsumori")){
    			MitsumoriProc dm2 = (MitsumoriProc) session.getAttribute("form_data");
    			int no = dm2.current_no;
    			
    			dm2.setSHIRESAKI_CD(no,dm1.SHIRESAKI_CD);
    			dm2.setSHIRESAKIMEI(no,dm1.SHIRESAKIMEI);
 
    			session.setAttribute("form_data",dm2);
    			res.sendRedirect("/hanbai/servlet/Mitsumori?form_mode=3");
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    		sendServerError(res);
    	}
    }
}
