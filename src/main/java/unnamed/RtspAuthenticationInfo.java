/*
 * Holds the challenge a server sent and answers it. Any scheme other than 2 gets Basic credentials
 * in Base64, while Digest computes the RFC 2617 response from the credentials, realm, nonce,
 * method name and uri.
 */
package unnamed;

import android.net.Uri;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** How an RTSP server asks to be authenticated: scheme 1 Basic, 2 Digest. */
public final class RtspAuthenticationInfo {
    public final int scheme;
    public final String realm;
    public final String nonce;
    public final String opaque;

    public RtspAuthenticationInfo(int scheme, String realm, String nonce, String opaque) {
        this.scheme = scheme;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    /** The Authorization header value for a request of method to uri (RFC 2617). */
    public String buildHeader(RtspCredentials credentials, Uri uri, int method) throws ParserException {
        if (scheme != 2) {
            byte[] userPass = (credentials.username + ":" + credentials.password).getBytes(StandardCharsets.UTF_8);
            return "Basic " + Base64.encodeToString(userPass, Base64.NO_WRAP);
        }
        String ha1 = md5(credentials.username + ":" + realm + ":" + credentials.password);
        // For example, method 6 names PLAY, since methodName counts from 1 in METHOD_NAMES, so ha2
        // hashes PLAY, a colon and the uri.
        String ha2 = md5(RtspMessages.methodName(method) + ":" + uri);
        String response = md5(ha1 + ":" + nonce + ":" + ha2);
        String header = "Digest username=\"" + credentials.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\", response=\"" + response + "\"";
        // parseAuthentication stores an absent opaque as an empty string, so opaque is added only
        // when the challenge had one.
        return opaque.isEmpty() ? header : header + ", opaque=\"" + opaque + "\"";
    }

    private static String md5(String text) throws ParserException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the hex back to the full 32
            // digits of a 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new ParserException("MD5 is not available", e);
        }
    }
}
