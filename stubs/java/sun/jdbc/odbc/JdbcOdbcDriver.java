/*
 * Stand-in for the JDBC-ODBC bridge and the Japanese MS Access ODBC driver that the
 * original host used. URL: jdbc:odbc:<path of an .accdb file>. The file is opened with
 * UCanAccess; when it does not exist yet it is created from the schema hanbai.sql.
 *
 * Like the bridge and the driver, it takes SQL text and string parameters as MS932 bytes
 * (one char a byte) and hands text back the same way, and it adapts what Jet with
 * Japanese settings accepts and UCanAccess refuses (yyyy/mm/dd dates, WHERE 1, ...).
 */
package sun.jdbc.odbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ucanaccess.jdbc.UcanaccessDriver;

/**
 * Registers itself with DriverManager when loaded and answers jdbc:odbc: URLs by opening a
 * UCanAccess connection that it hands back behind a dynamic proxy; every Statement,
 * PreparedStatement or ResultSet obtained through a proxy is wrapped the same way. The SQL of each
 * execute, prepareStatement and addBatch call is rewritten by jet, using the date columns of that
 * file, which are read once and cached in DATE_COLUMNS. A statement's previous result set is
 * closed when the statement executes again.
 */
public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";
    private static final Charset MS932 = Charset.forName("MS932");
    private static final Map<String, Set<String>> DATE_COLUMNS = new ConcurrentHashMap<>();

    private static final Pattern HASH_DATE = Pattern.compile("#(\\d{4})/(\\d{1,2})/(\\d{1,2})#");
    private static final Pattern QUOTED_DATE = Pattern.compile("'(\\d{4})/(\\d{1,2})/(\\d{1,2})'");
    private static final Pattern WHERE_1 = Pattern.compile("(?i)\\bWHERE\\s+1\\b(?!\\s*[=<>])");
    private static final Pattern COMPARED = Pattern.compile("(?i)([A-Z_][\\w.]*)\\s*(?:=|<>|<=|>=|<|>|\\bBETWEEN|\\bBETWEEN\\s+'[^']*'\\s+AND)\\s*$");
    private static final Pattern TARGET = Pattern.compile("(?is)^\\s*(?:INSERT\\s+INTO|UPDATE)\\s+(\\w+)");
    private static final Pattern INSERT = Pattern.compile("(?is)^\\s*INSERT\\s+INTO\\s+\\w+\\s*\\(([^)]*)\\)\\s*VALUES\\s*\\(");
    private static final Pattern YMD = Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})");
    private static final Pattern ISDATE = Pattern.compile("(?i)\\bISDATE\\s*\\(([^()]*)\\)");

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        // The text after the prefix is treated as a file path, and a missing file is created with
        // the schema. The real bridge reads that text as an ODBC data source name or connection
        // string.
        File file = new File(url.substring(PREFIX.length())).getAbsoluteFile();
        Connection con;
        synchronized (JdbcOdbcDriver.class) {
            boolean create = !file.exists();
            if (create && file.getParentFile() != null) file.getParentFile().mkdirs();
            // The caller's info properties, such as user and password, are ignored here, whereas
            // the real bridge passes them on to ODBC.
            con = new UcanaccessDriver().connect("jdbc:ucanaccess://" + file
                    + (create ? ";newDatabaseVersion=V2010" : ""), new Properties());
            if (create) createSchema(con);
        }
        Set<String> dates = DATE_COLUMNS.computeIfAbsent(file.getPath(), k -> dateColumns(con));
        return (Connection) wrap(Connection.class, con, dates);
    }

    // 新しいデータベースにスキーマを作成
    private static void createSchema(Connection con) throws SQLException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                JdbcOdbcDriver.class.getClassLoader().getResourceAsStream("hanbai.sql"), StandardCharsets.UTF_8));
             Statement stmt = con.createStatement()) {
            StringBuilder sql = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().startsWith("--")) continue;
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    stmt.execute(sql.toString().trim().replaceAll(";$", ""));
                    sql.setLength(0);
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }

    private static Set<String> dateColumns(Connection con) {
        Set<String> set = new HashSet<>();
        try (ResultSet rs = con.getMetaData().getColumns(null, null, "%", "%")) {
            while (rs.next()) {
                int type = rs.getInt("DATA_TYPE");
                if (type != Types.TIMESTAMP && type != Types.DATE) continue;
                String column = rs.getString("COLUMN_NAME").toUpperCase();
                set.add(column);
                set.add(rs.getString("TABLE_NAME").toUpperCase() + "." + column);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return set;
    }

    private static Object wrap(Class<?> type, Object target, Set<String> dates) {
        ResultSet[] open = new ResultSet[1];  // as the bridge does, a statement run again closes its last result set
        return Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> invoke(type, target, method, args, dates, open));
    }

    private static Object invoke(Class<?> type, Object target, Method method, Object[] args, Set<String> dates,
            ResultSet[] open) throws Throwable {
        String name = method.getName();
        if (type != ResultSet.class && name.startsWith("execute") && open[0] != null) open[0].close();
        if (type != ResultSet.class && args != null && args.length > 0 && args[0] instanceof String
                && (name.equals("prepareStatement") || name.startsWith("execute") || name.equals("addBatch"))) {
            args[0] = jet(decode((String) args[0]), dates);
        }
        if (type == PreparedStatement.class && name.equals("setString") && args[1] != null) {
            String value = decode((String) args[1]);
            Matcher m = YMD.matcher(value);
            if (m.matches() && isDateParameter((PreparedStatement) target, (Integer) args[0])) {
                ((PreparedStatement) target).setTimestamp((Integer) args[0], Timestamp.valueOf(ymd(m) + " 00:00:00"));
                return null;
            }
            args[1] = value;
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (result instanceof String && name.equals("getString") && isFloat((ResultSet) target, args[0]))
            result = new BigDecimal((String) result).stripTrailingZeros().toPlainString();  // 480.0 as 480
        if (result instanceof String && type == ResultSet.class) return encode((String) result);
        if (result instanceof ResultSet && type != ResultSet.class) open[0] = (ResultSet) result;
        if (result instanceof ResultSet) return wrap(ResultSet.class, result, dates);
        if (result instanceof PreparedStatement) return wrap(PreparedStatement.class, result, dates);
        if (result instanceof Statement) return wrap(Statement.class, result, dates);
        return result;
    }

    private static boolean isFloat(ResultSet rs, Object column) throws SQLException {
        int t = rs.getMetaData().getColumnType(column instanceof Integer ? (Integer) column : rs.findColumn((String) column));
        return t == Types.DOUBLE || t == Types.FLOAT || t == Types.REAL;
    }

    private static boolean isDateParameter(PreparedStatement stmt, int index) {
        try {
            int t = stmt.getParameterMetaData().getParameterType(index);
            return t == Types.TIMESTAMP || t == Types.DATE;
        } catch (SQLException e) {
            return false;
        }
    }

    // Jet（日本語設定）が受け付け、UCanAccess が受け付けない書き方を置き換える
    static String jet(String sql, Set<String> dates) {
        sql = sql.trim().replaceAll(";+$", "");
        sql = HASH_DATE.matcher(sql).replaceAll(m -> "#" + ymd(m) + "#");
        sql = WHERE_1.matcher(sql).replaceAll("WHERE 1=1");
        sql = ISDATE.matcher(sql).replaceAll("(CASE WHEN $1 IS NULL THEN 0 WHEN ISDATE($1) THEN -1 ELSE 0 END)");  // Jet: Null is no date, True is -1
        Matcher insert = INSERT.matcher(sql);
        String[] insertColumns = insert.find() ? insert.group(1).split(",") : null;
        // INSERT and UPDATE know their table (NOUKI is a date in MITSUMORI, text in HACCYU)
        Matcher target = TARGET.matcher(sql);
        String table = target.find() ? target.group(1).toUpperCase() + "." : "";
        StringBuilder out = new StringBuilder();
        Matcher m = QUOTED_DATE.matcher(sql);
        int last = 0;
        while (m.find()) {
            String before = sql.substring(0, m.start());
            String column = null;
            Matcher c = COMPARED.matcher(before);
            if (c.find()) {
                column = c.group(1).replaceAll("^.*\\.", "");
            } else if (insertColumns != null && m.start() > insert.end()) {
                int index = commasOutsideQuotes(sql.substring(insert.end(), m.start()));
                if (index < insertColumns.length) column = insertColumns[index].trim();
            }
            out.append(sql, last, m.start());
            out.append(column != null && dates.contains(table + column.toUpperCase()) ? "#" + ymd(m) + "#" : m.group());
            last = m.end();
        }
        return out.append(sql.substring(last)).toString();
    }

    private static int commasOutsideQuotes(String s) {
        int n = 0;
        boolean quoted = false;
        for (char ch : s.toCharArray()) {
            if (ch == '\'') quoted = !quoted;
            else if (ch == ',' && !quoted) n++;
        }
        return n;
    }

    private static String ymd(java.util.regex.MatchResult m) {
        return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static String decode(String s) {
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) > 0xFF) return s;
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), MS932);
    }

    private static String encode(String s) {
        return new String(s.getBytes(MS932), StandardCharsets.ISO_8859_1);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() {
        return Logger.getLogger("sun.jdbc.odbc");
    }
}
