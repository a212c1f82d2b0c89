/*
 * Attaches a client-credentials bearer token to outgoing HTTP requests, caching one token in
 * static fields shared by every instance. processUrl and beforeSend call ensureValidToken, which
 * reuses an unexpired token the validator accepts, refreshes it after its refresh point, and backs
 * off for two minutes after a failed refresh. fetchNewToken gets the token from the identity
 * server and derives the expiry and refresh times from its exp claim.
 */
package com.belvovio.redaction.internal.document;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request handler that sends a JWT token in the Authorization header on every request.
 * Client credentials are taken from AppConfig.
 */
public class SuperUserJwtTokenRequestHandler implements RequestHandler {
    private final RequestSender httpSender;
    private final JwtValidator jwtValidator;
    /**
     * Guards the static token fields below, and readers take a snapshot of them under this lock.
     */
    private static final Object tokenLock = new Object();
    /**
     * Cached token shared by all instances, null until the first successful fetch.
     */
    private static String accessToken;
    /// <summary>
    /// Expiry time of the cached token in milliseconds.
    /// </summary>
    private static long tokenExpiryMillis = 0;
    /**
     * Time in epoch milliseconds after which ensureValidToken tries a proactive refresh while the
     * token is still usable.
     */
    private static long refreshAfterMillis = 0;
    /**
     * End of the back-off after a failed proactive refresh; zero means no back-off.
     */
    private static long retryAfterMillis = 0;

    public SuperUserJwtTokenRequestHandler() {
        ArrayList responseHandlers = new ArrayList<>();
        responseHandlers.add(new JsonResponseHandler());
        httpSender = new RequestSender(responseHandlers);
        HashMap<String, String> allowedKeys = new HashMap<>();
        allowedKeys.put("default", "<RSAKeyValue><Modulus>wYE2pgHhOtGMOVX83XJJa4mH7MXG3Vc9q8O+Id81B8GTlBO4wZARpofTcPyjlT5GBUDvFtcqXS+++ZWTPkV2QT6borzJVotJRDeclhWM0mByA84rPkoVjXe51+5f2HtIFkDQFR21FKSsufU0GSJ7nltGN7HVtN15OIm9khOqcvkuD+pc+PFJHu0lnF+e9SoOHRXevV65v2WT70N34y3gjBIPDjFd1OyfMfYkaIh1t0lHifcsBrm5QTmyz2VUdt9GoPKhXoXA57xlVA2BwCvLsMbinrICqek6rXV7vXZCg6OUukXRvZSSbKNvpdReX41bfeiLSGZNIrlIFFfiuSaFAQ==</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>");
        jwtValidator = new JwtValidator("https://id.vendor.example", "api.billing", allowedKeys);
    }

    @Override
    public String processUrl(String url) throws Exception {
        ensureValidToken();
        return url;
    }

    @Override
    public void beforeSend(HttpURLConnection request, OutputStream streamToSend) {
        try {
            ensureValidToken();
        } catch (Exception ignored) {
        }
        // Failures above are ignored, so the header carries whatever token is cached at this
        // moment.
        request.setRequestProperty("Authorization", "Bearer " + accessToken);
        request.setConnectTimeout(AppConfig.getInstance().getTimeout());
    }

    @Override
    public void processResponse(HttpURLConnection response, String resultString, String errorString) throws Exception {
        if (response.getResponseCode() == 401) {
            // Replaces the cached token before the exception reports the failed call; if the fetch
            // itself throws, that exception propagates instead.
            fetchNewToken();
            throw new UnauthorizedException();
        }
    }

