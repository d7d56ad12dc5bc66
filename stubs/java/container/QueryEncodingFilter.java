/*
 * Stands in for the original servlet container's setting that decoded query strings one char
 * a byte (ISO-8859-1), as web.xml's request-character-encoding does for POST bodies here:
 * ServletBase.nvl() re-decodes every parameter as MS932. Jetty takes the query encoding from
 * this request attribute.
 */
package container;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class QueryEncodingFilter implements Filter {

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        req.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
        chain.doFilter(req, res);
    }
}
