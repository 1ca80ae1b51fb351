/*
 * Stand-in for SQLCipher (net.sqlcipher). The served AAR needs Android-only native libraries that
 * no JVM loads, so this hands on to android.database.sqlite: the password is taken and not used,
 * and the database is not encrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
