/*
 * Loads rows of the SHAIN_MST table into one Vector per column and serves them back by row index.
 * init creates empty vectors and resets the string fields. select runs the query through the
 * inherited con after calling getConnection, and appends one element per column for each row. The
 * get methods then read the element at a given row. The vectors are parallel, so index i in every
 * vector belongs to the same row, and select only appends, so init has to run before each select
 * that should start from empty.
 */
import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * select relies on getConnection, con and releaseConnection from HaFrame; none of the three is
 * declared here.
 */
public class ShainListProc extends HaFrame{
    /**
     * Each column vector holds Strings, which the getters cast back, one per loaded row in
     * SHAIN_CD order; select never creates these vectors, so it depends on init having assigned
     * them.
     */
    public Vector SHAIN_CD;
    public Vector SHAIN_NAME;
    public Vector BANGOUKOTEI;
    public Vector BANGOUSAISIN;
    public Vector MAILADDRESS;
    public Vector TANTOU_SHITEN;
    public Vector YAKUSYOKU;
    public Vector MENU01;
    public Vector MENU02;
    public Vector MENU03;
    public Vector MENU04;
    public Vector MENU05;
    public Vector MENU06;
    public Vector MENU07;
    public Vector MENU21;
    public Vector MENU22;
    public Vector MENU23;
    public Vector MENU24;
    public Vector MENU25;
    public Vector MENU26;
    public Vector MENU27;
    public Vector MENU28;
    public Vector MENU29;
    public Vector MENU30;
    public Vector MENU31;
    public Vector MENU32;
    public Vector MENU33;
    public Vector MENU34;
    public Vector MENU35;
    public Vector TOUKYUU;
    public Vector SHIKAKU;
    public Vector CLEANING;
    public Vector CROSS;
    public Vector FLOORING;
    public Vector TATAMI;
    public Vector FUSUMA;
    public Vector TOKUSYU;
    public Vector MITSUMORI;
    public Vector HYOUKA_A;
    public Vector HYOUKA_B;
    public Vector HYOUKA_C;
    public Vector HYOUKA_TOTAL;
    public Vector NIPPOU_SET1;
    public Vector NIPPOU_SET2;
    public Vector NIPPOU_SET3;
    public Vector NIPPOU_SET4;
    public Vector NIPPOU_SET5;
    public Vector NIPPOU_SET6;
    public Vector KYUUSOKU_CD;
    
    public String key1;
    public String key2;
    public String key3;
    
    public String url1;
    public String url2;

	
	// アクセス結果
	protected ResultSet rs;
    
    public String procMsg;


    /**
     * Replaces every column vector with a new empty one, which drops anything an earlier select
     * appended, and sets the key, url and procMsg strings to empty.
     */
    public void init(){

        SHAIN_CD = new Vector();
        SHAIN_NAME = new Vector();
        BANGOUKOTEI = new Vector();
        BANGOUSAISIN = new Vector();
        MAILADDRESS = new Vector();
        TANTOU_SHITEN = new Vector();
        YAKUSYOKU = new Vector();
        MENU01 = new Vector();
        MENU02 = new Vector();
        MENU03 = new Vector();
        MENU04 = new Vector();
        MENU05 = new Vector();
        MENU06 = new Vector();
        MENU07 = new Vector();
        MENU21 = new Vector();
        MENU22 = new Vector();
        MENU23 = new Vector();
        MENU24 = new Vector();
        MENU25 = new Vector();
        MENU26 = new Vector();
        MENU27 = new Vector();
        MENU28 = new Vector();
        MENU29 = new Vector();
        MENU30 = new Vector();
        MENU31 = new Vector();
        MENU32 = new Vector();
        MENU33 = new Vector();
        MENU34 = new Vector();
        MENU35 = new Vector();
        TOUKYUU = new Vector();
        SHIKAKU = new Vector();
        CLEANING = new Vector();
        CROSS = new Vector();
        FLOORING = new Vector();
        TATAMI = new Vector();
        FUSUMA = new Vector();
        TOKUSYU = new Vector();
        MITSUMORI = new Vector();
        HYOUKA_A = new Vector();
        HYOUKA_B = new Vector();
        HYOUKA_C = new Vector();
        HYOUKA_TOTAL = new Vector();
        NIPPOU_SET1 = new Vector();
        NIPPOU_SET2 = new Vector();
        NIPPOU_SET3 = new Vector();
        NIPPOU_SET4 = new Vector();
        NIPPOU_SET5 = new Vector();
        NIPPOU_SET6 = new Vector();
        KYUUSOKU_CD = new Vector();
        
        key1 = "";
        key2 = "";
        key3 = "";
        url1 = "";
        url2 = "";
        
		
        procMsg = "";
    }

