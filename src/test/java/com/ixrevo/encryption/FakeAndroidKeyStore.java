/*
 * Registers an in-memory JCA provider under the name "AndroidKeyStore", so code that asks that
 * provider for an RSA key pair generator, an AES key generator or a key store gets working objects
 * under Robolectric. Each generator takes only the alias from the KeyGenParameterSpec it is
 * initialised with. It makes a real key with the JDK's SunRsaSign or SunJCE provider and records
 * it in the static KEYS map under that alias. Store answers every lookup from the same map.
 * install must run before any of these services is requested. It empties the map, so keys from an
 * earlier run are gone unless a test saved heldKeys() and puts them back.
 */
package com.ixrevo.encryption;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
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
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test-only JCA provider named "AndroidKeyStore", which Robolectric lacks: it generates RSA key
 * pairs and AES keys with the JDK and keeps them in memory under their KeyGenParameterSpec alias.
 */
public final class FakeAndroidKeyStore extends Provider {

    /**
     * Maps an alias to either a KeyPair from RsaGenerator or a SecretKey from AesGenerator. It is
     * static, so it is shared by every provider instance and outlives any one of them.
     */
    static final Map<String, Object> KEYS = new HashMap<>();

    /**
     * Each entry maps a service type and algorithm to a class that the JCA instantiates by name.
     * That is why the nested service classes are public, static and have no-argument constructors.
     */
    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory key store for tests");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /**
     * Security.addProvider does nothing when a provider of the same name is already installed, so
     * the old instance is removed first. Otherwise the new one would never be registered.
     */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
        KEYS.clear();
    }

    /** The keys held, which a run may keep and put back as a phone's key store outlives the app. */
    public static Map<String, Object> heldKeys() {
        // Hands out the live map itself rather than a copy. Entries a caller puts into it or
        // removes from it are what Store sees next.
        return KEYS;
    }

    /**
     * Only the spec-based initialize works; the size-based one throws. Callers must therefore pass
     * a KeyGenParameterSpec, whose alias decides where the generated pair is recorded.
     */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type fails with a ClassCastException. Everything in the spec except
            // the alias is ignored, so the pair is always 2048-bit RSA.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Naming the JDK provider explicitly makes that provider do the real generation,
                // instead of whichever provider the JCA would pick first.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                // A pair generated under an alias already in the map replaces the earlier entry.
                // Without a prior initialize, the alias is null, and HashMap accepts that as a
                // key.
                KEYS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                // generateKeyPair cannot declare checked exceptions such as
                // NoSuchProviderException, so they are rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Works like RsaGenerator: only the spec-based engineInit is accepted, and every key is
     * 256-bit AES, whatever the spec requests.
     */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(256);
                SecretKey key = generator.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Reads and deletes entries in KEYS, but every other write method throws. Entries therefore
     * arrive only through the two generators or through the map returned by heldKeys.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object entry = KEYS.get(alias);
            // The password is ignored. A KeyPair entry yields its private key, a SecretKey entry
            // is returned as is, and an unknown alias yields null, because casting null does not
            // throw.
            return entry instanceof KeyPair ? ((KeyPair) entry).getPrivate() : (Key) entry;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object entry = KEYS.get(alias);
            // Wraps the pair's public key so callers can reach it through
            // getCertificate().getPublicKey(). AES entries and unknown aliases have no
            // certificate.
            return entry instanceof KeyPair ? new PublicKeyCertificate(((KeyPair) entry).getPublic()) : null;
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        /**
         * There is nothing to read, because the map is the store. KeyStore requires a load call
         * before use, and load(null, null) succeeds here.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Always a one-element chain. For an AES entry or an unknown alias, that element is
            // null.
            return new Certificate[]{engineGetCertificate(alias)};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A minimal Certificate that only carries a public key. getEncoded returns the key's own
     * encoding, not an X.509 structure, and both verify methods accept any key.
     */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + key;
        }
    }
}
