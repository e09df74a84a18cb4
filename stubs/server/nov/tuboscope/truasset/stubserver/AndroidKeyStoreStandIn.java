/*
 * Part of the host setup for running the app against the replacement server (not of the app): a
 * security provider named AndroidKeyStore, which Robolectric lacks. The app's AppKeystore keeps there
 * the RSA key pair that wraps the key of the stored sign-in password; without it every sign-in after
 * the first sends an empty password. Key pairs are made by its KeyPairGenerator under the alias of
 * the KeyPairGeneratorSpec and held in memory.
 */
package nov.tuboscope.truasset.stubserver;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AndroidKeyStoreStandIn extends Provider {

    /**
     * Pairs live only in this static map for the JVM's lifetime, unlike Android's key store, which
     * keeps them on the device across restarts.
     */
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for Android's key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        // Only RSA key pair generation is offered, whereas Android's provider also generates EC
        // pairs and symmetric keys.
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keySize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only the older KeyPairGeneratorSpec is accepted, and only its alias is read; Android
            // also takes KeyGenParameterSpec and applies the spec's key size and validity.
            alias = ((KeyPairGeneratorSpec) spec).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return PAIRS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        /**
         * Gives back the software private key itself, whose encoded bytes can be read, unlike
         * Android's, which keeps the key material out of the app's reach.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return PAIRS.containsKey(alias) ? PAIRS.get(alias).getPrivate() : null; }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return PAIRS.containsKey(alias) ? new KeyStore.PrivateKeyEntry(PAIRS.get(alias).getPrivate(), engineGetCertificateChain(alias)) : null;
        }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(PAIRS.keySet()); }
        @Override public int engineSize() { return PAIRS.size(); }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return PAIRS.containsKey(alias) ? new PublicKeyOnly(PAIRS.get(alias).getPublic()) : null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return PAIRS.containsKey(alias) ? new Certificate[] {engineGetCertificate(alias)} : null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { PAIRS.remove(alias); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    /** The certificate of a key pair: it only gives the public key. */
    private static final class PublicKeyOnly extends Certificate {
        private final PublicKey key;

        PublicKeyOnly(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "certificate of " + key; }
        @Override public PublicKey getPublicKey() { return key; }
    }
}
