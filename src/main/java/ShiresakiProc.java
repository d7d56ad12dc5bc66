/*
 * Keeps one supplier master row (code, name and kana name) in public fields and moves it to and
 * from SHIRESAKI_MST. A caller fills SHIRESAKI_CD, may call autoKeyCdSet and dataCheack, and then
 * calls select, update or delete. Each of these opens its own connection with getConnection and
 * releases it before returning. Codes go to the database as BigDecimal, and text passes through
 * HaUtil's Unicode/SJIS conversions in both directions.
 */
import hanbaiLib.HaUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ShiresakiProc extends HaFrame {
	public String SHIRESAKI_CD;
	public String SHIRESAKIMEI;
	public String SHIRESAKIMEIKANA;

	protected ResultSet rs;
	/**
	 * Collects HTML-ready messages from dataCheack; an empty string means the data passed.
	 */
	public String procMsg;
	public int proc_mode;
	/**
	 * Row count from the last executeUpdate in update or delete; it is zero when delete finds no
	 * matching code.
	 */
	public int num;
	
	/*******************************************/	
	/** 初期化処理                            **/
	/*******************************************/	
	public void init(){
		this.SHIRESAKI_CD    = "";
		this.SHIRESAKIMEI    = "";
		this.SHIRESAKIMEIKANA= "";
		this.procMsg         = "";
	}
	/*******************************************/
	/** データの取得                          **/
	/*******************************************/
	public boolean select(){

    	getConnection();
		
		try {
			// 仕入先ＣＤは数値としてバインドする
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(
					   "SELECT * FROM " + 
		               "SHIRESAKI_MST " +
		               "WHERE " +
					   "SHIRESAKI_CD = ?"
			));
			// The trimmed code is parsed without the cutKANMA step that update and delete use. An
			// empty or non-numeric code throws NumberFormatException, which is caught below, so
			// select returns false.
			st.setBigDecimal(1, new BigDecimal(this.SHIRESAKI_CD.trim()));
			rs = st.executeQuery();
			// When no row matches, the fields keep their current values and select still returns
			// true.
			if(rs.next()){
				this.SHIRESAKI_CD     = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD"));
				this.SHIRESAKIMEI     = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI"));
				this.SHIRESAKIMEIKANA = HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEIKANA"));
			}
			rs.close();
			st.close();
		} catch(SQLException e){
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			releaseConnection();
			return false;
		}

		releaseConnection();

		return true;
	}
	/*******************************************/
	/** データの上書きNEW&MODE                **/
	/*******************************************/
	public boolean update(){

		// refreshId always returns true, so this call does not change the outcome.
		refreshId();
		boolean ok = true;
    
    	getConnection();
    	
    	try {
			// The code is parsed before any query, so a non-numeric code fails here and update
			// returns false without touching the table.
			BigDecimal cd = new BigDecimal(HaUtil.cutKANMA(this.SHIRESAKI_CD).trim());
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(
					   "SELECT SHIRESAKI_CD FROM " + 
		               "SHIRESAKI_MST " +
		               "WHERE " +
					   "SHIRESAKI_CD = ?"
			));
			st.setBigDecimal(1, cd);
			rs = st.executeQuery();
			// With no row for this code the record is inserted; otherwise it is rewritten, with
			// the code set to the same value it is matched on. In both statements the name columns
			// are text built by convCSV, not bound parameters.
			if(rs.next() == false){
				PreparedStatement up = con.prepareStatement(HaUtil.Unicode2SJIS(
					"INSERT INTO " +
					"SHIRESAKI_MST " +
					"(" +
					"SHIRESAKI_CD, " +
					"SHIRESAKIMEI, " +
					"SHIRESAKIMEIKANA" +
					") " +
					"VALUES(" +
					"?, " +
					HaUtil.convCSV(this.SHIRESAKIMEI) + ", " +
					HaUtil.convCSV(this.SHIRESAKIMEIKANA) + " " +
					")" 
				));
				up.setBigDecimal(1, cd);
				num = up.executeUpdate();
				up.close();
			} else {
				PreparedStatement up = con.prepareStatement(HaUtil.Unicode2SJIS(
					"UPDATE SHIRESAKI_MST SET " +
					"SHIRESAKI_CD=?, " +
					"SHIRESAKIMEI=" + HaUtil.convCSV(this.SHIRESAKIMEI) + ", " +
					"SHIRESAKIMEIKANA=" + HaUtil.convCSV(this.SHIRESAKIMEIKANA) + " " +
					"WHERE SHIRESAKI_CD= ?"
				));
				up.setBigDecimal(1, cd);
				up.setBigDecimal(2, cd);
				num = up.executeUpdate();
				up.close();
			}
			rs.close();
			st.close();
		} catch(SQLException e){
			System.err.println(e.getMessage());
			// Errors only clear ok, so both paths reach the single releaseConnection below.
			ok = false;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}

		releaseConnection();
		
		return ok;
	
	}
	/*******************************************/
	/** データ削除                            **/
	/*******************************************/
	public boolean delete(){

    	getConnection();

    	try {
			PreparedStatement st = con.prepareStatement(HaUtil.Unicode2SJIS(
				"DELETE FROM SHIRESAKI_MST WHERE SHIRESAKI_CD = ?"
			));
			st.setBigDecimal(1, new BigDecimal(HaUtil.cutKANMA(this.SHIRESAKI_CD).trim()));
			// If no row has the code, nothing is deleted, num is zero and the method still returns
			// true.
			num = st.executeUpdate();
			st.close();
		} catch(SQLException e){
			System.err.println(e.getMessage());
			releaseConnection();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			releaseConnection();
			return false;
		}

		releaseConnection();

		return true;
	
	}
	/*******************************************/
	/** 主キー自動採番                        **/
	/*******************************************/
	public void autoKeyCdSet(){

    	getConnection();

		// Only an empty code is replaced, but the connection is opened and released either way.
		if(this.SHIRESAKI_CD.equals("")){
	    	try {
					Statement st = this.con.createStatement();
					rs = st.executeQuery(HaUtil.Unicode2SJIS(
						"SELECT MAX(SHIRESAKI_CD) FROM SHIRESAKI_MST"
					));
					long num1 = 0;
					// MAX over an empty table yields SQL NULL, which getLong reads as 0, so nextCd
					// starts from 0.
					if(rs.next()) num1 = rs.getLong(1);
					long num2 = nextCd("SHIRESAKI_MST", num1);
					rs.close();
					st.close();
					// On any exception the code stays empty, which dataCheack then reports.
					this.SHIRESAKI_CD = HaUtil.format(String.valueOf(num2), "000000");
			} catch(SQLException e){
				System.err.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		releaseConnection();
	
	}
	/*******************************************/
	/** IDのリフレッシュ                      **/
	/*******************************************/
	public boolean refreshId(){

    	return true;
	
    }
	/*******************************************/
	/** データチェック                        **/
	/*******************************************/
	public boolean dataCheack(){

    	this.procMsg = "";

    	
    	// Messages are appended, so one call can report both problems. The method returns true
    	// only when none was added.
    	if(this.SHIRESAKI_CD.equals("")){
    		this.procMsg = this.procMsg + "仕入先ＣＤが未入力です。<BR>";
    	}
        if(HaUtil.isNumeric(HaUtil.cutKANMA(this.SHIRESAKI_CD)) == false){
        	this.procMsg = this.procMsg + "仕入先ＣＤが不正です。<BR>";
		}

		
    	if(this.procMsg.equals("") == true) return true;
        
		return false;
	
	}
}