    /**
     * Loads SHAIN_MST rows into the vectors, ordered by SHAIN_CD. An empty msg loads every row.
     * Otherwise msg, trimmed, must parse as a long, and only the rows with that employee code are
     * loaded. The method returns false when parsing or the query fails. Only the vector sizes show
     * what was loaded.
     */
    public boolean select( String msg ){
        // ok starts true and only the two catch blocks clear it, so a query that matches no rows
        // still returns true and leaves every vector as it was.
        boolean ok = true;
        // getConnection is called before the try, and releaseConnection below runs after either
        // catch because neither catch returns, so a failure anywhere in the try still reaches it.
        getConnection();
        try{
			String condition = "";
        	// A null msg throws a NullPointerException here, inside the try, so it ends in the
        	// generic catch and returns false instead of propagating.
        	if(msg.equals("")){} else {
                // the employee code is bound as a numeric parameter
                condition =  " WHERE SHAIN_CD = ?";
			}
        	// With msg "1001" the text becomes SELECT * FROM SHAIN_MST  WHERE SHAIN_CD = ? ORDER
        	// BY SHAIN_CD; with an empty msg the condition is empty and the WHERE clause
        	// disappears.
        	String sql = "SELECT * FROM SHAIN_MST "+condition+" ORDER BY SHAIN_CD";
			// The statement text is passed through HaUtil.Unicode2SJIS before it is prepared,
			// while the column values read back pass through HaUtil.SJIS2Unicode.
			PreparedStatement stmt = con.prepareStatement( HaUtil.Unicode2SJIS(sql) );
			// The parameter is bound only when the WHERE clause was added, which keeps the single
			// placeholder and the binding in step; msg is trimmed first, so " 1001 " binds 1001,
			// while "10a" or a number beyond the long range throws NumberFormatException into the
			// generic catch.
			if(!msg.equals("")){
				stmt.setLong( 1, Long.parseLong( msg.trim() ) );
			}
			// rs is the class field rather than a local, so the result set stays referenced after
			// select returns, though a normal run closes it below.
			rs = stmt.executeQuery();
			// Each row appends exactly one element to each of the 49 vectors in column order; if
			// getString throws part-way through a row, the vectors filled earlier in that row end
			// up one element longer than the later ones.
			while( rs.next() ){
                SHAIN_CD.add( HaUtil.SJIS2Unicode( rs.getString("SHAIN_CD") ) );
                SHAIN_NAME.add( HaUtil.SJIS2Unicode( rs.getString("SHAIN_NAME") ) );
                BANGOUKOTEI.add( HaUtil.SJIS2Unicode( rs.getString("BANGOUKOTEI") ) );
                // BANGOUSAISIN alone goes through HaUtil.double2Str instead of SJIS2Unicode, so
                // its stored text is whatever that conversion makes of the column string.
                BANGOUSAISIN.add( HaUtil.double2Str( rs.getString("BANGOUSAISIN") ) );
                MAILADDRESS.add( HaUtil.SJIS2Unicode( rs.getString("MAILADDRESS") ) );
                TANTOU_SHITEN.add( HaUtil.SJIS2Unicode( rs.getString("TANTOU_SHITEN") ) );
                YAKUSYOKU.add( HaUtil.SJIS2Unicode( rs.getString("YAKUSYOKU") ) );
                MENU01.add( HaUtil.SJIS2Unicode( rs.getString("MENU01") ) );
                MENU02.add( HaUtil.SJIS2Unicode( rs.getString("MENU02") ) );
                MENU03.add( HaUtil.SJIS2Unicode( rs.getString("MENU03") ) );
                MENU04.add( HaUtil.SJIS2Unicode( rs.getString("MENU04") ) );
                MENU05.add( HaUtil.SJIS2Unicode( rs.getString("MENU05") ) );
                MENU06.add( HaUtil.SJIS2Unicode( rs.getString("MENU06") ) );
                MENU07.add( HaUtil.SJIS2Unicode( rs.getString("MENU07") ) );
                MENU21.add( HaUtil.SJIS2Unicode( rs.getString("MENU21") ) );
                MENU22.add( HaUtil.SJIS2Unicode( rs.getString("MENU22") ) );
                MENU23.add( HaUtil.SJIS2Unicode( rs.getString("MENU23") ) );
                MENU24.add( HaUtil.SJIS2Unicode( rs.getString("MENU24") ) );
                MENU25.add( HaUtil.SJIS2Unicode( rs.getString("MENU25") ) );
                MENU26.add( HaUtil.SJIS2Unicode( rs.getString("MENU26") ) );
                MENU27.add( HaUtil.SJIS2Unicode( rs.getString("MENU27") ) );
                MENU28.add( HaUtil.SJIS2Unicode( rs.getString("MENU28") ) );
                MENU29.add( HaUtil.SJIS2Unicode( rs.getString("MENU29") ) );
                MENU30.add( HaUtil.SJIS2Unicode( rs.getString("MENU30") ) );
                MENU31.add( HaUtil.SJIS2Unicode( rs.getString("MENU31") ) );
                MENU32.add( HaUtil.SJIS2Unicode( rs.getString("MENU32") ) );
                MENU33.add( HaUtil.SJIS2Unicode( rs.getString("MENU33") ) );
                MENU34.add( HaUtil.SJIS2Unicode( rs.getString("MENU34") ) );
                MENU35.add( HaUtil.SJIS2Unicode( rs.getString("MENU35") ) );
                TOUKYUU.add( HaUtil.SJIS2Unicode( rs.getString("TOUKYUU") ) );
                SHIKAKU.add( HaUtil.SJIS2Unicode( rs.getString("SHIKAKU") ) );
                CLEANING.add( HaUtil.SJIS2Unicode( rs.getString("CLEANING") ) );
                CROSS.add( HaUtil.SJIS2Unicode( rs.getString("CROSS") ) );
                FLOORING.add( HaUtil.SJIS2Unicode( rs.getString("FLOORING") ) );
                TATAMI.add( HaUtil.SJIS2Unicode( rs.getString("TATAMI") ) );
                FUSUMA.add( HaUtil.SJIS2Unicode( rs.getString("FUSUMA") ) );
                TOKUSYU.add( HaUtil.SJIS2Unicode( rs.getString("TOKUSYU") ) );
                MITSUMORI.add( HaUtil.SJIS2Unicode( rs.getString("MITSUMORI") ) );
                HYOUKA_A.add( HaUtil.SJIS2Unicode( rs.getString("HYOUKA_A") ) );
                HYOUKA_B.add( HaUtil.SJIS2Unicode( rs.getString("HYOUKA_B") ) );
                HYOUKA_C.add( HaUtil.SJIS2Unicode( rs.getString("HYOUKA_C") ) );
                HYOUKA_TOTAL.add( HaUtil.SJIS2Unicode( rs.getString("HYOUKA_TOTAL") ) );
                NIPPOU_SET1.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET1") ) );
                NIPPOU_SET2.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET2") ) );
                NIPPOU_SET3.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET3") ) );
                NIPPOU_SET4.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET4") ) );
                NIPPOU_SET5.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET5") ) );
                NIPPOU_SET6.add( HaUtil.SJIS2Unicode( rs.getString("NIPPOU_SET6") ) );
                KYUUSOKU_CD.add( HaUtil.SJIS2Unicode( rs.getString("KYUUSOKU_CD") ) );
                } 
			rs.close();
			stmt.close();
			
			} catch( SQLException E ) { 
            // A database error prints only its message to standard error; rows appended before the
            // failure stay in the vectors, so a caller that gets false should run init before
            // reading again.
            System.err.println( E.getMessage() );
            ok = false;

        } catch( Exception E ) { 
            // Any other exception, such as the NumberFormatException from parsing msg or a
            // NullPointerException, prints a full stack trace and also yields false.
            E.printStackTrace(); 
            ok = false;
        }
        releaseConnection();
        return ok;
    }


