import hanbaiLib.HaUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 発注書一覧画面のビジネスロジック・データーアクセス層クラス
 *  システム     ：販売支援システム
 *  サブシステム ：標準
 *  処理名       ：発注書一覧画面クラス
 *  処理説明     ：発注書一覧画面のビジネスロジック・データーアクセス処理を実際に行う
 */
public class HaccyuListProc extends HaFrame
{
	/**
	 * 発注書ヘッダー	MITSUMORI_CD
	 */
	public Vector MITSUMORI_CD; 
	/**
	 * 発注書ヘッダー	KOKYAKUMEI
	 */
	public Vector KOKYAKUMEI; 
	/**
	 * 発注書ヘッダー	KOUJIMEI
	 */
	public Vector KOUJIMEI; 
	/**
	 * 発注書ヘッダー	HACCYU_DATE
	 */
	public Vector HACCYU_DATE; 
	/**
	 * 発注書ヘッダー	SHIRESAKI_CD
	 */
	public Vector SHIRESAKI_CD; 
	/**
	 * 発注書ヘッダー	SHIRESAKIMEI
	 */
	public Vector SHIRESAKIMEI; 
	/**
	 * 発注書ヘッダー	HACCYU_KENMEI
	 */
	public Vector HACCYU_KENMEI; 
	/**
	 * 発注書ヘッダー	HACCYU_KEITAI
	 */
	public Vector HACCYU_KEITAI; 
	/**
	 * 発注書ヘッダー	NOUKI
	 */
	public Vector NOUKI; 
	/**
	 * 発注書ヘッダー	NOUNYUSAKI
	 */
	public Vector NOUNYUSAKI; 
	/**
	 * 発注書ヘッダー	SHAIN_NAME
	 */
	public Vector SHAIN_NAME; 
	/**
	 * 発注書ヘッダー	HACCYU_KINGAKU
	 */
	public Vector HACCYU_KINGAKU; 
	
	/**
	 * 検索キー（顧客名）
	 */
	public String key1;
	
	/**
	 * 検索キー（担当者名）
	 */
	public String key2;
	
	/**
	 * 並べ替えキー
	 */
	public String key3;
	
	/**
	 * URL
	 */
	public String url1;
	
	/**
	 * URL
	 */
	public String url2;
	
	/**
	 * 並べ替えキーの書式（列名[ ASC|DESC] をカンマ区切り）
	 */
	private static final Pattern SORT_KEY_PATTERN = Pattern.compile(
		"[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:ASC|DESC))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:ASC|DESC))?)*");
	
	/**
	 * ResultSetオブジェクト
	 */
	protected ResultSet rs;
	
	/**
	 * 処理メッセージ
	 */
	public String procMsg;
	
	/**
	 * 初期化処理
	 *  初期化処理を行う
	 */
    public void init()
    {
    	MITSUMORI_CD = new Vector(); 
		KOKYAKUMEI = new Vector(); 
		KOUJIMEI = new Vector(); 
		HACCYU_DATE = new Vector(); 
		SHIRESAKI_CD = new Vector(); 
		SHIRESAKIMEI = new Vector(); 
		HACCYU_KENMEI = new Vector(); 
		HACCYU_KEITAI = new Vector(); 
		NOUKI = new Vector(); 
		NOUNYUSAKI = new Vector(); 
		SHAIN_NAME = new Vector(); 
		HACCYU_KINGAKU = new Vector(); 
  
    	key1 = "";
    	key2 = "";
    	key3 = "MITSUMORI_CD";
    	url1 = "";
    	url2 = "";
    	procMsg = "";
    }
	
