/*
 * Shared helpers for the sales screens: HTML header and footer, logging, conversion between
 * Unicode and the one-char-per-byte MS932 strings the database layer exchanges, SQL literals,
 * number and tax formatting, substrings and yyyy/MM/dd dates. Every method is static and the
 * constructor is private, and no field is mutable. Most string helpers map null to an empty result
 * instead of throwing.
 */
package hanbaiLib;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

//*******************************************************************************
// タイトル : 販売管理 共通ユーティリティ
//
//*******************************************************************************
public class HaUtil
{
	private static final String APP_NAME = "販売管理システム";
	private static final Logger LOGGER = Logger.getLogger("hanbai");
	/**
	 * Immutable, so one instance serves all callers; the SimpleDateFormat uses below make a new
	 * instance per call instead.
	 */
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	private HaUtil(){}

	//------------------------------------------------------------------------
	// 画面共通
	//------------------------------------------------------------------------

	// アプリケーション名（タイトル）
	public static String getAppName()
	{
		return APP_NAME;
	}

	// ページヘッダ（userName が null か "" のときは利用者を表示しない）
	public static String getHeader(String userName)
	{
		String s = "<TABLE width=100% border=0 cellspacing=0 cellpadding=3 bgcolor=#000080><TR>"
				 + "<TD nowrap><FONT color=#ffffff><B>" + APP_NAME + "</B></FONT></TD>";
		if(userName != null && !userName.equals("")){
			// & is escaped first; done last, it would turn the &lt; made for < into &amp;lt;.
			String name = replace(replace(replace(replace(userName, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;");
			s += "<TD nowrap align=right><FONT color=#ffffff size=2>" + name + " さん</FONT></TD>";
		}
		return s + "</TR></TABLE>";
	}

	// ページフッタ
	public static String getFutter()
	{
		return "<HR><DIV align=right><FONT size=1>" + APP_NAME + "</FONT></DIV>";
	}

	// アプリケーションログ
	public static void log(Level level, String msg)
	{
		LOGGER.log(level, msg);
	}

	//------------------------------------------------------------------------
	// 文字コード変換（DBとの受け渡しはMS932のバイトを1バイト1文字で扱う）
	//------------------------------------------------------------------------

	// DBから読んだ文字列 → Unicode（null は ""）
	public static String SJIS2Unicode(String s)
	{
		if(s == null) return "";
		// A char above 0xFF cannot come from the one-byte mapping, so the string counts as already
		// decoded.
		for(int i = 0; i < s.length(); i++){
			// 1バイト1文字でない（変換済みの）文字列はそのまま返す
			if(s.charAt(i) > 0xFF) return s;
		}
		try{
			// ISO-8859-1 maps each char 0 to 255 back to the same byte, recovering the raw MS932
			// bytes to decode.
			return new String(s.getBytes("ISO-8859-1"), "MS932");
		}catch(UnsupportedEncodingException e){
			return s;
		}
	}

	// Unicode → DBへ渡す文字列（null は ""）
	public static String Unicode2SJIS(String s)
	{
		if(s == null) return "";
		try{
			// The inverse of SJIS2Unicode: each MS932 byte becomes one char, so a two-byte
			// character becomes two chars.
			return new String(s.getBytes("MS932"), "ISO-8859-1");
		}catch(UnsupportedEncodingException e){
			return s;
		}
	}

	//------------------------------------------------------------------------
	// SQL・数値
	//------------------------------------------------------------------------

	// SQLの文字列リテラル 'text'（' は二重化、null・"" は NULL）
	public static String convCSV(String s)
	{
		if(s == null || s.equals("")) return "NULL";
		// Example: it's becomes 'it''s'; NULL is returned without quotes so it stays a SQL null.
		return "'" + replace(s, "'", "''") + "'";
	}

	// 桁区切りのカンマを除く（未入力は "0"：数値として解析・SQL に埋め込まれるため）
	public static String cutKANMA(String s)
	{
		// Only the blank test trims; "1,200" gives "1200" and " 12 " keeps its spaces.
		if(s == null || s.trim().equals("")) return "0";
		return replace(s, ",", "");
	}

	// 数値か（符号・小数可、"" は false）
	public static boolean isNumeric(String s)
	{
		// Accepts 12, -1.5 and .5; rejects 1., 1e3 and the empty string.
		return s != null && s.matches("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)");
	}

	// 金額等の表示用文字列（桁区切りあり、null・"" は ""）
	public static String double2Str(String s)
	{
		if(s == null || s.trim().equals("")) return "";
		try{
			// Adding 0.0 turns -0.0 into 0.0, so "-0" prints as 0 and not -0.
			double d = Double.parseDouble(cutKANMA(s).trim()) + 0.0;	// -0 を 0 にする
			// Up to six decimals, rounded half up, with grouping: 1234.5 gives 1,234.5.
			DecimalFormat df = new DecimalFormat("#,##0.######", new DecimalFormatSymbols(Locale.JAPAN));
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(d);
		}catch(NumberFormatException e){
			return s;
		}
	}

	// 数値の書式化（例 format("12","000000") → "000012"。数値でなければそのまま）
	public static String format(String s, String pattern)
	{
		if(s == null) return "";
		try{
			DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.JAPAN));
			// BigDecimal keeps the digits as typed; blank input becomes 0 through cutKANMA, so
			// format("", "000") gives 000.
			return df.format(new BigDecimal(cutKANMA(s).trim()));
		}catch(NumberFormatException e){
			return s;
		}
	}

	// 消費税（端数区分：四捨五入・切り捨て・切り上げ、その他は四捨五入）
	public static double tax(double kingaku, double ritsu, String hasuuKubun)
	{
		// Dividing by 100 has an exact decimal result, so divide needs no scale; 1,010 at rate 5
		// gives 50.5, which HALF_UP makes 51 and DOWN makes 50.
		BigDecimal t = BigDecimal.valueOf(kingaku).multiply(BigDecimal.valueOf(ritsu)).divide(BigDecimal.valueOf(100));
		RoundingMode mode = RoundingMode.HALF_UP;
		if("切り捨て".equals(hasuuKubun)) mode = RoundingMode.DOWN;
		else if("切り上げ".equals(hasuuKubun)) mode = RoundingMode.UP;
		return t.setScale(0, mode).doubleValue();
	}

	//------------------------------------------------------------------------
	// 文字列
	//------------------------------------------------------------------------

	// 左から n 文字
	public static String left(String s, int n)
	{
		if(s == null) return "";
		// A negative n is clamped to 0 and yields ""; left("abcdef", 3) is abc.
		return s.length() <= n ? s : s.substring(0, Math.max(n, 0));
	}

	// 右から n 文字
	public static String right(String s, int n)
	{
		if(s == null) return "";
		// right("abcdef", 2) is ef; a negative n takes no chars.
		return s.length() <= n ? s : s.substring(s.length() - Math.max(n, 0));
	}

	// 文字列の置換（全て）
	public static String replace(String s, String from, String to)
	{
		if(s == null) return "";
		return s.replace(from, to);
	}

	// Excelのセルへ文字列として書き込む値（先頭に ' を付ける）
	public static String convXSTR(String s)
	{
		// The leading apostrophe makes Excel keep values such as 0012 as text.
		return "'" + (s == null ? "" : s);
	}

	//------------------------------------------------------------------------
	// 日付
	//------------------------------------------------------------------------

	// yyyy/MM/dd（月日は1桁も可）の暦上正しい日付か。"" は未入力として true
	public static boolean isYMD(String s)
	{
		// An empty value counts as valid so optional date fields pass; null does too.
		if(s == null || s.equals("")) return true;
		return toDate(s) != null;
	}

	// Date → yyyy/MM/dd（null は ""）
	public static String convYMD(Date d)
	{
		if(d == null) return "";
		// SimpleDateFormat is not thread-safe, so a new one is made on each call.
		return new SimpleDateFormat("yyyy/MM/dd").format(d);
	}

	// 本日 yyyy/MM/dd
	public static String getToday()
	{
		return getToday(0);
	}

	// 本日 + days 日 yyyy/MM/dd
	public static String getToday(int days)
	{
		// Uses the JVM's default time zone; getToday(-1) gives yesterday.
		return LocalDate.now().plusDays(days).format(YMD);
	}

	// 現在時刻 HH:mm:ss
	public static String getTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	// 日付の加算 "m":月 "d":日（yyyy/MM/dd → yyyy/MM/dd）
	public static String dateadd(String interval, int n, String ymd)
	{
		LocalDate d = toDate(ymd);
		if(d == null) throw new IllegalArgumentException("日付が不正です。: " + ymd);
		// plusMonths clamps to the month's last day: 2024/01/31 plus one month is 2024/02/29.
		if(interval.equals("m")) d = d.plusMonths(n);
		else if(interval.equals("d")) d = d.plusDays(n);
		else throw new IllegalArgumentException("interval が不正です。: " + interval);
		return d.format(YMD);
	}

	// yyyy/M/d → LocalDate（不正なら null）
	private static LocalDate toDate(String s)
	{
		// The pattern admits 2024/2/5 as well as 2024/02/05; LocalDate.of then throws for
		// 2023/02/29, which becomes null.
		if(s == null || !s.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) return null;
		String[] a = s.split("/");
		try{
			return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
		}catch(java.time.DateTimeException e){
			return null;
		}
	}
}