    /**
     * Ensures the cached JWT token is valid and not near expiry.
     */
    private void ensureValidToken() throws Exception {
        // Values are copied under the lock so the checks below work on a consistent snapshot
        // without holding the lock.
        long nowMs = System.currentTimeMillis();
        long expiry, refreshAfter, retryAfter;
        String currentToken;
        synchronized (tokenLock) {
            currentToken = accessToken;
            expiry = tokenExpiryMillis;
            refreshAfter = refreshAfterMillis;
            retryAfter = retryAfterMillis;
        }

        if (currentToken != null && !currentToken.isEmpty() && nowMs < expiry && isTokenValid(currentToken)) {
            // Before the refresh point, or during back-off, the current token is kept.
            if (nowMs < refreshAfter || nowMs < retryAfter) {
                return;
            }
            try {
                synchronized (tokenLock) {
                    // Re-checked under the lock, so a waiting thread skips the fetch once another
                    // thread has moved the refresh time forward.
                    if (System.currentTimeMillis() >= refreshAfterMillis && System.currentTimeMillis() >= retryAfterMillis) {
                        fetchNewToken();
                        retryAfterMillis = 0;
                    }
                }
            } catch (Exception e) {
                synchronized (tokenLock) {
                    // A refresh failing at time T blocks new attempts until T plus 120000 ms,
                    // while the unexpired token stays in use.
                    retryAfterMillis = System.currentTimeMillis() + 120_000;
                }
                if (nowMs < expiry) {
                    return;
                }
                throw e;
            }
            return;
        }

        if (nowMs < retryAfter && currentToken != null && !currentToken.isEmpty() && isTokenValid(currentToken) && nowMs < expiry) {
            return;
        }

        synchronized (tokenLock) {
            // Re-read under the lock, so a caller that waited behind another fetch reuses that
            // token.
            nowMs = System.currentTimeMillis();
            if (accessToken != null && !accessToken.isEmpty() && nowMs < tokenExpiryMillis && isTokenValid(accessToken)) {
                return;
            }
            fetchNewToken();
            retryAfterMillis = 0;
        }
    }

    private boolean isTokenValid(String token) {
        try {
            // The validator gets 300000 ms as its argument, and any exception it throws counts as
            // invalid.
            return jwtValidator.validate(token, 5L * 60 * 1000);
        } catch (Exception e) {
            return false;
        }
    }

    private void fetchNewToken() throws Exception {
        String tokenUrl = AppConfig.getInstance().getIdentityServerUrl() + "/connect/token";
        String clientId = AppConfig.getInstance().getClientId();
        String clientSecret = AppConfig.getInstance().getClientSecret();
        String data = "grant_type=client_credentials";
        data += "&client_id=" + clientId;
        data += "&client_secret=" + clientSecret;
        String result = (String) httpSender.sendRequest(String.class, tokenUrl, "POST", data, null, null, "application/x-www-form-urlencoded");
        if (result == null || result.isEmpty()) {
            throw new Exception("Identity server returned empty response for token request to: " + tokenUrl);
        }
        GetAccessTokenResult tokenResponse = (GetAccessTokenResult) CharUtils.fromJson(result, GetAccessTokenResult.class);
        if (tokenResponse == null || tokenResponse.getAccessToken() == null || tokenResponse.getAccessToken().isEmpty()) {
            throw new Exception("Identity server returned no access token. Response: " + result);
        }
        accessToken = tokenResponse.getAccessToken();
        // The JWT payload is the second dot-separated segment, base64url-encoded.
        String[] parts = accessToken.split("\\.");
        if (parts.length >= 2) {
            String payload = new String(CharUtils.decodeBase64Url(parts[1]), StandardCharsets.UTF_8);
            long exp = parseExpiry(payload);
            // Without a positive exp claim, the expiry and refresh times keep their previous
            // values.
            if (exp > 0) {
                tokenExpiryMillis = exp * 1000;
                long bufferMs = 6L * 60 * 60 * 1000;
                // Refresh is set six hours before expiry, so an exp 24 hours ahead refreshes after
                // 18 hours, and an exp one hour ahead becomes now plus five minutes.
                refreshAfterMillis = tokenExpiryMillis - bufferMs;
                if (refreshAfterMillis < System.currentTimeMillis()) {
                    refreshAfterMillis = System.currentTimeMillis() + 5L * 60 * 1000;
                }
            }
        }
    }

    private static long parseExpiry(String payload) {
        try {
            // Finds the numeric exp claim, in seconds since the epoch, in the raw payload text; no
            // match or an unparseable number gives 0.
            Pattern pattern = Pattern.compile("\"exp\"\\s*:\\s*(\\d+)");
            Matcher matcher = pattern.matcher(payload);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Class for a token json result
     */
    public static class GetAccessTokenResult {
        public String AccessToken;

        public String getAccessToken() {
            return AccessToken;
        }
    }
}
