/*
 * Resolves each request's Locale. A non-empty Accept-Language header wins and is stored in the
 * HTTP session. Without the header, the session value from an earlier request is reused. Otherwise
 * the JVM default locale applies. setLocale is empty, so only the header changes the stored
 * locale.
 */
package com.talberel.web.conf;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.LocaleResolver;

/**
 * @Description: 国际化配置
 **/
public class MyLocaleResolve implements LocaleResolver {

    public static Logger logger = LoggerFactory.getLogger(MyLocaleResolve.class);
    private static final String I18N_LANGUAGE = "Accept-Language";
    private static final String I18N_LANGUAGE_SESSION = "i18n_language_session";

    @Override
    public Locale resolveLocale(HttpServletRequest req) {

        // JVM default, returned if no header, no session value or an exception occurs.
        Locale locale = Locale.getDefault();
        try {
            String i18n_language = req.getHeader(I18N_LANGUAGE);
            String url = req.getRequestURI();
            logger.info("receive client i18n_language:" + i18n_language + " and url:" + url);
            if (!StringUtils.isEmpty(i18n_language)) {
                // Example: "zh-CN,zh;q=0.9" splits into two entries. "zh-CN" then becomes
                // Locale("zh","CN"), and "zh" alone would become Locale("zh").
                String[] language = i18n_language.split(",");
                if (language.length > 1) {
                    String[] lang = language[0].split("-");
                    if (lang.length == 1) {
                        locale = new Locale(lang[0]);
                    } else {
                        locale = new Locale(lang[0], lang[1]);
                    }
                } else {
                    // A single-entry header such as "en" is left to the servlet container's own
                    // parsing.
                    locale = req.getLocale();
                }
                // getSession() creates a session if none exists, so the locale is remembered for
                // header-less requests.
                HttpSession session = req.getSession();
                session.setAttribute(I18N_LANGUAGE_SESSION, locale);
            } else {
                HttpSession session = req.getSession();
                Locale localeInSession = (Locale) session.getAttribute(I18N_LANGUAGE_SESSION);
                if (localeInSession != null) {
                    locale = localeInSession;
                }
            }
        } catch (Exception e) {
            // Errors are logged and the locale computed so far is returned.
            logger.error("resolveLocale have one exception", e);
        }
        return locale;
    }

    @Override
    public void setLocale(HttpServletRequest req, HttpServletResponse res, Locale locale) {

    }
}
