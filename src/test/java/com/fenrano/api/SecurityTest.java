package com.fenrano.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** CA pinning and RSA signature verification. */
public class SecurityTest {

    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys)
            throws Exception {
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
        tbs.setIssuer(new X500Name(issuer));
        tbs.setSubject(new X500Name(subject));
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86_400_000L)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKeys.getPublic().getEncoded()));
        tbs.setSignature(algorithm);
        TBSCertificate unsigned = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(issuerKeys.getPrivate());
        signer.update(unsigned.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(unsigned);
        parts.add(algorithm);
        parts.add(new DERBitString(signer.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(parts).getEncoded()));
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    /** A TLS server on this machine presenting the given chain; returns its port. */
    private static int serve(X509Certificate leaf, KeyPair leafKeys) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", leafKeys.getPrivate(), new char[0], new Certificate[]{leaf});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
        Thread thread = new Thread(() -> {
            try (SSLServerSocket listening = server; SSLSocket socket = (SSLSocket) listening.accept()) {
                socket.startHandshake();
                socket.getOutputStream().write('!');
            } catch (Exception ignored) {
                // the refused handshake ends here
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private static void handshake(TrustedSocketFactory factory, int port) throws Exception {
        try (SSLSocket socket = (SSLSocket) factory.getSocketFactory().createSocket("127.0.0.1", port)) {
            socket.startHandshake();
            socket.getInputStream().read();
        }
    }

    @Test
    public void pinnedCaAcceptsItsOwnServerAndRefusesAnotherCasCertificate() throws Exception {
        KeyPair pinnedCa = rsaKeys();
        KeyPair otherCa = rsaKeys();
        KeyPair server = rsaKeys();
        X509Certificate pinned = certificate("CN=Pinned CA", pinnedCa, "CN=Pinned CA", pinnedCa);
        TrustedSocketFactory factory = new TrustedSocketFactory(pem("CERTIFICATE", pinned.getEncoded()));

        handshake(factory, serve(certificate("CN=server", server, "CN=Pinned CA", pinnedCa), server));

        // same issuer name, but signed by another CA's key
        int impostor = serve(certificate("CN=server", server, "CN=Pinned CA", otherCa), server);
        try {
            handshake(factory, impostor);
            fail("a certificate from another CA was accepted");
        } catch (SSLHandshakeException expected) {
            // refused
        }
    }

    @Test
    public void rsaVerificationAcceptsAGoodSignatureAndRefusesATamperedOne() throws Exception {
        KeyPair keys = rsaKeys();
        byte[] data = "amount=100&to=alice".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data);
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String publicKey = pem("PUBLIC KEY", keys.getPublic().getEncoded());

        assertTrue(RsaSignatureVerifier.verifySignature(data, publicKey, signature));
        byte[] tampered = "amount=900&to=alice".getBytes(StandardCharsets.UTF_8);
        assertFalse(RsaSignatureVerifier.verifySignature(tampered, publicKey, signature));
    }
}
