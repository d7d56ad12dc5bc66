/*
 * Looks up one product by the SYOUHIN_CD request parameter. When the session's servlet_name is
 * "Mitsumori", it copies the product's fields into the current row (current_no) of the
 * MitsumoriProc kept in the session as form_data. It then recomputes that row's two amounts from
 * quantity times unit price and redirects back to Mitsumori with form_mode=3.
 */
import hanbaiLib.HaUtil;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 商品コード選択
 *
 */
public class SyouhinSet extends ServletBase {
	/**
     * 選択された商品を見積データの現在行へ反映する
     * 
     * @param request
     * @param response
     */
	public void doTask(HttpServletRequest request, HttpServletResponse response){
		
		String str = "";
		try{
			HttpSession session = request.getSession(true);
			String userName = (String)session.getAttribute("user_name");
			String servletName = (String)session.getAttribute("servlet_name");
			SyouhinProc sp = new SyouhinProc();
			sp.init();
			sp.SYOUHIN_CD = nvl(request.getParameter("SYOUHIN_CD"));
			sp.select();
			if(servletName.equals("Mitsumori")){
				MitsumoriProc pp = (MitsumoriProc)session.getAttribute("form_data");
				int cn = pp.current_no;
				double s = 0, k = 0, sk = 0;
				pp.setSYOUHIN_CD(cn, sp.SYOUHIN_CD);
				pp.setSYOUHINMEI(cn, sp.SYOUHINMEI);
				pp.setBUNRUI_CD(cn, sp.BUNRUI_CD);
				pp.setBUNRUIMEI(cn, sp.BUNRUIMEI);
				pp.setBUNRUI2_CD(cn, sp.BUNRUI2_CD);
				pp.setBUNRUIMEI2(cn, sp.BUNRUIMEI2);
				pp.setMEISAISHIYOU(cn, sp.SHIYOU);
				pp.setKOSYOU(cn, sp.KOSYOU);
				
				pp.setTANKA(cn, sp.TANKA);
				pp.setSHIRESAKI_CD(cn, sp.SHIRESAKI_CD);
				pp.setSHIRESAKIMEI(cn, sp.SHIRESAKIMEI);
				pp.setS_TANKA(cn, sp.S_TANKA);

				// A blank quantity becomes "1", while a non-numeric one leaves s at 0, so the
				// amount is 0. For example, quantity "2" and TANKA "150" give 2.0*150 = 300.0,
				// which is passed to double2Str.
				if(pp.getSUURYOU(cn).equals("")) pp.setSUURYOU(cn,"1");
				if(HaUtil.isNumeric(HaUtil.cutKANMA(pp.getSUURYOU(cn)))) 
				  s = Double.parseDouble(HaUtil.cutKANMA(pp.getSUURYOU(cn)));
									
				pp.setKINGAKU(cn, HaUtil.double2Str(Double.toString(s*Double.parseDouble(HaUtil.cutKANMA(pp.getTANKA(cn))))));
				
				// Reset so that a non-numeric S_SUURYOU gives 0 instead of reusing the first
				// quantity.
				s = 0;
				if(pp.getS_SUURYOU(cn).equals("")) pp.setS_SUURYOU(cn,"1");
				if(HaUtil.isNumeric(HaUtil.cutKANMA(pp.getS_SUURYOU(cn)))) 
				  s = Double.parseDouble(HaUtil.cutKANMA(pp.getS_SUURYOU(cn)));
									
				pp.setS_KINGAKU(cn, HaUtil.double2Str(Double.toString(s*Double.parseDouble(HaUtil.cutKANMA(pp.getS_TANKA(cn))))));
				
				session.setAttribute("form_data", pp);
				response.sendRedirect("/hanbai/servlet/Mitsumori?form_mode=3");
				HaUtil.log(Level.INFO,userName + "さん 見積画面で商品が選択されました。商品ＣＤ=" + sp.SYOUHIN_CD);
			}
		} catch (Exception exception){
			exception.printStackTrace();
			sendServerError(response);
		}
		
	}
}