    /**
     * Each getter returns the element at row from its own vector, or an empty string when the
     * index is negative or not below the vector size, or when the vector is null; a null element
     * comes back as null, since only exceptions are mapped to an empty string. For example, after
     * select loads 3 rows, getSHAIN_CD(2) gives the third code and getSHAIN_CD(3) gives an empty
     * string.
     */
    public String getSHAIN_CD(int row){
        try{
            String out = (String)SHAIN_CD.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * Uses the same row index as getSHAIN_CD, which is how a caller pairs a name with its code,
     * since select fills the vectors in lockstep.
     */
    public String getSHAIN_NAME(int row){
        try{
            String out = (String)SHAIN_NAME.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getBANGOUKOTEI(int row){
        try{
            String out = (String)BANGOUKOTEI.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * Returns the double2Str form that select stored, unlike the neighbouring getters whose values
     * came through SJIS2Unicode.
     */
    public String getBANGOUSAISIN(int row){
        try{
            String out = (String)BANGOUSAISIN.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMAILADDRESS(int row){
        try{
            String out = (String)MAILADDRESS.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getTANTOU_SHITEN(int row){
        try{
            String out = (String)TANTOU_SHITEN.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getYAKUSYOKU(int row){
        try{
            String out = (String)YAKUSYOKU.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * The MENU getters cover 01 to 07 and 21 to 35, exactly the columns select reads; there is no
     * vector or getter for 08 to 20.
     */
    public String getMENU01(int row){
        try{
            String out = (String)MENU01.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU02(int row){
        try{
            String out = (String)MENU02.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU03(int row){
        try{
            String out = (String)MENU03.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU04(int row){
        try{
            String out = (String)MENU04.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU05(int row){
        try{
            String out = (String)MENU05.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU06(int row){
        try{
            String out = (String)MENU06.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU07(int row){
        try{
            String out = (String)MENU07.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * Starts the second MENU block; the numbering jumps from 07 to 21 here, as it does in the
     * fields and in select.
     */
    public String getMENU21(int row){
        try{
            String out = (String)MENU21.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU22(int row){
        try{
            String out = (String)MENU22.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU23(int row){
        try{
            String out = (String)MENU23.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU24(int row){
        try{
            String out = (String)MENU24.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU25(int row){
        try{
            String out = (String)MENU25.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU26(int row){
        try{
            String out = (String)MENU26.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU27(int row){
        try{
            String out = (String)MENU27.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU28(int row){
        try{
            String out = (String)MENU28.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU29(int row){
        try{
            String out = (String)MENU29.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU30(int row){
        try{
            String out = (String)MENU30.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU31(int row){
        try{
            String out = (String)MENU31.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU32(int row){
        try{
            String out = (String)MENU32.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU33(int row){
        try{
            String out = (String)MENU33.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU34(int row){
        try{
            String out = (String)MENU34.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMENU35(int row){
        try{
            String out = (String)MENU35.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * As with every getter, a row past the end returns an empty string, so a loop over rows should
     * stop at SHAIN_CD.size() rather than at the first empty value, which a row with empty column
     * text would also give.
     */
    public String getTOUKYUU(int row){
        try{
            String out = (String)TOUKYUU.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getSHIKAKU(int row){
        try{
            String out = (String)SHIKAKU.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getCLEANING(int row){
        try{
            String out = (String)CLEANING.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getCROSS(int row){
        try{
            String out = (String)CROSS.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getFLOORING(int row){
        try{
            String out = (String)FLOORING.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getTATAMI(int row){
        try{
            String out = (String)TATAMI.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getFUSUMA(int row){
        try{
            String out = (String)FUSUMA.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getTOKUSYU(int row){
        try{
            String out = (String)TOKUSYU.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getMITSUMORI(int row){
        try{
            String out = (String)MITSUMORI.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getHYOUKA_A(int row){
        try{
            String out = (String)HYOUKA_A.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getHYOUKA_B(int row){
        try{
            String out = (String)HYOUKA_B.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getHYOUKA_C(int row){
        try{
            String out = (String)HYOUKA_C.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * HYOUKA_TOTAL is read from its own column; nothing here adds HYOUKA_A, HYOUKA_B and HYOUKA_C
     * together, so any total must already be stored in the table.
     */
    public String getHYOUKA_TOTAL(int row){
        try{
            String out = (String)HYOUKA_TOTAL.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * The six NIPPOU_SET getters share the same index rules; a row index valid for SHAIN_CD is
     * valid here only if select finished without error, since a row that fails part-way leaves the
     * later vectors shorter.
     */
    public String getNIPPOU_SET1(int row){
        try{
            String out = (String)NIPPOU_SET1.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getNIPPOU_SET2(int row){
        try{
            String out = (String)NIPPOU_SET2.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getNIPPOU_SET3(int row){
        try{
            String out = (String)NIPPOU_SET3.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getNIPPOU_SET4(int row){
        try{
            String out = (String)NIPPOU_SET4.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getNIPPOU_SET5(int row){
        try{
            String out = (String)NIPPOU_SET5.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    public String getNIPPOU_SET6(int row){
        try{
            String out = (String)NIPPOU_SET6.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    /**
     * KYUUSOKU_CD is the last column read in each row, so it is the first vector to come up short
     * when a row fails part-way; a KYUUSOKU_CD.size() smaller than SHAIN_CD.size() shows that
     * select stopped mid-row.
     */
    public String getKYUUSOKU_CD(int row){
        try{
            String out = (String)KYUUSOKU_CD.elementAt(row);
            return out;
        }catch( Exception E ){
            return "";
        }
    }
    
    
}
