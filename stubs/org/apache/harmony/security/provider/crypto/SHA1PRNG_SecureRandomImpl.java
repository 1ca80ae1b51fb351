/*
 * Stand-in for the platform's Harmony SHA1PRNG, which AESUtils.CryptoProvider names and SDK 35 no
 * longer has: it hands on to the JDK's SHA1PRNG, which, seeded before its first use, gives the
 * same bytes for the same seed, so a key derived from a password is the same each time.
 */
package org.apache.harmony.security.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public class SHA1PRNG_SecureRandomImpl extends SecureRandomSpi {
    private final SecureRandom random;

    public SHA1PRNG_SecureRandomImpl() throws NoSuchAlgorithmException, NoSuchProviderException {
        random = SecureRandom.getInstance("SHA1PRNG", "SUN");
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
        random.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return random.generateSeed(numBytes);
    }
}
