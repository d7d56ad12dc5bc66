/*
 * Loads every row of HACCYU_KEITAI_MST, ordered by code, into two parallel Vectors, where index i
 * in both holds one row's code and name. init() must be called first, because it creates the
 * vectors and clears the URL and key fields that the list servlet fills. select() borrows the
 * connection through HaFrame's getConnection and releaseConnection. It passes the SQL text and
 * each value read through HaUtil's SJIS conversions. The index getters return "" instead of
 * throwing.
 */
import hanbaiLib.HaUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class HaccyukeitaiListProc extends HaFrame {

	/**
	 * This list is filled in step with HACCYU_KEITAI, so the same index in both lists refers to
	 * the same database row.
	 */
	public Vector HACCYU_KEITAI_CD;
	public Vector HACCYU_KEITAI;

	public String key1;
	
	public String key2;
	public String key3;
	
	public String url1;
	public String url2;

	protected ResultSet  rs;

//	Error Message
	public String procMsg;

    public void init(){
		HACCYU_KEITAI_CD = new Vector();
		HACCYU_KEITAI = new Vector();
		key1 = "";
		key2 = "";
		key3 = "";
		url1 = "";
		url2 = "";
		procMsg = "";
    }

    public boolean select(){
    	
		getConnection();
		boolean ret = true;
		Statement stmt = null;
    	
        try{
	        stmt = con.createStatement();
	        String sql = "SELECT * FROM HACCYU_KEITAI_MST ORDER BY HACCYU_KEITAI_CD";
	        sql = HaUtil.Unicode2SJIS(sql);
	        rs = stmt.executeQuery(sql);

	        while(rs.next()){
	        	// Both columns are added in the same iteration, which keeps the two vectors the
	        	// same length.
	        	HACCYU_KEITAI_CD.add(HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI_CD")));
	        	HACCYU_KEITAI.add(HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI")));
			}

	        rs.close();
	        stmt.close();
				
        }catch(SQLException ex){
        	System.err.println(ex.getMessage());
        	ret = false;
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	try{
        		// The statement is closed again here so that it is also closed when the query
        		// fails before the close in the try block.
        		if (stmt != null) stmt.close();
        	}catch(SQLException ex){
        		System.err.println(ex.getMessage());
        	}
        }
		
		this.releaseConnection();
		// This returns false after a database error. The lists then hold only the rows read
		// before it failed.
		return ret;
    }
    
    public String getHACCYU_KEITAI_CD(int pos){
    	try{
    		// An index out of range, or an element that cannot be cast to String, gives "" instead
    		// of an exception.
    		return ((String)HACCYU_KEITAI_CD.elementAt(pos));
    	}catch (Exception e){
    		return "";
    	}
	}
    
    public String getHACCYU_KEITAI(int pos){
		try{
    		return ((String)HACCYU_KEITAI.elementAt(pos));
    	}catch (Exception e){
    		return "";
    	}
	}

}
