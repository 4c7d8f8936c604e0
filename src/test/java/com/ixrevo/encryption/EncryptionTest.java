package com.ixrevo.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptionTest {

    @Before
    public void installKeyStore() {
        FakeAndroidKeyStore.install();
    }

    @Test
    public void aesRoundTripUsesAFreshIvAndReadsNothingStoredAsEmpty() {
        String first = AESEncryption.INSTANCE.encrypt("id-token");
        String second = AESEncryption.INSTANCE.encrypt("id-token");

        assertNotEquals(first, second);
        assertEquals("id-token", AESEncryption.INSTANCE.decrypt(first));
        assertEquals("id-token", AESEncryption.INSTANCE.decrypt(second));
        assertEquals("", AESEncryption.INSTANCE.decrypt(""));
    }

    @Test
    public void rsaValueEncryptedUnderAnAliasDecryptsOnlyWithThatAlias() throws Exception {
        KeyStoreHelper.createKeys(null, "alias");
        String cipherText = KeyStoreHelper.encrypt("other", "band-key");

        assertEquals("band-key", KeyStoreHelper.decrypt("other", cipherText));
        assertThrows(IllegalStateException.class, () -> KeyStoreHelper.decrypt("alias", cipherText));
    }
}
