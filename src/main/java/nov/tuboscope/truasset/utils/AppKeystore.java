/*
 * Keeps a user password encrypted at rest using two keys. One is an RSA pair held in the Android
 * keystore under the alias "login". The other is a random AES key, stored in preferences only in
 * RSA-encrypted, Base64 form. The constructor creates the RSA pair and the wrapped AES key if they
 * are missing, so it must run before savePassword or getPassword. Each encrypt or decrypt unwraps
 * the AES key again from preferences with the RSA private key, then applies it to the password,
 * whose ciphertext is also kept as Base64 in preferences.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import nov.tuboscope.truasset.app.TruApp;

public class AppKeystore {
    private final static String AndroidKeyStore = "AndroidKeyStore";
    private final static String RSA_MODE =  "RSA/ECB/PKCS1Padding";
    private final static String AES_MODE =  "AES/ECB/PKCS7Padding";
    private static String KEY_ALIAS = "login";
    Context context;
    /**
     * Loaded once in the constructor and used for every RSA entry lookup.
     */
    KeyStore keyStore;

    public AppKeystore(Context context) {
        this.context = context;
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The generated certificate is valid from now for 30 years.
        end.add(Calendar.YEAR, 30);
        try {
            keyStore = KeyStore.getInstance(AndroidKeyStore);
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate( start.getTime() )
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", AndroidKeyStore);


                kpg.initialize(spec);
                kpg.generateKeyPair();
            }
            // Runs only after the RSA pair is sure to exist, because wrapping the AES key needs
            // its public key.
            createEncryptedKeyIfMissing();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] rsaEncrypt(byte[] secret) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

        // Encrypt the text
        Cipher inputCipher = Cipher.getInstance(RSA_MODE);
        // Encrypts with the certificate's public key, so only the keystore's private key can
        // unwrap the result.
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, inputCipher);
        cipherOutputStream.write(secret);
        // Closing flushes the cipher's final block into outputStream; reading the bytes before
        // this would miss it.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private byte[] rsaDecrypt(byte[] encrypted) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

        Cipher output = Cipher.getInstance(RSA_MODE);
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encrypted), output);
        // Collects decrypted bytes one at a time because the output length is not known in
        // advance; for the 16-byte AES key this yields 16 bytes.
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] s = new byte[values.size()];
        for(int i = 0; i < s.length; i++) {
            s[i] = values.get(i).byteValue();
        }

        return s;
    }

    // Generates the AES key once and stores it RSA-encrypted in preferences
    private void createEncryptedKeyIfMissing() throws Exception {
        String encryptedKeyB64 = TruApp.getPreferences().getEncryptedKey();
        if (encryptedKeyB64 == null) {
            // 16 random bytes give a 128-bit AES key.
            byte[] key = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);
            byte[] encryptedKey = rsaEncrypt(key);
            encryptedKeyB64 = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
            // Storing the key makes the null check above false on later runs, so the key is
            // generated only once per preference store.
            TruApp.getPreferences().setEncryptedKey(encryptedKeyB64);
        }
    }

    private Key getSecretKey(Context context) throws Exception {
        // Expects the value written by createEncryptedKeyIfMissing; if that preference is missing,
        // this fails and the caller's catch handles it.
        byte[] encryptedKey = Base64.decode(TruApp.getPreferences().getEncryptedKey(), Base64.DEFAULT);
        // Decrypt AES key using RSA cipher
        byte[] key = rsaDecrypt(encryptedKey);
        return new SecretKeySpec(key, "AES");
    }

    private String encrypt(Context context, byte[] input) throws Exception {
        // Uses the "BC" provider by name, and getInstance throws if no provider with that name is
        // installed.
        Cipher c = Cipher.getInstance(AES_MODE, "BC");
        c.init(Cipher.ENCRYPT_MODE, getSecretKey(context));
        // The output is Base64 text so it can be stored as a preference string.
        return Base64.encodeToString(c.doFinal(input), Base64.DEFAULT);
    }

    private byte[] decrypt(Context context, byte[] encrypted) throws Exception {
        Cipher c = Cipher.getInstance(AES_MODE, "BC");
        c.init(Cipher.DECRYPT_MODE, getSecretKey(context));
        return c.doFinal(encrypted);
    }

    public void savePassword(String password) {
        try {
            TruApp.getPreferences().setPassword(
                    encrypt(context, password.getBytes(StandardCharsets.UTF_8))
            );
        } catch (Exception e) {
            // On failure nothing is stored, so the previously saved password, if any, is kept.
            Log.e(AppKeystore.class.getSimpleName(), "Something wrong with encrypting");
            e.printStackTrace();
        }
    }

    public String getPassword() {
        String password = TruApp.getPreferences().getPassword();
        if (password == null) {
            // An unset password yields an empty string, the same value returned when decryption
            // fails below.
            return "";
        }
        String result = "";
        try {
            byte[] encrypted_password = Base64.decode(password, Base64.DEFAULT);
            result = new String(decrypt(context, encrypted_password), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(AppKeystore.class.getSimpleName(), "Something wrong with decrypt");
            e.printStackTrace();
        }
        return result;
    }
}