    /**
     * 発注書ヘッダーの参照処理
     *  発注書ヘッダーの参照処理を行う。
     *
     * @return boolean
     */
    public boolean select()
    {
    	//データベースへ接続
    	getConnection();
    	try {
    		String query = "";
    		String join = "";
    		String where = "";
    		String orderby = "";
    		
    		join = "WHERE 1 ";
    		if (!key1.equals("")) {
    			join = "WHERE KOKYAKUMEI = ? ";
    		}
    		
    		where = join + "";
    		if (!key2.equals("")) {
    			where = join + "AND SHAIN_NAME = ? ";
    		}

    		orderby = where + "";
    		if (!key3.equals("") && SORT_KEY_PATTERN.matcher(key3.trim()).matches()) {
    			orderby = where + "ORDER BY " + key3.trim() + ", SHIRESAKI_CD";
    		}

    		query = "SELECT * FROM HACCYU " + orderby;

    		PreparedStatement stmt = con.prepareStatement(HaUtil.Unicode2SJIS(query));
    		//検索キーをバインド
    		int paramIndex = 1;
    		if (!key1.equals("")) {
    			stmt.setString(paramIndex++, HaUtil.Unicode2SJIS(key1.trim()));
    		}
    		if (!key2.equals("")) {
    			stmt.setString(paramIndex++, HaUtil.Unicode2SJIS(key2.trim()));
    		}

    		rs = stmt.executeQuery();
    		
    		while(rs.next()) {
				MITSUMORI_CD.add(HaUtil.SJIS2Unicode(rs.getString("MITSUMORI_CD")));
				KOKYAKUMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOKYAKUMEI")));
				KOUJIMEI.add(HaUtil.SJIS2Unicode(rs.getString("KOUJIMEI")));
				HACCYU_DATE.add(HaUtil.convYMD((Date)rs.getObject("HACCYU_DATE")));
				SHIRESAKI_CD.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKI_CD")));
				SHIRESAKIMEI.add(HaUtil.SJIS2Unicode(rs.getString("SHIRESAKIMEI")));
				HACCYU_KENMEI.add(HaUtil.SJIS2Unicode(rs.getString("HACCYU_KENMEI")));
				HACCYU_KEITAI.add(HaUtil.SJIS2Unicode(rs.getString("HACCYU_KEITAI")));
				NOUKI.add(HaUtil.SJIS2Unicode(rs.getString("NOUKI")));
				NOUNYUSAKI.add(HaUtil.SJIS2Unicode(rs.getString("NOUNYUSAKI")));
				SHAIN_NAME.add(HaUtil.SJIS2Unicode(rs.getString("SHAIN_NAME")));
				HACCYU_KINGAKU.add(HaUtil.double2Str(rs.getString("HACCYU_KINGAKU")));
    		}
    		rs.close();
    		stmt.close();
    	}
    	catch(SQLException e) {
    	    System.err.println(e.getMessage());
    	    procMsg = e.getMessage();
    	    releaseConnection();
    	    return false;
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
		releaseConnection();
    	return	true;
    }
    
    /**
     * 発注書ヘッダーの MITSUMORI_CD取得処理
     *  発注書ヘッダーの MITSUMORI_CD取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getMITSUMORI_CD(int index) 
	{
        String result;
		try {
			result = (String)MITSUMORI_CD.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの KOKYAKUMEI取得処理
     *  発注書ヘッダーの KOKYAKUMEI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getKOKYAKUMEI(int index) 
	{
        String result;
		try {
			result = (String)KOKYAKUMEI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの KOUJIMEI取得処理
     *  発注書ヘッダーの KOUJIMEI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getKOUJIMEI(int index) 
	{
        String result;
		try {
			result = (String)KOUJIMEI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの HACCYU_DATE取得処理
     *  発注書ヘッダーの HACCYU_DATE取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getHACCYU_DATE(int index) 
	{
        String result;
		try {
			result = (String)HACCYU_DATE.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの SHIRESAKI_CD取得処理
     *  発注書ヘッダーの SHIRESAKI_CD取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getSHIRESAKI_CD(int index) 
	{
        String result;
		try {
			result = (String)SHIRESAKI_CD.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの SHIRESAKIMEI取得処理
     *  発注書ヘッダーの SHIRESAKIMEI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getSHIRESAKIMEI(int index) 
	{
        String result;
		try {
			result = (String)SHIRESAKIMEI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの HACCYU_KENMEI取得処理
     *  発注書ヘッダーの HACCYU_KENMEI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getHACCYU_KENMEI(int index) 
	{
        String result;
		try {
			result = (String)HACCYU_KENMEI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの HACCYU_KEITAI取得処理
     *  発注書ヘッダーの HACCYU_KEITAI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getHACCYU_KEITAI(int index) 
	{
        String result;
		try {
			result = (String)HACCYU_KEITAI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの NOUKI取得処理
     *  発注書ヘッダーの NOUKI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getNOUKI(int index) 
	{
        String result;
		try {
			result = (String)NOUKI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの NOUNYUSAKI取得処理
     *  発注書ヘッダーの NOUNYUSAKI取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getNOUNYUSAKI(int index) 
	{
        String result;
		try {
			result = (String)NOUNYUSAKI.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの SHAIN_NAME取得処理
     *  発注書ヘッダーの SHAIN_NAME取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getSHAIN_NAME(int index) 
	{
        String result;
		try {
			result = (String)SHAIN_NAME.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
    /**
     * 発注書ヘッダーの HACCYU_KINGAKU取得処理
     *  発注書ヘッダーの HACCYU_KINGAKU取得処理をおこなう
     *
     * @param index : int
     * @return String
     */
    public String getHACCYU_KINGAKU(int index) 
	{
        String result;
		try {
			result = (String)HACCYU_KINGAKU.elementAt(index);
		}
		catch (Exception e) {
			result = "";
		}
		return result;
    }
    
}
