/*
 * Holds one invoice, a SEIKYUU header row plus its SEIKYUU_SUB detail rows, as public string
 * fields and six parallel Vectors indexed by row. select loads both tables and pads the details
 * with blank rows to a multiple of ten for ten-row pages, and nextPage, lineInsert and lineDelete
 * keep that shape through addAll and removeAll. insert and update write the header and then call
 * rs_subInsert, which deletes the detail rows no longer listed and inserts or updates the rest on
 * the caller's open connection. Each database method opens and releases the connection inherited
 * from HaFrame and shares the rs and rs_sub fields.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

public class SeikyuuProc extends HaFrame
{
	// WORK
	public String SEIKYUU_CD; // 請求書コード
	public String SEIKYUU_DATE; // 請求月
	public String HAKKOU_DATE; // 発行日
	public String KOKYAKU_CD; // 顧客コード
	public String KOKYAKUMEI; // 顧客名
	public String ZENKAISEIKYUU; // 前回御請求額
	public String GONYUUKIN; // 御入金
	public String KURIKOSI; // 繰越金額
	public String OKAIAGE; // 御買上計
	public String SYOUHIZEI; // 消費税等
	public String KONNKAIOKAIAGE; // 今回御買上金額
	public String KONNKAISEIKYUU; // 今回御請求金額
	// DEATIL
	public Vector MITSUMORI_CD; // 見積もりコード
	public Vector KOUJIMEI; // 工事名
	public Vector SYOUKEI; // 小計
	public Vector MEISAISYOUHIZEI; // 消費税
	public Vector GOUKEI; // 合計
	public Vector SYUURYOU_DATE; // 工事完了日
	// OTHER
	public int form_page; // ページ
	public int current_no; // カレントポジション
	/**
	 * Incremented by every addAll call and reset only by init.
	 */
	public int max_pos_no; // 最大ポジション
	/**
	 * Shared by select, rs_subInsert and autoKeyCdSet, so only one of them may use it at a time.
	 */
	protected ResultSet rs;
	protected ResultSet rs_sub;
	public String procMsg;
	public int proc_mode;
	/**
	 * Row count of the most recent executeUpdate; later statements overwrite it.
	 */
	public int num;
	
	/**
	 * Must run before select or any paging method, because the detail Vectors are created only
	 * here. SEIKYUU_DATE takes the first seven characters of HaUtil.getToday().
	 */
	public void init(){
		// WORK
		SEIKYUU_CD = ""; // 請求書コード
		SEIKYUU_DATE = HaUtil.left(HaUtil.getToday(),7); // 年月
		HAKKOU_DATE = HaUtil.getToday(); // 発行日
		KOKYAKU_CD = ""; // 顧客コード
		KOKYAKUMEI = ""; // 顧客名
		ZENKAISEIKYUU = ""; // 前回御請求額
		GONYUUKIN = ""; // 御入金
		KURIKOSI = ""; // 繰越金額
		OKAIAGE = ""; // 御買上計
		SYOUHIZEI = ""; // 消費税等
		KONNKAIOKAIAGE = ""; // 今回御買上金額
		KONNKAISEIKYUU = ""; // 今回御請求金額
		
		// DETAIL
		MITSUMORI_CD = new Vector(); // 見積もりコード
		KOUJIMEI = new Vector(); // 工事名
		SYOUKEI = new Vector(); // 小計
		MEISAISYOUHIZEI = new Vector(); // 消費税
		GOUKEI = new Vector(); // 合計
		SYUURYOU_DATE = new Vector(); // 工事完了日
		// OTHER
		form_page = 1;
		current_no = 0;
		max_pos_no = 0;
		procMsg = "";
	}

	/**
	 * Appends to the existing Vectors, so they should be empty (after init) or rows are
	 * duplicated. A missing header row leaves the fields unchanged and still returns true; false
	 * only when an exception was caught.
	 */
	public boolean select(){
		getConnection();
		PreparedStatement ps = null;
		PreparedStatement ps_sub = null;
		boolean ok = false;
		try{
                        //DBMS:unicode
                        String str;
                        int record_count;

			str = "SELECT * FROM SEIKYUU WHERE SEIKYUU_CD = ?";
			ps = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps.setString(1, SEIKYUU_CD.trim());
			rs = ps.executeQuery();
			if(rs.next()){
				SEIKYUU_CD = HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_CD")); // 請求書コード
                                // Reformatted with the pattern "000000", the same pattern
                                // autoKeyCdSet uses, so the detail query below uses the stored
                                // code in that form.
                                SEIKYUU_CD = HaUtil.format(SEIKYUU_CD, "000000");
				SEIKYUU_DATE = HaUtil.SJIS2Unicode(rs.getString("SEIKYUU_DATE")); // 年月
				HAKKOU_DATE = HaUtil.convYMD((Date) rs.getObject("HAKKOU_DATE")); // 発行日
                                //DBMS:unicode
				KOKYAKU_CD = HaUtil.SJIS2Unicode(rs.getString("KOKYAKU_CD"));
				KOKYAKUMEI = HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI"));
				ZENKAISEIKYUU = HaUtil.double2Str(rs.getString("ZENKAISEIKYUU"));
				GONYUUKIN = HaUtil.double2Str(rs.getString("GONYUUKIN"));
				KURIKOSI = HaUtil.double2Str(rs.getString("KURIKOSI"));
				OKAIAGE = HaUtil.double2Str(rs.getString("OKAIAGE"));
				SYOUHIZEI = HaUtil.double2Str(rs.getString("SYOUHIZEI"));
				KONNKAIOKAIAGE = HaUtil.double2Str(rs.getString("KONNKAIOKAIAGE"));
				KONNKAISEIKYUU = HaUtil.double2Str(rs.getString("KONNKAISEIKYUU"));
			}

                        //DBMS:unicode
			str = "SELECT * FROM SEIKYUU_SUB WHERE SEIKYUU_CD = ? " + "ORDER BY MITSUMORI_CD";
			ps_sub = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps_sub.setString(1, SEIKYUU_CD.trim());
			rs_sub = ps_sub.executeQuery();
			while(rs_sub.next()){

                                //DBMS:unicode
				MITSUMORI_CD.add(HaUtil.SJIS2Unicode(rs_sub.getString("MITSUMORI_CD")));
				KOUJIMEI.add(HaUtil.SJIS2Unicode(rs_sub.getString("KOUJIMEI")));
				SYOUKEI.add(HaUtil.double2Str(rs_sub.getString("SYOUKEI"))); 
				MEISAISYOUHIZEI.add(HaUtil.double2Str(rs_sub.getString("MEISAISYOUHIZEI")));
				GOUKEI.add(HaUtil.double2Str(rs_sub.getString("GOUKEI"))); 
				SYUURYOU_DATE.add(HaUtil.convYMD((Date) rs_sub.getObject("SYUURYOU_DATE")));
			}
			record_count = KOUJIMEI.size();

			// レコード数が10の倍数でない場合
			if (record_count%10 != 0 || record_count == 0){
				for (int i=record_count%10+1; i<=10; i++ ) {
					addAll(record_count);
					record_count++;
				}
			}
			rs_sub.close();
			rs.close();
			ps_sub.close();
			ps.close();
			ok = true;

		}catch(SQLException e){
			System.err.println(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing again after the explicit closes above is harmless, because closing a closed
			// JDBC object has no effect.
			closeQuietly(rs_sub, ps_sub);
			closeQuietly(rs, ps);
		}
		releaseConnection();
		return(ok);
	}

	/**
	 * toNum throws NumberFormatException for an empty or non-numeric amount or customer code; the
	 * generic catch then returns false before anything is written.
	 */
	public boolean insert(){
		refreshId();
		getConnection();
		boolean ok = false;
		try{
                        //DBMS:unicode
                        String str;								

			str = "INSERT INTO SEIKYUU (SEIKYUU_CD, SEIKYUU_DATE, HAKKOU_DATE, KOKYAKU_CD, KOKYAKUMEI, ZENKAISEIKYUU, GONYUUKIN, KURIKOSI, OKAIAGE, SYOUHIZEI, KONNKAIOKAIAGE, KONNKAISEIKYUU) VALUES(?, " + HaUtil.convCSV(SEIKYUU_DATE) + ", " + HaUtil.convCSV(HAKKOU_DATE) + ", ?, " + HaUtil.convCSV(KOKYAKUMEI) + ", ?, ?, ?, ?, ?, ?, ? " + ")";
			PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps.setString(1, SEIKYUU_CD.trim());
			// KOKYAKU_CD is bound as a number, while dates and the customer name are embedded
			// through HaUtil.convCSV.
			ps.setBigDecimal(2, toNum(KOKYAKU_CD));
			ps.setBigDecimal(3, toNum(ZENKAISEIKYUU));
			ps.setBigDecimal(4, toNum(GONYUUKIN));
			ps.setBigDecimal(5, toNum(KURIKOSI));
			ps.setBigDecimal(6, toNum(OKAIAGE));
			ps.setBigDecimal(7, toNum(SYOUHIZEI));
			ps.setBigDecimal(8, toNum(KONNKAIOKAIAGE));
			ps.setBigDecimal(9, toNum(KONNKAISEIKYUU));
			num = ps.executeUpdate();
			ps.close();

			// The result reflects only the detail step; a header insert that ran without error
			// does not by itself make this true.
			ok = rs_subInsert();

		}catch(SQLException e){
			System.err.println(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
		releaseConnection();
		return(ok);
	}

	/**
	 * The key is set to the same trimmed value it is matched on (parameters 1 and 10), so the code
	 * itself never changes. Zero matched header rows still lets the detail step run.
	 */
	public boolean update(){
		refreshId();
		getConnection();
		boolean ok = false;
		try{
                        //DBMS:unicode
                        String str;								

			str =  "UPDATE SEIKYUU SET " + "SEIKYUU_CD=?, " + "SEIKYUU_DATE=" + HaUtil.convCSV(SEIKYUU_DATE) + ", " + "HAKKOU_DATE=" + HaUtil.convCSV(HAKKOU_DATE) + ", " + "KOKYAKU_CD=?, " + "KOKYAKUMEI=" + HaUtil.convCSV(KOKYAKUMEI) + ", " + "ZENKAISEIKYUU=?, " + "GONYUUKIN=?, " + "KURIKOSI=?, " + "OKAIAGE=?, " + "SYOUHIZEI=?, " + "KONNKAIOKAIAGE=?, " + "KONNKAISEIKYUU=? " +
			"WHERE SEIKYUU_CD=?";
			PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps.setString(1, SEIKYUU_CD.trim());
			ps.setBigDecimal(2, toNum(KOKYAKU_CD));
			ps.setBigDecimal(3, toNum(ZENKAISEIKYUU));
			ps.setBigDecimal(4, toNum(GONYUUKIN));
			ps.setBigDecimal(5, toNum(KURIKOSI));
			ps.setBigDecimal(6, toNum(OKAIAGE));
			ps.setBigDecimal(7, toNum(SYOUHIZEI));
			ps.setBigDecimal(8, toNum(KONNKAIOKAIAGE));
			ps.setBigDecimal(9, toNum(KONNKAISEIKYUU));
			ps.setString(10, SEIKYUU_CD.trim());
			num = ps.executeUpdate();
			ps.close();
			ok = rs_subInsert();

		}catch(SQLException e){
			System.err.println(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
		releaseConnection();
		return(ok);
	}

	/**
	 * Needs the connection opened by insert or update, since it neither gets nor releases one.
	 */
	public boolean rs_subInsert(){
		boolean ok = false;
		try{
                        //DBMS:unicode
                        String str;								
			int getItem_count;
			
			// Trailing blank padding rows are left out; blank rows between filled ones still
			// count.
			getItem_count = getItemCount();
			// 画面に残っていない明細を削除
			str = "DELETE FROM SEIKYUU_SUB WHERE SEIKYUU_CD = ?";
			// With 3 codes the SQL becomes "... WHERE SEIKYUU_CD = ? AND MITSUMORI_CD NOT IN (?,
			// ?, ?)" with codes bound at 2 to 4; with 0 codes there is no NOT IN, so every detail
			// row of the invoice is deleted.
			for(int i=0; i<getItem_count; i++){
				str += (i == 0 ? " AND MITSUMORI_CD NOT IN (?" : ", ?");
			}
			if (getItem_count > 0) str += ")";
			PreparedStatement ps_del = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps_del.setString(1, SEIKYUU_CD.trim());
			for(int i=0; i<getItem_count; i++){
				ps_del.setString(i+2, HaUtil.Unicode2SJIS(getMITSUMORI_CD(i)));
			}
			num = ps_del.executeUpdate();
			ps_del.close();
			// Each remaining row is looked up by invoice and estimate code to choose between
			// INSERT and UPDATE.
			for(int i=0; i<getItem_count; i++){
				// INSERTするか、UPDATEするかの判断 
				str = "SELECT SEIKYUU_CD FROM SEIKYUU_SUB WHERE SEIKYUU_CD = ? " + "AND MITSUMORI_CD = ?";
				PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(str));
				ps.setString(1, SEIKYUU_CD.trim());
				ps.setString(2, HaUtil.Unicode2SJIS(getMITSUMORI_CD(i)));
				rs_sub = ps.executeQuery();
				if (!rs_sub.next()){
					// 該当レコードがない場合・・・INSERT
                                        //DBMS:unicode
					str = "INSERT INTO SEIKYUU_SUB (SEIKYUU_CD, MITSUMORI_CD, KOUJIMEI, SYOUKEI, MEISAISYOUHIZEI, GOUKEI, SYUURYOU_DATE) VALUES(?, " + HaUtil.convCSV(getMITSUMORI_CD(i)) + ", " + HaUtil.convCSV(getKOUJIMEI(i)) + ", " + HaUtil.cutKANMA(getSYOUKEI(i)) + ", " + HaUtil.cutKANMA(getMEISAISYOUHIZEI(i)) + ", " + HaUtil.cutKANMA(getGOUKEI(i)) + ", " + HaUtil.convCSV(getSYUURYOU_DATE(i)) + " " + ")";
					PreparedStatement ps_ins = con.prepareStatement(HaUtil.Unicode2SJIS(str));
					ps_ins.setString(1, SEIKYUU_CD.trim());
					num = ps_ins.executeUpdate();
					ps_ins.close();
				}else{
					// 該当レコードが存在する場合・・・UPDATE
                                        //DBMS:unicode
					str =  "UPDATE SEIKYUU_SUB SET " + "MITSUMORI_CD=" + HaUtil.convCSV(getMITSUMORI_CD(i)) + ", " + "KOUJIMEI=" + HaUtil.convCSV(getKOUJIMEI(i)) + ", " + "SYOUKEI=" + HaUtil.cutKANMA(getSYOUKEI(i)) + ", " + "MEISAISYOUHIZEI=" + HaUtil.cutKANMA(getMEISAISYOUHIZEI(i)) + ", " + "GOUKEI=" + HaUtil.cutKANMA(getGOUKEI(i)) + ", " + "SYUURYOU_DATE=" + HaUtil.convCSV(getSYUURYOU_DATE(i)) + " " + "WHERE SEIKYUU_CD=? " + "AND MITSUMORI_CD = ?";
					PreparedStatement ps_upd = con.prepareStatement(HaUtil.Unicode2SJIS(str));
					ps_upd.setString(1, SEIKYUU_CD.trim());
					ps_upd.setString(2, HaUtil.Unicode2SJIS(getMITSUMORI_CD(i)));
					num = ps_upd.executeUpdate();
					ps_upd.close();
				}
				// rs_sub is reopened for every row, so it is closed at the end of each pass.
				rs_sub.close();
				ps.close();
			}
			ok = true;
		}catch(SQLException e){
			System.err.println(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
		return(ok);
	}

	/**
	 * Removes the header and then the details; returns true even when an exception was caught,
	 * with the counts left in num.
	 */
	public boolean delete(){
		getConnection();
		try{
                        //DBMS:unicode
                        String str;								

			str =  "DELETE FROM SEIKYUU WHERE SEIKYUU_CD=?";
			PreparedStatement ps = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps.setString(1, SEIKYUU_CD.trim());
			num = ps.executeUpdate();
			ps.close();
			str =  "DELETE FROM SEIKYUU_SUB WHERE SEIKYUU_CD=?";
			PreparedStatement ps_sub = con.prepareStatement(HaUtil.Unicode2SJIS(str));
			ps_sub.setString(1, SEIKYUU_CD.trim());
			num = ps_sub.executeUpdate();
			ps_sub.close();

		}catch(SQLException e){
			System.err.println(e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
		releaseConnection();
		return(true);
	}

	// 末尾の空行を除いた明細行数を取得
	public int getItemCount(){
		try {
			int arrayCount = MITSUMORI_CD.size();
			int i = arrayCount;
			for(; i>0 && getMITSUMORI_CD(i-1).equals(""); i--) {
				arrayCount--;
			}
			return(arrayCount);
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Returns "" for an out-of-range index or a non-String element; the other getters below work
	 * the same way.
	 */
	public String getMITSUMORI_CD(int i){
        try {
            return (String) MITSUMORI_CD.elementAt(i);
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Vector.set does not grow the list; a bad index only prints a stack trace, as in the other
     * setters.
     */
    public void setMITSUMORI_CD(int i, String s) {
        try {
            MITSUMORI_CD.set(i, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getKOUJIMEI(int i) {
        try {
            return (String) KOUJIMEI.elementAt(i);
        }
        catch(Exception e){
            return "";
        }
    }
    
    public void setKOUJIMEI(int i, String s) {
        try {
            KOUJIMEI.set(i, s);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public String getSYOUKEI(int i) {
        try {
            return (String) SYOUKEI.elementAt(i);
        }
        catch (Exception e) {
            return "";
        }
    }
    
    public void setSYOUKEI(int i, String s) {
        try {
            SYOUKEI.set(i, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getMEISAISYOUHIZEI(int i) {
        try {
            return (String) MEISAISYOUHIZEI.elementAt(i);
        }
        catch (Exception e) {
            return "";
        }
    }
    
    public void setMEISAISYOUHIZEI(int i, String s) {
        try {
            MEISAISYOUHIZEI.set(i, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getGOUKEI(int i) {
        try {
            return (String) GOUKEI.elementAt(i);
        }
        catch (Exception e) {
            return "";
        }
    }
    
    public void setGOUKEI(int i, String s) {
        try {
            GOUKEI.set(i, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getSYUURYOU_DATE(int i) {
        try {
            return (String) SYUURYOU_DATE.elementAt(i);
        }
        catch (Exception e) {
            return "";
        }
    }
    
    public void setSYUURYOU_DATE(int i, String s) {
        try {
            SYUURYOU_DATE.set(i, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    // 次ページ
    public void nextPage(){
      
		int i;
		int record_count = KOUJIMEI.size();

		// 行追加・・・最終ページにいる場合のみ追加
		if (form_page*10 == record_count){
			for (i=1; i<=10; i++ ) {
				addAll(record_count);
				record_count++;
			}
		}
		
		form_page++;
    }

	// 前ページ
	public void backPage(){
		form_page--;
	}

	// 行挿入
	public void lineInsert(int insertPos){
		addAll(insertPos);
		int record_count = KOUJIMEI.size();
		// 最終行削除
		if (getKOUJIMEI(record_count-1).equals("")){
			removeAll(record_count-1);
			record_count--;
		}
		// レコード数が10の倍数でない場合、行追加
		if (record_count%10 != 0 || record_count == 0){
			for (int i=record_count%10+1; i<=10; i++ ) {
				addAll(record_count);
				record_count++;
			}
		}
		   
    }

    // 行削除
    public void lineDelete(int deletePos){
		removeAll(deletePos);
		// 行追加
		addAll(KOUJIMEI.size());
    }

    // 行追加
    public void addAll(int insertPos){
    	max_pos_no++;

		MITSUMORI_CD.add(insertPos, "");
		KOUJIMEI.add(insertPos, "");
		SYOUKEI.add(insertPos, "");
		MEISAISYOUHIZEI.add(insertPos, "");
		GOUKEI.add(insertPos, "");
		SYUURYOU_DATE.add(insertPos, "");
    }

	// 行削除
    public void removeAll(int deletePos){
		MITSUMORI_CD.remove(deletePos);
		KOUJIMEI.remove(deletePos);
		SYOUKEI.remove(deletePos);
		MEISAISYOUHIZEI.remove(deletePos);
		GOUKEI.remove(deletePos);
		SYUURYOU_DATE.remove(deletePos);
    }
    
    /**
     * Collects every problem as HTML lines joined by <BR> and returns true only when none was
     * found. Detail checks cover all rows, blank padding included, numbered from 1 across all
     * pages.
     */
    public boolean dataCheack() {
    	procMsg = "";

		if (SEIKYUU_CD.equals("")) procMsg += "請求Noが未入力です。(基本情報)<BR>";
		
		if (!HaUtil.isYMD(HAKKOU_DATE)) procMsg += "請求書発行日が不正です。(基本情報)<BR>";
		
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(ZENKAISEIKYUU))) procMsg += "前回御請求額が不正です。(基本情報)<BR>";
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(GONYUUKIN))) procMsg += "御入金額が不正です。(基本情報)<BR>";
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(KURIKOSI))) procMsg += "繰越金額が不正です。(基本情報)<BR>";
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(OKAIAGE))) procMsg += "税抜御買上額が不正です。(基本情報)<BR>";
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(SYOUHIZEI))) procMsg += "消費税額が不正です。(基本情報)<BR>";
        if (!HaUtil.isNumeric(HaUtil.cutKANMA(KONNKAISEIKYUU))) procMsg += "今回御請求額が不正です。(基本情報)<BR>";
        
        int record_count = KOUJIMEI.size();
        for(int i = 0; i < record_count; i++){
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getSYOUKEI(i)))) procMsg += "小計が不正です。(明細情報の"+(i+1)+"行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getMEISAISYOUHIZEI(i)))) procMsg += "消費税が不正です。(明細情報の"+(i+1)+"行目)<BR>";
			if (!HaUtil.isNumeric(HaUtil.cutKANMA(getGOUKEI(i)))) procMsg += "合計が不正です。(明細情報の"+(i+1)+"行目)<BR>";
        }
        
		if (procMsg.equals("")) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Gets and releases a connection even when SEIKYUU_CD is already set and nothing is assigned.
     */
    public void autoKeyCdSet(){
        long nextCd;
    	
		getConnection();

		if(SEIKYUU_CD.equals("")){
			Statement st = null;
			try{
				st = con.createStatement();
				// 最大Seq取得
                //DBMS:unicode
                String str;								
				str = "SELECT SEIKYUU_CD_MAX FROM SEIBAN_MST";	
				rs = st.executeQuery(HaUtil.Unicode2SJIS(str));
				// With no SEIBAN_MST row the counter starts at 0, the new code is 1, and the
				// UPDATE below changes zero rows.
				nextCd = 0;
				if(rs.next()){
					nextCd = rs.getLong(1);
				}

				// 次のキー値を取得
				nextCd = nextCd + 1;
				rs.close();
				// 最大Seq更新
				str =  "UPDATE SEIBAN_MST SET SEIKYUU_CD_MAX = " + nextCd;
				num = st.executeUpdate(HaUtil.Unicode2SJIS(str));
				
				st.close();
				// 新規請求書コードを再設定
				SEIKYUU_CD = HaUtil.format(String.valueOf(nextCd),"000000");
			}catch(SQLException e){
				System.err.println(e.getMessage());
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeQuietly(rs, st);
			}
		}
		releaseConnection();
        
    }
	
	/**
	 * Throws NumberFormatException on an empty or non-numeric value after HaUtil.cutKANMA and
	 * trimming.
	 */
	private static BigDecimal toNum(String s){
		return new BigDecimal(HaUtil.cutKANMA(s).trim());
	}

	/**
	 * Ignores close failures so that cleanup in a finally block never replaces the outcome of the
	 * work.
	 */
	private static void closeQuietly(ResultSet r, Statement s){
		try{ if(r != null) r.close(); }catch(SQLException e){}
		try{ if(s != null) s.close(); }catch(SQLException e){}
	}

	public boolean refreshId(){
		int item_count;
		
		item_count = KOUJIMEI.size();
		for(int i=0; i<item_count; i++){
		}

		return(true);
	}
	
	// 計算
	public boolean recalc() {
		
		return(true); 
	}	
}
