/*
 * Checks RSA signatures on messages and sets up TLS trust, both from Base64-encoded X.509
 * certificates. checkSignature builds the signed bytes from a header, a hex body and a trailer. It
 * takes the public key from a certificate embedded as a string and hands the bytes to
 * verifySignature, which decodes the hex signature and runs SHA256withRSA. createSslSocketFactory
 * reads a certificate text from preferences and builds a socket factory whose trust store holds
 * just that certificate. parseCertificate is the decoder both paths share.
 */
package com.raltatia;

import android.content.Context;
import android.util.Base64;

import com.raltatia.sdk.framework.TUException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class CertificateUtils {
   public static final String TAG = CertificateUtils.class.getClass().getSimpleName();

   /**
    * Returns true only when the signature checks out; a provider, key or format error inside the
    * try is logged and yields false. The hex string is read two characters per byte, so its length
    * is expected to be even.
    */
   public static boolean verifySignature(byte[] data, String signatureHex, PublicKey publicKey) {
      boolean verified = false;
      byte[] signature = new byte[signatureHex.length() / 2];

      // Decode the hex-encoded signature.
      for(int index = 0; index < signatureHex.length(); index += 2) {
         // Each pair gives the high nibble then the low nibble: "a3" gives (10 << 4) + 3 = 163,
         // stored as the signed byte -93.
         signature[index / 2] = (byte)((Character.digit(signatureHex.charAt(index), 16) << 4) + Character.digit(signatureHex.charAt(index + 1), 16));
      }

      try {
         Signature verifier = Signature.getInstance("SHA256withRSA");
         verifier.initVerify(publicKey);
         verifier.update(data);
         verified = verifier.verify(signature);
      } catch (Exception e) {
         SessionRegistry.logError(LogLevel.WARNING.high, TAG, "Error verify signature.2", e);
      }

      return verified;
   }

   /**
    * The trust store holds only the certificate from the "CustomUploadCertificate" preference, so
    * server chains are judged against that one anchor instead of the platform's default store.
    */
   public static SSLSocketFactory createSslSocketFactory(Context context) throws Exception {
      String customCertificate = PreferenceStore.getPrefString(context, (String)null, "CustomUploadCertificate");
      // A missing preference and an empty one are both passed on as null.
      X509Certificate certificate = parseCertificate(customCertificate == null || customCertificate.isEmpty() ? null : customCertificate);
      KeyStore keyStore = KeyStore.getInstance("BKS");
      // Loading with a null stream creates an empty in-memory store, which has to happen before an
      // entry can be set.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("nat", certificate);
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keyStore);
      SSLContext sslContext = SSLContext.getInstance("TLS");
      // No key managers are given, so the context presents no client certificate.
      sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
      return sslContext.getSocketFactory();
   }

   /**
    * The signed payload is the UTF-8 header bytes, then the body decoded from hex, then the UTF-8
    * trailer, in that order; any other order gives different bytes and fails verification. A null
    * argument or an unreadable embedded key raises TUException, while a write or verification
    * error returns false.
    */
   public static boolean checkSignature(String trailer, String header, String hexBody, String signatureHex) throws TUException {
      PublicKey publicKey = null;

      try {
         // The key comes from a certificate held inline as Base64 text; a parse failure is
         // swallowed, and the null key then leads to the TUException below.
         publicKey = parseCertificate("MIIFiDCCBHCgAwIBAgIQDdAIBk1BHPDNyMujLrtR2DANBgkqhkiG9w0BAQsFADBq\nMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\nd3cuZGlnaWNlcnQuY29tMSkwJwYDVQQDEyBEaWdpQ2VydCBBc3N1cmVkIElEIENs\naWVudCBDQSBHMjAeFw0yMjA2MDkwMDAwMDBaFw0yNTA2MDkyMzU5NTlaMIGIMQsw\nCQYDVQQGEwJDQTEZMBcGA1UECBMQQnJpdGlzaCBDb2x1bWJpYTERMA8GA1UEBxMI\nVmljdG9yaWExIDAeBgNVBAoTF1R1dGVsYSBUZWNobm9sb2dpZXMgTHRkMQwwCgYD\nVQQLEwNPcHMxGzAZBgNVBAMTElR1dGVsYSBTaWduaW5nMjAyMjCCASIwDQYJKoZI\nhvcNAQEBBQADggEPADCCAQoCggEBALe9GnuB3BNMGAbc2Ue9BhDTErtCn8NRBfzy\njhy7Yai2oFPrrBaBTf4x1Edud4eZFWMSPn/aECW6i8oyfCtGNnvf7Tw4QhTCkFnJ\nt5OOfTlViHJtK/KBqH/5DCY3ZUIKXP9tUXbZJp2eOl42bMRp25OGWaxm7JIKxnvX\nDzXLEs0grbb6VkIp9+Fq4AxWJaFgSjJi7frU7pglqqovAWsefvlFCTV8TrcVD5MG\nXw091C8X7lSJYXtR9/dZmDKivqOvLe1sxW3sBRTxIlLHhNsi0NIv8/ndJxk3x502\n+Uy+TVV75RMQvCuKRRIwq8DXFbFdGPZXi7GQ/gFcdERD24FY/aUCAwEAAaOCAgkw\nggIFMB8GA1UdIwQYMBaAFKViIFDcu1tXl60jjzXiVGypfvlOMB0GA1UdDgQWBBQN\nqBVqVJnfO97atBihYKn1X6jTMDAMBgNVHRMBAf8EAjAAMDQGA1UdEQQtMCuBKXR1\ndGVsYStzaWduaW5nMjAyMkB0dXRlbGF0ZWNobm9sb2dpZXMuY29tMA4GA1UdDwEB\n/wQEAwIGwDAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwQwYDVR0gBDww\nOjA4BgpghkgBhv1sBAECMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2lj\nZXJ0LmNvbS9DUFMwgYsGA1UdHwSBgzCBgDA+oDygOoY4aHR0cDovL2NybDMuZGln\naWNlcnQuY29tL0RpZ2lDZXJ0QXNzdXJlZElEQ2xpZW50Q0FHMi5jcmwwPqA8oDqG\nOGh0dHA6Ly9jcmw0LmRpZ2ljZXJ0LmNvbS9EaWdpQ2VydEFzc3VyZWRJRENsaWVu\ndENBRzIuY3JsMH0GCCsGAQUFBwEBBHEwbzAkBggrBgEFBQcwAYYYaHR0cDovL29j\nc3AuZGlnaWNlcnQuY29tMEcGCCsGAQUFBzAChjtodHRwOi8vY2FjZXJ0cy5kaWdp\nY2VydC5jb20vRGlnaUNlcnRBc3N1cmVkSURDbGllbnRDQUcyLmNydDANBgkqhkiG\n9w0BAQsFAAOCAQEAJxX4xZg8wR5YBcPbAVY0PTbof0UskTOwIr4ccB5mPTRYVK7E\nIB/dEvb2QqM0husAtG+r9wP33S7bkm7C9VHSlZATLeBHltwVbkn7Rua6HBTOZnyS\nBRnBGvPgAC9+btDpfbebIbYmB+3H/yUcj0yLpCLT6ysUA5oAXmISaA2DBh6j6/b5\nCiv3imByibTJBvTX7tzQvcPNsxO4ozd4VD0WNp1lvxZxwggnyBVJ7RAW8i2xgpA0\nFrL5Jswk27N4hVahCNguOpRF9O+bJtO1ratuWV8rklsyw/exc1uGrWvSP6nyE83X\nBEkRoR27jWIlfE9aoa9zYJQF2kIo3Pnd4SL5/Q==")
                 .getPublicKey();
      } catch (Exception ignored) {
      }

      if (header != null && trailer != null && publicKey != null && hexBody != null && signatureHex != null) {
         byte[] body = HexUtils.hexToBytes(hexBody);
         // The capacity is only a starting size based on character counts; the stream grows if the
         // UTF-8 bytes are longer.
         ByteArrayOutputStream stream = new ByteArrayOutputStream(body.length + header.length() + trailer.length());

         try {
            stream.write(header.getBytes("UTF-8"));
            stream.write(body);
            stream.write(trailer.getBytes("UTF-8"));
            return verifySignature(stream.toByteArray(), signatureHex, publicKey);
         } catch (Exception e) {
            SessionRegistry.logError(LogLevel.WARNING.low, TAG, e.getMessage(), e);
            return false;
         }
      } else {
         throw new TUException("Device has failed security check.");
      }
   }

   /**
    * Treats an empty stored value like a missing one, so callers only test for null.
    */
   public static String getCustomCertificate(Context context) {
      String certificate = PreferenceStore.getPrefString(context, (String)null, "CustomUploadCertificate");
      if (certificate != null && !certificate.isEmpty()) {
         return certificate;
      } else {
         return null;
      }
   }

   /**
    * Flag 0 is Android's default Base64 mode. A decode failure is rethrown as TUException, while
    * bytes that decode but are no valid certificate surface as CertificateException from the
    * factory.
    */
   public static X509Certificate parseCertificate(String encodedCertificate) throws CertificateException, TUException {
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

      ByteArrayInputStream stream;
      try {
         byte[] decoded = Base64.decode(encodedCertificate, 0);
         stream = new ByteArrayInputStream(decoded);
      } catch (Exception e) {
         throw new TUException("The Certificate provided failed during Base64 decode.");
      }

      return (X509Certificate)certificateFactory.generateCertificate(stream);
   }
}
