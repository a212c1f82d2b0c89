/*
 * Keeps client connection settings and one static shared instance, and turns a url into an API
 * endpoint. resolveUrl trims the url with trimSuffix and lets buildDomain pick a brand and a
 * top-level domain from what is left. It then puts that domain into the shared instance's base
 * host in place of the default domain literal and appends "/v2.0". The host comes from
 * getInstance, not from the object resolveUrl is called on, so setInstance must run first or the
 * call throws NullPointerException.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.options;

import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;

public class ApiOptions {
    private String baseHost;
    private String clientId;
    private String clientSecret;
    private String basePath;
    private int timeout;
    public String version = "v21.2.0";
    private static ApiOptions instance;

    public final String getBaseHost() {
        return baseHost;
    }

    public final void setBaseHost(String value) {
        baseHost = value;
    }

    public final String getClientId() {
        return clientId;
    }

    public final void setClientId(String value) {
        clientId = value;
    }

    public final String getClientSecret() {
        return clientSecret;
    }

    public final void setClientSecret(String value) {
        clientSecret = value;
    }

    public final String getBasePath() {
        return basePath;
    }

    public final void setBasePath(String value) {
        basePath = value;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void setTimeout(int value) {
        timeout = value;
    }

    public static ApiOptions getInstance() {
        return instance;
    }

    public static void setInstance(ApiOptions value) {
        instance = value;
    }

    /**
     * Apart from version, only timeout gets a starting value here; the strings stay null until
     * their setters run.
     */
    public ApiOptions() {
        setTimeout(300000);
    }

    /**
     * The trimmed url chooses the domain that replaces "aspose.com" in the shared base host, and
     * "/v2.0" is appended. For example, a url whose text before its last 32 characters contains
     * "belvovio" and "cloud" turns a base host with "aspose.com" into one with "belvovio.cloud".
     */
    public final String resolveUrl(String url) {
        url = trimSuffix(url);

        url = StringUtils.replace(getInstance().getBaseHost(), "aspose.com", buildDomain(url));
        url = StringUtils.concat(url, "/", "v2.0");
        return (StringUtils.endsWith(url, "/", (short) 4)) ? StringUtils.substring(url, 0, url.length() - 1) : url;
    }

    /**
     * A null host, which trimSuffix returns for empty or short urls, keeps the default domain.
     * Otherwise the brand is the known name that find matches as a substring of host, and the
     * suffix is the first of "cloud", "org" and "net" found, else "com".
     */
    private String buildDomain(final String host) {
        if (host == null)
            return "aspose.com";

        ArrayList2<String> knownNames = new ArrayList2<String>();
        knownNames.addItem("aspose");
        knownNames.addItem("belvovio");
        knownNames.addItem("conholdate");

        String brand = (String) knownNames.find(new Predicate() {
            public boolean matches(String s) {
                return StringUtils.contains(host, s);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((String) o);
            }
        });
        String domain;
        // These are plain substring tests in this order, so a host containing "network" gets
        // "net", and "cloud" wins over "org" when both appear.
        if (StringUtils.contains(host, "cloud")) {
            domain = "cloud";
        } else if (StringUtils.contains(host, "org")) {
            domain = "org";
        } else if (StringUtils.contains(host, "net")) {
            domain = "net";
        } else {
            domain = "com";
        }
        return StringUtils.format("{0}.{1}", new Object[]{brand, domain});
    }

    public final String trimSuffix(String url) {
        if (StringUtils.isNullOrEmpty(url))
            return null;

        // Urls of 32 characters or fewer give null, and longer ones keep all but their last 32, so
        // a 40-character url keeps its first 8.
        int end = url.length() - 32;
        return (end <= 0) ? null : StringUtils.substring(url, 0, end);
    }
}
